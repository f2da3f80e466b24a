/*
 * Declares the calls a channel integration answers for a game: two init forms, account actions
 * (login, logout, real name, user info), purchase, exit, and forwarding of Activity lifecycle
 * events, with results returned through ICallback. Product, content-check and share calls have
 * empty defaults. Nested interfaces split off separate roles: Update and YH_Update for reporting
 * game and payment events, GameInfo for identifiers, AdSdk for rewarded ads and Permission for
 * runtime permissions.
 */
package prj.iyinghun.platform.sdk.iapi;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.manager.InitConfig;

public interface IAppStatus {

    /**
     * One of two init forms; this one takes its settings from an InitConfig.
     */
    void init(Activity activity, InitConfig config, ICallback callback);

    void onCreate(Activity activity);

    void showUserCenter(Activity activity);

    void login(Activity activity, ICallback callback);

    void showRealName(Activity activity, ICallback callback);

    void showGameSpirit(Activity activity);

    void getUserInfo(Activity activity, ICallback callback);

    /**
     * Hands the login server's response to the channel; this form also carries an extra map, which
     * the two-argument form does not.
     */
    void onLoginRsp(String jsonStr, HashMap<String, Object> extra, ICallback callback);

    void onLoginRsp(String jsonObject, ICallback callback);

    void logout(Activity activity, ICallback callback);

    void setOnRnListener(Activity activity, ICallback callback);

    /**
     * The order arrives as a key-value map; which keys are needed is up to the implementation.
     */
    void buy(Activity activity, HashMap<String, Object> confData, ICallback callback);

    /**
     * 退出游戏
     *
     * @param activity
     * @param callback
     */
    void exit(Activity activity, ICallback callback);

    /**
     * These mirror the Activity callbacks of the same names and take the Activity they fire on.
     */
    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * Arguments are those of Activity.onActivityResult, passed through unchanged.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Second init form, with orientation, debug flag and serial given directly.
     */
    void init(Activity activity, int orientation, boolean isDebug, String serial, ICallback callback);

    /**
     * 更新用户信息
     *
     * @param activity
     * @param data
     */
    void updateUserInfo(Activity activity, HashMap<String, Object> data);

    /**
     * Product, content-check and share calls. A channel that has none of them keeps these
     * defaults, which do nothing.
     */
    default void getProductList(Activity activity, ICallback callback) {}

    default void queryProduct(Activity activity, List<String> productIds, ICallback callback) {}

    default void exchangeProduct(Activity activity, String code, ICallback callback) {}

    default void showSvipWindow(Activity activity) {}

    default void uploadImg(Activity activity, String path, ICallback callback) {}

    default void checkText(Activity activity, int sceneId, String text, HashMap<String, Object> userInfo, CheckTextCallback callback) {}

    default void checkImg(Activity activity, int sceneId, int picType, String path, HashMap<String, Object> userInfo, CheckImgCallback callback) {}

    default void share(Activity activity, String text, String path, ICallback callback) {}

    /**
     * Reporting hooks for role and purchase events; implementing them is separate from
     * implementing the outer interface.
     */
    interface Update {

        /**
         * Nothing calls this; only BnChannelSDK handles it, so the others keep this empty default.
         */
        default void onUploadMsgInfo(Activity activity, String extendAction, String extendArg1, HashMap<String, Object> extraInfo) {}

        void onReportTaskEvent(Activity activity, String eventName, HashMap<String, Object> extraInfo);

        /**
         * This form also carries extra event values; by default they are dropped.
         */
        default void onReportTaskEvent(Activity activity, String eventName, HashMap<String, Object> extraInfo, HashMap<String, Object> extendInfo) {
            onReportTaskEvent(activity, eventName, extraInfo);
        }

        void onUploadCreateRole(Activity activity, HashMap<String, Object> data);

        void onBuyItem(Activity activity, HashMap<String, Object> userInfo, HashMap<String, Object> orderInfo);

        void onUpdateRoleInfo(Activity activity, HashMap<String, Object> data);

        void onLoginRoleInfo(Activity activity, HashMap<String, Object> data);
    }

    /**
     * Reports of the login response, game start and failed payments, each as a key-value map.
     */
    interface YH_Update {

        void onUploadLoginRsp(Activity activity, HashMap<String, Object> data);

        void onUploadGameStart(Activity activity, HashMap<String, Object> data);

        void onPayFail(Activity activity, HashMap<String, Object> data);
    }

    interface GameInfo {
        String getAppID();

        String getGameID();

        String getChannelID();
    }

    interface AdSdk {
        /**
         * The outcome comes back through IAdCallback, tagged with the same scene and position.
         */
        void showRewardAd(Activity activity, String scene, String position, IAdCallback callback);
    }

    interface Permission {
        void onRequestRunPermission(Activity activity, List<String> list, ICallback callback);

        /**
         * Arguments match Activity.onRequestPermissionsResult, so grantResults lines up index by
         * index with permissions.
         */
        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }
}
