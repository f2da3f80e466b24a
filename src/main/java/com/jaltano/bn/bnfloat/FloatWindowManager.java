/*
 * Runs the SDK's floating button after login: it creates or re-shows a FloatWindowSmallView and
 * turns its touch events into taps and drags. A tap fetches the user's account info and then opens
 * the details dialog. During a drag a bottom popup marks a hide zone, and releasing over it asks
 * for confirmation, whose answer returns through result. While EnvelopeManager is not disabled, an
 * accelerometer listener toggles the button on a hard shake. A RedDotMsgHelper drives the message
 * dot. Views and dialogs all use BnSdkStateManager.loginContext, and remove tears down the sensor,
 * the helper and the view.
 */
package com.jaltano.bn.bnfloat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaltano.bn.bnfloat.envelope.EnvelopeManager;
import com.jaltano.bn.bnfloat.ui.FloatDetailsDialogFragment;
import com.jaltano.bn.bnfloat.ui.FloatHideDialogFragment;
import com.jaltano.bn.bnfloat.widget.FloatToggleView;
import com.jaltano.bn.bnfloat.widget.FloatWindowSmallView;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.utils.BindingPhoneHintHelper;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.MainModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public class FloatWindowManager implements FloatEventListener,
        FloatHideDialogFragment.FloatHideResult {

    private static FloatWindowManager floatWindowManager;

    private FloatWindowSmallView floatWindowSmallView;

    //摇一摇振动
    private Vibrator vibrator;
    /**
     * Set when a drag enters the hide zone and cleared when it leaves, so the vibration fires once
     * per entry rather than on every move.
     */
    private boolean isVibrate = false;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;

    //拖拽时提示
    private FloatToggleView floatHideView;
    private PopupWindow floatHidePopWin;

    //消息小红点异步步骤
    private RedDotMsgHelper bnFloatMsgHelper;

    boolean isDown = false;
    private float downX;
    private float downY;

    private float upX;
    private float upY;

    /**
     * Set in floatDown and compared in floatUp to tell a tap from a drag.
     */
    private long downTime;

    //悬浮窗是否添加
    private boolean isAdd = false;

    //防止二次点击
    private boolean isClick = true;

    /**
     * Single shared manager; its view, sensor and helper fields persist across show and remove
     * calls.
     */
    public static FloatWindowManager getInstance(){
        if (floatWindowManager == null) {
            synchronized (FloatWindowManager.class){
                if (floatWindowManager == null) {
                    floatWindowManager = new FloatWindowManager();
                }
            }
        }
        return floatWindowManager;
    }

    private FloatWindowManager(){
    }

    private void showLog(String log){
        BnLog.d("FloatWindowManager",log);
    }


    /**
     * 从详情页面,登出
     *
     * @param msg
     */
    private void logoutFromDetail(final String msg) {
        // On code 6 the toast shows the caller's msg, otherwise the message from the logout
        // result. The result is always passed on to the SDK's loginCallBack.
        showLog("logout from floatDetails");
        //退出登录
        IBnSdk.getInstance().logout(new LoginCallBack() {
            @Override
            public void finish(String username, String token, int code, String message) {
                //提示登出结果
                if (code == 6) {
                    ToastUtils.show(msg);
                } else {
                    ToastUtils.show(message);
                }
                //SDK的登出回调
                BnSdkStateManager.getInstance().loginCallBack.finish(username, token, code, message);
            }
        });
    }

    /**
     * 从详情页面,更新手机号
     *
     * @param accountInfoEntity
     */
    private void updatePhoneFromDetail(AccountInfoEntity accountInfoEntity) {
        // The phone number is stored through LoginSDK even when it is empty. The binding-phone
        // hint for the logged-in username is cleared only when a number is present.
        showLog("update phone from floatDetails");
        if (accountInfoEntity != null) {
            LoginSDK.getInstance().updatePhone(accountInfoEntity.tel_num);
            if (!TextUtils.isEmpty(accountInfoEntity.tel_num) && LoginSDK.getInstance().getLoginData() != null && !TextUtils.isEmpty(LoginSDK.getInstance().getLoginData().username)) {
                BindingPhoneHintHelper.clear(LoginSDK.getInstance().getLoginData().username);
            }
        }
    }

    /**
     * 从登录回调中进入,首先检测是否显示,再进入显示流程
     */
    public void showFromLogin() {
        // One specific gameId and SDK UI type "5" both set is_float_show to "0" in the shared init
        // data. The button then never shows for them, and the change persists beyond this call.
        if (BnSdkData.getInstance().getInitData() != null && "120000160".equals(SdkManager.getInstance().getSdkInfo().gameId)) {
            BnSdkData.getInstance().getInitData().is_float_show = "0";
        }
        if (BnSdkData.getInstance().getInitData() != null && "5".equals(UIManager.getSdkUiType())) {
            BnSdkData.getInstance().getInitData().is_float_show = "0";
        }

        //初始化需要隐藏的情况,立刻返回
        if (BnSdkData.getInstance().getInitData() == null ||
                "0".equals(BnSdkData.getInstance().getInitData().is_float_show)) {
            return;
        }

        // Showing is posted to the main looper, where the view and the sensor are set up. With no
        // loginContext nothing is shown.
        final Context context = BnSdkStateManager.getInstance().loginContext;
        if (context != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        showLog("show float");
                        //显示浮标
                        show(context);

                        //显示小红点
                        showReddit();
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }
            });

        }
    }

    public void enterGame() {
        // Does nothing until showReddit has created the helper.
        if (bnFloatMsgHelper != null) { bnFloatMsgHelper.requestAfterEnterGame(); }
    }

    /**
     * 发起浮动窗口的显示
     */
    private void show(Context context) {
        showLog("show float");
        // Resets the shake sensor on every show, so repeated shows do not stack listeners.
        init(context);

        try {
            // The first show creates and adds the view, while later shows reuse it through onShow.
            // isAdd is set only if neither step throws.
            if (floatWindowSmallView == null) {
                floatWindowSmallView = new FloatWindowSmallView(context);
                floatWindowSmallView.setListener(this);
                floatWindowSmallView.onAdd();
            } else {
                floatWindowSmallView.setListener(this);
                floatWindowSmallView.onShow();
            }
            isAdd = true;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 显示小红点,看配置文件是否允许小红点出现
     */
    private void showReddit() {
        // Runs only when open_redot is "1", and each call replaces any earlier helper. The
        // helper's onShow callback turns on the dot. When envelopes are disabled, the first
        // request waits for enterGame; otherwise it starts right after login.
        if (BnSdkData.getInstance().getInitData() != null &&
                "1".equals(BnSdkData.getInstance().getInitData().open_redot)) {
            try {
                bnFloatMsgHelper = new RedDotMsgHelper();
                bnFloatMsgHelper.setListener(new RedDotMsgHelper.RedDotShowListener() {
                    @Override
                    public void onShow() {
                        showLog("update reddot state");
                        reddotShow();
                    }
                });
                if (EnvelopeManager.getInstance().isDisabled()){
                    //红包已经关闭,只能进入游戏后查转
                    bnFloatMsgHelper.requestAfterEnterGame();
                }else {
                    bnFloatMsgHelper.requestAfterLogin();

                }
            }catch (Throwable e){
                BnLog.catchLog(e);
            }
        } else {
            showLog("close reddot function from init");
        }
    }


    private void init(Context context) {
        try {
            // Unregistering comes before the disabled check, so a disabled state also removes any
            // earlier shake listener.
            unregisterSensor();
            if (EnvelopeManager.getInstance().isDisabled()){
                return;
            }
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorListener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        float x = event.values[0];
                        float y = event.values[1];
                        float z = event.values[2];

                        // Magnitude of the acceleration in m/s², about 9.8 at rest from gravity,
                        // truncated before the test. Components (15, 15, 15) give 25.98, truncated
                        // to 25, which does not trigger; (20, 15, 10) give 26.93, truncated to 26,
                        // which does.
                        double acceleration = Math.sqrt(x * x + y * y + z * z);
                        int value = (int) acceleration;
                        if (value > 25) {
                            showFloatFromSensor();
                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {

                    }
                };
                sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        } catch (Throwable e) {
            this.showLog("add vibrator or sensorManager error:" + e.getMessage());
            BnLog.catchLog(e);
        }

    }

    private void unregisterSensor() {
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        sensorListener = null;
    }

    /**
     * 从传感器调用
     */
    void showFloatFromSensor() {
        showLog("showFloatFromSensor");
        // Ignored before the view exists or while the app is in the background; otherwise it flips
        // hidden and shown, vibrating 60 ms.
        if (floatWindowSmallView != null && BnSdkStateManager.getInstance().isBackground == false) {
            showLog("showFloatFromSensor will show or hide");
            if (floatWindowSmallView.isHidden()) {
                showLog("show float form sensor");
                floatWindowSmallView.onShow();
                vibrator.vibrate(60);
            } else {
                showLog("hide float form sensor");
                floatWindowSmallView.onHide();
                vibrator.vibrate(60);
            }
        }
    }

    @Override
    public void floatDown(float x, float y) {
        // Start time and position of the touch, read back by floatUp.
        downTime = System.currentTimeMillis();

        this.downX = x;
        this.downY = y;
    }

    @Override
    public void floatMove(float moveX, float moveY) {
        // The hint popup appears on the first move of a drag, or again if it was dismissed. Each
        // move then refreshes the hide-zone state.
        if (floatHidePopWin == null || !floatHidePopWin.isShowing()) {
            showHideView();
        }
        if (floatHidePopWin != null && floatHidePopWin.isShowing()) {
            isHideZone();
        }
    }

    @Override
    public void floatUp(float upX, float upY) {
        this.upX = upX;
        this.upY = upY;
        // Releasing over the hide zone opens the confirmation dialog, and the hint popup is
        // dismissed after any drag.
        if (floatHidePopWin != null && floatHidePopWin.isShowing()) {
            if (getMoveZoneResult()) {
                showHideDialog();
            }
            closeHideView();
        }

        //触发点击事件
        if (System.currentTimeMillis() - downTime < 500 &&
                Math.abs(downX - this.upX) < 20 &&
                Math.abs(downY - this.upY) < 20 &&
                !floatWindowSmallView.isHidden() &&
                isClick) {
            // Reached only for a tap: less than 500 ms and under 20 of movement on each axis, with
            // the button visible and isClick true. For example, down at (100,100) and up at
            // (112,95) after 300 ms counts. isClick stays false until showFloatDetails re-enables
            // it, which blocks double opens.
            isClick = false;
            floatWindowSmallView.hideRedDot();
            if (bnFloatMsgHelper != null) {
                bnFloatMsgHelper.removeRedDot();
            }
            showFloatDetails(false);
        }
    }


    /**
     * 添加悬浮窗，智能判断
     */
    public void showFloatWindow(final boolean isForce) {
        // Runs 300 ms later on the main thread and does nothing unless the button was added.
        // Without isForce it reads the login data's user_id and shows at most once per user. That
        // is remembered in the env_show_float preferences, written after showFloatDetails is
        // called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isForce) {
                    SharePreDataUtils sharePreDataUtils = new SharePreDataUtils("env_show_float");
                    if (sharePreDataUtils.getBoolean(LoginSDK.getInstance().getLoginData().user_id)) {
                        showLog("env_show_float=true, no show floatWindow");
                        return;
                    }
                }
                //检测状态
                if (!isAdd) {
                    return;
                }
                // Blocks taps while the details request runs; showFloatDetails sets it back.
                isClick = false;

                //根据状态显示悬浮窗
                floatWindowSmallView.hideRedDot();
                if (bnFloatMsgHelper != null) {
                    bnFloatMsgHelper.removeRedDot();
                }
                showFloatDetails(isForce);
                if (!isForce) {
                    SharePreDataUtils sharePreDataUtils = new SharePreDataUtils("env_show_float");
                    sharePreDataUtils.putBoolean(LoginSDK.getInstance().getLoginData().user_id, true);
                }
            }
        }, 300);

    }

    /**
     * 点击悬浮按钮,显示二级详情
     */
    public void showFloatDetails(final boolean isVoucher) {

        // Needs a logged-in username and token; otherwise a log line is written and taps are
        // allowed again. The dialog
        // opens only when loginContext is an Activity. isVoucher passes "isVoucher"="1" to the
        // fragment.
        showLog("show floatDetails form click");
        //获取用户信息
        if (LoginSDK.getInstance().getLoginData() != null &&
                !TextUtils.isEmpty(LoginSDK.getInstance().getLoginData().username) &&
                !TextUtils.isEmpty(LoginSDK.getInstance().getLoginData().token)) {
            // The loading dialog covers the user-info request and is dismissed first in the
            // callback.
            BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在获取个人信息");
            MainModel mainModel = new MainModel();
            mainModel.getUserInfo(LoginSDK.getInstance().getLoginData().username, LoginSDK.getInstance().getLoginData().token, new MainModel.UserInfoCallBack() {
                @Override
                public void finish(AccountInfoEntity accountInfoEntity) {
                    BnLoadingDialog.getInstance().dismiss();
                    // The fetched account first updates the stored phone number and BnSdkData, and
                    // only then is the dialog built and shown.
                    if (onActionListener != null) {
                        //更新绑定的手机号
                        onActionListener.onAccountUpdate(accountInfoEntity);
                        BnSdkData.getInstance().setAccountInfo(accountInfoEntity);
                        FloatDetailsDialogFragment floatDetailsDialogFragment = FloatDetailsDialogFragment.newInstance();
                        Context context = BnSdkStateManager.getInstance().loginContext;
                        if (!floatDetailsDialogFragment.isAdded() && context instanceof Activity) {
                            if (isVoucher) {
                                Bundle bundle = new Bundle();
                                bundle.putString("isVoucher", "1");
                                floatDetailsDialogFragment.setArguments(bundle);
                            }
                            floatDetailsDialogFragment.setCallback(onActionListener);
                            floatDetailsDialogFragment.show(((Activity) context).getFragmentManager(), "float_details_dialog");
                        }
                    }
                    // Taps are allowed again once the callback runs, whether or not a dialog was
                    // shown.
                    isClick = true;
                }
            });
        } else {
            showLog("show floatDetails error , username or token is null");
            isClick = true;
        }
    }

    /**
     * 显示GUI空间，主要是悬浮框拖拽是的提示
     */
    private void showHideView() {
        // No hint popup appears while envelopes are disabled, so floatMove and floatUp never reach
        // the hide-zone logic and a drag cannot hide the button.
        if (EnvelopeManager.getInstance().isDisabled()){
            return;
        }
        try {
            createHideView();
            Context context = BnSdkStateManager.getInstance().loginContext;
            if (context instanceof Activity) {
                // The popup is anchored at the bottom center of the first child of the Activity's
                // content view.
                View rootView = ((Activity) context).findViewById(android.R.id.content);
                ViewGroup viewGroup = (ViewGroup) rootView;
                rootView = viewGroup.getChildAt(0);
                floatHidePopWin.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 隐藏浮标,不是真正的remove
     */
    public void hide() {
        // Only hides the view, keeping the sensor, the red-dot helper and isAdd, so onShow or a
        // shake can bring it back.
        showLog("hide floatDetails");
        if (floatWindowSmallView != null) {
            floatWindowSmallView.onHide();
        }
    }

    public void remove() {
        // Stops the red-dot countdown and drops the helper, unregisters the shake sensor and
        // removes the view. A later show then builds a new view.
        showLog("remove floatDetails");
        if (bnFloatMsgHelper != null){
            bnFloatMsgHelper.stopCountDown();
            bnFloatMsgHelper = null;
        }
        unregisterSensor();
        if (floatWindowSmallView != null) {
            floatWindowSmallView.onRemove();
        }
        floatWindowSmallView = null;
        isAdd = false;
    }


    /**
     * 浮标是否已添加
     *
     */
    public boolean getIsAdd() {
        return isAdd;
    }

    private void reddotShow() {
        if (floatWindowSmallView != null) {
            floatWindowSmallView.showRedDot();
        }
    }

    /**
     * 关闭隐藏拖拽提示,包含提示View和浮标隐藏确认框
     */
    private void closeHideView() {
        if (floatHidePopWin != null) {
            floatHidePopWin.dismiss();
        }
    }

    //开启浮标隐藏确认框
    private void showHideDialog() {
        FloatHideDialogFragment floatHideDialogFragment = FloatHideDialogFragment.newInstance();
        if (!floatHideDialogFragment.isAdded()) {
            Context context = BnSdkStateManager.getInstance().loginContext;
            if (context instanceof Activity) {
                floatHideDialogFragment.setResultListener(this);
                floatHideDialogFragment.show(((Activity) context).getFragmentManager(), "float_hide_dialog");
            }
        }
    }

    //初始化AndroidView以及popupWindow
    private void createHideView() {
        // The hint view and popup are created once and reused; both keep the loginContext they
        // were first built with.
        Context context = BnSdkStateManager.getInstance().loginContext;
        if (context != null) {
            if (floatHideView == null) {
                floatHideView = new FloatToggleView(context);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                floatHideView.setLayoutParams(layoutParams);
            }
            if (floatHidePopWin == null) {
                floatHidePopWin = new PopupWindow(context);
                floatHidePopWin.setContentView(floatHideView);
                floatHidePopWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                floatHidePopWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Fully transparent background, so only the hint view itself is drawn.
                ColorDrawable dw = new ColorDrawable(0x00000000);
                floatHidePopWin.setBackgroundDrawable(dw);
            }
        }
    }

    private void isHideZone() {
        // Highlights the hint view inside the zone. It vibrates only on entering the zone, when
        // the button is visible and a vibrator was obtained.
        if (getMoveZoneResult()) {
            floatHideView.setState(true);
            if (floatWindowSmallView != null && !floatWindowSmallView.isHidden() && vibrator != null && !isVibrate) {
                vibrator.vibrate(60);
            }
            isVibrate = true;
        } else {
            floatHideView.setState(false);
            isVibrate = false;
        }
    }

    /**
     * Overlap test between the hint view and the button: true when the distance on each axis is
     * below the summed half sizes. For example, hint (540,1800) with half size 540x60 and button
     * (500,1760) with half size 40x40 give dx 40 < 580 and dy 40 < 100, so true. A hint center of
     * (0,0) counts as no position and gives false.
     */
    private boolean getMoveZoneResult() {
        if (floatWindowSmallView != null) {
            int[] hidePoint = floatHideView.getCenter();
            if (hidePoint[0] == 0 && hidePoint[1] == 0) {
                return false;
            }

            int[] smallPoint = floatWindowSmallView.getLocation();

            int x = Math.abs(hidePoint[0] - smallPoint[0]);
            int y = Math.abs(hidePoint[1] - smallPoint[1]);
            if (x < floatHideView.getHalfWidth() + floatWindowSmallView.getHalfWidth()
                    && y < floatHideView.getHalfHeight() + floatWindowSmallView.getHalfHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 暴露给二次确认框的结果响应
     *
     * @param isHide
     */
    @Override
    public void result(boolean isHide) {
        // A "keep" answer re-shows the button and a "hide" answer calls onHide; with no view the
        // answer is ignored.
        if (floatWindowSmallView != null) {
            if (!isHide) {
                floatWindowSmallView.onShow();
            } else {
                floatWindowSmallView.onHide();
            }
        }
    }


    /**
     * 返回小红点的最大Id
     *
     */
    public long getReddotMaxId() {
        // Returns 0 while no red-dot helper exists.
        if (bnFloatMsgHelper != null) { return bnFloatMsgHelper.getMaxId(); }
        return 0;
    }

    /**
     * 返回悬浮窗对象
     */
    public FloatWindowSmallView getFloatView() {
        return floatWindowSmallView;
    }


    /**
     * 更新悬浮窗
     */
    public void updateFloatView() {
        if (floatWindowSmallView != null) {
            floatWindowSmallView.refreshOnXiaomi();
        }
    }

    /**
     * Single listener handed to each details dialog, routing its logout and account-update events
     * back into this manager.
     */
    private FloatActionListener onActionListener = new FloatActionListener() {

        @Override
        public void onLogout(String msg) {
            logoutFromDetail(msg);
        }

        @Override
        public void onAccountUpdate(AccountInfoEntity accountInfoEntity) {
            updatePhoneFromDetail(accountInfoEntity);
        }

    };

    public interface FloatActionListener {
        void onLogout(String msg);

        void onAccountUpdate(AccountInfoEntity accountInfoEntity);
    }
}
