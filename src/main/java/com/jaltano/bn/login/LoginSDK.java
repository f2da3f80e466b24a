/*
 * Runs the SDK's login flow through one shared instance. init stores the context. login either
 * signs a first-time user in silently with an account fetched by LoginModel or shows LoginDialog,
 * and each path reports through a LoginResultCallback. The logged-in SqlDataEntity is kept in
 * mSqlDataEntity: login clears it, a successful silent register or the dialog's dismiss sets it,
 * loginRsp adds the game's token to it and loginOut clears it again. Progress is recorded in
 * BnSdkStateManager as login states 1, 3, 4, 5 and 0. The dialog appears only when the stored
 * context is an Activity, so init, quickLogin or guestLogin must set one first.
 */
package com.jaltano.bn.login;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.bn.login.ui.LoginDialog;
import com.jaltano.bn.login.ui.LoginDismissListener;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.entity.UserAndPasswordEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;

public class LoginSDK {
    /**
     * Created when the class loads, and getInstance returns this same object every time, so all
     * callers share context, mSqlDataEntity and the dialog reference.
     */
    private static LoginSDK loginSDK = new LoginSDK();
    /**
     * Set by init, quickLogin and guestLogin; showLoginDialog shows nothing unless this is an
     * Activity.
     */
    private Context context;
    /**
     * Package-visible login result: null after login starts and after loginOut, otherwise the
     * entity from the last successful register or the dialog's dismiss.
     */
    SqlDataEntity mSqlDataEntity;
    /**
     * Holds the dialog from the latest showLoginDialog call so that closeLoginView can close it.
     */
    private LoginDialog loginDialogFragment;

    public static LoginSDK getInstance() {
        return loginSDK;
    }

    private LoginSDK() {

    }

    public void setData() {

    }

    public SqlDataEntity getLoginData() {
        return this.mSqlDataEntity;
    }

    /**
     * 初始化SDK
     */
    public void init(Context context) {
        this.context = context;
        BnSdkStateManager.getInstance().setLoginResultType(-1);
    }

    /**
     * 本地无数据且要求静默时静默登陆，否则走登陆弹窗
     */
    public void login(String isSilence, final LoginResultCallback loginResultCallback) {
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_5";
        BnSdkStateManager.getInstance().setLoginState(1);
        // Clearing first means a failed attempt in this call reports null rather than the previous
        // account.
        mSqlDataEntity = null;

        // Only a device with no stored users and isSilence exactly "1" takes the silent path; any
        // other value, null included, and any stored user lead to the dialog.
        if (UserInfoService.getCount() <= 0) {//本地没有登陆过
            if ("1".equals(isSilence)) {
                BnLog.d("LoginSDK", "silence login start");
                // Type "0" makes the history list show this entry by username rather than by
                // phone.
                final SqlDataEntity entity = new SqlDataEntity();
                entity.type = "0";
                // The loading dialog stays up until either the credential fetch fails or
                // registerLogin's reply arrives, and both paths dismiss it.
                BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
                final LoginModel loginModel = new LoginModel();
                loginModel.getUserAndPass(new LoginModel.UserPassCallback() {
                    @Override
                    public void userPassResult(int status, String msg, UserAndPasswordEntity entity1) {
                        // A non-zero status, no entity, or an empty username or password falls
                        // back to the login dialog instead of registering.
                        if (0 != status || entity1 == null
                                || StringUtils.isEmpty(entity1.username) || StringUtils.isEmpty(entity1.password)) {
                            BnLoadingDialog.getInstance().dismiss();
                            showLoginDialog(loginResultCallback);
                            return;
                        }
                        entity.username = entity1.username;
                        entity.password = entity1.password;
                        //注册登陆
                        registerLogin(loginModel, entity, loginResultCallback);
                    }
                });
            } else {
                showLoginDialog(loginResultCallback);
            }
        } else {//本地有登陆
            showLoginDialog(loginResultCallback);
        }
    }

    /**
     * Makes the same choice as login but hands the silent path to silentLogin, and leaves the
     * login state and mSqlDataEntity as they are.
     */
    private void loginSilentOrDialog(String isSilence, final LoginResultCallback loginResultCallback) {
        if (UserInfoService.getCount() <= 0) {//本地没有登陆过
            if ("1".equals(isSilence)) {
                silentLogin(loginResultCallback);
            } else {
                showLoginDialog(loginResultCallback);
            }
        } else {//本地有登陆
            showLoginDialog(loginResultCallback);
        }
    }

