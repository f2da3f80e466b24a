/*
 * Callback taking one int result code and its message, like ShowRealNameCallBack.
 */
package com.jaltano.sdk.callback;

public interface VerifyNameCallBack {
    void result(int code, String msg);
}
