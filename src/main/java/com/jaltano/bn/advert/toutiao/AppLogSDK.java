/*
 * Wraps the ByteDance AppLog and BDConvert SDKs so the rest of the SDK can report registrations,
 * logins, purchases, role changes and custom events through one lazily created singleton. init
 * builds the AppLog configuration from values found by getConfig plus the SDK channel, and sets
 * isInit only after AppLog has started. The user id, registration, purchase, role and custom-event
 * methods log and return while isInit is false, whereas login and the ad helpers call the game
 * helpers directly. Failures inside report calls are caught and logged, several also uploaded
 * through BnBugCrashUtils, rather than thrown to the caller.
 */
package com.jaltano.bn.advert.toutiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.applog.game.WhalerGameHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

public class AppLogSDK {

    private static AppLogSDK instance = null;
    /**
     * Set only after a complete AppLog.init; it stays false when config is missing or init throws,
     * so a later init call can try again.
     */
    private boolean isInit = false;

    /**
     * Lazily creates the one shared instance; the class lock guards the first creation.
     */
    public static AppLogSDK getInstance() {
        if (instance == null) {
            synchronized (AppLogSDK.class) {
                if (instance == null) {
                    instance = new AppLogSDK();
                }
            }
        }
        return instance;
    }

    private void showLog(String msg) {
        BnLog.d("AppLogSDK", msg);
    }

    public void init(Context context, Activity activity) {
        // Prevents AppLog from being initialised twice, for example by both AdvertSDK.create and
        // agreeProtocol.
        if (isInit) {
            return;
        }
        showLog("init advert from toutiao");
        try {

            String APP_NAME = getConfig(context, "AppName");
            // The channel comes from the SDK info, not from getConfig.
            String CHANNEL = SdkManager.getInstance().getSdkInfo().xmlChannel;
            String APP_ID = getConfig(context, "AppID");
            int appId = 0;
            if (!TextUtils.isEmpty(APP_ID)) {
                // A non-numeric AppID throws NumberFormatException here; it is caught below and
                // reported as an init failure.
                appId = Integer.parseInt(APP_ID);
            }
            showLog("init toutiao data:appName:" + APP_NAME + "   channel:" + CHANNEL + "    appID" + appId);
            // All three values are required: an empty name or channel, or an AppID of 0 or less,
            // skips init without any error and leaves isInit false.
            if (!TextUtils.isEmpty(APP_NAME) && !TextUtils.isEmpty(CHANNEL) && appId > 0) {

                InitConfig config = new InitConfig(APP_ID, CHANNEL);
                config.setUriConfig(0);
                config.setAutoTrackEnabled(true);
                config.setImeiEnable(false);
                config.setAndroidIdEnabled(false);

                config.setMacEnable(false);
                config.setLogEnable(true);
                config.setEnablePlay(true);

                AppLog.setEncryptAndCompress(false);
                // The observer is set before AppLog.init and hands each loaded OAID to
                // BnMiitHelper.
                AppLog.setOaidObserver(new ApplogOaidImpl(this));

                // With an activity, both SDKs get the given context and AppLog also receives the
                // activity; without one, both use the application context.
                if (activity != null) {
                    BDConvert.getInstance().init(context, AppLog.getInstance());
                    AppLog.init(context, config, activity);
                    showLog("activity init toutiao success");
                } else {
                    BDConvert.getInstance().init(context.getApplicationContext(), AppLog.getInstance());
                    AppLog.init(context.getApplicationContext(), config);
                    showLog("application init toutiao success");
                }


                isInit = true;
            }


        } catch (Throwable tr) {
            BnBugCrashUtils.uploadEvent("头条-头条初始化失败", BnBugCrashUtils.getErrorStack(tr));
            showLog("init advert from toutiao error:" + tr.getMessage());
            BnLog.catchLog(tr);
        }
    }

    /**
     * Static nested class that keeps the AppLogSDK only to reach its log helper.
     */
    private static class ApplogOaidImpl implements IOaidObserver {
        AppLogSDK appLogSDK;

        public ApplogOaidImpl(AppLogSDK _appLogSDK) {
            appLogSDK = _appLogSDK;
        }

        @Override
        public final void onOaidLoaded(IOaidObserver.Oaid oaid) {
            appLogSDK.showLog("toutiao oaid: " + oaid.id);
            BnMiitHelper.getInstance().setOaid(oaid.id);
        }
    }


    public void setUserID(String uid) {
        if (!isInit) {
            showLog("setUserID fail , no init");
            return;
        }
        try {
            AppLog.setUserUniqueID(uid);
            showLog("setUserID , advert from toutiao, uid: " + uid);
        } catch (Throwable tr) {
            BnBugCrashUtils.uploadEvent("头条-头条设置Uid上报失败", BnBugCrashUtils.getErrorStack(tr));
            BnLog.catchLog(tr);
        }
    }

