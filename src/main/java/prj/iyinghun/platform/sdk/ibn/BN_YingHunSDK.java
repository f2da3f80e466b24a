/*
 * Connects the game-facing channel API to BnChannelSDK. Each override first runs the superclass
 * version and then forwards to the BnChannelSDK singleton. Where the channel answers through a
 * callback, its result code is turned into the code and JSON message handed to the game's
 * ICallback. Login and purchase keep state in fields: login stores the listener and Activity that
 * onLoginSuccess and onLoginRsp use later, and buy stores the listener and order id read when the
 * payment result arrives. Role, purchase-item and lifecycle events are logged and passed through
 * unchanged.
 */
package prj.iyinghun.platform.sdk.ibn;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.entity.BnSdkData;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class BN_YingHunSDK extends ChannelAPI {
    /**
     * Set by each login call and read by onLoginSuccess and the login result handler, so
     * switch-account and logout events reported later go to the most recent listener.
     */
    ICallback loginCallback;
    /**
     * Replaced by ChannelManager's login-response extra in onLoginRsp; starts empty and keeps its
     * old value if that lookup throws.
     */
    HashMap<String, Object> extra = new HashMap<>();
    private ICallback exitCallback;
    private ICallback initCallback;
    /**
     * onLoginRsp posts to this Activity's UI thread, so login must have run before onLoginRsp is
     * called.
     */
    private Activity loginActivity;
    /**
     * payCallback and orderID hold one pending purchase at a time; a new buy overwrites both.
     */
    private ICallback payCallback;
    private String orderID;
    private String notifyUrl;
    /**
     * Written into the "class" field of the cancel and failure payloads built by jsonData.
     */
    private String className = getClass().getSimpleName();

    @Override
    public void init(Activity activity, int orientation, boolean isDebug, String serial, ICallback onInitListener) {
        super.init(activity, orientation, isDebug, serial, onInitListener);
        initCallback = onInitListener;
        Log.d("Platform init ,  gameVersion : " + serial);
        ChannelManager.getInstance().setPlatform("bingniao");
        // Only YH_Platform.LANDSCAPE maps to landscape; any other orientation value becomes
        // BnChannelSDK.PORTRAIT.
        int orient = orientation == YH_Platform.LANDSCAPE ? BnChannelSDK.LANDSCAPE : BnChannelSDK.PORTRAIT;
        // Code 64 is success: the init status is set before the game is told. Any other code is
        // reported as 65, and the channel's msg is only logged.
        BnChannelSDK.getInstance().init(activity, orient, isDebug, serial, (code, jsonObject) -> {
            if (code == 64) {
                Log.d("Platform Init Success");
                YH_Common.getInstance().setInitStatus(true);
                // When the init data has a non-empty game_url, that URL is sent as the success
                // message in place of the fixed text.
                if (!TextUtils.isEmpty(BnSdkData.getInstance().getInitData().game_url)) {
                    initCallback.onFinished(64, MyCommon.jsonMsg(BnSdkData.getInstance().getInitData().game_url));
                } else {
                    initCallback.onFinished(64, MyCommon.jsonMsg("初始化成功"));
                }
            } else {
                String msg = jsonObject != null ? jsonObject.optString("msg") : "";
                Log.d("Platform Init Fail, msg : " + msg);
                initCallback.onFinished(65, MyCommon.jsonMsg("初始化失败"));
            }
        });
    }

    @Override
    public void login(Activity activity, ICallback loginListener) {
        super.login(activity, loginListener);
        loginCallback = loginListener;
        loginActivity = activity;
        BN_YingHunSDK manager = this;
        // Codes 0 and 5 both go through onLoginSuccess and keep their own code, 2 is a cancel and
        // 6 a logout. Code 1 and any unknown code are reported as 1.
        BnChannelSDK.getInstance().login(activity, (code, jsonObject) -> {
            switch (code) {
                case 0:
                    manager.onLoginSuccess(0, jsonObject);
                    break;
                case 2:
                    Log.d("Platform Login Cancel");
                    loginCallback.onFinished(2, MyCommon.jsonMsg("登录取消"));
                    break;
                case 5:
                    Log.d("Platform Switch Account");
                    manager.onLoginSuccess(5, jsonObject);
                    break;
                case 6:
                    Log.d("Platform Logout SUCCESS");
                    // Local user data is cleared before the game hears of the logout.
                    UserInfo.getInstance().Logout();
                    loginCallback.onFinished(6, MyCommon.jsonMsg("注销成功"));
                    break;
                case 1:
                default:
                    Log.d("Platform Login Fail");
                    loginCallback.onFinished(1, MyCommon.jsonMsg("登录失败"));
                    break;
            }
        });
    }

    @Override
    public void getUserInfo(Activity activity, ICallback callback) {
        super.getUserInfo(activity, callback);
        // Codes 1 and 0 pass the channel's data through unchanged; any other code produces no
        // callback.
        BnChannelSDK.getInstance().getUserInfo(activity, (code, data) -> {
            if (1 == code) {
                Log.d("Platform getUserInfo Success , isRealName : " + data.optInt("is_real_name") + ", age: " + data.optString("age"));
                callback.onFinished(1, data);
                return;
            }
            if (code == 0) {
                Log.d("Platform getUserInfo Fail , data : " + data);
                callback.onFinished(0, data);
            }
        });
    }

    @Override
    public void showRealName(Activity activity, ICallback callback) {
        super.showRealName(activity, callback);
        // Codes 1, 2 and 0 are forwarded with the channel's data; any other code produces no
        // callback.
        BnChannelSDK.getInstance().showRealName(activity, (code, jsonObject) -> {
            if (1 == code) {
                Log.d("Platform showRealName , realName Success");
                callback.onFinished(1, jsonObject);
                return;
            }
            if (2 == code) {
                Log.d("Platform showRealName , realName Already");
                callback.onFinished(2, jsonObject);
                return;
            }
            if (code == 0) {
                Log.d("Platform showRealName , realName Fail , data : " + jsonObject);
                callback.onFinished(0, jsonObject);
            }
        });
    }

    @Override
    public void showUserCenter(Activity activity) {
        super.showUserCenter(activity);
        BnChannelSDK.getInstance().showUserCenter(activity);
    }

    @Override
    public void logout(Activity activity, ICallback callback) {
        super.logout(activity, callback);
        BnChannelSDK.getInstance().logout(activity, (code, jsonObject) -> {
            // Only code 21 clears the local user and reports 21; every other code reports 22 and
            // leaves UserInfo as it was.
            if (code == 21) {
                Log.d("Platform Logout Success");
                UserInfo.getInstance().Logout();
                callback.onFinished(21, MyCommon.jsonMsg("注销成功"));
            } else {
                Log.d("Platform Logout Fail");
                callback.onFinished(22, MyCommon.jsonMsg("注销成功"));
            }
        });
    }

    @Override
    public void onLoginRsp(String jsonData, ICallback callback) {
        super.onLoginRsp(jsonData, callback);
        try {
            // Any Throwable from the lookup is ignored, so extra stays as it was, empty on the
            // first call.
            extra = ChannelManager.getInstance().getLoginRspExtra();
        } catch (Throwable e) {
        }
        // The channel call runs on the login Activity's UI thread, and the Runnable reads the
        // extra field when it runs.
        loginActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BnChannelSDK.getInstance().onLoginRsp(jsonData, extra, callback);
            }
        });
    }

    @Override
    public void updateUserInfo(Activity activity, HashMap<String, Object> data) {
        super.updateUserInfo(activity, data);
        BnChannelSDK.getInstance().updateUserInfo(activity, data);
    }

    @Override
    public void setOnRnListener(Activity activity, ICallback callback) {
        super.setOnRnListener(activity, callback);
        BnChannelSDK.getInstance().setOnRnListener(activity, callback);
    }

    @Override
    public void buy(Activity activity, HashMap<String, Object> data, ICallback buyListener) {
        super.buy(activity, data, buyListener);
        payCallback = buyListener;
        Log.d("Platform buy : " + data.toString());
        // cp_order_id and notify_url must be present; a missing key gives null, and toString on it
        // throws before the channel is called.
        orderID = data.get("cp_order_id").toString();
        notifyUrl = data.get("notify_url").toString();
        // yh_order_id and yh_notify_url override the game's values when present. Example:
        // cp_order_id "A" and yh_order_id "B" give orderID "B".
        if (data.containsKey("yh_order_id")) {
            orderID = data.get("yh_order_id").toString();
        }
        if (data.containsKey("yh_notify_url")) {
            notifyUrl = data.get("yh_notify_url").toString();
        }

        // Only the listed keys are copied. Keys missing from data are stored with null values, and
        // cp_order_id and notify_url carry the possibly overridden values.
        HashMap<String, Object> buyData = new HashMap<>();
        buyData.put("cp_order_id", orderID);
        buyData.put("role_id", data.get("role_id"));
        buyData.put("role_name", data.get("role_name"));
        buyData.put("role_level", data.get("role_level"));
        buyData.put("vip_level", data.get("vip_level"));
        buyData.put("server_id", data.get("server_id"));
        buyData.put("server_name", data.get("server_name"));
        buyData.put("amount", data.get("amount"));
        buyData.put("product_count", data.get("product_count"));
        buyData.put("product_name", data.get("product_name"));
        buyData.put("product_type", data.get("product_type"));
        buyData.put("product_id", data.get("product_id"));
        buyData.put("desc", data.get("desc"));
        buyData.put("rate", data.get("rate"));
        buyData.put("notify_url", notifyUrl);


        // Code 32 is success and 34 a cancel; any other code is reported as 33. Cancel and failure
        // return the channel's msg and the order id through jsonData.
        BnChannelSDK.getInstance().buy(activity, buyData, (code, jsonObject) -> {
            String desc = "";
            if (jsonObject != null && jsonObject.has("msg")) {
                desc = jsonObject.optString("msg", "");
            }
            if (code == 32) {
                Log.d("Platform Buy Success");
                payCallback.onFinished(32, MyCommon.jsonMsg("支付成功"));
            } else if (code == 34) {
                Log.d("Platform Buy Cancel");
                payCallback.onFinished(34, jsonData(desc, orderID, 34, className + ",buy()"));
            } else {
                Log.d("Platform Buy Fail");
                payCallback.onFinished(33, jsonData(desc, orderID, 33, className + ",buy()"));
            }
            // The order id is cleared once a result has been reported, so a late result for the
            // same purchase would carry an empty id.
            orderID = "";
        });
    }

    @Override
    public void exit(Activity activity, ICallback exitListener) {
        super.exit(activity, exitListener);
        exitCallback = exitListener;
        // Only code 27 reaches the game; other exit codes produce no callback.
        BnChannelSDK.getInstance().exit(activity, (code, jsonObject) -> {
            if (code == 27) {
                Log.d("Platform Exit Game");
                exitCallback.onFinished(27, MyCommon.jsonMsg("退出游戏"));
            }
        });
    }

    /**
     * Builds the game's login payload from the channel's sid, with uid always empty, and stores
     * the sid as the session id before calling the login listener with the channel's code.
     */
    private void onLoginSuccess(int code, JSONObject jsonObject) {
        JSONObject data = new JSONObject();
        // optString returns an empty string when sid is absent, so a missing sid is stored and
        // reported as empty.
        String sid = jsonObject.optString("sid");
        // This local extra shadows the field and is only logged.
        String extra = jsonObject.optString("extra");
        String uid = "";
        Log.i("Platform Login , extra : " + extra);
        try {
            data.put("sid", sid);
            data.put("uid", uid);
            data.put("msg", "登录成功");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.d("Platform Login Success");
        UserInfo.getInstance().setSessionID(sid);
        loginCallback.onFinished(code, data);
    }

    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> data) {
        super.onUploadCreateRole(activity, data);
        Log.d("Platform onUploadCreateRole : " + data.toString());
        BnChannelSDK.getInstance().onUploadCreateRole(activity, data);
    }

    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> data, HashMap<String, Object> info) {
        super.onBuyItem(activity, data, info);
        Log.d("Platform onBuyItem , userInfo : " + data.toString());
        Log.d("Platform onBuyItem , orderInfo : " + info.toString());
        BnChannelSDK.getInstance().onBuyItem(activity, data, info);
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> data) {
        super.onLoginRoleInfo(activity, data);
        Log.d("Platform onLoginRoleInfo : " + data.toString());
        BnChannelSDK.getInstance().onLoginRoleInfo(activity, data);
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> data) {
        super.onUpdateRoleInfo(activity, data);
        Log.d("Platform onUpdateRoleInfo : " + data.toString());
        BnChannelSDK.getInstance().onUpdateRoleInfo(activity, data);
    }

    /**
     * Each lifecycle override runs the superclass version, logs, then passes the same arguments to
     * BnChannelSDK.
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        Log.d("Platform onCreate Start");
        BnChannelSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Log.d("Platform onStart Start");
        BnChannelSDK.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        Log.d("Platform onRestart Start");
        BnChannelSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Log.d("Platform onPause Start");
        BnChannelSDK.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Log.d("Platform onResume Start");
        BnChannelSDK.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Log.d("Platform onStop Start");
        BnChannelSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        Log.d("Platform onDestroy Start");
        BnChannelSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        Log.d("Platform onNewIntent Start");
        BnChannelSDK.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity, hasFocus);
        Log.d("Platform onWindowFocusChanged Start");
        BnChannelSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        Log.d("Platform onActivityResult Start");
        BnChannelSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callback) {
        super.onRequestRunPermission(activity, permissions, callback);
        Log.d("Platform onRequestRunPermission Start");
        // The channel's result is only logged, with 66 counted as success; the callback given here
        // is not passed on.
        BnChannelSDK.getInstance().onRequestRunPermission(activity, permissions, (code, jsonObject) -> {
            if (66 == code) {
                Log.d("Platform onRequestRunPermission Success");
            } else {
                Log.d("Platform onRequestRunPermission Fail");
            }
        });
    }

    /**
     * Builds the cancel or failure payload with msg, yh_order_id, code and class. A failed put is
     * printed, and the object is returned with the fields set up to that point.
     */
    private JSONObject jsonData(String msg, String yhOrderID, int code, String className) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("yh_order_id", yhOrderID);
            jsonObject.put("code", code);
            jsonObject.put("class", className);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
