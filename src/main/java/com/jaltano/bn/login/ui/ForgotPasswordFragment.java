/*
 * Runs the forgot-password screen: the user enters a phone number, asks for a verification code,
 * then submits the code with a new password through a LoginControlle. Layout and the set of extra
 * widgets depend on UIManager.getSdkUiType(): types "2", "4" and "5" add a confirm-password field,
 * agreement checkbox, prompt text and area-code picker, while any other type uses only the basic
 * fields. A send-code tap calls the controller with this fragment as the ResultListener, and
 * onResult either re-enables the button or starts a one-second countdown driven by a main-looper
 * Handler. The destroyed flag, set in onDestroy, is shared by onResult and the countdown task so
 * neither keeps the countdown running after teardown. setLoginController must be called before
 * onCreate, because onCreate and every click handler use the controller.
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
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/**
 * Acts as both the screen fragment and the ResultListener that receives the outcome of the
 * verification-code request.
 */
public final class ForgotPasswordFragment extends BaseFragment implements BnLoginBaseFragment, ILoginView.ResultListener {

    private ImageView backButton;
    private ImageView closeButton;
    private TextView agreementText;
    private Button submitButton;
    private ImageView clearPhoneView;
    private ImageView clearPasswordView;
    private ImageView clearConfirmView;

