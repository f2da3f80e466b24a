/*
 * Hosts a cloud-streamed game inside a full-screen view: it builds the loading and control UI,
 * starts the cloud SDK, and reacts to the SDK's broadcast events. The call order is: the
 * constructor inflates the views and wires the buttons, then initData registers the first receiver
 * and starts SDK init. That receiver walks the setup steps: init success requests the region list,
 * and load success starts the game into mContentView and hands over a second receiver for run-time
 * events. Fatal events show an error dialog whose exitCallback tears everything down. The host
 * activity must forward onResume, onPause and onDestroy.
 */
package prj.iyinghun.platform.sdk.aliyungame.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.cloudgame.ACGGamePaasService;
import com.jaltano.sdk.utils.AliYunGameManager;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.aliyungame.YH_CloudSdk;
import prj.iyinghun.platform.sdk.aliyungame.utils.AliYunGameSdk;
import prj.iyinghun.platform.sdk.aliyungame.utils.AliYunGameUtils;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.BnUserReporter;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.platform.sdk.statistics.UploadManager;
import prj.iyinghun.platform.sdk.ui.fragment.StartProtocolFragment;

public class AliGameView extends LinearLayout {
    private static final String TAG = AliGameView.class.getSimpleName();
    /**
     * Set true only by initData and never reset here, so isInit() tells callers whether SDK init
     * has already been started.
     */
    private boolean isInit = false;
    private Activity mActivity;
    private LinearLayout view;
    private View rootView;
    private FrameLayout mContentView, mPadFrameLayout;
    private LinearLayout loadContent;
    private TextView tvTitle;
    private Button btnFinish, btnSet;
    /**
     * Records which of the two sizes btnSet last applied; false means the view is at full size.
     */
    private boolean isSmall = false;

    public boolean isInit() {
        return isInit;
    }

    public AliGameView(Context context, Activity activity) {
        super(context);
        // Alias kept so the anonymous click listeners can resize this view, since `this` inside
        // them refers to the listener.
        view = this;
        mActivity = activity;
        initView();
        onClick();
    }

    public int getLayoutResId() {
        return UIManager.getLayout(mActivity,"iyh_cgame_fragment_view");
    }

    public void initView() {
        BnLog.d(TAG, "AliGameViewFragment start");
        // Inflated with a null parent, so the layout root's own layout_* attributes are not
        // applied; addView below gives it default params instead.
        rootView = LayoutInflater.from(mActivity)
                .inflate(getLayoutResId(), null);

        mContentView = rootView
                .findViewById(UIManager.getID(mActivity, "yh_content_view"));
        mPadFrameLayout = rootView
                .findViewById(UIManager.getID(mActivity, "yh_gamepad"));
        loadContent = rootView.findViewById(
                UIManager.getID(mActivity, "yh_ll_load_content"));
        tvTitle = rootView.findViewById(
                UIManager.getID(mActivity, "yh_tv_title"));
        btnFinish = rootView.findViewById(
                UIManager.getID(mActivity, "yh_btn_finish"));
        btnSet = rootView.findViewById(
                UIManager.getID(mActivity, "yh_btn_set"));

        // This is LinearLayout.LayoutParams, inherited from the superclass, and it makes the view
        // fill its parent.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        this.setBackgroundColor(Color.parseColor("#202020"));
        addView(rootView);
        this.setClickable(true);
    }

