package com.jaltano.sdk.ui.webview;

import android.webkit.ValueCallback;

/**
 * A page asks for a file; the chosen file goes back through the callback.
 */
public interface FileChooseListener {
    void getFile(String acceptType, ValueCallback uploadMsg);
}
