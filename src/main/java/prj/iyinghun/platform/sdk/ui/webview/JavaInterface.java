package prj.iyinghun.platform.sdk.ui.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import prj.iyinghun.platform.sdk.common.HttpParam;

/**
 * The pay-centre page's "android" object (added by WebViewController). The page reads the order
 * (getBasicParams), pays (invokePay, its request code being the pay type: 1000 Alipay, 2000
 * WeChat) and uses the toolbar actions. The pay type is also what H5BuyPayment sends as payType.
 */
public class JavaInterface {

    /** Page state, told to the screen that shows the page. */
    public interface PageCallback {
        void onShow();

        void onHide();

        void onResult(int what, String msg, String errorFailingUrl);
    }

    /** Payment asked for by the page, and its outcome. */
    public interface PayCallback {
        void invokePay(int reqCode, String orderInfo);

        void onPayResult(int result);
    }

    /** Start of WeChat's H5 pay page; it opens outside the app, which hands over to WeChat. */
    private static final String START_URL = "https://wx.tenpay.com/";

    private static int type = 0;

    private final WebViewController controller;
    private final Activity activity;

    JavaInterface(WebViewController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    public static void setType(int payType) {
        type = payType;
    }

    public static int getType() {
        return type;
    }

    public static String getStartUrl() {
        return START_URL;
    }

    @JavascriptInterface
    public String getBasicParams() {
        if (activity instanceof WebViewActivity && ((WebViewActivity) activity).getBasicParams() != null) {
            return HttpParam.map2JsonString(((WebViewActivity) activity).getBasicParams());
        }
        return "{}";
    }

    @JavascriptInterface
    public void invokePay(int reqCode, String orderInfo) {
        setType(reqCode);
        if (WebViewController.getPayCallback() != null) {
            WebViewController.getPayCallback().invokePay(reqCode, orderInfo);
        }
    }

    @JavascriptInterface
    public void quit() {
        if (controller.getToolbarListener() != null) {
            controller.getToolbarListener().quit();
        }
    }

    @JavascriptInterface
    public void backToGame() {
        if (controller.getToolbarListener() != null) {
            controller.getToolbarListener().backToGame();
        }
    }

    @JavascriptInterface
    public void goBackPage() {
        if (controller.getToolbarListener() != null) {
            controller.getToolbarListener().goBackPage();
        }
    }

    @JavascriptInterface
    public void showQuitDialog() {
        if (controller.getToolbarListener() != null) {
            controller.getToolbarListener().showQuitDialog();
        }
    }
}
