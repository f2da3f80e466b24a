/*
 * Routes the host SDK's advertising and analytics callbacks to two attribution back ends, the
 * toutiao AppLogSDK and XiaoMiAdSDK, each gated by a flag read from the app manifest. create and
 * agreeProtocol read the toutiao flag, create also reads the toutiao API flag, and init reads the
 * XiaoMi flag. Every other callback only checks the cached fields, so those setup methods must run
 * first; until then the fields stay false and events are dropped. Purchases take an extra branch:
 * in toutiao API mode the client-side report is sent only when the server init data or the order
 * asks for it.
 */
package com.jaltano.bn.advert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltano.bn.advert.toutiao.AppLogSDK;
import com.jaltano.bn.advert.xiaomi.XiaoMiAdSDK;
import com.jaltano.bn.ui.StartProtocolFragment2;
import com.jaltano.sdk.advert.BnAdvertSDK;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SharePreUtils;

import java.util.HashMap;

public class AdvertSDK implements BnAdvertSDK {

    /**
     * Filled in by getIsTouTiaoSdk and getIsTouTiaoApi; the event methods read these cached values
     * without reading the manifest again.
     */
    private boolean IS_TOU_TIAO_SDK = false, IS_TOU_TIAO_API = false;
    private boolean IS_XIAO_MI_SDK = false;

    @Override
    public void create(Context context) {
        // Toutiao is initialised here with no activity, and only once the start protocol has been
        // accepted; otherwise agreeProtocol does it later. A second init is harmless because
        // AppLogSDK.init returns early once it has succeeded.
        if (getIsTouTiaoSdk()) {
            if (SharePreUtils.getBoolean(StartProtocolFragment2.showStartProtocolKey)) {
                AppLogSDK.getInstance().init(context, null);
            }
            // Called for its side effect of caching the API flag that buy checks.
            getIsTouTiaoApi();
        }
    }

    private void showLog(String msg) {
        BnLog.d("AdvertSDK", msg);
    }

    @Override
    public void init(Context context) {
        showLog("bn_advert init");
        // This is the only place the XiaoMi flag is read, so XiaoMi events stay off until init has
        // run.
        if (getIsXiaoMiSdk()) {
            XiaoMiAdSDK.getInstance().init(context);
        }
    }

