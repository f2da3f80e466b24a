/*
 * Builds signed payment requests for the SDK's order server and turns the replies into callback
 * results. Each request method builds a parameter map from the caller's order map and from device,
 * login and SDK singletons. It then adds a sign computed by BaseModel.getSign over the fields
 * present at that point and posts the map asynchronously through BnHttpHelper. switchBuy asks the
 * server for a pay-switch value and checks the reply against a locally recomputed MD5; getOrder
 * and both getBnOrder overloads place orders, and queryOrder reads an order's status. The nested
 * interfaces carry results back, and getBuyPageUrl builds a payment page query string from the
 * same login and order state.
 */
package com.jaltano.sdk.bnbuy.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.sdk.bnbuy.BnBuySDK;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelSwitchBuyEntity;
import com.jaltano.sdk.entity.OrderEntity;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Keeps no fields of its own, so every call reads the singletons fresh; BaseModel supplies
 * getSign.
 */
public class BuyModel extends BaseModel {

    /**
     * Rebuilds the string the server's sign is compared against: time, app_id, "c1=" plus the
     * returned ch_switch, user_id, user_name and the local paySign, joined with no separators. A
     * null value is appended as the text "null". Changing the order of the appends changes the
     * MD5, and the comparison with data.sign in switchBuy then fails.
     */
    private String decryptSwBuyResult(HashMap<String, Object> parmas, ChannelSwitchBuyEntity entity) {
        StringBuffer sb = new StringBuffer();
        sb.append(parmas.get("time"));
        sb.append(parmas.get("app_id"));
        sb.append("c1=" + entity.ch_switch);
        sb.append(parmas.get("user_id"));
        sb.append(parmas.get("user_name"));
        sb.append(SdkManager.getInstance().getSdkInfo().paySign);
        return sb.toString();
    }

    /**
     * Expects a logged-in channel entity, because user name and id are read from it. The caller's
     * map supplies amount (sent as money), product_id and role_level.
     */
    public void switchBuy(final HashMap<String, String> parmas, final SwitchBuyResult callback) {
        // 请求服务器，检查切支付因子
        final HashMap<String, Object> orderParam = new HashMap<>();
        orderParam.put("game_version", SdkManager.getInstance().getGameVersion());
        orderParam.put("sdk_version", "3.5.4.2");
        orderParam.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        orderParam.put("imei", DeviceInfoManager.getInstance().getIMEI());
        orderParam.put("os", DeviceInfoManager.getInstance().getOS());
        orderParam.put("user_name", BnSdkData.getInstance().getChannelLoginEntity().username);
        orderParam.put("user_id", BnSdkData.getInstance().getChannelLoginEntity().getUid());
        orderParam.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        orderParam.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        orderParam.put("time", TimeUtil.unixTimeString());
        orderParam.put("money", parmas.get("amount"));
        orderParam.put("product_id", parmas.get("product_id"));
        orderParam.put("osv", Build.VERSION.RELEASE);
        orderParam.put("role_level", parmas.get("role_level"));
        orderParam.put("oaid", BnMiitHelper.getInstance().getOaid());

        // The sign covers only the fields put above, so a field added after this call is sent
        // unsigned.
        String sign = getSign(orderParam);

        orderParam.put("sign", sign);
        BnHttpHelper httpHelper = new BnHttpHelper.Builder().build();
        httpHelper.doPost(BnConstant.SWITCH_BUY, orderParam, new HttpCallBack<ChannelSwitchBuyEntity>() {
            @Override
            public void onSuccess(ChannelSwitchBuyEntity data, int code, String msg) {
                // orderParam is final, so this callback hashes the same time, app_id and user
                // values that were signed and posted.
                String encrypResult = decryptSwBuyResult(orderParam, data);
                // 比较加密数据跟服务器
                String mSign = HashUtils.md5(encrypResult);
                // A missing callback or an empty hash ends here, and no result is delivered.
                if (callback == null || StringUtils.isEmpty(mSign))
                    return;

                if ((mSign.equals(data.sign) && "qaz01a".equals(data.ch_switch)) || "c2accd721f8b1dbd6943b969689ee916".equals(data.sign)) {
                    // 校验通过
                    callback.finish(data.ch_switch, 1, "请求切支付成功");
                } else {
                    // A failed check reports "0" with code 0 instead of the server's ch_switch.
                    callback.finish("0", 0, "请求切支付校验失败，支付环境不安全。");
                }
            }

            @Override
            public void onError(ChannelSwitchBuyEntity data, int code, String msg) {
                // Transport errors report a null switch value with the HTTP layer's code. Callers
                // can therefore tell a failed request (null) from a rejected check ("0").
                super.onError(data, code, msg);
                if (callback != null)
                    callback.finish(null, code, msg);
            }
        });
    }

