/*
 * Holds the singleton state for one purchase: the caller's order map, the request parameters
 * derived from it, the last reported amount and the caller's result listener. buy refuses
 * overlapping purchases through BnSdkStateManager's buy state, builds the parameter map from order
 * fields plus app and device data, then shows one of two dialog fragments chosen by a manifest
 * value. The dialog reads the data back through getBuyParams and getOrders, and its result goes to
 * the listener before the global buy state returns to 0.
 */
package com.jaltano.sdk.bnbuy;

import android.app.Activity;
import android.os.Build;

import com.jaltano.sdk.bnbuy.model.BuyModel;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BnBuySDK {

    private HashMap<String, String> orders;
    private HashMap<String, Object> hashMap;
    /**
     * -1 means no amount has been reported; buy resets it and the native dialog sets it after a
     * successful server query.
     */
    private int mAmount = -1;
    private OnBuyResultListener onBuyResultListener;

    private BnBuySDK() {
    }

    private final static BnBuySDK bnBuySDK = new BnBuySDK();

    public static BnBuySDK getInstance() {
        return bnBuySDK;
    }

    public HashMap<String, String> getOrders() {
        return orders;
    }

    public HashMap<String, Object> getBuyParams() {
        return hashMap;
    }

    public int getmAmount() {
        return mAmount;
    }

    public void setmAmount(int mAmount) {
        this.mAmount = mAmount;
    }

    /**
     * 调用支付
     *
     * @param orders
     */
    public void buy(HashMap<String, String> orders, OnBuyResultListener onBuyResultListener) {
        // A global buy state of 1 means a dialog is still open. It returns to 0 in the dialog
        // result callbacks below, or when opening the dialog throws or fails.
        if (BnSdkStateManager.getInstance().getBuyState() == 1) {
            ToastUtils.show("正在支付中，请勿重复操作。");
            return;
        }
        this.onBuyResultListener = onBuyResultListener;
        BnSdkStateManager.getInstance().setBuyState(1);
        this.orders = orders;
        // Reset so an amount from an earlier purchase is not read as this one's.
        mAmount = -1;
        try {
            initData();
        } catch (RuntimeException e) {
            BnSdkStateManager.getInstance().setBuyState(0);
            throw e;
        }
    }

    private void initData() {
        hashMap = new HashMap<>();
        if (BnSdkData.getInstance().getChannelLoginEntity() != null) {
            hashMap.put("access_token", BnSdkData.getInstance().getChannelLoginEntity().token);
        }
        // JSONObject's map constructor wraps the order map, and optString returns an empty string
        // for absent keys, so missing fields become "" rather than null; the native dialog treats
        // an empty product or amount as a failure.
        JSONObject jsonObject = new JSONObject(orders);
        // The order's "amount" becomes "total_fee", which the native dialog parses as an integer
        // and divides by 100 for display.
        hashMap.put("total_fee", jsonObject.optString("amount"));
        hashMap.put("server_id", jsonObject.optString("server_id"));
        hashMap.put("cp_trade_no", jsonObject.optString("cp_order_id"));
        hashMap.put("product", jsonObject.optString("product_name"));
        hashMap.put("product_id", jsonObject.optString("product_id"));
        hashMap.put("exchange_rate", jsonObject.optString("rate"));
        hashMap.put("app_role_id", jsonObject.optString("role_id"));
        hashMap.put("app_role_name", jsonObject.optString("role_name"));
        hashMap.put("notify_url", jsonObject.optString("notify_url"));
        hashMap.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        hashMap.put("channel", SdkManager.getInstance().getJHChannelGdt());
        hashMap.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        hashMap.put("imei", DeviceInfoManager.getInstance().getIMEI());
        hashMap.put("os", DeviceInfoManager.getInstance().getOS());
        hashMap.put("os_version", Build.VERSION.RELEASE);
        hashMap.put("sdk_version", "3.5.4.2");
        hashMap.put("game_version", SdkManager.getInstance().getGameVersion());
        hashMap.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
        hashMap.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        hashMap.put("oaid", BnMiitHelper.getInstance().getOaid());
        hashMap.put("exist_ali", BuyModel.checkAliInstalled( BnSdkStateManager.getInstance().payContext));
        hashMap.put("yh",1);
        initView();
    }

    /**
     * 显示支付窗口。
     */
    private void initView() {

        // Any manifest value other than "true", ignoring case, including an absent one, selects
        // the older BnBuyDialogFragment.
        boolean newNativeBuy = false;
        try {
            String payPage = ManifestUtils.get("BN_CHANGE_PAY_PAGE");
            newNativeBuy = Boolean.parseBoolean(payPage);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        if(newNativeBuy) {
            BnBuyNativeDialogFragment bnBuyDialogFragment = BnBuyNativeDialogFragment.newInstance();
            // The listener runs first and the global state is cleared after it, so a new buy
            // started from inside finish still sees state 1 and is refused.
            bnBuyDialogFragment.setOnBuyDialogResult((resultCode, resultMessage) -> {
                onBuyResultListener.finish(resultCode, resultMessage);
                BnSdkStateManager.getInstance().setBuyState(0);
            });
            // payContext must be an Activity, or the cast throws a ClassCastException that buy's
            // catch handles by resetting the state.
            bnBuyDialogFragment.show(((Activity) BnSdkStateManager.getInstance().payContext).getFragmentManager(), "pay_dialog",
                    () -> BnSdkStateManager.getInstance().setBuyState(0));
        } else{
            BnBuyDialogFragment bnBuyDialogFragment = BnBuyDialogFragment.newInstance();
            if (!bnBuyDialogFragment.isAdded()) {
                bnBuyDialogFragment.setOnBuyDialogResult((resultCode, resultMessage) -> {
                    onBuyResultListener.finish(resultCode, resultMessage);
                    BnSdkStateManager.getInstance().setBuyState(0);
                });
                bnBuyDialogFragment.show(((Activity) BnSdkStateManager.getInstance().payContext).getFragmentManager(), "pay_dialog",
                        () -> BnSdkStateManager.getInstance().setBuyState(0));
            } else {
                BnBugCrashUtils.uploadPayEvent("支付-打开支付页面失败", "判断到dialog的isAdded方法为true");
            }
        }
    }


    /**
     * Receives the dialog's result code; the native dialog sends 32 or 40 on success, 33 on
     * failure and 34 on cancel.
     */
    public interface OnBuyResultListener {
        void finish(int resultCode, String resultMessage);
    }
}
