/*
 * Fans each game and lifecycle event out to the per-media reporting SDKs whose manifest flags are
 * on, then forwards it to an optional channel implementation loaded by reflection. create must run
 * first: it stores the context that agreeProtocol and updateRole reuse, reads most flags, starts
 * the flagged SDKs and loads channelAdvert. init and agreeProtocol then start the rest. Later
 * calls such as signUp, buy and createRole only test the cached IS_* fields and do not re-read the
 * manifest. The flags are also pushed into BnSdkStateManager, and getMediaType and isBuyApi read
 * that state and the server init data.
 */
package com.jaltano.sdk.advert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltano.bn.ui.StartProtocolFragment2;
import com.jaltano.sdk.advert.baidu.BaiduLogSDK;
import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.advert.gdt.GdtLogSDK;
import com.jaltano.sdk.advert.ks.KsLogSDK;
import com.jaltano.sdk.advert.ry.RyLogSDK;
import com.jaltano.sdk.advert.uc.UcLogSDK;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.keyi.statistics.KeYiSDK;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class AdvertSDK implements BnAdvertSDK{

    /**
     * Eagerly built singleton, so every caller shares the same flags, context and channelAdvert.
     */
    private static final AdvertSDK advertSDK = new AdvertSDK();
    /**
     * Stays null when the reflective load in create fails or create was never called, which is why
     * every forwarding call checks it for null first.
     */
    private BnAdvertSDK channelAdvert;
    /**
     * All flags start false and change only in the matching getIsXxSdk method. IS_GDT_SDK is set
     * only from isGetAndroidID and agreeProtocol, never from create, so GDT events are skipped
     * until one of those has run.
     */
    private boolean IS_GDT_SDK = false;
    private boolean IS_UC_SDK = false;
    private boolean IS_KS_SDK = false;
    private boolean IS_BD_SDK = false;
    private boolean IS_KY_SDK = false;
    private boolean IS_RY_SDK = false;

    /**
     * Set by create and reused by agreeProtocol and updateRole, which take no Context of their
     * own.
     */
    private Context context;

    private AdvertSDK(){}

    public static AdvertSDK getInstance(){
        return advertSDK;
    }

    private void showLog(String msg){
        BnLog.d("AdvertSDK", msg);
    }

    public BnAdvertSDK getChannelAdvert(){
        return channelAdvert;
    }

    /**
     * Returns true only when neither the GDT nor the BD manifest flag is true. For example,
     * IS_GDT_SDK "false" and IS_BD_SDK missing gives true. As a side effect it refreshes both
     * cached flags and their BnSdkStateManager state.
     */
    public boolean isGetAndroidID(Context context){
        boolean isGdtSdk = getIsGdtSdk(context);
        boolean isBdSdk = getIsBdSdk(context);
        return !isGdtSdk && !isBdSdk;
    }

    @Override
    public void create(Context context) {
        showLog("create");
        this.context = context;
        // Each getIsXxSdk call re-reads the manifest, caches the flag and pushes it to
        // BnSdkStateManager before the matching SDK is started.
        if(getIsUcSdk(context)){
            UcLogSDK.getInstance().init(context);
        }
        // Called only to cache IS_KS_SDK and publish it. The KS SDK itself is started later, in
        // init.
        getIsKsSdk(context);
        if(getIsBdSdk(context)){
            BaiduLogSDK.getInstance().init(context);
        }
        if(getIsKySdk(context)){
            KeYiSDK.getInstance().init(context);
        }
        // RyLogSDK is always pre-initialised when flagged. Full init happens here only if the
        // start-protocol preference is already true. Otherwise it waits for agreeProtocol.
        if(getIsRySdk(context)){
            RyLogSDK.getInstance().preInit(context);
        }
        if(getIsRySdk(context) && SharePreUtils.getBoolean(StartProtocolFragment2.showStartProtocolKey)){
            RyLogSDK.getInstance().init(context);
        }

        try{
            // Loads the channel implementation through its no-argument constructor. Any Throwable,
            // including a missing class or a failed cast, is logged and leaves channelAdvert null,
            // so the helper SDKs above keep working without a channel.
            channelAdvert = (BnAdvertSDK)Class.forName("com.jaltano.bn.advert.AdvertSDK").getConstructor().newInstance();
            channelAdvert.create(context);
        }catch (Throwable e){
            showLog("reflex get channel advertSdk error: " + e.toString());
            BnLog.catchLog(e);
        }
    }

    @Override
    public void init(Context context) {
        showLog("advert init");
        // MediaOrderInfoModel is set up before any SDK or channel init, whether or not a media
        // flag is on.
        MediaOrderInfoModel.getInstance().init(context);
        if(getIsKsSdk(context)){
            KsLogSDK.getInstance().init(context);
        }

        // Launch is reported to the UC SDK here, after create has already initialised it.
        if(getIsUcSdk(context)){
            UcLogSDK.getInstance().onLaunchApp();
        }

        if(getIsKySdk(context)){
            KeYiSDK.getInstance().activation();
        }
        if(null != channelAdvert){
            channelAdvert.init(context);
        }
    }

    @Override
    public void agreeProtocol(Activity activity) {
        // Uses the field context from create rather than the activity, so calling this before
        // create passes null to the manifest lookups and to GdtLogSDK.init.
        if(getIsBdSdk(context)){
            BaiduLogSDK.getInstance().setProtocol(true);
        }
        if(getIsGdtSdk(context)){
            GdtLogSDK.getInstance().init(context);
        }
        if(getIsRySdk(context)){
            RyLogSDK.getInstance().init(context);
        }

        if(null != channelAdvert){
            channelAdvert.agreeProtocol(activity);
        }
    }

    @Override
    public void startGame(Context context) {
        showLog("advert startGame");
        if(getIsKsSdk(context)){
            KsLogSDK.getInstance().startGame(context);
        }
        if(null != channelAdvert){
            channelAdvert.startGame(context);
        }
    }

    @Override
    public void setUid(AdvertEntity bnData) {
        showLog("advert setUid");
        // Reads the cached flags only. RyLogSDK receives a uid only when both bnData and
        // bnData.login are non-null.
        if(IS_GDT_SDK){
            GdtLogSDK.getInstance().setUid(bnData);
        }
        if(IS_RY_SDK && null != bnData && null != bnData.login){
            RyLogSDK.getInstance().setUid(bnData.login.uid);
        }
        if(null != channelAdvert){
            channelAdvert.setUid(bnData);
        }
    }

    @Override
    public void loginStart(Activity activity) {
        showLog("advert loginStart");
        if(null != channelAdvert){
            channelAdvert.loginStart(activity);
        }
    }

    @Override
    public void loginFinish(Activity activity, int resultCode) {
        showLog("advert loginFinish");
        // A resultCode of 0 is treated as a successful login and is the only case reported to the
        // GDT, BD, KeYi and Ry SDKs. The channel receives every result code unchanged.
        if(resultCode == 0){
            if(IS_GDT_SDK){
                GdtLogSDK.getInstance().login();
            }
            if(IS_BD_SDK){
                BaiduLogSDK.getInstance().login();
            }
            if(IS_KY_SDK){
                KeYiSDK.getInstance().login();
            }
            if(IS_RY_SDK){
                RyLogSDK.getInstance().login();
            }
        }
        if(null != channelAdvert){
            channelAdvert.loginFinish(activity, resultCode);
        }
    }

    @Override
    public void signUp(AdvertEntity bnData) {
        showLog("advert signUp");
        if(IS_GDT_SDK){
            // A null bnData still produces a GDT sign-up call with isRepeat false, an empty uid
            // and isSuccess true, while the other SDKs skip null input. A non-null bnData must
            // carry a non-null register.
            if(null == bnData){
                GdtLogSDK.getInstance().signUp(false, "", true);
            }else{
                GdtLogSDK.getInstance().signUp(bnData.register.isRepeat, bnData.register.uid, bnData.register.isSuccess);
            }
        }
        if(IS_UC_SDK && null != bnData){
            UcLogSDK.getInstance().signUp(bnData.register.uid, bnData.register.isSuccess);
        }
        if(IS_KS_SDK && null != bnData){
            KsLogSDK.getInstance().onRegister(bnData.register.uid, bnData.register.isSuccess);
        }
        if(IS_BD_SDK && null != bnData){
            BaiduLogSDK.getInstance().signUp(bnData.register.uid, bnData.register.isSuccess);
        }
        // KeYi is told only about successful registrations, whereas the other SDKs get the
        // isSuccess value passed through.
        if(IS_KY_SDK && null != bnData && bnData.register.isSuccess){
            KeYiSDK.getInstance().signUp(bnData.register.uid);
        }
        if(IS_RY_SDK && null != bnData){
            RyLogSDK.getInstance().signUp(bnData.register.type, bnData.register.uid);
        }
        if(null != channelAdvert){
            channelAdvert.signUp(bnData);
        }
    }

    @Override
    public void logout() {
        showLog("advert logout");
        if(IS_RY_SDK){
            RyLogSDK.getInstance().logout();
        }
        if(null != channelAdvert){
            channelAdvert.logout();
        }
    }

    @Override
    public void buyStart(Activity activity) {
        showLog("advert buyStart");
        if(null != channelAdvert){
            channelAdvert.buyStart(activity);
        }
    }

    @Override
    public void buy(AdvertEntity bnData, HashMap<String, String> eventMap) {
        showLog("advert buy");
        if(IS_GDT_SDK){
            // Each media SDK reports the purchase itself when its report field in the init data is
            // "1" or bnData.buy.isSdkReport is true. Otherwise only a log line is written. For
            // example, gdt_report "0" and isSdkReport false only logs "GdtLogSDK buy , Api
            // Report". bnData and bnData.buy must be non-null whenever any of these four flags is
            // on.
            if("1".equals(BnSdkData.getInstance().getInitData().gdt_report) || bnData.buy.isSdkReport){
                GdtLogSDK.getInstance().buy(bnData.buy.isSuccess, bnData.buy.amount, bnData.buy.bn_order_id);
            }else{
                showLog("GdtLogSDK buy , Api Report");
            }
        }
        if(IS_UC_SDK){
            if("1".equals(BnSdkData.getInstance().getInitData().uc_report) || bnData.buy.isSdkReport){
                UcLogSDK.getInstance().buy(bnData.buy.isSuccess, bnData.buy.amount, bnData.buy.productName, bnData.buy.productID, bnData.buy.bn_order_id);
            }else{
                showLog("UcSDK buy , Api Report");
            }
        }
        if(IS_KS_SDK){
            if("1".equals(BnSdkData.getInstance().getInitData().ks_report) || bnData.buy.isSdkReport){
                KsLogSDK.getInstance().onPay(bnData.buy.isSuccess, bnData.buy.amount, bnData.buy.bn_order_id);
            }else{
                showLog("KsSDK buy , Api Report");
            }
        }
        if(IS_BD_SDK){
            if("1".equals(BnSdkData.getInstance().getInitData().bd_report) || bnData.buy.isSdkReport){
                BaiduLogSDK.getInstance().buy(bnData.buy.isSuccess, bnData.buy.amount, bnData.buy.bn_order_id);
            }else{
                showLog("BaiduSDK buy , Api Report");
            }
        }
        // KeYi receives every purchase with the event map, with no report-field check.
        if(IS_KY_SDK){
            KeYiSDK.getInstance().buy(bnData, eventMap);
        }
        if(null != channelAdvert){
            channelAdvert.buy(bnData, eventMap);
        }
    }

    @Override
    public void buyFinish(Activity activity) {
        showLog("advert buyFinish");
        if(null != channelAdvert){
            channelAdvert.buyFinish(activity);
        }
    }

    @Override
    public void exitGame(Activity activity) {
        showLog("advert exitgame");
        // Only the UC and KS SDKs take part in exit. Every other SDK hears nothing here.
        if(IS_UC_SDK){
            UcLogSDK.getInstance().exitGame(activity);
        }
        if(IS_KS_SDK){
            KsLogSDK.getInstance().exitGame(activity);
        }
        if(null != channelAdvert){
            channelAdvert.exitGame(activity);
        }
    }

    @Override
    public void openExitView(Activity activity, int level) {
        showLog("advert openExitView " + level);
        if(null != channelAdvert){
            channelAdvert.openExitView(activity, level);
        }
    }

    @Override
    public void enterHome(Activity activity) {
        showLog("advert enterHome");
        if(null != channelAdvert){
            channelAdvert.enterHome(activity);
        }
    }

    @Override
    public void createRole(HashMap<String, Object> eventMap) {
        showLog("advert createRole");
        if(IS_GDT_SDK){
            GdtLogSDK.getInstance().createRole(eventMap);
        }
        if(IS_UC_SDK){
            UcLogSDK.getInstance().createRole();
        }
        if(IS_KS_SDK){
            KsLogSDK.getInstance().onGameCreateRole(eventMap);
        }
        if(IS_BD_SDK){
            BaiduLogSDK.getInstance().createRole();
        }
        if(IS_KY_SDK){
            KeYiSDK.getInstance().createRole(eventMap);
        }
        if(null != channelAdvert){
            channelAdvert.createRole(eventMap);
        }
    }

    @Override
    public void enterServer(HashMap<String, Object> eventMap) {
        showLog("advert enterServer");
        // Only the KeYi and KS SDKs are notified about entering a server.
        if(IS_KY_SDK){
            KeYiSDK.getInstance().enterServer(eventMap);
        }
        if(IS_KS_SDK){
            KsLogSDK.getInstance().enterServer(eventMap);
        }
        if(null != channelAdvert){
            channelAdvert.enterServer(eventMap);
        }
    }

    @Override
    public void updateRole(HashMap<String, Object> eventMap) {
        showLog("advert updateRole");
        if(IS_GDT_SDK){
            GdtLogSDK.getInstance().updateRole(eventMap);
        }
        if(IS_UC_SDK){
            UcLogSDK.getInstance().updateRole(eventMap);
        }
        if(IS_KS_SDK){
            KsLogSDK.getInstance().onGameUpgradeRole(eventMap);
        }
        if(IS_BD_SDK){
            BaiduLogSDK.getInstance().updateRole(eventMap);
        }
        if(null != channelAdvert){
            channelAdvert.updateRole(eventMap);
        }

        // 解析等级，发送自定义事件
        try{
            // The role level is read from the "rl" key and defaults to "0" when absent. A numeric
            // value becomes its string form, so {"rl": 10} gives "10".
            String level = new JSONObject(eventMap).optString("rl", "0");
            // The level-event mapping applies to only one gameId. For every other game, updateRole
            // ends after the forwarding above.
            if("120000159".equals(SdkManager.getInstance().getSdkInfo().gameId)){
                // The asset must hold a "level_event" object whose keys are levels and whose
                // values are arrays. For example, {"level_event":{"10":["lv10"]}} with level "10"
                // sends customEvent("lv10", null) through the same fan-out as any custom event.
                String content = AssetsUtils.getFile(context, "bnsdk/config/event/custom_event.json");
                if(TextUtils.isEmpty(content)){
                    showLog("custom level_event config does not exist");
                    // The returns only end updateRole early, and all SDK and channel forwarding
                    // has already happened by this point.
                    return;
                }
                JSONObject object = new JSONObject(content);
                JSONObject levelObject = object.optJSONObject("level_event");
                // If "level_event" is absent, levelObject is null and this call throws. The catch
                // below logs that as a parsing exception instead of crashing.
                if(!levelObject.has(level)){
                    showLog("custom level_event level does not exist, level: " + level);
                    return;
                }
                String event = levelObject.optJSONArray(level).optString(0);
                customEvent(event, null);
            }
        }catch (Throwable e){
            BnLog.catchLog(e);
            showLog("custom level_event data parsing exception");
        }

    }

    @Override
    public void customEvent(String eventID, HashMap<String, Object> eventMap) {
        showLog("advert customEvent");
        // KeYi is not among the custom-event receivers, so a level event fired from updateRole
        // goes to the GDT, UC, KS, BD and Ry SDKs and then the channel.
        if(IS_GDT_SDK){
            GdtLogSDK.getInstance().customEvent(eventID, eventMap);
        }
        if(IS_UC_SDK){
            UcLogSDK.getInstance().customEvent(eventID, eventMap);
        }
        if(IS_KS_SDK){
            KsLogSDK.getInstance().customEvent(eventID, eventMap);
        }
        if(IS_BD_SDK){
            BaiduLogSDK.getInstance().customEvent(eventID, eventMap);
        }

        if(IS_RY_SDK){
            RyLogSDK.getInstance().customEvent(eventID, eventMap);
        }
        if(null != channelAdvert){
            channelAdvert.customEvent(eventID, eventMap);
        }
    }

    @Override
    public void adEvent(String eventID, String arg, String data1, String data2, String data3, String data4) {

    }

    @Override
    public void onCreate(Activity activity) {
        showLog("advert onCreate");
        // Ry gets onCreate and onNewIntent, GDT and KS get onResume, and KS gets onPause. onStart,
        // onStop and onDestroy go only to the channel.
        if(IS_RY_SDK){
            RyLogSDK.getInstance().onCreate(activity);
        }
        if(null != channelAdvert){
            channelAdvert.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        showLog("advert onStart");
        if(null != channelAdvert){
            channelAdvert.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        showLog("advert onResume");
        if(IS_GDT_SDK){
            GdtLogSDK.getInstance().onResume(activity);
        }

        if(IS_KS_SDK){
            KsLogSDK.getInstance().onResume(activity);
        }

        if(null != channelAdvert){
            channelAdvert.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        showLog("advert onPause");
        if(IS_KS_SDK){
            KsLogSDK.getInstance().onPause(activity);
        }
        if(null != channelAdvert){
            channelAdvert.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        showLog("advert onStop");
        if(null != channelAdvert){
            channelAdvert.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        showLog("advert onDestroy");
        if(null != channelAdvert){
            channelAdvert.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        showLog("advert onNewIntent");
        if(IS_RY_SDK){
            RyLogSDK.getInstance().onNewIntent(intent);
        }
        if(null != channelAdvert){
            channelAdvert.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        showLog("advert onRequestPermissionsResult");
        // Only the BD SDK receives permission results. channelAdvert is not called here.
        if(IS_BD_SDK){
            BaiduLogSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 获取是否展示游戏统计
     */
    public boolean getIsGdtSdk(Context context) {
        // The cached flag changes only when the manifest value is non-empty, and
        // Boolean.parseBoolean makes any text other than a case-insensitive "true" false. A
        // missing value or an exception leaves the previous value, false on first use. The result
        // is then published whatever happened.
        try {
            String isGdt = ManifestUtils.get(context, "IS_GDT_SDK");
            if (!TextUtils.isEmpty(isGdt)) {
                IS_GDT_SDK = Boolean.parseBoolean(isGdt);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        showLog("bn_advert get show gdt result:" + IS_GDT_SDK);
        BnSdkStateManager.getInstance().setGdt(IS_GDT_SDK);
        return IS_GDT_SDK;
    }

    /**
     * 获取是否展示uc
     */
    private boolean getIsUcSdk(Context context) {
        // Same rule as getIsGdtSdk: an empty or missing manifest value keeps the old flag, and
        // anything but "true" clears it.
        try{
            String isUC = ManifestUtils.get(context, "IS_UC_SDK");
            if (!TextUtils.isEmpty(isUC)) {
                IS_UC_SDK = Boolean.parseBoolean(isUC);
            }
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
        showLog("bn_advert get show UC result:" + IS_UC_SDK);
        BnSdkStateManager.getInstance().setUc(IS_UC_SDK);
        return IS_UC_SDK;
    }
    /**
     * 获取是否展示KS
     */
    public boolean getIsKsSdk(Context context) {
        try{
            String isKS = ManifestUtils.get(context, "IS_KS_SDK");
            if (!TextUtils.isEmpty(isKS)) {
                IS_KS_SDK = Boolean.parseBoolean(isKS);
            }
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
        showLog("bn_advert get show kS result:" + IS_KS_SDK);
        BnSdkStateManager.getInstance().setKs(IS_KS_SDK);
        return IS_KS_SDK;
    }

    /**
     * 获取是否展示baidu
     */
    private boolean getIsBdSdk(Context context) {
        try{
            String isBd = ManifestUtils.get(context, "IS_BD_SDK");
            if (!TextUtils.isEmpty(isBd)) {
                IS_BD_SDK = Boolean.parseBoolean(isBd);
            }
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
        showLog("bn_advert get show BaiDu result:" + IS_BD_SDK);
        BnSdkStateManager.getInstance().setBd(IS_BD_SDK);
        return IS_BD_SDK;
    }

    /**
     * 获取是否展示 keYi
     */
    private boolean getIsKySdk(Context context) {
        try{
            // The manifest key is IS_KE_YI_AS_SDK, not IS_KY_SDK, although the result is stored in
            // IS_KY_SDK.
            String IS_KE_YI_AS_SDK = ManifestUtils.get(context, "IS_KE_YI_AS_SDK");
            if (!TextUtils.isEmpty(IS_KE_YI_AS_SDK)) {
                IS_KY_SDK = Boolean.parseBoolean(IS_KE_YI_AS_SDK);
            }
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
        showLog("bn_advert get show KeYi result:" + IS_KY_SDK);
        BnSdkStateManager.getInstance().setKy(IS_KY_SDK);
        return IS_KY_SDK;
    }

    /**
     * 获取是否展示 RY
     */
    private boolean getIsRySdk(Context context) {
        try{
            // Reads manifest key IS_RY_SDK with the same keep-on-empty rule. create calls this
            // twice, and both calls read the same value.
            String IS_RY_AS_SDK = ManifestUtils.get(context, "IS_RY_SDK");
            if (!TextUtils.isEmpty(IS_RY_AS_SDK)) {
                IS_RY_SDK = Boolean.parseBoolean(IS_RY_AS_SDK);
            }
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
        showLog("bn_advert get show Ry result:" + IS_RY_SDK);
        BnSdkStateManager.getInstance().setRy(IS_RY_SDK);
        return IS_RY_SDK;
    }

    /**
     * Returns the first enabled media in the fixed priority order gdt, tt, ks, bd, uc, ry, or an
     * empty string when none is on. It reads BnSdkStateManager, so the values depend on the
     * getIsXxSdk calls made so far. The tt state is never set in this class.
     */
    public String getMediaType(){
        if (BnSdkStateManager.getInstance().getGdt()) return "gdt";
        if (BnSdkStateManager.getInstance().getTouTiao()) return "tt";
        if (BnSdkStateManager.getInstance().getKs()) return "ks";
        if (BnSdkStateManager.getInstance().getBd()) return "bd";
        if (BnSdkStateManager.getInstance().getUc()) return "uc";
        if (BnSdkStateManager.getInstance().getRy()) return "ry";
        return "";
    }

    /**
     * Returns true when that media's report field in the init data is anything other than "1",
     * including null. This is the same case in which buy only logs instead of calling the media
     * SDK. For example, "ks" with ks_report "0" gives true. An unknown type, or the empty string
     * from getMediaType, gives false. A null mediaType throws in the string switch.
     */
    public boolean isBuyApi(String mediaType){
        switch (mediaType){
            case "gdt":
                if(!"1".equals(BnSdkData.getInstance().getInitData().gdt_report)){
                    return true;
                }
                break;
            case "bd":
                if(!"1".equals(BnSdkData.getInstance().getInitData().bd_report)){
                    return true;
                }
                break;
            case "tt":
                if(!"1".equals(BnSdkData.getInstance().getInitData().tt_report)){
                    return true;
                }
                break;
            case "uc":
                if(!"1".equals(BnSdkData.getInstance().getInitData().uc_report)){
                    return true;
                }
                break;
            case "ks":
                if(!"1".equals(BnSdkData.getInstance().getInitData().ks_report)){
                    return true;
                }
                break;
            case "ry":
                if(!"1".equals(BnSdkData.getInstance().getInitData().ry_report)){
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