    /***
     * 静默登陆
     */
    private void silentLogin(final LoginResultCallback loginResultCallback) {
        // Fetches a username and password from LoginModel and registers with them; if the fetch
        // fails, the loading dialog is dismissed and the login dialog shown instead.
        BnLog.d("LoginSDK", "silence login start");
        final SqlDataEntity entity = new SqlDataEntity();
        entity.type = "0";
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        final LoginModel loginModel = new LoginModel();
        loginModel.getUserAndPass(new LoginModel.UserPassCallback() {
            @Override
            public void userPassResult(int status, String msg, UserAndPasswordEntity entity1) {
                if (0 != status || entity1 == null
                        || StringUtils.isEmpty(entity1.username) || StringUtils.isEmpty(entity1.password)) {
                    BnLoadingDialog.getInstance().dismiss();
                    showLoginDialog(loginResultCallback);
                    return;
                }
                entity.username = entity1.username;
                entity.password = entity1.password;
                //注册登陆
                registerLogin(loginModel, entity, loginResultCallback);
            }
        });
    }

    /**
     * 无感登陆
     */
    private void registerLogin(LoginModel loginModel, SqlDataEntity entity, final LoginResultCallback loginResultCallback) {
        // Only code 0 with a non-null entity stores the account, in memory and on the device.
        // Every failure reaches the caller as resultType 1, with mSqlDataEntity passed as it
        // currently is.
        entity.md5password = HashUtils.md5(entity.password + HashUtils.md5(entity.password));
        // The request carries md5password, computed just above as md5(password + md5(password));
        // for password "abc" that is md5 of "abc" joined to md5("abc").
        loginModel.registerLoginFromUser(entity, new LoginModel.LoginResultCallback() {
            @Override
            public void loginResult(SqlDataEntity entity, int code, String msg) {
                BnLoadingDialog.getInstance().dismiss();
                if (code == 0 && entity != null) {
                    mSqlDataEntity = entity;
                    UserInfoService.insertAll(entity);
                    loginResultCallback.onResult(mSqlDataEntity, code, msg);
                } else {//无法进入游戏
                    // A non-zero code logs the server's msg and reports a fixed message, while
                    // code 0 with a null entity falls through to the generic retry message below.
                    if (code != 0) {
                        BnLog.d("LoginSDK", "无法进入游戏：" + msg);
                        loginResultCallback.onResult(mSqlDataEntity, 1, "无法进入游戏");
                        return;
                    }
                    //未知错误。
                    loginResultCallback.onResult(mSqlDataEntity, 1, "登录失败，请重试");
                }
            }
        });
    }

    final void showLoginDialog(final LoginResultCallback loginResultCallback) {
        // With a context that is not an Activity, nothing is shown and the callback is never
        // invoked.
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_6";
        if (context instanceof Activity) {
            BnLog.d("LoginSDK", "will show login Dialog");
            final FragmentManager fragmentManager = ((Activity) context).getFragmentManager();

            // Replaces any earlier reference, so closeLoginView afterwards closes only this
            // dialog.
            loginDialogFragment = LoginDialog.newInstance();
            loginDialogFragment.setDismissListener(new LoginDismissListener() {
                @Override
                public void dismiss(SqlDataEntity entity, int resultType, String msg) {
                    // The dialog's result, success or not, overwrites mSqlDataEntity; an exception
                    // thrown by the caller's callback is logged and uploaded instead of reaching
                    // the dialog.
                    try {
                        mSqlDataEntity = entity;
                        loginResultCallback.onResult(mSqlDataEntity, resultType, msg);
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                        String error = BnBugCrashUtils.getErrorStack(e);
                        // 登录接口(showLoginDialog)回调处理失败
                        BnBugCrashUtils.uploadEvent("登录接口(showLoginDialog)回调处理失败", error);
                    }
                }
            });
            if (!loginDialogFragment.isAdded()) {
                loginDialogFragment.show(fragmentManager, "login_dialog", new BaseDialogFragment.ShowErrorCallback() {
                    @Override
                    public void onFailed() {
                        // Runs when the dialog cannot be shown and reports resultType 1 with the
                        // current mSqlDataEntity, which is null when reached from login.
                        try {
                            loginResultCallback.onResult(mSqlDataEntity, 1, "登录页面展示错误，请重试。");
                        } catch (Throwable e) {
                            BnLog.catchLog(e);
                            String error = BnBugCrashUtils.getErrorStack(e);
                            //登录页面展示失败
                            BnBugCrashUtils.uploadEvent("登录页面展示失败", error);
                        }
                    }
                });
            }
        }
    }

