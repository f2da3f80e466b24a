/*
 * Shows a change-password form for the logged-in account and submits the change through
 * UserInfoModel. init reads the login record from LoginSDK, then initViews binds the widgets and
 * decides whether the old password is already known, then setListeners wires the submit and clear
 * buttons. That order matters because the listeners rely on fields that initViews fills. The
 * hasOldPassword flag is set only in initViews and is read by the clear button, the validation and
 * the request to decide where the old password comes from. After a successful change the account
 * logs in again, by quick login or guest login depending on the stored record.
 */
package com.jaltano.bn.bnfloat.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 修改密码
 */
public final class ChangePasswordFragment extends BaseFragment {

    /**
     * The three password fields are always read trimmed, so leading or trailing spaces never count
     * toward emptiness, format or equality checks.
     */
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;

    private Button submitButton;
    private TextView usernameView;

    // 清空按钮
    ImageView oldPasswordClearButton;
    ImageView newPasswordClearButton;
    ImageView confirmPasswordClearButton;

    /**
     * Login record captured in init. When it holds a password, that value replaces whatever the
     * old-password field shows.
     */
    SqlDataEntity loginData;

    /**
     * True when the stored record already holds a password. The old-password field then only shows
     * a mask and is never read as input for the request.
     */
    boolean hasOldPassword = false;

    FragmentIntent fragmentIntent;