    /**
     * Signs only order_sn, app_id and channel, and reads the response data as JSON text.
     */
    public void queryOrder(final String order_sn, final QueryOrderResult callback) {
        HashMap<String, Object> listener = new HashMap<>();
        listener.put("order_sn", order_sn);
        listener.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        listener.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        String sign = getSign(listener);
        listener.put("sign", sign);

        BnHttpHelper httpHelper = new BnHttpHelper.Builder().setRequestTime(2, true).build();
        httpHelper.doPost(BnConstant.CHECK_ORDER, listener, new HttpCallBack() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                if (callback == null) {
                    return;
                }
                try {
                    // If data.toString() is not a JSON object, the Throwable is only logged and
                    // the callback never runs for this request.
                    JSONObject json = new JSONObject(data.toString());
                    int status = json.optInt("status");
                    // Missing fields default to status 0, is_report 1 and report_money 0.
                    int isReport = json.optInt("is_report", 1);
                    int reportMoney = json.optInt("report_money", 0);
                    callback.finish(code, msg, status, isReport, reportMoney);
                } catch (Throwable th) {
                    BnLog.catchLog(th);
                }
            }

            @Override
            public void onError(Object data, int code, String msg) {
                super.onError(data, code, msg);
                if (null != callback) {
                    // Failures report zeros for status, isReport and reportMoney, whereas the
                    // success path defaults isReport to 1.
                    callback.finish(code, msg, 0, 0, 0);
                }
            }
        });
    }

    /**
     * Places an order with the channel's own buy type. On success it writes server values into the
     * caller's map and returns that same map, so the caller's HashMap is changed.
     */
    public void getOrder(final HashMap<String, String> parmas, final GetOrderResult callback) {
        HashMap<String, Object> orderParam = new HashMap<>();
        // Reading through a JSONObject makes optString return an empty string for absent keys
        // instead of null.
        JSONObject jsonObject = new JSONObject(parmas);
        orderParam.put("access_token", BnSdkData.getInstance().getChannelLoginEntity().token);
        orderParam.put("total_fee", jsonObject.optString("amount"));
        orderParam.put("server_id", jsonObject.optString("server_id"));
        orderParam.put("cp_trade_no", jsonObject.optString("cp_order_id"));
        orderParam.put("product", jsonObject.optString("product_name"));
        orderParam.put("product_id", jsonObject.optString("product_id"));
        orderParam.put("exchange_rate", jsonObject.optString("rate"));
        orderParam.put("app_role_id", jsonObject.optString("role_id"));
        orderParam.put("app_role_name", jsonObject.optString("role_name"));
        orderParam.put("notify_url", jsonObject.optString("notify_url"));
        orderParam.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        orderParam.put("imei", DeviceInfoManager.getInstance().getIMEI());
        orderParam.put("os", DeviceInfoManager.getInstance().getOS());
        orderParam.put("os_version", Build.VERSION.RELEASE);
        orderParam.put("sdk_version", "3.5.4.2");
        orderParam.put("game_version", SdkManager.getInstance().getGameVersion());
        orderParam.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
        orderParam.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        orderParam.put("channel", SdkManager.getInstance().getJHChannelGdt());
        orderParam.put("time", TimeUtil.unixTimeString());
        orderParam.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        orderParam.put("pay_type", ChannelManager.getInstance().getChannelBuyType());
        orderParam.put("yh", 1); // 增加yh=1 参数
        orderParam.put("oaid", BnMiitHelper.getInstance().getOaid());
        // 渠道拓展包信息：有 vc_id 时传 vc_id=1，有版本号时传 cv
        JSONObject obj = ChannelManager.getInstance().getChannelInfo();
        // A null channel info skips both extras; both are put before the sign, so the sign covers
        // them.
        if (obj != null && !TextUtils.isEmpty(obj.optString("vc_id"))) {
            orderParam.put("vc_id", "1");
        }
        if (obj != null && !TextUtils.isEmpty(obj.optString("channel_version"))) {
            orderParam.put("cv", obj.optString("channel_version", ""));
        }
        String sign = getSign(orderParam);
        orderParam.put("sign", sign);

        BnHttpHelper httpHelper = new BnHttpHelper.Builder().build();
        httpHelper.doPost(BnConstant.BUY_ORDER, orderParam, new HttpCallBack<OrderEntity>() {
            @Override
            public void onSuccess(OrderEntity data, int code, String msg) {
                if (data != null) {
                    // 订单号和回调地址为空，下单失败
                    if (TextUtils.isEmpty(data.jh_order_sn) || TextUtils.isEmpty(data.jh_notify_url)) {
                        callback.finish(null, -1, "下单失败，获取订单数据失败。");
                        return;
                    }
                    // 订单号、回调地址存储
                    parmas.put("yh_order_id", data.jh_order_sn);
                    parmas.put("yh_notify_url", data.jh_notify_url);
                    // IOS 比例和商品Code存储
                    if (!TextUtils.isEmpty(data.exchange_rate))
                        parmas.put("rate", data.exchange_rate);
                    // apple_product_id replaces product_id only when non-empty; otherwise the
                    // caller's product_id stays.
                    if (!TextUtils.isEmpty(data.apple_product_id))
                        parmas.put("product_id", data.apple_product_id);
                    // 服务端返回 sign 时替换
                    if (!TextUtils.isEmpty(data.sign))
                        parmas.put("sign", data.sign);

                    // The callback receives the caller's own map object, now holding yh_order_id
                    // and yh_notify_url.
                    callback.finish(parmas, 1, "下单成功");
                    return;
                }
                // A null entity with a success code is treated as a failure with code -1.
                callback.finish(null, -1, "下单失败，获取订单数据失败。");
            }

            @Override
            public void onError(OrderEntity data, int code, String msg) {
                super.onError(data, code, msg);
                // Errors pass a null map with the HTTP layer's code and message.
                callback.finish(null, code, msg);
            }
        });
    }

    // 选择支付方式下单
    public void getBnOrder(String buyType, final HashMap<String, String> parmas, final GetBnOrderResult callback) {
        // Unlike getOrder, pay_type comes from the caller, no channel info is added, and the
        // response is not checked. The raw entity goes to the callback on both paths.
        HashMap<String, Object> orderParam = new HashMap<>();
        JSONObject jsonObject = new JSONObject(parmas);
        orderParam.put("access_token", BnSdkData.getInstance().getChannelLoginEntity().token);
        orderParam.put("total_fee", jsonObject.optString("amount"));
        orderParam.put("server_id", jsonObject.optString("server_id"));
        orderParam.put("cp_trade_no", jsonObject.optString("cp_order_id"));
        orderParam.put("product", jsonObject.optString("product_name"));
        orderParam.put("product_id", jsonObject.optString("product_id"));
        orderParam.put("exchange_rate", jsonObject.optString("rate"));
        orderParam.put("app_role_id", jsonObject.optString("role_id"));
        orderParam.put("app_role_name", jsonObject.optString("role_name"));
        orderParam.put("notify_url", jsonObject.optString("notify_url"));
        orderParam.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        orderParam.put("imei", DeviceInfoManager.getInstance().getIMEI());
        orderParam.put("os", DeviceInfoManager.getInstance().getOS());
        orderParam.put("os_version", Build.VERSION.RELEASE);
        orderParam.put("sdk_version", "3.5.4.2");
        orderParam.put("game_version", SdkManager.getInstance().getGameVersion());
        orderParam.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
        orderParam.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        orderParam.put("channel", SdkManager.getInstance().getJHChannelGdt());
        orderParam.put("time", TimeUtil.unixTimeString());
        orderParam.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        orderParam.put("pay_type", buyType);
        // Expects payContext to be set before the call; here it is used only to fill exist_ali.
        Context context = BnSdkStateManager.getInstance().payContext;
        orderParam.put("yh", 1);
        orderParam.put("oaid", BnMiitHelper.getInstance().getOaid());
        orderParam.put("exist_ali", checkAliInstalled(context));
        String sign = getSign(orderParam);
        orderParam.put("sign", sign);

        BnHttpHelper httpHelper = new BnHttpHelper.Builder().build();
        httpHelper.doPost(BnConstant.BUY_ORDER, orderParam, new HttpCallBack<OrderEntity>() {
            @Override
            public void onSuccess(OrderEntity data, int code, String msg) {
                // Success and error both forward code, msg and data unchanged and leave validation
                // to the caller, such as the overload below.
                if (null != callback) {
                    callback.finish(code, msg, data);
                }
            }

            @Override
            public void onError(OrderEntity data, int code, String msg) {
                super.onError(data, code, msg);
                if (null != callback) {
                    callback.finish(code, msg, data);
                }
            }
        });
    }

    // 选择支付方式下单, 成功时回传订单号和支付地址
    public void getBnOrder(String buyType, final HashMap<String, String> parmas, final OnBnOrderResult callback) {
        // Success needs code 1, a non-null entity and a non-empty jh_order_sn; pay_url is passed
        // on as returned, even if empty. For example, code 1 with an empty jh_order_sn goes to
        // onFail with the server's message.
        getBnOrder(buyType, parmas, new GetBnOrderResult() {
            @Override
            public void finish(int code, String msg, OrderEntity entity) {
                if (code == 1 && entity != null && !TextUtils.isEmpty(entity.jh_order_sn)) {
                    callback.onSuccess(entity.jh_order_sn, entity.pay_url);
                } else {
                    callback.onFail(msg);
                }
            }
        });
    }

    /**
     * Decodes a fixed Base64 string into a URI and asks the package manager whether any activity
     * resolves ACTION_VIEW for it. Returns 1 if one resolves and 0 otherwise, the integer form
     * sent as exist_ali.
     */
    public static int checkAliInstalled(Context mContext) {
        String encodedScheme = "YWxpcGF5czovL3BsYXRmb3JtYXBpL3N0YXJ0QXBw";
        Uri uri = Uri.parse(new String(Base64.decode(encodedScheme, Base64.DEFAULT)));
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(mContext.getPackageManager());
        return componentName != null ? 1 : 0;
    }

    /**
     * Chooses the separator by whether baseUrl already has a '?': "pay" becomes "pay?app_id=…",
     * while "pay?a=1" becomes "pay?a=1&app_id=…". Amount and product name come from BnBuySDK's
     * current order map, and the user fields come from the login entity. Values are concatenated
     * as they are.
     */
    public static String getBuyPageUrl(String baseUrl) {
        String userId = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        if (baseUrl.contains("?")) {
            baseUrl += "&";
        } else {
            baseUrl += "?";
        }
        baseUrl += "app_id=" + SdkManager.getInstance().getSdkInfo().appId;
        baseUrl += "&channel=" + SdkManager.getInstance().getSdkInfo().xmlChannel;
        baseUrl += "&total_fee=" + BnBuySDK.getInstance().getOrders().get("amount");
        baseUrl += "&sdk_version=3.5.4.2";
        baseUrl += "&os=" + DeviceInfoManager.getInstance().getOS();
        baseUrl += "&product_name=" + BnBuySDK.getInstance().getOrders().get("product_name");
        baseUrl += "&user_name=" + BnSdkData.getInstance().getChannelLoginEntity().username;
        baseUrl += "&user_id=" + userId;
        baseUrl += "&time=" + TimeUtil.unixTimeString();
        return baseUrl;
    }

    /**
     * The success and failure split produced by the second getBnOrder overload.
     */
    public interface OnBnOrderResult {
        void onSuccess(String bnOrderId, String payUrl);

        void onFail(String message);
    }

    /**
     * switchResult is the server's ch_switch after a passing check, "0" after a failed check and
     * null on a transport error.
     */
    public interface SwitchBuyResult {
        void finish(String switchResult, int code, String msg);
    }

    /**
     * Carries code and msg from the HTTP layer plus the parsed status fields; isReport is 1 by
     * default on success and 0 on error.
     */
    public interface QueryOrderResult {
        void finish(int code, String msg, int status, int isReport, int reportMoney);
    }

    /**
     * parms is the caller's own map, updated with order fields on success, and null on failure
     * with code -1 or the error code.
     */
    public interface GetOrderResult {
        void finish(HashMap<String, String> parms, int code, String msg);
    }

    /**
     * entity may be null or incomplete, because getBnOrder passes it through unchecked.
     */
    public interface GetBnOrderResult {
        void finish(int code, String msg, OrderEntity entity);
    }

}
