package com.jaltano.sdk.callback;

/**
 * Login and logout result: 0 ok, 1 fail, 2 cancel, 5 switched, 6/21 logged out, 22 not logged in.
 */
public interface LoginCallBack {
    void finish(String sid, String uid, int code, String msg);
}
