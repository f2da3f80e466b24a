/*
 * Screen where the user types the SMS code sent to the phone number stored in the login
 * controller. init looks up the views, wires the resend, submit, back, close and verify-view
 * listeners, and sends the first message with type "smsreglogin". The controller answers through
 * onStatus, which records the reported type and result; on result 1 it starts a 60-second
 * countdown that countdownTask runs on the main looper. The stopped flag is shared by onStatus,
 * the countdown task and onDestroy so that a send result arriving after leaving the screen is
 * ignored. setLoginController must be called before init, because init and the listeners
 * dereference the controller.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.widget.VerifyView;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 手机验证码输入页面
 */
public final class PhoneVerifyFragment extends BaseFragment implements BnLoginBaseFragment, ILoginView.StatusListener {
    /**
     * Null until setLoginController is called. It is package-private because ResendClickListener
     * and VerifyClickListener call it directly.
     */
    LoginControlle loginController;
    
    private ImageView backButton;
    private ImageView closeButton;
    /**
     * Package-private so ResendClickListener can disable it before sending again. It shows "发送中"
     * while a send is pending, "Ns" during the countdown, and "重发" when it can be clicked.
     */
    TextView resendText;
    VerifyView verifyView;
    private Button submitButton;
    private TextView phoneHintText;
    
