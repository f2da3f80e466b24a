/*
 * Wraps the BaiduAction conversion-tracking SDK in one shared instance that reports sign-up,
 * login, role, purchase and custom events. init reads the action-set ID and secret key from
 * channel data, a META-INF JSON file or an assets JSON file. It requires an app key from the
 * manifest, starts the SDK, and applies the privacy consent saved in preferences. setProtocol and
 * the event methods do nothing until init has succeeded, so init must run first. Successful
 * sign-ups record the user ID in preferences, and a reported purchase deletes its order from the
 * local order store.
 */
package com.jaltano.sdk.advert.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.jaltano.bn.ui.StartProtocolFragment2;
import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.jaltano.sdk.utils.SharePreUtils;

import java.util.HashMap;
import java.util.TreeSet;

import org.json.JSONObject;

public class BaiduLogSDK {
    /**
     * Created eagerly, so every caller shares this object and its isInit and context fields.
     */
    private static final BaiduLogSDK instance = new BaiduLogSDK();
    private boolean isInit = false;
    private Context context;

    public static BaiduLogSDK getInstance() {
        return instance;
    }

    private void showLog(String log) {
        BnLog.d("BaiduLogSDK", log);
    }


    public void init(Context context) {
        try {
            // Later calls return at once and ignore any new context or config; if an earlier call
            // failed before isInit was set, a later call tries again.
            if (isInit) {
                showLog("init end, initialized");
                return;
            }

            showLog("init start");

            this.context = context;

            String appKey = getAppKey(context);
            // 从百度获取的appId
            String userActionSetId = getConfig(context, "UserActionSetID");
            // 从百度获取的应用key
            String appSecretKey = getConfig(context, "AppSecretKey");

            showLog("UserActionSetID : " + userActionSetId + " , AppSecretKey : "
                    + (TextUtils.isEmpty(appSecretKey) ? appSecretKey : "******") + ", appkey_avscan : " + appKey);

            // All three values must be non-empty; the app key is only checked here and never
            // passed to the SDK, so a missing manifest entry alone blocks initialisation.
            if (TextUtils.isEmpty(userActionSetId) || TextUtils.isEmpty(appSecretKey) || TextUtils.isEmpty(appKey)) {
                showLog("init fail, user_action_set_id or app_secret_key or appkey_avscan is null");
                return;
            }

            // 打开百度SDK日志
            BaiduAction.setPrintLog(true);

            // 初始化前关闭剪贴板获取
            BaiduAction.enableClip(false);
            // Long.parseLong throws NumberFormatException for a non-numeric ID; the outer catch
            // logs it and isInit stays false.
            BaiduAction.init(context, Long.parseLong(userActionSetId), appSecretKey);
            // Set once the Baidu SDK is initialised: every reporting method and setProtocol check
            // this flag first.
            isInit = true;

            // Applies the consent saved by the start-protocol screen right after init, which is
            // why isInit is set before this call: setProtocol ignores calls while it is false.
            boolean showStartProtocol = SharePreUtils.getBoolean(StartProtocolFragment2.showStartProtocolKey);
            setProtocol(showStartProtocol);
            // 静默 60 s 上报
            BaiduAction.setActivateInterval(context, 60);

            showLog("init success");
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("init fail, msg : " + e.getMessage());
        }
    }

    /**
     * 设置是否同意隐私协议
     */
    public void setProtocol(boolean isOpen) {
        if (!isInit) {
            return;
        }
        showLog("setProtocol, isOpen: " + isOpen);
        // Consent maps to privacy status 1 and turns clipboard reading on; refusal maps to -1 and
        // keeps it off, the same state that init sets before starting the SDK.
        if (isOpen) {
            BaiduAction.setPrivacyStatus(1);
            // 同意后开启剪贴板
            BaiduAction.enableClip(true);
        } else {
            BaiduAction.setPrivacyStatus(-1);
            BaiduAction.enableClip(false);
        }

    }



    /** 将权限请求结果转交给百度SDK
     * @param requestCode      请求的权限 code
     * @param permissions      请求的权限数组
     * @param grantResults     请求的权限数组结果
     */

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        showLog("onRequestPermissionsResult start");

