/*
 * Offers the user a choice between phone, username and fast login, plus back and close, and sends
 * every choice to the shared login controller. UI type "4" selects an alternate layout, and types
 * "3" and "4" also show an agreement checkbox that must be ticked before any of the three login
 * entries proceeds. The back button follows the same rule LoginDialog applies to the back key for
 * this screen: it is hidden when no local account exists, unless one-click login is enabled and
 * its view is showing. setController must be called before the screen handles any click, because
 * every handler goes through that controller.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.bn.login.manager.ShanYanLoginManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 主登录界面
 */
public final class MainLoginFragment extends BaseFragment implements BnLoginBaseFragment {


    private RelativeLayout agreementLayout;
    private ImageView backButton;
    private ImageView closeButton;
    private LinearLayout fastLoginLayout;
    private LinearLayout phoneLoginLayout;
    private LinearLayout usernameLoginLayout;
    /**
     * Read only when the UI type is "3" or "4"; on other types its state is ignored.
     */
    CheckBox agreementCheckBox;
    private TextView agreementText;
    /**
     * Set through setController; every click handler below calls it.
     */
    LoginControlle controller;

    public static MainLoginFragment newInstance() {

        Bundle args = new Bundle();
        MainLoginFragment fragment = new MainLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        // Any other UI type, including null, falls back to the default layout.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentMainLogin4);
        } else {
            return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentMainLogin);
        }
    }

    @Override
    protected final void init() {
        super.init();

        initViews();

        bindClickListeners();
    }

    private void initViews() {
        backButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivBack));
        closeButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivClose));
        fastLoginLayout = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.llFast));
        phoneLoginLayout = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.llPhone));
        usernameLoginLayout = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.llUser));
        agreementLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlProtocolContent));
        agreementCheckBox = (CheckBox) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.cb));
        agreementText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvAgreement));
        // On other UI types the agreement row keeps whatever visibility the layout gives it.
        if ("3".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())) {
            agreementLayout.setVisibility(View.VISIBLE);
        }

        // 按配置隐藏快速登录入口
        if(AgreementManager.getInstance().isRegViewClosed()) {
            fastLoginLayout.setVisibility(View.GONE);
        }

        // 没有本地账号时，只有一键登录页显示时才保留返回按钮
        if (UserInfoService.getCount() <= 0) {
            if (!(ShanYanLoginManager.getInstance().isOneClickLoginEnabled()
                    && ShanYanLoginManager.getInstance().isLoginViewShowing())) {
                backButton.setVisibility(View.GONE);
            }
        } else {
            // Shown explicitly whenever at least one local account exists, whatever the layout's
            // default is.
            backButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
         backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back button passes action 1, whereas the login entries below pass 0.
                controller.showFragment("main_login", "user_login", 1);
            }
        });

         closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                controller.close();
            }
        });

         phoneLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same agreement check guards the phone, username and fast entries: when
                // unchecked a toast is shown and nothing else happens.
                if ("3".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())) {
                    if (!agreementCheckBox.isChecked()) {
                        ToastUtils.show("\u8bf7\u5148\u540c\u610f\u7528\u6237\u534f\u8bae");
                        return;
                    }
                }

                controller.showFragment("main_login", "phone_login", 0);
            }
        });

         usernameLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("3".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())) {
                    if (!agreementCheckBox.isChecked()) {
                        ToastUtils.show("\u8bf7\u5148\u540c\u610f\u7528\u6237\u534f\u8bae");
                        return;
                    }
                }

                controller.showFragment("main_login", "username_login", 0);
            }
        });

         fastLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("3".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())) {
                    if (!agreementCheckBox.isChecked()) {
                        ToastUtils.show("\u8bf7\u5148\u540c\u610f\u7528\u6237\u534f\u8bae");
                        return;
                    }
                }

                // Goes through the private helper, which hands fast login to the controller.
                loginFromFast();
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProtocolDialogFragment2 userProtocolDialogFragment2 = UserProtocolDialogFragment2.newInstance();
                // The agreement text opens the protocol dialog as a child of this screen under a
                // fixed tag.
                userProtocolDialogFragment2.showOnce(getChildFragmentManager(), "user_agreement_dialog");
            }
        });
    }

    private void loginFromFast() {

        controller.loginFromFast();
    }

    public final void setController(LoginControlle controller) {
        this.controller = controller;
    }

    @Override
    public final String getFragmentTag() {
        // LoginDialog compares this exact string when deciding whether back is allowed from this
        // screen.
        return "main_login";
    }

    @Override
    public final boolean getInterceptKey(int keyCode, KeyEvent event) {
        // Never keeps the back key, so LoginDialog's own back rules always apply here.
        return false;
    }

    @Override
    public final Fragment getMyFragment() {
        // The dialog places this instance into its container and tags it with the requested screen
        // tag.
        return this;
    }
}
