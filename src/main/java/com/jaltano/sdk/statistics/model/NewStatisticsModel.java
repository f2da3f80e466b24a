/*
 * Builds telemetry reports for game start, role, duration, order, custom-event and message events.
 * Each report is a protocol buffer message from the generated Report classes; its bytes are
 * Base64-encoded and sent as the query string of a GET to a path under
 * BnBaseEntity.SDK_TJ_DOMAIN_NAME. Each upload method follows the same steps: read the app id and
 * OS from the SDK singletons, fill a builder (most with the BaseInfo from buildBaseInfo),
 * serialize, encode, and pass the URL to a new BnHttpHelper. Its callback either logs the outcome
 * or forwards it to a caller's TimeCallBack or PeriodCallBack. uploadStartGame alone defers its
 * work through a Handler and, on success, writes a flag back to BnSdkStateManager.
 */
package com.jaltano.sdk.statistics.model;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;

import com.jaltano.sdk.entity.BnBaseEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.statistics.Report;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.EmulatorManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public final class NewStatisticsModel {

    int counter = 0;

    /**
     * 打开游戏代码块
     * 数据声明
     * （1）	appId   String
     * （2）	os      String
     * （3）	baseInfo        BaseInfo
     * （4）	emulatorInfo    模拟器探测信息
     */
    public final void uploadOpenGame() {
        BnLog.d("NewStatisticsModel", "upload OpenGame");

        String appId = SdkManager.getInstance().getSdkInfo().appId;

        // The OS is fetched twice, once to test for null and once as the value. A null becomes ""
        // because generated protobuf string setters throw NullPointerException on null, which is
        // why the same pattern recurs in every upload.
        String os = DeviceInfoManager.getInstance().getOS() == null ? "" : DeviceInfoManager.getInstance().getOS();

        Context context = BnSdkStateManager.getInstance().applicationContext;

        HashMap<String, String> emulatorInfo = EmulatorManager.getInstance().getEmulatorInfo(context);

        // buildBaseInfo(true) leaves the device UUID blank; this report carries the open UUID in
        // extendInfo instead.
        Report.OpenGame.Builder report_builder = Report.OpenGame.newBuilder()
                .setAppId(appId)
                .setOs(os)
                .setBaseInfo(buildBaseInfo(true));

        if (emulatorInfo != null)
            report_builder.putAllEmulatorInfo(emulatorInfo);

        // Any Throwable from fetching the open UUID or adding the map is only logged, and the
        // report is still built and sent without the extend entry.
        try {

            HashMap<String, String> extendInfoMap = new HashMap<>();
            extendInfoMap.put("uuid", DeviceInfoManager.getInstance().getOpenUUID());

            report_builder.putAllExtendInfo(extendInfoMap);

        } catch (Throwable t) {
            BnLog.catchLog(t);
        }

        Report.OpenGame report_content = report_builder.build();
        /*
            数据包格式化（Google protocol buffer）
         */
        byte[] buf = report_content.toByteArray();

        // The Base64 text becomes the whole query string after "?", with no parameter name around
        // it; the other uploads build their URLs the same way.
        String base64String = new String(Base64.encode(buf, Base64.DEFAULT));

        String urlString = BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/open?" + base64String;

        // A new helper is made per call. This configuration matches uploadStartGame and the CREATE
        // and GAME branches of uploadRoleInfo, while ROLEUPDATE, uploadDuration and the rest use
        // fewer or no options.
        BnHttpHelper helper = new BnHttpHelper.Builder().setRequestTime(4, true).setTime(30L).build();

        helper.doGet(urlString, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String request, int resultCode, String result) {
                BnLog.d("NewStatisticsModel", "OPEN GAME success");
            }

            @Override
            public void onError(String request, int resultCode, String result) {
                // The base callback's onError still runs before this method's own handling.
                super.onError(request, resultCode, result);

                // A 200 code that still arrives through onError counts as success, so only other
                // codes are logged as a failure.
                if (resultCode == 200) {
                    BnLog.d("NewStatisticsModel", "OPEN GAME success");
                    return;
                }

                BnLog.d("NewStatisticsModel", "OPEN GAME fail");
            }
        });
    }

    /**
     * 启动游戏代码块
     * 数据声明
     * （1）	appId   String
     * （2）	os      String
     * （3）	baseInfo        BaseInfo
     * （4）	emulatorInfo    模拟器探测信息
     * （5）        packet          String  apk包名
     */
    public final void uploadStartGame() {
        BnLog.d("NewStatisticsModel", "upload StartGame");

        // appId and os are read now, on the calling thread. The context, emulator info and package
        // name are read later, when the posted Runnable runs.
        final String appId = SdkManager.getInstance().getSdkInfo().appId;
        final String os = DeviceInfoManager.getInstance().getOS() == null ? "" : DeviceInfoManager.getInstance().getOS();

        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, or the constructor throws. The report is built on that thread after
        // the current message is handled.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Context context = BnSdkStateManager.getInstance().applicationContext;

                HashMap<String, String> emulatorInfo = EmulatorManager.getInstance().getEmulatorInfo(context);

                // The package name stays "" when the context is null or getPackageName throws, so
                // setPackageName never receives null.
                String packet = "";

                if (context != null) {
                    try {

                        packet = context.getPackageName();

                    } catch (Throwable t) {
                        BnLog.catchLog(t);
                    }
                }
                Report.StartGame.Builder report_builder = Report.StartGame.newBuilder()
                        .setAppId(appId)
                        .setOs(os)
                        .setPackageName(packet)
                        .setBaseInfo(getBaseInfo());

                if (emulatorInfo != null)
                    report_builder.putAllEmulatorInfo(emulatorInfo);

                try {

                    HashMap<String, String> extendInfoMap = new HashMap<>();
                    extendInfoMap.put("uuid", DeviceInfoManager.getInstance().getOpenUUID());

                    report_builder.putAllExtendInfo(extendInfoMap);

                } catch (Throwable t) {
                    BnLog.catchLog(t);
                }

                Report.StartGame report_content = report_builder.build();

                byte[] buf = report_content.toByteArray();

                String base64String = new String(Base64.encode(buf, Base64.DEFAULT));

                String urlString = BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/start?" + base64String;

                BnHttpHelper helper = new BnHttpHelper.Builder().setRequestTime(4, true).setTime(30L).build();

                helper.doGet(urlString, null, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String request, int resultCode, String result) {
                        BnLog.d("NewStatisticsModel", "START GAME success");
                        // The flag is set only here and on a 200 through onError. A failed request
                        // leaves it as it was.
                        BnSdkStateManager.getInstance().uploadStartResult = true;
                    }

                    @Override
                    public void onError(String request, int resultCode, String result) {
                        super.onError(request, resultCode, result);

                        if (resultCode == 200) {
                            BnLog.d("NewStatisticsModel", "START GAME success");
                            BnSdkStateManager.getInstance().uploadStartResult = true;
                            return;
                        }

                        BnLog.d("NewStatisticsModel", "START GAME fail");
                    }
                });
            }
        });

    }

    /**
     * 用户信息代码块（角色创建，游戏登录，角色升级）
     * 数据声明
     * （1）	appId   String
     * （2）	os      String
     * （3）	baseInfo        BaseInfo
     * （4）	roleInfo        角色信息
     */
    public final void uploadRoleInfo(HashMap<String, Object> data, final String event) {
        // data must be non-null, since toString is called on it before anything else.
        BnLog.d("NewStatisticsModel", "upload RoleInfo event: " + event + ", data: " + data.toString());

        String appId = SdkManager.getInstance().getSdkInfo().appId == null ? "" : SdkManager.getInstance().getSdkInfo().appId;
        String os = DeviceInfoManager.getInstance().getOS() == null ? "" : DeviceInfoManager.getInstance().getOS();

        BnHttpHelper helper = null;
        String urlString = null;

        // The event selects the message type and path: for example, "GAME" sends a GameLogin to
        // /bna1/game. Any other string leaves helper and urlString null.
        if ("CREATE".equals(event)) {

            Report.RoleCreate report_content = Report.RoleCreate.newBuilder().setAppId(appId).setOs(os).setBaseInfo(getBaseInfo())
                    .setRoleInfo(buildRoleEntity(data)).build();

            byte[] buf = report_content.toByteArray();

            String base64String = new String(Base64.encode(buf, Base64.DEFAULT));

            urlString = BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/role?" + base64String;

            helper = new BnHttpHelper.Builder().setRequestTime(4, true).setTime(30L).build();

        } else if ("GAME".equals(event)) {

            Report.GameLogin report_content = Report.GameLogin.newBuilder().setAppId(appId).setOs(os).setBaseInfo(getBaseInfo())
                    .setRoleInfo(buildRoleEntity(data)).build();

            byte[] buf = report_content.toByteArray();

            String base64String = new String(Base64.encode(buf, Base64.DEFAULT));

            urlString = BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/game?" + base64String;

            helper = new BnHttpHelper.Builder().setRequestTime(4, true).setTime(30L).build();

        } else if ("ROLEUPDATE".equals(event)) {

            Report.RoleUpdate report_content = Report.RoleUpdate.newBuilder().setAppId(appId).setOs(os).setBaseInfo(getBaseInfo())
                    .setRoleInfo(buildRoleEntity(data)).build();

            byte[] buf = report_content.toByteArray();

            String base64String = new String(Base64.encode(buf, Base64.DEFAULT));

            urlString = BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/roleup?" + base64String;

            // ROLEUPDATE uses the builder defaults, without the request-time and time settings of
            // the other two branches.
            helper = new BnHttpHelper.Builder().build();
        }

        // An unrecognized event ends here: nothing is sent and only the first debug line was
        // logged.
        if (helper == null || StringUtils.isEmpty(urlString)) {
            return;
        }

        helper.doGet(urlString, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String request, int resultCode, String result) {
                BnLog.d("NewStatisticsModel", "upload RoleInfo event: " + event + ", result: " + resultCode + "   " + result);
            }

            @Override
            public void onError(String request, int resultCode, String result) {
                super.onError(request, resultCode, result);
                BnLog.d("NewStatisticsModel", "upload RoleInfo event: " + event + ", result: " + resultCode + "   " + result);
            }
        });
    }

    /**
     * Reports a stay duration and polling count for a lifecycle, then hands the result code and
     * the same data map back through the callback.
     */
    public final void uploadDuration(final HashMap<String, Object> data, final TimeCallBack callback) {

        /*
            dur：停留时长
            st: 轮询次数
            lifeCycle：生命周期标示
            lifeid：生命周期流水id
         */

        JSONObject jsonObject = new JSONObject(data);
        // optString yields "" for a missing key, so these fields fall back to empty text rather
        // than null.
        String uid = jsonObject.optString("uid") == null ? "" : jsonObject.optString("uid");
        String rid = jsonObject.optString("role_id") == null ? "" : jsonObject.optString("role_id");
        String sid = jsonObject.optString("server_id") == null ? "" : jsonObject.optString("server_id");

        // dur and st are read with optInt, so a missing key gives 0; for example {"dur": 60, "st":
        // 2} sends dur 60 and st 2.
        Report.Duration.Builder report_builder = Report.Duration.newBuilder()
                .setAppId(SdkManager.getInstance().getSdkInfo().appId)
                .setOs(String.valueOf(DeviceInfoManager.getInstance().getOS()))
                .setLifeId(jsonObject.optString("lifeid"))
                .setLifeCycle(jsonObject.optString("lifeCycle"))
                .setDur(jsonObject.optInt("dur"))
                .setSt(jsonObject.optInt("st"))
                .setBaseInfo(getBaseInfo());

        // uid is set only when non-empty, and rid and sid only as a pair. For example, role_id
        // "r1" without server_id sends neither.
        if (!StringUtils.isEmpty(uid))
            report_builder.setUid(uid);

        if (!StringUtils.isEmpty(rid) && !StringUtils.isEmpty(sid)) {
            report_builder.setRid(rid);
            report_builder.setSid(sid);
        }
        Report.Duration report_content = report_builder.build();

        byte[] buf = report_content.toByteArray();

        String base64String = new String(Base64.encode(buf, Base64.DEFAULT));
        String urlString = BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/dur?" + base64String;

        BnHttpHelper helper = new BnHttpHelper.Builder().build();

        helper.doGet(urlString, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String request, int resultCode, String result) {
                // On success the callback gets a fixed 200 rather than the helper's code, while
                // onError passes the real code; both paths return the caller's own map.
                if (callback != null) callback.finish(200, data);
            }

            @Override
            public void onError(String request, int resultCode, String result) {
                super.onError(request, resultCode, result);

                if (callback != null) callback.finish(resultCode, data);
            }
        });
    }

    /**
     * Reports a period value for a lifecycle and forwards only the result code to the callback.
     */
    public final void uploadPeriod(HashMap<String, Object> data, final PeriodCallBack callback) {

        String uid = data.get("uid") == null ? "" : String.valueOf(data.get("uid"));
        String rid = data.get("role_id") == null ? "" : String.valueOf(data.get("role_id"));
        String sid = data.get("server_id") == null ? "" : String.valueOf(data.get("server_id"));
        String lifeid = data.get("lifeid") == null ? "" : String.valueOf(data.get("lifeid"));

        String appId = SdkManager.getInstance().getSdkInfo().appId == null ? "" : SdkManager.getInstance().getSdkInfo().appId;
        String os = DeviceInfoManager.getInstance().getOS() == null ? "" : DeviceInfoManager.getInstance().getOS();
        // Only a boxed Integer is accepted: 30 gives 30, while 30L, "30" or a missing key each
        // give -1.
        int period = data.get("period") == null ? -1 : data.get("period") instanceof Integer ? (Integer) data.get("period") : -1;
        // code is fixed at 1 for every period report.
        int code = 1;

        Report.Period report_content = Report.Period.newBuilder().setAppId(appId).setOs(os).setUid(uid).setRid(rid).setSid(sid)
                .setLifeId(lifeid).setPeriod(period).setCode(code).setBaseInfo(getBaseInfo()).build();

        byte[] buf = report_content.toByteArray();

        String base64String = new String(Base64.encode(buf, Base64.DEFAULT));
        String urlString = BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/period?" + base64String;

        BnHttpHelper helper = new BnHttpHelper.Builder().setRequestTime(4, true).build();

        helper.doGet(urlString, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String request, int resultCode, String result) {
                // Both paths pass the helper's resultCode unchanged, so the callback must tell
                // success from failure by the code alone.
                if (callback != null) callback.finish(resultCode);
            }

            @Override
            public void onError(String request, int resultCode, String result) {
                super.onError(request, resultCode, result);
                if (callback != null) callback.finish(resultCode);
            }
        });
    }

    /**
     * 创建订单代码块
     * 数据声明
     * （1）	appId   String
     * （2）	os      String
     * （3）	uid     String  账户
     * （4）	rid     String  角色id
     * （5）	sid     String  区服id
     * （6）	baseInfo        BaseInfo
     * （7）        money           int     金额
     * （8）        cp_order_id     String  订单号
     */
    public final void uploadOrder(HashMap<String, String> data) {

        String appId = SdkManager.getInstance().getSdkInfo().appId == null ? "" : SdkManager.getInstance().getSdkInfo().appId;
        String os = DeviceInfoManager.getInstance().getOS() == null ? "" : DeviceInfoManager.getInstance().getOS();

        // The order uid comes from the channel login entity, not from data, and stays "" when
        // there is no login entity or its uid is empty.
        String channelUid = "";
        if (BnSdkData.getInstance().getChannelLoginEntity() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())) {
            channelUid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        }
        double moneyDouble = 0.00d;
        try {
            // Concatenating with "" turns a null amount into "null", which fails to parse. A
            // missing amount therefore ends the method just like a malformed one, and nothing is
            // sent.
            moneyDouble = Double.parseDouble(data.get("amount") + "");
        } catch (Throwable t) {
            BnLog.catchLog("NewStatisticsModel", "conversion amount error: " + data.get("amount"), t);

            //数据格式有问题的时候，跳过
            return;
        }
        // The cast truncates toward zero: "6.99" becomes 6 and "-1.5" becomes -1. Values beyond
        // the int range saturate at Integer.MAX_VALUE or Integer.MIN_VALUE under Java's narrowing
        // rules.
        int money = (int) moneyDouble;

        String orderNo = data.get("cp_order_id") == null ? "" : data.get("cp_order_id");

        // Missing role_id, server_id or cp_order_id entries are sent as "".
        Report.Order report_content = Report.Order.newBuilder().setAppId(appId).setOs(os).setUid(channelUid)
                .setRid(data.get("role_id") == null ? "" : data.get("role_id"))
                .setSid(data.get("server_id") == null ? "" : data.get("server_id")).setMoney(money)
                .setCpOrderId(orderNo).setBaseInfo(getBaseInfo()).build();

        byte[] buf = report_content.toByteArray();

        String base64String = new String(Base64.encode(buf, Base64.DEFAULT));

        String urlString = BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/xiadan?" + base64String;

        BnHttpHelper helper = new BnHttpHelper.Builder().setRequestTime(4, true).build();

        helper.doGet(urlString, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String request, int resultCode, String result) {
                BnLog.d("NewStatisticsModel", "upload order result: " + resultCode + "   " + result);
            }

            @Override
            public void onError(String request, int resultCode, String result) {
                super.onError(request, resultCode, result);
                BnLog.d("NewStatisticsModel", "upload order result: " + resultCode + "   " + result);
            }
        });

    }

    /**
     * 自定义事件上报
     * appId
     * baseInfo
     * map字段【k，v】
     *
     * @param eventName 事件名
     * @param map       事件属性
     * @param data      用户信息（uid，rid，sid）
     */
    public final void uploadCustomEvent(final String eventName, HashMap<String, String> map, HashMap<String, Object> data) {

        // All three default to "" when data is null or empty. This method reads the keys uid, rid
        // and sid, whereas uploadPeriod and uploadOrder read role_id and server_id.
        String uid = "";
        String rid = "";
        String sid = "";

        if (data != null && data.size() > 0) {
            uid = data.get("uid") == null ? "" : String.valueOf(data.get("uid"));
            rid = data.get("rid") == null ? "" : String.valueOf(data.get("rid"));
            sid = data.get("sid") == null ? "" : String.valueOf(data.get("sid"));
        }

        String appId = SdkManager.getInstance().getSdkInfo().appId == null ? "" : SdkManager.getInstance().getSdkInfo().appId;
        String os = DeviceInfoManager.getInstance().getOS() == null ? "" : DeviceInfoManager.getInstance().getOS();

        Report.CustomEvent.Builder reportBuilder = Report.CustomEvent.newBuilder()
                .setBaseInfo(getBaseInfo())
                .setAppId(appId).setOs(os)
                .setUid(uid).setRid(rid).setSid(sid)
                .setEventName(eventName);

        // Attributes are added only when the map has entries. Any Throwable is printed and the
        // event is still sent without them.
        try {
            if (null != map && map.size() > 0) {
                reportBuilder.putAllAttributes(map);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        Report.CustomEvent report_content = reportBuilder.build();

        byte[] buf = report_content.toByteArray();

        String base64String = new String(Base64.encode(buf, Base64.DEFAULT));

        String urlString = BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/event?" + base64String;

        BnHttpHelper helper = new BnHttpHelper.Builder().setRequestTime(4, true).build();

        helper.doGet(urlString, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String request, int resultCode, String result) {
                BnLog.d("NewStatisticsModel", "upload customEvent eventName: " + eventName + ", result: " + resultCode + "   " + result);
            }

            @Override
            public void onError(String request, int resultCode, String result) {
                super.onError(request, resultCode, result);
                BnLog.d("NewStatisticsModel", "upload customEvent eventName: " + eventName + ", result: " + resultCode + "   " + result);
            }
        });
    }

    /**
     * Reports a piece of content with its alias and the role fields from data. It carries no OS
     * and no BaseInfo, and extra is always "".
     */
    public final void uploadMsgInfo(final String content,
                                    final String alias,
                                    HashMap<String, Object> data) {

        // Missing string keys give "" and missing int keys (rl, vl) give 0.
        JSONObject jsonObject = new JSONObject(data);
        String uid = jsonObject.optString("uid");
        String rid = jsonObject.optString("rid");
        String rn = jsonObject.optString("rn");
        String sid = jsonObject.optString("sid");
        int rl = jsonObject.optInt("rl");
        int vl = jsonObject.optInt("vl");
        String appId = SdkManager.getInstance().getSdkInfo().appId == null ? "" : SdkManager.getInstance().getSdkInfo().appId;

        Report.MsgInfo.Builder reportBuilder = Report.MsgInfo.newBuilder()
                .setAppId(appId)
                .setSid(sid)
                .setUid(uid)
                .setRid(rid)
                .setRoleName(rn)
                .setContent(content)
                .setExtra("")
                .setVipLevel(vl)
                .setRoleLevel(rl)
                .setAlias(alias);


        Report.MsgInfo report_content = reportBuilder.build();

        byte[] buf = report_content.toByteArray();

        String base64String = new String(Base64.encode(buf, Base64.DEFAULT));

        String urlString = BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/yanlun?" + base64String;

        BnHttpHelper helper = new BnHttpHelper.Builder().setRequestTime(4, true).build();

        helper.doGet(urlString, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String request, int resultCode, String result) {
                BnLog.d("NewStatisticsModel", "upload msgInfo success");
            }

            @Override
            public void onError(String request, int resultCode, String result) {
                super.onError(request, resultCode, result);
                // The alias, not the content, goes into the failure log.
                BnLog.d("NewStatisticsModel", "upload msgInfo fail, code: " + resultCode + "msg: " + alias);
            }
        });
    }

    /**
     * Every report except OpenGame, which calls buildBaseInfo(true), and MsgInfo, which has none,
     * gets its BaseInfo here, with the device UUID included.
     */
    public final Report.BaseInfo getBaseInfo() {
        return buildBaseInfo(false);
    }


    /**
     * 设备及游戏基础信息，isOpen 为 true 时不带设备uuid
     */
    public static Report.BaseInfo buildBaseInfo(boolean isOpen) {
        // Each value below is fetched once to test for null and again as the value, so a source
        // that changes between the two calls could still pass a different value.
        Context context = BnSdkStateManager.getInstance().applicationContext;

        String idfaString = SdkManager.getInstance().getSdkInfo().advertisingId == null ? "" : SdkManager.getInstance().getSdkInfo().advertisingId;
        String androidIDString = DeviceInfoManager.getInstance().getAndroidID() == null ? "" : DeviceInfoManager.getInstance().getAndroidID();
        String channelID = SdkManager.getInstance().getSdkInfo().xmlChannel == null ? "" : SdkManager.getInstance().getSdkInfo().xmlChannel;
        String deviceString = DeviceInfoManager.getInstance().getDeviceName() == null ? "" : DeviceInfoManager.getInstance().getDeviceName();
        // When isOpen is true the short-circuit skips getDeviceUUID entirely and the UUID is "".
        String uuidString = isOpen || DeviceInfoManager.getInstance().getDeviceUUID() == null ? "" : DeviceInfoManager.getInstance().getDeviceUUID();
        String imeiString = DeviceInfoManager.getInstance().getIMEI() == null ? "" : DeviceInfoManager.getInstance().getIMEI();
        String netWorkTypeString = DeviceInfoManager.getNetworkType(context) == null ? "" : DeviceInfoManager.getNetworkType(context);
        String osVersionString = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        String resolutionString = DeviceInfoManager.getScreen(context);
        String sdkVersionString = "3.5.4.2";
        String versionString = SdkManager.getInstance().getGameVersion() == null ? "" : SdkManager.getInstance().getGameVersion();
        String oaidString = BnMiitHelper.getInstance().getOaid() == null ? "" : BnMiitHelper.getInstance().getOaid();

        return Report.BaseInfo.newBuilder()
                .setIdfa(idfaString)
                .setAndroidId(androidIDString)
                .setChannelId(channelID)
                .setDevice(deviceString)
                .setUuid(uuidString)
                .setImei(imeiString)
                .setNet(netWorkTypeString)
                .setOsVersion(osVersionString)
                .setResolution(resolutionString)
                .setSdkVersion(sdkVersionString)
                .setVersion(versionString)
                .setOaid(oaidString)
                .build();
    }

    //角色信息
    private static Report.RoleInfo buildRoleEntity(HashMap<String, Object> hashMap) {

        // A null map becomes empty, so every field falls back to its default instead of failing.
        if (hashMap == null) hashMap = new HashMap<>();

        int rl;
        String rid;
        String rn;
        String sid;
        String uid;

        JSONObject jsonObject = new JSONObject(hashMap);

        // optInt gives 0 and optString gives "" for a missing key. For example, {"rl": 12, "rid":
        // "1001"} yields level 12 and id "1001", with name, server and uid all "".
        rl = jsonObject.optInt("rl");
        rid = jsonObject.optString("rid");
        rn = jsonObject.optString("rn");
        sid = jsonObject.optString("sid");
        uid = jsonObject.optString("uid");

        return Report.RoleInfo.newBuilder().setRoleLevel(rl).setRoleId(rid).setRoleName(rn).setServerId(sid).setUid(uid).build();
    }

    /**
     * Receives the code from uploadDuration (200 on success) and the data map that was passed in.
     */
    public interface TimeCallBack {
        void finish(int resultCode, HashMap<String, Object> data);
    }

    /**
     * Receives only the helper's result code from uploadPeriod, on success or error alike.
     */
    public interface PeriodCallBack {
        void finish(int resultCode);
    }
}
