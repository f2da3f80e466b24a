/*
 * Reports the logged-in user's online time to the server and keeps what the server answers in a
 * shared singleton. uploadOnlineClock signs a request with the channel's game, channel and app
 * ids, the user id and a timestamp. On any reply it keeps a non-empty Date header in sTime. Only
 * when ret is 0 does it take the daily minutes into onlineTime and notify the registered
 * OnBnRnCallback. Readers such as getOnlineTime therefore see the value of the last successful
 * reply.
 */
package prj.iyinghun.platform.sdk.realname.manager;

import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;
import com.jaltano.sdk.network_sdk.network.OkHttpInfo;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.realname.OnBnRnCallback;

/**
 * The real-name online clock of the outer layer: PeriodManager reports it every minute to
 * UPLOAD_RN_ONLINE_CLOCK, the reply's content.daily is today's online time in minutes and its Date
 * header the server time. Each successful report calls back state 1.
 */
public class BnRnUploadManager {

    private static final BnRnUploadManager instance = new BnRnUploadManager();

    /**
     * Starts at 0 and keeps its previous value when a reply carries no content.daily.
     */
    private int onlineTime;
    /**
     * Stays empty until some reply carries a Date header. A later reply without one leaves the old
     * value in place.
     */
    private String sTime = "";
    private OnBnRnCallback onBnRnCallback;

    public static BnRnUploadManager getInstance() {
        return instance;
    }

    /**
     * Today's online time in minutes.
     */
    public int getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(int onlineTime) {
        this.onlineTime = onlineTime;
    }

    /**
     * The server's time (HTTP Date header) of the last reply.
     */
    public String getsTime() {
        return sTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }

    public void setOnBnRnCallback(OnBnRnCallback onBnRnCallback) {
        this.onBnRnCallback = onBnRnCallback;
    }

    public void uploadOnlineClock() {
        try {
            String uid = UserInfo.getInstance().getUid();
            // With no logged-in user, nothing is sent and no callback fires.
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("gameId", ChannelManager.getInstance().getGameID());
            params.put("channelId", ChannelManager.getInstance().getChannelID());
            params.put("appId", ChannelManager.getInstance().getAppID());
            params.put("userId", uid);
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // The sign is added last, after every other field is already in the map it is computed
            // from.
            params.put("sign", MyCommon.getSign(params));
            // The request is posted with a retry count of 2. onFailure only logs, so onlineTime
            // and sTime keep their old values.
            OkHttpClientInstance.getInstance().post(COMMON_URL.URL.UPLOAD_RN_ONLINE_CLOCK, params, new OkHttpInfo().setRetryNum(2), new OkHttpInterface.CallBack() {
                @Override
                public void onSuccess(int code, Call call, Response response, Object data) {
                    boolean ok = false;
                    try {
                        // The Date header is stored before the body is checked, so it is kept even
                        // when ret is not 0.
                        String date = response.header("Date", "");
                        if (!TextUtils.isEmpty(date)) {
                            sTime = date;
                        }
                        JSONObject json = new JSONObject(String.valueOf(data));
                        // A missing ret defaults to 1 and counts as failure. A body that is not
                        // JSON throws, is logged, and leaves ok false.
                        ok = json.optInt("ret", 1) == 0;
                        if (ok && json.optJSONObject("content") != null) {
                            // optInt falls back to the current onlineTime, so a content object
                            // without daily keeps the old count.
                            onlineTime = json.optJSONObject("content").optInt("daily", onlineTime);
                        }
                    } catch (Throwable t) {
                        BnLog.catchLog(t);
                    }
                    if (!ok) {
                        BnLog.d("BnRnUploadManager", "upload online clock fail: " + data);
                        return;
                    }
                    BnLog.d("BnRnUploadManager", "upload online clock success, online time: " + onlineTime);
                    // Only a ret 0 reply reaches here. The callback gets state 1 with a fixed
                    // success message.
                    if (onBnRnCallback != null) {
                        onBnRnCallback.onResult(1, "在线时长上报成功");
                    }
                }

                @Override
                public void onFailure(int code, Call call, String msg) {
                    BnLog.d("BnRnUploadManager", "upload online clock fail: " + msg);
                }
            });
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
    }
}
