/*
 * Holds one shared instance whose apBuy wraps the Alipay SDK's PayTask to run a payment from an
 * order string.
 */
package com.jaltano.sdk.bnbuy;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 原生交易的调用方法
 */

public class NativeBuyModel {
    /**
     * 单例
     */
    private static final NativeBuyModel instance = new NativeBuyModel();

    public static NativeBuyModel getInstance() {
        return instance;
    }

    /**
     * 支付宝交易
     * @param activity
     * @param mpayinfo 支付参数
     * @return 返回结果
     */
    public Map<String, String> apBuy(Activity activity, String mpayinfo) {
        // A new PayTask is made on each call, and payV2's result map is returned unchanged.
        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(mpayinfo, true);
        return result;
    }
}
