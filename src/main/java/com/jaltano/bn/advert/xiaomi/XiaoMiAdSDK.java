/*
 * Reports game events (register or login, role creation or upgrade, purchases and free-form tagged
 * events) to the analytics tracker through one lazily created instance. init must run first: it
 * reads ConfigKey and SdkPackName, and every upload method returns early with a log line while
 * configKey is empty. Each upload takes the context stored in BnSdkStateManager.initContext and
 * builds a custom Action carrying the app package name and the event name. It then tracks that
 * Action under configKey, with sdkPackName and the IMEI id type. Any exception inside an upload is
 * caught and logged, so callers never see it.
 */
package com.jaltano.bn.advert.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;

import java.util.HashMap;
import java.util.TreeSet;

/**
 * 小米渠道统计
 */

public class XiaoMiAdSDK {

    //register:注册
    public static final String REGISTER = "REGISTER";
    //login:登陆
    public static final String LOGIN = "LOGIN";
    //role:角色创建
    public static final String ROLECREATE = "ROLECREATE";
    //role:角色升级
    public static final String ROLEUPGRADE = "ROLEUPGRADE";
    //pay:付费
    public static final String PURCHASE = "PURCHASE";
    //other 其他不在列表中的行为
    public static final String other = "other";
    //交易方式 : 支付宝
    public static final String alipay = "alipay";
    //交易方式 : 微信
    public static final String wechat = "wechat";
    //交易方式 : 银联
    public static final String mi_pay = "mi_pay";
    //交易方式 : 1. 货币：virtual
    public static final String virtual = "virtual";

    public static final String ACTIVE = "ACTIVE";
    public static final String LOGOUT = "LOGOUT";
    public static final String CLOSE = "CLOSE";


    /**
     * Created on the first getInstance call; its settings stay empty until init runs.
     */
    private static XiaoMiAdSDK instance;
    /**
     * Tracker key read by init; while it is empty or null, every upload method sends nothing.
     */
    private String configKey;
    /**
     * Passed as the first argument of every track call.
     */
    private String sdkPackName;

    public static XiaoMiAdSDK getInstance(){
        if(instance == null){
            synchronized (XiaoMiAdSDK.class){
                if(instance == null){
                    instance = new XiaoMiAdSDK();
                }
            }
        }
        return instance;
    }


    public void showLog(String log){
        BnLog.d("XiaoMiAdSDK",log);
    }

    /**
     * Both settings come from getConfig, so calling init again re-reads them from the same
     * sources.
     */
    public void init(Context context) {
        configKey = getConfig(context, "ConfigKey");
        sdkPackName = getConfig(context,"SdkPackName");
        showLog("init config "+configKey+"   "+sdkPackName);
    }


    /**
     * account_type is always "other", and isSuccess is sent as the text "true" or "false".
     */
    public void login(String model,String userName,boolean isSuccess){
        if(TextUtils.isEmpty(configKey)){
            showLog("login fail , configKey is null");
            return;
        }
        try{
            Context context = BnSdkStateManager.getInstance().initContext;
            showLog("upload login message: "+model+"  "+context.getApplicationInfo().packageName +"  "+isSuccess);
            Analytics analytics = Analytics.getInstance(context);
            Action action = Actions.newCustomAction()
                    .addParam("package_name",context.getApplicationInfo().packageName)
                    .addParam("event",model)
                    .addParam("account_type",other)
                    .addParam("is_success",""+isSuccess);
            analytics.getTracker(configKey).track(sdkPackName, action, LogEvent.IdType.TYPE_IMEI);

            //是否是注册统计
            if(REGISTER.equals(model) && !TextUtils.isEmpty(userName)){
                // Runs only after track returns, so a throwing track call leaves the media_reg
                // flag for this user name unset.
                SharePreDataUtils preDataUtils = new SharePreDataUtils("media_reg");
                preDataUtils.putBoolean(userName,true);

            }
            showLog("upload login success");
        }catch(Throwable e){
            BnLog.catchLog(e);
        }


    }

