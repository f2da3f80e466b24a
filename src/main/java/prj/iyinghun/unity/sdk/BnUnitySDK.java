/*
 * Bridges Unity C# scripts to the YH_Platform SDK on Android. Each action method called from Unity
 * logs, usually moves onto the UI thread of UnityPlayer.currentActivity, converts JSON strings
 * from the game into maps or lists, and forwards the request to the platform. The platform's
 * result goes to a matching *CallBack method, which adds the result code to a JSON object and
 * sends its text to Unity with UnityPlayer.UnitySendMessage. The receiving Unity object name is
 * kept in the shared callback field, which only init sets, so init must run before any result can
 * reach the game. One lazily created instance is shared through getInstance.
 */
package prj.iyinghun.unity.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltano.sdk.utils_sdk.device.DeviceInfo;
import com.jaltano.sdk.utils_sdk.network.IntenetUtil;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.iapi.CheckImgCallback;
import prj.iyinghun.platform.sdk.iapi.CheckTextCallback;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.InitConfig;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.unity.sdk.iapi.BnUnityAction;
import prj.iyinghun.unity.sdk.iapi.BnUnityCallBack;
import prj.iyinghun.unity.sdk.iapi.BnUploadAction;

/**
 * Implements the Unity action, callback and upload interfaces in one object, so a request and its
 * result relay share the same callback target name.
 */
public class BnUnitySDK implements BnUnityAction, BnUnityCallBack, BnUploadAction {

    /**
     * Created on first use inside getInstance and never replaced afterwards.
     */
    private static BnUnitySDK bnUnitySdk;

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static BnUnitySDK getInstance() {
        if (bnUnitySdk == null) {
            synchronized (BnUnitySDK.class) {
                if (bnUnitySdk == null) {
                    bnUnitySdk = new BnUnitySDK();
                }
            }
        }
        return bnUnitySdk;
    }

    /**
     * Name of the Unity GameObject that receives every UnitySendMessage. Each relay method checks
     * it with TextUtils.isEmpty before sending, so while it is null or empty, results meant for
     * Unity are dropped.
     */
    private String callback;

    /**
     * All bridge logging goes to the Logcat tag FX_UNITY with a fixed prefix, so filtering on that
     * tag shows the whole Unity-to-SDK traffic in order.
     */
    final void showLog(String msg) {

        Log.d("FX_UNITY", "[BnUnitySdk] " + msg);

    }


