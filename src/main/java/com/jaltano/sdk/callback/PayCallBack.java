package com.jaltano.sdk.callback;

/**
 * Pay result: 32 ok, 33 fail.
 */
public interface PayCallBack {
    void finish(int code, String msg);
}
