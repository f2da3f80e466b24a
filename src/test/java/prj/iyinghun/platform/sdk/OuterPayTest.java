package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import prj.iyinghun.platform.sdk.buy.BuyActivity;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.PlatformSdkManager;
import prj.iyinghun.platform.sdk.ui.webview.BuyJSInterface;
import prj.iyinghun.platform.sdk.ui.webview.BuyWebViewActivity;
import prj.iyinghun.platform.sdk.ui.webview.JavaInterface;
import prj.iyinghun.platform.sdk.ui.webview.WebViewActivity;
import stubserver.PlatformServer;

/**
 * The outer layer paying itself: /pay/api/init answers switch 1 (code 48) and the purchase goes to
 * its pay centre. YH_Common.startBuy takes that branch only for a platform other than the bingniao
 * channel this SDK loads, so the test joins the steps as startBuy does.
 */
public class OuterPayTest extends PayTestBase {

    @Override
    protected void configure(PlatformServer server) {
        super.configure(server);
        server.setSwitchPay(true);
    }

    @Test
    public void thePayCentreOrdersThroughItsPageAndTheCancelReachesTheGame() throws Exception {
        login();
        Answers sw = new Answers();
        PlatformSdkManager.getInstance().checkSwitch("600", "10", "1", sw);
        await(() -> !sw.codes.isEmpty());
        assertEquals(Integer.valueOf(48), sw.codes.get(0));
        Answers buy = new Answers();
        PlatformSdkManager.getInstance().buy(activity, order(), buy);

        Intent centre = shadowOf(activity).getNextStartedActivity();
        assertTrue(centre.getStringExtra("PARAM_URL"), centre.getStringExtra("PARAM_URL").contains("/pay/pay/center?"));
        ActivityController<WebViewActivity> centreScreen = Robolectric.buildActivity(WebViewActivity.class, centre).setup();
        WebView centrePage = webViewIn(centreScreen.get().getWindow().getDecorView());
        JavaInterface bridge = (JavaInterface) shadowOf(centrePage).getJavascriptInterface("android");
        bridge.invokePay(2000, bridge.getBasicParams()); // the player picks WeChat on the page

        payPageLeftUnpaid(centreScreen);
        await(() -> !buy.codes.isEmpty());
        assertEquals(Integer.valueOf(34), buy.codes.get(0));
    }

    @Test
    public void theNativePickerOrdersForTheChosenWayAndTheCancelReachesTheGame() throws Exception {
        login();
        Answers buy = new Answers();
        ChannelManager.getInstance().setBuyActivity(true); // a channel that asks for the native picker
        try {
            PlatformSdkManager.getInstance().buy(activity, order(), buy);
        } finally {
            ChannelManager.getInstance().setBuyActivity(false);
        }
        ActivityController<BuyActivity> picker = Robolectric.buildActivity(BuyActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        assertTrue(click(picker.get().getWindow().getDecorView(), "确定充值"));
        payPageLeftUnpaid(picker);
        await(() -> !buy.codes.isEmpty());
        assertEquals(Integer.valueOf(34), buy.codes.get(0));
    }

    @Test
    public void leavingThePayCentreBeforeItHasLoadedSendsTheGameNoLaterFailure() throws Exception {
        login();
        Answers buy = new Answers();
        PlatformSdkManager.getInstance().buy(activity, order(), buy);
        ActivityController<WebViewActivity> centreScreen = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        centreScreen.get().onBackPressed(); // the player leaves while the page still loads
        ShadowDialog.getLatestDialog().findViewById(R.id.button_quit_sure).performClick();
        centreScreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // past the page's 10 s load timeout
        assertTrue(buy.codes.toString(), buy.codes.isEmpty());
    }

    /** The screen opens the pay page for the server's order; the player leaves it unpaid and is back. */
    private static void payPageLeftUnpaid(ActivityController<?> screen) {
        Intent[] payPage = new Intent[1];
        await(() -> (payPage[0] = shadowOf(screen.get()).getNextStartedActivity()) != null);
        assertEquals(BuyWebViewActivity.class.getName(), payPage[0].getComponent().getClassName());
        assertTrue(payPage[0].getStringExtra("PARAM_URL").contains("orderId=SO"));
        BuyWebViewActivity payScreen = Robolectric.buildActivity(BuyWebViewActivity.class, payPage[0]).setup().get();
        BuyJSInterface payBridge = (BuyJSInterface) shadowOf(webViewIn(payScreen.getWindow().getDecorView()))
                .getJavascriptInterface("android");
        payBridge.setBuyCode(3); // the stand-in pay page only offers to leave unpaid
        payBridge.quitActivity();
        screen.pause().resume();
    }
}
