package prj.iyinghun.platform.sdk.ui.mwebview;

import android.app.Activity;

/**
 * Opens a web page in a WebPageView; one page at a time.
 */
public class WebPageOpener {

    private static WebPageView current;

    /**
     * Closes the page opened before, if it is still showing.
     */
    public static void init() {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = null;
    }

    public static void open(Activity activity, String url, boolean showToolbar, WebPageView.ToolbarListener listener) {
        current = new WebPageView(activity, showToolbar, listener);
        current.load(url);
    }
}
