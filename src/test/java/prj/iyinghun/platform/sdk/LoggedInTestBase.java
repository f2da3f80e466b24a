package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;

import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.bn.login.ui.LoginDialog;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.ui.GameProtocolDialogFragment;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SharePreUtils;

import org.json.JSONObject;

import prj.iyinghun.unity.sdk.BnUnitySdkManager;
import prj.iyinghun.platform.sdk.data.DataInitializer;
import prj.iyinghun.platform.sdk.entity.InfoData;
import prj.iyinghun.platform.sdk.ui.fragment.GameProtocolFragment;

/** Init, then a login through the login dialog's own model call, then the game's onLoginRsp. */
public abstract class LoggedInTestBase extends SdkTestBase {

    private static int accounts;

    @org.junit.Before
    public void device() {
        // the JVM keeps the SDK's singletons from test to test: init runs again here, as in a new process
        prj.iyinghun.platform.sdk.manager.YH_Common.getInstance().setInitStatus(false);
        com.jaltano.sdk.utils.BnSdkStateManager.getInstance().lifeCycle = 0;
    }

    protected void init() {
        Answers init = new Answers();
        YH_Platform.getInstance().init(activity, YH_Platform.PORTRAIT, false, "", init);
        await(() -> !init.codes.isEmpty());
        assertEquals(Integer.valueOf(64), init.codes.get(0));
    }

    /** Registers a new account as the dialog's register page does and answers 7 to onLoginRsp; returns the uid. */
    protected String login() throws Exception {
        init();
        // a returning player: both layers' agreements were accepted before
        DataInitializer.saveBoolean(GameProtocolFragment.IS_SHOW, true);
        SharePreUtils.putBoolean(GameProtocolDialogFragment.SHOW_PROTOCOL_KEY, true);
        Answers login = new Answers();
        YH_Platform.getInstance().login(activity, login);
        await(() -> activity.getFragmentManager().findFragmentByTag("login_dialog") != null);
        LoginDialog dialog = (LoginDialog) activity.getFragmentManager().findFragmentByTag("login_dialog");
        SqlDataEntity user = new SqlDataEntity();
        user.username = "player" + System.nanoTime() % 100000000 + (accounts++);
        user.password = "pass1234";
        user.md5password = HashUtils.md5(user.password + HashUtils.md5(user.password));
        new LoginModel().registerLoginFromUser(user, (LoginModel.LoginCallBack) dialog::LoginResult);
        await(() -> !login.codes.isEmpty());
        assertEquals(Integer.valueOf(0), login.codes.get(0));
        // the game's server checks the sid at /user/api_token and hands the answer to onLoginRsp
        JSONObject d = login.data.get(0);
        Answers rsp = new Answers();
        InfoData before = InfoData.getInfoData();
        BnUnitySdkManager.getInstance().getUserToken(d.optString("sid"), d.optString("extra"), rsp);
        // the channel answers 7; the outer layer's account info (/user/info/v2) replaces InfoData
        await(() -> rsp.has(7) && InfoData.getInfoData() != before);
        return UserInfo.getInstance().getUid();
    }

    /** The game's logout, answered 21. */
    protected void logout() {
        Answers out = new Answers();
        YH_Platform.getInstance().logout(activity, out);
        await(() -> out.has(21));
    }
}
