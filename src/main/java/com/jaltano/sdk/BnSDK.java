/*
 * Declares the calls a game makes on the SDK: init, login, logout, exit, payment, reporting of
 * roles, messages and custom events, user centre, name verification, float window, real-name and
 * runtime permissions. Each result comes back through its own callback type. Two nested interfaces
 * let a host forward Activity lifecycle events and supply orientation and ids. As an interface, it
 * fixes signatures but no call order.
 */
package com.jaltano.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.callback.VerifyNameCallBack;

import java.util.HashMap;
import java.util.List;

/**
 * 对外SDK接口
 *
 */
public interface BnSDK {

    void init(Context context, int channel, final InitCallBack callBack);

    void login(Context context, final LoginCallBack callBack);

    void logout(LoginCallBack callBack);

    void exitGame(Context context, ExitGameCallBack callBack);

    /**
     * Order parameters are String to String, unlike the Object-valued maps of the role and event
     * calls, so numbers must be passed as text.
     */
    void onPay(Context context, final HashMap<String, String> orderParams, final PayCallBack callBack);

    void createRoleInfo(HashMap<String, Object> roleInfoParams);

    void initRoleInfo(HashMap<String, Object> roleInfoParams);

    void uploadRoleInfo(HashMap<String, Object> roleInfoParams);

    void uploadMsgInfo(String msgType, String msgTitle,HashMap<String,Object> otherInfo);

    void loginRsp(String userId, HashMap<String, Object> loginRspParams, LoginRspCallback callback);

    void uploadCustomEvent(String eventType,HashMap<String,Object> eventParams);

    /**
     * 用户中心
     */
    void showUserCenter(Activity context);

    /**
     *认证
     */
    void verifyName(Activity activity, VerifyNameCallBack callBack);

    /**
     * 悬浮窗
     */
    void showFloat();
    void closeFloat();

    /**
     * 统一处理activity生命周期钩子的接口
     */
    interface ActivityLifecycleListener {
        /**
         * Ten Activity callbacks are listed here. Permission results are not among them and go
         * through onRequestPermissionsResult on BnSDK itself.
         */
        void onCreate(Activity activity);

        void onDestroy(Activity activity);

        void onStart(Activity activity);

        void onRestart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onWindowFocusChanged(Activity activity, boolean hasFocus);

        void onNewIntent(Activity activity, Intent intent);
    }

    /**
     * Ids are returned as Strings and orientation as an int, while init takes the channel as an
     * int.
     */
    interface SdkInfoProvider {
        int getOrientation();

        String getChannelID();

        String getGameID();
        String getAppID();
    }

    /**
     * 实名认证
     * @param onRealNameCallBack
     */
    void showRealName(Activity activity, ShowRealNameCallBack onRealNameCallBack);

    /**
     * Takes a ChannelCallback from the channel package, the same type
     * ChannelAPI.onRequestRunPermission receives, rather than one of the SDK callback types.
     */
    void onRequestRunPermission(Activity activity, List<String> permissionList, ChannelCallback callback);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
