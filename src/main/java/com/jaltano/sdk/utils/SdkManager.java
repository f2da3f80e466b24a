/*
 * Holds one process-wide SdkInfo and fills it from manifest metadata, the asset config file and
 * several ad-SDK channel readers. create() is the startup path: it stores the application context
 * and starts logging, crash and other services. It then calls initData() to load ids and keys,
 * handleYSDK() to prefix the channel, and getADID() to fetch the advertising id on a background
 * thread. getJhChannel() picks the channel string from a fixed order of sources. isFx() and
 * isChannelBn() cache a 0/1 answer in SdkInfo, and getFirstTime() with saveFirstTime() share a
 * JSON record keyed by appId that tells whether this is the first launch.
 */
package com.jaltano.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.hume.readapk.HumeSDK;
import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.ui.StartProtocolFragment2;
import com.jaltano.sdk.BuildConfig;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.statistics.StatisticsSDK;
import com.jaltano.sdk.ui.widget.BuglyUtils;
import com.kwai.monitor.payload.TurboHelper;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.ProxyApplication;

public class SdkManager {
    /**
     * Static guard that makes handleYSDK() add its channel prefixes at most once per process;
     * without it, a second call would stack another prefix onto xmlChannel.
     */
    private static boolean isInit = false;
    /**
     * Built eagerly, so every caller of getInstance() shares this single SdkInfo.
     */
    private static SdkManager mSdkManager = new SdkManager();
    private SdkInfo mSdkInfo = null;
    /**
     * Stays empty until getFirstTime() runs; after that it is set to "true" or "false" once and
     * later calls leave it unchanged.
     */
    public String isFirstActivation = "";

    private SdkManager() {
        mSdkInfo = new SdkInfo();
    }

    public static SdkManager getInstance() {
        return mSdkManager;
    }

