package com.jaltano.sdk.network;

import com.jaltano.sdk.statistics.BnLog;

/**
 * Result of a BnHttpHelper request, on the main thread. T is the type the reply's "content" is
 * read into (with Gson); the code is the reply's "ret" (1 = success), or the HTTP status or -1
 * when there is no usable reply.
 */
public abstract class HttpCallBack<T> {

    public abstract void onSuccess(T data, int code, String msg);

    public void onError(T data, int code, String msg) {
        BnLog.d("HttpCallBack", "request error, code: " + code + ", msg: " + msg);
    }
}
