package com.jaltano.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltano.sdk.entity.BnBaseEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP client of the SDK server. A reply is a JSON object {"ret":int,"msg":String,"content":...}:
 * ret 1 goes to onSuccess, any other ret to onError, each with content read into the callback's
 * type and ret and msg passed on. A reply that is not such an object goes to onError with the HTTP
 * status and the body; an HTTP error or no reply is retried as the builder says and then goes to
 * onError with the status, or -1. Callbacks run on the main thread.
 */
public class BnHttpHelper {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final List<String> retryUrls; // null: retry the request's own url retryNum times
    private final int retryNum;
    private final boolean spare;

    private BnHttpHelper(Builder builder) {
        client = CLIENT.newBuilder()
                .connectTimeout(builder.time, TimeUnit.SECONDS)
                .readTimeout(builder.time, TimeUnit.SECONDS)
                .writeTimeout(builder.time, TimeUnit.SECONDS)
                .build();
        retryUrls = builder.retryUrls;
        retryNum = Math.max(builder.retryNum, 0);
        spare = builder.spare;
    }

    public <T> void doPost(String url, Map<String, ?> params, HttpCallBack<T> callBack) {
        send(new Attempt<T>(url, params, true, callBack));
    }

    public <T> void doGet(String url, Map<String, ?> params, HttpCallBack<T> callBack) {
        send(new Attempt<T>(url, params, false, callBack));
    }

    /**
     * A GET call, not yet started.
     */
    public Call httpget(String url, Map<String, ?> params) {
        return client.newCall(new Request.Builder().url(withQuery(url, params)).build());
    }

    /**
     * Starts a GET of url from byte offset (resume); the caller reads the body in callback.
     */
    public Call download(String url, DownloadListener listener, long offset, Callback callback) {
        Request.Builder request = new Request.Builder().url(url);
        if (offset > 0) {
            request.header("Range", "bytes=" + offset + "-");
        }
        Call call = client.newCall(request.build());
        call.enqueue(callback);
        return call;
    }

    private <T> void send(final Attempt<T> attempt) {
        final String url = attempt.nextUrl();
        Request request;
        try {
            Request.Builder builder = new Request.Builder();
            if (attempt.post) {
                FormBody.Builder form = new FormBody.Builder();
                if (attempt.params != null) {
                    for (Map.Entry<String, ?> entry : attempt.params.entrySet()) {
                        form.add(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                request = builder.url(url).post(form.build()).build();
            } else {
                request = builder.url(withQuery(url, attempt.params)).build();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            deliverError(attempt.callBack, null, BnConstant.REQUEST_ERROR, "请求地址错误");
            return;
        }
        BnLog.d("BnHttpHelper", "request: " + url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BnLog.d("BnHttpHelper", "request fail: " + url + ", " + e.getMessage());
                if (attempt.hasNext()) {
                    send(attempt);
                } else {
                    deliverError(attempt.callBack, null, BnConstant.REQUEST_ERROR, "网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (Throwable e) {
                    body = "";
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    if (attempt.hasNext()) {
                        send(attempt);
                    } else {
                        deliverError(attempt.callBack, null, response.code(), "网络请求失败: " + response.code());
                    }
                    return;
                }
                BnLog.hideLog("BnHttpHelper", "reply of " + url + ": " + body);
                deliver(attempt.callBack, response.code(), body);
            }
        });
    }

    private <T> void deliver(final HttpCallBack<T> callBack, final int httpCode, final String body) {
        int ret;
        String msg;
        T data;
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            ret = json.get("ret").getAsInt();
            JsonElement msgElement = json.get("msg");
            msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
            data = parse(json.get(BnConstant.HTTP_CONTENT), callBack);
        } catch (Throwable e) {
            deliverError(callBack, null, httpCode, body);
            return;
        }
        if (ret == 1) {
            final String fMsg = msg;
            final T fData = data;
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        callBack.onSuccess(fData, 1, fMsg);
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }
            });
        } else {
            deliverError(callBack, data, ret, msg);
        }
    }

    private <T> void deliverError(final HttpCallBack<T> callBack, final T data, final int code, final String msg) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callBack.onError(data, code, msg);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        });
    }

    /**
     * content read into the callback's type argument: a String type gets a string content as is
     * and any other content as JSON text; Object (or no type argument) gets the Gson JsonElement,
     * whose toString is the JSON text. Content that does not fit gives null.
     */
    @SuppressWarnings("unchecked")
    private static <T> T parse(JsonElement content, HttpCallBack<T> callBack) {
        if (content == null || content.isJsonNull()) {
            return null;
        }
        Type type = Object.class;
        Type superType = callBack.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            type = ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        try {
            if (type == String.class) {
                return (T) (content.isJsonPrimitive() ? content.getAsString() : content.toString());
            }
            if (type == Object.class) {
                return (T) content;
            }
            return new Gson().fromJson(content, type);
        } catch (Throwable e) {
            BnLog.catchLog("BnHttpHelper", "content does not fit " + type, e);
            return null;
        }
    }

    private static String withQuery(String url, Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append("=");
            try {
                query.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * One request with its retries: first the url itself, then each retry url in turn.
     */
    private final class Attempt<T> {
        final Map<String, ?> params;
        final boolean post;
        final HttpCallBack<T> callBack;
        final List<String> urls = new ArrayList<>();
        int next = 0;

        Attempt(String url, Map<String, ?> params, boolean post, HttpCallBack<T> callBack) {
            this.params = params;
            this.post = post;
            this.callBack = callBack;
            urls.add(url);
            if (retryUrls != null) {
                urls.addAll(retryUrls);
            } else {
                String retryUrl = url;
                if (spare && url.startsWith(BnBaseEntity.SDK_DOMAIN_NAME)) {
                    retryUrl = BnBaseEntity.SDK_DOMAIN_NAME_SPARE + url.substring(BnBaseEntity.SDK_DOMAIN_NAME.length());
                }
                for (int i = 0; i < retryNum; i++) {
                    urls.add(retryUrl);
                }
            }
        }

        boolean hasNext() {
            return next < urls.size();
        }

        String nextUrl() {
            return urls.get(next++);
        }
    }

    public static class Builder {
        private long time = 10;
        private int retryNum = 0;
        private boolean spare = false;
        private List<String> retryUrls;

        /**
         * Retries after a failed attempt; with spare, retries of a url on SDK_DOMAIN_NAME go to
         * SDK_DOMAIN_NAME_SPARE. A count below 0 means no retry.
         */
        public Builder setRequestTime(int retryNum, boolean spare) {
            this.retryNum = retryNum;
            this.spare = spare;
            this.retryUrls = null;
            return this;
        }

        /**
         * Retries after a failed attempt: counts[i] tries of urls[i], in order.
         */
        public Builder setRequestTime(int[] counts, String[] urls) {
            retryUrls = new ArrayList<>();
            for (int i = 0; i < counts.length && i < urls.length; i++) {
                for (int j = 0; j < counts[i]; j++) {
                    retryUrls.add(urls[i]);
                }
            }
            return this;
        }

        /**
         * Connect, read and write timeout in seconds.
         */
        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public BnHttpHelper build() {
            return new BnHttpHelper(this);
        }
    }
}
