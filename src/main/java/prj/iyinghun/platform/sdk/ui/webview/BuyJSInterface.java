package prj.iyinghun.platform.sdk.ui.webview;

import android.webkit.JavascriptInterface;

/**
 * The pay page's "android" object in BuyWebViewActivity. The page leaves its result in buyCode
 * (1 paid, 2 failed, 3 cancelled; -1 none yet), which H5BuyPayment reads when the player is back,
 * and closes the screen through QuitCallback.
 */
public class BuyJSInterface {

    public static int buyCode = -1;

    public interface QuitCallback {
        void quitActivity();

        void backToGame();

        void goBackPage();
    }

    private QuitCallback quitCallback;

    public void setQuitInterface(QuitCallback quitCallback) {
        this.quitCallback = quitCallback;
    }

    @JavascriptInterface
    public void setBuyCode(int code) {
        buyCode = code;
    }

    @JavascriptInterface
    public void quitActivity() {
        if (quitCallback != null) {
            quitCallback.quitActivity();
        }
    }

    @JavascriptInterface
    public void backToGame() {
        if (quitCallback != null) {
            quitCallback.backToGame();
        }
    }

    @JavascriptInterface
    public void goBackPage() {
        if (quitCallback != null) {
            quitCallback.goBackPage();
        }
    }
}
