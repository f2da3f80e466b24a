package com.jaltano.sdk.callback;

/**
 * Init result: 64 success, 65 fail.
 */
public interface InitCallBack {
    void result(int code, String msg);
}
