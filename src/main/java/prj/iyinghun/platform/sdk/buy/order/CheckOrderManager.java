/*
 * Polls a backend for purchases by the logged-in user that the game still has to deliver, hands
 * each one to a registered callback, and reports finished deliveries back to the server.
 * setChargeNotify registers the callback, only for channels configured as IAP games, and then
 * calls requestCheckOrder for a one-off signed POST. startRetryQuery schedules repeat queries on a
 * main-thread Handler, with a longer delay after many rounds and a cap on the round count. The
 * flags stopped, checkingOrder and retryScheduled are shared by these paths and the network
 * callbacks, and resume uses the last two to restart work. orderFinish separately confirms one
 * order id and passes the outcome to its own callback.
 */
package prj.iyinghun.platform.sdk.buy.order;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;
import com.jaltano.sdk.network_sdk.network.OkHttpInfo;
import com.jaltano.sdk.utils_sdk.TimeUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.ProxyApplication;

public class CheckOrderManager {
    /**
     * Lazily created by getInstance; the network callbacks write checkingOrder through
     * getInstance(), so their flag updates land on this shared instance.
     */
    private static CheckOrderManager instance;
    private final String logTag = "CheckOrderManager";
    private ICallback callback;
    /**
     * A delay of 2000 ms is used while failNum is 10 or less; 5000 ms is used from 11 on.
     */
    private int retryIntervalMs = 2 * 1000;
    private int longRetryIntervalMs = 5 * 1000;
    /**
     * Counts completed polling rounds rather than only failures: a round that delivers an order
     * resets it to 0, then the usual increment after the loop leaves it at 1.
     */
    private int failNum = 0;
    private int maxFailNum = 30;// 一段时间里轮询次数
    /**
     * Set when a poll is posted and kept after it runs, so resume can restart polling after a
     * pause.
     */
    private boolean retryScheduled = false;
    /**
     * True from requestCheckOrder until the first-query response is handled, either way; resume
     * repeats the query while it is still set.
     */
    private boolean checkingOrder = false;
    /**
     * Starts true so no response or runnable acts before a query is started; stopRetryQuery sets
     * it even when nothing is scheduled.
     */
    private boolean stopped = true;
    private Handler handler;
    private Runnable retryRunnable;

    public CheckOrderManager() {
    }

    /**
     * Double-checked creation under the class lock; every call after the first returns the same
     * object.
     */
    public static CheckOrderManager getInstance() {
        if (instance == null) {
            synchronized (CheckOrderManager.class) {
                if (instance == null) {
                    instance = new CheckOrderManager();
                }
            }
        }
        return instance;
    }

    /**
     * 充值通知
     *
     * @param tmpCallback
     *                          充值通知回调
     */
    public final void setChargeNotify(ICallback tmpCallback) {
        // 判断是否iap游戏
        String value = ChannelManager.getInstance().getChannelXml(
                ProxyApplication.context, "YH_IAP_GAME");
        // Anything other than the exact string "true", including null, leaves the callback
        // unregistered, so requestCheckOrder and startRetryQuery later refuse to run.
        if (!"true".equals(value)) {
            BnLog.d(logTag, "setChargeNotify Fail, no iap game");
            return;
        }

        BnLog.d(logTag, "setChargeNotify start");
        callback = tmpCallback;

        // 已登录时直接拉查询接口
        if (!TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            // Without a uid the query is deferred; a later requestCheckOrder or resume must start
            // it.
            requestCheckOrder();
        }
    }

    /**
     * 请求查询游戏补单
     */
    public final void requestCheckOrder() {
        // 没注册通知不允许查询游戏补
        if (callback == null) {
            BnLog.d(logTag, "requestCheckOrder fail, no setChargeNotify");
            return;
        }

        // 每次查询游戏补单都重置，重新开始，失败再走轮训
        stopRetryQuery();
        // stopRetryQuery has just set stopped to true, so it must be cleared here or
        // startRequestCheckOrder would return at once.
        checkingOrder = true;
        stopped = false;
        startRequestCheckOrder(true);
    }

    // 重置轮询状态
    public final void resetState() {
        BnLog.d(logTag, "resetState");
        failNum = 0;
        retryScheduled = false;
        // Clearing retryScheduled before stopping means resume will not restart polling until
        // startRetryQuery is called again.
        stopRetryQuery();
    }

