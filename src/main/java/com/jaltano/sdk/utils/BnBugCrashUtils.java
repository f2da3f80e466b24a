/*
 * Starts the native crash library and sends error reports through it. init reads the app id from
 * the manifest, resolves a channel with getJhChannel, fills a CrashInitData and starts BnCrashLib.
 * Only when that start reports code 1 does it push device identifiers and upload the stored error
 * stacks. uploadEvent and its two wrappers send single error events, filling CrashInitData again
 * from the current SDK info rather than reusing what init set. Every public entry point except
 * getErrorStack catches Throwable, so a reporting failure is logged instead of reaching the
 * caller.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.jaltano.bn.advert.AdvertSDK;
import com.jaltano.nativecrashcatching.BnCrashLib;
import com.jaltano.nativecrashcatching.capi.CCallback;
import com.jaltano.nativecrashcatching.entity.CrashInitData;
import com.jaltano.sdk.entity.BnBaseEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.kwai.monitor.payload.TurboHelper;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;

public class BnBugCrashUtils {
    private static void showLog(String message) {
        BnLog.d("BnBugCrashUtils", message);
    }

    /**
     * 初始化
     */
    public static void init(final Context context) {
        try {
            showLog("init bn bug crash start");
            String appId;
            // The manifest key depends on the SDK mode: BN_APPID when isFx is true, otherwise
            // YH_APP_ID.
            if (SdkManager.getInstance().isFx()) {
                appId = ManifestUtils.get(context, "BN_APPID");
            } else {
                appId = ManifestUtils.get(context, "YH_APP_ID");
            }
            String ch = getJhChannel(context);
            CrashInitData.getInstance().setCh("");
            final String finalAppId = appId;
            CrashInitData crashInitData = CrashInitData.getInstance()
                    .setAppId(finalAppId)
                    .setBis("gnapp")
                    .setCh(ch)
                    .setSdkv("3.5.4.2")
                    .setDoMain(BnBaseEntity.SDK_TJ_DOMAIN_NAME);
            // The follow-up work runs inside the callback, only after BnCrashLib reports back and
            // only for code 1; any other code is just logged.
            BnCrashLib.getInstance().init(context, crashInitData, new CCallback() {
                @Override
                public void onFinished(int code, String info) {
                    showLog("init bn bug crash result " + code + " " + info);
                    if (code == 1) {
                        setDeviceInfo();
                        // Caught here so that a failing upload is logged inside onFinished instead
                        // of escaping from the callback.
                        try {
                            startCrash(finalAppId);
                        } catch (Throwable e) {
                            BnLog.catchLog(e);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("init bn bug crash error " + e.getMessage());
        }
    }

    /**
     * 设置设备信息
     */
    public static void setDeviceInfo() {
        // The Android ID and device UUID getters return an empty string until the start-protocol
        // flag is stored as true, so ids sent before then are blank; the only exception is the
        // cloud-game path of getDeviceUUID.
        try {
            BnCrashLib.getInstance().setAndid(DeviceInfoManager.getInstance().getAndroidID());
            BnCrashLib.getInstance().setDid(DeviceInfoManager.getInstance().getDeviceUUID());
            BnCrashLib.getInstance().setAdid(BnMiitHelper.getInstance().getOaid());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始上传
     */
    private static void startCrash(String appId) throws Exception {
        showLog("bn bug crash startUpload");

        //上报文件中的错误信息
        BnCrashLib.getInstance().doErrStackUpload(appId, new CCallback() {
            @Override
            public void onFinished(int i, String s) {
                showLog("bn bug crash " + i + " " + s);
            }
        });
    }

    /**
     * 上传错误日志
     */
    public static void uploadPayEvent(String cls, String msg) {
        // Payment errors use the event tag aiaperr, while the two-argument uploadEvent uses err.
        uploadEvent(cls, msg, "aiaperr");
    }

    public static void uploadEvent(String cls, String msg) {
        uploadEvent(cls, msg, "err");
    }

    /**
     * uid falls back to an empty string when there is no channel login entity or its uid is empty.
     * The channel comes from getSdkInfo().xmlChannel, not from getJhChannel.
     */
    public static void uploadEvent(String cls, String msg, String event) {
        try {
            showLog("uploadEvent start");
            String uid = BnSdkData.getInstance().getChannelLoginEntity() != null && !TextUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid()) ? BnSdkData.getInstance().getChannelLoginEntity().getUid() : "";
            CrashInitData data = CrashInitData.getInstance()
                    .setBis("gnapp")
                    .setAppId(SdkManager.getInstance().getSdkInfo().appId)
                    .setEvent(event)//事件标识
                    .setMsg(msg)
                    .setUid(uid)
                    .setSdkv("3.5.4.2")   //  SDK版本号
                    .setCls(cls)
                    .setCh(SdkManager.getInstance().getSdkInfo().xmlChannel)
                    .setDoMain(BnBaseEntity.SDK_TJ_DOMAIN_NAME);
            ProxyApplication context = ProxyApplication.context;
            BnCrashLib.getInstance().doErrUploadEvent(context, data, false, new CCallback() {
                @Override
                public void onFinished(int code, String info) {
                    showLog("bn event bug crash " + code + " " + info);
                }
            });
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("event bn bug crash error " + e.getMessage());
        }
    }

    /**
     * Keeps only the first 1024 characters of the trace, so a 3000-character trace comes back as
     * 1024 and shorter ones come back unchanged. A null throwable yields an empty string from
     * Log.getStackTraceString.
     */
    public static String getErrorStack(Throwable throwable) {
        String errInfo = Log.getStackTraceString(throwable);
        if (!TextUtils.isEmpty(errInfo) && errInfo.length() > 1024) {
            errInfo = errInfo.substring(0, 1024);
        }
        return errInfo;
    }

    /**
     * Tries the sources in a fixed order and returns the first non-empty one. First come the Hume
     * channel with a ttapk_ prefix (abc becomes ttapk_abc), then ChannelReaderUtil, then
     * TurboHelper, each tried only when its ad-SDK check passes. After those come the Walle value
     * bn_channel, the META-INF file bn_channel.txt, and finally the manifest value JUNHAI Channel.
     */
    public static String getJhChannel(Context context) {
        try {
            AdvertSDK dataSDK = new AdvertSDK();
            if (dataSDK.getIsTouTiaoSdk()) {
                String channel = HumeSDK.getChannel(SdkManager.getInstance().getAppContext());
                if (!TextUtils.isEmpty(channel)) {
                    return "ttapk_" + channel;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        // Each ad-SDK source sits in its own try, so a missing class or a failed lookup is logged
        // and the next source is tried.
        try {
            com.jaltano.sdk.advert.AdvertSDK dataSDK = com.jaltano.sdk.advert.AdvertSDK.getInstance();
            if (dataSDK.getIsGdtSdk(context)) {
                String channel = ChannelReaderUtil.getChannel(context);
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        try {
            com.jaltano.sdk.advert.AdvertSDK dataSDK = com.jaltano.sdk.advert.AdvertSDK.getInstance();
            if (dataSDK.getIsKsSdk(context)) {
                String channel = TurboHelper.getChannel(context);
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        // The last three sources are outside any try, so a failure here reaches the caller.
        String channel = BnFileUtils.getWalleData(context, "bn_channel");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = BnFileUtils.getMetaInfFile(context, "bn_channel.txt");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return ManifestUtils.get("JUNHAI Channel");
    }
}
