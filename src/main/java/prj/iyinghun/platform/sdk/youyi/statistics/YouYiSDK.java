/*
 * Collects game lifecycle events into flat maps of fields and sends each one as a JSON string to a
 * configured statistics address. The events are activation, login, account creation, role
 * creation, server entry, level up, payment and periodic online time. A singleton holds the app
 * and channel IDs that init reads from a config asset, and every reporting method returns silently
 * until init has found both. Online time runs on a main-thread Handler: enterServer schedules a
 * report five minutes out, each report schedules the next, and logout or an empty uid cancels the
 * pending one. Account-creation reports are sent at most once per uid, tracked in
 * SharedPreferences.
 */
package prj.iyinghun.platform.sdk.youyi.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;
import com.jaltano.sdk.network_sdk.network.OkHttpInfo;
import com.jaltano.sdk.utils_sdk.data.JsonUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

public class YouYiSDK {

    private final String TAG = "[YouYiSDK] ";
    /**
     * Eager singleton created at class load; all callers share its IDs, init flag and pending
     * timer.
     */
    private static final YouYiSDK youYiSDK = new YouYiSDK();
    private Context context;
    /**
     * Default report address, kept unless init finds a non-empty manifest value.
     */
    private String url = "https://sdk-data.stats-service.example/api";
    private String appID = "";
    private String channelID = "";
    private String configPath = "yhsdk/config/statistics/youyi_sdk_config.json";
    /**
     * Gate for every reporting method; set true only when init finds both IDs.
     */
    private boolean isInit = false;
    /**
     * Bound to the main looper, so the online-time task runs on the main thread whichever thread
     * called timer.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The single pending online-time task; timer replaces it and logout/onlineTime cancel it
     * through this reference.
     */
    private Runnable runnable;
    public static YouYiSDK getInstance() {
        return youYiSDK;
    }

