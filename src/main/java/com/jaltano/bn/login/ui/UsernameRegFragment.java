/*
 * Screen for registering with a username and password, driven by a LoginControlle that the host
 * must supply through setLoginController before any click arrives. init lets the base class build
 * the view, then bindViews looks up each widget in mContentView and bindListeners attaches the
 * handlers. Navigation taps ask the controller to show another screen, naming this one as the
 * source, and the close icon asks it to close. The register button goes through sure, which checks
 * the input and calls the controller's register method; a "login" tag through the same entry point
 * leads to its login method instead.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.BnUsernameLogin;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public final class UsernameRegFragment extends BaseFragment implements BnLoginBaseFragment, BnUsernameLogin {

    private ImageView backButton;
    private ImageView closeButton;
    private TextView forgotPasswordText;
    EditText usernameEdit;
    EditText passwordEdit;

    private ImageView usernameClearIcon;
    private ImageView passwordClearIcon;

    private LinearLayout usernameLoginLayout;
    private Button registerButton;
    /**
     * Assigned only through setLoginController; every click handler and both submit paths
     * dereference it, so it must be set before the view takes input.
     */
    LoginControlle loginController;

    /**
     * Attaches an empty argument Bundle, so getArguments returns non-null even though no values
     * are stored in it.
     */
    public static UsernameRegFragment newInstance() {
        Bundle bundle = new Bundle();
        UsernameRegFragment fragment = new UsernameRegFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected final int getLayoutId() {
        // The layout id is resolved through UIManager from the current activity and a BnR layout
        // name rather than a static resource reference.
        return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentUsernameReg4);
    }

    @Override
    protected final void init() {
        // super.init runs first because bindViews reads from mContentView, and bindListeners must
        // follow bindViews because it dereferences the widgets that bindViews assigns.
        super.init();

        bindViews();
        bindListeners();
    }

    private void bindViews() {
        backButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivBack));
        closeButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivClose));
        forgotPasswordText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvForget));

        usernameEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtUsername));
        passwordEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtPassword));
        usernameClearIcon = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivUnClear));
        passwordClearIcon = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivPwClear));

        usernameLoginLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.llUser));
        registerButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnNext));
    }

    private void bindListeners() {
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The first argument is always this screen's tag, the same string getFragmentTag
                // returns; the forgot-password jump passes 0 as the third argument, while the back
                // and username-login jumps pass 1.
                loginController.showFragment("username_reg", "forgot_password", 0);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                loginController.showFragment("username_reg", "main_login", 1);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                loginController.close();
            }
        });

        // The same manager helper ties each text field to its own clear icon.
        AgreementManager.getInstance().bindClearButton(usernameEdit, usernameClearIcon);
        AgreementManager.getInstance().bindClearButton(passwordEdit, passwordClearIcon);

        usernameLoginLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                loginController.showFragment("username_reg", "username_login", 1);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Text is read at click time, so the values sent are whatever the fields hold at
                // that moment; registration sends an empty id.
                String username = usernameEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                sure(username, password, "", "register");
            }
        });
    }

    @Override
    public final void sure(String username, String password, String id, String tag) {
        BnLog.d("UsernameRegFragment", "child page click sure,username:" + username + "   tag:" + tag);
        // tagIndex becomes 0 for "login" and 1 for "register", and stays -1 for anything else;
        // each hash case re-checks with equals, so a different string that shares the hash still
        // ends at -1.
        byte tagIndex = -1;
        switch (tag.hashCode()) {
            case -690213213:
                if (tag.equals("register")) {
                    tagIndex = 1;
                    break;
                }
                break;
            case 103149417:
                if (tag.equals("login")) {
                    tagIndex = 0;
                    break;
                }
                break;
        }

        switch (tagIndex) {
            case 0:
                // The login branch only checks that both fields are non-empty, then forwards the
                // caller's id unchanged.
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.show("请输入用户名");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show("请输入密码");
                    return;
                }
                loginController.loginFromUsername("login", username, password, id, null);
                return;
            case 1:
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.show("请输入用户名");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show("请输入密码");
                    return;
                } else if (!StringUtils.isRealPassword(password)) {
                        if (!"5".equals(UIManager.getSdkUiType())) {
                            ToastUtils.show("密码只能为6-14位数字、英文和下划线。");
                            return;
                        }
                        ToastUtils.show("密码只能为8-12位数字、英文和下划线。");
                        return;
                    } else {
                        // The remaining controller parameters are filled with three empty strings
                        // and a null.
                        loginController.registerFromUsername("register", username, password, "", "", "", null);
                        return;
                    }
            default:
                // Reached for any tag other than login or register, for example an empty tag,
                // which shows a generic error toast and sends nothing.
                ToastUtils.show("未知错误，请尝试重新进入游戏。");
        }
    }

    /**
     * Same checks and controller call as the login branch of sure, without the tag dispatch.
     */
    private void loginWithUsername(String username, String password, String id) {
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show("请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
        } else {
            loginController.loginFromUsername("login", username, password, id, null);
        }
    }

    /**
     * Mirrors the register branch of sure; the UI type test is inverted, but each type still gets
     * the same message.
     */
    private void registerWithUsername(String username, String password) {
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show("请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
        } else {
            if (!StringUtils.isRealPassword(password)) {
                if ("5".equals(UIManager.getSdkUiType())) {
                    ToastUtils.show("密码只能为8-12位数字、英文和下划线。");
                    return;
                }
                ToastUtils.show("密码只能为6-14位数字、英文和下划线。");
                return;
            }
            loginController.registerFromUsername("register", username, password, "", "", "", null);
        }
    }

    public final void setLoginController(LoginControlle controller) {
        loginController = controller;
    }

    @Override
    public final String getFragmentTag() {
        // The same string the click handlers pass to showFragment as the source screen.
        return "username_reg";
    }

    @Override
    public final Fragment getMyFragment() {
        return this;
    }

    @Override
    public final boolean getInterceptKey(int keyCode, KeyEvent event) {
        // Returning false leaves every key event for normal handling.
        return false;
    }
}