    public void signUp(String signUpType, String uid, boolean result) {
        if (!isInit) {
            showLog("signUp fail , no init");
            return;
        }
        try {
            GameReportHelper.onEventRegister(signUpType, result);

            if(!TextUtils.isEmpty(uid)){
                // Marks the uid as reported in the media_reg preference store whenever a uid is
                // given, whether or not the registration succeeded.
                SharePreDataUtils spd = new SharePreDataUtils("media_reg");
                spd.putBoolean(uid,true);
            }

            showLog("signUp advert from toutiao, the result type:" + signUpType + "   isSuccess:" + result);
        } catch (Throwable tr) {
            BnBugCrashUtils.uploadEvent("头条-头条注册上报失败", BnBugCrashUtils.getErrorStack(tr));
            BnLog.catchLog(tr);
        }
    }


    public void buy(String payMethod, String propName, String propID, boolean result, int propAmount,String order) {
        BnLog.d("AppLogSDK", "buy , advert from toutiao：" + payMethod + ", " + propName + ", " + propID + ", " + result + ", " + propAmount);
        if (!isInit) {
            BnLog.d("AppLogSDK", "buy fail , no init");
            return;
        }
        // Failed purchases are never sent, and their order record is left in place.
        if(!result){
            BnLog.d("AppLogSDK", "buy fail , no request");
            return;
        }

        // Integer division by 100 drops any remainder: 650 becomes 6 and 99 becomes 0.
        int amount = (int)(propAmount / 100);
        try {
            GameReportHelper.onEventPurchase("元宝", payMethod, propName, 1,
                    propID, "¥", result, amount);
            showLog("buy success , request success");
            // The pending order is deleted only after the report call returns, so an order whose
            // report throws stays in MediaOrderInfoModel.
            MediaOrderInfoModel.getInstance().delOrderInfo(order);
        } catch (Throwable tr) {
            BnBugCrashUtils.uploadEvent("头条-头条支付上报失败", BnBugCrashUtils.getErrorStack(tr));
            showLog("buy , advert from toutiao error: " + tr.getMessage());
            BnLog.catchLog(tr);
        }
    }

    //是否为今天且今天的支付次数大于两次
    private boolean getTodayPayTimes(String array) {
        // Empty input or JSON that fails to parse returns false. A stored record dated today with
        // times 3 gives true, while times 2, or any earlier date, gives false.
        Gson gs = new Gson();
        if (StringUtils.isEmpty(array)) {
            return false;
        }
        ToutiaoPayTimesEntity bean = null;
        try {
            bean = gs.fromJson(array, ToutiaoPayTimesEntity.class);
            showLog("buy , get native data : " + bean.year + "   " + bean.month + "   " + bean.day + "   " + bean.times);
        } catch (Throwable tr) {
            showLog("buy , get native data error: " + tr.getMessage());
            BnLog.catchLog(tr);
            return false;
        }
        return TimeUtil.isToday(bean.year, bean.month, bean.day) && bean.times > 2;
    }

    /**
     * Keeps a daily counter in the toutiao_pay_times preference: empty or unparseable input starts
     * from today with 0, a record from today is incremented (2 becomes 3), and a record from an
     * earlier day is replaced by today with 1. Calendar months start at 0, hence the +1.
     */
    private void setTodayPayTimes(String array) {
        Calendar calendar = Calendar.getInstance();
        ToutiaoPayTimesEntity bean = null;
        if (StringUtils.isEmpty(array)) {
            bean = new ToutiaoPayTimesEntity();
            bean.year = calendar.get(Calendar.YEAR);
            bean.month = calendar.get(Calendar.MONTH) + 1;
            bean.day = calendar.get(Calendar.DAY_OF_MONTH);
            bean.times = 0;
        } else {
            try {
                Gson gs = new Gson();
                bean = gs.fromJson(array, ToutiaoPayTimesEntity.class);
            } catch (Throwable tr) {
                BnLog.catchLog(tr);
                bean = new ToutiaoPayTimesEntity();
                bean.year = calendar.get(Calendar.YEAR);
                bean.month = calendar.get(Calendar.MONTH) + 1;
                bean.day = calendar.get(Calendar.DAY_OF_MONTH);
                bean.times = 0;
            }
        }

        if (TimeUtil.isToday(bean.year, bean.month, bean.day)) {
            bean.times++;
        } else {
            bean = new ToutiaoPayTimesEntity();
            bean.year = calendar.get(Calendar.YEAR);
            bean.month = calendar.get(Calendar.MONTH) + 1;
            bean.day = calendar.get(Calendar.DAY_OF_MONTH);
            bean.times = 1;
        }

        try {
            Gson gs = new GsonBuilder().serializeNulls().create();
            array = gs.toJson(bean);
            showLog("buy , save data to native : " + array);
            SharePreUtils.putString("toutiao_pay_times", array);
        } catch (Throwable tr) {
            // If serialisation fails the stored value is cleared, so the next read starts a fresh
            // count.
            SharePreUtils.putString("toutiao_pay_times", null);
            showLog("buy , save data to native  error: " + tr.getMessage());
            BnLog.catchLog(tr);
        }
    }


