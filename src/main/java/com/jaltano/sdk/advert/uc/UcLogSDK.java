/*
 * UC event sink that logs under the tag UcLogSDK through one eagerly created shared instance.
 * After init, launch, sign-up, buy, role and custom events are logged. Before init, each of them
 * logs a failure and returns, except exitGame, which always logs. signUp and buy also need
 * isReported to be true, and a buy that gets logged then asks MediaOrderInfoModel to delete the
 * order by its id.
 */
package com.jaltano.sdk.advert.uc;

import android.app.Activity;
import android.content.Context;

import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.statistics.BnLog;

import java.util.HashMap;

/** UC广告数据回传
 * The UC attribution SDK is not part of this build: each event is written to the log, which is
 * where the SDK's report would go.
 */
public class UcLogSDK {
    private static final UcLogSDK instance = new UcLogSDK();
    /**
     * Every reporting method returns early while this is false.
     */
    private boolean isInit = false;

    public static UcLogSDK getInstance() {
        return instance;
    }

    private void showLog(final String msg) {
        BnLog.d("UcLogSDK", msg);
    }

    public void init(Context context) {
        isInit = true;
        showLog("UcLogSDK Init Success");
    }

    public void onLaunchApp() {
        if (!isInit) {
            showLog("onLaunchApp Fail , no init");
            return;
        }
        showLog("UcLogSDK onLaunchApp");
    }

    public void signUp(String uid, boolean isReported) {
        if (!isInit || !isReported) {
            showLog("signUp Fail , no init or not reported");
            return;
        }
        showLog("UcLogSDK signUp Success , uid : " + uid);
    }

    /**
     * Product is logged as name(id), e.g. amount 600, name Gem and id g1 give "amount : 600 ,
     * product : Gem(g1)".
     */
    public void buy(boolean isReported, int amount, String productName, String productID, String orderId) {
        if (!isInit || !isReported) {
            showLog("buy Fail , no init or not reported");
            return;
        }
        showLog("UcLogSDK buy Success , amount : " + amount + " , product : " + productName + "(" + productID + ")");
        // Reached only when both checks pass, so an unreported buy keeps its order.
        MediaOrderInfoModel.getInstance().delOrderInfo(orderId);
    }

    public void exitGame(Activity activity) {
        showLog("UcLogSDK exitGame");
    }

    /**
     * Takes no map, so unlike updateRole no role data reaches the log.
     */
    public void createRole() {
        if (!isInit) {
            showLog("createRole Fail , no init");
            return;
        }
        showLog("UcLogSDK createRole");
    }

    public void updateRole(HashMap<String, Object> eventMap) {
        if (!isInit) {
            showLog("updateRole Fail , no init");
            return;
        }
        showLog("UcLogSDK updateRole : " + eventMap);
    }

    public void customEvent(String eventName, HashMap<String, Object> eventMap) {
        if (!isInit) {
            showLog("customEvent Fail , no init");
            return;
        }
        showLog("UcLogSDK customEvent " + eventName + " : " + eventMap);
    }
}