    /**
     * Returns true for every event, so touches stop here and never reach views underneath. They
     * are forwarded to the cloud service only while the SDK reports a running game.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (AliYunGameSdk.getInstance().isRunGame())
            ACGGamePaasService.getInstance().defaultTouchEvent(event);

        return true;
    }

    /**
     * Handles the setup-phase events: init, game load, region and slot data, and errors that
     * arrive before or around game start.
     */
    private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The catch turns any failure while reading the intent into a log entry instead of an
            // exception escaping onReceive.
            try {
                if (!intent.getAction().equals("ACTION_ACG_GAMEEVENT")) {
                    return;
                }

                Bundle bundle = intent.getExtras();
                int event_type = bundle.getInt("EVENT_TYPE");
                String eventCode = bundle.getString("EVENT_CODE");
                String eventMessage = bundle.getString("EVENT_MESSAGE");
                String message = "eventType =  " + event_type + ",\neventCode =  " + eventCode
                        + ",\neventMessage = " + eventMessage;
                BnLog.i(TAG, message);

                switch (event_type) {
                    case 10:
                        // Only this code continues setup by requesting the region list. Every
                        // other type-10 code is uploaded and shown in an error dialog wired to
                        // exitCallback.
                        if (("103010").equals(eventCode)) {
                            BnLog.d(TAG, "init success");
                            AliYunGameSdk.getInstance().requestRegionList();
                        } else {
                            BnLog.e(TAG, "init fail, msg: " + eventMessage);
                            UploadCrash.getInstance().uploadErrInfo("云游戏-初始化失败", "code: " + eventCode + ", msg: " + eventMessage);
                            AliYunGameUtils.showError(mActivity, eventMessage, exitCallback);
                        }
                        break;
                    case 20:
                        if (("201010").equals(eventCode)) {
                            // On the load-success code the loading panel is hidden and the game is
                            // streamed into mContentView. The second receiver is passed along so
                            // later game events go to it.
                            loadContent.setVisibility(View.GONE);
                            AliYunGameSdk.getInstance().startGame(mContentView, mGameLocalBroadcastReceiver);
                        } else if (("201020").equals(eventCode) || ("201030").equals(eventCode)) {
                        } else {
                            BnLog.e(TAG, "yunGame load fail, code: " + eventCode + ", msg: " + eventMessage);
                            UploadCrash.getInstance().uploadErrInfo("云游戏-游戏加载失败", "code: " + eventCode + ", msg: " + eventMessage);
                            AliYunGameUtils.showError(mActivity, eventMessage, exitCallback);
                        }
                        break;

                    case 30:
                        if (("301010").equals(eventCode)) {
                            UploadCrash.getInstance().uploadErrInfo("云游戏-错误信息", "type: " + event_type + ", code: " + eventCode + ", msg: " + eventMessage);
                        } else if (("301030").equals(eventCode)) {
                            UploadCrash.getInstance().uploadErrInfo("云游戏-错误信息", "type: " + event_type + ", code: " + eventCode + ", msg: " + eventMessage);
                        }
                        break;
                    case 40:
                        if (("403010").equals(eventCode)) {
                            // For this code the payload is read as bytes under the message key and
                            // decoded as UTF-8. If no bytes are present, the method returns
                            // without handing anything to the SDK.
                            byte[] data = bundle.getByteArray("EVENT_MESSAGE");
                            if (data == null) {
                                return;
                            }
                            String message2 = new String(data, "UTF-8");
                            AliYunGameSdk.getInstance().handleYunData(message2);

                        } else if (("401020").equals(eventCode)) {
                            AliYunGameSdk.getInstance().handleSlotstate(eventMessage, exitCallback);

                        } else if (("401010").equals(eventCode)) {
                            // The select-region flag is cleared before the region list is handed
                            // over for handling.
                            AliYunGameSdk.getInstance().setSelectRegion(false);
                            AliYunGameSdk.getInstance().handleRegion(eventMessage, exitCallback);
                        }
                        break;
                    case 50:
                        // Type 50 uploads its own report, then runs the type-60 branch as well, so
                        // it ends with the error dialog and a second upload.
                        UploadCrash.getInstance().uploadErrInfo("云游戏-错误信息", "type: " + event_type + ", code: " + eventCode + ", msg: " + eventMessage);
                        // falls through
                    case 60:
                        AliYunGameUtils.showError(mActivity, eventMessage, exitCallback);
                        UploadCrash.getInstance().uploadErrInfo("云游戏-错误信息", "type: 60, code: " + eventCode + ", msg: " + eventMessage);
                        break;
                }

            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    };

