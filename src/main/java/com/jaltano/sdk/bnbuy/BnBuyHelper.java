/*
 * Classifies a payment link by the text before its first colon and passes it to one matching
 * callback method. Empty links or links without a colon go to error.
 */
package com.jaltano.sdk.bnbuy;

import android.text.TextUtils;

public class BnBuyHelper {

    public interface OnSwitchBuyCallBack {
        void error(String message);
        void onHttpCallBack(String url);
        void onWxCallBack(String url);
        void onBnCallBack(String[] urlArr);
        void onOtherCallBack(String url);
    }

    /**
     * 支付链接处理
     */
    public static void switchBuy(String url, OnSwitchBuyCallBack callBack) {
        if (callBack == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            callBack.error("不存在回调链接");
            return;
        }

        String[] splits = url.split(":");
        if (splits.length <= 1) {
            callBack.error("支付链接格式错误");
            return;
        }

        switch (splits[0]) {
            case "https":
            case "http":
                callBack.onHttpCallBack(url);
                break;
            case "weixin":
                callBack.onWxCallBack(url);
                break;
            case "f23ed13e":
                String[] split = url.split("://|/");
                if (split != null && split.length > 1) {
                    callBack.onBnCallBack(split);
                    break;
                }
            default:
                callBack.onOtherCallBack(url);
                break;
        }
    }


}
