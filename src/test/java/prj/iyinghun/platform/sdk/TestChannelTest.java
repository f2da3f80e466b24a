package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.ibn.BN_YingHunSDK;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.Instantializer;
import prj.iyinghun.platform.sdk.test.TestInstantializer;

/** The test channel (the outer layer's fallback when no channel loads), driven through its own views. */
public class TestChannelTest extends SdkTestBase {

    private IAppStatus acme;
    private IAppStatus channel;
    private String platform;

    @Before
    public void loadTestChannel() {
        acme = ChannelAPI.getInstance().getIAppStatus();
        platform = ChannelManager.getInstance().getPlatform();
        channel = TestInstantializer.instantialize().getIAppStatus();
        Answers init = new Answers();
        channel.init(activity, YH_Platform.PORTRAIT, false, "", init);
        assertEquals(Integer.valueOf(64), init.codes.get(0));
    }

    /** The channel delegates and the platform name are static: the acme channel comes back for the other tests. */
    @After
    public void restoreChannel() {
        ChannelManager.getInstance().setPlatform(platform);
        if (acme != null) {
            new Instantializer.ChannelAPIImp((BN_YingHunSDK) acme);
        }
    }

    /** The view with this text in the dialog on top. */
    static View button(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = find(dialog.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no " + text);
        }
        return found;
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * One test: the views are kept in static fields from their first show, as in a game's single
     * activity, so a second test would meet the first test's dialogs.
     */
    @Test
    public void registerLogInBuyAndTheExitMenu() {
        Answers login = new Answers();
        channel.login(activity, login);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        button("一键注册").performClick();
        button("立即注册").performClick();
        await(() -> !login.codes.isEmpty());
        assertEquals(Integer.valueOf(0), login.codes.get(0));
        String sid = login.data.get(0).optString("sid");
        assertFalse(sid.isEmpty());

        Answers buy = new Answers();
        channel.buy(activity, new HashMap<>(), buy);
        assertEquals(Integer.valueOf(33), buy.codes.get(0));

        Answers exit = new Answers();
        channel.exit(activity, exit);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(Integer.valueOf(6), login.codes.get(1));

        // switch account: the login view again, with the saved name and password (/oauth/account/login)
        channel.exit(activity, exit);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        button("立即登录").performClick();
        await(() -> login.has(5));
        assertFalse(login.data.get(2).optString("sid").equals(sid));

        channel.exit(activity, exit);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Integer.valueOf(27), exit.codes.get(0));
    }
}