    /**
     * Receives run-time game events after startGame. Each type/code pair either shows loading
     * feedback, reports data, or ends in the error dialog.
     */
    private BroadcastReceiver mGameLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!intent.getAction().equals("ACTION_ACG_GAMEEVENT")) {
                return;
            }

            Bundle bundle = intent.getExtras();
            int event_type = bundle.getInt("EVENT_TYPE");
            String eventCode = bundle.getString("EVENT_CODE");
            String eventMessage = bundle.getString("EVENT_MESSAGE");
            switch (event_type) {
                case 200:
                case 210:
                case 240:
                case 250:
                case 260:
                    // All five of these types are handled as fatal: the dialog uses exitCallback
                    // and the event is uploaded.
                    BnLog.e(TAG, "game run error, msg: " + eventMessage);
                    AliYunGameUtils.showError(mActivity, eventMessage, exitCallback);
                    UploadCrash.getInstance().uploadErrInfo("云游戏-错误信息", "type: " + event_type + ", code: " + eventCode + ", msg: " + eventMessage);
                    break;
                case 220:
                case 230:
                case 270:
                    // The codes are matched the same way whichever of types 220, 230 or 270
                    // carried them.
                    if (("2201010").equals(eventCode)) {
                        // This reconnect path re-shows the loading panel with a status title. The
                        // 2301010 branch below hides it again and restores the default title.
                        loadContent.setVisibility(View.VISIBLE);
                        tvTitle.setText("⽹络断开，游戏正在重新连接");
                        UploadCrash.getInstance().uploadErrInfo("云游戏-⽹络异常", "络断开，游戏正在重新连接");
                    } else if (("2201011").equals(eventCode)) {
                        loadContent.setVisibility(View.VISIBLE);
                        tvTitle.setText("解码失败，切换解码器中...");
                        UploadCrash.getInstance().uploadErrInfo("云游戏-解码异常", "解码失败，切换解码器中...");
                    } else if (("2201020").equals(eventCode)) {
                        AliYunGameUtils.showError(mActivity, eventMessage, exitCallback);
                        UploadCrash.getInstance().uploadErrInfo("云游戏-错误信息", "游戏内设置参数出错");
                    } else if (("2301010").equals(eventCode)) {
                        Toast.makeText(mActivity, "游戏重连成功", Toast.LENGTH_SHORT).show();
                        loadContent.setVisibility(View.GONE);
                        tvTitle.setText("游戏正在加载中...");
                    } else if (("2701040").equals(eventCode)) {

                        // The entry event is uploaded for every platform. Device info and the user
                        // report follow only when the platform string equals the literal checked
                        // below.
                        UploadManager.getInstance().uploadEvent("c_enter", UploadManager.getInstance().buildParams("", "", ""));
                        if (!"bingniao".equals(ChannelManager.getInstance().getPlatform())) {
                            BnLog.d(TAG, "非冰鸟渠道不进行传输数据操作");
                            return;
                        }
                        try {
                            // Starts the repeated send chain with attempt 1, before the user
                            // report is built.
                            sendDeviceInfo(1);

                            JSONObject obj = new JSONObject();
                            obj.put(StartProtocolFragment.IS_SHOW, true);
                            BnUserReporter.init();
                            BnUserReporter.report("bn_user", obj.toString());
                        } catch (Throwable e) {
                            BnLog.catchLog(e);
                            UploadCrash.getInstance().uploadErrInfo("云游戏-发送数据到云端异常", e);
                        }
                    }
                    break;
                case 70:
                    BnLog.e(TAG, "game run stop, msg: " + eventMessage);
                    // Only code 702012 is exempt; every other type-70 code shows the error dialog
                    // and is uploaded.
                    if (!("702012").equals(eventCode)) {
                        AliYunGameUtils.showError(mActivity, eventMessage, exitCallback);
                        UploadCrash.getInstance().uploadErrInfo("云游戏-错误信息", "type: " + event_type + ", code: " + eventCode + ", msg: " + eventMessage);
                    }
                    break;
            }
        }
    };

    ICallback exitCallback = new ICallback() {
        @Override
        public void onFinished(int code, JSONObject json) {
            // Only result code 27 triggers teardown; any other code leaves the game and activity
            // running.
            if (code == 27) {
                // Both receivers are unregistered before exit so that no further events reach this
                // view while the activity is finishing.
                AliYunGameSdk.getInstance().unRegisterEvent(mActivity, mLocalBroadcastReceiver);
                AliYunGameSdk.getInstance().unRegisterGameEvent(mGameLocalBroadcastReceiver);
                AliYunGameSdk.getInstance().exit();

                mActivity.finish();
                // After finish() the whole process is killed, not just the activity, so any other
                // component in the process ends too.
                int pid = Process.myPid();
                if (pid != 0) {
                    Process.killProcess(pid);
                }
            }
        }
    };

    public void initData() {
        // The event receiver is registered before init is called, so the init-result broadcast has
        // a listener when it arrives.
        isInit = true;
        AliYunGameSdk.getInstance().regitsterEvent(mActivity, mLocalBroadcastReceiver);
        AliYunGameSdk.getInstance().init(mActivity, "YOUR_ENV_ID", "YOUR_GROUP_ID", "YOUR_GAME_ID");
    }

    /**
     * 点击事件
     */
    private void onClick() {
        btnFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only reports a load status of true for the activity. The view itself
                // is not removed or hidden here.
                YH_CloudSdk.getInstance().setGameLoadStatus(mActivity, true);
            }
        });

        btnSet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view toggles between filling its parent and a fixed square, and the button
                // text is swapped each time. For example, the first tap sets 300×300 dp, converted
                // to pixels by dip2px, and the second tap restores MATCH_PARENT.
                if (isSmall) {
                    isSmall = false;
                    btnSet.setText("云端布局变小");
                    view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                } else {
                    isSmall = true;
                    btnSet.setText("云端布局变大");
                    view.setLayoutParams(new FrameLayout.LayoutParams(UIManager.dip2px(mActivity, 300), UIManager.dip2px(mActivity, 300)));
                }
            }
        });
    }

    /**
     * Sends the channel info text to the game if it is non-empty, then schedules itself again in
     * 2000 ms. Starting from attempt 1, sends happen on attempts 1 through 6, about 10 s apart in
     * total. The runnable posted after attempt 6 sees 6 > 5 and stops the chain.
     */
    public void sendDeviceInfo(final int attempt) {
        String sdkNameExtra = AliYunGameManager.getInstance().getJHChannelInfo();
        if (!TextUtils.isEmpty(sdkNameExtra)) {
            AliYunGameSdk.getInstance().sendTextToGame(sdkNameExtra);
        }
        final AliGameView self = this;
        // The Handler is bound to the looper of the thread calling this method, and the retries
        // run on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (attempt > 5) return;
                self.sendDeviceInfo(attempt + 1);
            }
        }, 2000);
    }

    public void onResume() {
        BnLog.d(TAG, "onResume");
        // These calls are forwarded only when the host activity calls onResume and onPause on this
        // view.
        AliYunGameSdk.getInstance().onResume(mActivity);
    }

    public void onPause() {
        BnLog.d(TAG, "onPause");
        AliYunGameSdk.getInstance().onPause(mActivity);
    }

    public void onDestroy() {
        // Only the receivers are released here; the SDK exit happens only through exitCallback.
        AliYunGameSdk.getInstance().unRegisterEvent(mActivity, mLocalBroadcastReceiver);
        AliYunGameSdk.getInstance().unRegisterGameEvent(mGameLocalBroadcastReceiver);
    }
}
