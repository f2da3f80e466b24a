/*
 * Receives a real-name result code and message with realName and realId.
 */
package com.jaltano.sdk.callback;

public interface OnCpRealNameListener {
    void onResult(int code, String msg, String realName, String realId);
}