    /**
     * Logs in again with the saved account: the login dialog, which signs the last saved account
     * in by itself while the login is kept.
     */
    public void quickLogin(Context context, LoginResultCallback loginResultCallback) {
        this.context = context;
        showLoginDialog(loginResultCallback);
    }

    /**
     * Logs in again with the device account, as the silent login does.
     */
    public void guestLogin(Context context, LoginResultCallback loginResultCallback) {
        this.context = context;
        silentLogin(loginResultCallback);
    }

    /**
     * 游戏登陆返回登陆情况
     *
     * @param token 登陆 token
     */
    public void loginRsp(String token, TokenCallback tokenCallback) {
        BnLog.d("LoginSDK", "the token is: " + token);
        BnSdkStateManager.getInstance().setLoginState(3);
        // An empty or null token answers 8 and leaves login state 3 in place; otherwise the token
        // is stored in memory and, if that username is saved, in the local user table, before
        // answering 7.
        if (TextUtils.isEmpty(token)) {
            tokenCallback.onTokenResult(8, "帐号异常，请重新登录。");
            return;
        }
        // Needs mSqlDataEntity to have been set by a completed login first.
        mSqlDataEntity.token = token;
        BnLog.d("LoginSDK", "now, Memory login data is: " + mSqlDataEntity.getJson());

        if (UserInfoService.isHaveUser(mSqlDataEntity.username)) {
            UserInfoService.updateToken(mSqlDataEntity.username, token);
        }
        // Set to true only here, after a token arrives; loginOut writes false.
        SharePreUtils.putBoolean("savelogin", true);

        BnSdkStateManager.getInstance().setLoginState(4);
        tokenCallback.onTokenResult(7, "帐号验证成功");
    }

    /**
     * 退出登陆
     */
    public void loginOut(LogoutCallback logoutCallback) {
        // Logout clears only the memory copy and the savelogin flag; stored user rows stay, so a
        // later login still finds a count above zero and shows the dialog.
        BnSdkStateManager.getInstance().setLoginState(5);
        this.mSqlDataEntity = null;
        // A failure writing the flag is logged and does not stop the state reset or the callback.
        try {
            SharePreUtils.putBoolean("savelogin", false);
        } catch (Throwable e) {
            BnLog.catchLog("LoginSDK", "clear next to sav login error", e);
        }
        BnSdkStateManager.getInstance().setLoginState(0);
        // The callback is optional; success is reported as 6.
        if (logoutCallback != null) {
            logoutCallback.onLogoutResult(6, "退出登录成功");
        }
    }

    public void updatePhone(String phone) {
        // Without a logged-in entity the phone is dropped; otherwise it is updated in memory and
        // in the stored row keyed by username.
        if (mSqlDataEntity != null) {
            mSqlDataEntity.phone = phone;
            UserInfoService.updataPhone(mSqlDataEntity.username, mSqlDataEntity.phone);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * registerLogin and LoginCallBack2 treat resultType 0 as logged in; failures raised in this
     * class use 1.
     */
    public interface LoginResultCallback {
        void onResult(SqlDataEntity entity, int resultType, String msg);
    }

    /**
     * Result of logging in again from the user centre: a login closes the login view, anything
     * else is only logged.
     */
    public static class LoginCallBack2 implements LoginResultCallback {
        @Override
        public void onResult(SqlDataEntity entity, int resultType, String msg) {
            BnLog.d("LoginSDK", "login again, the result is: " + resultType + "   " + msg);
            if (resultType == 0) {
                LoginSDK.getInstance().closeLoginView();
            }
        }
    }

    /**
     * loginRsp answers 7 on success and 8 for an empty token.
     */
    public interface TokenCallback {
        void onTokenResult(int resultType, String msg);
    }

    /**
     * loginOut answers 6.
     */
    public interface LogoutCallback {
        void onLogoutResult(int resultType, String msg);
    }

    public void closeLoginView() {
        // Errors from close are printed and swallowed; the reference is cleared only if close
        // returns normally.
        try {
            if (loginDialogFragment != null) {
                loginDialogFragment.close();
                loginDialogFragment = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
