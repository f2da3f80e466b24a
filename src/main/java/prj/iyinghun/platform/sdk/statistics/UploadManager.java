/*
 * Builds analytics reports as protobuf messages, Base64-encodes them and sends each one as the
 * query string of an HTTP GET through a shared OkHttp client. Each public upload method picks an
 * endpoint and a builder. The builders fill common app, device and client blocks from
 * ChannelManager and the current user, and sendRequest makes the request. The shared instance
 * holds the session state: whether START has succeeded, a life id fixed on the first
 * recordStartTime call, and the start of the current online-time interval. Online time is sent
 * separately: the payload is cached in shared preferences before sending so resendCachedOnlineTime
 * can retry it, and each first attempt restarts the interval.
 */
package prj.iyinghun.platform.sdk.statistics;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;
import com.jaltano.sdk.network_sdk.network.OkHttpInfo;
import com.jaltano.sdk.utils_sdk.TimeUtil;
import com.jaltano.sdk.utils_sdk.data.HashMapUtils;
import com.jaltano.sdk.utils_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.utils_sdk.device.ApkInfo;
import com.jaltano.sdk.utils_sdk.network.IntenetUtil;
import com.jaltano.sdk.utils_sdk.oaid.MiitUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Application;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.ScreenUtils;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.ProxyApplication;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public final class UploadManager {

    
    /**
     * Eagerly created singleton; callers of getInstance share the fields below, so START
     * deduplication and the online-time interval are kept per process.
     */
    private static final UploadManager instance = new UploadManager();
    /**
     * Root for UploadProto messages; a per-type path such as "/start" or "/dur" is appended to it.
     */
    private String baseUrl = COMMON_URL.URL.P_UPDATE_DATA;
    /**
     * Root for BnUploadProto messages, used only by the order and period uploads.
     */
    private String bnBaseUrl = COMMON_URL.URL.P_BN_UPDATE_DATA;
    /**
     * Set only in the success callback of a START request; sendRequest reads it to drop later
     * START calls.
     */
    private boolean startUploaded = false;
    /**
     * Stays -1 until recordStartTime first runs, then keeps that first time for the rest of the
     * process; buildParams, uploadPeriod and uploadOnlineTime all send it.
     */
    private long lifeId = -1L;
    /**
     * Stays -1 until recordStartTime runs; the online duration is measured from here, and it is
     * reset after each first-attempt send.
     */
    private long startTime = -1L;
    
    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * Dispatches on the exact type string to a builder and an endpoint. Any other value falls
     * through the switch and sends nothing, and a null type throws from the switch itself. Only
     * CONSUME reads reportStatus. ROLE, GAME and ROLEUPDATE also store roleData in ChannelManager
     * through buildRoleInfo.
     */
    public final void uploadData(final String type, HashMap<String, Object> roleData, final HashMap<String, Object> reportStatus) {
        BnLog.d("uploadData Start , Type : [ " + type + " ]");
        if (roleData != null) {BnLog.d("uploadData UserInfo : " + roleData.toString());}
        if (reportStatus != null) {BnLog.d("uploadData OrderInfo : " + reportStatus.toString());}
        switch (type) {
            case "START": {
                sendRequest(type, baseUrl + "/start", buildStartRequest().toByteArray());
                break;
            }
            case "ENTER": {
                sendRequest(type, baseUrl + "/enter", buildEnterRequest().toByteArray());
                break;
            }
            case "ROLE": {
                sendRequest(type, baseUrl + "/role", buildRoleRequest(roleData).toByteArray());
                break;
            }
            case "GAME": {
                sendRequest(type, baseUrl + "/game", buildGameRequest(roleData).toByteArray());
                break;
            }
            case "ROLEUPDATE": {
                sendRequest(type, baseUrl + "/roleup", buildRoleUpdateRequest(roleData).toByteArray());
                break;
            }
            case "CONSUME": {
                sendRequest(type, baseUrl + "/gold", buildGoldRequest(roleData, reportStatus).toByteArray());
                break;
            }
        }
    }

    public final void uploadXiaoDan(String orderId, String type, String price, String roleInfo) {
        BnLog.d("uploadData Start , Type : [ xiaodan ]");
        // The price is parsed as a double and truncated toward zero, so "12.99" sends 12 and
        // "-0.5" sends 0. A null or non-numeric price throws before anything is sent.
        int amount = Double.valueOf(price).intValue();
        BnLog.d("uploadData amount : " + amount);
        sendRequest("xiaodan", bnBaseUrl + "/xiadan", buildXiaoDanRequest(orderId, type, amount, roleInfo).toByteArray());
    }

    public final void uploadPeriod(int period, String activeStartTime, String activeEndTime) {
        BnLog.d("uploadData Start , Type : [ Period ]");
        BnLog.d("uploadData lifeid : " + lifeId + " , period : " + period);
        // lifeId is sent as text, so a call made before recordStartTime sends "-1". The period
        // argument becomes the message state.
        sendRequest("period", bnBaseUrl + "/period", buildPeriodRequest(String.valueOf(lifeId), period, activeStartTime, activeEndTime).toByteArray());
    }

    public final void uploadTask(String taskName, HashMap<String, Object> roleData, HashMap<String, Object> taskData) {
        BnLog.d("uploadData taskName : " + taskName);
        if (roleData != null) {BnLog.d("uploadData UserInfo : " + roleData);}
        // taskData is turned into a string map by HttpParam before building; roleData supplies the
        // server id, role id and level.
        sendRequest("taskData", baseUrl + "/task", buildTaskRequest(taskName, roleData, HttpParam.mapToMapString(taskData)).toByteArray());
    }

    public final void uploadEvent(String event, HashMap<String, String> params) {
        BnLog.d("uploadData Event : " + event + ", data: " + params);
        // The params map is copied into the message's params map by putAllParams in
        // buildEventRequest.
        sendRequest("event", baseUrl + "/event", buildEventRequest(event, params).toByteArray());
    }

    /**
     * Shared sender for every upload except online time; the encoded message is the whole query
     * string.
     */
    private void sendRequest(final String type, String url, byte[] data) {
        // The START check runs at send time, but the flag is set only on success. A second START
        // issued before the first one succeeds is therefore still sent.
        if (type.equals("START") && startUploaded) {
            BnLog.d("HttpProtobuf Fail, START isUpload");
            return;
        }
        // NO_WRAP keeps the Base64 text on one line, so it can be appended directly after the '?'.
        String base64Data = new String(android.util.Base64.encode(data, Base64.NO_WRAP));
        OkHttpInfo info = new OkHttpInfo();
        // Timeout and retry count for this request; sendOnlineTime uses the overload without these
        // options.
        info.setTime(15);
        info.setRetryNum(2);
        OkHttpClientInstance.getInstance().get(url + "?" + base64Data, null, info,
                new OkHttpInterface.CallBack() {
                    @Override
                    public void onSuccess(int code, Call call, Response response, Object response_obj) {
                        BnLog.d("HttpProtobuf Success");
                        // A failed START leaves the flag false, so a later START call is sent
                        // again.
                        if (type.equals("START")) startUploaded = true;
                    }

                    @Override
                    public void onFailure(int code, Call call, String errorMsg) {
                        BnLog.d("HttpProtobuf Fail , msg : " + errorMsg);
                    }
                });
    }

    /**
     * Builds a flat string map from the non-empty arguments plus the life id. Example:
     * buildParams("login", "", "3") with lifeId 1700 gives {state=login, num=3, lifeid=1700}.
     * Before recordStartTime, lifeid is "-1". On any throwable an empty map is returned.
     */
    public final HashMap<String, String> buildParams(String state, String time, String num) {
        try {
            HashMap<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(state)) params.put("state", state);
            if (!TextUtils.isEmpty(time)) params.put("time", time);
            if (!TextUtils.isEmpty(num)) params.put("num", num);
            params.put("lifeid", lifeId + "");
            return params;
        } catch (Throwable throwable) {BnLog.catchLog(throwable);}
        return new HashMap<>();
    }

    // 构建各种基础的类
    private UploadProto.StartRequest buildStartRequest() {
        // START carries no uid, unlike most requests. It adds the app name and package name to the
        // common ids and blocks.
        String app_name = ApkInfo.getAppName();
        String apk_name = ChannelManager.getInstance().getApkPackageName();
        return UploadProto.StartRequest.newBuilder()
                .setGameId(ChannelManager.getInstance().getGameID())
                .setChannelId(ChannelManager.getInstance().getChannelID())
                .setAppId(ChannelManager.getInstance().getAppID())
                .setAppInfo(buildAppInfo())
                .setDeviceInfo(buildDeviceInfo())
                .setAppName(app_name)
                .setPackageName(apk_name)
                .build();
    }

    /**
     * Same ids and blocks as START, plus the current user's uid, and without the app and package
     * names.
     */
    private UploadProto.EnterRequest buildEnterRequest() {
        return UploadProto.EnterRequest.newBuilder()
                .setGameId(ChannelManager.getInstance().getGameID())
                .setChannelId(ChannelManager.getInstance().getChannelID())
                .setAppId(ChannelManager.getInstance().getAppID())
                .setUid(UserInfo.getInstance().getUid())
                .setAppInfo(buildAppInfo())
                .setDeviceInfo(buildDeviceInfo())
                .build();
    }

    /**
     * Role, game and role-update requests share one shape and differ only in message type and
     * endpoint. Each passes its map through buildRoleInfo, which also stores the map in
     * ChannelManager.
     */
    private UploadProto.RoleRequest buildRoleRequest(HashMap<String,Object> user_info1) {
        return UploadProto.RoleRequest.newBuilder()
                .setGameId(ChannelManager.getInstance().getGameID())
                .setChannelId(ChannelManager.getInstance().getChannelID())
                .setAppId(ChannelManager.getInstance().getAppID())
                .setAppInfo(buildAppInfo())
                .setDeviceInfo(buildDeviceInfo())
                .setRoleInfo(buildRoleInfo(user_info1))
                .build();
    }

    private UploadProto.GameRequest buildGameRequest(HashMap<String,Object> user_info2) {
        return UploadProto.GameRequest.newBuilder()
                .setGameId(ChannelManager.getInstance().getGameID())
                .setChannelId(ChannelManager.getInstance().getChannelID())
                .setAppId(ChannelManager.getInstance().getAppID())
                .setAppInfo(buildAppInfo())
                .setDeviceInfo(buildDeviceInfo())
                .setRoleInfo(buildRoleInfo(user_info2))
                .build();
    }

    private UploadProto.RoleUpdateRequest buildRoleUpdateRequest(HashMap<String, Object> user_info3) {
        return UploadProto.RoleUpdateRequest.newBuilder()
                .setGameId(ChannelManager.getInstance().getGameID())
                .setChannelId(ChannelManager.getInstance().getChannelID())
                .setAppId(ChannelManager.getInstance().getAppID())
                .setAppInfo(buildAppInfo())
                .setDeviceInfo(buildDeviceInfo())
                .setRoleInfo(buildRoleInfo(user_info3))
                .build();
    }

    /**
     * Holds the same fields that uploadOnlineTime assembles inline. The lifeId parameter here
     * shadows the field.
     */
    private UploadProto.DurationRequest buildDurationRequest(String serverId, String roleId, int roleLevel, int duration, int endTime, String lifeId) {
        return UploadProto.DurationRequest.newBuilder()
                .setGameId(ChannelManager.getInstance().getGameID())
                .setChannelId(ChannelManager.getInstance().getChannelID())
                .setAppId(ChannelManager.getInstance().getAppID())
                .setUid(UserInfo.getInstance().getUid())
                .setServerId(serverId)
                .setRoleId(roleId)
                .setRoleLevel(roleLevel)
                .setLifeId(lifeId)
                .setDuration(duration)
                .setEndTime(endTime)
                .setAppInfo(buildAppInfo())
                .setDeviceInfo(buildDeviceInfo())
                .build();
    }

    private UploadProto.TaskRequest buildTaskRequest(String stage, HashMap<String,Object> user_info4, HashMap<String,String> params) {
        // The fields default to "" and 0. The reads run in order, so if parsing "rl" throws, the
        // server and role ids already read are kept and only the level falls back to 0.
        String serverId = "", roleId = "";
        int roleLevel;
        try {
            serverId = HashMapUtils.optString(user_info4, "sid");
            roleId = HashMapUtils.optString(user_info4, "rid");
            roleLevel = Integer.parseInt(HashMapUtils.optString(user_info4, "rl"));
        } catch (Throwable e) {
            BnLog.catchLog(e);
            roleLevel = 0;
        }
        UploadProto.TaskRequest.Builder requestBuilder = UploadProto.TaskRequest.newBuilder()
                .setGameId(ChannelManager.getInstance().getGameID())
                .setChannelId(ChannelManager.getInstance().getChannelID())
                .setAppId(ChannelManager.getInstance().getAppID())
                .setUid(UserInfo.getInstance().getUid())
                .setServerId(serverId)
                .setRoleId(roleId)
                .setRoleLevel(roleLevel)
                .setTaskName(stage)
                .setAppInfo(buildAppInfo())
                .setDeviceInfo(buildDeviceInfo());
        try {
            // Params are added only when present, so a null or empty map leaves the message map
            // empty. A failure here is printed, but the request is still built.
            if (params != null && params.size() > 0) requestBuilder.putAllParams(params);
        } catch (Throwable throwable) {throwable.printStackTrace();}
        return requestBuilder.build();
    }

    private UploadProto.EventRequest buildEventRequest(String event, HashMap<String, String> params) {
        String uid = UserInfo.getInstance().getUid();
        try {
            // When there is no uid and the platform string matches, the uid from the channel login
            // entity is used. Any throwable during that lookup keeps the original value.
            if (TextUtils.isEmpty(uid) && "bingniao".equals(ChannelManager.getInstance().getPlatform())) {
                uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            }
        } catch (Throwable throwable) {BnLog.catchLog(throwable);}
        return UploadProto.EventRequest.newBuilder()
                .setGameId(ChannelManager.getInstance().getGameID())
                .setChannelId(ChannelManager.getInstance().getChannelID())
                .setAppId(ChannelManager.getInstance().getAppID())
                .setUid(TextUtils.isEmpty(uid) ? "" : uid)
                .setAppInfo(buildAppInfo())
                .setDeviceInfo(buildDeviceInfo())
                .setEventName(event)
                .putAllParams(params)
                .build();
    }

    private UploadProto.ConsumeRequest buildGoldRequest(HashMap<String,Object> user_info5, HashMap<String,Object> order_info1) {
        // These defaults are sent when a value is missing or unparsable: level 0, coin 0, count 1,
        // isGain false, isPay true and isBind false.
        String serverId = "", roleId = "", accountName = "", itemName = "";
        int roleLevel = 0, coin = 0, num = 1;
        boolean isGain = false, isPay = true, isBind = false;
        // The reads run in order and stop at the first throwable. Example: rl "abc" keeps the ids,
        // names, isGain and isPay already read, but leaves level, coin, count and isBind at their
        // defaults. A null order map reaches the catch no later than the first containsKey call.
        try {
            serverId = HashMapUtils.optString(user_info5, "sid");
            roleId = HashMapUtils.optString(user_info5, "rid");

            accountName = HashMapUtils.optString(order_info1, "aname");
            itemName = HashMapUtils.optString(order_info1, "iname");
            // Boolean.parseBoolean gives true only for "true", ignoring case. An absent key keeps
            // the default, but a present key with other text gives false, even for isPay.
            isGain = order_info1.containsKey("isGain") ? Boolean.parseBoolean(HashMapUtils.optString(order_info1, "isGain")) : false;
            isPay = order_info1.containsKey("isPay") ? Boolean.parseBoolean(HashMapUtils.optString(order_info1, "isPay")) : true;

            roleLevel = Integer.parseInt(HashMapUtils.optString(user_info5, "rl"));
            coin = Integer.parseInt(HashMapUtils.optString(order_info1, "coin"));
            // An empty item count means 1. A non-numeric count throws, which leaves the count at 1
            // and isBind false.
            num = TextUtils.isEmpty(HashMapUtils.optString(order_info1, "icount")) ? 1 : Integer.parseInt(HashMapUtils.optString(order_info1, "icount"));
            isBind = order_info1.containsKey("bind") ? Boolean.parseBoolean(HashMapUtils.optString(order_info1, "bind")) : false;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return UploadProto.ConsumeRequest.newBuilder()
                .setGameId(ChannelManager.getInstance().getGameID())
                .setChannelId(ChannelManager.getInstance().getChannelID())
                .setAppId(ChannelManager.getInstance().getAppID())
                .setUid(UserInfo.getInstance().getUid())
                .setServerId(serverId)
                .setRoleId(roleId)
                .setRoleLevel(roleLevel)
                .setIsGain(isGain)
                .setCoin(coin)
                .setIsPay(isPay)
                .setAccountName(accountName)
                .setItemName(itemName)
                .setItemCount(num)
                .setAppInfo(buildAppInfo())
                .setDeviceInfo(buildDeviceInfo())
                .setIsBind(isBind)
                .build();
    }

    /**
     * Uses the BnUploadProto schema, with the client block and getAppIdForUpload in place of the
     * app and device blocks.
     */
    private BnUploadProto.OrderRequest buildXiaoDanRequest(String orderId, String type, int amount, String roleDatas) {
        String uid = UserInfo.getInstance().getUid();
        BnLog.d("getXiaoDanInfo uid : " + uid);
        return BnUploadProto.OrderRequest.newBuilder()
                .setClientInfo(buildClientInfo())
                .setAppId(getAppIdForUpload())
                .setPlatform("android")
                .setUid(uid)
                .setOrderId(orderId)
                .setType(type)
                .setAmount(amount)
                .setRoleData(roleDatas)
                .build();
    }

    /**
     * Sends the Bn uid in place of the regular uid. The state field carries the period passed to
     * uploadPeriod, and lifeId arrives already as text.
     */
    private BnUploadProto.PeriodRequest buildPeriodRequest(String lifeId,int state,String startTime,String endTime) {
        String uid = UserInfo.getInstance().getBnUid();
        BnLog.d("getPeriod , uid : " + uid);
        return BnUploadProto.PeriodRequest.newBuilder()
                .setClientInfo(buildClientInfo())
                .setAppId(getAppIdForUpload())
                .setPlatform("android")
                .setUid(uid)
                .setEndTime(endTime)
                .setStartTime(startTime)
                .setLifeId(lifeId)
                .setState(state)
                .setType(1)
                .build();
    }

    /**
     * For fx games the id falls back in this order: Bn app id, then Bn app key, then the regular
     * app id, each used only when the one before is empty. Other games use the regular app id
     * directly.
     */
    private static String getAppIdForUpload() {
        if (!ChannelManager.getInstance().isFxGame()) return ChannelManager.getInstance().getAppID();
        else {
            String bnAppId = ChannelManager.getInstance().getBnAppID();
            if (TextUtils.isEmpty(bnAppId)) bnAppId = ChannelManager.getInstance().getBnAppKey();
            if (TextUtils.isEmpty(bnAppId)) bnAppId = ChannelManager.getInstance().getAppID();
            BnLog.d("uploadData getBnAppID : " + bnAppId);
            return bnAppId;
        }
    }

    private UploadProto.AppInfo buildAppInfo() {
        String appId;
        // Same choice as getAppIdForUpload, except that fx games get no final fallback to the
        // regular app id. If the Bn app id is empty, appId is whatever getBnAppKey returned.
        if (ChannelManager.getInstance().isFxGame()) {
            appId = ChannelManager.getInstance().getBnAppID();
            if (TextUtils.isEmpty(appId)) appId = ChannelManager.getInstance().getBnAppKey();
        } else {
            appId = ChannelManager.getInstance().getAppID();
        }
        String channel = ChannelManager.getInstance().getJHChannel();
        return UploadProto.AppInfo.newBuilder()
                .setAppId(appId)
                .setChannel(channel)
                .build();
    }

    private UploadProto.DeviceInfo buildDeviceInfo() {
        // Screen size is read from the application context held by YH_Application, whereas
        // buildClientInfo uses the current activity.
        ProxyApplication context = YH_Application.context;
        String netInfo = IntenetUtil.getNetworkType();
        return UploadProto.DeviceInfo.newBuilder()
                .setOsType(1)
                .setDeviceId(ChannelManager.getInstance().getDeviceId())
                .setDeviceName(ChannelManager.getInstance().getDeviceName())
                .setScreen(ScreenUtils.getScreen(context))
                .setAndroidVersion(ChannelManager.getInstance().getAndroidVersion())
                .setNetworkType(netInfo)
                .setSdkVersion(ChannelManager.getInstance().getMySDKVersion())
                .setImei(ChannelManager.getInstance().getIMEI())
                .setAdid(ChannelManager.getInstance().getADID())
                .setAndroidId(ChannelManager.getInstance().getAndroidID())
                .setGameVersion(ChannelManager.getInstance().getGameVersion())
                .setPackageName(ChannelManager.getInstance().getApkPackageName())
                .setOaid(MiitUtils.getInstance().getOaid())
                .build();
    }

    /**
     * Parses level, vip level and coin in that order. The first failure leaves that value and all
     * later ones at 0. Example: rl "12", vl "" and rcoin "50" give 12, 0 and 0.
     */
    private UploadProto.RoleInfo buildRoleInfo(HashMap<String,Object> role_info) {
        int roleLevel = 0;
        int vipLevel = 0;
        int roleCoin = 0;
        try {
            roleLevel = Integer.parseInt(HashMapUtils.optString(role_info, "rl"));
            vipLevel = Integer.parseInt(HashMapUtils.optString(role_info, "vl"));
            roleCoin = Integer.parseInt(HashMapUtils.optString(role_info, "rcoin"));
        } catch (Throwable e) {BnLog.catchLog(e);}
        UploadProto.RoleInfo roleInfo = UploadProto.RoleInfo.newBuilder()
                .setServerId(HashMapUtils.optString(role_info, "sid"))
                .setServerName(HashMapUtils.optString(role_info, "sn"))
                .setRoleId(HashMapUtils.optString(role_info, "rid"))
                .setRoleName(HashMapUtils.optString(role_info, "rn"))
                .setRoleLevel(roleLevel)
                .setVipLevel(vipLevel)
                .setRoleCoin(roleCoin)
                .setParty(HashMapUtils.optString(role_info, "party"))
                .setUid(UserInfo.getInstance().getUid())
                .build();
        // Stores the map in ChannelManager as a side effect. uploadOnlineTime later reads sid, rid
        // and rl from it, so the last role report sets the role in the duration upload.
        ChannelManager.getInstance().setRole_info(role_info);
        return roleInfo;
    }

    private BnUploadProto.ClientInfo buildClientInfo() {
        // The screen size in this block comes from the activity held by YH_Common.
        Activity activity = YH_Common.getInstance().getActivity();
        String netInfo = IntenetUtil.getNetworkType();
        return BnUploadProto.ClientInfo.newBuilder()
                .setAdid(ChannelManager.getInstance().getADID())
                .setAndroidId(ChannelManager.getInstance().getAndroidID())
                .setChannel(ChannelManager.getInstance().getJHChannel())
                .setDeviceName(ChannelManager.getInstance().getDeviceName())
                .setDeviceId(ChannelManager.getInstance().getDeviceId())
                .setImei(ChannelManager.getInstance().getIMEI())
                .setNetworkType(netInfo)
                .setAndroidVersion(ChannelManager.getInstance().getAndroidVersion())
                .setScreen(ScreenUtils.getScreen(activity))
                .setSdkVersion(ChannelManager.getInstance().getMySDKVersion())
                .setGameVersion(ChannelManager.getInstance().getGameVersion())
                .build();
    }
//============================= 在线时长 =================================================================================================================================================================

    private static void clearCachedOnlineTime() {
        // Removes the single cached online-time payload stored under "data"; it is called only
        // after a successful send.
        SharePreDataUtils sharePre = new SharePreDataUtils("onlineTimeInfo");
        sharePre.remove("data");
    }

    public final void uploadOnlineTime() {
        // The duration is computed and logged before the guard. With startTime still -1, the
        // logged value is the current time plus one.
        long duration = TimeUtil.unixTime() - startTime;
        BnLog.i("Current : " + TimeUtil.unixTime() + " - " + startTime + " = " + duration);
        BnLog.d("Online Time : " + duration);
        // Both values must have been set by recordStartTime; otherwise this call only starts the
        // interval, so the next call has something to measure. Example: startTime 1000 and now
        // 1600 send duration 600 with end time 1600.
        if (lifeId > 0 && startTime > 0) {
            try {
                long endTime = TimeUtil.unixTime();
                HashMap<String, Object> roleInfo = ChannelManager.getInstance().getRole_info();
                String sid = HashMapUtils.optString(roleInfo, "sid");
                String rid = HashMapUtils.optString(roleInfo, "rid");
                int rl = HashMapUtils.optInt(roleInfo, "rl");
                String lifeid = String.valueOf(lifeId);
                // Both longs are narrowed to int for the message fields.
                int dur = (int) duration;
                int et = (int) endTime;
                byte[] data = UploadProto.DurationRequest.newBuilder()
                        .setGameId(ChannelManager.getInstance().getGameID())
                        .setChannelId(ChannelManager.getInstance().getChannelID())
                        .setAppId(ChannelManager.getInstance().getAppID())
                        .setUid(UserInfo.getInstance().getUid())
                        .setServerId(sid)
                        .setRoleId(rid)
                        .setRoleLevel(rl)
                        .setLifeId(lifeid)
                        .setDuration(dur)
                        .setEndTime(et)
                        .setAppInfo(buildAppInfo())
                        .setDeviceInfo(buildDeviceInfo())
                        .build().toByteArray();
                // try_type 1 marks a first attempt: sendOnlineTime caches this payload and resets
                // the interval whatever the outcome.
                sendOnlineTime(1, new String(Base64.encode(data, Base64.NO_WRAP)));
            } catch (Throwable e) {
                BnLog.catchLog("onUploadOnlineTime Fail , Error : " + e.getMessage(), e);
            }
        } else {
            recordStartTime();
            BnLog.i("onUploadOnlineTime Fail , Time or ID Error , ID : " + lifeId + " , StartTime : " + startTime);
        }
    }

    /**
     * try_type 1 comes from uploadOnlineTime and 2 from resendCachedOnlineTime. A first attempt
     * writes the payload to the cache before the request, so the payload survives a failure. A
     * retry neither re-caches nor touches the interval.
     */
    private void sendOnlineTime(final int try_type,String data) {
        BnLog.d("uploadData Start , Type : [ OnlineTime ]");
        if (try_type == 1) cacheOnlineTime(data);
        OkHttpClientInstance.getInstance().get(baseUrl + "/dur?" + data, null,
                new OkHttpInterface.CallBack() {
                    @Override
                    public void onSuccess(int code, Call call, Response response, Object response_obj) {
                        if (try_type == 1) recordStartTime();//如果是第一次发送再重置上次的在线起始时间
                        // Any success clears the cache, including a retry's.
                        clearCachedOnlineTime();
                        BnLog.i("uploadData OnlineTime Success");
                    }

                    @Override
                    public void onFailure(int code, Call call, String errorMsg) {
                        // On failure the cache stays in place for resendCachedOnlineTime. The
                        // interval still restarts, so the failed span is not counted again in the
                        // next duration.
                        if (try_type == 1) recordStartTime();//如果是第一次发送 则重置上次的在线起始时间
                        BnLog.i("uploadData OnlineTime Fail");
                    }
                });
    }

    public final void resendCachedOnlineTime() {
        SharePreDataUtils sharePre = new SharePreDataUtils("onlineTimeInfo");
        // Only one payload is kept, and each first attempt overwrites it. If two sends fail in a
        // row, only the later one can be resent.
        String cache_data = sharePre.getString("data");
        if (!TextUtils.isEmpty(cache_data)) {
            sendOnlineTime(2, cache_data);
        }
    }

    private static void cacheOnlineTime(String data) {
        try {
            SharePreDataUtils sharePre = new SharePreDataUtils("onlineTimeInfo");
            // Stores the Base64 text as built, so a resend reuses it unchanged after "/dur?".
            sharePre.putString("data",data);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            // A failed write is also reported through UploadCrash; sendOnlineTime still makes the
            // request.
            UploadCrash.getInstance().uploadErrInfo("上报-保存上报失败的dur到本地失败",e);
        }
    }

    public final void recordStartTime() {
        // lifeId is set on the first call only and then kept, while startTime moves on every call.
        // Within this class, uploadOnlineTime and sendOnlineTime call this to begin a new
        // interval.
        if (lifeId < 0) {
            lifeId = TimeUtil.unixTime();
        }
        startTime = TimeUtil.unixTime();
    }

    /**
     * Returns its argument unchanged, including null.
     */
    private static String passThrough(String value) {
        return value;
    }
}
