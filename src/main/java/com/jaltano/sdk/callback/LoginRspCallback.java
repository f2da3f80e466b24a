package com.jaltano.sdk.callback;

/**
 * Login verification result: 7 verified.
 */
public interface LoginRspCallback {
    void finish(int code, String msg);
}
