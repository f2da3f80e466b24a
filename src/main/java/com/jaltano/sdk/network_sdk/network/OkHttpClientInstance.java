/*
 * Sends form, JSON, multipart and GET requests through one shared OkHttpClient and delivers
 * results on the main thread, with optional retries. Each request method builds a Request through
 * addHeaders and gets a client with the OkHttpInfo timeout from getOkHttpClient. Without a
 * callback it returns the Call unstarted; otherwise it enqueues the Call wrapped in
 * OkHttpClientCallBack. That wrapper checks the response's ret field and asks retry for a
 * follow-up Call, built by these same methods with a null callback. Only when no retry is left
 * does it post success or failure to the main Looper and record the outcome with OkHttpManager.
 */
package com.jaltano.sdk.network_sdk.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.common.AndroidOSInfo;
import com.jaltano.sdk.network_sdk.common.BnLog;
import com.jaltano.sdk.network_sdk.iapi.HttpCallBack;
import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.manager.OkHttpManager;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpClientInstance {

    private static final OkHttpClientInstance instance = new OkHttpClientInstance();

    public static OkHttpClientInstance getInstance() {
        return instance;
    }

    /**
     * Built on first use and then kept; clients with other timeouts are derived from it but never
     * stored here.
     */
    private static OkHttpClient mOkHttpClient;



    /**
     * OkHttpClient 实例）
     */
    private OkHttpClient getOkHttpClient(long time) {
        // Example: with a cached 10 s client, a request asking for 30 s gets a new client from
        // newBuilder with 30 s timeouts, inheriting the cached proxy and SSL settings, while
        // mOkHttpClient stays at 10 s.
        if (mOkHttpClient != null) {
            if (mOkHttpClient.connectTimeoutMillis() == TimeUnit.SECONDS.toMillis(time)
                    && mOkHttpClient.readTimeoutMillis() == TimeUnit.SECONDS.toMillis(time)) {
                return mOkHttpClient;
            }
            return mOkHttpClient.newBuilder()
                    .connectTimeout(time, TimeUnit.SECONDS)
                    .readTimeout(time, TimeUnit.SECONDS)
                    .build();
        }
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        // Proxy and SSL settings are applied only when the first client is built; every derived
        // client inherits them.
        if (!ConfigInfo.getConfigInfo().isProxy()) {
            // 不使用代理
            builder.proxy(Proxy.NO_PROXY);
        }
        // 设置SSL
        setSSL(builder);

        mOkHttpClient = builder
                // 连接超时
                .connectTimeout(time, TimeUnit.SECONDS)
                // 读超时
                .readTimeout(time, TimeUnit.SECONDS)
                .build();
        return mOkHttpClient;
    }

    private Request.Builder addHeaders(HashMap<String, Object> headerInfo) {
        Request.Builder builder = new Request.Builder();
        // The language header is added before caller headers; addHeader appends rather than
        // replaces, so a caller's own Accept-Language gives a second entry.
        if (ConfigInfo.getConfigInfo().isLanguage()) {
            builder.addHeader("Accept-Language", AndroidOSInfo.getLanguage());
        }
        if (headerInfo != null) {
            for (String key : headerInfo.keySet()) {
                // Values become text through String.valueOf, so a null value is sent as "null".
                builder.addHeader(key, String.valueOf(headerInfo.get(key)));
            }
        }
        return builder;
    }


    /**
     * post请求的封装
     *
     * @param url
     * @param params
     * @param back
     * @return
     */
    public Call post(final String url, final HashMap<String, Object> params, final OkHttpInterface.CallBack back) {
        return post(url, params, new OkHttpInfo(), back);
    }

    /**
     * post请求的封装
     *
     * @param url
     * @param params
     * @param httpCallBack
     * @return
     */
    public Call post(final String url, final HashMap<String, Object> params, final HttpCallBack httpCallBack) {
        return post(url, params, new OkHttpInfo(),  httpCallBack);
    }

    /**
     *
     * @param url
     * @param params
     * @param okHttpInfo
     * @param back
     * @return
     */
    public Call post(final String url, final HashMap<String, Object> params, OkHttpInfo okHttpInfo, final OkHttpInterface.CallBack back) {
        try {
            // The URL is passed through OkHttpManager.replaceUrl with this OkHttpInfo; POST
            // retries come back through here and pass through it again.
            final String newUrl = OkHttpManager.getInstance().replaceUrl(url, okHttpInfo);
            BnLog.hideLog("请求链接为: " + newUrl);
            FormBody.Builder formBody = new FormBody.Builder();
            if (params != null) {
                for (String key : params.keySet()) {
                    // Each param becomes a form field via String.valueOf, in HashMap iteration
                    // order.
                    formBody.add(key, String.valueOf(params.get(key)));
                }
            }

            RequestBody requestBody = formBody.build();
            Request request = addHeaders(okHttpInfo.getHeaderData()).url(newUrl).post(requestBody).build();
            Call call = getOkHttpClient(okHttpInfo.getTime()).newCall(request);
            // A null callback returns the Call without starting it; retry relies on this to
            // enqueue the new Call with its existing wrapper.
            if (back == null) {
                return call;
            }
            call.enqueue(new OkHttpClientCallBack(back, okHttpInfo, params));
            return call;
        } catch (Throwable e) {
            // Any error while building the request is reported to back.onFailure with code -1 and
            // a null Call, and null is returned.
            BnLog.catchLog(e);
            if (back != null) {
                back.onFailure(-1, null, "调用网络请求错误");
            }
        }
        return null;
    }

    public Call post(final String url, final HashMap<String, Object> params, OkHttpInfo okHttpInfo, HttpCallBack httpCallBack) {
        return post(url, params, okHttpInfo, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int ret, Call call, Response response, Object o) {
                try {
                    // The adapter hands the body's toString to onResponse and turns an IOException
                    // from it into a parse-error message.
                    httpCallBack.onResponse(url, o.toString());
                } catch (IOException e) {
                    httpCallBack.onError("数据解析异常");
                }
            }

            @Override
            public void onFailure(int code, Call call, String o) {
                try {
                    // Failures reach both onError overloads, the message-only one first, then the
                    // one with the code.
                    httpCallBack.onError(o);
                    httpCallBack.onError(null, code, o);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        });
    }

    public Call postString(final String url, final String postData, OkHttpInfo okHttpInfo, OkHttpInterface.CallBack back) {
        try{
            // MediaType  设置Content-Type 标头中包含的媒体类型值
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    postData);
            // Unlike post, the URL is used exactly as given, without replaceUrl.
            Request request = addHeaders(okHttpInfo.getHeaderData()).url(url).post(requestBody).build();
            Call call = getOkHttpClient(okHttpInfo.getTime()).newCall(request);
            if (back == null) {
                return call;
            }
            call.enqueue(new OkHttpClientCallBack(back, okHttpInfo, null));
            return call;
        }catch (Throwable e){
            e.printStackTrace();
            back.onFailure(-1, null, "调用网络请求错误");
        }
        return null;
    }




    /**
     * 上传文件
     * @param url
     * @param file
     * @param okHttpInfo
     * @param back
     * @return
     */
    public Call uploadFile(String url, File file, OkHttpInfo okHttpInfo, OkHttpInterface.CallBack back) {
        try{
            // The file goes out as a single multipart form part named image_file, carrying its own
            // file name and an octet-stream type.
            RequestBody fileBody  = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("image_file", file.getName(), fileBody)
                    .build();
            final Request request = addHeaders(okHttpInfo.getHeaderData()).url(url).post(requestBody).build();

            Call call = getOkHttpClient(okHttpInfo.getTime()).newCall(request);
            if (back == null) {
                return call;
            }
            call.enqueue(new OkHttpClientCallBack(back, okHttpInfo, null));
            return call;
        }catch (Throwable e) {
            e.printStackTrace();
            back.onFailure(-1, null, "调用网络请求错误");
        }
        return null;
    }




    /**
     * @param requestUrl
     * @param params
     * @param callBack
     * @return
     */
    public Call get(String requestUrl, final HashMap<String, Object> params, OkHttpInterface.CallBack callBack) {
        return get(requestUrl, params, new OkHttpInfo(), callBack);
    }

    public Call get(String requestUrl, final HashMap<String, Object> params, HttpCallBack httpCallBack) {
        return get(requestUrl, params, new OkHttpInfo(), httpCallBack);
    }

    public Call get(String requestUrl, final HashMap<String, Object> params, OkHttpInfo okHttpInfo, HttpCallBack httpCallBack) {
        return get(requestUrl, params, okHttpInfo, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int ret, Call call, Response response, Object o) {
                try {
                    httpCallBack.onResponse(requestUrl, o.toString());
                } catch (IOException e) {
                    httpCallBack.onError("数据解析异常");
                }
            }

            @Override
            public void onFailure(int code, Call call, String o) {
                try {
                    httpCallBack.onError(o);
                    httpCallBack.onError(null, code, o);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        });
    }

    public Call get(String url, HashMap<String, Object> params, OkHttpInfo okHttpInfo, OkHttpInterface.CallBack callBack) {
        StringBuilder tempParams = new StringBuilder();
        Call call = null;
        try {
            if (params != null) {
                //处理参数
                for (String key : params.keySet()) {
                    // Keys are written as given and only values are URL-encoded, e.g. {q: "a b"}
                    // becomes q=a+b.
                    if (tempParams.length() > 0) {
                        tempParams.append("&");
                    }
                    //对参数进行URLEncoder
                    tempParams.append(String.format("%s=%s", key, URLEncoder.encode(String.valueOf(params.get(key)), "utf-8")));
                }
            }
            //补全请求地址
            String requestUrl = String.format("%s%s", url, TextUtils.isEmpty(tempParams) ? tempParams.toString() : "?" + tempParams.toString());

            final Request request = addHeaders(okHttpInfo.getHeaderData()).url(requestUrl).build();
            // 创建一个Call
            call = getOkHttpClient(okHttpInfo.getTime()).newCall(request);
            if (callBack == null) {
                return call;
            }
            // 执行请求
            call.enqueue(new OkHttpClientCallBack(callBack, okHttpInfo, params));
        }catch (Throwable e) {
            // Build errors are logged and null is returned without notifying callBack.
            BnLog.catchLog(e);
            return null;
        }
        return call;
    }


    /**
     * 设置带原生的ssl
     *
     * @param okHttpClientBuilder
     */
    public void setSSL(OkHttpClient.Builder okHttpClientBuilder) {
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default CA store; the first
            // trust manager returned is used as the X509 one.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            // The socket factory is set only when every step above succeeds; any error leaves the
            // builder with OkHttp's default TLS setup.
            okHttpClientBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Throwable e) {

        }
    }

     /**
     * 这是回调的封装
     */
    private class OkHttpClientCallBack extends OkHttpInterface {
        /**
         * Per-request retry state: info is shared with the caller and holds the URL list, same-URL
         * counter and expected ret value.
         */
        private OkHttpInfo info;
        private int[] retryNums;
        /**
         * Index of the retryNums slot, and of the matching retryUrls entry, currently in use.
         */
        private int rNum = 0;
        private HashMap<String, Object>params;

        private CallBack callBack;
        private OkHttpClientCallBack(CallBack callBack, OkHttpInfo info, HashMap<String, Object>params) {
            this.callBack = callBack;
            this.info = info;
            this.params = params;
            if (info.getRetryNums() != null) {
                // Copied so the counts this request uses up do not change the array held in info.
                this.retryNums = Arrays.copyOf(info.getRetryNums(), info.getRetryNums().length);
            }
            setOkHttpCallback(info.getOkHttpCallback());
            setType(info.getType());
        }

        @Override
        public void onSuccess(final int ret, final Call call, final Response response, final Object o) {

            try {
                // A non-empty body whose JSON ret differs from info.getRet() counts as a failed
                // attempt and is retried while retries remain; getRet() of -999 turns this check
                // off. A body that is not JSON throws here and ends in onFailure with -1.
                if (!TextUtils.isEmpty(String.valueOf(o)) && info.getRet() != -999 &&
                        new JSONObject(String.valueOf(o)).optInt("ret", -1) != info.getRet()) {
                    Call call1 = retry(call);
                    if (call1 != null) {
                        // The new Call is enqueued with this same wrapper so its retry state
                        // carries over.
                        call1.enqueue(this);
                        return;
                    }
                }
                // Callbacks run on the main thread; the fail-URL and fail-day records for info are
                // cleared only after callBack.onSuccess returns.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (callBack != null) {
                                callBack.onSuccess(ret, call, response, o);
                                OkHttpManager.getInstance().delFailUrl(info);
                                OkHttpManager.getInstance().delFailRetryDay(info);
                            }
                        } catch (Throwable e) {
                            BnLog.catchLog(e);
                        }
                    }
                });
            } catch (Throwable e) {
                BnLog.catchLog(e);
                onFailure(-1, call, "数据解析异常");
            }

        }

        /**
         * 失败回调
         *
         * @param code
         * @param call
         * @param e
         */
        @Override
        public void onFailure(final int code, final Call call, final String e) {
            // Every failure, including ret mismatches from onSuccess, first tries for another
            // attempt; only when retry returns null is the failure posted and the URL saved with
            // saveFailUrl.
            Call tempCall = retry(call);
            if (tempCall != null) {
                tempCall.enqueue(this);
                return;
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (callBack != null) {
                            callBack.onFailure(code, call, e);
                            OkHttpManager.getInstance().saveFailUrl(info);
                        }
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }
            });
        }

        /**
         * 重试
         * @param call
         * @return
         */
        private Call retry(Call call) {
            // Returns the next Call to try, or null when no attempt is left. With retryNums, slot
            // i allows retryNums[i] attempts on retryUrls[i], falling back to retryUrls[0] past
            // the end of that array. For example, counts {0,2} with urls {A,B} skip slot 0 and
            // give B twice, then null unless getRetryNum() is -1. Without retryNums, the same URL
            // is retried while info's currentNum is below getRetryNum(), or without end when it is
            // -1.
            String newUrl = "";
            boolean fix = false;
            if (this.retryNums != null && retryNums.length > 0) {
                // Exhausted slots are skipped, so rNum only moves forward within one cycle.
                while (this.rNum < this.retryNums.length) {
                    if (this.retryNums[this.rNum] <= 0) {
                        this.rNum++;
                    } else {
                        break;
                    }
                }
                if (this.rNum < this.retryNums.length && this.retryNums[this.rNum] > 0) {
                    this.retryNums[this.rNum]--;
                    // 先取第一个
                    newUrl = this.info.getRetryUrls()[0];
                    if (this.rNum < this.info.getRetryUrls().length) {
                        newUrl = this.info.getRetryUrls()[this.rNum];
                    }
                } else if (info.getRetryNum() == -1) {
                    // With unlimited retries and every slot used up, the counts are refilled from
                    // info and the cycle restarts at slot 0.
                    fix = true;
                }
            } else if (this.info.getCurrentNum() < this.info.getRetryNum() || this.info.getRetryNum() == -1) {
                // currentNum is kept on the shared info rather than in this wrapper.
                this.info.setCurrentNum(this.info.getCurrentNum() + 1);
                newUrl = call.request().url().toString();
            }

            if (fix) {
                this.retryNums = Arrays.copyOf(info.getRetryNums(), info.getRetryNums().length);
                this.rNum = 0;
                info.setCurrentNum(info.getMaxRetryNum());
                // 先取第一个
                newUrl = this.info.getRetryUrls()[this.rNum];
            }

            if (TextUtils.isEmpty(newUrl)) {
                return null;
            }


            // The Call is built unstarted; the caller enqueues it.
            Call newCall = getRetryCall(call, newUrl);
            try {
                // 无限重试时，每次重试前先延时
                if (info.getRetryNum() == -1) {
                    // The sleep blocks the thread that delivered the response or failure before
                    // the retry is enqueued.
                    Thread.sleep(info.getRetryTime() * 1000L);
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
            return newCall;
        }

        private Call getRetryCall(Call call, String url) {
            Call newCall;
            // Only the method is taken from the old Call; headers, timeout and client come from
            // info again.
            if ("GET".equals(call.request().method())) {
                // A url that already carries its query (the same-url retry) gets no params again.
                newCall = OkHttpClientInstance.this.get(url, url.contains("?") ? null : params, info, (OkHttpInterface.CallBack) null);
            }else {
                // POST retries are rebuilt by post() as a form body from this wrapper's params.
                newCall = OkHttpClientInstance.this.post(url, params, info, (OkHttpInterface.CallBack) null);
            }
            return newCall;
        }

    }

}
