/*
 * Exposes the platform SDK to a Unity game through one lazily created instance. Most entry points
 * log, wrap their arguments in a task and post it with runOnUiThread on
 * UnityPlayer.currentActivity. The task calls YH_Platform, and its callback returns a code, a
 * message and a JSON string through the game's FxUnityCallBack. Config, button-visibility,
 * role-report and order-finish calls run on the caller's thread instead. Role and purchase JSON is
 * flattened into HashMaps with fixed keys before reaching the platform, and checkCallBack shapes
 * text- and image-check results.
 */
package prj.iyinghun.unity.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.jaltano.sdk.utils_sdk.device.DeviceInfo;
import com.jaltano.sdk.utils_sdk.network.IntenetUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.buy.order.CheckOrderManager;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

public class FxUnitySDK {

    /**
     * Created by the first getInstance call and then reused for the life of the process.
     */
    private static FxUnitySDK fxUnitySdk;

    /**
     * Holds the last listener given to setChargeNotify. The listener registered with
     * CheckOrderManager reads this field when each notification arrives, so a later call redirects
     * earlier registrations too.
     */
    private FxUnityCallBack chargeNotifyCallback;

    /**
     * Checks for null once without locking and again inside the class lock, so only the first
     * caller creates the instance.
     */
    public static FxUnitySDK getInstance() {
        if (fxUnitySdk == null) {
            synchronized (FxUnitySDK.class) {
                if (fxUnitySdk == null) {
                    fxUnitySdk = new FxUnitySDK();
                }
            }
        }
        return fxUnitySdk;
    }

    /**
     * Writes to logcat under tag FX_UNITY with a fixed prefix. Most entry points call it before
     * doing their work.
     */
    final void showLog(String msg) {
        Log.d("FX_UNITY", "[FxUnitySdk] " + msg);
    }

    /**
     * 初始化Sdk
     *
     * @param isDebug     是否是调试模式
     * @param gameVersion 游戏版本
     */
    public void init(int appDirect, boolean isDebug, String gameVersion, FxUnityCallBack back) {
        // Only appDirect reaches initialisation, as the orientation for InitConfig. isDebug and
        // gameVersion appear in this log line and nowhere else.
        showLog("init Start , Orientation : " + appDirect + " , isDebug : " + isDebug + " , gameVersion : " + gameVersion);
        UnityPlayer.currentActivity.runOnUiThread(new FxUnityInitTask(this, appDirect, back));
    }

    /**
     * Answers synchronously on the calling thread, with code 1 and a JSON object holding gameID,
     * channelID and appID read from YH_Platform.
     */
    public void getSDKConfigInfo(FxUnityCallBack back) {
        showLog("getSDKConfigInfo Start");
        JSONObject callback = new JSONObject();
        try {
            callback.put("gameID", YH_Platform.getInstance().getGameID());
            callback.put("channelID", YH_Platform.getInstance().getChannelID());
            callback.put("appID", YH_Platform.getInstance().getAppID());

            back.onFinish(1, "获取成功", callback.toString());

        } catch (Throwable ex) {
            showLog("getSDKConfigInfoCallBack Fail , Msg : " + ex.getMessage());
            BnLog.catchLog(ex);
            //捕获异常并上传到自己的服务器
            UploadCrash.getInstance().uploadErrInfo("Unity-回调SDK参数给研发失败", ex);

            // On a throwable the code is 0 and the payload holds only the keys put before the
            // failure, for example just gameID if reading channelID threw. If back.onFinish itself
            // threw at code 1, back is called a second time here.
            back.onFinish(0, "获取失败", callback.toString());

        }

    }

    public void login(FxUnityCallBack back) {

        showLog("login Start");
        // Posted to the UI thread. FxUnityLoginCallback relays the login outcome to back.
        UnityPlayer.currentActivity.runOnUiThread(new FxUnityLoginTask(this, back));
    }

    /**
     * data is passed through untouched to YH_Platform.onLoginRsp.
     */
    public void loginRsp(String data, FxUnityCallBack back) {
        showLog("loginRsp Start , Data : " + data);
        UnityPlayer.currentActivity.runOnUiThread(new FxUnityLoginRspTask(this, data, back));
    }

