/*
 * Forwards app events to the SolarEngine SDK through one shared instance. preInit and init both
 * read AppKey from the config. init also requests the OAID and starts the engine, and isInit
 * becomes true only when the initialization callback reports code 0. Account, registration, login,
 * logout and custom events return early until then. Deep-link handling in onCreate and onNewIntent
 * does not check the flag. Errors are caught and logged.
 */
package com.jaltano.sdk.advert.ry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.reyun.plugin.oaid.GetOaidManager;
import com.reyun.plugin.oaid.OaidInfo;
import com.reyun.plugin.oaid.OaidResultCallback;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

/** 热云广告数据回传
 */
public class RyLogSDK {
    private static final RyLogSDK instance = new RyLogSDK();
    /**
     * Set only inside the initialization callback when code is 0, so it stays false until the
     * engine reports success; calls made before that are dropped.
     */
    private boolean isInit = false;

    public static RyLogSDK getInstance() {
        return instance;
    }

    private void showLog(final String msg) {
        BnLog.d("RyLogSDK", msg);
    }

    /**
     * 预初始化广告SDK
     *
     * @param mContext application Context
     */
    public void preInit(final Context mContext) {
        showLog("preInit advert from reyun");
        // Unlike init, the key is passed on without an emptiness check.
        String appKey = getConfig(mContext, "AppKey");
        SolarEngineManager.getInstance().preInit(mContext, appKey);
    }

