/*
 * Sends ad-attribution events to the GDTAction SDK through one shared instance. init reads
 * UserActionSetID and AppSecretKey from the config sources and sets isInit only when both are
 * present and GDTAction.init succeeds. Every reporting method checks that flag and only logs if it
 * is false, so init must run before any of them. Registration can be limited to once per install
 * through a flag in shared preferences. Exceptions from the SDK are caught and logged rather than
 * passed to callers.
 */
package com.jaltano.sdk.advert.gdt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

/** 广点通广告数据回传
 */
public class GdtLogSDK {
    /**
     * Created eagerly and shared by all callers, so one successful init turns reporting on
     * everywhere.
     */
    private static final GdtLogSDK instance = new GdtLogSDK();
    /**
     * Becomes true only after GDTAction.init returns without throwing and is never reset; every
     * reporting method returns early while it is false.
     */
    private boolean isInit = false;    //是否初始化

    public static GdtLogSDK getInstance() {
        return instance;
    }

    private void showLog(final String msg) {
        BnLog.d("GdtLogSDK", msg);
    }

    /**
     * 初始化广告SDK
     *
     * @param mContext application Context
     */
    public void init(final Context mContext) {
        try {
            String UserActionSetID = getConfig(mContext, "UserActionSetID");
            String AppSecretKey = getConfig(mContext, "AppSecretKey");
            // The secret is masked in the log: only an empty string or three asterisks is printed.
            showLog("GdtLogSDK UserActionSetID : " + UserActionSetID + " , AppSecretKey : " + (TextUtils.isEmpty(AppSecretKey) ? "" : "***"));
            final String channelId = SdkManager.getInstance().getSdkInfo().channelId;
            // Both keys must be non-empty; otherwise the method returns before GDTAction.init and
            // isInit stays false, so later reporting calls are skipped.
            if(TextUtils.isEmpty(UserActionSetID)
                    || TextUtils.isEmpty(AppSecretKey)) {
                showLog("GdtLogSDK Init error, user_action_set_id or app_secret_key is null");
                return;
            }
            GDTAction.init(mContext, UserActionSetID, AppSecretKey, channelId);
            // The flag is set before start, so if start throws, isInit stays true and the catch
            // only logs.
            isInit = true;
            GDTAction.start();
            showLog("GdtLogSDK Init Success");
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /** 设置用户的 uid
     * @param entity 广告数据实体
     */
    public void setUid(final AdvertEntity entity) {
        if(!isInit) {
            showLog("setUid Fail , no init");
            return;
        }
        try {
            // Each link is null-checked, so a missing entity or login, or an empty uid, logs a
            // failure instead of throwing.
            if (null != entity && null != entity.login && !TextUtils.isEmpty(entity.login.uid)) {
                GDTAction.setUserUniqueId(entity.login.uid);
                showLog("setUid Success");
            } else {
                showLog("setUid Fail , uid is null");
            }
        } catch (Throwable e) {
            showLog("setUid Fail , uid is null");
        }
    }

    /** 注册时发送数据
     * @param isRepeat 是否允许重复发送
     * @param key 是否允许重复发送的健
     * @param isReported 是否上传数据标志
     */
    public void signUp(boolean isRepeat, String key, boolean isReported) {
        if(!isInit) {
            showLog("signUp Fail , no init");
            return;
        }
        if(!isReported) {
            showLog("signUp Fail , Not reported");
            return;
        }
        try {
            // In repeat mode REGISTER is sent on every call. When a key is given, true is stored
            // under it in the media_reg preferences. The once-per-install check below is skipped.
            if(isRepeat) {
                GDTAction.logAction("REGISTER");
                showLog("GdtLogSDK SignUp Success , isRepeat : true");
                if(!TextUtils.isEmpty(key)) {
                    SharePreDataUtils shareHelper = new SharePreDataUtils("media_reg");
                    shareHelper.putBoolean(key, true);
                }
                return;
            }
            //判断是否为新用户
            if(getActivationInfo()) {
                showLog("GdtLogSDK SignUp Fail , No New User");
                return;
            }
            GDTAction.logAction("REGISTER");
            showLog("GdtLogSDK SignUp Success");
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 登陆成功时发送数据
     */
    public void login() {
        if (!isInit) {
            showLog("login Fail , no init");
            return;
        }
        try {
            showLog("GdtLogSDK login success");
            ActionUtils.onLogin("default", true);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /** 创建角色
     * @param obj 角色数据
     */
    public void createRole(final HashMap<String, Object> obj) {
        if(!isInit) {
            showLog("createRole Fail , no init");
            return;
        }
        String roleName = "";
        try {
            // A null map or a non-String value makes this throw; the catch leaves roleName empty,
            // and the event is still sent with it.
            if (obj.containsKey("rn")) {
                roleName = (String) obj.get("rn");
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        try {
            showLog("GdtLogSDK create role " + roleName);
            ActionUtils.onCreateRole(roleName);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /** 角色升级
     * @param obj 角色数据
     */
    public void updateRole(final HashMap<String, Object> obj) {
        if(!isInit) {
            showLog("updateRole Fail , no init");
            return;
        }
        int level = 0;
        try {
            if (obj.containsKey("rl")) {
                // Accepts any value whose text is an integer, e.g. Integer 12 or "12". A value
                // such as "12.5" throws, so level stays 0 and 0 is reported.
                level = Integer.parseInt(String.valueOf(obj.get("rl")));
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        try {
            showLog("GdtLogSDK level role " + level);
            ActionUtils.onUpdateLevel(level);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /** 创建订单之后，玩家下单
     * @param isReported   是否上传数据标志
     * @param value        价格
     * @param orderid      订单id
     */
    public void buy(boolean isReported, int value, String orderid) {
        if (!isInit) {
            showLog("buy Fail , no init");
            return;
        }
        if(!isReported) {
            showLog("GdtLogSDK buy Fail , Not reported");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("value", value);
            object.put("name", DeviceInfoManager.getInstance().getDeviceName());
            GDTAction.logAction("PURCHASE", object);
            showLog("GdtLogSDK buy Success");
            // The cached order is removed only after logAction returns; if building or sending the
            // event throws, the order info is kept.
            MediaOrderInfoModel.getInstance().delOrderInfo(orderid);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("GdtLogSDK buy Fail , " + e.getMessage());
        }
    }

    /** 自定义事件
     * @param eventName 事件名
     * @param obj       自定义数据
     */
    public void customEvent(final String eventName, final HashMap<String, Object> obj) {
        if(!isInit) {
            showLog("customEvent Fail , no init");
            return;
        }
        // 按key排序，值转为字符串
        JSONObject object = new JSONObject();
        if (obj != null && obj.size() > 0) {
            try {
                // TreeSet orders the keys alphabetically, and String.valueOf turns null values
                // into "null", e.g. {b=2, a=null} becomes {"a":"null","b":"2"}. A null key makes
                // the TreeSet throw, which leaves the object empty, and the event is still sent.
                Set<String> set = new TreeSet<>(obj.keySet());
                for (String mapKey : set) {
                    object.put(mapKey, String.valueOf(obj.get(mapKey)));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        try {
            GDTAction.logAction(eventName, object);
            showLog("customEvent success, eventName: " + eventName + ", eventValue: " + object.toString());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /** 进入游戏
     * @param activity 当前游戏Activity
     */
    public void onResume(Activity activity) {
        if (!isInit) {
            showLog("onResume Fail , no init");
            return;
        }
        try {
            GDTAction.logAction("START_APP");
            showLog("GdtLogSDK onResume START_APP Success");
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /** 判断是否为新用户
     * @return false 新用户，true 老用户
     */
    private boolean getActivationInfo() {
        // Reads and sets the isUploadSignUp flag in the gdtSignUpInfo preferences in one step: the
        // first call writes true and returns false, later calls return true. If the preferences
        // cannot be read it returns false, so the caller treats the user as new.
        try {
            SharedPreferences sharedPreferences = SdkManager.getInstance().getAppContext()
                    .getSharedPreferences("gdtSignUpInfo", Context.MODE_PRIVATE);
            boolean isUploadSignUp = sharedPreferences.getBoolean("isUploadSignUp", false);
            showLog("GdtLogSDK getActivationInfo , isUploadSignUp : " + isUploadSignUp);
            if (isUploadSignUp) {
                return true;
            } else {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isUploadSignUp", true);
                editor.apply();
                return false;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * Looks the key up in three sources in order: the bn_gdt channel data, then META-INF
     * gdt_sdk_config.json, then the assets file. The first non-empty value wins. The assets value
     * is returned even when empty, and with no source found the result is the empty string.
     */
    private String getConfig(Context ctx, String key) {
        String jsonStr = "";
        String channel_data = BnFileUtils.getWalleData(ctx, "bn_gdt");
        if(!TextUtils.isEmpty(channel_data)) {
            jsonStr = JsonUtils.getJsonDataValue(channel_data, key);
            if(!TextUtils.isEmpty(jsonStr)) {
                return jsonStr;
            }
        }
        //再去mate-inf获取
        String metaInfData = BnFileUtils.getMetaInfFile(SdkManager.getInstance().getAppContext(), "gdt_sdk_config.json");
        if(!TextUtils.isEmpty(metaInfData)) {
            jsonStr = JsonUtils.getJsonDataValue(metaInfData, key);
            if(!TextUtils.isEmpty(jsonStr)) {
                return jsonStr;
            }
        }
        String assetsData = AssetsUtils.getFile(ctx, "yhsdk/config/gdt_sdk_config.json");
        if(!TextUtils.isEmpty(assetsData)) {
            return JsonUtils.getJsonDataValue(assetsData, key);
        }
        return jsonStr;
    }

    //解析json
    private static String getJsonDataValue(String jsonData, final String key) {
        // Stays empty when the key is absent or the text does not parse as JSON; parse errors are
        // logged, not thrown.
        String retValue = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if(jsonObject.has(key)) {
                retValue = jsonObject.optString(key, "");
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return retValue;
    }
}