    /**
     * Must run before any report, since each reporting method checks isInit first.
     */
    public void init(Context context) {
        BnLog.d(TAG + "init start");
        // A manifest <meta-data> SDK_YOUYI_URL replaces the report address, as for the server domains.
        String manifestUrl = SdkInfo.getInstance().getChannelXml("SDK_YOUYI_URL");
        url = TextUtils.isEmpty(manifestUrl) ? url : manifestUrl;
        // Reads the JSON asset at configPath and pulls both IDs from it by key.
        String json_stc = SdkInfo.getInstance().getAccessConfig(context,configPath);
        appID = JsonUtils.getJsonDataValue(json_stc,"YouYi_AppID");
        channelID = JsonUtils.getJsonDataValue(json_stc,"YouYi_ChannelID");
        // Both IDs are required; on a miss it logs, reports an error through UploadCrash and
        // returns without touching isInit.
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(channelID)) {
            BnLog.d(TAG + "init Fail , data does not exist");
            UploadCrash.getInstance().uploadErrInfo("有一-上报SDK初始化失败","有一SDK参数缺失");
            return;
        }
        isInit = true;
        BnLog.d(TAG + "init Success , AppID : " + appID + " , channelID : " + channelID);
    }

    /**
     * Device-level event: carries no account or role fields, only app, channel, device id, version
     * and device name.
     */
    public void activation() {
        if (!isInit) return;
        BnLog.d(TAG + "upload activation start");
        HashMap<String,Object> map = new HashMap<>();
        map.put(Key.LOG_TYPE,"active");
        map.put(Key.PLATFORM,"android");
        map.put(Key.CHANNEL,channelID);
        map.put(Key.SYSTEM_NAME,"android");
        map.put(Key.APP_ID,appID);
        map.put(Key.IMEI,getImeiOrUid());
        map.put(Key.APP_VERSION, ChannelManager.getInstance().getApkVersion());
        map.put(Key.DEVICE_NAME, ChannelManager.getInstance().getDeviceName());
        requestApi("activation",map);
    }

    /**
     * Same fields as activation plus the current account id; enterServer also sends logType
     * "login" but adds role fields.
     */
    public void login() {
        if (!isInit) return;
        BnLog.d(TAG + "upload login start");
        HashMap<String,Object> map = new HashMap<>();
        map.put(Key.LOG_TYPE,"login");
        map.put(Key.PLATFORM,"android");
        map.put(Key.CHANNEL,channelID);
        map.put(Key.SYSTEM_NAME,"android");
        map.put(Key.APP_ID,appID);
        map.put(Key.IMEI,getImeiOrUid());
        map.put(Key.APP_VERSION, ChannelManager.getInstance().getApkVersion());
        map.put(Key.ACCOUNT_ID, UserInfo.getInstance().getUid());
        map.put(Key.DEVICE_NAME, ChannelManager.getInstance().getDeviceName());
        requestApi("login",map);
    }

    /**
     * The once-per-uid check happens before the request is built, so a repeat call for the same
     * uid returns early.
     */
    public void signUp(Context context) {
        if (!isInit) return;
        BnLog.d(TAG + "upload createAccount(signUp) start");
        String uid = UserInfo.getInstance().getUid();
        // Reads and sets the per-uid flag in one step; the first call for a uid returns false and
        // records true.
        boolean isUpload = getActivationInfo(context,uid);
        if (isUpload) {
            BnLog.d(TAG + "upload createAccount(signUp) Fial , isUpload = true");
            return;
        }
        HashMap<String,Object> map = new HashMap<>();
        map.put(Key.LOG_TYPE,"accountCreate");
        map.put(Key.PLATFORM,"android");
        map.put(Key.CHANNEL,channelID);
        map.put(Key.SYSTEM_NAME,"android");
        map.put(Key.APP_ID,appID);
        map.put(Key.IMEI,getImeiOrUid());
        map.put(Key.APP_VERSION, ChannelManager.getInstance().getApkVersion());
        map.put(Key.ACCOUNT_ID, UserInfo.getInstance().getUid());
        map.put(Key.DEVICE_NAME, ChannelManager.getInstance().getDeviceName());
        requestApi("accountCreate(signUp)",map);
    }

    /**
     * Sends nothing; it only cancels the pending online-time task so the repeating chain stops.
     */
    public void logout() {
        if (!isInit) return;
        BnLog.d(TAG + "upload logout start");
        if (handler != null && runnable != null) {
            BnLog.d(TAG + "remove onlineTime runnable");
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Runs from the timer and then reschedules itself, giving one report every five minutes while
     * a uid exists.
     */
    public void onlineTime() {
        if (!isInit) return;
        BnLog.d(TAG + "upload onlineTime start");
        String uid = UserInfo.getInstance().getUid();
        // With no logged-in uid the chain ends here: the pending task is removed and timer is not
        // called again.
        if (TextUtils.isEmpty(uid)) {
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
            BnLog.d(TAG + "upload onlineTime Fial , uid is null");
            return;
        }
        HashMap<String,Object> map = new HashMap<>();
        map.put(Key.LOG_TYPE,"online");
        map.put(Key.PLATFORM,"android");
        map.put(Key.CHANNEL,channelID);
        map.put(Key.SYSTEM_NAME,"android");
        map.put(Key.APP_ID,appID);
        map.put(Key.APP_VERSION, ChannelManager.getInstance().getApkVersion());
        map.put(Key.ACCOUNT_ID, UserInfo.getInstance().getUid());
        // Role fields come from the role info kept by ChannelManager, read with the short keys
        // rid, rn and sid; missing keys give "".
        map.put(Key.ROLE_ID, getValue(ChannelManager.getInstance().getRole_info(),"rid"));
        map.put(Key.ROLE_NAME,getValue(ChannelManager.getInstance().getRole_info(),"rn"));
        map.put(Key.SERVER_ID,getValue(ChannelManager.getInstance().getRole_info(),"sid"));
        requestApi("onlineTime",map);
        // Schedules the next report, keeping the chain running.
        timer();
    }

    /**
     * Expects role keys rid, rn and sid; absent keys are sent as empty strings via getValue.
     */
    public void createRole(HashMap<String, Object> role) {
        if (!isInit) return;
        BnLog.d(TAG + "upload createRole start");
        HashMap<String,Object> map = new HashMap<>();
        map.put(Key.LOG_TYPE,"roleCreate");
        map.put(Key.PLATFORM,"android");
        map.put(Key.CHANNEL,channelID);
        map.put(Key.SYSTEM_NAME,"android");
        map.put(Key.APP_ID,appID);
        map.put(Key.IMEI,getImeiOrUid());
        map.put(Key.APP_VERSION, ChannelManager.getInstance().getApkVersion());
        map.put(Key.ACCOUNT_ID, UserInfo.getInstance().getUid());
        map.put(Key.ROLE_ID,getValue(role,"rid"));
        map.put(Key.ROLE_NAME,getValue(role,"rn"));
        map.put(Key.SERVER_ID,getValue(role,"sid"));
        map.put(Key.DEVICE_NAME, ChannelManager.getInstance().getDeviceName());
        requestApi("createRole",map);
    }

    public void enterServer(HashMap<String, Object> role) {
        if (!isInit) return;
        BnLog.d(TAG + "upload enterServer start");
        // Starts or restarts the online-time chain, so each server entry resets the five-minute
        // countdown.
        timer();
        HashMap<String,Object> map = new HashMap<>();
        map.put(Key.LOG_TYPE,"login");
        map.put(Key.PLATFORM,"android");
        map.put(Key.CHANNEL,channelID);
        map.put(Key.SYSTEM_NAME,"android");
        map.put(Key.APP_ID,appID);
        map.put(Key.IMEI,getImeiOrUid());
        map.put(Key.APP_VERSION, ChannelManager.getInstance().getApkVersion());
        map.put(Key.ACCOUNT_ID, UserInfo.getInstance().getUid());
        map.put(Key.ROLE_ID,getValue(role,"rid"));
        map.put(Key.ROLE_NAME,getValue(role,"rn"));
        map.put(Key.SERVER_ID,getValue(role,"sid"));
        // Level and VIP level use keys rl and vl, as in roleUpdate.
        map.put(Key.LEVEL,getValue(role,"rl"));
        map.put(Key.VIP_LEVEL,getValue(role,"vl"));
        map.put(Key.DEVICE_NAME, ChannelManager.getInstance().getDeviceName());
        requestApi("enterServer",map);
    }

    /**
     * Same payload as enterServer but with logType "levelup" and no timer restart.
     */
    public void roleUpdate(HashMap<String, Object> role) {
        if (!isInit) return;
        BnLog.d(TAG + "upload roleUpdate start");
        HashMap<String,Object> map = new HashMap<>();
        map.put(Key.LOG_TYPE,"levelup");
        map.put(Key.PLATFORM,"android");
        map.put(Key.CHANNEL,channelID);
        map.put(Key.SYSTEM_NAME,"android");
        map.put(Key.APP_ID,appID);
        map.put(Key.IMEI,getImeiOrUid());
        map.put(Key.APP_VERSION, ChannelManager.getInstance().getApkVersion());
        map.put(Key.ACCOUNT_ID, UserInfo.getInstance().getUid());
        map.put(Key.ROLE_ID,getValue(role,"rid"));
        map.put(Key.ROLE_NAME,getValue(role,"rn"));
        map.put(Key.SERVER_ID,getValue(role,"sid"));
        map.put(Key.LEVEL,getValue(role,"rl"));
        map.put(Key.VIP_LEVEL,getValue(role,"vl"));
        map.put(Key.DEVICE_NAME, ChannelManager.getInstance().getDeviceName());
        requestApi("roleUpdate",map);
    }

    /**
     * Uses a different role map layout from the other methods: role_id, role_name, server_id,
     * amount, product_id and order ids.
     */
    public void buy(AdvertEntity entity, HashMap<String, Object> role) {
        if (!isInit) return;
        BnLog.d(TAG + "upload buy");
        // Only successful purchases are reported; a failed one just logs and returns.
        boolean isBuy = entity.buy.isSuccess;
        if (!isBuy) {
            BnLog.d(TAG + "upload buy Fial , buy Fial !");
            return;
        }
        HashMap<String,Object> map = new HashMap<>();
        map.put(Key.LOG_TYPE,"pay");
        map.put(Key.PLATFORM,"android");
        map.put(Key.CHANNEL,channelID);
        map.put(Key.SYSTEM_NAME,"android");
        map.put(Key.APP_ID,appID);
        map.put(Key.APP_VERSION, ChannelManager.getInstance().getApkVersion());
        map.put(Key.IMEI,getImeiOrUid());
        map.put(Key.ACCOUNT_ID, UserInfo.getInstance().getUid());
        map.put(Key.ROLE_ID,getValue(role,"role_id"));
        map.put(Key.ROLE_NAME,getValue(role,"role_name"));
        map.put(Key.SERVER_ID,getValue(role,"server_id"));
        // Truncates twice, e.g. "650" gives 650, then 6.5, then 6, and "1999.9" gives 1999, then
        // 19.99, then 19. An empty or non-numeric amount makes Double.valueOf throw
        // NumberFormatException out of buy, so no report is sent.
        String payMoney = getValue(role,"amount");
        // amount is in cents; reported as whole units
        int amount = Double.valueOf(Double.valueOf(payMoney).intValue() / 100.0).intValue();
        map.put(Key.PAY_MONEY,amount);
        map.put(Key.PRODICT_ID,getValue(role,"product_id"));
        // Prefers yh_order_id and falls back to cp_order_id; if both are missing the field is "".
        String yh_order_id = getValue(role,"yh_order_id");
        if (TextUtils.isEmpty(yh_order_id)) {
            yh_order_id = getValue(role,"cp_order_id");
        }
        map.put(Key.CH_ORDER_ID,yh_order_id);
        requestApi("buy",map);
    }

    /**
     * Keeps at most one pending task: any earlier runnable is removed before the new one is
     * posted.
     */
    public void timer() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            BnLog.d(TAG + "remove onlineTime runnable Restart");
        } else {
            BnLog.d(TAG + "start onlineTime Timer");
        }
        // A fresh runnable is posted once, 5*60*1000 = 300000 ms later. The repeat comes from
        // onlineTime calling timer again. The try/catch logs any Throwable from onlineTime so it
        // does not escape on the main thread.
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    onlineTime();
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        };
        // report online time every 5 minutes
        handler.postDelayed(runnable,5*60*1000);
    }

    /**
     * Returns the value's toString, e.g. Integer 42 gives "42" and Double 10.0 gives "10.0"; a
     * null map or missing key gives "".
     */
    public String getValue(HashMap<String, Object> map, String key) {
        try {
            if (map != null && map.containsKey(key)) {
                return map.get(key).toString();
            }
        } catch (Throwable e) {
            // null value: fall back to empty string
        }
        return "";
    }

    /**
     * Fire-and-forget: the type string is used only in log lines, and results are never passed
     * back to the caller.
     */
    public void requestApi(final String type, HashMap<String, Object> map) {
        OkHttpInfo info = new OkHttpInfo();
        // Timeout 20 and retry count 2 are handed to the network library, which applies them to
        // this request.
        info.setTime(20);
        info.setRetryNum(2);
        JSONObject jsonObject = new JSONObject();
        // A null map is sent as an empty object "{}".
        if (map != null) {
            jsonObject = new JSONObject(map);
        }
        HashMap<String,Object> strs = new HashMap<>();
        // The whole payload travels as one string parameter named "data", e.g.
        // data={"logType":"login","appId":...}.
        strs.put("data",jsonObject.toString());
        // Asynchronous GET; both callbacks only log, so failures are not queued or resent here.
        OkHttpClientInstance.getInstance().get(url, strs, info, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int code, Call call, Response response, Object data) {
                BnLog.d(TAG + "upload requestApi Success , Type : " + type);
            }

            @Override
            public void onFailure(int code, Call call, String msg) {
                BnLog.d(TAG + "upload requestApi Fail , Type : " + type + " , Msg : " + msg);
            }
        });
    }

    /**
     * Falls back to the value from UserInfo.getcUid when the IMEI from ChannelManager is empty.
     */
    public String getImeiOrUid() {
        String imei = ChannelManager.getInstance().getIMEI();
        if (TextUtils.isEmpty(imei)) {
            return UserInfo.getInstance().getcUid();
        }
        return imei;
    }

    /**
     * Read-and-mark check: true means this uid was already recorded, and false means it was not
     * recorded before but is now marked.
     */
    public boolean getActivationInfo(Context context, String uid) {
        try {
            // Flags live in the private "youyiSignUpInfo" preferences file, keyed by uid and
            // surviving app restarts.
            SharedPreferences sp = context.getSharedPreferences("youyiSignUpInfo", Context.MODE_PRIVATE);
            boolean isUpload = sp.getBoolean(uid,false);
            BnLog.i(TAG + "getActivationInfo , uid : " + uid + " , " + isUpload);
            if (isUpload) {
                return true;
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(uid,true);
            // apply writes asynchronously, but the in-memory preferences see the new flag at once,
            // so an immediate second call returns true.
            editor.apply();
        } catch (Throwable e) {
            // Any error is logged and falls through to false, so signUp still sends its report.
            BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * JSON field names shared by every payload; each event method puts a subset of these keys.
     */
    public class Key {
        public static final String LOG_TYPE = "logType";
        public static final String PLATFORM = "platform";
        public static final String CHANNEL = "channel";
        public static final String SYSTEM_NAME = "systemName";
        public static final String APP_ID = "appId";
        public static final String IMEI = "imei";
        public static final String MAC = "mac";
        public static final String APP_VERSION = "appVersion";
        public static final String ACCOUNT_ID = "accountId";
        public static final String DURATION = "duration";
        public static final String ROLE_ID = "roleId";
        public static final String ROLE_NAME = "roleName";
        public static final String SERVER_ID = "serverId";
        public static final String LEVEL = "level";
        public static final String VIP_LEVEL = "vipLevel";
        public static final String REGION = "region";
        public static final String PAY_TYPE = "payType";
        public static final String PRODICT_ID = "productId";
        public static final String ORDER_ID = "orderId";
        public static final String PAY_MONEY = "payMoney";
        public static final String CH_ORDER_ID = "chOrderId";
        public static final String CURRENCY = "currency";
        public static final String DEVICE_TYPE = "deviceType";
        public static final String LEVEL_TYPE = "levelType";
        public static final String START_LEVEL = "startLevel";
        public static final String END_LEVEL = "endLevel";
        public static final String DEVICE_NAME = "deviceName";
    }
}