    /**
     * Type reported by the latest onStatus. Resend and verify both pass it on, so it stays null
     * until the first result arrives.
     */
    String sendType;
    /**
     * Result of the latest send. Only 1 starts the countdown; any other value re-enables resend
     * straight away.
     */
    private int sendResult;
    /**
     * Seconds left, set to 60 on a successful send and decremented once per tick.
     */
    private int countdown;
    private String phone;
    /**
     * When set, the countdown ends at its next tick and resend becomes clickable again. A result
     * that reaches onStatus after it is set is ignored.
     */
    private boolean stopped = false;
    /**
     * A new instance is created on the main looper each time a countdown starts. It stays null if
     * no send has succeeded, which onDestroy checks.
     */
    private Handler handler;
    /**
     * 每秒刷新一次重发倒计时，结束或停止后恢复重发按钮
     */
    private Runnable countdownTask = new Runnable() {
        public final void run() {
            try {
                // The value is decremented before it is shown. Starting from 60, the first tick
                // after one second shows "59s". The tick that reaches 0 writes "0s", then falls
                // into the else branch and replaces it with "重发", so about 60 ticks run in all.
                countdown--;
                resendText.setText(countdown + "s");
                if (countdown > 0 && !stopped) {
                    handler.postDelayed(this, 1000);
                } else {
                    resendText.setClickable(true);
                    resendText.setText("重发");
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    };

    public PhoneVerifyFragment() {
        // default constructor
    }

    /**
     * 创建一个实例
     * @return 创建一个实例
     */
    public static PhoneVerifyFragment newInstance() {
        PhoneVerifyFragment fragment = new PhoneVerifyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // The layout ID is resolved through UIManager from a resource name, not from a generated R
        // constant.
        return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentPhoneVerify);
    }
    
    @Override
    protected void init() {
        super.init();
        
        backButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivBack));
        closeButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivClose));
        resendText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvTime));
        verifyView = (VerifyView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.verifyView));
        submitButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnLogin));
        phoneHintText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvPhone));
        
        // Resend stays disabled while the first send is in flight; onStatus later enables it or
        // starts the countdown.
        resendText.setText("发送中");
        resendText.setClickable(false);
        
        verifyView.setOnClickListener(new VerifyViewClickListener(this));
        resendText.setOnClickListener(new ResendClickListener(this));
        submitButton.setOnClickListener(new VerifyClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));

        // If there is no stored entity or the phone is empty, a toast is shown and stopped is set
        // so that no countdown can start, then the "phone_login" screen is shown instead.
        if (loginController.getPhoneSqlEntity() == null || StringUtils.isEmpty(loginController.getPhoneSqlEntity().phone)) {
            ToastUtils.show(getActivity(), "获取手机号失败，请稍后重试。");
            stopped = true;
            loginController.showFragment("phone_verify", "phone_login", 1);
        } else {
            phone = loginController.getPhoneSqlEntity().phone;
            phoneHintText.setText("发送至" + phone);

            // 调用发送验证码接口，目前固定为 短信登录或注册
            BnLog.d("PhoneVerifyFragment", "send message first, the phone is: " + phone);
            // The result comes back through onStatus on this fragment.
            loginController.sendMessage(getActivity(), "smsreglogin", this);
        }
    }

    private void initViews() {
        backButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivBack));
        closeButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivClose));
        resendText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvTime));
        verifyView = (VerifyView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.verifyView));
        submitButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnLogin));
        phoneHintText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvPhone));
        initResendText();
    }

    private void initResendText() {
        resendText.setText("发送中");
        resendText.setClickable(false);
    }

    private void bindListeners() {
        verifyView.setOnClickListener(new VerifyViewClickListener(this));
        resendText.setOnClickListener(new ResendClickListener(this));
        submitButton.setOnClickListener(new VerifyClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    private void sendFirstMessage() {
        if (loginController.getPhoneSqlEntity() == null || StringUtils.isEmpty(loginController.getPhoneSqlEntity().phone)) {
            ToastUtils.show(getActivity(), "获取手机号失败，请稍后重试。");
            backToPhoneLogin();
        } else {
            phone = loginController.getPhoneSqlEntity().phone;
            phoneHintText.setText("发送至" + phone);
            BnLog.d("PhoneVerifyFragment", "send message first, the phone is: " + phone);
            loginController.sendMessage(getActivity(), "smsreglogin", this);
        }
    }

    @Override
    public void onStatus(String type, int result, String content) {
        BnLog.d("PhoneVerifyFragment", "send message finish, the result is: " + result + "   " + content + "  and type is: " + type);
        sendType = type;
        sendResult = result;
        if (stopped) {
            return;
        }
        if (result != 1) {
            resendText.setText("重发");
            resendText.setClickable(true);
        } else {
            resendText.setClickable(false);
            resendText.setText("60s");
            countdown = 60;
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(countdownTask, 1000);
        }
    }

    /**
     * Clears stopped and replays the stored send result, using the same branches as onStatus.
     */
    private void updateResendState() {
        stopped = false;
        if (sendResult != 1) {
            resendText.setText("重发");
            resendText.setClickable(true);
        } else {
            resendText.setClickable(false);
            resendText.setText("60s");
            countdown = 60;
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(countdownTask, 1000);
        }
    }

    /**
     * Sends again with the type from the last result, reporting back to this fragment.
     */
    private void resendMessage() {
        BnLog.d("PhoneVerifyFragment", "reSend message, the type is: " + sendType);
        loginController.sendMessage(getActivity(), sendType, this);
    }

    private void verifyCode() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService("input_method");
            if (imm != null) {
                imm.hideSoftInputFromWindow(verifyView.getInputView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        String code = verifyView.getContent();
        // Needs at least six characters; null or shorter content only shows a toast.
        if (code != null && code.length() >= 6) {
            BnLog.d("PhoneVerifyFragment", "login by phone, the type is: " + sendType);
            loginController.verifyFromPhone(getActivity(), "16", sendType, code, "", null);
        } else {
            ToastUtils.show(getActivity(), "请输入完整的验证码");
        }
    }

    /**
     * Keyboard errors are logged, not thrown.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService("input_method");
            if (imm != null) {
                imm.hideSoftInputFromWindow(verifyView.getInputView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    private void backToPhoneLogin() {
        // Set before navigating, so a send result that is still pending is ignored.
        stopped = true;
        loginController.showFragment("phone_verify", "phone_login", 1);
    }
    
    @Override
    public String getFragmentTag() {
        return "phone_verify";
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        // Returns false for every key, so no key event is consumed here.
        return false;
    }

    public void setLoginController(LoginControlle loginController) {
        this.loginController = loginController;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first so that a send result arriving after destroy starts nothing, then any pending
        // tick is removed.
        stopped = true;
        if (null != handler && null != countdownTask) {
            try {
                handler.removeCallbacks(countdownTask);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    }
}
