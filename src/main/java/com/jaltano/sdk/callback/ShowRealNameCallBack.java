/*
 * Callback with one int result code and a message string.
 */
package com.jaltano.sdk.callback;

public interface ShowRealNameCallBack {
    void result(int code, String msg);
}
