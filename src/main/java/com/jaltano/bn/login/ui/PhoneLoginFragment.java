/*
 * Phone-number login screen whose layout and widgets depend on the SDK UI type: types 2 and 5 add
 * an SMS code field, error text, a forgot-password link and an agreement checkbox, type 4 adds a
 * code field and a width-tracked area-code row, and other types show or hide panels from init data
 * and manifest flags. The controller arrives through setLoginController, and the listener classes
 * in this package read the package-private fields and call back into submitPhoneLogin,
 * startCountdown and hideKeyboard. A successful code send starts a 60-second countdown on the main
 * looper, which onDestroy cancels.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.bn.login.manager.ShanYanLoginManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.widget.type.BnCheckBox;
import com.jaltano.sdk.ui.widget.type.BnImageView;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 标题：手机登录页面
 */
public final class PhoneLoginFragment extends BaseFragment implements BnLoginBaseFragment {
    /**
     * Found by the ivBack id; clicking it opens main_login, and updateAccountIcon decides whether
     * it is visible.
     */
    private ImageView userDropdownIcon;
    private ImageView closeButton;
    /**
     * Read trimmed for every submit; its window token is also what hideKeyboard uses.
     */
    EditText phoneInput;
    /**
     * Looked up only for UI types 2, 4 and 5, so it stays null under any other type.
     */
    EditText codeInput;
    /**
     * Looked up only for UI types 2 and 5; a submit under those types stops while it is unchecked.
     */
    CheckBox agreementCheckBox;
    private Button loginButton;
    private View fastLoginView;
    private View usernameLoginView;
    private RelativeLayout phoneLoginPanel;
    private LinearLayout accountPanel;
    LinearLayout areaCodeContainer;
    /**
     * Looked up only for UI type 4; when non-null it becomes the picker's anchor and gets the
     * width listener.
     */
    RelativeLayout areaCodeRow;
    private ImageView clearPhoneIcon;
    private TextView phoneOnlyHint;
    private TextView forgotPasswordText;
    /**
     * The send-code link doubles as the countdown label and is unclickable while the countdown
     * runs.
     */
    TextView sendCodeText;
    /**
     * Looked up only for UI types 2 and 5, so every write to it first checks for null.
     */
    TextView errorText;
    private TextView agreementText;
    SelectAreaCodeView areaCodeView;
    /**
     * Cleared by startCountdown whenever a send result arrives.
     */
    boolean codeSending = false;
    /**
     * Null until setLoginController runs; most paths check it and show a failure toast when it is
     * missing.
     */
    LoginControlle loginController;
    public static PhoneLoginFragment newInstance() {
        Bundle args = new Bundle();
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        // The arguments Bundle is empty; the fragment carries no per-instance arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected  int getLayoutId() {
        // Types 2 and 5 share one layout, type 4 has its own, and every other type uses the
        // default; the ids init looks up must exist in the chosen layout.
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentPhoneLogin2);
        } else if ("4".equals(UIManager.getSdkUiType())) return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentPhoneLogin4);
        return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentPhoneLogin);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only if setLoginController was called before the fragment was created.
        if (loginController != null) loginController.initPhoneSqlEntity();
    }

    @Override
    protected void init() {
        // Views are found before any listener is wired, because the listeners and
        // updateAccountIcon use these fields.
        super.init();
        userDropdownIcon = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivBack));
        closeButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivClose));
        phoneInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtPhone));
        loginButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnNext));
        fastLoginView = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlFast));
        usernameLoginView = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlUser));
        clearPhoneIcon = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivClear));
        phoneOnlyHint = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvTitle));
        phoneLoginPanel = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlHint));
        accountPanel = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.llContent));
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            updateAccountIcon();
            codeInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtVerify));
            sendCodeText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvPhoneCode));
            errorText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvPrompt));
            forgotPasswordText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvForget));
            agreementCheckBox = (CheckBox) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.cb));
            BnImageView ivPull = (BnImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivPull));
            areaCodeView = (SelectAreaCodeView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvAreaCode));
            areaCodeContainer = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.llAreaCodeContent));
            // Type 5 hides the area-code container, but the picker is still initialised, so
            // submits still read its code.
            if ("5".equals(UIManager.getSdkUiType())) areaCodeContainer.setVisibility(View.GONE);
            areaCodeView.init(this, ivPull);
            sendCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
            forgotPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
            // The cast fails if the rlUser view is not a TextView; the Throwable is logged and
            // setup goes on without the underline.
            try {
                ((TextView) usernameLoginView).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
            agreementText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvAgreement));
            AgreementManager.getInstance().setupAgreementText(getActivity(), agreementCheckBox, agreementText);
        } else if ("4".equals(UIManager.getSdkUiType())) {
            updateAccountIcon();
            codeInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtVerify));
            sendCodeText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvPhoneCode));
            BnImageView ivPull = (BnImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivPull));
            areaCodeView = (SelectAreaCodeView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvAreaCode));
            areaCodeContainer = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.llAreaCodeContent));
            areaCodeRow = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlAreaCodeContent));
            areaCodeView.init(this, ivPull, 4);
        } else {
            // Other UI types: when init data sets only_phone_login to "1", only the hint shows and
            // both panels are hidden.
            if (BnSdkData.getInstance().getInitData() != null && "1".equals(BnSdkData.getInstance().getInitData().only_phone_login)) {
                phoneOnlyHint.setVisibility(View.VISIBLE);
                phoneLoginPanel.setVisibility(View.GONE);
                accountPanel.setVisibility(View.GONE);
                updateAccountIcon();
            } else {
                // A closed registration view hides the fast-login entry and its divider line
                // instead of touching the panels.
                if (AgreementManager.getInstance().isRegViewClosed()) {
                    fastLoginView.setVisibility(View.GONE);
                    mContentView.findViewById(UIManager.getID(getActivity(), "bn_view_line")).setVisibility(View.GONE);
                } else {
                    phoneOnlyHint.setVisibility(View.GONE);
                    phoneLoginPanel.setVisibility(View.VISIBLE);
                    accountPanel.setVisibility(View.VISIBLE);
                    // The BN_PRIORITY_PHONE_LOGIN manifest value must be exactly "true" to show
                    // the hint and refresh the icon.
                    if ("true".equals(ManifestUtils.get("BN_PRIORITY_PHONE_LOGIN"))){
                        phoneOnlyHint.setVisibility(View.VISIBLE);
                        updateAccountIcon();
                    }
                }
            }
        }
        // 获取手机号
        if (loginController != null && "user_login".equals(loginController.getOldTag()) && loginController.getUserSqlEntity() != null && !TextUtils.isEmpty(loginController.getUserSqlEntity().phone)) {
            // Prefills only when the previous page was user_login and its saved entity has a
            // non-empty phone.
            phoneInput.setText(loginController.getUserSqlEntity().phone);
        }
        // Each listener keeps a reference to this fragment and reads its fields when clicked.
        loginButton.setOnClickListener(new LoginClickListener(this));
        userDropdownIcon.setOnClickListener(new PhoneLoginSwitchListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        fastLoginView.setOnClickListener(new FastLoginListener(this));
        usernameLoginView.setOnClickListener(new UsernameLoginListener(this));
        AgreementManager.getInstance().bindClearButton(phoneInput, clearPhoneIcon);
        // sendCodeText and areaCodeContainer are only non-null under these three types, so their
        // wiring must stay inside this check.
        if ("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            sendCodeText.setOnClickListener(new SendCodeClickListener(this));
            // The width listener is added only when the type-4 row exists, since it reads that
            // row's width.
            areaCodeContainer.setOnClickListener(new AreaCodeClickListener(this));
            // 根据布局宽度设置区号列表宽度
            if (areaCodeRow != null) areaCodeRow.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthListener(this));
        }
        // Kept to types 2 and 5 because forgotPasswordText is only looked up under them.
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            forgotPasswordText.setOnClickListener(new ForgotPasswordListener(this));
        }
    }

    /** 初始化控件 */
    private void initView() {
        // Repeats the lookups, per-type setup and phone prefill of init but wires no listeners;
        // initListener holds that part.
        userDropdownIcon = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivBack));
        closeButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivClose));
        phoneInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtPhone));
        loginButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnNext));
        fastLoginView = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlFast));
        usernameLoginView = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlUser));
        clearPhoneIcon = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivClear));
        phoneOnlyHint = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvTitle));
        phoneLoginPanel = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlHint));
        accountPanel = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.llContent));
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            updateAccountIcon();
            codeInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtVerify));
            sendCodeText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvPhoneCode));
            errorText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvPrompt));
            forgotPasswordText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvForget));
            agreementCheckBox = (CheckBox) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.cb));
            BnImageView ivPull = (BnImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivPull));
            areaCodeView = (SelectAreaCodeView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvAreaCode));
            areaCodeContainer = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.llAreaCodeContent));
            if ("5".equals(UIManager.getSdkUiType())) areaCodeContainer.setVisibility(View.GONE);
            areaCodeView.init(this, ivPull);
            sendCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
            forgotPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
            try {
                ((TextView) usernameLoginView).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
            agreementText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvAgreement));
            AgreementManager.getInstance().setupAgreementText(getActivity(), agreementCheckBox, agreementText);
        } else if ("4".equals(UIManager.getSdkUiType())) {
            updateAccountIcon();
            codeInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtVerify));
            sendCodeText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvPhoneCode));
            BnImageView ivPull = (BnImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivPull));
            areaCodeView = (SelectAreaCodeView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvAreaCode));
            areaCodeContainer = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.llAreaCodeContent));
            areaCodeRow = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlAreaCodeContent));
            areaCodeView.init(this, ivPull, 4);
        } else {
            if (BnSdkData.getInstance().getInitData() != null && "1".equals(BnSdkData.getInstance().getInitData().only_phone_login)) {
                phoneOnlyHint.setVisibility(View.VISIBLE);
                phoneLoginPanel.setVisibility(View.GONE);
                accountPanel.setVisibility(View.GONE);
                updateAccountIcon();
            } else {
                if (AgreementManager.getInstance().isRegViewClosed()) {
                    fastLoginView.setVisibility(View.GONE);
                    mContentView.findViewById(UIManager.getID(getActivity(), "bn_view_line")).setVisibility(View.GONE);
                } else {
                    phoneOnlyHint.setVisibility(View.GONE);
                    phoneLoginPanel.setVisibility(View.VISIBLE);
                    accountPanel.setVisibility(View.VISIBLE);
                    if ("true".equals(ManifestUtils.get("BN_PRIORITY_PHONE_LOGIN"))){
                        phoneOnlyHint.setVisibility(View.VISIBLE);
                        updateAccountIcon();
                    }
                }
            }
        }
        // 获取手机号
        if (loginController != null && "user_login".equals(loginController.getOldTag()) && loginController.getUserSqlEntity() != null && !TextUtils.isEmpty(loginController.getUserSqlEntity().phone)) {
            phoneInput.setText(loginController.getUserSqlEntity().phone);
        }
    }

    /** 更新切换按钮显示状态 */
    private void updateAccountIcon() {
        // With no saved users the icon hides unless one-click login is enabled and its view is
        // showing, in which case it is left as the layout set it; any saved user makes it visible.
        // Example: count 0, one-click enabled but view not showing, so hidden.
        if (UserInfoService.getCount() <= 0) {
            if (!ShanYanLoginManager.getInstance().isOneClickLoginEnabled() || !ShanYanLoginManager.getInstance().isLoginViewShowing()) {
                userDropdownIcon.setVisibility(View.GONE);
            }
        } else userDropdownIcon.setVisibility(View.VISIBLE);
    }

    /** 设置点击事件 */
    private void initListener() {
        // Same wiring as the end of init, under the same UI-type checks.
        loginButton.setOnClickListener(new LoginClickListener(this));
        userDropdownIcon.setOnClickListener(new PhoneLoginSwitchListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        fastLoginView.setOnClickListener(new FastLoginListener(this));
        usernameLoginView.setOnClickListener(new UsernameLoginListener(this));
        AgreementManager.getInstance().bindClearButton(phoneInput, clearPhoneIcon);
        if ("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            sendCodeText.setOnClickListener(new SendCodeClickListener(this));
            areaCodeContainer.setOnClickListener(new AreaCodeClickListener(this));
            // 根据布局宽度设置区号列表宽度
            if (areaCodeRow != null) areaCodeRow.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthListener(this));
        }
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            forgotPasswordText.setOnClickListener(new ForgotPasswordListener(this));
        }
    }

    /**
     * Entry point for the login button (to true) and the send-code link (to false). An empty phone
     * stops with a message; otherwise the number and area code go to the controller, and a missing
     * controller stops with a toast. Only UI types 2, 4 and 5 go further: to true checks the code
     * and, for types 2 and 5, the agreement before verifying, while to false requests a code whose
     * result SendCodeCallback passes to startCountdown.
     */
    void submitPhoneLogin(boolean to) {
        // 隐藏软键盘
        hideKeyboard();
        // Trimming makes an input of only spaces count as empty.
        if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            ToastUtils.show(getActivity(), "请输入正确的手机号码");
            if (errorText != null) errorText.setText("请输入正确的手机号码");
            return;
        }
        if (loginController != null) {
            // With no area-code picker an empty string is sent as the area code.
            loginController.enterSendMessage(phoneInput.getText().toString().trim(), areaCodeView != null ? areaCodeView.getCode() : "");
        } else {
            ToastUtils.show(getActivity(), "系统操作失败，请退出后重试。");
            return;
        }
        // Any other UI type ends here, after only handing the number to the controller.
        if ("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            if (to) {
                // 隐藏软键盘
                hideKeyboard();
                final String code = codeInput.getText().toString();
                // Only length is checked: "12345" is rejected, while any six or more characters
                // pass, digits or not.
                if (TextUtils.isEmpty(code) || code.length() < 6) {
                    ToastUtils.show(getActivity(), "请输入完整的验证码");
                    if (errorText != null) errorText.setText("请输入完整的验证码");
                    return;
                }
                // Type 4 skips this check since it has no checkbox.
                if (("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) && !agreementCheckBox.isChecked()) {
                    ToastUtils.show(getActivity(), "请先同意用户协议");
                    return;
                }
                loginController.enterSendMessage(phoneInput.getText().toString().trim(), areaCodeView != null ? areaCodeView.getCode() : "");
                // Both values follow the UI type: type 4 gives "16" with "smsreglogin", every
                // other type "3" with "smslogin"; errorText is null under type 4.
                String type = "4".equals(UIManager.getSdkUiType()) ? "16" : "3";
                String typeParams = "4".equals(UIManager.getSdkUiType()) ? "smsreglogin" : "smslogin";
                BnLog.d("PhoneLoginFragment", "login by phone, the type is: " + typeParams);
                loginController.verifyFromPhone(getActivity(), type, typeParams, code, "", errorText);
            } else {
                // 发送验证码
                String type = "4".equals(UIManager.getSdkUiType()) ? "smsreglogin" : "smslogin";
                // Same type-4 split picks the request type; the callback reports a status that
                // decides whether the countdown starts.
                loginController.sendMessage(getActivity(), type, new SendCodeCallback(this));
            }
        }
    }

    // 验证码倒计时，这里使用计时器循环调用任务
    int countdownSeconds;
    /**
     * Replaced with a new main-looper Handler on each successful send.
     */
    Handler countdownHandler;
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Decrements before displaying: startCountdown already shows 60, so the first run
                // shows 59 and the sixtieth run reaches 0.
                countdownSeconds--;
                if ("4".equals(UIManager.getSdkUiType())){
                    sendCodeText.setText(countdownSeconds + "s后重试");
                } else
                    sendCodeText.setText(countdownSeconds + "s");
                // At 0 it stops reposting and overwrites the 0 it just wrote with the clickable
                // resend label.
                if (countdownSeconds > 0 && !false) {
                    countdownHandler.postDelayed(this, 1000);
                } else {
                    sendCodeText.setClickable(true);
                    sendCodeText.setText("重新发送");
                }
            } catch (Throwable e) {
                // A Throwable is logged and the loop ends, since no repost follows.
                BnLog.catchLog(e);
            }
        }
    };

    /** 验证码倒计时 */
    void startCountdown(int status) {
        // Cleared for every status, success or not.
        codeSending = false;
        // Only status 1 counts as sent; any other status re-enables the link with the resend
        // label.
        if (status != 1) {
            sendCodeText.setText("重新发送");
            sendCodeText.setClickable(true);
        } else {
            sendCodeText.setClickable(false);
            if ("4".equals(UIManager.getSdkUiType())) {
                sendCodeText.setText("60s后重试");
            } else
                sendCodeText.setText("60s");
            // Starts at 60 with the first tick one second later; the Handler is stored so
            // onDestroy can remove the pending task.
            countdownSeconds = 60;
            countdownHandler = new Handler(Looper.getMainLooper());
            countdownHandler.postDelayed(countdownTask, 1000);
        }
    }

    /** 校验验证码 */
    private void verifyPhoneLogin() {
        // 隐藏软键盘
        hideKeyboard();
        // Same code check, agreement check and verify call as the to-true branch of
        // submitPhoneLogin, without the phone-number check.
        final String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            ToastUtils.show(getActivity(), "请输入完整的验证码");
            if (errorText != null) errorText.setText("请输入完整的验证码");
            return;
        }
        if (("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) && !agreementCheckBox.isChecked()) {
            ToastUtils.show(getActivity(), "请先同意用户协议");
            return;
        }
        loginController.enterSendMessage(phoneInput.getText().toString().trim(), areaCodeView != null ? areaCodeView.getCode() : "");
        String type = "4".equals(UIManager.getSdkUiType()) ? "16" : "3";
        String typeParams = "4".equals(UIManager.getSdkUiType()) ? "smsreglogin" : "smslogin";
        BnLog.d("PhoneLoginFragment", "login by phone, the type is: " + typeParams);
        loginController.verifyFromPhone(getActivity(), type, typeParams, code, "", errorText);
    }

    /** 隐藏软键盘 */
    final void hideKeyboard() {
        // Uses the phone field's window token; any Throwable, such as getActivity() returning null
        // after detach, is logged instead of thrown.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    @Override
    public String getFragmentTag() {
        // Matches the first argument the listeners pass to showFragment when leaving this page.
        return "phone_login";
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    /**
     * Must be called before onCreate for initPhoneSqlEntity to run, and before init for the phone
     * prefill.
     */
    public final void setLoginController(LoginControlle loginController) {
        this.loginController = loginController;
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        // Returns false for every key, so this page intercepts none.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the SDK checkbox listener on every resume; skipped when no checkbox was
        // found, as under type 4 and default types.
        if (agreementCheckBox != null && agreementCheckBox instanceof BnCheckBox){
            ((BnCheckBox) agreementCheckBox).setSdkOnCheckedChangeListener();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending tick before teardown; otherwise the task would keep reposting and
        // writing to sendCodeText after destruction.
        if (countdownHandler != null) countdownHandler.removeCallbacks(countdownTask);
        super.onDestroy();
    }
}
