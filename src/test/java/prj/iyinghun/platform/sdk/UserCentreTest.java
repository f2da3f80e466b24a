package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.webkit.WebView;

import com.jaltano.bn.bnfloat.FloatWindowManager;
import com.jaltano.bn.bnfloat.envelope.EnvelopeManager;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests the account centre and the float ball over a logged-in, verified account, using the
 * inherited loginAndVerify, shown, view, click and idle helpers. Each test logs in, then checks
 * what the centre's WebView loads, what the page's links change in BnSdkData and LoginSDK, and
 * when the ball hides, shows again or takes taps. webView searches the centre dialog's decor view
 * for the page, which sits somewhere in its view tree. Tests that change static settings put them
 * back in finally.
 */
public class UserCentreTest extends RealNameTestBase {

    /**
     * A depth-first search that returns the view itself when it is a WebView, otherwise the first
     * match among its children in order, or null when there is none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The account centre: the float ball steps aside while it shows and comes back when it closes. */
    @Test
    public void userCentre() throws Exception {
        loginAndVerify(30);
        idle(1000);
        // After a second of idling the ball is added and visible; opening the centre then hides
        // it.
        assertTrue(FloatWindowManager.getInstance().getIsAdd());
        assertFalse(FloatWindowManager.getInstance().getFloatView().isHidden());
        YH_Platform.getInstance().showUserCenter(activity);
        await(() -> shown("float_details_dialog") != null);
        DialogFragment centre = shown("float_details_dialog");
        String url = Shadows.shadowOf(webView(centre.getDialog().getWindow().getDecorView())).getLastLoadedUrl();
        String uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        // The centre's URL carries the login token, the channel uid and the user name yh1 as query
        // parameters in that order; startsWith leaves any later parameters unchecked.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/bn/index/floatPage?token="
                + LoginSDK.getInstance().getLoginData().token + "&user_id=" + uid + "&user_name=yh1&"));
        assertTrue(FloatWindowManager.getInstance().getFloatView().isHidden());
        view(centre, BnR.LayoutIds.ivClose).performClick();
        idle(500);
        // shown gives null once the dialog is gone, and the ball is visible again.
        assertNull(shown("float_details_dialog"));
        assertFalse(FloatWindowManager.getInstance().getFloatView().isHidden());
    }

    /** What the centre's page tells the SDK: a phone bound, then the password changed (which logs out). */
    @Test
    public void pageBindsPhoneThenChangesPassword() throws Exception {
        Answers game = loginAndVerify(30);
        YH_Platform.getInstance().showUserCenter(activity);
        await(() -> shown("float_details_dialog") != null);
        WebView page = webView(shown("float_details_dialog").getDialog().getWindow().getDecorView());
        // The links are passed straight to the page's WebViewClient: bindtel stores the phone
        // number and shows a toast, and chgpwd ends the session with code 6, clears the login data
        // and removes the ball.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "f23ed13e://bindtel/13800000001");
        assertEquals("13800000001", BnSdkData.getInstance().getAccountInfo().tel_num);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "f23ed13e://chgpwd/newpass1");
        await(() -> game.has(6));
        assertNull(LoginSDK.getInstance().getLoginData());
        assertFalse(FloatWindowManager.getInstance().getIsAdd());
    }

    /** Back with a saved account and no phone: bind one with an SMS code (/bn/account/sendCode, /bn/account/opBind). */
    @Test
    public void bindPhoneWithSmsCode() throws Exception {
        loginAndVerify(30);
        // The second login comes back with the saved account, which has no phone, so the binding
        // prompt appears.
        loginAgain();
        click("立即绑定");
        await(() -> shown("bingding_phone_dialog") != null);
        DialogFragment bind = shown("bingding_phone_dialog");
        ((android.widget.EditText) view(bind, BnR.d.f)).setText("13800000002");
        view(bind, BnR.d.h).performClick();
        // The stub server records each code it sends, so the test reads the code back instead of
        // receiving an SMS; after submitting, the account info and the login data both hold the
        // number and the dialog closes.
        await(() -> server.lastSmsCode("13800000002") != null);
        ((android.widget.EditText) view(bind, BnR.d.g)).setText(server.lastSmsCode("13800000002"));
        view(bind, BnR.d.i).performClick();
        await(() -> "13800000002".equals(BnSdkData.getInstance().getAccountInfo().tel_num));
        assertEquals("13800000002", LoginSDK.getInstance().getLoginData().phone);
        await(() -> shown("bingding_phone_dialog") == null);
    }

    /** A tap on the ball while the account has no token does not block the taps after it. */
    @Test
    public void ballTapWithoutTokenKeepsLaterTaps() throws Exception {
        loginAndVerify(30);
        idle(1000);
        FloatWindowManager ball = FloatWindowManager.getInstance();
        String token = LoginSDK.getInstance().getLoginData().token;
        // Blanking the token sends the first tap down the no-token path; restoring it lets the
        // second tap open the centre, which shows the first tap left the ball usable.
        LoginSDK.getInstance().getLoginData().token = "";
        ball.floatDown(10, 10);
        ball.floatUp(10, 10);
        LoginSDK.getInstance().getLoginData().token = token;
        ball.floatDown(10, 10);
        ball.floatUp(10, 10);
        await(() -> shown("float_details_dialog") != null);
    }

    /** In envelope mode a shake hides the ball, also after a later login showed it again. */
    @Test
    public void shakeHidesBallAfterSecondShow() throws Exception {
        loginAndVerify(30);
        idle(1000);
        // is_open_redpack is set to 1 before EnvelopeManager.init runs, so init sees envelope mode
        // on.
        BnSdkData.getInstance().getInitData().is_open_redpack = 1;
        EnvelopeManager.getInstance().init();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added to the shadow SensorManager so the shake listener has a sensor
        // to receive events from.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Shadows.shadowOf(sensors).addSensor(accelerometer);
        FloatWindowManager ball = FloatWindowManager.getInstance();
        // Calling showFromLogin twice shows the ball a second time, as a later login would; the
        // shake must still hide it after that.
        ball.showFromLogin();
        ball.showFromLogin();
        idle(500);
        assertFalse(ball.getFloatView().isHidden());
        // A single event with 20 on each axis counts as a shake, and the ball is hidden at once.
        Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(1).setValues(new float[]{20, 20, 20}).build());
        assertTrue(ball.getFloatView().isHidden());
    }

    /** UI type 4 with registration closed: the prompt's left button reads "绑定" and opens the binding dialog. */
    @Test
    public void typeFourBindButtonOpensBinding() throws Exception {
        loginAndVerify(30);
        YH_Platform.getInstance().logout(activity, new Answers());
        idle(500);
        Answers login = new Answers();
        YH_Platform.getInstance().login(activity, login);
        await(() -> shown("login_dialog") != null);
        view(shown("login_dialog"), "bn_btn_login").performClick();
        await(() -> !login.codes.isEmpty());
        // uiType is a static field set by reflection to 4, and close_reg_view is set to 1; the
        // finally block puts back null and 0 so later tests keep the default UI.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.jaltano.sdk.utils.UIManager.class, "uiType", "4");
        BnSdkData.getInstance().getInitData().close_reg_view = "1";
        try {
            loginRsp(login);
            idle(1000);
            click("绑定");
            await(() -> shown("bingding_phone_dialog") != null);
            // Opening the binding from the prompt does not end the session, so no code 6 arrives.
            assertFalse(login.has(6));
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(com.jaltano.sdk.utils.UIManager.class, "uiType", null);
            BnSdkData.getInstance().getInitData().close_reg_view = "0";
        }
    }
}