    /**
     * The user center is opened on the UI thread and nothing is reported back to the game.
     */
    public void showUserCenter() {

        showLog("showUserCenter Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().showUserCenter(UnityPlayer.currentActivity);
            }
        });
    }

    public void getUserInfo(FxUnityCallBack back) {

        showLog("getUserInfo Start");
        UnityPlayer.currentActivity.runOnUiThread(new FxUnityGetUserInfoTask(this, back));

    }

    /**
     * Collects network type, brightness, charging flag and battery level on the UI thread. They
     * are reported with code 1 under keys network_type, brightness, battery_state and
     * battery_power.
     */
    public void getDeviceInfo(FxUnityCallBack back) {
        showLog("getDeviceInfo Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String netConnectionType = IntenetUtil.getNetworkType();
                    int brightnessValue = DeviceInfo.getBrightness();
                    boolean isCharging = DeviceInfo.getBatteryState();
                    String battery = DeviceInfo.getBatteryPower();
                    JSONObject obj = new JSONObject();
                    obj.put("network_type", netConnectionType);
                    obj.put("brightness", brightnessValue);
                    obj.put("battery_state", isCharging);
                    obj.put("battery_power", battery);
                    back.onFinish(1, "成功", obj.toString());
                } catch (Throwable t) {
                    // If any read throws, the stack trace is printed and back receives nothing.
                    t.printStackTrace();
                }
            }
        });
    }

    public void showRealName(FxUnityCallBack back) {

        showLog("showRealName Start");
        UnityPlayer.currentActivity.runOnUiThread(new FxUnityShowRealNameTask(this, back));
    }

    public void getProductList(FxUnityCallBack back) {

        showLog("getProductList Start");
        UnityPlayer.currentActivity.runOnUiThread(new FxUnityGetProductListTask(this, back));
    }

    public void exchangeProduct(String productID, FxUnityCallBack back) {

        showLog("exchangeProduct Start");
        UnityPlayer.currentActivity.runOnUiThread(new FxUnityExchangeProductTask(this, productID, back));
    }

    /**
     * productIds should be a JSON array of strings; FxUnityQueryProductsTask parses it on the UI
     * thread.
     */
    public void queryProduct(String productIds, FxUnityCallBack back) {

        showLog("queryProduct Start, productIds: " + productIds);
        UnityPlayer.currentActivity.runOnUiThread(new FxUnityQueryProductsTask(this, productIds, back));
    }

    public void logout(FxUnityCallBack back) {

        showLog("logout Start");

        UnityPlayer.currentActivity.runOnUiThread(new FxUnityLogoutTask(this, back));

    }

    /**
     * Parses orderInfo on the calling thread and copies fifteen fixed keys into orderParams. A key
     * missing from the JSON is still put, with a null value, and keys outside this set are
     * dropped.
     */
    public void pay(String orderInfo, FxUnityCallBack back) {

        showLog("pay Start , OrderInfo :  " + orderInfo);
        try {
            JSONObject orderInfoJSONObj = new JSONObject(orderInfo);
            final HashMap<String, Object> orderParams = new HashMap<String, Object>();
            orderParams.put("cp_order_id", orderInfoJSONObj.opt("cp_order_id")); //	CP方订单号
            orderParams.put("role_id", orderInfoJSONObj.opt("role_id")); //	角色id
            orderParams.put("role_name", orderInfoJSONObj.opt("role_name")); //	角色名
            orderParams.put("role_level", orderInfoJSONObj.opt("role_level")); //	角色等级
            orderParams.put("vip_level", orderInfoJSONObj.opt("vip_level")); //	VIP等级
            orderParams.put("server_id", orderInfoJSONObj.opt("server_id")); //	服务器id
            orderParams.put("server_name", orderInfoJSONObj.opt("server_name")); //	服务器名
            orderParams.put("amount", orderInfoJSONObj.opt("amount")); //	金额
            orderParams.put("product_count", orderInfoJSONObj.opt("product_count")); //	商品个数
            orderParams.put("product_name", orderInfoJSONObj.opt("product_name")); //	商品名称
            orderParams.put("product_type", orderInfoJSONObj.opt("product_type")); //	商品类型
            orderParams.put("product_id", orderInfoJSONObj.opt("product_id")); //	商品ID
            orderParams.put("desc", orderInfoJSONObj.opt("desc")); //	商品描述，说明
            orderParams.put("rate", orderInfoJSONObj.opt("rate")); //	充值金额与虚拟币比率
            orderParams.put("notify_url", orderInfoJSONObj.opt("notify_url")); //	回调地址

            // Only a parsed order is posted. If orderInfo is not valid JSON the exception is
            // logged below and back receives no result.
            UnityPlayer.currentActivity.runOnUiThread(new FxUnityPayTask(this, orderParams, back));

        } catch (Throwable ex) {
            showLog("pay Fail , Msg :  " + ex.getMessage());
            BnLog.catchLog(ex);
        }

    }

    /**
     * Each call stores the callback and registers a new listener with CheckOrderManager. Every
     * notification is passed on with message 成功 whatever its code, together with the full
     * notification object as JSON.
     */
    public void setChargeNotify(FxUnityCallBack callback) {
        showLog("setChargeNotify Start");
        this.chargeNotifyCallback = callback;
        CheckOrderManager.getInstance().setChargeNotify(new ICallback() {
            @Override
            public void onFinished(int code, JSONObject object) {
                chargeNotifyCallback.onFinish(code, "成功", object.toString());
            }
        });
    }

    /**
     * Runs on the calling thread: the id goes straight to YH_Common.finishOrder, and the reply is
     * relayed as code, msg field and full JSON.
     */
    public void orderFinish(String cpChannelId, FxUnityCallBack back) {
        showLog("orderFinish Start, sdkOrderId: " + cpChannelId);
        YH_Common.getInstance().finishOrder(UnityPlayer.currentActivity, cpChannelId, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject object) {
                back.onFinish(code, object.optString("msg"), object.toString());
            }
        });
    }

    /**
     * Returns the platform's answer synchronously on the calling thread; nothing is posted.
     */
    public boolean isShowGameSpiritButton() {
        showLog("isShowGameSpiritButton Start");
        return YH_Platform.getInstance().isShowGameSpiritButton();
    }

    public void showGameSpirit() {
        showLog("showGameSpirit Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().showGameSpirit(UnityPlayer.currentActivity);
            }
        });

    }

    /**
     * Synchronous on the calling thread, like isShowGameSpiritButton.
     */
    public boolean isShowSvipButton() {
        showLog("isShowGameSpiritButton Start");
        return YH_Platform.getInstance().isShowSvipButton();
    }

    public void showSvipWindow() {
        showLog("showSvipWindow Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().showSvipWindow(UnityPlayer.currentActivity);
            }
        });

    }


    /**
     * FxUnityUploadImgTask uploads the file at imgPath on the UI thread and relays the platform's
     * reply.
     */
    public void uploadImg(String imgPath, FxUnityCallBack back) {

        showLog("uploadImg Start");
        UnityPlayer.currentActivity.runOnUiThread(new FxUnityUploadImgTask(this, imgPath, back));

    }

    /**
     * scene becomes the task's check type. roleInfoJsonObj stays a string until the task converts
     * it with getRoleInfo on the UI thread.
     */
    public void checkText(int scene, String text, String roleInfoJsonObj, FxUnityCallBack back) {
        showLog("checkText Start");
        UnityPlayer.currentActivity.runOnUiThread(new FxUnityCheckTextTask(this, scene, text, roleInfoJsonObj, back));
    }


    /**
     * scene and type become the task's checkType and imageType. FxUnityCheckImgCallback reports
     * through checkCallBack with no scene id or text.
     */
    public void checkImg(int scene, int type, String imgPath, String roleInfoJsonObj, FxUnityCallBack back) {
        showLog("checkText Start");
        UnityPlayer.currentActivity.runOnUiThread(new FxUnityCheckImgTask(this, scene, type, imgPath, roleInfoJsonObj, back));
    }


    public void share(String shareTitle, String shareContent, FxUnityCallBack back) {

        showLog("share Start");
        UnityPlayer.currentActivity.runOnUiThread(new FxUnityShareTask(this, shareTitle, shareContent, back));

    }


    /**
     * placementID and gaExtraData are passed on unchanged to YH_Platform.showRewardAd.
     */
    public void showRewardAd(String placementID, String gaExtraData, FxUnityCallBack back) {

        showLog("showRewardAd Start");
        UnityPlayer.currentActivity.runOnUiThread(new FxUnityShowRewardAdTask(this, placementID, gaExtraData, back));

    }

    /**
     * Takes no callback, so this call returns nothing to the game.
     */
    public void exit() {

        showLog("exit Start");
        UnityPlayer.currentActivity.runOnUiThread(new FxUnityExitTask(this));

    }

    /**
     * Runs on the calling thread. getRoleInfo catches its own parse errors, so this catch only
     * sees failures from the platform call.
     */
    public void onUploadCreateRole(String roleInfoJsonObj) {
        showLog("start onUploadCreateRole , RoleInfo : " + roleInfoJsonObj);
        try {
            HashMap<String, Object> roleInfo = getRoleInfo(roleInfoJsonObj);
            YH_Platform.getInstance().onUploadCreateRole(UnityPlayer.currentActivity, roleInfo);
        } catch (Throwable ex) {
            showLog("onUploadCreateRole Fail , Msg : " + ex.getMessage());
            BnLog.catchLog(ex);

        }

    }


    /**
     * Same flow as onUploadCreateRole, reporting the role at login.
     */
    public void onLoginRoleInfo(String roleInfoJsonObj) {
        showLog("start onLoginRoleInfo , RoleInfo : " + roleInfoJsonObj);
        try {
            HashMap<String, Object> roleInfo = getRoleInfo(roleInfoJsonObj);
            YH_Platform.getInstance().onLoginRoleInfo(UnityPlayer.currentActivity, roleInfo);
        } catch (Throwable ex) {

            showLog("onLoginRoleInfo Fail , Msg : " + ex.getMessage());
            BnLog.catchLog(ex);

        }

    }

    /**
     * Same flow as onUploadCreateRole, reporting updated role data.
     */
    public void onUpdateRoleInfo(String roleInfoJsonObj) {
        showLog("start onUpdateRoleInfo , RoleInfo : " + roleInfoJsonObj);
        try {
            HashMap<String, Object> roleInfo = getRoleInfo(roleInfoJsonObj);
            YH_Platform.getInstance().onUpdateRoleInfo(UnityPlayer.currentActivity, roleInfo);
        } catch (Throwable ex) {

            showLog("onUpdateRoleInfo Fail , Msg : " + ex.getMessage());
            BnLog.catchLog(ex);

        }

    }

    /**
     * Copies ten fixed keys from the role JSON into a map, each null if absent. Unparsable or null
     * input is caught and yields an empty map, so callers still reach the platform with no role
     * fields. For example, {"rid":"7"} gives ten entries: rid="7" and nine nulls.
     */
    final HashMap<String, Object> getRoleInfo(String roleInfoJsonObj) {
        HashMap<String, Object> roleInfo = new HashMap<String, Object>();

        try {
            JSONObject roleInfoJSON = new JSONObject(roleInfoJsonObj);
            roleInfo.put("uid", roleInfoJSON.opt("uid")); // 用户ID
            roleInfo.put("rid", roleInfoJSON.opt("rid")); // 角色ID
            roleInfo.put("rn", roleInfoJSON.opt("rn")); // 角色名称
            roleInfo.put("rl", roleInfoJSON.opt("rl")); // 角色等级
            roleInfo.put("vl", roleInfoJSON.opt("vl")); // VIP等级
            roleInfo.put("sid", roleInfoJSON.opt("sid")); // 服务器ID
            roleInfo.put("sn", roleInfoJSON.opt("sn")); // 服务器名字
            roleInfo.put("rcoin", roleInfoJSON.opt("rcoin")); // 拥有的虚拟币
            roleInfo.put("party", roleInfoJSON.opt("party")); // 角色所属帮派
            roleInfo.put("rctime", roleInfoJSON.opt("rctime")); // 角色创建时间
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return roleInfo;
    }

    /**
     * Both overloads build the role map with getRoleInfo and run on the calling thread.
     */
    public void onReportTaskEvent(String roleInfoJsonObj, String taskName) {
        showLog("onReportTaskEvent Start , taskName : " + taskName + " , RoleInfo : " + roleInfoJsonObj);
        try {
            HashMap<String, Object> roleInfo = getRoleInfo(roleInfoJsonObj);
            YH_Platform.getInstance().onReportTaskEvent(UnityPlayer.currentActivity, taskName, roleInfo);
        } catch (Throwable ex) {

            showLog("onReportTaskEvent Fail , Msg : " + ex.getMessage());
            BnLog.catchLog(ex);

        }
    }


    public void onReportTaskEvent(String roleInfoJsonObj, String taskName, String eventValueJson) {
        showLog("onReportTaskEvent Start , taskName : " + taskName + " , RoleInfo : " + roleInfoJsonObj + ", eventValue: " + eventValueJson);
        try {
            HashMap<String, Object> roleInfo = getRoleInfo(roleInfoJsonObj);
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            // A null or empty eventValueJson sends an empty event map. Non-empty text must be a
            // JSON object, or the exception skips the report and is logged.
            if (!TextUtils.isEmpty(eventValueJson)) {
                JSONObject eventValueJsonObject = new JSONObject(eventValueJson);
                eventValue = HttpParam.jsonToMap(eventValueJsonObject);
            }
            YH_Platform.getInstance().onReportTaskEvent(UnityPlayer.currentActivity, taskName, roleInfo, eventValue);
        } catch (Throwable ex) {

            showLog("onReportTaskEvent Fail , Msg : " + ex.getMessage());
            BnLog.catchLog(ex);

        }
    }

    /**
     * The role map cannot fail on bad JSON. getBuyInfo does throw on unparsable buyInfoJsonObj,
     * and that skips onBuyItem and is logged below.
     */
    public void onBuyItem(String roleInfoJsonObj, String buyInfoJsonObj) {
        showLog("onBuyItem Start , RoleInfo : " + roleInfoJsonObj + " , OrderInfo : " + buyInfoJsonObj);

        try {
            HashMap<String, Object> roleInfo = getRoleInfo(roleInfoJsonObj);

            HashMap<String, Object> buyInfo = getBuyInfo(buyInfoJsonObj);

            YH_Platform.getInstance().onBuyItem(UnityPlayer.currentActivity, roleInfo, buyInfo);

        } catch (Throwable ex) {

            showLog("onBuyItem Fail , Msg : " + ex.getMessage());
            BnLog.catchLog(ex);

        }
    }

    /**
     * Unlike getRoleInfo, parse errors propagate to the caller. Nine fixed keys are copied, each
     * null when absent.
     */
    private HashMap<String, Object> getBuyInfo(String buyInfoJsonObj) throws Throwable {
        JSONObject buyInfoJSON = new JSONObject(buyInfoJsonObj);
        HashMap<String, Object> buyInfo = new HashMap<String, Object>();
        buyInfo.put("isPay", buyInfoJSON.opt("isPay")); // 是否付费购买
        buyInfo.put("isGain", buyInfoJSON.opt("isGain")); // 是否赠送
        buyInfo.put("bind", buyInfoJSON.opt("bind")); // 绑定状态
        buyInfo.put("coin", buyInfoJSON.opt("coin")); // 此次购买消耗的虚拟币数量
        buyInfo.put("rcoin", buyInfoJSON.opt("rcoin")); // 购买后剩余虚拟币
        buyInfo.put("icount", buyInfoJSON.opt("icount")); // 购买数量
        buyInfo.put("idecs", buyInfoJSON.opt("idecs")); // 道具描述
        buyInfo.put("iname", buyInfoJSON.opt("iname")); // 道具名字
        buyInfo.put("aname", buyInfoJSON.opt("aname")); // 景点/副本/地图所在区域
        return buyInfo;
    }

    /**
     * Shared result path for text and image checks: resultCode and msg go to back as given. The
     * payload carries sceneID only when it is zero or more, and text only when non-empty. Image
     * checks pass -1 and "", giving {}, while sceneID 3 with text "hi" gives
     * {"sceneID":3,"text":"hi"}.
     */
    public void checkCallBack(int resultCode, String msg, int sceneID, String text, FxUnityCallBack back) {
        try {
            JSONObject callback = new JSONObject();
            if (sceneID >= 0) {
                callback.put("sceneID", sceneID);
            }
            if (!TextUtils.isEmpty(text)) {
                callback.put("text", text);
            }
            showLog("shareCallBack Start , callback : " + callback);
            back.onFinish(resultCode, msg, callback.toString());

        } catch (Throwable ex) {
            // A throwable from building the payload or from back.onFinish itself is logged and
            // sent through UploadCrash, not rethrown.
            showLog("shareCallBack Fail , Msg : " + ex.getMessage());
            BnLog.catchLog(ex);
            //捕获异常并上传到自己的服务器
            UploadCrash.getInstance().uploadErrInfo("Unity-回调分享结果给研发失败", ex);

        }
    }
}
