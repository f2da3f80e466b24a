/*
 * Polls a server for red-dot counters for the logged-in user and compares them with a per-user
 * cache on disk to decide whether to raise a red dot. Each request sends the largest id seen so
 * far (maxId) and stores the reply in pendingData; if any value beats the cached one, it calls the
 * RedDotShowListener. removeRedDot later merges pendingData into the cache and moves maxId
 * forward. requestAfterEnterGame starts a repeating timer through CountDownStarter, and
 * countDownTask re-posts itself every countdownMillis until stopCountDown sets stopped. A null
 * handler marks the timer as not running.
 */
package com.jaltano.bn.bnfloat;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.SdkManager;

import java.util.Iterator;

import org.json.JSONObject;

public class RedDotMsgHelper {
    /** 定时器时间，单位毫秒 */
    static final int countdownMillis = 5 * 60 * 1000;

    /** 定时器 */
    Handler handler;
    /** 定时任务 */
    Runnable countDownTask;
    /** 当前最大的id */
    private long maxId = 0;
    /** 本次请求的未确定状态的数据，等待并入缓存文件中 */
    private JSONObject pendingData = new JSONObject();
    /** 是否已经停止 */
    private boolean stopped = false;

    public RedDotMsgHelper() {
        // Each run makes a request without a done listener and then re-posts itself, so the
        // schedule continues only through this repost; once stopped is true, the chain ends at the
        // next run.
        countDownTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!stopped) {
                        requestWithCallback(null);
                        handler.postDelayed(this, countdownMillis);
                    }
                } catch (Throwable tr) {
                    BnLog.catchLog(tr);
                }
            }
        };
        // Seeds maxId from the cache so the first request already asks only for newer data.
        loadCache();
    }

    private static void logDebug(String msg) {
        BnLog.d("BnFloatMsgHelper", msg);
    }

    private RedDotShowListener listener;

    public final void setListener(RedDotShowListener listener) {
        this.listener = listener;
    }

    /** 读取缓存数据 */
    private void loadCache() {
        // 获取用户当前登陆uid
        String uid = LoginSDK.getInstance().getLoginData().user_id;
        if (TextUtils.isEmpty(uid)) {
            BnLog.d("BnFloatMsgHelper", "get reddot id from cache error, uid is null");
            return;
        }
        // 获取当前uid在本地缓存中对应的数据
        JSONObject mainObj = readCacheJson();
        try {
            JSONObject cacheData = mainObj.optJSONObject(uid);
            if (cacheData != null) {
                BnLog.d("BnFloatMsgHelper", "this cache reddot data: " + cacheData.toString());
                Iterator<String> keys = cacheData.keys();
                while(keys.hasNext()){
                    try {
                        String key = keys.next();
                        if ("reddotId".equals(key)) {
                            continue;
                        }
                        // optInt yields 0 for a missing or non-numeric value, so such entries
                        // never raise maxId.
                        int id = cacheData.optInt(key);
                        if (id > maxId) {
                            maxId = id;
                        }
                    } catch (Throwable tr) {
                        BnLog.catchLog(tr);
                    }
                }
            }
            BnLog.d("BnFloatMsgHelper", "the cache reddot max is " + maxId);
        } catch (Throwable tr){
            BnBugCrashUtils.uploadEvent("\u7ea2\u70b9-\u83b7\u53d6\u7ea2\u70b9\u672c\u5730\u7f13\u5b58\u5931\u8d25", BnBugCrashUtils.getErrorStack(tr));
            BnLog.catchLog(tr);
        }
    }

    /** 读取缓存数据文件 */
    private JSONObject readCacheJson() {
        try {
            String appID = SdkManager.getInstance().getSdkInfo().appId;
            if (!TextUtils.isEmpty(appID)) {
                String cacheContent = com.jaltano.sdk.utils.BnFileUtils.getJsonFormFileOrSP("float", getCacheFilePath(), appID);
                if (!TextUtils.isEmpty(cacheContent)) {
                    return new JSONObject(cacheContent);
                }
            }
        } catch (Throwable tr) {
            BnLog.catchLog(tr);
        }
        return new JSONObject();
    }

    /**
     * 获取缓存文件的路径
     *
     */
    private static String getCacheFilePath() {
        return com.jaltano.sdk.utils.BnFileUtils.getSDCardPath("jaltano") + "/sdk/float";
    }

    /** 登陆完成后调用，直接进行一次请求，不开始定时器 */
    public final void requestAfterLogin() {
        BnLog.d("BnFloatMsgHelper", "will request after login");
        stopped = false;
        requestWithCallback(null);
    }

    /** 进入游戏后调用，获取数据，然后开启定时器 */
    public final void requestAfterEnterGame() {
        stopped = false;
        BnLog.d("BnFloatMsgHelper", "will request after enterGame");
        // The CountDownStarter starts the timer once the request finishes, whether it succeeded or
        // not.
        requestWithCallback(new CountDownStarter(this));
    }

    /** 开始定时器逻辑 */
    private void startCountDown() {
        BnLog.d("BnFloatMsgHelper", "start count down");
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(countDownTask, countdownMillis);
        }
    }

    /** 请求红点数据 */
    private void requestWithCallback(final RequestDoneListener doneListener) {
        RedDotRequest request = new RedDotRequest();

        // 清空用来缓存数据
        pendingData = new JSONObject();

        request.requestRedDot(maxId, new RedDotRequest.RedDotCallback() {
            @Override
            public void onResult(int code, Object result) {
                // Only code 1 with a body counts as success; the body is turned into JSON text
                // with Gson and reparsed so it can be read as a JSONObject.
                if (code == 1 && result != null) {
                    try {
                        String json = new Gson().toJson(result);
                        JSONObject resultObj = new JSONObject(json);

                        // 缓存返回的json数据
                        pendingData = resultObj;

                        // 判断是否有新的红点信息
                        boolean hasNewRedDot = hasNewRedDot(pendingData);
                        BnLog.d("BnFloatMsgHelper", "get request result success, isShowReddot: " + hasNewRedDot);
                        if (hasNewRedDot && listener != null) {
                            listener.onShow();
                        }
                    } catch (Throwable tr) {
                        BnLog.catchLog("BnFloatMsgHelper", "get request result fail, data analysis fail", tr);
                    }
                }
                // Runs whether or not the request succeeded, so the timer starts even after a
                // failure.
                if (doneListener != null) {
                    doneListener.onRequestDone();
                }
            }
        });
    }

    /** 判断是否有新红点信息 */
    public final boolean hasNewRedDot(JSONObject pendingData) {
        String uid = LoginSDK.getInstance().getLoginData().user_id;
        JSONObject uidCacheData = readCacheJson().optJSONObject(uid);
        // 如果是当前uid没有缓存过任何红点数据，那么则一定有新的，即使他的id小于当前的maxId
        if (uidCacheData == null) {
            BnLog.d("BnFloatMsgHelper", "this uid does not exist cacheData");
        } else {
            BnLog.d("BnFloatMsgHelper", "this uid cacheData: " + uidCacheData.toString());
        }
        Iterator<String> keys = pendingData.keys();
        while(keys.hasNext()){
            try {
                String key = keys.next();

                // 只处理大于0的值
                int value = pendingData.optInt(key);
                if (value <= 0) {
                    continue;
                }

                // 此时满足条件认为有新的红点
                // 1.当前uid没有缓存数据
                // 2.缓存中没有这个key
                // 3.最新数据的值大于缓存中的值，即有更新的数据
                if (uidCacheData == null) {
                    return true;
                }
                if (!uidCacheData.has(key)) {
                    return true;
                }
                if (value > uidCacheData.optInt(key)) {
                    return true;
                }
            } catch (Throwable tr) {
                BnLog.catchLog(tr);
            }
        }
        return false;
    }

    /**
     * 将未确定的红点数据合并到本地缓存中
     *
     */
    private void saveCache() {
        if (pendingData == null || pendingData.length() <= 0) {
            return;
        }
        // 获取用户当前登陆uid
        String uid = LoginSDK.getInstance().getLoginData().user_id;
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        BnLog.d("BnFloatMsgHelper", "update native reddot cache start");
        JSONObject mainObj = readCacheJson();
        try {
            JSONObject cacheData = mainObj.optJSONObject(uid);
            if (cacheData == null) {
                cacheData = new JSONObject();
            }
            Iterator<String> keys = pendingData.keys();
            while(keys.hasNext()){
                try {
                    String key = keys.next();
                    int id = pendingData.optInt(key);

                    if (id > maxId) {
                        maxId = id;
                    }

                    // 把pending中的数据覆盖到缓存上，其中包括了更新和新增
                    cacheData.put(key, id);
                } catch (Throwable tr) {
                    BnLog.catchLog(tr);
                }
            }
            mainObj.put(uid, cacheData);
            // 更新本地缓存
            String content = mainObj.toString();
            String appID = SdkManager.getInstance().getSdkInfo().appId;
            if (!TextUtils.isEmpty(appID)) {
                com.jaltano.sdk.utils.BnFileUtils.saveJsonToFileAndSp("float", getCacheFilePath(), appID, content);
                BnLog.d("BnFloatMsgHelper", "update native reddot cache success");
            }
        } catch (Throwable tr) {
            BnBugCrashUtils.uploadEvent("\u7ea2\u70b9-\u4fdd\u5b58\u7ea2\u70b9\u5230\u672c\u5730\u5931\u8d25", BnBugCrashUtils.getErrorStack(tr));
            BnLog.catchLog(tr);
        }
    }

    public final long getMaxId() {
        return maxId;
    }

    /** 设置停止标识 */
    private void markStopped() {
        stopped = true;
    }

    /** 移除倒计时任务 */
    public final void stopCountDown() {
        markStopped();
        try {
            if (handler != null && countDownTask != null) {
                handler.removeCallbacks(countDownTask);
                handler = null;
            }
        } catch (Throwable tr) {
            BnLog.catchLog(tr);
        }
    }

    /** 将pendingdata中的所有数据存储到本地缓存 */
    public final void removeRedDot() {
        BnLog.d("BnFloatMsgHelper", "remove reddot");
        if (pendingData == null || pendingData.length() <= 0) {
            return;
        }
        // 获取用户当前登陆uid
        String uid = LoginSDK.getInstance().getLoginData().user_id;
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        BnLog.d("BnFloatMsgHelper", "update native reddot cache start");
        JSONObject mainObj = readCacheJson();
        try {
            JSONObject cacheData = mainObj.optJSONObject(uid);
            if (cacheData == null) {
                cacheData = new JSONObject();
            }
            Iterator<String> keys = pendingData.keys();
            while(keys.hasNext()){
                try {
                    String key = keys.next();
                    int id = pendingData.optInt(key);

                    if (id > maxId) {
                        maxId = id;
                    }

                    // 把pending中的数据覆盖到缓存上，其中包括了更新和新增
                    cacheData.put(key, id);
                } catch (Throwable tr) {
                    BnLog.catchLog(tr);
                }
            }
            mainObj.put(uid, cacheData);
            // 更新本地缓存
            String content = mainObj.toString();
            String appID = SdkManager.getInstance().getSdkInfo().appId;
            if (!TextUtils.isEmpty(appID)) {
                com.jaltano.sdk.utils.BnFileUtils.saveJsonToFileAndSp("float", getCacheFilePath(), appID, content);
                BnLog.d("BnFloatMsgHelper", "update native reddot cache success");
            }
        } catch (Throwable tr) {
            BnBugCrashUtils.uploadEvent("\u7ea2\u70b9-\u4fdd\u5b58\u7ea2\u70b9\u5230\u672c\u5730\u5931\u8d25", BnBugCrashUtils.getErrorStack(tr));
            BnLog.catchLog(tr);
        }
    }

    /**
     * Starts the timer the same way CountDownStarter does, creating the handler only when none
     * exists.
     */
    public void onRequestDone() {
        // 此时已经完成了请求工作，通知开始红点倒计时
        BnLog.d("BnFloatMsgHelper", "start count down");
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(countDownTask, countdownMillis);
        }
    }

    /**
     * Called once a red-dot request has been answered, whether it succeeded or not.
     */
    public interface RequestDoneListener {
        void onRequestDone();
    }

    public interface RedDotShowListener {
        void onShow();
    }
}