    /**
     * 初始化广告SDK
     *
     * @param mContext application Context
     */
    public void init(final Context mContext) {
        try {
            // Returns at once after a successful start, because the flag is set only by the
            // callback below.
            if(isInit) {
                return;
            }
            showLog("init advert from reyun");
            String appKey = getConfig(mContext, "AppKey");
            showLog("appKey : " + appKey);
            final String xmlChannel = SdkManager.getInstance().getSdkInfo().xmlChannel;
            if(TextUtils.isEmpty(appKey)) {
                showLog("init error, appKey is null");
                return;
            }
            // The engine is built with logging on and debug mode off.
            SolarEngineConfig config = new SolarEngineConfig.Builder()
                    .logEnabled()
                    .isDebugModel(false)
                    .build();
            SolarEngineManager.getInstance().setChannel(xmlChannel);
            // The OAID is requested separately. On success it is stored in BnMiitHelper; on
            // failure it is only logged. Neither outcome affects isInit.
            GetOaidManager.getInstance().doGetOaid(mContext, new OaidResultCallback() {
                @Override
                public final void doGetSuccess(OaidInfo oaidInfo) {
                    showLog("reyun oaid: " + oaidInfo.getOaid());
                    BnMiitHelper.getInstance().setOaid(oaidInfo.getOaid());
                }

                @Override
                public final void doGetFailed(String errorMsg) {
                    showLog("reyun getOaid fail, msg: " + errorMsg);
                }
            });
            //STEP_1 热云初始化
            SolarEngineManager.getInstance().initialize(mContext, appKey, config, new OnInitializationCallback() {
                @Override
                public final void onInitializationCompleted(int code) {
                    // Only code 0 counts as success; any other code is logged and leaves reporting
                    // disabled.
                    if (code == 0) {
                        isInit = true;
                        showLog("init success");
                    } else {
                        showLog("init fail, code: " + code);
                    }
                }
            });
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /** 设置用户的 uid
     * @param uid uid
     */
    public void setUid(String uid) {
        if(!isInit) {
            showLog("setUid fail , no init");
            return;
        }
        try {
            if (TextUtils.isEmpty(uid)) {
                showLog("setUid fail, uid is null");
                return;
            }
            // Binds later events to this account through the engine's login.
            SolarEngineManager.getInstance().login(uid);
            showLog("setUid success, " + uid);
        } catch (Throwable e) {
            showLog("setUid fail, uid is null");
        }
    }

    /** 注册时发送数据
     * @param registerType 注册方式
     * @param uid uid
     */
    public void signUp(String registerType, String uid) {
        if(!isInit) {
            showLog("signUp fail, no init");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            if(!TextUtils.isEmpty(uid)) {
                // The account is bound first so the register event is attributed to it. user_id is
                // added to the properties only when a uid is present; otherwise they stay empty.
                setUid(uid);
                object.put("user_id", uid);
            }
            // The event is always recorded with status success and the caller's registerType.
            SERegisterEventModel model = new SERegisterEventModel(registerType, "success", object);
            SolarEngineManager.getInstance().trackAppRegister(model);
            showLog("signUp success");
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("signUp fail, msg: " + e.getMessage());
        }
    }

    /**
     * 登陆成功时发送数据
     */
    public void login() {
        if (!isInit) {
            showLog("login fail , no init");
            return;
        }
        try {
            // The uid comes from the channel login data, not from a parameter. An empty uid just
            // skips the account binding, and the login event is still sent.
            String uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            if(!TextUtils.isEmpty(uid)) {
                setUid(uid);
            }
            // The login type is fixed to normal, with empty properties.
            SELoginEventModel loginEventModel = new SELoginEventModel("normal", "success", new JSONObject());
            SolarEngineManager.getInstance().trackAppLogin(loginEventModel);
            showLog("login success");
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("login fail, msg: " + e.getMessage());
        }
    }

    public void logout() {
        if(!isInit) {
            showLog("logout fail , no init");
            return;
        }
        try {
            SolarEngineManager.getInstance().logout();
            showLog("logout success");
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /** 自定义事件
     * @param eventName 事件名
     * @param obj       自定义数据
     */
    public void customEvent(final String eventName, final HashMap<String, Object> obj) {
        if(!isInit) {
            showLog("customEvent fail , no init");
            return;
        }
        // 按key排序，值转为字符串
        JSONObject object = new JSONObject();
        if (obj != null && obj.size() > 0) {
            try {
                // Keys are sorted and values stringified, as in the GDT version; a null key leaves
                // the object empty.
                Set<String> set = new TreeSet<>(obj.keySet());
                for (String mapKey : set) {
                    object.put(mapKey, String.valueOf(obj.get(mapKey)));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        try {
            // The sorted properties go in the third argument; the second is an empty JSONObject.
            SECustomEventModel customEventModel = new SECustomEventModel(eventName, new JSONObject(), object);
            SolarEngineManager.getInstance().track(customEventModel);
            showLog("customEvent success, eventName: " + eventName + ", eventValue: " + object);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public void onCreate(Activity activity) {
        showLog("onCreate start");
        // Runs without the isInit check, so a launch deep link is forwarded even before
        // initialization finishes.
        Uri deepLinkData = activity.getIntent().getData();
        if (deepLinkData != null) {
            showLog("onCreate success, data: " + deepLinkData);
            SolarEngineManager.getInstance().appDeeplinkOpenURI(deepLinkData);
        }
    }


    public void onNewIntent(Intent intent) {
        showLog("onNewIntent start");
        // Does the same forwarding for links delivered to an already running activity; intents
        // without data are ignored.
        Uri deepLinkData = intent.getData();
        if (deepLinkData != null) {
            showLog("onNewIntent success, data: " + deepLinkData);
            SolarEngineManager.getInstance().appDeeplinkOpenURI(deepLinkData);
        }
    }

    /**
     * Checks META-INF ry_sdk_config.json first, then assets bnsdk/config/ry_sdk_config.json. A
     * non-empty META-INF value wins, the assets value is returned even if empty, and with neither
     * file the result is the empty string.
     */
    private String getConfig(Context ctx, String key) {
        String jsonStr = "";
        //再去mate-inf获取
        String metaInfData = BnFileUtils.getMetaInfFile(SdkManager.getInstance().getAppContext(), "ry_sdk_config.json");
        if(!TextUtils.isEmpty(metaInfData)) {
            jsonStr = JsonUtils.getJsonDataValue(metaInfData, key);
            if(!TextUtils.isEmpty(jsonStr)) {
                return jsonStr;
            }
        }
        //配置文件放在/assets/bnsdk/config/ 目录
        String assetsData = AssetsUtils.getFile(ctx, "bnsdk/config/ry_sdk_config.json");
        if(!TextUtils.isEmpty(assetsData)) {
            return JsonUtils.getJsonDataValue(assetsData, key);
        }
        return jsonStr;
    }
}