    /**
     * Looked up only for UI types "2", "4" and "5", so this and the other package-private widgets
     * below stay null for any other type.
     */
    TextView errorText;
    CheckBox agreeCheckBox;
    EditText phoneInput;
    Button sendCodeButton;
    EditText verifyCodeInput;
    EditText passwordInput;
    EditText confirmPasswordInput;
    LoginControlle controller;
    SelectAreaCodeView areaCodeView;
    RelativeLayout rootLayout;
    LinearLayout areaCodeLayout;
    RelativeLayout areaCodeWrapper;
    /**
     * Checked by countdownTask and onResult; once true, neither schedules another tick.
     */
    private boolean destroyed = false;
    /**
     * Seconds left on the send-code button; starts at 60, counts down to 0 and is then put back to
     * 60.
     */
    private int countdownSeconds = 60;
    /**
     * Bound to the main looper so the countdown can update the button directly; init and onResult
     * each create a fresh one.
     */
    private Handler handler;
    /**
     * Ticks once per second: with countdownSeconds at 60 the first run shows "59s" and reposts,
     * and after 60 runs it reaches 0, shows "0s", then falls through to restore 60, re-enable the
     * button and reset its label within the same run.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            try {
                countdownSeconds--;
                sendCodeButton.setText(countdownSeconds + "s");
                // Stops reposting when the count hits zero or the fragment is destroyed; in both
                // cases the button is made clickable again below.
                if (countdownSeconds > 0 && !destroyed) {
                    handler.postDelayed(this, 1000);
                    return;
                }
                countdownSeconds = 60;
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("发送验证码");
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    };

    /**
     * Attaches an empty Bundle as arguments; the caller still has to supply the controller through
     * setLoginController.
     */
    public static ForgotPasswordFragment newInstance() {
        Bundle arg = new Bundle();
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // UI types "2" and "5" share one layout, type "4" has its own, and every other value uses
        // the default layout.
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentForgotPassword2);
        } else if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentForgotPassword4);
        } else {
            return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentForgotPassword);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Uses the controller field, so setLoginController must already have run or this call
        // fails.
        controller.initForgotSqlEntity();
    }

    @Override
    protected void init() {
        super.init();
        // Reset here so a re-created view starts with the countdown and result handling active
        // again.
        destroyed = false;
        handler = new Handler(Looper.getMainLooper());
        backButton = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.ivBack));
        closeButton = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.ivClose));
        rootLayout = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.rlPhone));
        phoneInput = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.edtPhone));
        verifyCodeInput = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.edtVerify));
        sendCodeButton = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.btnVerify));
        passwordInput = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.edtPassword));
        submitButton = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.btnLogin));
        clearPhoneView = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.ivUnClear));
        clearPasswordView = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.ivPwClear));
        // Only these UI types have the confirm-password, prompt, checkbox and area-code widgets in
        // their layouts.
        if ("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            confirmPasswordInput = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtPassword2));
            clearConfirmView = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.ivPwClear2));
            errorText = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.tvPrompt));
            agreeCheckBox = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.cb));
            BnImageView pullImage = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.ivPull));
            areaCodeView = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.tvAreaCode));
            areaCodeLayout = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.llAreaCodeContent));
            areaCodeWrapper = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.rlAreaCodeContent));

            agreementText = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.tvAgreement));

            // Type "5" hides the area-code row, so its picker stays initialised but cannot be
            // opened by tapping.
            if ("5".equals(UIManager.getSdkUiType())) {
                areaCodeLayout.setVisibility(View.GONE);
            }
            // Types "2" and "5" underline the send-code button and fill the agreement text; type
            // "4" instead passes the extra value 6 to the area-code view.
            if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
                sendCodeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //给发送验证码加下划线
                //设置注册协议文本
                AgreementManager.getInstance().setupAgreementText(getActivity(), agreeCheckBox, agreementText);
                areaCodeView.init(this, pullImage);
            } else {
                areaCodeView.init(this, pullImage, 6);
            }
        }
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerifyCode();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });
        // Passes this fragment's own tag, the same value getFragmentTag returns, together with the
        // value 1 to the controller.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showFragment("forgot_password", null, 1);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.close();
            }
        });

        // Links each input with its clear icon through AgreementManager; the confirm field is
        // linked only when it exists.
        AgreementManager.getInstance().bindClearButton(phoneInput, clearPhoneView);
        AgreementManager.getInstance().bindClearButton(passwordInput, clearPasswordView);
        if ("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            AgreementManager.getInstance().bindClearButton(confirmPasswordInput, clearConfirmView);
            agreementText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only type "4" opens the agreement dialog on a tap; for types "2" and "5" the
                    // tap does nothing here.
                    if ("4".equals(UIManager.getSdkUiType())) {
                        UserProtocolDialogFragment2 dialog = UserProtocolDialogFragment2.newInstance();
                        dialog.showOnce(getChildFragmentManager(), "user_agreement_dialog");
                    }
                }
            });

            // Anchors the area-code popup to the outer wrapper when the layout has one, otherwise
            // to the inner row.
            areaCodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (areaCodeWrapper != null) {
                        areaCodeView.showView(areaCodeWrapper);
                    } else {
                        areaCodeView.showView(areaCodeLayout);
                    }
                }
            });
            if (rootLayout != null) {
                // Fires on every layout pass, so the picker width follows the root width after
                // rotation or resizing.
                rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            if ("4".equals(UIManager.getSdkUiType())) {
                                // Example: with a root 720 px wide and UIManager.dip2px returning
                                // 32 for 16, the picker gets 688 px.
                                areaCodeView.setTotalWid(rootLayout.getWidth() - UIManager.dip2px(getActivity(), 16));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    private void initViews() {
        backButton = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.ivBack));
        closeButton = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.ivClose));
        rootLayout = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.rlPhone));
        phoneInput = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.edtPhone));
        verifyCodeInput = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.edtVerify));
        sendCodeButton = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.btnVerify));
        passwordInput = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.edtPassword));
        submitButton = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.btnLogin));
        clearPhoneView = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.ivUnClear));
        clearPasswordView = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.LayoutIds.ivPwClear));
        if ("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            confirmPasswordInput = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.edtPassword2));
            clearConfirmView = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.ivPwClear2));
            errorText = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.tvPrompt));
            agreeCheckBox = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.cb));
            BnImageView pullImage = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.ivPull));
            areaCodeView = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.tvAreaCode));
            areaCodeLayout = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.llAreaCodeContent));
            areaCodeWrapper = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.rlAreaCodeContent));

            agreementText = mContentView.findViewById(UIManager.getID(getActivity(),
                    BnR.LayoutIds.tvAgreement));

            if ("5".equals(UIManager.getSdkUiType())) {
                areaCodeLayout.setVisibility(View.GONE);
            }
            if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
                sendCodeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //给发送验证码加下划线
                //设置注册协议文本
                AgreementManager.getInstance().setupAgreementText(getActivity(), agreeCheckBox, agreementText);
                areaCodeView.init(this, pullImage);
            } else {
                areaCodeView.init(this, pullImage, 6);
            }
        }

    }

    private void bindListeners() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerifyCode();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showFragment("forgot_password", null, 1);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.close();
            }
        });

        AgreementManager.getInstance().bindClearButton(phoneInput, clearPhoneView);
        AgreementManager.getInstance().bindClearButton(passwordInput, clearPasswordView);
        if ("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            AgreementManager.getInstance().bindClearButton(confirmPasswordInput, clearConfirmView);
            agreementText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("4".equals(UIManager.getSdkUiType())) {
                        UserProtocolDialogFragment2 dialog = UserProtocolDialogFragment2.newInstance();
                        dialog.showOnce(getChildFragmentManager(), "user_agreement_dialog");
                    }
                }
            });

            areaCodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (areaCodeWrapper != null) {
                        areaCodeView.showView(areaCodeWrapper);
                    } else {
                        areaCodeView.showView(areaCodeLayout);
                    }
                }
            });
            if (rootLayout != null) {
                rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            if ("4".equals(UIManager.getSdkUiType())) {
                                areaCodeView.setTotalWid(rootLayout.getWidth() - UIManager.dip2px(getActivity(), 16));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    /**
     * Sends the code request; the result arrives later through onResult.
     */
    private void sendVerifyCode() {
        hideKeyboard();
        // A phone number of only spaces counts as empty because the text is trimmed first.
        if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
            ToastUtils.show("请输入手机号");
            return;
        }
        // Disabled before the request so repeated taps cannot fire a second request while the
        // first is pending; onResult turns it back on.
        sendCodeButton.setClickable(false);
        // Passes an empty area code when no area-code view exists, which is the case for UI types
        // other than "2", "4" and "5".
        controller.getVerifyFromForgot(phoneInput.getText().toString().trim(), (areaCodeView != null ? areaCodeView.getCode() : ""), this);
    }

    /**
     * 隐藏键盘
     */
    final void hideKeyboard() {
        try {
            // Uses the application context's input method service and hides the keyboard from the
            // window of each text field in turn.
            InputMethodManager inputManager = (InputMethodManager) getActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            inputManager.hideSoftInputFromWindow(verifyCodeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            inputManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so the user sees one
     * message at a time.
     */
    private void resetPassword() {
        hideKeyboard();
        // Types "2", "4" and "5" require the agreement checkbox before any field is validated.
        if (("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) && !agreeCheckBox.isChecked()) {
            ToastUtils.show("请先同意用户协议");
            return;
        }
        if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
            ToastUtils.show("请输入手机号");
            showErrorMessage("请输入手机号");
            return;
        }
        if (StringUtils.isEmpty(verifyCodeInput.getText().toString().trim())) {
            ToastUtils.show("请输入验证码");
            showErrorMessage("请输入验证码");
            return;
        }
        if (StringUtils.isEmpty(passwordInput.getText().toString().trim())) {
            ToastUtils.show("请输入密码");
            showErrorMessage("请输入密码");
            return;
        }
        // Confirm-password checks apply only where that field exists.
        if ("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            if (TextUtils.isEmpty(confirmPasswordInput.getText().toString().trim())) {
                ToastUtils.show("请输入密码");
                showErrorMessage("请输入密码");
                return;
            }
            // Both values are trimmed before comparing, so "abc123 " and "abc123" count as
            // matching.
            if (!passwordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
                ToastUtils.show("两次密码输入不一致");
                showErrorMessage("两次密码输入不一致");
                return;
            }
        }
        // StringUtils.isRealPassword decides validity; only the message text differs, with type
        // "5" quoting 8 to 12 characters and other types 6 to 14.
        if (!StringUtils.isRealPassword(passwordInput.getText().toString().trim())) {
            if ("5".equals(UIManager.getSdkUiType())) {
                ToastUtils.show("密码只能为8-12位数字、英文和下划线。");
                showErrorMessage("密码只能为8-12位数字、英文和下划线");
            } else {
                ToastUtils.show("密码只能为6-14位数字、英文和下划线。");
                showErrorMessage("密码只能为6-14位数字、英文和下划线");
            }
            return;
        }
        // All text values are trimmed; errorText is passed as the controller's output view and
        // stays null for UI types other than "2", "4" and "5".
        controller.replacePassword(phoneInput.getText().toString().trim(), verifyCodeInput.getText().toString().trim(), (areaCodeView != null ? areaCodeView.getCode() : ""), passwordInput.getText().toString().trim(), errorText);
    }

    /**
     * Writes inline only for types "2" and "5"; type "4" and all other types show just the toast.
     */
    private void showErrorMessage(String message) {
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            if (errorText != null) {
                errorText.setText(message);
            }
        }
    }

    /**
     * Must run before the fragment is created, since onCreate and every click handler use this
     * controller.
     */
    public void setLoginController(LoginControlle controller) {
        this.controller = controller;
    }


    @Override
    public void onResult(int errorCode, String message) {
        // A result that arrives after destroy is ignored, so no new countdown runs.
        if (destroyed) {
            return;
        }
        // An errorCode of 1 starts the countdown; any other code re-enables the button as a resend
        // and shows the message inline, e.g. "发送失败, timeout。" for the message "timeout".
        if (errorCode != 1) {
            sendCodeButton.setText("重新发送");
            sendCodeButton.setClickable(true);
            showErrorMessage("发送失败, " + message + "。");
        } else {
            // Starts from 60 shown as "60s"; the first tick one second later shows "59s".
            sendCodeButton.setClickable(false);
            sendCodeButton.setText("60s");
            countdownSeconds = 60;
            // A new main-looper handler carries this countdown.
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(countdownTask, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first so a tick or result that is already queued returns without rescheduling.
        destroyed = true;
        if (areaCodeView != null) {
            // Closes the area-code popup so it does not stay open after the fragment is gone.
            areaCodeView.closePopupWindow();
        }
        // Drops any pending tick so the countdown runnable does not touch the button after
        // teardown.
        if (handler != null && countdownTask != null) {
            try {
                handler.removeCallbacks(countdownTask);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The checkbox is null for UI types without it, so the listener is set again on each
        // resume only when it exists as a BnCheckBox.
        if (agreeCheckBox != null && agreeCheckBox instanceof BnCheckBox) {
            ((BnCheckBox) agreeCheckBox).setSdkOnCheckedChangeListener();
        }
    }

    @Override
    public String getFragmentTag() {
        // Same tag the back button passes to controller.showFragment.
        return "forgot_password";
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    /**
     * Always returns false, whatever key code or event it receives.
     */
    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        return false;
    }
}