    /**
     * Requests the runtime permissions listed in the game's permission config and reports back to
     * the given listener, not to Unity. The listener receives only a code and always a null
     * payload, whatever the platform returned.
     */
    public void getPermission(final Activity context, final ICallback listener) {

        // Apps targeting an API level below 23 get their permissions at install time, so no
        // request is made and the listener is told code 66 at once.
        if (context.getApplicationInfo().targetSdkVersion < 23) {
            showLog("onRequestRunPermission Start , api < 23");
            listener.onFinished(66, null);
            return;
        }
        // Created before the try so that a missing or broken config still leads to a request, made
        // with an empty or partial list instead of aborting.
        final List<String> list = new ArrayList<>();
        try {

            //解析游戏配置的权限
            String gamePermissionConfig = SdkInfo.getInstance().getGamePermissionConfig(context);
            showLog("Game Permission : " + gamePermissionConfig);
            if (!TextUtils.isEmpty(gamePermissionConfig)) {

                // The config must be a JSON array of permission names. For example, an array of
                // CAMERA, STORAGE, CAMERA yields the list [CAMERA, STORAGE], because the contains
                // check skips the repeat while keeping the first order.
                JSONArray permissionArray = new JSONArray(gamePermissionConfig);
                for (int i = 0; i < permissionArray.length(); i++) {
                    if (!list.contains(permissionArray.get(i).toString())) {
                        list.add(permissionArray.get(i).toString());
                    }
                }


            }
        } catch (Throwable e) {
            // A parse error is only logged, and any entries added before the failure stay in the
            // list and are still requested.
            BnLog.catchLog(e);
        }
        showLog("onRequestRunPermission Start , PermissionList : " + list);
        // The platform's result object is dropped here, and only retCode is passed on to the
        // caller's listener.
        YH_Platform.getInstance().onRequestRunPermission(context, list, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject recall) {
                listener.onFinished(retCode, null);
            }
        });
    }


    /**
     * Stores the Unity receiver name on the calling thread before posting work to the UI thread,
     * so it is set by the time initCallBack runs. isDebug and gameVersion are only logged and are
     * not passed to the platform.
     */
    @Override
    public void init(final int orient, final boolean isDebug, final String gameVersion, final String UnityCallback) {

        BnUnitySDK.this.callback = UnityCallback;
        showLog("Init Start , Orientation : " + orient + " , isDebug : " + isDebug + " , gameVersion : " + gameVersion + " , callback : " + UnityCallback);

        // runOnUiThread runs the block directly when already on the UI thread and otherwise posts
        // it, so init can return before the platform init has started.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                InitConfig config = new InitConfig(orient);
                // The init config is given an empty permission list, and the game's configured
                // permissions are handled separately through getPermission.
                config.setPermissions(new ArrayList<>());
                YH_Platform.getInstance().init(UnityPlayer.currentActivity, config, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject recall) {

                        initCallBack(retCode, recall);

                    }
                });

            }
        });


    }


    /**
     * Answers synchronously on the calling thread, with no UI-thread hop, by reading the three ids
     * and passing them straight to getSDKConfigInfoCallBack.
     */
    @Override
    public void getSDKConfigInfo() {
        showLog("getSDKConfigInfo Start");
        getSDKConfigInfoCallBack(YH_Platform.getInstance().getGameID(), YH_Platform.getInstance().getChannelID(), YH_Platform.getInstance().getAppID());
    }

    /**
     * Starts the platform login on the UI thread. Whatever code and payload the platform reports
     * are passed unchanged to loginCallBack.
     */
    @Override
    public void login() {
        showLog("login Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                YH_Platform.getInstance().login(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject recall) {

                        loginCallBack(retCode, recall);

                    }
                });

            }
        });

    }

    /**
     * Passes the game's raw data string to the platform's onLoginRsp without parsing it here, and
     * relays the verification result through loginRspCallBack.
     */
    @Override
    public void loginRsp(final String data) {

        showLog("loginRsp Start , Data : " + data);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                YH_Platform.getInstance().onLoginRsp(data, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject recall) {
                        loginRspCallBack(retCode, recall);

                    }
                });

            }
        });

    }

    /**
     * Opens the platform user center with no result callback, so nothing is sent back to Unity for
     * this call.
     */
    @Override
    public void showUserCenter() {
        showLog("showUserCenter Start");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().showUserCenter(UnityPlayer.currentActivity);
            }
        });

    }

    /**
     * Fetches user info through the platform and relays the code and payload through
     * getUserInfoCallBack.
     */
    @Override
    public void getUserInfo() {
        showLog("getUserInfo Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                YH_Platform.getInstance().getUserInfo(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject recall) {

                        getUserInfoCallBack(retCode, recall);

                    }
                });

            }
        });

    }

    /**
     * Collects network type, screen brightness, battery state and battery power into one JSON
     * object under the keys network_type, brightness, battery_state and battery_power. Unlike the
     * other results, no retCode is added. If any reading or put throws, the stack trace is printed
     * and Unity receives nothing.
     */
    @Override
    public void getDeviceInfo() {

        showLog("getDeviceInfo Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    String network = IntenetUtil.getNetworkType();

                    int brightness = DeviceInfo.getBrightness();

                    boolean state = DeviceInfo.getBatteryState();
                    String power = DeviceInfo.getBatteryPower();

                    JSONObject object = new JSONObject();
                    object.put("network_type", network);
                    object.put("brightness", brightness);
                    object.put("battery_state", state);
                    object.put("battery_power", power);

                    getDeviceInfoCallBack(object);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });

    }

    /**
     * Shows the platform's real-name dialog and relays its result through showRealNameCallBack.
     */
    @Override
    public void showRealName() {
        showLog("showRealName Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                YH_Platform.getInstance().showRealName(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject recall) {
                        showRealNameCallBack(retCode, recall);
                    }
                });

            }
        });

    }

    /**
     * Requests the product list from the platform and relays the result through
     * getProductCallBack.
     */
    @Override
    public void getProductList() {
        showLog("getProductList Start");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                YH_Platform.getInstance().getProductList(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject recall) {
                        getProductCallBack(retCode, recall);
                    }
                });

            }
        });

    }

    /**
     * Passes productId to the platform unchanged and relays the outcome through
     * exchangeProductCallBack.
     */
    @Override
    public void exchangeProduct(final String productId) {

        showLog("exchangeProduct Start");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                YH_Platform.getInstance().exchangeProduct(UnityPlayer.currentActivity, productId, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject recall) {
                        exchangeProductCallBack(retCode, recall);
                    }
                });

            }
        });

    }

    /**
     * Expects productIds to be a JSON array string. For example, ["p1","p2"] becomes the list [p1,
     * p2]. An empty array or text that cannot be parsed leaves ids empty, and the query is still
     * sent with that empty list rather than being skipped.
     */
    @Override
    public void queryProduct(final String productIds) {
        showLog("queryProduct Start, productIds: " + productIds);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // This default empty list is what the platform receives whenever the parsing below
                // does not replace it.
                List<String> ids = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(productIds);
                    if (jsonArray.length() > 0) {

                        // The parsed array is written back to text and read by Gson with a
                        // List<String> TypeToken. The anonymous subclass keeps the generic element
                        // type, which erasure would otherwise lose.
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        ids = gson.fromJson(jsonArray.toString(), type);

                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }


                YH_Platform.getInstance().queryProduct(UnityPlayer.currentActivity, ids, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject recall) {

                        queryProductCallBack(retCode, recall);

                    }
                });

            }
        });

    }

    /**
     * Logs out through the platform and relays the result through logoutCallBack.
     */
    @Override
    public void logout() {
        showLog("logout Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().logout(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject recall) {
                        logoutCallBack(retCode, recall);
                    }
                });

            }
        });

    }

    /**
     * Parses the order JSON on the calling thread and copies a fixed set of keys into a map, so
     * any other keys the game sends are dropped. opt returns null for a missing key, so an absent
     * field becomes a null map entry rather than an error.
     */
    @Override
    public void pay(final String orderInfo) {

        showLog("pay Start , OrderInfo :  " + orderInfo);

        try {

            // If orderInfo is not valid JSON, this throws into the catch below. The failure is
            // only logged, and the game receives no payCallBack.
            JSONObject unityOrderInfo = new JSONObject(orderInfo);
            // Declared final so the UI-thread Runnable below can capture it. It is not changed
            // after the puts.
            final HashMap<String, Object> orderInfoMap = new HashMap<>();

            //订单信息
            orderInfoMap.put("cp_order_id", unityOrderInfo.opt("cp_order_id"));
            //角色ID
            orderInfoMap.put("role_id", unityOrderInfo.opt("role_id"));
            //角色名
            orderInfoMap.put("role_name", unityOrderInfo.opt("role_name"));
            //等级
            orderInfoMap.put("role_level", unityOrderInfo.opt("role_level"));
            //vip
            orderInfoMap.put("vip_level", unityOrderInfo.opt("vip_level"));

            //服务器ID
            orderInfoMap.put("server_id", unityOrderInfo.opt("server_id"));
            //服务器名
            orderInfoMap.put("server_name", unityOrderInfo.opt("server_name"));
            //支付金额
            orderInfoMap.put("amount", unityOrderInfo.opt("amount"));
            //商品数量
            orderInfoMap.put("product_count", unityOrderInfo.opt("product_count"));
            //商品名称
            orderInfoMap.put("product_name", unityOrderInfo.opt("product_name"));
            //商品类型
            orderInfoMap.put("product_type", unityOrderInfo.opt("product_type"));
            //商品ID
            orderInfoMap.put("product_id", unityOrderInfo.opt("product_id"));
            //商品描述
            orderInfoMap.put("desc", unityOrderInfo.opt("desc"));

            orderInfoMap.put("rate", unityOrderInfo.opt("rate"));

            orderInfoMap.put("notify_url", unityOrderInfo.opt("notify_url"));


            // The hop to the UI thread happens only after the whole map is built, so a parse
            // failure is reported on the caller's thread and no purchase is started.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    YH_Platform.getInstance().buy(UnityPlayer.currentActivity, orderInfoMap, new ICallback() {

                        @Override
                        public void onFinished(int retCode, JSONObject recall) {
                            payCallBack(retCode, recall);
                        }
                    });

                }
            });


        } catch (Throwable throwable) {
            showLog("pay Fail , Msg :  " + throwable.getMessage());
            BnLog.catchLog(throwable);
        }

    }

    /**
     * Reads the platform's flag and answers synchronously through isShowGameSpiritButtonCallBack,
     * without using the UI thread.
     */
    @Override
    public void isShowGameSpiritButton() {
        showLog("isShowGameSpiritButton Start");

        isShowGameSpiritButtonCallBack(YH_Platform.getInstance().isShowGameSpiritButton());
    }

    /**
     * Opens the game spirit window on the UI thread. No result is sent back to Unity.
     */
    @Override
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
     * Follows the same synchronous pattern as isShowGameSpiritButton, but for the svip button
     * flag, answered through isShowSvipButtonCallBack.
     */
    @Override
    public void isShowSvipButton() {
        showLog("isShowGameSpiritButton Start");

        isShowSvipButtonCallBack(YH_Platform.getInstance().isShowSvipButton());
    }

    /**
     * Opens the svip window on the UI thread with no result relayed to Unity.
     */
    @Override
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
     * Passes img to the platform as given and relays the upload result through uploadImgCallBack.
     */
    @Override
    public void uploadImg(final String img) {
        showLog("uploadImg Start");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().uploadImg(UnityPlayer.currentActivity, img, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject recall) {
                        uploadImgCallBack(retCode, recall);
                    }
                });
            }
        });

    }

    /**
     * Maps the three CheckTextCallback outcomes to codes for Unity: 1 on success, 2 for offensive
     * text and 0 on failure. All three go to the Unity method checkTextCallBack with the scene id
     * and text. In the offensive and fail cases the platform's own retCode is not forwarded, only
     * its message.
     */
    @Override
    public void checkText(final int type, final String text, final String roleInfo) {
        showLog("checkText Start");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The role JSON is turned into the same fixed-key map the role reports use. If it
                // cannot be parsed, the check is still sent with an empty map.
                YH_Platform.getInstance().checkText(UnityPlayer.currentActivity, type, text, getRoleInfo(roleInfo), new CheckTextCallback() {
                    @Override
                    public void onSuccess(int sceneId, String text) {
                        checkCallBack("checkTextCallBack", 1, "成功",sceneId,text);
                    }

                    @Override
                    public void onOffensiveText(int retCode, String msg, int sceneId, String text) {
                        checkCallBack("checkTextCallBack", 2, msg,sceneId,text);
                    }

                    @Override
                    public void onFail(int retCode, String msg, int sceneId, String text) {
                        checkCallBack("checkTextCallBack", 0, msg,sceneId,text);
                    }
                });
            }
        });

    }

    /**
     * Uses the same 1, 2 and 0 mapping as checkText but targets checkImgCallBack. It passes -1 and
     * an empty text so that checkCallBack leaves out sceneID and text, which the image callbacks
     * do not supply.
     */
    @Override
    public void checkImg(final int type, final int scene, final String path, final String roleInfo) {
        showLog("checkText Start");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().checkImg(UnityPlayer.currentActivity, type, scene, path, getRoleInfo(roleInfo), new CheckImgCallback() {
                    @Override
                    public void onSuccess() {
                        checkCallBack("checkImgCallBack", 1, "成功",-1,"");
                    }

                    @Override
                    public void onOffensiveImg(String msg) {
                        checkCallBack("checkImgCallBack", 2, msg,-1,"");
                    }

                    @Override
                    public void onFail(String msg) {
                        checkCallBack("checkImgCallBack", 0, msg,-1,"");
                    }
                });
            }
        });

    }

    /**
     * Shares through the platform and relays the outcome through shareCallBack.
     */
    @Override
    public void share(final String title, final String content) {
        showLog("share Start");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // share takes (text, image path): the content is the text to share, with no image.
                YH_Platform.getInstance().share(UnityPlayer.currentActivity, content, null, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject recall) {
                        shareCallBack(retCode, recall);
                    }
                });
            }
        });

    }

    /**
     * Unity always receives exitCallBack first. Only when the platform reports code 27 does the
     * code below finish the activity and end the process; any other code leaves the game running.
     */
    @Override
    public void exit() {
        showLog("exit Start");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().exit(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject recall) {
                        exitCallBack(retCode, recall);

                        // 27: exit confirmed, terminate the process
                        if (retCode == 27) {
                            // Finishing the activity alone would leave the process alive, so the
                            // process is then killed by pid and the VM exit is requested. Any
                            // exception during this teardown is only logged.
                            try {
                                showLog("exit Success , kill process");
                                UnityPlayer.currentActivity.finish();
                                int mPid = android.os.Process.myPid();
                                if ( 0 != mPid ) {
                                    android.os.Process.killProcess(mPid);
                                }
                                System.exit(0);

                            } catch (Throwable throwable) {
                                BnLog.catchLog(throwable);
                            }

                        }

                    }
                });
            }
        });

    }

    /**
     * Reports a newly created role to the platform. The role string is parsed by getRoleInfo, and
     * nothing is sent back to Unity.
     */
    @Override
    public void onUploadCreateRole(String roleInfoStr) {

        showLog("start onUploadCreateRole , RoleInfo : " + roleInfoStr);

        // getRoleInfo absorbs its own parse errors, so this catch mainly covers a failure in the
        // platform call itself.
        try {

            HashMap<String, Object> roleInfo = getRoleInfo(roleInfoStr);
            YH_Platform.getInstance().onUploadCreateRole(UnityPlayer.currentActivity, roleInfo);

        } catch (Throwable throwable) {
            showLog("onUploadCreateRole Fail , Msg : " + throwable.getMessage());
            BnLog.catchLog(throwable);
        }


    }

    /**
     * Reports the role the player logged in with, using the same getRoleInfo conversion and with
     * no result sent to Unity.
     */
    @Override
    public void onLoginRoleInfo(String roleInfoStr) {

        showLog("start onLoginRoleInfo , RoleInfo : " + roleInfoStr);

        try {

            HashMap<String, Object> roleInfo = getRoleInfo(roleInfoStr);
            YH_Platform.getInstance().onLoginRoleInfo(UnityPlayer.currentActivity, roleInfo);

        } catch (Throwable throwable) {
            showLog("onLoginRoleInfo Fail , Msg : " + throwable.getMessage());
            BnLog.catchLog(throwable);
        }

    }

    /**
     * Reports updated role data, such as a level change, with the same conversion and error
     * handling as the other role reports.
     */
    @Override
    public void onUpdateRoleInfo(String roleInfoStr) {

        showLog("start onUpdateRoleInfo , RoleInfo : " + roleInfoStr);

        try {

            HashMap<String, Object> roleInfo = getRoleInfo(roleInfoStr);
            YH_Platform.getInstance().onUpdateRoleInfo(UnityPlayer.currentActivity, roleInfo);

        } catch (Throwable throwable) {
            showLog("onUpdateRoleInfo Fail , Msg : " + throwable.getMessage());
            BnLog.catchLog(throwable);
        }

    }

    /**
     * Copies a fixed set of ten keys from the role JSON into a new map. A missing key is stored as
     * null through opt, and extra keys are dropped. A parse failure is caught here and yields an
     * empty map, never null, so callers go on with no role fields instead of failing.
     */
    final HashMap<String, Object> getRoleInfo(String roleInfoStr) {
        HashMap<String, Object> roleInfo = new HashMap<>();
        try {
            // If the text is not a JSON object, the constructor throws before any put runs, so the
            // returned map stays completely empty rather than half filled.
            JSONObject obj = new JSONObject(roleInfoStr);
            //角色信息
            roleInfo.put("uid", obj.opt("uid"));
            roleInfo.put("rid", obj.opt("rid"));
            roleInfo.put("rn", obj.opt("rn"));
            roleInfo.put("rl", obj.opt("rl"));
            roleInfo.put("vl", obj.opt("vl"));
            roleInfo.put("sid", obj.opt("sid"));
            roleInfo.put("sn", obj.opt("sn"));
            roleInfo.put("rcoin", obj.opt("rcoin"));
            roleInfo.put("party", obj.opt("party"));
            roleInfo.put("rctime", obj.opt("rctime"));

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return roleInfo;
    }

    /**
     * Reports a named task event with role data only. Role parsing cannot abort the report,
     * because getRoleInfo returns an empty map on bad input.
     */
    @Override
    public void onReportTaskEvent(String roleInfoStr, String taskName) {

        showLog("onReportTaskEvent Start , taskName : " + taskName + " , RoleInfo : " + roleInfoStr);

        try {

            HashMap<String, Object> roleInfo = getRoleInfo(roleInfoStr);
            YH_Platform.getInstance().onReportTaskEvent(UnityPlayer.currentActivity, taskName, roleInfo);

        } catch (Throwable throwable) {
            showLog("onReportTaskEvent Fail , Msg : " + throwable.getMessage());
            BnLog.catchLog(throwable);
        }

    }

    /**
     * extendInfo is optional: an empty or null string gives an empty map, and otherwise it must be
     * a JSON object. For example, {"step":3} becomes a map with step set to 3 through
     * HttpParam.jsonToMap. Invalid extendInfo throws into the catch, so no event is reported at
     * all, unlike a bad role string.
     */
    @Override
    public void onReportTaskEvent(String roleInfoStr, String taskName, String extendInfo) {
        showLog("onReportTaskEvent Start , taskName : " + taskName + " , RoleInfo : " + roleInfoStr + ", eventValue: " + extendInfo);

        try {

            HashMap<String, Object> extendInfoMap = new HashMap<>();
            if (!TextUtils.isEmpty(extendInfo)) {

                extendInfoMap = HttpParam.jsonToMap(new JSONObject(extendInfo));

            }

            HashMap<String, Object> roleInfo = getRoleInfo(roleInfoStr);
            YH_Platform.getInstance().onReportTaskEvent(UnityPlayer.currentActivity, taskName, roleInfo, extendInfoMap);

        } catch (Throwable throwable) {
            showLog("onReportTaskEvent Fail , Msg : " + throwable.getMessage());
            BnLog.catchLog(throwable);
        }


    }

    /**
     * A bad role string only gives an empty role map. A bad buy string, though, makes getBuyInfo
     * throw, so the whole item report is skipped and only logged.
     */
    @Override
    public void onBuyItem(String roleInfoStr, String buyInfoStr) {

        showLog("onBuyItem Start , RoleInfo : " + roleInfoStr + " , OrderInfo : " + buyInfoStr);

        try {

            HashMap<String, Object> roleInfo = getRoleInfo(roleInfoStr);
            HashMap<String, Object> buyInfo = getBuyInfo(buyInfoStr);
            YH_Platform.getInstance().onBuyItem(UnityPlayer.currentActivity, roleInfo, buyInfo);

        } catch (Throwable throwable) {
            showLog("onBuyItem Fail , Msg : " + throwable.getMessage());
            BnLog.catchLog(throwable);
        }
    }

    /**
     * Uses the same fixed-key copy as getRoleInfo, with nine keys, but does not catch parse
     * errors. They go to the caller, which then skips the report.
     */
    final private HashMap<String, Object> getBuyInfo(String buyInfoStr) throws Throwable {
        JSONObject object = new JSONObject(buyInfoStr);

        HashMap<String, Object> buyInfo = new HashMap<>();

        //是否消费行为
        buyInfo.put("isPay", object.opt("isPay"));
        //是否获得行为
        buyInfo.put("isGain", object.opt("isGain"));
        //是否绑定
        buyInfo.put("bind", object.opt("bind"));
        buyInfo.put("coin", object.opt("coin"));
        buyInfo.put("rcoin", object.opt("rcoin"));
        //道具购买数量
        buyInfo.put("icount", object.opt("icount"));
        //道具描述
        buyInfo.put("idecs", object.opt("idecs"));
        //道具名称
        buyInfo.put("iname", object.opt("iname"));
        buyInfo.put("aname", object.opt("aname"));

        return buyInfo;
    }

    /**
     * Shows the pattern shared by the result relays. If no receiver name is set, nothing happens.
     * A null payload is replaced by an empty object, retCode is added to it, and its text is sent
     * to the Unity method of the same name. For example, code 1 with a payload holding uid 9
     * reaches Unity as an object with uid 9 and retCode 1. Failures are logged and also uploaded
     * through UploadCrash.
     */
    @Override
    public void initCallBack(int retCode, JSONObject recall) {

        if (!TextUtils.isEmpty(callback)) {
            try {

                // The substitute object lets the put below work when the platform supplies no
                // payload. Because put changes the platform's own object, any retCode key already
                // in it is overwritten.
                if (recall == null) {
                    recall = new JSONObject();
                }

                recall.put("retCode", retCode);

                showLog("initCallBack Start , callback : " + recall.toString());

                UnityPlayer.UnitySendMessage(callback, "initCallBack", recall.toString());
            } catch (Throwable throwable) {
                showLog("initCallBack Fail , Msg : " + throwable.getMessage());
                BnLog.catchLog(throwable);
                UploadCrash.getInstance().uploadErrInfo("Unity-回调初始化结果给研发失败", throwable);
            }
        }

    }

    /**
     * Reads the three ids from the platform again and sends them under the keys gameID, channelID
     * and appID. Unlike the other results, no retCode is added. The send happens only when a
     * receiver name is set, and put errors are logged and uploaded.
     */
    @Override
    public void getSDKConfigInfoCallBack(String gameId, String channelId, String appId) {
        JSONObject object = new JSONObject();
        try {
            object.put("gameID", YH_Platform.getInstance().getGameID());
            object.put("channelID", YH_Platform.getInstance().getChannelID());
            object.put("appID", YH_Platform.getInstance().getAppID());

            if (!TextUtils.isEmpty(callback)) {
                showLog("getSDKConfigInfoCallBack Start , callback : " + object.toString());

                UnityPlayer.UnitySendMessage(callback, "getSDKConfigInfoCallBack", object.toString());
            }

        } catch (Throwable throwable) {
            showLog("getSDKConfigInfoCallBack Fail , Msg : " + throwable.getMessage());
            BnLog.catchLog(throwable);
            UploadCrash.getInstance().uploadErrInfo("Unity-回调SDK参数给研发失败", throwable);
        }

    }

    /**
     * Follows the initCallBack pattern and delivers to the Unity method loginCallBack.
     */
    @Override
    public void loginCallBack(int retCode, JSONObject recall) {

        if (!TextUtils.isEmpty(callback)) {
            try {

                if (recall == null) {
                    recall = new JSONObject();
                }

                recall.put("retCode", retCode);

                showLog("loginCallBack Start , callback : " + recall.toString());

                UnityPlayer.UnitySendMessage(callback, "loginCallBack", recall.toString());
            } catch (Throwable throwable) {
                showLog("loginCallBack Fail , Msg : " + throwable.getMessage());
                BnLog.catchLog(throwable);
                UploadCrash.getInstance().uploadErrInfo("Unity-回调登录结果给研发失败", throwable);
            }
        }

    }

    /**
     * Follows the initCallBack pattern for the second login verification and delivers to
     * loginRspCallBack.
     */
    @Override
    public void loginRspCallBack(int retCode, JSONObject recall) {
        if (!TextUtils.isEmpty(callback)) {
            try {

                if (recall == null) {
                    recall = new JSONObject();
                }

                recall.put("retCode", retCode);

                showLog("loginRspCallBack Start , callback : " + recall.toString());

                UnityPlayer.UnitySendMessage(callback, "loginRspCallBack", recall.toString());
            } catch (Throwable throwable) {
                BnLog.catchLog(throwable);
                showLog("loginRspCallBack Fail , Msg : " + throwable.getMessage());
                UploadCrash.getInstance().uploadErrInfo("Unity-回调二次验证结果给研发失败", throwable);
            }
        }
    }

    /**
     * Follows the initCallBack pattern and delivers the user info payload plus retCode to
     * getUserInfoCallBack.
     */
    @Override
    public void getUserInfoCallBack(int retCode, JSONObject recall) {
        if (!TextUtils.isEmpty(callback)) {
            try {

                if (recall == null) {
                    recall = new JSONObject();
                }

                recall.put("retCode", retCode);

                showLog("getUserInfoCallBack Start , callback : " + recall.toString());

                UnityPlayer.UnitySendMessage(callback, "getUserInfoCallBack", recall.toString());
            } catch (Throwable throwable) {
                showLog("getUserInfoCallBack Fail , Msg : " + throwable.getMessage());
                BnLog.catchLog(throwable);
                UploadCrash.getInstance().uploadErrInfo("Unity-回调用户信息结果给研发失败", throwable);
            }
        }
    }

    /**
     * Unlike the other relays, it adds no retCode. The device readings object is sent as it is, or
     * as an empty object when null.
     */
    @Override
    public void getDeviceInfoCallBack(JSONObject recall) {
        if (!TextUtils.isEmpty(callback)) {
            try {
                if (recall == null) {
                    recall = new JSONObject();
                }
                showLog("getDeviceInfoCallBack Start , callback : " + recall);
                UnityPlayer.UnitySendMessage(callback, "getDeviceInfoCallBack", recall.toString());
            } catch (Throwable throwable) {

                showLog("getDeviceInfoCallBack Fail , Msg : " + throwable.getMessage());
                BnLog.catchLog(throwable);
                UploadCrash.getInstance().uploadErrInfo("Unity-回调电池信息结果给研发失败", throwable);
            }
        }
    }

    /**
     * Follows the initCallBack pattern and delivers the real-name result to showRealNameCallBack.
     */
    @Override
    public void showRealNameCallBack(int retCode, JSONObject recall) {
        if (!TextUtils.isEmpty(callback)) {

            try {

                if (recall == null) {
                    recall = new JSONObject();
                }

                recall.put("retCode", retCode);

                showLog("showRealNameCallBack Start , callback : " + recall.toString());

                UnityPlayer.UnitySendMessage(callback, "showRealNameCallBack", recall.toString());
            } catch (Throwable throwable) {

                showLog("showRealNameCallBack Fail , Msg : " + throwable.getMessage());
                BnLog.catchLog(throwable);
                UploadCrash.getInstance().uploadErrInfo("Unity-回调实名认证结果给研发失败", throwable);
            }

        }
    }

    /**
     * Follows the initCallBack pattern. The product list payload goes to the Unity method
     * getProductCallBack.
     */
    @Override
    public void getProductCallBack(int retCode, JSONObject recall) {
        if (!TextUtils.isEmpty(callback)) {
            try {

                if (recall == null) {
                    recall = new JSONObject();
                }

                recall.put("retCode", retCode);


                showLog("getProductCallBack Start , callback : " + recall.toString());

                UnityPlayer.UnitySendMessage(callback, "getProductCallBack", recall.toString());
            } catch (Throwable throwable) {
                showLog("getProductCallBack Fail , Msg : " + throwable.getMessage());
                BnLog.catchLog(throwable);
                UploadCrash.getInstance().uploadErrInfo("Unity-回调获取商品列表结果给研发失败", throwable);
            }
        }
    }

    /**
     * Follows the initCallBack pattern and delivers to exchangeProductCallBack.
     */
    @Override
    public void exchangeProductCallBack(int retCode, JSONObject recall) {
        if (!TextUtils.isEmpty(callback)) {
            try {

                if (recall == null) {
                    recall = new JSONObject();
                }

                recall.put("retCode", retCode);
                showLog("exchangeProductCallBack Start , callback : " + recall.toString());

                UnityPlayer.UnitySendMessage(callback, "exchangeProductCallBack", recall.toString());
            } catch (Throwable throwable) {

                showLog("exchangeProductCallBack Fail , Msg : " + throwable.getMessage());
                BnLog.catchLog(throwable);
                UploadCrash.getInstance().uploadErrInfo("Unity-回调兑换商品结果给研发失败", throwable);
            }
        }
    }

    /**
     * Follows the initCallBack pattern and delivers to queryProductCallBack.
     */
    @Override
    public void queryProductCallBack(int retCode, JSONObject recall) {
        if (!TextUtils.isEmpty(callback)) {
            try {

                if (recall == null) {
                    recall = new JSONObject();
                }

                recall.put("retCode", retCode);
                showLog("queryProductCallBack Start , callback : " + recall.toString());

                UnityPlayer.UnitySendMessage(callback, "queryProductCallBack", recall.toString());
            } catch (Throwable throwable) {

                showLog("queryProductCallBack Fail , Msg : " + throwable.getMessage());
                BnLog.catchLog(throwable);
                UploadCrash.getInstance().uploadErrInfo("Unity-回调查询购买商品结果给研发失败", throwable);
            }
        }
    }

    /**
     * Follows the initCallBack pattern and delivers to logoutCallBack. The receiver name is kept
     * after logout, so later results still reach Unity.
     */
    @Override
    public void logoutCallBack(int retCode, JSONObject recall) {

        if (!TextUtils.isEmpty(callback)) {
            try {

                if (recall == null) {
                    recall = new JSONObject();
                }

                recall.put("retCode", retCode);


                showLog("logoutCallBack Start , callback : " + recall.toString());

                UnityPlayer.UnitySendMessage(callback, "logoutCallBack", recall.toString());
            } catch (Throwable throwable) {
                showLog("logoutCallBack Fail , Msg : " + throwable.getMessage());
                BnLog.catchLog(throwable);
                UploadCrash.getInstance().uploadErrInfo("Unity-回调注销结果给研发失败", throwable);
            }
        }

    }

    /**
     * Follows the initCallBack pattern. The payment outcome code and any platform payload go to
     * payCallBack.
     */
    @Override
    public void payCallBack(int retCode, JSONObject recall) {

        if (!TextUtils.isEmpty(callback)) {
            try {

                if (recall == null) {
                    recall = new JSONObject();
                }

                recall.put("retCode", retCode);


                showLog("payCallBack Start , callback : " + recall.toString());

                UnityPlayer.UnitySendMessage(callback, "payCallBack", recall.toString());
            } catch (Throwable throwable) {

                showLog("payCallBack Fail , Msg : " + throwable.getMessage());
                BnLog.catchLog(throwable);
                UploadCrash.getInstance().uploadErrInfo("Unity-回调支付结果给研发失败", throwable);
            }
        }

    }

    /**
     * Sends the flag as the plain string true or false by concatenation, not as JSON. There is no
     * try block because nothing here parses or builds JSON.
     */
    @Override
    public void isShowGameSpiritButtonCallBack(final boolean isShow) {

        if (!TextUtils.isEmpty(callback)) {
            showLog("isShowGameSpiritButtonCallBack Start , " + isShow);

            UnityPlayer.UnitySendMessage(callback, "isShowGameSpiritButtonCallBack", isShow + "");
        }

    }

    /**
     * Sends the svip flag the same way, as a plain true or false string.
     */
    @Override
    public void isShowSvipButtonCallBack(boolean isShow) {

        if (!TextUtils.isEmpty(callback)) {
            showLog("isShowSvipButtonCallBack Start , " + isShow);

            UnityPlayer.UnitySendMessage(callback, "isShowSvipButtonCallBack", isShow + "");
        }

    }

    /**
     * Follows the initCallBack pattern and delivers to uploadImgCallBack.
     */
    @Override
    public void uploadImgCallBack(int retCode, JSONObject recall) {
        if (!TextUtils.isEmpty(callback)) {
            try {

                if (recall == null) {
                    recall = new JSONObject();
                }

                recall.put("retCode", retCode);

                showLog("uploadImgCallBack Start , callback : " + recall.toString());

                UnityPlayer.UnitySendMessage(callback, "uploadImgCallBack", recall.toString());
            } catch (Throwable throwable) {
                showLog("uploadImgCallBack Fail , Msg : " + throwable.getMessage());
                BnLog.catchLog(throwable);
                UploadCrash.getInstance().uploadErrInfo("Unity-回调上传图片结果给研发失败", throwable);
            }
        }
    }

    /**
     * Follows the initCallBack pattern and delivers to shareCallBack.
     */
    @Override
    public void shareCallBack(int retCode, JSONObject recall) {
        if (!TextUtils.isEmpty(callback)) {
            try {

                if (recall == null) {
                    recall = new JSONObject();
                }

                recall.put("retCode", retCode);

                showLog("shareCallBack Start , callback : " + recall.toString());

                UnityPlayer.UnitySendMessage(callback, "shareCallBack", recall.toString());
            } catch (Throwable throwable) {
                showLog("shareCallBack Fail , Msg : " + throwable.getMessage());
                BnLog.catchLog(throwable);
                UploadCrash.getInstance().uploadErrInfo("Unity-回调分享结果给研发失败", throwable);
            }
        }
    }

    /**
     * Builds a fresh payload instead of relaying a platform object, and lets callbackName choose
     * the Unity method, so one method serves both the text and image checks. sceneID is added only
     * when it is zero or more, and text only when non-empty. For example, code 2, message bad,
     * scene 5 and text hi send all four fields, while an image check sends only retCode and msg.
     */
    @Override
    public void checkCallBack(String callbackName, int retCode, String msg, int sceneId, String text) {
        if (!TextUtils.isEmpty(callback)) {
            try {

                JSONObject recall = new JSONObject();
                recall.put("retCode", retCode);
                recall.put("msg", msg);

                if (sceneId >= 0) {
                    recall.put("sceneID", sceneId);
                }

                if (!TextUtils.isEmpty(text)) {
                    recall.put("text", text);
                }

                showLog("shareCallBack Start , callback : " + recall.toString());

                UnityPlayer.UnitySendMessage(callback, callbackName, recall.toString());
            } catch (Throwable throwable) {
                showLog("shareCallBack Fail , Msg : " + throwable.getMessage());
                BnLog.catchLog(throwable);
                UploadCrash.getInstance().uploadErrInfo("Unity-回调分享结果给研发失败", throwable);
            }
        }
    }

    /**
     * Follows the initCallBack pattern and delivers to exitCallBack. The exit handler calls it
     * before deciding whether to end the process.
     */
    @Override
    public void exitCallBack(int retCode, JSONObject recall) {
        if (!TextUtils.isEmpty(callback)) {
            try {

                if (recall == null) {
                    recall = new JSONObject();
                }

                recall.put("retCode", retCode);
                showLog("exitCallBack Start , callback : " + recall.toString());

                UnityPlayer.UnitySendMessage(callback, "exitCallBack", recall.toString());

            } catch (Throwable throwable) {
                showLog("exitCallBack Fail , Msg : " + throwable.getMessage());
                BnLog.catchLog(throwable);
                UploadCrash.getInstance().uploadErrInfo("Unity-回调退出游戏结果给研发失败", throwable);
            }
        }
    }

    /**
     * Sends the raw game id string, not JSON, to the Unity method getGameId. Unlike
     * getSDKConfigInfo, it sends nothing if init has not yet stored a receiver name.
     */
    public void getGameId() {

        showLog("getGameId Start");
        if (!TextUtils.isEmpty(callback)) {
            UnityPlayer.UnitySendMessage(callback, "getGameId", YH_Platform.getInstance().getGameID());
        }

    }

    /**
     * Sends the channel id as a raw string to the Unity method getChannelId, and sends nothing
     * until a receiver name is set.
     */
    public void getChannelId() {

        showLog("getChannelId Start");
        if (!TextUtils.isEmpty(callback)) {
            UnityPlayer.UnitySendMessage(callback, "getChannelId", YH_Platform.getInstance().getChannelID());
        }

    }

    /**
     * Sends the app id as a raw string to the Unity method getAppId, and sends nothing until a
     * receiver name is set.
     */
    public void getAppId() {

        showLog("getAppId Start");
        if (!TextUtils.isEmpty(callback)) {
            UnityPlayer.UnitySendMessage(callback, "getAppId", YH_Platform.getInstance().getAppID());
        }

    }

}