    // 启动轮询
    public final void startRetryQuery() {
        try {

            // At 30 rounds no further poll is posted and retryScheduled is left unchanged;
            // resetState must run to reset the count.
            if (failNum >= maxFailNum) {
                BnLog.d(logTag, "startRetryQuery fail, failNum = " + failNum);
                return;
            }

            if (callback == null) {
                retryScheduled = false;
                BnLog.d(logTag, "startRetryQuery fail, no setChargeNotify");
                return;
            }

            BnLog.d(logTag, "startRetryQuery");

            // Removes any pending runnable first so two polls are never queued at once.
            stopRetryQuery();

            // 轮询的handler放主线程
            handler = new Handler(Looper.getMainLooper());
            final CheckOrderManager manager = this;
            retryRunnable = new Runnable() {
                public void run() {
                    try {
                        // Runs the repeat query with firstQuery false, so its response feeds
                        // failNum and chains into the next startRetryQuery.
                        manager.startRequestCheckOrder(false);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            stopped = false;
            retryScheduled = true;
            // Example: with failNum 12 the delay becomes longRetryIntervalMs, so the next poll
            // fires after 5000 ms instead of 2000 ms.
            int delay = retryIntervalMs;

            // 失败次数多了之后间隔加大，避免次数太多
            if (failNum > 10) {
                delay = longRetryIntervalMs;
            }

            // 开始轮询
            handler.postDelayed(retryRunnable, delay);

        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    // 停止轮询和handler
    public final void stopRetryQuery() {
        try {
            stopped = true;
            // Both are dropped together, so a later startRetryQuery always builds a fresh Handler
            // and runnable.
            if (handler != null && retryRunnable != null) {
                BnLog.d(logTag, "stopRetryQuery");
                handler.removeCallbacks(retryRunnable);
                handler = null;
                retryRunnable = null;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    // 查询游戏补单的请求
    private void startRequestCheckOrder(final boolean firstQuery) {

        // A queued runnable that fires after stopRetryQuery sends no request.
        if (stopped) {
            return;
        }

        BnLog.d(logTag, "startRequestCheckOrder");

        OkHttpInfo httpRequest = new OkHttpInfo();
        // Passes a retry count of 2 to the network layer for this request.
        httpRequest.setRetryNum(2);

        HashMap<String, Object> pParams = new HashMap<String, Object>();
        pParams.put("gameId", ChannelManager.getInstance().getGameID());
        pParams.put("channelId", ChannelManager.getInstance().getChannelID());
        pParams.put("appId", ChannelManager.getInstance().getAppID());
        pParams.put("userId", UserInfo.getInstance().getUid());
        pParams.put("time", TimeUtil.unixTimeString());
        // The signature is computed over the five fields already in the map, so any field added
        // after this line is not signed.
        pParams.put("sign",MyCommon.getSign(pParams));

        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.CHECK_ORDER_URL, pParams, httpRequest,
                new OkHttpInterface.CallBack() {
                    @Override
                    public void onSuccess(int responseCode, Call call,
                                          Response response, Object obj) {
                        // A response that arrives after stopRetryQuery is ignored and triggers no
                        // callback or further polling.
                        if (stopped) {
                            return;
                        }
                        BnLog.d(logTag, "startRequestCheckOrder request success, data: " + obj.toString());
                        try {
                            JSONObject jsonBase=new JSONObject(obj.toString());
                            // A missing "ret" defaults to 0 here and so counts as success, unlike
                            // in orderFinish.
                            int ret=jsonBase.optInt("ret",0);
                            if (ret== 0){
                                JSONArray jsonArray=jsonBase.optJSONArray("content");
                                // An empty or absent "content" list is handled as a failed check,
                                // which advances failNum on repeat queries.
                                if (jsonArray==null || jsonArray.length()==0){
                                    onCheckFailed(firstQuery);
                                }else{
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String order = jsonArray.optString(i);
                                        // Each entry is "billNo,productId,sdkOrderId"; an entry
                                        // with fewer than three comma-separated parts leaves all
                                        // three empty and is skipped, while extra parts past the
                                        // third are ignored.
                                        String[] orderArray=order.split(",");
                                        String billNo = "";
                                        String productId = "";
                                        String sdkOrderId="";
                                        if (orderArray.length>=3) {
                                            billNo = orderArray[0];
                                            productId = orderArray[1];
                                            sdkOrderId = orderArray[2];
                                        }
                                        if (!TextUtils.isEmpty(billNo) && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(sdkOrderId)&& callback != null) {
                                            if (!firstQuery) {
                                                // Only repeat queries reset the count, and only when
                                                // at least one order was actually handed to the
                                                // callback.
                                                failNum = 0;
                                            }

                                            JSONObject params = new JSONObject();
                                            params.put("gameOrderId", billNo);
                                            params.put("productId", productId);
                                            params.put("sdkOrderId", sdkOrderId);

                                            BnLog.d(logTag, "chargeNotify, : " + params);
                                            // Called once per valid entry with code 1, so a list
                                            // of three valid orders produces three notifications.
                                            callback.onFinished(1, params);
                                        }
                                    }

                                    // The first query ends here whether or not any entry was
                                    // valid; it does not start polling by itself.
                                    if (firstQuery) {
                                        getInstance().checkingOrder = false;
                                    } else {
                                        // Even a round that delivered orders increments failNum
                                        // and schedules the next poll, so polling continues until
                                        // stopped or capped.
                                        failNum++;
                                        if (!stopped) {
                                            startRetryQuery();
                                        }
                                    }
                                }
                            }else{
                               onCheckFailed(firstQuery);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // Malformed JSON or an exception thrown by the callback is handled as
                            // a failed check.
                            onCheckFailed(firstQuery);
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, Call call,
                                          String response) {
                        BnLog.d(logTag, "startRequestCheckOrder request fail, " + response);
                        onCheckFailed(firstQuery);
                    }
                });

    }

    /**
     * Both branches can run; requestCheckOrder stops any pending poll before startRetryQuery
     * schedules a new one.
     */
    public final void resume() {
        if (checkingOrder) {
            requestCheckOrder();
        }
        if (retryScheduled) {
            startRetryQuery();
        }
    }

    public final void orderFinish(final String sdkOrderId, final ICallback chargeCallback) {

        BnLog.d(logTag, "orderFinish start, sdkOrderId: " + sdkOrderId);

        HashMap<String, Object> pParams = new HashMap<>();
        pParams.put("gameId", ChannelManager.getInstance().getGameID());
        pParams.put("channelId", ChannelManager.getInstance().getChannelID());
        pParams.put("appId", ChannelManager.getInstance().getAppID());
        pParams.put("userId", UserInfo.getInstance().getUid());
        pParams.put("orderId", sdkOrderId);
        pParams.put("time", TimeUtil.unixTimeString());
        // As in the check query, the signature covers every field put before it, including
        // orderId.
        pParams.put("sign",MyCommon.getSign(pParams));

        OkHttpInfo httpRequest = new OkHttpInfo();
        httpRequest.setRetryNum(2);
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.ORDER_FINISH_URL, pParams, httpRequest,new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int responseCode, Call call,
                                  Response response, Object obj) {
                BnLog.d(logTag, "orderFinish request success, data: " + obj.toString());
                try {
                    JSONObject object = new JSONObject();
                    object.put("sdkOrderId", sdkOrderId);

                    JSONObject jsonBase = new JSONObject(obj.toString());
                    // Here a missing "ret" defaults to 1 and is reported as failure with code 0.
                    int ret = jsonBase.optInt("ret", 1);

                    if (ret != 0) {
                        object.put("msg", "失败");
                        chargeCallback.onFinished(0, object);
                        return;
                    }

                    object.put("msg", "成功");
                    // Code 1 means the server accepted the finish; codes 0 and 1 pair with the
                    // messages "失败" and "成功".
                    chargeCallback.onFinished(1, object);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int responseCode, Call call,
                                  String response) {
                BnLog.d(logTag, "orderFinish request fail, " + response);

                try {
                    JSONObject object = new JSONObject();
                    object.put("sdkOrderId", sdkOrderId);
                    object.put("msg", "失败");
                    // A network failure is reported the same way as a server rejection, with code
                    // 0 and the order id echoed back.
                    chargeCallback.onFinished(0, object);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by every failure path: a first query just ends, while a repeat query counts the round
     * and schedules the next poll unless stopped.
     */
    private void onCheckFailed(boolean firstQuery) {
        if (firstQuery) {
            getInstance().checkingOrder = false;
        } else {
            failNum++;
            if (!stopped) {
                startRetryQuery();
            }
        }
    }
}