    @Override
    public void agreeProtocol(Activity activity) {
        // Passing the activity as well makes AppLogSDK take its activity-based init path.
        if (getIsTouTiaoSdk()) {
            AppLogSDK.getInstance().init(activity, activity);
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void startGame(Context context) {
        if (IS_XIAO_MI_SDK) {
            XiaoMiAdSDK.getInstance().uploadOther("ACTIVE");
        }
    }

    @Override
    public void setUid(AdvertEntity entity) {
        showLog("bn_advert setUid");
        // entity.login is dereferenced with no null check, so callers must fill it before calling
        // setUid.
        if (IS_TOU_TIAO_SDK) {
            AppLogSDK.getInstance().setUserID(entity.login.uid);
        }
        if (IS_XIAO_MI_SDK) {
            XiaoMiAdSDK.getInstance().login("LOGIN", entity.login.uid, true);
        }
    }

    @Override
    public void loginStart(Activity activity) {
        showLog("bn_advert loginStart");
        if (IS_TOU_TIAO_SDK) {
            AppLogSDK.getInstance().stop(activity);
        }
    }

    @Override
    public void loginFinish(Activity activity, int loginType) {
        showLog("bn_advert loginFinish");
        // Toutiao login is reported on every login finish; loginType is not used.
        if (IS_TOU_TIAO_SDK) {
            AppLogSDK.getInstance().start(activity);
            AppLogSDK.getInstance().login(activity);
        }
    }

    @Override
    public void enterServer(HashMap<String, Object> args) {

    }

    @Override
    public void signUp(AdvertEntity entity) {
        showLog("bn_advert signUp");
        if (IS_TOU_TIAO_SDK) {
            // entity.register is read with no null check; the uid also marks the registration in
            // AppLogSDK's media_reg store.
            AppLogSDK.getInstance().signUp(entity.register.type, entity.register.uid, entity.register.isSuccess);
        }
        if (IS_XIAO_MI_SDK) {
            XiaoMiAdSDK.getInstance().login("REGISTER", entity.register.uid, entity.register.isSuccess);
        }
    }

    @Override
    public void logout() {
        if (IS_XIAO_MI_SDK) {
            // XiaoMi receives an empty uid for logout, always flagged as successful.
            XiaoMiAdSDK.getInstance().login("LOGOUT", "", true);
        }
    }

    @Override
    public void buyStart(Activity activity) {
        showLog("bn_advert buyStart");
        if (IS_TOU_TIAO_SDK) {
            AppLogSDK.getInstance().stop(activity);
        }
    }

    @Override
    public void buy(AdvertEntity entity,HashMap<String, String> args) {
        showLog("bn_advert buy");
        if (IS_TOU_TIAO_SDK) {
            // In API mode the client report goes out only when tt_report in the init data is "1"
            // or the order sets isSdkReport. Example: tt_report "0" with isSdkReport false only
            // logs the Api Report line.
            if (IS_TOU_TIAO_API) {
                showLog("AppLogSDK buy , isTouTiaoApi = true");
                if ("1".equals(BnSdkData.getInstance().getInitData().tt_report) || entity.buy.isSdkReport){

                    AppLogSDK.getInstance().buy(entity.buy.productName, entity.buy.productID, entity.buy.buyPlatform, entity.buy.isSuccess, entity.buy.amount,entity.buy.bn_order_id);

                }else {
                    showLog("AppLogSDK buy , Api Report");
                }
            } else {
                showLog("AppLogSDK buy , isTouTiaoApi = false");
                // Without API mode every purchase is handed to AppLogSDK, which itself drops
                // failed ones.
                AppLogSDK.getInstance().buy(entity.buy.productName, entity.buy.productID, entity.buy.buyPlatform, entity.buy.isSuccess, entity.buy.amount,entity.buy.bn_order_id);
            }
        }
        if (IS_XIAO_MI_SDK) {
            // XiaoMi receives every purchase, failed ones included, with the success flag
            // attached.
            XiaoMiAdSDK.getInstance().uploadBuy("PURCHASE", entity.buy.amount, entity.buy.isSuccess);
        }
    }

    @Override
    public void buyFinish(Activity activity) {
        showLog("bn_advert buyFinish");
        if (IS_TOU_TIAO_SDK) {
            AppLogSDK.getInstance().start(activity);
        }
    }

    @Override
    public void exitGame(Activity activity) {
        showLog("bn_advert exitgame");
        if (IS_TOU_TIAO_SDK) {
            AppLogSDK.getInstance().exitGame(activity);
        }
        if (IS_XIAO_MI_SDK) {
            XiaoMiAdSDK.getInstance().uploadOther("CLOSE");
        }
    }

    @Override
    public void openExitView(Activity activity, int type) {
        showLog("bn_advert openExitView " + type);
        if (IS_TOU_TIAO_SDK) {
            AppLogSDK.getInstance().openExitView(activity, type);
        }
    }

    @Override
    public void enterHome(Activity activity) {
        if (IS_XIAO_MI_SDK) {
            // Going home is reported to XiaoMi with the same CLOSE event that exitGame sends.
            XiaoMiAdSDK.getInstance().uploadOther("CLOSE");
        }
    }

    @Override
    public void createRole(HashMap<String, Object> args) {
        if (IS_XIAO_MI_SDK) {
            XiaoMiAdSDK.getInstance().uploadRole("ROLECREATE", args);
        }
        if (IS_TOU_TIAO_SDK) {
            AppLogSDK.getInstance().createRole(args);
        }
    }

    @Override
    public void updateRole(HashMap<String, Object> args) {
        if (IS_XIAO_MI_SDK) {
            XiaoMiAdSDK.getInstance().uploadRole("ROLEUPGRADE", args);
        }
        if (IS_TOU_TIAO_SDK) {
            // Level updates go through AppLogSDK.uploadRole, which takes the level from the rl key
            // of args.
            AppLogSDK.getInstance().uploadRole(args);
        }
    }

    @Override
    public void customEvent(String eventName, HashMap<String, Object> args) {
        if (IS_XIAO_MI_SDK) {
            XiaoMiAdSDK.getInstance().uploadOther(eventName, args);
        }
        if (IS_TOU_TIAO_SDK) {
            AppLogSDK.getInstance().customEvent(eventName, args);
        }
    }

    @Override
    public void adEvent(String position, String ad, String positionId, String eventId, String adType, String revenue) {

    }

    @Override
    public void onResume(Activity activity) {
        showLog("bn_advert onResume");
    }

    @Override
    public void onPause(Activity activity) {
        showLog("bn_advert onPause");
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    /**
     * Re-reads BN_IS_TOU_TIAO_SDK on every call: a missing or empty value means enabled, otherwise
     * Boolean.parseBoolean decides, so only a case-insensitive "true" enables it. If reading
     * throws, the field keeps its previous value. The result is also pushed to BnSdkStateManager.
     */
    public boolean getIsTouTiaoSdk() {
        try {
            String data = ManifestUtils.get("BN_IS_TOU_TIAO_SDK");
            if (TextUtils.isEmpty(data)) {
                IS_TOU_TIAO_SDK = true;
            } else {
                IS_TOU_TIAO_SDK = Boolean.parseBoolean(data);
            }
        } catch (Throwable tr) {
            BnLog.catchLog(tr);
        }
        showLog("bn_advert get show toutiao result:" + IS_TOU_TIAO_SDK);
        BnSdkStateManager.getInstance().setTouTiao(IS_TOU_TIAO_SDK);

        return IS_TOU_TIAO_SDK;
    }

    public boolean getIsTouTiaoApi() {
        // Unlike the other two flags this one is reset first and defaults to off, so a missing key
        // or a failed read both yield false.
        IS_TOU_TIAO_API = false;
        try {
            String data = ManifestUtils.get("BN_IS_TOU_TIAO_API");
            if (!TextUtils.isEmpty(data)) {
                IS_TOU_TIAO_API = Boolean.valueOf(data);
            }
        } catch (Throwable tr) {
            BnLog.catchLog(tr);
        }
        showLog("bn_advert get show toutiao_api result:" + IS_TOU_TIAO_API);
        BnSdkStateManager.getInstance().setTouTiaoApi(IS_TOU_TIAO_API);

        return IS_TOU_TIAO_API;
    }

    /**
     * Same rule as getIsTouTiaoSdk for the IS_XIAO_MI_SDK key, enabled when absent, but the result
     * is not passed to BnSdkStateManager.
     */
    public boolean getIsXiaoMiSdk() {
        try {
            String data = ManifestUtils.get("IS_XIAO_MI_SDK");
            if (TextUtils.isEmpty(data)) {
                IS_XIAO_MI_SDK = true;
            } else {
                IS_XIAO_MI_SDK = Boolean.valueOf(data);
            }
        } catch (Throwable tr) {
            BnLog.catchLog(tr);
        }
        showLog("bn_advert get show xiaomi result:" + IS_XIAO_MI_SDK);
        return IS_XIAO_MI_SDK;
    }

}
