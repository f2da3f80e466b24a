/*
 * Kuaishou event sink that logs under the tag KsLogSDK through one shared instance. init must run
 * first: until then, startGame, onRegister, onPay and the role, server and custom events log a
 * failure line and return, while onResume and onPause log nothing. onRegister and onPay also need
 * isReported to be true, and an onPay that gets logged then asks MediaOrderInfoModel to delete
 * that order by its id.
 */
package com.jaltano.sdk.advert.ks;

import android.app.Activity;
import android.content.Context;

import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.statistics.BnLog;

import java.util.HashMap;

/** 快手广告数据回传
 * The Kuaishou attribution SDK is not part of this build: each event is written to the log, which
 * is where the SDK's report would go.
 */
public class KsLogSDK {
    /**
     * Created eagerly when the class loads, so getInstance always returns this one object and
     * every caller shares its isInit state.
     */
    private static final KsLogSDK instance = new KsLogSDK();
    /**
     * Every reporting method returns early while this is false.
     */
    private boolean isInit = false;

    public static KsLogSDK getInstance() {
        return instance;
    }

    private void showLog(final String msg) {
        BnLog.d("KsLogSDK", msg);
    }

    public void init(Context context) {
        isInit = true;
        showLog("KsLogSDK Init Success");
    }

    public void startGame(Context context) {
        if (!isInit) {
            showLog("startGame Fail , no init");
            return;
        }
        showLog("KsLogSDK onAppActive");
    }

    /**
     * With init done but isReported false, the same failure line is logged and the uid is not.
     */
    public void onRegister(String uid, boolean isReported) {
        if (!isInit || !isReported) {
            showLog("onRegister Fail , no init or not reported");
            return;
        }
        showLog("KsLogSDK onRegister Success , uid : " + uid);
    }

    public void onPay(boolean isReported, int amount, String orderId) {
        if (!isInit || !isReported) {
            showLog("onPay Fail , no init or not reported");
            return;
        }
        showLog("KsLogSDK onPay Success , amount : " + amount);
        // Reached only after both checks pass, so a skipped report does not delete the order.
        MediaOrderInfoModel.getInstance().delOrderInfo(orderId);
    }

    /**
     * Has no isInit check, so it logs even before init.
     */
    public void exitGame(Activity activity) {
        showLog("KsLogSDK exitGame");
    }

    public void onGameCreateRole(HashMap<String, Object> eventMap) {
        if (!isInit) {
            showLog("onGameCreateRole Fail , no init");
            return;
        }
        showLog("KsLogSDK onGameCreateRole : " + eventMap);
    }

    public void enterServer(HashMap<String, Object> eventMap) {
        if (!isInit) {
            showLog("enterServer Fail , no init");
            return;
        }
        showLog("KsLogSDK enterServer : " + eventMap);
    }

    public void onGameUpgradeRole(HashMap<String, Object> eventMap) {
        if (!isInit) {
            showLog("onGameUpgradeRole Fail , no init");
            return;
        }
        showLog("KsLogSDK onGameUpgradeRole : " + eventMap);
    }

    public void customEvent(String eventName, HashMap<String, Object> eventMap) {
        if (!isInit) {
            showLog("customEvent Fail , no init");
            return;
        }
        showLog("KsLogSDK customEvent " + eventName + " : " + eventMap);
    }

    /**
     * Before init this stays silent rather than logging a failure, as onPause does.
     */
    public void onResume(Activity activity) {
        if (isInit) {
            showLog("KsLogSDK onPageResume");
        }
    }

    public void onPause(Activity activity) {
        if (isInit) {
            showLog("KsLogSDK onPagePause");
        }
    }
}
