package com.jaltano.sdk.network_sdk.iapi;

import java.io.IOException;

import okhttp3.Call;

/**
 * Plain-text callback of OkHttpClientInstance: the body of a reply, or the error in one of two
 * forms (both are called).
 */
public abstract class HttpCallBack {

    public abstract void onResponse(String url, String body) throws IOException;

    public void onError(String msg) {
    }

    public void onError(Call call, int code, String msg) {
    }
}
