/*
 * KeYi event sink that logs under the tag KeYiSDK through one shared instance. init must run
 * first, and until then each other method logs a failure and returns. Unlike the Kuaishou and UC
 * sinks, signUp has no reported flag, and buy decides from the AdvertEntity itself and deletes no
 * stored order.
 */
package com.jaltano.sdk.keyi.statistics;

import android.content.Context;

import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.statistics.BnLog;

import java.util.HashMap;

/** 可易数据回传
 * The KeYi attribution SDK is not part of this build: each event is written to the log, which is
 * where the SDK's report would go.
 */
public class KeYiSDK {
    private static final KeYiSDK instance = new KeYiSDK();
    /**
     * Every reporting method returns early while this is false.
     */
    private boolean isInit = false;

    public static KeYiSDK getInstance() {
        return instance;
    }

    private void showLog(final String msg) {
        BnLog.d("KeYiSDK", msg);
    }

    public void init(Context context) {
        isInit = true;
        showLog("KeYiSDK Init Success");
    }

    public void activation() {
        if (!isInit) {
            showLog("activation Fail , no init");
            return;
        }
        showLog("KeYiSDK activation");
    }

    public void login() {
        if (!isInit) {
            showLog("login Fail , no init");
            return;
        }
        showLog("KeYiSDK login");
    }

    public void signUp(String uid) {
        if (!isInit) {
            showLog("signUp Fail , no init");
            return;
        }
        showLog("KeYiSDK signUp , uid : " + uid);
    }

    public void buy(AdvertEntity entity, HashMap<String, String> eventMap) {
        if (!isInit) {
            showLog("buy Fail , no init");
            return;
        }
        // The checks short-circuit, so a null entity or a missing buy part is rejected before
        // isSuccess is read, and a failed purchase is never logged as a buy.
        if (entity == null || entity.buy == null || !entity.buy.isSuccess) {
            showLog("buy Fail , Not reported");
            return;
        }
        // Logs the amount and bn_order_id, e.g. amount 600 and order A1 give "amount : 600 , order
        // : A1".
        showLog("KeYiSDK buy , amount : " + entity.buy.amount + " , order : " + entity.buy.bn_order_id);
    }

    public void createRole(HashMap<String, Object> eventMap) {
        if (!isInit) {
            showLog("createRole Fail , no init");
            return;
        }
        showLog("KeYiSDK createRole : " + eventMap);
    }

    public void enterServer(HashMap<String, Object> eventMap) {
        if (!isInit) {
            showLog("enterServer Fail , no init");
            return;
        }
        showLog("KeYiSDK enterServer : " + eventMap);
    }
}