    public void start(Activity activity) {
    }

    public void stop(Activity activity) {
    }

    public void login(Activity activity) {
        // Reported as a normal, successful login without checking isInit.
        GameReportHelper.onEventLogin("normal", true);
        showLog("upload login");
    }

    public void createRole(HashMap<String, Object> args) {
        if (!isInit) {
            showLog("createRole fail , no init");
            return;
        }
        try {
            String uid = "";
            // A missing rid reports an empty role id; a non-String value throws
            // ClassCastException, which is caught, and nothing is sent.
            if (args != null && args.containsKey("rid")) {
                uid = (String) args.get("rid");
            }

            GameReportHelper.onEventCreateGameRole(uid);
            showLog("createRole");
        } catch (Throwable tr) {
            BnLog.catchLog(tr);
        }
    }

    public void uploadRole(HashMap<String, Object> args) {
        if (!isInit) {
            showLog("uploadRole fail, no init");
            return;
        }
        try {
            // -1 marks a missing level. The rl value is parsed from its string form, so Integer 12
            // and "12" both give 12, while a non-numeric value throws and is caught. A real level
            // of -1 is skipped as well.
            int level = -1;
            if (args != null && args.containsKey("rl")) {
                level = Integer.parseInt(String.valueOf(args.get("rl")));
            }
            if (level == -1) {
                showLog("uploadRole roleLevel is -1");
                return;
            }
            GameReportHelper.onEventUpdateLevel(level);
            showLog("uploadRole");
        } catch (Throwable tr) {
            BnLog.catchLog(tr);
        }
    }

    public void exitGame(Activity activity) {
    }

    public void openExitView(Activity activity, int type) {
    }

    public void adClick(String adType, String adId) {
        // The three ad helpers use fixed event names and do not check isInit.
        WhalerGameHelper.adButtonClick("gt_ad_button_click", adType, adId, null);
    }

    public void adShow(String adType, String adId) {
        WhalerGameHelper.adShow("gt_ad_show", adType, adId, null);
    }

    public void adShowEnd(String adType, String adId, String adResult) {
        WhalerGameHelper.adShowEnd("gt_ad_show_end", adType, adId, adResult, null);
    }

    public void customEvent(String name, HashMap<String, Object> args) {
        if (!isInit) {
            showLog("customEvent fail , no init");
            return;
        }

        JSONObject params = new JSONObject();
        if (args != null && args.size() > 0) {
            try {
                // Keys go through a TreeSet, so they are added in sorted order; values are stored
                // as strings, with null becoming "null". A null key makes the TreeSet throw, which
                // is caught and leaves params empty.
                Set<String> sets = new TreeSet<String>(args.keySet());
                for (String it : sets) {
                    params.put(it, String.valueOf(args.get(it)));
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }

        // The event is still sent when args were empty or copying them failed.
        AppLog.onEventV3(name, params);
        showLog("customEvent success , eventName: " + name + "eventValue: " + params.toString());
    }

    // 依次从walle渠道数据、META-INF、assets中读取配置
    private String getConfig(Context context, String key) {
        // Each source is tried only when the earlier one gave no non-empty value for the key; the
        // walle data under bn_tt and both files are parsed as JSON. The META-INF file is read
        // through the SDK's app context rather than the given one. The assets lookup result is
        // returned as it is, and an empty string comes back when no source has the key.
        String value = "";
        String walleChannelName = BnFileUtils.getWalleData(context, "bn_tt");

        if (!TextUtils.isEmpty(walleChannelName)) {
            value = JsonUtils.getJsonDataValue(walleChannelName, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        String js = BnFileUtils.getMetaInfFile(SdkManager.getInstance().getAppContext(),
                "app_log_config.json");
        if (!TextUtils.isEmpty(js)) {
            value = JsonUtils.getJsonDataValue(js, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        String json = AssetsUtils.getFile(context, "bnsdk/config/app_log_config.json");
        if (!TextUtils.isEmpty(json)) {
            return JsonUtils.getJsonDataValue(json, key);
        }
        return value;
    }

}