    /**
     * Creates the fragment with an empty argument Bundle; this class never reads any arguments.
     */
    public static ChangePasswordFragment newInstance() {
        Bundle bundle = new Bundle();
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.e.d);
    }

    @Override
    protected void init() {
        // The login record must be loaded before initViews, because initViews branches on it.
        super.init();
        loginData = LoginSDK.getInstance().getLoginData();
        initViews();
        setListeners();
    }

    private void initViews() {
        usernameView = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.j));
        oldPasswordInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.n));
        newPasswordInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.p));
        confirmPasswordInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.q));
        submitButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.i));

        oldPasswordClearButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.aN));
        newPasswordClearButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.aP));
        confirmPasswordClearButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.aQ));

        // Without a username the submit button is disabled, so changePassword cannot be reached
        // through it, and an error text takes the place of the account name.
        if (loginData == null || TextUtils.isEmpty(loginData.username)) {
            BnBugCrashUtils.uploadEvent("个人中心-个人中心修改密码获取用户名失败", "个人中心原生修改密码页面，获取用户名失败，无法正常显示提示用户当前的用户名");
            submitButton.setEnabled(false);
            usernameView.setText("获取用户信息失败，请退出重新登录。");
            // Colours are applied only while an activity with resources is attached. A different
            // colour resource is used for the error branch than for the normal one.
            if (getActivity() != null && getActivity().getResources() != null) {
                usernameView.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.b)));
            }
        } else {
            submitButton.setEnabled(true);
            usernameView.setText("您的游戏帐号：" + loginData.username);
            if (getActivity() != null && getActivity().getResources() != null) {
                usernameView.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.a)));
            }
        }
        // An empty stored password leaves the field editable. Otherwise the field is made
        // non-focusable and given a masked placeholder. Listeners are attached only later in
        // setListeners, so writing the placeholder here does not run the text watcher.
        if (loginData == null || TextUtils.isEmpty(loginData.password)) {
            oldPasswordInput.setFocusable(true);
        } else {
            oldPasswordInput.setFocusable(false);
            oldPasswordInput.setText("******" + " (旧密码)");
            hasOldPassword = true;
        }
    }

    private void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });

        oldPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Shows the clear button whenever the field has any text and hides it once the field
            // is emptied.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //edittext中的内容发生改变，会执行的方法
                if (s.length() > 0) {
                    oldPasswordClearButton.setVisibility(View.VISIBLE);
                } else {
                    oldPasswordClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        oldPasswordClearButton.setOnClickListener(new View.OnClickListener() {
            //清空
            @Override
            public void onClick(View v) {
                // When the old password comes from the stored record the placeholder must stay, so
                // the click does nothing.
                if (!hasOldPassword) {
                    oldPasswordInput.setText("");
                    oldPasswordClearButton.setVisibility(View.GONE);
                }
            }
        });

        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //edittext中的内容发生改变，会执行的方法
                if (s.length() > 0) {
                    newPasswordClearButton.setVisibility(View.VISIBLE);
                } else {
                    newPasswordClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clearing the new password also hides its button directly; the watcher would do the same
        // on the empty text.
        newPasswordClearButton.setOnClickListener(new View.OnClickListener() {
            //清空
            @Override
            public void onClick(View v) {
                newPasswordInput.setText("");
                newPasswordClearButton.setVisibility(View.GONE);
            }
        });
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //edittext中的内容发生改变，会执行的方法
                if (s.length() > 0) {
                    confirmPasswordClearButton.setVisibility(View.VISIBLE);
                } else {
                    confirmPasswordClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmPasswordClearButton.setOnClickListener(new View.OnClickListener() {
            //清空
            @Override
            public void onClick(View v) {
                confirmPasswordInput.setText("");
                confirmPasswordClearButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. The order is: old,
     * new and confirm fields non-empty, then the new password's format, then the two new entries
     * equal, then the new password differing from the old one.
     */
    private void changePassword() {
        hideKeyboard();

        //密码
        if (TextUtils.isEmpty(oldPasswordInput.getText().toString().trim())) {
            // With hasOldPassword the field holds the masked placeholder, so this check always
            // passes in that case.
            ToastUtils.show("请输入密码");
            return;
        }
        //新密码
        if (TextUtils.isEmpty(newPasswordInput.getText().toString().trim())) {
            ToastUtils.show("请输入新密码");
            return;
        }
        //确认密码
        if (TextUtils.isEmpty(confirmPasswordInput.getText().toString().trim())) {
            ToastUtils.show("请确认密码");
            return;
        }
        // The rule applied is always StringUtils.isRealPassword; only the wording of the message
        // depends on the UI type.
        if (!StringUtils.isRealPassword(newPasswordInput.getText().toString().trim())) {
            if ("5".equals(UIManager.getSdkUiType())) {
                ToastUtils.show("密码只能为8-12位数字、英文和下划线。");
            } else {
                ToastUtils.show("密码只能为6-14位数字、英文和下划线。");
            }
            return;
        }
        // For example, new "abc123" with confirm " abc123 " passes after trimming, while confirm
        // "abc124" stops here.
        if (!confirmPasswordInput.getText().toString().trim().equals(newPasswordInput.getText().toString().trim())) {
            ToastUtils.show("两次密码不相同，请重新输入。");
            return;
        }
        // The old password is compared against the typed field or, when known, the stored record,
        // never against the placeholder text.
        if (!hasOldPassword) {
            if (oldPasswordInput.getText().toString().trim().equals(newPasswordInput.getText().toString().trim())) {
                ToastUtils.show("新密码与旧密码不能相同");
                return;
            }
        } else {
            if (loginData.password.equals(newPasswordInput.getText().toString().trim())) {
                ToastUtils.show("新密码与旧密码不能相同");
                return;
            }
        }

        // The loading dialog is dismissed first thing in the callback, on success and failure
        // alike.
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在修改密码");

        UserInfoModel model = new UserInfoModel();

        // Same source rule as the check above: the stored password when known, otherwise the
        // trimmed typed text.
        String oldPassword = "";
        if (hasOldPassword) {
            oldPassword = loginData.password;
        } else {
            oldPassword = oldPasswordInput.getText().toString().trim();
        }

        //修改密码
        model.resetPassword(loginData, oldPassword, newPasswordInput.getText().toString().trim(), new UserInfoModel.ReplacePwCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int code, String message) {
                BnLoadingDialog.getInstance().dismiss();
                // Any code other than 1 counts as failure, and the returned message is shown as
                // is.
                if (code != 1) {
                    ToastUtils.show(message);
                    return;
                }
                ToastUtils.show("修改成功，让我们继续享受游戏吧！");
                // Reads the record again from LoginSDK rather than using the field, which this
                // local shadows. An empty deviceOpenId selects quick login; otherwise guest login
                // is used.
                SqlDataEntity loginData = LoginSDK.getInstance().getLoginData();
                if (TextUtils.isEmpty(loginData.deviceOpenId)) {
                    //普通用户(长代帐号)
                    LoginSDK.getInstance().quickLogin(BnSdkStateManager.getInstance().loginContext, new LoginSDK.LoginCallBack2());
                    return;
                }
                //游客账号
                LoginSDK.getInstance().guestLogin(BnSdkStateManager.getInstance().loginContext, new LoginSDK.LoginCallBack2());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the keyboard does not stay open once the form is gone.
        hideKeyboard();
    }

    /**
     * Asks the input method to hide for each field's window token. Any Throwable, such as one
     * raised when getActivity() returns null after detach, is logged instead of propagated.
     */
    void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(oldPasswordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(newPasswordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(confirmPasswordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Stores the host-supplied FragmentIntent in the package-visible field.
     */
    public void setFragmentIntent(FragmentIntent fragmentIntent) {
        this.fragmentIntent = fragmentIntent;
    }
}
