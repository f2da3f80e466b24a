/*
 * Phone-number registration screen: init binds the views and then wires each to a small listener
 * or watcher in this package that calls back into the fragment's package-private fields and
 * methods. The get-code button leads to sendSmsCode, which checks the phone, passes it with the
 * area code to the LoginControlle and, for UI types 2 and 5, requests an SMS code; updateCountdown
 * then re-enables the button or runs a 60-second countdown on the main looper. The submit button
 * leads to submitRegister, which checks the agreement box, phone, code and passwords in turn
 * before asking the controller to register. The controller comes from setController; sendSmsCode
 * null-checks it, other paths use it directly.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.widget.type.BnCheckBox;
import com.jaltano.sdk.ui.widget.type.BnImageView;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public final class PhoneRegisterFragment extends BaseFragment implements BnLoginBaseFragment{

    private ImageView phoneTabView;
    private ImageView closeView;
    /**
     * Package-private so the watcher and listener classes can reach these views directly.
     */
    ImageView clearPhoneView;
    ImageView clearPasswordView;
    ImageView clearConfirmView;
    EditText phoneInput;
    EditText codeInput;
    EditText passwordInput;
    EditText confirmPasswordInput;
    TextView tipText;
    private Button submitButton;
    TextView getCodeButton;
    CheckBox agreementCheckBox;
    LoginControlle controller;
    /**
     * areaCodeView and areaCodeLayout are bound only for UI types 2 and 5 and stay null otherwise,
     * which is why callers null-check areaCodeView.
     */
    SelectAreaCodeView areaCodeView;
    LinearLayout areaCodeLayout;
    /**
     * Cleared by updateCountdown; while it is true, the next countdown tick ends the countdown
     * early.
     */
    boolean sending=false;
    /**
     * Seconds left before resend is allowed: set to 60 when a send succeeds and lowered by one on
     * each tick.
     */
    int countdownSeconds;
    /**
     * Created by updateCountdown, so it stays null until the first successful send; onDestroy
     * checks for that.
     */
    Handler countdownHandler;

    // Ticks the resend countdown once per second until it reaches zero
    Runnable countdownTask=new Runnable() {
        @Override
        public void run() {
            try{
                // The decrement comes first, so the tick one second after the start shows 59s; the
                // tick that reaches 0 sets 0s and then at once the resend label.
                countdownSeconds--;
                getCodeButton.setText(countdownSeconds + "s");
                // Reposts itself only while time remains and sending is false; otherwise the
                // button becomes clickable again.
                if(countdownSeconds>0 && !sending){
                    countdownHandler.postDelayed(this, 1000);
                }else{
                    getCodeButton.setClickable(true);
                    getCodeButton.setText("重新发送");
                }
            }catch(Throwable tr){
                BnLog.catchLog(tr);
            }
        }
    };

    public PhoneRegisterFragment(){
    }

    public static PhoneRegisterFragment newInstance(){
        Bundle args = new Bundle();
        PhoneRegisterFragment fragment = new PhoneRegisterFragment();
        // An empty Bundle is attached as the arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // The layout id is resolved through UIManager for the current activity.
        return UIManager.getLayout(getActivity(), BnR.layout.fragment_username_reg_2);
    }

    @Override
    protected void init() {
        // Views must be bound before listeners are attached, since bindListeners calls methods on
        // the bound fields.
        super.init();
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        phoneTabView = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.iv_back));
        closeView = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.iv_close));
        phoneInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.edt_phone));
        codeInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.edt_verify));
        getCodeButton = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.tv_phone_code));
        passwordInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.edt_password));
        confirmPasswordInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.edt_password_2));
        tipText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.tv_prompt));
        submitButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.btn_next));
        clearPhoneView = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.iv_un_clear));
        clearPasswordView = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.iv_pw_clear));
        clearConfirmView = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.iv_pw_clear_2));
        // The area-code row exists only for UI types 2 and 5; type 5 binds it but hides it, so its
        // area code is still read at send and submit.
        if("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())){
            BnImageView pullView = (BnImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.iv_pull));
            areaCodeView = (SelectAreaCodeView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.tv_area_code));
            areaCodeLayout = (LinearLayout)mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.ll_area_code_content));
            areaCodeView.init(this, pullView);
            if("5".equals(UIManager.getSdkUiType())){
                areaCodeLayout.setVisibility(View.GONE);
            }
        }
        agreementCheckBox = (CheckBox) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.cb));
        // setFlags replaces the paint's existing flags with the underline flag alone.
        getCodeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView agreementTextView = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.tv_agreement));
        // AgreementManager sets up the agreement text next to the checkbox that submitRegister
        // checks first.
        AgreementManager.getInstance().setupAgreementText(getActivity(), agreementCheckBox, agreementTextView);
    }

    private void bindListeners() {
        phoneTabView.setOnClickListener(new PhoneTabListener(this));
        closeView.setOnClickListener(new CloseListener(this));
        getCodeButton.setOnClickListener(new GetCodeListener(this));
        phoneInput.addTextChangedListener(new PhoneWatcher(this));
        clearPhoneView.setOnClickListener(new ClearPhoneListener(this));
        passwordInput.addTextChangedListener(new PasswordWatcher(this));
        clearPasswordView.setOnClickListener(new ClearPasswordListener(this));
        confirmPasswordInput.addTextChangedListener(new ConfirmWatcher(this));
        clearConfirmView.setOnClickListener(new ClearConfirmListener(this));
        submitButton.setOnClickListener(new SubmitListener(this));
        // Uses the same UI-type condition that bound areaCodeLayout, so the layout is non-null
        // whenever this listener is attached.
        if("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())){
            areaCodeLayout.setOnClickListener(new AreaCodeListener(this));
        }
    }

    /**
     * Code 1 disables the button and starts the countdown at 60s, showing 59s one second later and
     * so on; any other code makes resend clickable at once.
     */
    void updateCountdown(int code) {
        sending=false;
        if (code != 1) {
            getCodeButton.setText("重新发送");
            getCodeButton.setClickable(true);
            return;
        }
        getCodeButton.setClickable(false);
        getCodeButton.setText("60s");
        countdownSeconds=60;
        // Posting on the main looper lets the task change the button whichever thread calls this
        // method.
        countdownHandler=new Handler(Looper.getMainLooper());
        countdownHandler.postDelayed(countdownTask, 1000);
    }

    void sendSmsCode() {
        try{
            // Hides the soft keyboard first; any failure is logged and the send goes on.
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(null != imm ) {
                imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 2);
            }
        }catch(Throwable tr){
            BnLog.catchLog(tr);
        }
        // Only emptiness after trimming is checked, and the trimmed number is what the controller
        // receives.
        if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            ToastUtils.show(getActivity(), "请输入正确的手机号码");
            tipText.setText("请输入正确的手机号码");
            return;
        }
        if(null != controller){
            // The area code is an empty string when the area-code view was never bound.
            controller.enterSendMessage(phoneInput.getText().toString().trim(), null!=areaCodeView?areaCodeView.getCode():"");
            // The SMS request with the smsreg type goes out only for UI types 2 and 5; other types
            // stop after enterSendMessage.
            if("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())){
                controller.sendMessage(getActivity(),"smsreg",new SendCodeCallback(this));
            }
        }else{
            ToastUtils.show(getActivity(),"系统操作失败，请退出后重试。");
        }
    }

    void submitRegister(String phone, String code, String password, String confirmPassword) {
        // Checks run in a fixed order and stop at the first failure, each showing a toast and,
        // except for the password-format check, setting tipText too.
        if (!agreementCheckBox.isChecked()) {
            ToastUtils.show("请同意用户协议");
            tipText.setText("请先同意用户协议");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            tipText.setText("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            tipText.setText("请输入验证码");
            return;
        }
        // Both passwords must be non-empty, then equal, then pass StringUtils.isRealPassword
        // before registration is requested.
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)) {
            if (password.equals(confirmPassword)) {
                if (StringUtils.isRealPassword(password)) {
                    // Passes the area code, or an empty string when none was bound, plus the tip
                    // view to the controller.
                    controller.registerFromUsername("phone_reg", phone, password, "", null!=areaCodeView?areaCodeView.getCode():"", code, this.tipText);
                } else {
                    // Only the toast wording depends on UI type 5; the check itself is
                    // StringUtils.isRealPassword for every type.
                    if("5".equals(UIManager.getSdkUiType())){
                        ToastUtils.show("密码只能为8-12位数字、英文和下划线。");
                    }else{
                        ToastUtils.show("密码只能为6-14位数字、英文和下划线。");
                    }
                }
            } else {
                ToastUtils.show("两次密码输入不一致");
                tipText.setText("两次密码输入不一致");
            }
        } else {
            ToastUtils.show("请输入密码");
            tipText.setText("请输入密码");
        }
    }

    @Override
    public String getFragmentTag() {
        // The same tag that PhoneTabListener asks the controller to show.
        return "phone_register";
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    public void setController(LoginControlle controller) {
        this.controller = controller;
    }

    private void hideKeyboard(){
        try{
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(null != imm ) {
                imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 2);
            }
        }catch(Throwable tr){
            BnLog.catchLog(tr);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // agreementCheckBox is null before init; the checked-change hook is set again on each
        // resume, only for BnCheckBox instances.
        if(null != agreementCheckBox && agreementCheckBox instanceof BnCheckBox){
            ((BnCheckBox)agreementCheckBox).setSdkOnCheckedChangeListener();
        }
    }

    @Override
    public void onDestroy() {
        // Removes pending ticks so the task stops touching the button once the fragment is
        // destroyed; the handler is null if no countdown ever started.
        if (countdownHandler != null) countdownHandler.removeCallbacks(countdownTask);
        super.onDestroy();
    }
}
