/*
 * Hosts the login screens as child fragments of one full-screen dialog, keeps its own stack of
 * them in step with the child back stack, and reports the outcome to a dismiss listener. init
 * builds the controller, binds back-key and container-click handling, then either logs in again
 * from the last stored account or opens the "user_login" screen. showFragment with action 0 turns
 * a tag into a screen, gives it the shared controller and pushes it; action 1 goes back one
 * screen, though some screens refuse to go back. A login or fast-entry result sets login state 2
 * before calling the listener, so that a later onDismiss, which reports a cancel with code 2 only
 * while the state is 1, stays silent.
 */
package com.jaltano.bn.login.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.bn.login.manager.ShanYanLoginManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.Stack;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 登录界面
 */
public final class LoginDialog extends BaseDialogFragment implements ILoginView {


    /**
     * Screen most recently shown, asked first whether it wants the back key; null until the first
     * screen is committed.
     */
    BnLoginBaseFragment currentFragment;

    private LoginControlle controller;
    /**
     * Pushed once per committed transaction and popped together with popBackStack, so its size
     * matches the number of back-stack entries this dialog added.
     */
    private Stack<BnLoginBaseFragment> fragmentStack;
    private LoginDismissListener dismissListener;
    /**
     * Set through setCallback; told with onFinished(0, null) whenever the content container itself
     * is tapped.
     */
    ICallback callback;