        // This call has no isInit check, so results reach the SDK even before init.
        BaiduAction.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }


    public void signUp(String user_id, boolean bound_platform) {
        if (!isInit) {
            showLog("request signUp fail, no init");
            return;
        }

        // A false bound_platform means nothing is reported and the user ID is not recorded either.
        if (!bound_platform) {
            showLog("signUp fail, Not reported");
            return;
        }

        try {
            // REGISTER (注册用户）
            BaiduAction.logAction("REGISTER");

            // Marks the user as registered in the media_reg preferences, keyed by user ID; an
            // empty ID is still reported but is not stored.
            if (!TextUtils.isEmpty(user_id)) {
                new SharePreDataUtils("media_reg").putBoolean(user_id, true);
            }

            showLog("signUp success");
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("signUp fail, msg : " + e.getMessage());
        }
    }

    public void login() {
        if (!isInit) {
            showLog("request login fail, no init");
            return;
        }

        try {
            // LOGIN (登录）
            BaiduAction.logAction("LOGIN");

            showLog("login success");
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("login fail, msg : " + e.getMessage());
        }
    }

    public void createRole() {
        if (!isInit) {
            showLog("request createRole fail, no init");
            return;
        }

        // The success message is logged before the SDK call, so it appears even if logAction then
        // throws.
        try {
            showLog("createRole success");

            // CREATE_ROLE (创建角色)
            BaiduAction.logAction("CREATE_ROLE");
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("createRole fail, " + e.getMessage());
        }
    }

    public void updateRole(HashMap<String, Object> data) {
        if (!isInit) {
            showLog("request updateRole fail, no init");
            return;
        }

        try {
            // The data map is not read; only a bare UPGRADE action is reported, and success is
            // logged before the call.
            showLog("updateRole success");

            // UPGRADE (用户等级提升）
            BaiduAction.logAction("UPGRADE");
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("updateRole Fail " + e.getMessage());
        }

    }

    public void buy(boolean bound_platform, int purchase_money, String bn_order_id) {
        if (!isInit) {
            showLog("request buy fail, no init");
            return;
        }

        if (!bound_platform) {
            showLog("buy fail , Not reported");
            return;
        }

        try {
            // Only the amount goes into the payload, as an int under purchase_money; bn_order_id
            // is used solely to remove the local order.
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("purchase_money", purchase_money);

            // PURCHASE (付费行为）
            BaiduAction.logAction("PURCHASE", jsonObject);

            showLog("buy success");

            // 付费后，删除订单
            MediaOrderInfoModel.getInstance().delOrderInfo(bn_order_id);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("buy fail, " + e.getMessage());
        }
    }

    public void customEvent(String eventName, HashMap<String, Object> eventValue) {
        if (!isInit) {
            showLog("customEvent fail, no init");
            return;
        }

        JSONObject jsonObject = new JSONObject();

        if (eventValue != null && eventValue.size() > 0) {
            try {
                // The TreeSet sorts the keys, so the payload lists them alphabetically: for
                // example, {b=2, a=1} becomes {"a":"1","b":"2"}. Every value is turned into a
                // string, and a null value becomes "null".
                TreeSet<String> keys = new TreeSet<>(eventValue.keySet());
                for (String key : keys) {
                    jsonObject.put(key, String.valueOf(eventValue.get(key)));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // When eventValue is null or empty, the event is sent with an empty JSON object.
        BaiduAction.logAction(eventName, jsonObject);

        showLog("customEvent success, eventName: " + eventName + ", eventValue: " + jsonObject.toString());
    }

    // ------------------------------------------------------------------------
    private String getConfig(Context context, String key) {
        // Checks three sources in order: channel data from getWalleData for bn_bd, then
        // bd_sdk_config.json in META-INF, then the same file under assets. The first non-empty
        // value wins.
        String value;
        String walleData = BnFileUtils.getWalleData(context, "bn_bd");
        if (!TextUtils.isEmpty(walleData)) {
            value = JsonUtils.getJsonDataValue(walleData, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } else {
            value = "";
        }

        // Reads through the app context from SdkManager rather than the context that was passed
        // in.
        String metaInfData = BnFileUtils.getMetaInfFile(SdkManager.getInstance().getAppContext(), "bd_sdk_config.json");
        if (!TextUtils.isEmpty(metaInfData)) {
            value = JsonUtils.getJsonDataValue(metaInfData, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        String assetsData = AssetsUtils.getFile(context, "bnsdk/config/bd_sdk_config.json");
        if (!TextUtils.isEmpty(assetsData)) {
            value = JsonUtils.getJsonDataValue(assetsData, key);
        }
        // If no source gives a non-empty value, returns the result of the last lookup that ran, or
        // "" when the channel data was empty and neither file had data.
        return value;
    }

    private String getAppKey(Context context) {
        String appkey_avscan = "";
        try {
            // Any failure reading the manifest entry leaves the empty string, which init then
            // treats as missing.
            appkey_avscan = ManifestUtils.get(context, "appkey_avscan");
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return appkey_avscan;
    }
}