    /**
     * Must run before code that reads applicationContext, because getAppContext() and therefore
     * getJhChannel() depend on it. initData() runs before handleYSDK() so that the prefixes are
     * put in front of the channel read from its sources rather than in front of an unset value.
     */
    public static void create(Context context) {
        BnLog.d("SdkManager","create");
        BnSdkStateManager.getInstance().applicationContext = context;
        BnLog.init(context);
        BnBugCrashUtils.init(context);
        boolean showStartProtocol = SharePreUtils.getBoolean(StartProtocolFragment2.showStartProtocolKey);

        // When delayed OAID is configured and the protocol flag is not yet true, the OAID helper
        // and Bugly are not started here.
        if("true".equals(ManifestUtils.get("BN_SDK_DELAY_OAID")) && !showStartProtocol){
            BnLog.d("SdkManager","delay oaid, no init");
        } else {
            BnMiitHelper.getInstance().init(ProxyApplication.context);
            BuglyUtils.init(context);
        }
        MediaStoreManager.getInstance().init(context);
        // The order matters: handleYSDK() prepends to mSdkInfo.xmlChannel, which initData() fills.
        getInstance().initData();
        AdvertSDK.getInstance().create(context);
        getInstance().handleYSDK();
        getInstance().getADID(BnSdkStateManager.getInstance().applicationContext);
        FinishApplicationManager.getInstance().init(context, IBnSdk.getInstance());
        BnSdkStateManager.getInstance().lifeCycleName="application";
        StatisticsSDK.getInstance().init();
        // The user id stays empty when there is no channel login entity or its uid is empty; any
        // exception while reading it is logged, and the empty id is used.
        String userId="";
        try {
            if(BnSdkData.getInstance().getChannelLoginEntity() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())){
                userId = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
        StatisticsSDK.getInstance().startTime(userId);
        IBnSdk.getInstance().sdkOpen();
        UserInfoService.setContext(context);
        AliYunGameManager.getInstance().init(context);
        // On API 28 and above a WebView data directory cannot be shared between processes, so the
        // process name is used as the suffix to give each process its own directory.
        if (Build.VERSION.SDK_INT >= 28) {
            try{
                String processName = Application.getProcessName();
                BnLog.d("SdkManager","adapter webview from androidP and process " + processName);
                WebView.setDataDirectorySuffix(processName);
            }catch (Throwable t){
                BnLog.catchLog(t);
            }
        }
    }

    // 优先使用缓存的applicationContext
    public Context getAppContext() {
        // Returns null when applicationContext is unset and initContext is also null; in that case
        // the null dereference throws inside the try and is only logged, so callers must handle
        // null.
        Context ctx=null;
        try {
            ctx = BnSdkStateManager.getInstance().applicationContext;
            // 其次使用initContext的applicationContext
            if (ctx == null) {
                ctx = BnSdkStateManager.getInstance().initContext.getApplicationContext();
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
        return ctx;
    }

    public void initData() {
        BnLog.d("SdkManager", "init sdk manager");

        // An exception in this block skips the remaining assignments and is only logged, so later
        // fields such as paySign can stay unset.
        try {
            // 渠道id
            String  xmlChannel=getJhChannel();
            mSdkInfo.xmlChannel = xmlChannel;
            mSdkInfo.gameId = ManifestUtils.get("YH_GAME_ID");//获取游戏id
            mSdkInfo.channelId = ManifestUtils.get("YH_CHANNEL_ID");//获取渠道id
            // Fission games read BN_APPID and BN_PAYSIGN; other games read YH_APP_ID and
            // YH_PAY_SIGN, with YH_SIGN_KEY as the second choice.
            String sign_key = "";
            // 判断是否为裂变游戏
            if (isFx()) {
                mSdkInfo.appId = ManifestUtils.get("BN_APPID");
                sign_key = ManifestUtils.get("BN_PAYSIGN");
            } else {
                mSdkInfo.appId = ManifestUtils.get("YH_APP_ID");
                sign_key = ManifestUtils.get("YH_PAY_SIGN");
                // 支付key，先取新的，如果没有，再取旧的
                if (TextUtils.isEmpty(sign_key)) {
                    sign_key = ManifestUtils.get("YH_SIGN_KEY");
                }
            }
            mSdkInfo.paySign = sign_key;//支付签名key
        } catch (Throwable e) {
            BnLog.catchLog("SdkManager", "initData get manifest info error", e);
        }

        // Kept in its own try, so a failure in the block above does not skip these fields.
        try {
            mSdkInfo.appType = ManifestUtils.get("BN_APP_TYPE");
            mSdkInfo.specialGameType = ManifestUtils.get("BN_SPECIAL_GAME_TYPE");
            // The value comes from the manifest, then from the BuildConfig field SHOW_BN_INFO,
            // then from BuildConfig.SHOW_BN_INFO as a string; parseBoolean gives false for
            // anything except "true" in any letter case.
            mSdkInfo.isShowBnInfo = Boolean.parseBoolean(getOutsideValues(BnConstant.SHOW_BN_INFO, "SHOW_BN_INFO", String.valueOf(BuildConfig.SHOW_BN_INFO)));
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
    }

    /**
     * Each source is tried in turn, and the first non-empty value is returned. Only the ByteDance
     * branch adds a prefix: a HumeSDK channel "123" becomes "ttapk_123". Every ad-SDK branch has
     * its own try, so a missing class or a failing reader falls through to the next source. The
     * result can be empty when the final manifest lookup finds nothing.
     */
    public String getJhChannel() {
        String JH_Channel = "";
        //首先取阿里云渠道号
        JH_Channel = AliYunGameManager.getInstance().getChannel();
        if(!TextUtils.isEmpty(JH_Channel)){
            return JH_Channel;
        }
        //其次取字节跳动sdk内的渠道号
        try {
            BnLog.e("HumeSDK Channel id start get");
            //取TT渠道号
            if(new com.jaltano.bn.advert.AdvertSDK().getIsTouTiaoSdk()) {
                JH_Channel = HumeSDK.getChannel(SdkManager.getInstance().getAppContext());

                BnLog.e("HumeSDK Channel id: " + JH_Channel);

                if (!TextUtils.isEmpty(JH_Channel)) {
                    return "ttapk_" + JH_Channel;
                }
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }

        //如果没有,取广点通渠道号
        try {
            BnLog.e("VasdollySDK Channel id start get");
            if(AdvertSDK.getInstance().getIsGdtSdk(SdkManager.getInstance().getAppContext())) {
                JH_Channel = ChannelReaderUtil.getChannel(SdkManager.getInstance().getAppContext());

                BnLog.e("VasdollySDK Channel id: " + JH_Channel);

                if (!TextUtils.isEmpty(JH_Channel)) {
                    return JH_Channel;
                }
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }

        //如果没有,取快手渠道号
        try {
            BnLog.e("KsChannelSDK Channel id start get");
            if(AdvertSDK.getInstance().getIsKsSdk(SdkManager.getInstance().getAppContext())) {
                JH_Channel = TurboHelper.getChannel(SdkManager.getInstance().getAppContext());

                BnLog.e("KsChannelSDK Channel id: " + JH_Channel);

                if (!TextUtils.isEmpty(JH_Channel)) {
                    return JH_Channel;
                }
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }

        // 再从WalleData中取渠道号
        JH_Channel = BnFileUtils.getWalleData(SdkManager.getInstance().getAppContext(), "bn_channel");

        if(!TextUtils.isEmpty(JH_Channel)){
            return JH_Channel;
        }

        // 再从meta-inf文件中取渠道号
        JH_Channel = BnFileUtils.getMetaInfFile(SdkManager.getInstance().getAppContext(), "bn_channel.txt");

        if(!TextUtils.isEmpty(JH_Channel)){
            return JH_Channel;
        }

        // 最后从清单文件中取渠道号
        JH_Channel = ManifestUtils.get("JUNHAI Channel");

        return JH_Channel;
    }

    /**
     * True only when all five required fields are non-empty, so it is meaningful only after
     * initData() has run.
     */
    public boolean checkUpManifestData(){
        if (TextUtils.isEmpty(mSdkInfo.xmlChannel)
                || TextUtils.isEmpty(mSdkInfo.appId)
                || TextUtils.isEmpty(mSdkInfo.gameId)
                || TextUtils.isEmpty(mSdkInfo.paySign)
                || TextUtils.isEmpty(mSdkInfo.channelId)) {
            return false;
        }
        return true;
    }

    // 判断是不是裂变游戏，结果缓存在mSdkInfo.isFx中（0：否，1：是）
    public boolean isFx() {
        // A stored 0 or 1 short-circuits; any other value means the answer is not yet known and
        // starts the lookup below.
        if (mSdkInfo.isFx == 0) {
            return false;
        } else if (mSdkInfo.isFx == 1) {
            return true;
        }
        boolean ret = false;
        // A game counts as fission only when the asset config has IS_FX_GAME "true" and the
        // YH_Common class can be loaded.
        try {
            //只判断assets目录下的yh_sdk_config.json配置是否裂变游戏
            if ("true".equals(JsonUtils.getJsonDataValue(AssetsUtils.getFile(BnSdkStateManager.getInstance().initContext == null ? ProxyApplication.context : BnSdkStateManager.getInstance().initContext, "yhsdk/config/yh_sdk_config.json"), "IS_FX_GAME"))) {
                try {
                    Class.forName("prj.iyinghun.platform.sdk.manager.YH_Common");
                    ret = true;
                }catch (Throwable t){
                    BnLog.catchLog(t);
                    ret = false;
                }
            }
            mSdkInfo.isFx = (ret) ? 1 : 0;
        } catch (Throwable t) {
            BnLog.catchLog(t);
            try {
                Class.forName("prj.iyinghun.platform.sdk.manager.YH_Common");
                mSdkInfo.isFx = 1;
                ret = true;
            }catch (Throwable t2){
                BnLog.catchLog(t2);
            }
        }
        BnLog.d("SdkManager", "the SDK is FX ? " + ret);
        return ret;
    }

    // 判断是否bn渠道，结果缓存在mSdkInfo.isChannelBn中（0：否，1：是）
    public boolean isChannelBn() {
        if (mSdkInfo.isChannelBn == 0) {
            return false;
        } else if (mSdkInfo.isChannelBn == 1) {
            return true;
        }
        // Mirrors isFx() with IS_FX_GAME "false". If reading the config throws, nothing is cached
        // and false is returned, so later calls try again.
        boolean ret = false;
        try {
            //只判断assets目录下的yh_sdk_config.json配置的IS_FX_GAME
            if ("false".equals(JsonUtils.getJsonDataValue(AssetsUtils.getFile(BnSdkStateManager.getInstance().initContext == null ? ProxyApplication.context : BnSdkStateManager.getInstance().initContext, "yhsdk/config/yh_sdk_config.json"), "IS_FX_GAME"))) {
                try {
                    Class.forName("prj.iyinghun.platform.sdk.manager.YH_Common");
                    ret = true;
                }catch (Throwable t){
                    BnLog.catchLog(t);
                    ret = false;
                }
            }
            mSdkInfo.isChannelBn = (ret) ? 1 : 0;
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
        BnLog.d("SdkManager", "the SDK is isChannelBn ? " + ret);
        return ret;
    }

    /**
     * 按接入的广告SDK给渠道号加前缀：gdt_、uc_、ks_、bd_
     */
    public void handleYSDK() {
        // isInit is static, so a repeat call returns here before any prefix is added.
        if (isInit) {
            return;
        }
        isInit = true;
        try {
            Context appContext = SdkManager.getInstance().getAppContext();
            // This first stage runs only when IS_FX_GAME is "false" and YH_Common loads; in that
            // case a GDT channel whose old channel id is 17 gets gdt_.
            if ("false".equals(JsonUtils.getJsonDataValue(AssetsUtils.getFile(appContext, "yhsdk/config/yh_sdk_config.json"), "IS_FX_GAME"))) {
                try {
                    Class.forName("prj.iyinghun.platform.sdk.manager.YH_Common");
                    if (ChannelManager.getInstance().isGdtSdk(appContext)) {
                        //广点通接YSDK使用的渠道号是17
                        if (ChannelManager.getInstance().getOldChannelID().equals("17")) {
                            mSdkInfo.xmlChannel = "gdt_" + mSdkInfo.xmlChannel;
                            BnLog.d("SdkManager", "the SDK is 广点通 & YSDK , JH_Channel : " + mSdkInfo.xmlChannel);
                        }
                    }
                }catch (Throwable e){
                    BnLog.catchLog(e);
                }
            }
        }catch (Throwable t){
            BnLog.catchLog(t);
        }

        // Prefixes stack in call order. With GDT on a ysdk or bn channel, plus UC and KS, the
        // channel "abc" becomes "gdt_abc", then "uc_gdt_abc", then "ks_uc_gdt_abc".
        if(BnSdkStateManager.getInstance().getGdt()) {
            if ("ysdk".equals(com.jaltano.channel.sdk.ChannelManager.getInstance().getChannel()) || "bn".equals(com.jaltano.channel.sdk.ChannelManager.getInstance().getChannel())) {
                mSdkInfo.xmlChannel = "gdt_" + mSdkInfo.xmlChannel;
                BnLog.d("SdkManager", "2 the SDK is 广点通 & YSDK , JH_Channel : " + mSdkInfo.xmlChannel);
            }
        }
        if(BnSdkStateManager.getInstance().getUc()){
            mSdkInfo.xmlChannel = "uc_" + mSdkInfo.xmlChannel;
            BnLog.d("SdkManager", "setting channel id add uc");
        }

        if(BnSdkStateManager.getInstance().getKs()){
            mSdkInfo.xmlChannel = "ks_" + mSdkInfo.xmlChannel;
            BnLog.d("SdkManager", "setting channel id add ks");
        }
        if(BnSdkStateManager.getInstance().getBd()){
            mSdkInfo.xmlChannel = "bd_" + mSdkInfo.xmlChannel;
            BnLog.d("SdkManager", "setting channel id add bd(baidu)");
        }
    }

    /**
     * Reads the raw channel again through getJhChannel() instead of using mSdkInfo.xmlChannel,
     * then adds prefixes that depend on the report flags in the init data. When IS_FX_GAME is
     * anything other than "false", missing included, ks_, bd_, uc_, tt_ and gdt_ are prepended in
     * that order, so with only ks and gdt active "abc" becomes "gdt_ks_abc". tt_ is added when
     * tt_report is not "1". An exception, such as missing init data, is logged, and the channel is
     * returned with the prefixes added so far.
     */
    public String getJHChannelGdt(){
        String  xmlChannel=getJhChannel();
        //获取Context
        Context appContext=null;
        try {
            appContext=BnSdkStateManager.getInstance().initContext;
            if(appContext==null){
                appContext=ProxyApplication.context;
            }
            //只判断assets目录下的yh_sdk_config.json配置的IS_FX_GAME
            if (!"false".equals((JsonUtils.getJsonDataValue(AssetsUtils.getFile(appContext, "yhsdk/config/yh_sdk_config.json"), "IS_FX_GAME")))) {
                if(BnSdkStateManager.getInstance().getKs() && "1".equals(BnSdkData.getInstance().getInitData().ks_report)){
                    xmlChannel = "ks_" + xmlChannel;
                }
                if(BnSdkStateManager.getInstance().getBd() && "1".equals(BnSdkData.getInstance().getInitData().bd_report)){
                    xmlChannel = "bd_" + xmlChannel;
                }

                if(BnSdkStateManager.getInstance().getUc() && "1".equals(BnSdkData.getInstance().getInitData().uc_report)){
                    xmlChannel = "uc_" + xmlChannel;
                }

                if(BnSdkStateManager.getInstance().getTouTiao() && BnSdkStateManager.getInstance().isTouTiaoApi()&& !"1".equals(BnSdkData.getInstance().getInitData().tt_report)){
                    xmlChannel = "tt_" + xmlChannel;
                }
                if(BnSdkStateManager.getInstance().getGdt() && ("ysdk".equals(com.jaltano.channel.sdk.ChannelManager.getInstance().getChannel()) || "bn".equals(com.jaltano.channel.sdk.ChannelManager.getInstance().getChannel()))) {
                    if("1".equals(BnSdkData.getInstance().getInitData().gdt_report)){
                        xmlChannel = "gdt_" + xmlChannel;
                        BnLog.d("SdkManager", "2 the SDK is 广点通 & YSDK , JH_Channel : " + xmlChannel);
                    }
                }
                return xmlChannel;
            } else {
                // When IS_FX_GAME is "false" and YH_Common loads, gdt_ is added only for old
                // channel id 17 with GDT buy open. If the class is missing, the ks_, bd_, uc_ and
                // tt_ rules are applied instead, and gdt_ is not.
                try {
                    Class.forName("prj.iyinghun.platform.sdk.manager.YH_Common");
                    if (ChannelManager.getInstance().isGdtSdk(appContext)) {
                        //广点通接YSDK使用的渠道号是17
                        if (ChannelManager.getInstance().getOldChannelID().equals("17") && ChannelManager.getInstance().getIsOpenGdtBuy() == 1) {
                            xmlChannel = "gdt_" + xmlChannel;
                            BnLog.d("SdkManager", "the SDK is 广点通 & YSDK , JH_Channel : " + xmlChannel);
                        }
                    }
                }catch (Throwable t){
                    BnLog.catchLog(t);

                    if(BnSdkStateManager.getInstance().getKs() && "1".equals(BnSdkData.getInstance().getInitData().ks_report)){
                        xmlChannel = "ks_" + xmlChannel;
                    }

                    if(BnSdkStateManager.getInstance().getBd() && "1".equals(BnSdkData.getInstance().getInitData().bd_report)){
                        xmlChannel = "bd_" + xmlChannel;
                    }

                    if(BnSdkStateManager.getInstance().getUc() && "1".equals(BnSdkData.getInstance().getInitData().uc_report)){
                        xmlChannel = "uc_" + xmlChannel;
                    }

                    if(BnSdkStateManager.getInstance().getTouTiao() && BnSdkStateManager.getInstance().isTouTiaoApi()&& !"1".equals(BnSdkData.getInstance().getInitData().tt_report)){
                        xmlChannel = "tt_" + xmlChannel;
                    }
                }
                return xmlChannel;
            }
        }catch (Throwable t){
            BnLog.catchLog(t);
        }
        return xmlChannel;
    }

    /**
     * Falls back to "1.0.0" when YH_VERSION is empty or the lookup throws.
     */
    public String getGameVersion() {
        String result = "1.0.0";
        try {
            result = ManifestUtils.get("YH_VERSION");
            if (TextUtils.isEmpty(result)) {
                result = "1.0.0";
            }
        } catch (Throwable e) {
            BnLog.catchLog("SdkManager", "get game version error", e);
        }
        return result;
    }

    /**
     * 先从manifest中按keyM取值，其次取BuildConfig中名为keyB的字段，都没有则返回默认值keyY
     */
    public String getOutsideValues(String keyM, String keyB, String keyY){
        // The default is returned early only when both keys are empty; when just one key is empty,
        // the other source is still tried.
        if(TextUtils.isEmpty(keyM) && TextUtils.isEmpty(keyB)){
            return keyY;
        }

        String result = "";
        try {
            result = ManifestUtils.get(keyM);
            if(!TextUtils.isEmpty(result)){
                return result;
            }
        }catch (Throwable t){
            BnLog.catchLog(t);
        }

        try {
            // Reads the static BuildConfig field by name. A missing field or a value that is not a
            // String throws, is logged, and leads to the default.
            Field field = Class.forName("com.jaltano.sdk.BuildConfig").getField(keyB);
            String fieldInfo = (String)field.get(result);
            if(!TextUtils.isEmpty(fieldInfo)){
                return fieldInfo;
            }
        }catch (Throwable t){
            BnLog.catchLog(t);
        }
        return keyY;
    }

    /** 设置屏幕方向
     * @param orientation 屏幕方向，只接受6、7、4，其他值按6处理 */
    public void setOrientation(int orientation){
        if(orientation != SdkInfo.LANDSCAPE && orientation != SdkInfo.PORTRAIT && orientation != SdkInfo.SENSOR){
            mSdkInfo.orientation = SdkInfo.LANDSCAPE;
        } else {
            mSdkInfo.orientation = orientation;
        }
    }
    /**
     * The lookup runs on a separate thread and only once the protocol flag is true, so
     * advertisingId is filled in later; code that reads it right after create() may find it unset.
     */
    public void getADID(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (SharePreUtils.getBoolean(StartProtocolFragment2.showStartProtocolKey)){
                        AdvertisingIdClient.AdInfo info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        mSdkInfo.advertisingId = info.getId();
                    }
                } catch (Throwable t) {
                    BnLog.catchLog(t);
                }
            }
        }).start();
    }

    /**
     * Returns the shared live object rather than a copy, so a change made by any caller is seen by
     * every reader.
     */
    public SdkInfo getSdkInfo(){
        return mSdkInfo;
    }

    /**
     *
     * @param FILE_NAME  名字
     * @return  返回文件的内容
     */
    public String readAssetsTxt(Context context,String FILE_NAME){
        // Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; an
        // IOException gives an empty string.
        try {
            InputStream is = context.getAssets().open(FILE_NAME);
            //获取文件的字节数
            int lenght = is.available();
            //创建byte数组
            byte[] buffer = new byte[lenght];
            //将文件中的数据写到字节数组中
            is.read(buffer);
            is.close();
            String text = new String(buffer,"utf-8");

            return text;
        } catch (IOException e) {
            BnLog.catchLog(e);
            return "";
        }
    }

    /**
     * true forces channel id "2"; false reloads YH_CHANNEL_ID from the manifest, which undoes an
     * earlier switch.
     */
    public void switchChannel(boolean isBnChannel){
        if(isBnChannel){
            mSdkInfo.channelId = "2";
        } else {
            mSdkInfo.channelId = ManifestUtils.get("YH_CHANNEL_ID");
        }
    }

    /**
     * The stored record has the form {appId: "{\"startGameTime\":...}"}, with the inner object
     * kept as a string. A saved time means this is not the first launch. Otherwise the current
     * time is saved and isFirstActivation becomes "true". Because isFirstActivation is written
     * only while empty, the verdict of the first call holds for the rest of the process.
     */
    public String getFirstTime() {
        String strFirstJson = "";
        try {
            strFirstJson = BnFileUtils.getJsonFormFileOrSP("firstTime", BnFileUtils.getSDCardPath("jaltano") + "/sdk", "firstTime");
            if (!TextUtils.isEmpty(strFirstJson)) {
                String appJson = new JSONObject(strFirstJson).optString(mSdkInfo.appId);
                if(!TextUtils.isEmpty(appJson)){
                    String savedFirstTime = new JSONObject(appJson).optString("startGameTime");
                    if (!TextUtils.isEmpty(savedFirstTime)) {
                        if (TextUtils.isEmpty(isFirstActivation)) {
                            isFirstActivation = "false";
                        }
                        return savedFirstTime;
                    }
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        String strFirstTime = TimeUtil.unixTimeString();
        // An empty result or this specific value is rejected: nothing is saved, and an empty
        // string is returned.
        if (TextUtils.isEmpty(strFirstTime) || "19970701".equals(strFirstTime)) {
            BnLog.d("SdkManager", "get first time error");
            return "";
        }
        saveFirstTime(strFirstJson,strFirstTime);
        if (TextUtils.isEmpty(isFirstActivation)) {
            isFirstActivation = "true";
        }
        return strFirstTime;
    }
    /**
     * Merges into the existing record, so entries for other appIds are kept, and an existing child
     * for this appId keeps its other keys while only startGameTime is replaced. The serialized
     * record is passed to BnFileUtils under the key firstTime.
     */
    private void saveFirstTime(String oldJson,String strFirstTime){
        try {
            String filePath = BnFileUtils.getSDCardPath("jaltano") + "/sdk";
            JSONObject jObj;
            JSONObject jObjChild;
            if (TextUtils.isEmpty(oldJson)) {
                jObj = new JSONObject();
                jObjChild = new JSONObject();
            } else {
                jObj = new JSONObject(oldJson);
                if (jObj.has(mSdkInfo.appId)) {
                    jObjChild = new JSONObject(jObj.optString(mSdkInfo.appId));
                } else {
                    jObjChild = new JSONObject();
                }
            }
            jObjChild.put("startGameTime", strFirstTime);
            jObj.put(mSdkInfo.appId, jObjChild.toString());
            BnFileUtils.saveJsonToFileAndSp("firstTime", filePath, "firstTime", jObj.toString());
        } catch (Throwable t) {
            BnLog.catchLog("SdkManager", "save first time error", t);
        }
    }
}