    //新增、升级
    public void uploadRole(String model,HashMap<String, Object> roleInfo){
        // Returns without sending when the map is null or empty, even though only its rl entry is
        // read.
        if(TextUtils.isEmpty(configKey) || roleInfo == null || roleInfo.size() <= 0){
            showLog("login fail , configKey is null or roleInfo is null");
            return;
        }
        try{
            Context context = BnSdkStateManager.getInstance().initContext;
            Analytics analytics = Analytics.getInstance(context);
            int level = 0;
            try {
                Object rl = roleInfo.get("rl");
                // A missing rl unboxes null and a non-Integer value fails the cast; both throw,
                // are logged, and leave level at 0, so a Long 5 is sent as level 0.
                level = (int)rl;
            }catch (Throwable e){
                BnLog.catchLog(e);
            }
            showLog("upload role message: "+model+"  "+context.getApplicationInfo().packageName +"  "+level);
            Action action = Actions.newCustomAction()
                    .addParam("package_name",context.getApplicationInfo().packageName)
                    .addParam("event",model)
                    .addParam("level",level);
            analytics.getTracker(configKey).track(sdkPackName, action, LogEvent.IdType.TYPE_IMEI);
            showLog("uploadRole success");
        }catch(Throwable e){
            BnLog.catchLog(e);
        }
    }

    //收入统计
    public void uploadBuy(String model,int price,boolean isSuccess){
        if(TextUtils.isEmpty(configKey)){
            showLog("login fail , configKey is null");
            return;
        }
        try{
            Context context = BnSdkStateManager.getInstance().initContext;

            showLog("upload buy message: "+model+"  "+context.getApplicationInfo().packageName +"  "+price+"   "+isSuccess);
            Analytics analytics = Analytics.getInstance(context);

            // currency_amout is price times 100 in int arithmetic, e.g. price 6 sends 600; prices
            // above 21474836 wrap around.
            Action action = Actions.newCustomAction()
                    .addParam("package_name",context.getApplicationInfo().packageName)
                    .addParam("event",model)
                    .addParam("pay_channel",other)
                    .addParam("currency_amout",price*100)
                    .addParam("is_success",""+isSuccess);

            analytics.getTracker(configKey).track(sdkPackName, action, LogEvent.IdType.TYPE_IMEI);
            showLog("uploadBuy success");
        }catch(Throwable e){
            BnLog.catchLog(e);
        }
    }

    public void uploadOther(String tag){
        // Sends only package_name and event.
        uploadOther(tag,null);
    }

    public void uploadOther(String tag,HashMap<String,Object> hashMap){
        if(TextUtils.isEmpty(configKey)){
            showLog("uploadOther "+tag+" fail , configKey is null");
            return;
        }
        try{
            Context context = BnSdkStateManager.getInstance().initContext;

            showLog("upload other message: "+tag+"  "+context.getApplicationInfo().packageName);
            Analytics analytics = Analytics.getInstance(context);

            Action action = Actions.newCustomAction()
                    .addParam("package_name",context.getApplicationInfo().packageName)
                    .addParam("event",tag);

            if(hashMap != null && hashMap.size() > 0){
                try{
                    // Extra keys are added in sorted order, each value as its String.valueOf text,
                    // so a null value becomes "null". A null key makes the TreeSet throw; that
                    // error is printed and the event is still tracked with the params added so
                    // far.
                    TreeSet<String> keys = new TreeSet<>(hashMap.keySet());

                    for (String key : keys){
                        action.addParam(key,String.valueOf(hashMap.get(key)));
                    }

                }catch (Throwable e){
                    e.printStackTrace();
                }
            }

            analytics.getTracker(configKey).track(sdkPackName, action, LogEvent.IdType.TYPE_IMEI);
            showLog("uploadOther success, tag : "+tag);
        }catch(Throwable e){
            BnLog.catchLog(e);
        }
    }


    /**
     * Returns the first non-empty value from three sources in turn: the bn_xm channel data, then
     * xiao_mi_config.json under META-INF, then the bundled assets file. The META-INF file is read
     * with the SdkManager app context, not the passed one. The assets lookup is returned as it is,
     * even if empty. With no assets file the last lookup result is returned, which is empty or
     * null.
     */
    private String getConfig(Context context, String key) {

        String walleData = BnFileUtils.getWalleData(context, "bn_xm");
        String value = "";
        if (!TextUtils.isEmpty(walleData)) {
            value = JsonUtils.getJsonDataValue(walleData, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        String metaFile = BnFileUtils.getMetaInfFile(SdkManager.getInstance().getAppContext(), "xiao_mi_config.json");
        if (!TextUtils.isEmpty(metaFile)) {
            value = JsonUtils.getJsonDataValue(metaFile, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }

        }

        String apkFile = AssetsUtils.getFile(context, "bnsdk/config/xiao_mi_config.json");
        if (!TextUtils.isEmpty(apkFile)) {
            return JsonUtils.getJsonDataValue(apkFile, key);
        }
        return value;
    }


}
