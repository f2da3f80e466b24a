package com.jaltano.sdk.network_sdk.iapi;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * okhttp callback that hands on the reply: a 2xx reply goes to onSuccess with its body (text, or
 * bytes when the type is 1), anything else to onFailure with the HTTP code, or -1 when the request
 * got no reply. A second CallBack, when set, is told the same result.
 */
public abstract class OkHttpInterface implements Callback {

    private CallBack okHttpCallback;
    private int type = 0;

    public abstract void onSuccess(int ret, Call call, Response response, Object body);

    public abstract void onFailure(int code, Call call, String msg);

    public void setOkHttpCallback(CallBack okHttpCallback) {
        this.okHttpCallback = okHttpCallback;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        String msg = e == null ? "" : String.valueOf(e.getMessage());
        if (okHttpCallback != null) {
            okHttpCallback.onFailure(-1, call, msg);
        }
        onFailure(-1, call, msg);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            if (okHttpCallback != null) {
                okHttpCallback.onFailure(response.code(), call, response.message());
            }
            onFailure(response.code(), call, response.message());
            if (response.body() != null) response.body().close();
            return;
        }
        Object body = "";
        if (response.body() != null) {
            body = type == 1 ? response.body().bytes() : response.body().string();
        }
        if (okHttpCallback != null) {
            okHttpCallback.onSuccess(response.code(), call, response, body);
        }
        onSuccess(response.code(), call, response, body);
    }

    public interface CallBack {
        void onSuccess(int ret, Call call, Response response, Object body);

        void onFailure(int code, Call call, String msg);
    }
}