    public static LoginDialog newInstance() {

        Bundle arguments = new Bundle();
        LoginDialog fragment = new LoginDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * 获取页面文件
     */
    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.dialogFragmentLogini);
    }

    /**
     * 获取style
     */
    @Override
    protected final int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.DialogLayouts.fullscreenDialog);
    }

    public final void setCallback(ICallback callback) {
        this.callback = callback;
    }


    @Override
    protected final void init() {
        super.init();

        // Any failure during setup is logged and uploaded as a crash event rather than rethrown,
        // so the dialog is not torn down by it.
        try {
            BnSdkStateManager.getInstance().lifeCycleName = "login_view";

            BnLog.d("LoginDialogFragment", "login dialog init");

            controller = new LoginControlle(this);

            // Created before bindListeners and checkAutoLogin because both paths can push a screen
            // onto it.
            fragmentStack = new Stack<>();

            bindListeners();

            checkAutoLogin();
        } catch (Throwable e) {
            BnLog.catchLog(e);
            BnBugCrashUtils.uploadEvent("\u767b\u5f55\u754c\u9762\u5f02\u5e38", BnBugCrashUtils.getErrorStack(e));
        }
    }

    private void bindListeners() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Both the down and the up event of the back key are consumed, so the dialog never
                // takes its default cancel on back; only ACTION_DOWN moves one screen back, giving
                // one step per press.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {

                    // A screen that returns true from getInterceptKey keeps the key entirely, and
                    // no navigation happens.
                    if (currentFragment != null && currentFragment.getInterceptKey(keyCode, event)) {
                        return true;
                    }
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        showFragment("", 1);
                    }
                    return true;
                } else {
                    return false;
                }
            }

        });

        // The cast assumes the content container in the layout is a FrameLayout; a missing view
        // just leaves it without a click handler.
        FrameLayout view = (FrameLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.flContent));
        if (view != null) {

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onFinished(0, null);
                    }
                }
            });
        }
    }

    private void checkAutoLogin() {
        boolean cannel_auto_login;
        try {
            // 可以通过配置此参数来禁止sdk自动登录
            String cannelLogin = ManifestUtils.get(getActivity(), "BN_CANNCEL_AUTO_LOGIN");
            // "1" (as SdkInfo documents it) or "true" cancels auto-login. A missing or other value
            // keeps auto-login allowed.
            cannel_auto_login = "1".equals(cannelLogin) || Boolean.parseBoolean(cannelLogin);
        } catch (Throwable e) {
            // If the manifest value cannot be read, auto-login stays allowed.
            BnLog.catchLog(e);
            cannel_auto_login = false;
        }

        //是否允许自动登录
        boolean allowAutoLogin = !cannel_auto_login && TextUtils.isEmpty(controller.getOldTag())
                && SharePreUtils.getBoolean("savelogin");
        // Auto-login needs three things together: not cancelled in the manifest, no old tag on the
        // controller, and the stored "savelogin" flag set; failing any one opens the user login
        // screen through the controller.
        if (allowAutoLogin) {

            autoLoginWithLastData();
        } else {

            controller.showFragment("", "user_login", 0);
        }
    }

    /**
     * 从上一条登录数据自动进行登录
     */
    private void autoLoginWithLastData() {
        controller.initUserSqlEntity();

        SqlDataEntity userSql = null;
        try {
            userSql = UserInfoService.getLastData();
        } catch (Throwable e) {
            BnLog.catchLog("LoginDialogFragment", "get LoginEntity form database error", e);
        }
        // With no stored record the flag is cleared, so the next time the dialog opens
        // checkAutoLogin skips this path, and the user login screen is shown directly.
        if (userSql == null) {
            SharePreUtils.putBoolean("savelogin", false);
            showFragment("user_login", 0);

        } else {
            BnLog.d("LoginDialogFragment", "save login");
            // The stored record is marked as an automatic login before the controller saves it.
            userSql.isAutoLogin = true;
            controller.saveLogin(userSql);
        }
    }

    @Override
    public final void showFragment(String tag, int action) {

        if (action == 0) { // 跳转

            BnLoginBaseFragment fragment = null;
            BnLog.d("LoginDialogFragment", "into login page:" + tag);

            // An unknown tag leaves index at -1, no case below builds a screen, and the method
            // returns at the null check without touching the stack.
            int index = -1;
            switch (tag) {
                //登录
                case "user_login":
                    index = 0;
                    break;
                //主登录界面
                case "main_login":
                    index = 1;
                    break;
                //手机登录
                case "phone_login":
                    index = 2;
                    break;
                //手机登录验证
                case "phone_verify":
                    index = 3;
                    break;
                //用户名登录
                case "username_login":
                    index = 4;
                    break;
                //用户名注册
                case "username_reg":
                    index = 5;
                    break;
                //手机注册
                case "phone_register":
                    index = 6;
                    break;
                //注册完成
                case "register_finish":
                    index = 7;
                    break;
                //忘记密码
                case "forgot_password":
                    index = 8;
                    break;
            }

            switch (index) {

                // Every case gives the new screen the same controller this dialog created, so all
                // screens drive one shared login flow.
                case 0:
                    //用户
                    UserLoginFragment userLoginFragment = UserLoginFragment.newInstance();
                    userLoginFragment.setLoginController(controller);
                    fragment = userLoginFragment;
                    break;
                //主登录界面
                case 1:
                    MainLoginFragment mainLoginFragment = MainLoginFragment.newInstance();
                    mainLoginFragment.setController(controller);
                    fragment = mainLoginFragment;
                    break;
                //手机登录
                case 2:
                    PhoneLoginFragment phoneLogin = PhoneLoginFragment.newInstance();
                    phoneLogin.setLoginController(controller);
                    fragment = phoneLogin;
                    break;
                //手机验证
                case 3:
                    PhoneVerifyFragment phoneVerify = PhoneVerifyFragment.newInstance();
                    phoneVerify.setLoginController(controller);
                    fragment = phoneVerify;
                    break;
                //用户名登录
                case 4:
                    UsernameLoginFragment usernameLoginFragment = UsernameLoginFragment.newInstance();
                    usernameLoginFragment.setLoginController(controller);
                    fragment = usernameLoginFragment;
                    break;
                //用户名注册
                case 5:
                    UsernameRegFragment usernameRegFragment = UsernameRegFragment.newInstance();
                    usernameRegFragment.setLoginController(controller);
                    fragment = usernameRegFragment;
                    break;
                //手机注册
                case 6:
                    PhoneRegisterFragment phoneRegisterFragment = PhoneRegisterFragment.newInstance();
                    phoneRegisterFragment.setController(controller);
                    fragment = phoneRegisterFragment;
                    break;
                //注册完成
                case 7:
                    RegisterFinishFragment registerFinishFragment = RegisterFinishFragment.newInstance();
                    registerFinishFragment.setLoginController(controller);
                    fragment = registerFinishFragment;
                    break;
                //忘记密码
                case 8:
                    ForgotPasswordFragment forgotPasswordFragment = ForgotPasswordFragment.newInstance();
                    forgotPasswordFragment.setLoginController(controller);
                    fragment = forgotPasswordFragment;
                    break;
            }

            if (fragment == null) {
                return;
            }

            try {
                // commit can throw once the host state has been saved; the retry uses
                // commitAllowingStateLoss, and if that also fails the method returns before
                // pushing, so the stack never holds a screen that was not committed.
                getChildFragmentManager().beginTransaction().replace(UIManager.getID(getActivity(), BnR.LayoutIds.flContent), fragment.getMyFragment(), tag).addToBackStack(null).commit();
            } catch (Throwable e) {
                try {
                    BnLog.catchLog("LoginDialogFragment", "commit fargment form LoginDialog error", e);
                    getChildFragmentManager().beginTransaction().replace(UIManager.getID(getActivity(), BnR.LayoutIds.flContent), fragment.getMyFragment(), tag).addToBackStack(null).commitAllowingStateLoss();
                } catch (Throwable e1) {
                    BnLog.catchLog("LoginDialogFragment", "can not get FragmentTransaction", e1);
                    return;
                }
            }

            // Only reached after one of the commits succeeded.
            fragmentStack.push(fragment);
            currentFragment = fragment;
        } else if (action == 1) { //回调

            try {
                // An empty stack makes peek throw, which falls into the catch below: a toast is
                // shown and the dialog closes.
                BnLoginBaseFragment frag = fragmentStack.peek();

                // The old tag is recorded from the top screen even when one of the checks below
                // then refuses to go back.
                controller.setOldTag(frag.getFragmentTag());
                //用户登录界面不能返回
                if (frag.getFragmentTag().equals("user_login") && fragmentStack.size() <= 1) {
                    return;
                }

                // 没有本地账号时，主登录界面只有在一键登录页显示时才能返回
                if (frag.getFragmentTag().equals("main_login") && UserInfoService.getCount() <= 0
                        && !(ShanYanLoginManager.getInstance().isOneClickLoginEnabled()
                        && ShanYanLoginManager.getInstance().isLoginViewShowing())) {
                    return;
                }
                // For example, with stack [user_login, main_login, phone_login] one back press
                // pops phone_login, leaves two screens and makes main_login current.
                BnLoginBaseFragment currentFrag = fragmentStack.pop();
                getChildFragmentManager().popBackStack();
                //从手机登录/用户名登录按返回键
                if ((currentFrag.getFragmentTag().equals("phone_login") || currentFrag.getFragmentTag().equals("username_login")) && fragmentStack.size() <= 0) {
                    //回到用户登录界面
                    controller.showFragment("", "user_login", 0);
                    return;
                }
                //没有页面时关闭登录界面
                if (fragmentStack.size() <= 0) {
                    close();
                    return;
                }

                // Keeps back-key interception pointed at the screen now visible.
                currentFragment = fragmentStack.peek();

                BnLog.d("LoginDialogFragment", "callback login page:" + currentFragment.getFragmentTag());
            } catch (Throwable e) {
                ToastUtils.show("\u7cfb\u7edf\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5\u3002");
                BnLog.catchLog("LoginDialogFragment", "callback login page error", e);
                close();
            }
        }
    }

    @Override
    public final void LoginResult(SqlDataEntity loginEntity, int code, String reason) {
        
        BnLog.d("LoginDialogFragment", "Login result:" + code + "   " + reason);
        if (code == 1) {
            // Only code 1 saves the login data locally; the listener below is called with code 0
            // for every code, carrying the entity and reason as received.
            controller.saveLoginDataToNative(loginEntity, false);
        }
        BnSdkStateManager.getInstance().setLoginState(2);
        if (dismissListener != null) {
            dismissListener.dismiss(loginEntity, 0, reason);
        }
    }

    @Override
    public final void fastEnterResult(SqlDataEntity loginEntity, int code, String reason) {
        
        BnLog.d("LoginDialogFragment", "fast login result:" + code + "   " + reason);
        BnSdkStateManager.getInstance().setLoginState(2);
        if (dismissListener != null) {
            dismissListener.dismiss(loginEntity, 0, reason);
        }
    }

    public final void setDismissListener(LoginDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public final void close() {
        onClose();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only state 1 counts as a cancel; the state is reset to 0 before the listener hears code
        // 2 with a null entity.
        if (dismissListener != null && BnSdkStateManager.getInstance().getLoginState() == 1) {
            BnLog.d("LoginDialogFragment", "login cancel");
            BnSdkStateManager.getInstance().setLoginState(0);
            dismissListener.dismiss(null, 2, "\u767b\u5f55\u53d6\u6d88");
        }
    }
}
