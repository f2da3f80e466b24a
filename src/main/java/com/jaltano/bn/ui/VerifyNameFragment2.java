/*
 * Shows a real-name form (name and ID number) and drives it through submission, a user-info
 * refresh and a final success or failure step. init reads the cached account info, builds the
 * views, then attaches listeners. submitVerify checks both inputs and calls
 * UserInfoModel.verifyName with a VerifyResultCallback. On success that callback calls
 * refreshUserInfo, whose UserInfoUpdateCallback ends in onVerifySuccess. mode, customNotice and
 * buttonText are read once in initViews, so their setters should run before init.
 */
package com.jaltano.bn.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.login.ui.ILoginView;
import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.model.MainModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public final class VerifyNameFragment2 extends BaseFragment {
    private TextView noticeText, errorText, hintText;
    /**
     * edittext
     **/
    EditText nameInput, idInput;
    /**
     * btn
     **/
    private Button confirmButton, actionButton;
    /**
     * imgv
     **/
    ImageView closeIcon, helpIcon;
    /**
     * 账号tv
     **/
    private TextView accountLabel;
    /**
     * fragmentNavigator
     **/
    FragmentIntent navigator;
    /**
     * 登录回调
     **/
    ILoginView.ViewStateListener loginCallback;
    /**
     * 账号信息
     **/
    AccountInfoEntity accountInfo;
    /**
     * tip信息
     **/
    private CharSequence customNotice;
    /**
     * buttonText
     **/
    private String buttonText;

    /**
     * 0 shows the account label, hides actionButton and leaves through navigator on success; any
     * other value does the reverse and reports success as loginCallback tab 1.
     */
    int mode = 0;

    private int styleType = 0;

    /**
     * Gets an empty argument bundle; all configuration comes through the setters instead.
     */
    public static VerifyNameFragment2 newInstance() {
        Bundle args = new Bundle();
        VerifyNameFragment2 fragment = new VerifyNameFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // UI type "4" picks its own layout; any other value, null included, falls to the default,
        // since equals is called on the literal.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentFloatVerifiname4);
        }
        return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentFloatVerifiname);
    }

    @Override
    protected void init() {
        // accountInfo is cached after super.init and before initViews, which prefills the inputs
        // from it.
        super.init();

        // 登录信息
        accountInfo = BnSdkData.getInstance().getAccountInfo();

        // 初始化view
        initViews();
        // 初始化事件
        bindListeners();
    }

    /**
     * Resolves every view through runtime UIManager IDs, then sets visibility and text from mode,
     * cached account data, a manifest flag and the channel login entity.
     */
    private void initViews() {
        // 账号tv
        accountLabel = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvUsername));
        // 真实姓名
        nameInput = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtName));
        // 真实身份证
        idInput = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtCode));
        // 提交
        confirmButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnSure));
        actionButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnClose));
        closeIcon = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivNameClear));
        helpIcon = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivCodeClear));
        // 错误提示
        errorText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvHintName));
        // 提示
        hintText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvHintCode));
        // 通知
        noticeText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvTitle));
        // 按钮名称
        confirmButton.setText("实名认证");
        // 错误
        errorText.setVisibility(View.GONE);
        // 提示
        hintText.setVisibility(View.GONE);

        if (mode == 0) {
            actionButton.setVisibility(View.GONE);
            accountLabel.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            accountLabel.setVisibility(View.GONE);
            // The red 12sp message, asking the user to redo verification with correct details,
            // appears only when the stored verify_v3 status is "2".
            if (BnSdkData.getInstance().getAccountInfo() != null && BnSdkData.getInstance().getAccountInfo().verify_v3 != null
                    && "2".equals(BnSdkData.getInstance().getAccountInfo().verify_v3.status)) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setTextColor(Color.RED);
                errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                errorText.setText("此前填写的身份信息有误, 请使用真实信息重新认证。");
            }
        }
        // 如果自定义了通知文字，使用自定义的
        if (!TextUtils.isEmpty(customNotice)) {
            noticeText.setText(customNotice);
        } else {
            // 否则使用默认提示
            AccountInfoEntity accountInfo = BnSdkData.getInstance().getAccountInfo();
            // hour stays empty unless a positive limit is present, so the default notice then
            // names no duration.
            String hour = "";
            if (null != accountInfo && null != accountInfo.verify_v3 && !TextUtils.isEmpty(accountInfo.verify_v3.not_verify_limit_hour)) {

                // Non-numeric text makes parseDouble throw NumberFormatException, which nothing
                // here catches.
                double limitTime = Double.parseDouble(accountInfo.verify_v3.not_verify_limit_hour);
                // Example: "2" gives "2.0小时" because the double is concatenated as is; exactly 1
                // goes to the minutes branch as 60分钟; zero or negative leaves hour empty.
                if (limitTime > 1) {
                    hour = limitTime + "小时";
                } else {
                    if (limitTime <= 1 && limitTime > 0) {
                        // intValue truncates, so 0.25 hours gives 15分钟 and 0.01 gives 0分钟.
                        int i = Double.valueOf(limitTime * 60).intValue();
                        hour = i + "分钟";
                    }
                }
            }
            // When BN_OPEN_TIMER is exactly "true" the shorter notice is shown, which drops the
            // recharge and play-time limits and the hour text.
            if (ManifestUtils.get(getActivity(), "BN_OPEN_TIMER").equals("true")) {
                noticeText.setText("根据国家相关法规，网游用户需要使用有效身份证件进行实名认证。");
            } else {
                noticeText.setText("根据国家相关法规，网游用户需要使用有效身份证件进行实名认证，未实名验证的用户会受到充值功能和"
                        + hour + "游戏时长限制。");
            }

            // Red coloring applies only outside UI type "4".
            if (!"4".equals(UIManager.getSdkUiType())) {
                noticeText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorNames.hintRed)));
            }
        }

        // An empty buttonText keeps the layout's own label on actionButton.
        if (!TextUtils.isEmpty(buttonText)) {
            actionButton.setText(buttonText);
        }

        // 判断是否登录完成
        if (BnSdkData.getInstance().getChannelLoginEntity() != null
                && !TextUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().username)) {
            // Submission stays enabled only with a channel login entity holding a non-empty
            // username; otherwise the label asks the user to log out and back in.
            confirmButton.setClickable(true);
            if (getActivity() != null && getActivity().getResources() != null) {
                accountLabel.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorNames.black)));
            }
            // 用户账号
            accountLabel.setText("您的游戏帐号：" + BnSdkData.getInstance().getChannelLoginEntity().username);
        } else {
            confirmButton.setClickable(false);
            accountLabel.setText("获取用户信息失败，请重新退出登录。");
            if (getActivity() != null && getActivity().getResources() != null) {
                accountLabel.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorNames.hintRed)));
            }
        }

        // 设置帐号姓名
        if (null != accountInfo && !TextUtils.isEmpty(accountInfo.real_name)) {
            // The ID is prefilled only together with a non-empty real name; an ID on its own is
            // ignored.
            nameInput.setText(accountInfo.real_name);
            if (!TextUtils.isEmpty(accountInfo.real_id)) {
                idInput.setText(accountInfo.real_id);
            }
        }
    }

    private void bindListeners() {
        // setOnClickListener makes a view clickable, so the state chosen in initViews is saved and
        // restored around it; without this, a missing login could still submit.
        boolean confirmClickable = confirmButton.isClickable();
        confirmButton.setOnClickListener(new SubmitClickListener(this));
        confirmButton.setClickable(confirmClickable);

        actionButton.setOnClickListener(new ActionButtonClickListener(this));

        nameInput.addTextChangedListener(new NameTextWatcher(this));

        closeIcon.setOnClickListener(new CloseIconClickListener(this));

        idInput.addTextChangedListener(new IdTextWatcher(this));

        helpIcon.setOnClickListener(new HelpIconClickListener(this));
    }

    /**
     * Hides the keyboard first. Input is trimmed, so whitespace-only name or ID counts as blank
     * and stops with a toast before any request.
     */
    void submitVerify() {
        // 隐藏键盘
        hideKeyboard();
        // 提交验证实名信息
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            ToastUtils.show("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(idInput.getText().toString().trim())) {
            ToastUtils.show("请输入身份证号码");
            return;
        }
        // The dialog uses the login context from BnSdkStateManager and is dismissed by
        // VerifyResultCallback on every result.
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在认证");
        new UserInfoModel().verifyName(nameInput.getText().toString().trim(), idInput.getText().toString().trim(), new VerifyResultCallback(this));
    }

    /**
     * 刷新用户信息
     */
    void refreshUserInfo() {
        // Stored LoginSDK data is tried first; only an empty username there makes the channel
        // login entity the source.
        MainModel model = new MainModel();
        String username = "";
        String token = "";
        SqlDataEntity sqlEntity = LoginSDK.getInstance().getLoginData();
        if (sqlEntity != null) {
            username = LoginSDK.getInstance().getLoginData().username;
            token = LoginSDK.getInstance().getLoginData().token;
        }
        if (TextUtils.isEmpty(username) && BnSdkData.getInstance().getChannelLoginEntity() != null) {
            // Username and token are replaced together, so a stored token is never paired with a
            // channel username.
            username = BnSdkData.getInstance().getChannelLoginEntity().username;
            token = BnSdkData.getInstance().getChannelLoginEntity().token;
        }
        BnLog.d("VerifiNameFragment", "update user info after verify name");

        // If neither source has data, the request is sent with empty strings.
        model.getUserInfo(username, token, new UserInfoUpdateCallback(this));
    }

    /**
     * 验证实名成功
     */
    void onVerifySuccess() {
        ToastUtils.show("实名认证成功");
        // The same mode rule as initViews picks the exit: navigator.back for 0, otherwise tab 1 of
        // loginCallback; a null target just leaves the toast.
        if (mode == 0) {
            if (navigator != null) {
                navigator.back();
            }
        } else {
            if (loginCallback != null) {
                loginCallback.onShowTab(1);
            }
        }

    }

    /**
     * 隐藏键盘
     */
    void hideKeyboard() {
        // getActivity() is null once the fragment is detached, and onDestroy also calls this, so
        // any failure is logged instead of thrown. Both fields' tokens are passed because either
        // may hold focus.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(idInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the keyboard does not linger once the form is gone.
        hideKeyboard();
    }

    /**
     * Stores the label only; it reaches actionButton when initViews runs.
     */
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Also writes actionButton at once, so the views must already exist; an empty label leaves the
     * current text.
     */
    public void setButtonTextAndRefresh(String buttonText) {
        this.buttonText = buttonText;
        if (!TextUtils.isEmpty(this.buttonText)) {
            actionButton.setText(buttonText);
        }
    }

    /**
     * Updates noticeText immediately, so it needs built views; an empty value only clears the
     * stored notice and leaves the current text.
     */
    public void setNoticeText(CharSequence s) {
        this.customNotice = s;
        if (!TextUtils.isEmpty(this.customNotice)) {
            noticeText.setText(customNotice);
        }
    }

    /**
     * Shares customNotice with setNoticeText but never touches a view, so it can be called before
     * init.
     */
    public void setTipText(CharSequence tip) {
        this.customNotice = tip;
    }

    public void setNavigator(FragmentIntent navigator) {
        this.navigator = navigator;
    }

    public void setLoginCallback(ILoginView.ViewStateListener callback) {
        this.loginCallback = callback;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }
}
