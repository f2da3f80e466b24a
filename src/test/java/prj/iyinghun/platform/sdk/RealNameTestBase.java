package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.ui.fragment.GameProtocolFragment;
import stubserver.PlatformServer;

/** A game logged in through the SDK under forced verification, with helpers to find and work its dialogs. */
public abstract class RealNameTestBase extends SdkTestBase {

    @Override
    protected void configure(PlatformServer server) {
        // init answers once a process, so every test here runs under forced verification (open 1)
        server.set("auto_reg", "1").set("open", "1").set("fork_limit_pay", "1");
        // a device has an Android id (Robolectric leaves it null, which the role report cannot take)
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Init, the silent login of a new account (auto_reg), then the game's loginRsp with the server's answer; gives the login listener. */
    protected Answers login() throws Exception {
        Answers init = new Answers();
        YH_Platform.getInstance().init(activity, YH_Platform.PORTRAIT, false, "", init);
        await(() -> init.has(64));
        // the game agreement was agreed at an earlier start
        prj.iyinghun.platform.sdk.data.DataInitializer.saveBoolean(GameProtocolFragment.IS_SHOW, true);
        com.jaltano.sdk.utils.SharePreUtils.putBoolean(com.jaltano.sdk.ui.GameProtocolDialogFragment.SHOW_PROTOCOL_KEY, true);
        Answers login = new Answers();
        YH_Platform.getInstance().login(activity, login);
        await(() -> !login.codes.isEmpty());
        loginRsp(login);
        return login;
    }

    /** The game's loginRsp after a successful login. */
    protected void loginRsp(Answers login) throws Exception {
        assertEquals(Integer.valueOf(0), login.codes.get(login.codes.size() - 1));
        // the game server's check: sid -> user id and token
        String uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        JSONObject data = new JSONObject().put("userId", uid).put("accessToken", login.data.get(0).getString("sid"))
                .put("sdkData", new JSONObject().put("channelUid", uid));
        Answers rsp = new Answers();
        YH_Platform.getInstance().onLoginRsp(new JSONObject().put("data", data).toString(), rsp);
        await(() -> rsp.has(7));
    }

    /** The shown dialog fragment of the activity with this tag, or null. */
    protected android.app.DialogFragment shown(String tag) {
        android.app.Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
        return f instanceof android.app.DialogFragment && f.isAdded() ? (android.app.DialogFragment) f : null;
    }

    protected <T extends android.view.View> T view(android.app.DialogFragment f, String name) {
        return f.getDialog().findViewById(com.jaltano.sdk.utils.UIManager.getID(activity, name));
    }

    /** A well-formed id number of someone born that many years ago today. */
    protected static String idOfAge(int years) {
        String body = "110105" + java.time.LocalDate.now().minusYears(years)
                .format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + "001";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * w[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    /** The text of every view of the dialogs now showing. */
    protected static String shownText() {
        StringBuilder b = new StringBuilder();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                collect(d.getWindow().getDecorView(), b);
            }
        }
        return b.toString();
    }

    /** Clicks the view of a showing dialog that reads this text. */
    protected static void click(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && click(d.getWindow().getDecorView(), text)) {
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static boolean click(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (click(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collect(android.view.View v, StringBuilder b) {
        if (v instanceof android.widget.TextView) {
            b.append(((android.widget.TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** Login under forced verification (open 1) and verify as someone of that age through the dialog. */
    protected Answers loginAndVerify(int age) throws Exception {
        Answers login = login();
        await(() -> shown("verifi_name_dialog") != null);
        android.app.DialogFragment d = shown("verifi_name_dialog");
        ((android.widget.EditText) view(d, BnR.LayoutIds.edtName)).setText("李四");
        ((android.widget.EditText) view(d, BnR.LayoutIds.edtCode)).setText(idOfAge(age));
        view(d, BnR.LayoutIds.btnSure).performClick();
        await(() -> shown("verifi_name_dialog") == null);
        return login;
    }

    /** The player logs out, then back in with the saved account ("进入游戏"), and the game checks the login. */
    protected void loginAgain() throws Exception {
        YH_Platform.getInstance().logout(activity, new Answers());
        idle(500);
        Answers login = new Answers();
        YH_Platform.getInstance().login(activity, login);
        await(() -> shown("login_dialog") != null);
        view(shown("login_dialog"), "bn_btn_login").performClick();
        await(() -> !login.codes.isEmpty());
        loginRsp(login);
        idle(1000);
    }

    protected static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(20); }
    }
}
