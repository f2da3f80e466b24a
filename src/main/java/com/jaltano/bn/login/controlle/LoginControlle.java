/*
 * Drives every login and registration flow of the SDK's login screens: saved-token,
 * saved-password, fast visitor, phone code, one-key phone, username, registration and password
 * reset. Each flow builds or reuses a SqlDataEntity, shows the shared loading dialog, hands the
 * entity to LoginModel with a callback, and branches on the result code: 1 is success, 2 opens the
 * error dialog, and anything else is shown as a failure. On failure, if the server marks the
 * entity with needActivateCode 1, an activation-code dialog opens and the same flow runs again
 * with the entered code. Per-flow entities, the fast-login result and the previous fragment tag
 * are kept in fields that ILoginView reads later through the getters.
 */
package com.jaltano.bn.login.controlle;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.entity.UsernameEntity;
import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.bn.login.ui.ActivateCodeDismissListener;
import com.jaltano.bn.login.ui.ActivateCodeFragment2;
import com.jaltano.bn.login.ui.ILoginView;
import com.jaltano.bn.verifyname.entity.VisitorLimitEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.ErrorDialogFragment;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import prj.iyinghun.platform.sdk.advert.AdvertSDK;
import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

public class LoginControlle {

    /**
     * View that receives fragment switches, close requests and final login results; every success
     * path ends in one of its methods.
     */
    ILoginView iView;

    /**
     * Model that performs the network requests; created once in the constructor through
     * resetLoginModel and reused by all flows.
     */
    LoginModel model;

    /**
     * Entity built by loginFromUsername and registerFromUsername; each call replaces it, and the
     * success callbacks log it.
     */
    SqlDataEntity usernameSqlEntity;

    /**
     * Phone-code login entity created by enterSendMessage; sendMessage and verifyFromPhone read
     * it, so enterSendMessage must run first.
     */
    SqlDataEntity phoneSqlEntity;

    /**
     * Entity for the one-key phone login, rebuilt on each syOneKeyLogin call.
     */
    SqlDataEntity oenKeySqlEntity;

    /**
     * Account returned by a successful fast visitor registration, replayed to the view by
     * fastEnterResult.
     */
    SqlDataEntity fastSqlEntity;

    /**
     * Saved account used by saveLogin and its fallbacks; loginUserWithActivateCode reads it, and
     * each successful token or password login replaces it with the server's entity.
     */
    SqlDataEntity userSqlEntity;

    /**
     * Account returned by a successful password reset and the follow-up login.
     */
    SqlDataEntity forgotSqlEntity;

    /**
     * Result code stored when fast registration succeeds; fastEnterResult forwards it later.
     */
    int lazyFastCode;

    /**
     * Result message stored together with lazyFastCode.
     */
    String lazyFastMessage;

    /**
     * Tag of the fragment shown before the current one; showFragment and setOldTag set it, and
     * getOldTag exposes it.
     */
    private String oldTag = "";

    public LoginControlle(ILoginView iView) {
        this.iView = iView;
        resetLoginModel();
    }

    /**
     * A new LoginModel replaces the old one.
     */
    private void resetLoginModel() {
        model = new LoginModel();
    }

    public void close() {
        iView.close();
    }

    public void showFragment(String oldTag, String fragmentTag, int containerViewId) {
        this.oldTag = oldTag;
        iView.showFragment(fragmentTag, containerViewId);
    }

    public void setOldTag(String oldTag) {
        this.oldTag = oldTag;
    }

    /**
     * A new ErrorDialogFragment is created on each call and shown under the tag
     * "login_error_dialog". The cast requires loginContext to be an Activity. Callers may pass a
     * null listener.
     */
    public void showErrorDialogFragment(String message, InitDismissListener dismissListener) {
        ErrorDialogFragment fragment = ErrorDialogFragment.newInstance();
        if (!fragment.isAdded()) {
            fragment.setData(message);
            fragment.setDismissListener(dismissListener);
            fragment.show(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "login_error_dialog");
        }
    }

    /**
     * Any Throwable raised while creating or showing the dialog is caught, logged and uploaded as
     * a crash event, so a failure here never reaches the login callback that called it.
     */
    public void showActivateCodeFragment(final String message, final ActivateCodeDismissListener dismissListener) {
        try {
            ActivateCodeFragment2 fragment = ActivateCodeFragment2.newInstance();
            if (!fragment.isAdded()) {
                fragment.setMessage(message);
                fragment.setDismissListener(dismissListener);
                fragment.show(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "activate_code");
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
            BnBugCrashUtils.uploadEvent("显示激活码页面异常", BnBugCrashUtils.getErrorStack(t));
        }
    }

    /**
     * Entry point for logging in with a stored account. A null entity only shows a toast. A stored
     * token leads to a token login with an empty activation code. Without a token, the password
     * fallback runs, and its message is shown if that fallback cannot log in either.
     */
    public void saveLogin(SqlDataEntity sqlEntity) {

        if (sqlEntity == null) {
            ToastUtils.show("登录错误，获取帐号信息失败。");
            return;
        }

        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        // Must be set before either branch, because secondLoginFromSave and
        // loginUserWithActivateCode read userSqlEntity rather than the argument.
        this.userSqlEntity = sqlEntity;

        if (!StringUtils.isEmpty(sqlEntity.token)) {

            loginWithActivateCode(sqlEntity, "");

        } else {
            secondLoginFromSave("帐号数据缺失，请尝试重新登录。");
        }
    }

    /**
     * Token login. Code 1 stores the server's entity and reports it to the view. Code 2 opens the
     * error dialog with an empty dismiss action. Any other code leaves the loading dialog up and
     * retries with the saved username and password through secondLoginFromSave, passing the
     * server's message along.
     */
    final void loginWithActivateCode(SqlDataEntity sqlEntity, String activateCode) {
        sqlEntity.activateCode = activateCode;
        model.loginFromToken(sqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(final SqlDataEntity sqlEntity, final int code, final String message) {

                BnLog.d("LoginControlle", "auto login request finish, the result of:" + code + "   " + message);

                if (code == 1) {
                    BnLoadingDialog.getInstance().dismiss();

                    userSqlEntity = sqlEntity;

                    BnLog.d("Memory-LoginData", "userSqlEntity: " + userSqlEntity.getJson());

                    iView.LoginResult(sqlEntity, code, message);

                } else if (code == 2) {

                    BnLoadingDialog.getInstance().dismiss();

                    showErrorDialogFragment(message, new InitDismissListener() {
                        @Override
                        public void dismiss() { }
                    });

                } else {

                    BnLog.d("LoginControlle", "secondLoginFromSave");

                    secondLoginFromSave(message);
                }
            }
        });
    }

    /**
     * Password fallback for the saved account. With no stored password it hides the loading
     * dialog, shows the failure message and opens the login page that matches the account type.
     * Otherwise it runs a username/password login with an empty activation code. userSqlEntity
     * must not be null here.
     */
    public void secondLoginFromSave(String message) {

        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");

        if (StringUtils.isEmpty(userSqlEntity.password)) {
            BnLoadingDialog.getInstance().dismiss();
            ToastUtils.showMix("登录失败", message);
            showLoginPageByType(userSqlEntity);
        } else {
            loginUserWithActivateCode("");
        }
    }

    /**
     * Password login for userSqlEntity. On failure it offers the activation-code dialog only when
     * the account is not an auto-login account and the server asked for a code. Entering a code
     * reshows the loading dialog and repeats this method with that code. Otherwise the manual
     * login page for the account type is shown.
     */
    private void loginUserWithActivateCode(String activateCode) {

        userSqlEntity.activateCode = activateCode;

        model.loginFromUser(userSqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(final SqlDataEntity sqlEntity, final int code, final String message) {

                BnLoadingDialog.getInstance().dismiss();

                if (code == 1) {

                    userSqlEntity = sqlEntity;

                    BnLog.d("Memory-LoginData", "userSqlEntity: " + userSqlEntity.getJson());

                    iView.LoginResult(sqlEntity, code, message);

                } else if (code == 2) {

                    showErrorDialogFragment(message, new InitDismissListener() {
                        @Override
                        public void dismiss() { }
                    });

                } else {

                    BnLog.d("LoginControlle", "username login error : " + message);

                    ToastUtils.showMix("登录失败", message);

                    if (!userSqlEntity.isAutoLogin && sqlEntity != null && sqlEntity.needActivateCode == 1) {

                        showActivateCodeFragment(message, new ActivateCodeDismissListener() {
                            @Override
                            public void dismiss(String activateCode) {

                                BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");

                                loginUserWithActivateCode(activateCode);
                            }
                        });

                    } else {

                        showLoginPageByType(userSqlEntity);
                    }
                }
            }
        });
    }

    /**
     * Type "0" opens the username login page and "1" the phone login page, each recorded with
     * "user_login" as the previous tag; any other type changes nothing.
     */
    private void showLoginPageByType(SqlDataEntity sqlEntity) {

        BnLog.d("LoginControlle", "enter phone/username login page form token login fail");

        if (sqlEntity.type.equals("0")) {

            showFragment("user_login", "username_login", 0);

        }else if (sqlEntity.type.equals("1")) {

            showFragment("user_login", "phone_login", 0);

        }
    }

    /**
     * Fast visitor login. getRemainingRegDays returns -1 when a new visitor account is allowed.
     * Any other value means the registration limit is still running: a hint dialog then shows how
     * many days remain, and no request is sent. Otherwise the model first generates a username and
     * password, and the account is registered and logged in through fastRegisterLogin.
     */
    public void loginFromFast() {

        final int remainingDays = getRemainingRegDays();
        if(remainingDays != -1) {
            final BnHintDialog hintDialog = new BnHintDialog(BnSdkStateManager.getInstance().loginContext);

            // reg_limit_day is the length of the limit period as a string. It is shown in red next
            // to the number of remaining days from getRemainingRegDays.
            String days = BnSdkData.getInstance().getInitData().is_verify_v3.reg_limit_day;
            SpannableStringBuilder spannableStringBuilder =  new SpannableStringBuilder("根据国家相关法规，");
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(days + "天内");
            SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder("只可体验一个");
            SpannableStringBuilder spannableStringBuilder4 = new SpannableStringBuilder("快速注册");
            spannableStringBuilder2.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableStringBuilder2.length(), spannableStringBuilder2.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder4.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableStringBuilder4.length(), spannableStringBuilder4.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableStringBuilder2).append(spannableStringBuilder3).append(spannableStringBuilder4).append("的游客帐号。您当前时限内已达帐号上限，请" + remainingDays + "天后再试。");
            hintDialog.setData(spannableStringBuilder, "确认");
            // Both buttons only close the dialog; the fast login is not retried.
            hintDialog.setOnClickListener(new BnHintDialog.OnClickListener() {
                @Override
                public void clickLeft() {
                    hintDialog.dissmiss();
                }

                @Override
                public void clickRight() {
                    hintDialog.dissmiss();
                }
            });
            hintDialog.show();

        } else {
            BnLog.d("LoginControlle", "fast login start");

            BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");

            final SqlDataEntity sqlEntity = new SqlDataEntity();
            // Type "0" marks the generated visitor as a username account.
            sqlEntity.type = "0";
            model.getUserAndPass(new LoginModel.UserPassCallBack() {
                @Override
                public void finish(final UsernameEntity usernameEntity, final int code, final String message) {

                    if (code == 1) {

                        // A success code without a generated username or password is still a
                        // failure, because the registration request needs both values.
                        if (usernameEntity == null || StringUtils.isEmpty(usernameEntity.username)
                                || StringUtils.isEmpty(usernameEntity.password)) {

                            BnLoadingDialog.getInstance().dismiss();

                            showFastLoginFail("生成帐号密码失败");
                            return;
                        }

                        sqlEntity.username = usernameEntity.username;
                        sqlEntity.password = usernameEntity.password;
                        // Each hashed password in this class is built the same way: md5 of the
                        // plain password joined with md5 of that password, so the server receives
                        // the same value for a given password wherever it is entered.
                        sqlEntity.md5password = HashUtils.md5(sqlEntity.password + HashUtils.md5(sqlEntity.password));

                        fastRegisterLogin(sqlEntity);

                    } else {

                        BnLoadingDialog.getInstance().dismiss();

                        showFastLoginFail(message);
                    }
                }
            });

        }
    }

    /**
     * Logs a fast-login failure as a warning and shows it in a failure toast.
     */
    private static void showFastLoginFail(String message) {
        BnLog.w("LoginControlle", "fast login fail:" + message);
        ToastUtils.showMix("登录失败", message);
    }

    /**
     * Registers and logs in the generated visitor account. Success counts only when the server
     * returns the same username that was generated. The account is then stored locally, its code
     * and message are kept for fastEnterResult, a visitor-limit record is written and the
     * register-finish page opens. For other codes it follows the usual error-dialog and
     * activation-code handling.
     */
    private void fastRegisterLogin(final SqlDataEntity visitorEntity) {

        BnLog.d("LoginControlle", "fast login success, fastRegisterLogin");

        model.registerLoginFromVisitor(visitorEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(final SqlDataEntity sqlEntity, final int code, final String message) {
                BnLoadingDialog.getInstance().dismiss();
                if (code == 1) {

                    if (!StringUtils.isEmpty(visitorEntity.username) && visitorEntity.username.equals(sqlEntity.username)) {

                        if (!StringUtils.isEmpty(sqlEntity.username)) {
                            // Inserts the account into the local database so that saveLogin can
                            // find it later.
                            UserInfoService.insertAll(sqlEntity);
                        }

                        fastSqlEntity = sqlEntity;

                        BnLog.d("Memory-LoginData", "fastSqlEntity: " + fastSqlEntity.getJson());

                        // The result is kept instead of reported now, because the register-finish
                        // page comes first and fastEnterResult reports it afterwards.
                        lazyFastCode = code;
                        lazyFastMessage = message;

                        // Records when this visitor account was created, so that
                        // getRemainingRegDays can block a second fast registration within the
                        // limit period.
                        saveVisitorLimit(visitorEntity.username);

                        //游客
                        showFragment(null, "register_finish", 0);

                        // Sends a registration event to the advertising SDK only on this channel
                        // setup. Any Throwable is logged, so an advertising failure never undoes
                        // the completed login.
                        try {
                            if(SdkManager.getInstance().isChannelBn() &&
                                    ChannelManager.getInstance().isGdtSdk(BnSdkStateManager.getInstance().initContext) &&
                                    ChannelManager.getInstance().getOldChannelID().equals("17")){

                                //广点通注册统计（游客登录）
                                AdvertEntity advertEntity = new AdvertEntity();
                                // The event reports a successful registration of type "fastReg";
                                // registerFromUsername sends the same event with type "normal".
                                advertEntity.register.isRepeat = true;
                                advertEntity.register.isSuccess = true;
                                advertEntity.register.type = "fastReg"; //注册方式
                                AdvertSDK.getInstance().signUp(advertEntity);

                                BnLog.d("AdvertEntity", "GdtLogSDK Bn SignUp Start , Type : FastReg");
                            }
                        } catch (Throwable t) {
                            BnLog.catchLog(t);
                        }

                    } else {

                        BnLog.d("LoginControlle", "two username from fast is not equals");

                        // show error
                        ToastUtils.showMix("登录失败", "获取帐号失败，请稍后重试");
                    }

                } else if (code == 2) {

                    showErrorDialogFragment(message, null);

                } else {

                    BnLog.d("LoginControlle", "fast login fail form fastRegisterLogin:" + message);

                    //提示错误信息
                    ToastUtils.showMix("登录失败", message);

                    // The retry passes the entity returned by the server, with the entered code
                    // set on it, back into fastRegisterLogin. Its username then becomes the value
                    // checked on the next success.
                    if (sqlEntity != null && sqlEntity.needActivateCode == 1) {

                        showActivateCodeFragment(message, new ActivateCodeDismissListener() {

                            @Override
                            public void dismiss(String activateCode) {
                                BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
                                sqlEntity.activateCode = activateCode;
                                fastRegisterLogin(sqlEntity);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Writes the visitor-limit record, but only when the init data has is_verify_v3 with open
     * equal to "1". The record keeps the visitor username in field a and today's date as
     * yyyy-MM-dd in field b. Gson serializes null fields, and the JSON is saved both to a file
     * under the SDK directory and to shared preferences, keyed by the app id. Any Throwable is
     * logged and dropped.
     */
    private static void saveVisitorLimit(String token) {
        if (BnSdkData.getInstance().getInitData() == null || BnSdkData.getInstance().getInitData().is_verify_v3 == null ||
                !"1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.open)) {
            return;
        }

        try {
            VisitorLimitEntity visitorLimitEntity = new VisitorLimitEntity();
            visitorLimitEntity.a = token;
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            visitorLimitEntity.b = simpleDateFormat.format(date);
            String path = BnFileUtils.getSDCardPath("jaltano") + "/sdk/visitorlimit/v3";

            Gson gson = new GsonBuilder().serializeNulls().create();
            String jsonStr = gson.toJson(visitorLimitEntity);
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            BnFileUtils.saveJsonToFileAndSp("visitorlimit_v3", path, SdkManager.getInstance().getSdkInfo().appId, jsonStr);
            BnLog.d("LoginControlle", "saveVisitorToNative success");
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
    }

    /**
     * Returns the number of days left before another fast registration is allowed, or -1 when it
     * is allowed. It returns -1 when the limit is switched off, and in that case also deletes any
     * stored record. It also returns -1 when reg_limit is not "1", when there is no record, when
     * the record cannot be read and when the period has passed. Example: with reg_limit_day "7"
     * and a record from two days ago, betweenDays is 2 and the result is 5.
     */
    private static int getRemainingRegDays() {
        InitEntity initEntity = BnSdkData.getInstance().getInitData();
        if(initEntity == null || BnSdkData.getInstance().getInitData().is_verify_v3 == null ||
                !"1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.open)) {

            try {
                String path = BnFileUtils.getSDCardPath("jaltano") + "/sdk/visitorlimit/v3";
                BnFileUtils.deleteJsonToFileAndSp("visitorlimit_v3", path, SdkManager.getInstance().getSdkInfo().appId);
            } catch (Throwable t) {
                BnLog.catchLog(t);
            }

            return -1;

        } else {

            // The stored record is read only when reg_limit is "1".
            if("1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.reg_limit)) {

                String path = BnFileUtils.getSDCardPath("jaltano") + "/sdk/visitorlimit/v3";
                String content = BnFileUtils.getJsonFormFileOrSP("visitorlimit_v3", path, SdkManager.getInstance().getSdkInfo().appId);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        VisitorLimitEntity visitorLimitEntity = new Gson().fromJson(content, VisitorLimitEntity.class);
                        if (visitorLimitEntity == null) {
                            return -1;
                        }
                        if (TextUtils.isEmpty(visitorLimitEntity.b)) {
                            return -1;
                        }

                        Date date = new Date();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                        // Today is formatted and parsed again so that both dates fall at midnight,
                        // which makes the day difference a whole number of days.
                        Date now = simpleDateFormat.parse(simpleDateFormat.format(date));
                        Date record = simpleDateFormat.parse(visitorLimitEntity.b);

                        // 时间间隔天数
                        long betweenDays = (now.getTime() - record.getTime()) / (1000 * 3600 * 24);

                        try {
                            // A reg_limit_day that is not a number throws, and the catch below
                            // treats that as no limit.
                            if (betweenDays < Long.parseLong(BnSdkData.getInstance().getInitData().is_verify_v3.reg_limit_day)) {
                                return (int) (Long.parseLong(BnSdkData.getInstance().getInitData().is_verify_v3.reg_limit_day) - betweenDays);
                            }
                        } catch (Throwable t) {
                            BnLog.catchLog(t);
                            return -1;
                        }

                        // When the limit period has passed, the file named by the app id under the
                        // visitor-limit path is deleted, and the method falls through to return
                        // -1.
                        try {
                            File file = new File(path + "/" + SdkManager.getInstance().getSdkInfo().appId);
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Throwable t) {
                            BnLog.catchLog(t);
                        }

                    } catch (Throwable t) {
                        BnLog.catchLog(t);
                        return -1;
                    }

                }
            }

        }
        return -1;
    }

    /**
     * Reports the stored fast-registration result to the view; the view receives fastSqlEntity,
     * lazyFastCode and lazyFastMessage, not the arguments of this call.
     */
    public void fastEnterResult( final int code, final String message) {
        iView.fastEnterResult(fastSqlEntity, lazyFastCode, lazyFastMessage);
    }

    /**
     * Starts the phone-code login by creating phoneSqlEntity with type "1". The area code is kept
     * only for UI types "2" and "4". UI types "2", "4" and "5" stay on the current page; all other
     * types move from the phone login page to the code entry page.
     */
    public void enterSendMessage(String phone, String areaCode) {
        phoneSqlEntity = new SqlDataEntity();
        phoneSqlEntity.phone = phone;
        phoneSqlEntity.areaCode = "";
        if ("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())) {
            phoneSqlEntity.areaCode = areaCode;
        }
        phoneSqlEntity.type = "1";
        if ("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType()) ||
                "5".equals(UIManager.getSdkUiType())) {
            return;
        }
        showFragment("phone_login", "phone_verify", 0);
    }

    /**
     * Requests an SMS code for phoneSqlEntity's phone. For UI types "2" and "4" with an area code,
     * the number is sent as area code, "+" and phone, for example "86+5551234". The listener is
     * called with the type, code and message on both success and failure; a failure also shows a
     * toast.
     */
    public void sendMessage(final Activity activity, final String type, final ILoginView.StatusListener listener) {

        BnLog.d("LoginControlle", "sendMessage, the type of:" + type);

        String cellphone = phoneSqlEntity.phone;

        if (("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())) && !TextUtils.isEmpty(phoneSqlEntity.areaCode)) {
            cellphone = phoneSqlEntity.areaCode + "+" + cellphone;
        }

        model.sendMessage(cellphone, type, new LoginModel.SendMessageCallBack() {
            @Override
            public void finish(final int code, final String message) {

                BnLog.d("LoginControlle", "sendMessage request finish, the result of:" + code + "   " + message);

                if (code == 1) {
                    listener.onStatus(type, code, message);
                } else {
                    ToastUtils.showMix(activity, "获取验证码失败", message);
                    listener.onStatus(type, code, message);
                }
            }
        });
    }

    /**
     * Logs in with the phone number in phoneSqlEntity and the entered SMS code. On failure the
     * message also goes into the given TextView when one is passed. If an activation code is
     * required, the dialog's code triggers this same call again with the same arguments, which
     * shows the loading dialog again.
     */
    public void verifyFromPhone(final Activity activity, final String areaCode, final String type,
                                final String verifyCode, String activateCode, final TextView view) {

        BnLog.d("LoginControlle", "verifyFromPhone, the type of:" + type);

        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");

        // The activation code is stored on the shared phoneSqlEntity, so a retry replaces the code
        // from the previous attempt.
        phoneSqlEntity.activateCode = activateCode;

        model.loginFromPhone(phoneSqlEntity, areaCode, verifyCode, new LoginModel.LoginCallBack() {
            @Override
            public void finish(final SqlDataEntity sqlEntity, final int code, final String message) {

                BnLog.d("LoginControlle", "verifyFromPhone request finish, the result of:" + code + "   " + message);

                if (code == 1) {
                    BnLoadingDialog.getInstance().dismiss();

                    BnLog.d("Memory-LoginData", "phoneSqlEntity: " + phoneSqlEntity.getJson());

                    iView.LoginResult(sqlEntity, code, message);

                } else if (code == 2) {

                    BnLoadingDialog.getInstance().dismiss();

                    showErrorDialogFragment(message, null);

                } else {

                    BnLoadingDialog.getInstance().dismiss();

                    ToastUtils.showMix(activity, "登录失败", message);

                    if (view != null) {
                        view.setText(message);
                    }

                    if (sqlEntity != null && sqlEntity.needActivateCode == 1) {

                        showActivateCodeFragment(message, new ActivateCodeDismissListener() {
                            @Override
                            public void dismiss(String activateCode) {
                                verifyFromPhone(activity, areaCode, type, verifyCode, activateCode, view);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * One-key phone login with the given syToken. On success the callback gets 0 and then the view
     * gets the login result. On failure without an activation-code request the callback gets 1.
     * When a code is requested, the callback is not called until the retried login finishes. A
     * success with an empty syToken shows a failure toast and returns without calling the
     * callback.
     */
    public void syOneKeyLogin(final String syToken, String activateCode, final ICallback callback){
        BnLog.d("LoginControlle", "login form syOneKeyLogin");
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext,"正在登陆");

        oenKeySqlEntity = new SqlDataEntity();
        oenKeySqlEntity.syToken = syToken;
        oenKeySqlEntity.activateCode = activateCode;
        // Type "1" marks the account as phone-based.
        oenKeySqlEntity.type = "1";

        model.loginFromOneKeyPhone(oenKeySqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity sqlEntity, int code, String message) {
                BnLog.d("LoginControlle", "login form syOneKeyLogin request finish, the result code: " + code + ", msg: " + message);
                BnLoadingDialog.getInstance().dismiss();

                if (code == 1) {
                    BnLog.d("Memory-LoginData", "oenKeySqlEntity: " + oenKeySqlEntity.getJson());

                    if (StringUtils.isEmpty(syToken)) {
                        BnLog.d("LoginControlle", "two username is not equals from username login");
                        ToastUtils.showMix("登录失败", "帐号登录失败，请稍后重试");
                        return;
                    }

                    callback.onFinished(0, BN_SdkAdapter.jsonMsg("登录成功"));

                    iView.LoginResult(sqlEntity, code, message);
                } else {

                    ToastUtils.showMix("登录失败", message);

                    if (sqlEntity != null && sqlEntity.needActivateCode == 1) {

                        showActivateCodeFragment(message, new ActivateCodeDismissListener() {
                            @Override
                            public void dismiss(String activateCode) {
                                syOneKeyLogin(syToken, activateCode, callback);
                            }
                        });
                    } else {
                        callback.onFinished(1, BN_SdkAdapter.jsonMsg("登录失败"));
                    }
                }
            }
        });
    }

    /**
     * Username/password login. For UI type "5" the entered username is treated as a phone number
     * and the account type becomes "1". An empty username counts as a failure even when the server
     * returns code 1. An activation-code request repeats this method with the same page, username,
     * password and TextView.
     */
    public void loginFromUsername(final String page, final String username, String password,
                                  String activateCode, final TextView view) {

        BnLog.d("LoginControlle", "login form username,the username:" + username);

        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");

        usernameSqlEntity = new SqlDataEntity();
        usernameSqlEntity.username = username;
        usernameSqlEntity.password = password;
        usernameSqlEntity.md5password = HashUtils.md5(password + HashUtils.md5(password));
        usernameSqlEntity.activateCode = activateCode;
        usernameSqlEntity.type = "0";

        if ("5".equals(UIManager.getSdkUiType())) {
            usernameSqlEntity.type = "1";
            usernameSqlEntity.phone = username;
        }

        LoginModel.LoginCallBack callBack = new LoginModel.LoginCallBack() {
            @Override
            public void finish(final SqlDataEntity sqlEntity, final int code, final String message) {

                BnLog.d("LoginControlle", "login form username request finish,the result is:" +  code + "      " + message);

                BnLoadingDialog.getInstance().dismiss();

                if (code == 1) {

                    BnLog.d("Memory-LoginData", "usernameSqlEntity: " + usernameSqlEntity.getJson());

                    if (StringUtils.isEmpty(username)) {
                        BnLog.d("LoginControlle", "two username is not equals from username login");
                        ToastUtils.showMix("登录失败", "帐号登录失败，请稍后重试");
                        if (view != null) {
                            view.setText("帐号登录失败，请稍后重试。");
                        }
                        return;
                    }

                    iView.LoginResult(sqlEntity, code, message);

                } else if (code == 2) {

                    showErrorDialogFragment(message, null);

                } else {

                    ToastUtils.showMix("登录失败", message);

                    if (view != null) {
                        view.setText(message);
                    }

                    if (sqlEntity != null && sqlEntity.needActivateCode == 1) {

                        showActivateCodeFragment(message, new ActivateCodeDismissListener() {
                            @Override
                            public void dismiss(String activateCode) {
                                loginFromUsername(page, username, password, activateCode, view);
                            }
                        });
                    }
                }
            }
        };

        model.loginFromUser(usernameSqlEntity, callBack);
    }

    /**
     * Registers an account and logs it in. The page "phone_reg" uses the phone-and-password
     * request with verifyCode; any other page uses plain username registration. The area code is
     * kept only for UI type "2", and UI type "5" registers the username as a phone account. An
     * activation-code request repeats the whole registration with the entered code.
     */
    public void registerFromUsername(final String page, final String username, String password,
                                     String activateCode, String areaCode, final String verifyCode, final TextView view) {

        BnLog.d("LoginControlle", "request form username,the username:" + username);

        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在注册");

        usernameSqlEntity = new SqlDataEntity();
        usernameSqlEntity.username = username;
        usernameSqlEntity.areaCode = "";
        if ("2".equals(UIManager.getSdkUiType()) && !TextUtils.isEmpty(areaCode)) {
            usernameSqlEntity.areaCode = areaCode;
        }
        usernameSqlEntity.password = password;
        usernameSqlEntity.md5password = HashUtils.md5(password + HashUtils.md5(password));
        usernameSqlEntity.activateCode = activateCode;
        usernameSqlEntity.type = "0";

        if("5".equals(UIManager.getSdkUiType())) {
            usernameSqlEntity.type = "1";
            usernameSqlEntity.phone = username;
        }

        LoginModel.LoginCallBack loginCallBack = new LoginModel.LoginCallBack() {
            @Override
            public void finish(final SqlDataEntity sqlEntity, final int code, final String message) {

                BnLog.d("LoginControlle", "request form username request finish,the result is:" + code + "      " + message);

                BnLoadingDialog.getInstance().dismiss();

                if (code == 1) {

                    BnLog.d("Memory-LoginData", "usernameSqlEntity: " + usernameSqlEntity.getJson());

                    // Outside UI type "5", the username returned by the server must match the one
                    // entered; a mismatch is treated as a failure and nothing is stored.
                    if(!"5".equals(UIManager.getSdkUiType())) {

                        if (StringUtils.isEmpty(username) || !username.equals(sqlEntity.username)) {
                            BnLog.d("LoginControlle", "two username is not equals from username registlogin");

                            ToastUtils.showMix("登录失败", "帐号登录失败，请稍后重试");

                            if (view != null) {
                                view.setText("帐号注册失败，请稍后重试。");
                            }
                            return;
                        }
                    }

                    // Saves the account with isNewUser false, so a row that matches only by phone
                    // gets a new insert instead of an update, unless the account type is "1".
                    saveLoginDataToNative(sqlEntity, false);

                    // Registration results reach the view through fastEnterResult, not
                    // LoginResult.
                    iView.fastEnterResult(sqlEntity, code, message);

                    try {
                        if(SdkManager.getInstance().isChannelBn() &&
                                ChannelManager.getInstance().isGdtSdk(BnSdkStateManager.getInstance().initContext) &&
                                ChannelManager.getInstance().getOldChannelID().equals("17")){

                            //广点通注册统计（手机号注册，正常注册）
                            AdvertEntity advertEntity = new AdvertEntity();
                            advertEntity.register.isRepeat = true;
                            advertEntity.register.isSuccess = true;
                            advertEntity.register.type = "normal"; //注册方式
                            AdvertSDK.getInstance().signUp(advertEntity);

                            BnLog.d("AdvertEntity", "GdtLogSDK Bn SignUp Start , Type : Normal");
                        }
                    } catch (Throwable ignored) { }

                } else if (code == 2) {

                    showErrorDialogFragment(message, null);

                } else {

                    ToastUtils.showMix("注册失败", message);

                    if (view != null) {
                        view.setText(message);
                    }

                    if (sqlEntity != null && sqlEntity.needActivateCode == 1) {

                        showActivateCodeFragment(message, new ActivateCodeDismissListener() {
                            @Override
                            public void dismiss(String activateCode) {
                                registerFromUsername(page, username, password, activateCode, areaCode, verifyCode, view);
                            }
                        });
                    }
                }
            }
        };

        if ("phone_reg".equals(page)) {

            model.registerLoginFromPhonePass(usernameSqlEntity, verifyCode, loginCallBack);

        } else {

            model.registerLoginFromUser(usernameSqlEntity, loginCallBack);
        }
    }

    /**
     * Requests a password-reset SMS code. The area code is prefixed with "+" only for UI type "2".
     * On failure the toast adds the server message, or a retry hint when the message is empty. The
     * listener is always called with the raw code and message.
     */
    public void getVerifyFromForgot(final String phone, String areaCode, final ILoginView.ResultListener listener) {

        BnLog.d("LoginControlle", "get verify from forgotpassword, the phone is" + phone);

        String cellPhone = phone;
        if("2".equals(UIManager.getSdkUiType()) && !TextUtils.isEmpty(areaCode)) {
            cellPhone = areaCode + "+" + cellPhone;
        }

        model.sendMessage(cellPhone, "reset", new LoginModel.SendMessageCallBack() {
            @Override
            public void finish(final int code, final String message) {

                BnLog.d("LoginControlle", "get verify from forgotpassword request finish,the result is:" + code + "      " + message);

                if (code == 1) {
                    ToastUtils.show(message);
                } else {
                    String showMessage = "获取验证码失败";
                    if (StringUtils.isEmpty(message)) {
                        showMessage += "，请稍后重试";
                    } else {
                        showMessage += "，" + message + "。";
                    }
                    ToastUtils.show(showMessage);
                }

                listener.onResult(code, message);
            }
        });

    }

    /**
     * Resets the password with the SMS code, hashing the new password like the login flows. Type
     * "1" is used for UI type "5". Success requires the returned entity to have a username. The
     * account is then saved locally as a new user and a fresh login runs with that entity.
     * Failures are shown in a toast and, when given, in the TextView.
     */
    public void replacePassword(String phone, String verify, String areaCode, String password, final TextView textView) {
        BnLog.d("LoginControlle", "replace password, the phone is" + phone);
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在设置新密码");

        SqlDataEntity sqlEntity = new SqlDataEntity();
        sqlEntity.phone = phone;
        sqlEntity.areaCode = "";
        if("2".equals(UIManager.getSdkUiType()) && !TextUtils.isEmpty(areaCode)) {
            sqlEntity.areaCode = areaCode;
        }
        sqlEntity.password = password;
        sqlEntity.md5password = HashUtils.md5(password + HashUtils.md5(password));
        sqlEntity.type = "0";

        if("5".equals(UIManager.getSdkUiType())) {
            sqlEntity.type = "1";
        }

        model.replacePassword(sqlEntity, verify, new LoginModel.ReplacePwCallBack() {
            @Override
            public void finish(final SqlDataEntity sqlEntity, final int code, final String message) {
                BnLog.d("LoginControlle", "replace password request finish,the result is:" + code + "      " + message);
                BnLoadingDialog.getInstance().dismiss();
                if (code == 1) {
                    if (!StringUtils.isEmpty(sqlEntity.username)) {
                        // isNewUser true lets a row that matches only by phone be updated instead
                        // of duplicated.
                        saveLoginDataToNative(sqlEntity, true);
                        ToastUtils.show("修改密码成功");
                        forgotSqlEntity = sqlEntity;
                        loginAfterReplace(forgotSqlEntity);
                    } else {
                        ToastUtils.show("修改密码失败，服务器异常。");
                        if (textView != null) {
                            textView.setText("修改密码失败，服务器异常。");
                        }
                    }
                } else {
                    ToastUtils.showMix("修改密码失败", message);
                    if (textView != null) {
                        textView.setText(message);
                    }
                }
            }
        });
    }

    /**
     * Logs in right after a password reset with the entity the reset returned. On success
     * forgotSqlEntity is replaced by the login result and reported to the view. Failure only shows
     * a toast asking the user to log in again.
     */
    private void loginAfterReplace(SqlDataEntity sqlEntity) {
        BnLog.d("LoginControlle", "login form replace password");
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        model.loginFromUser(sqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(final SqlDataEntity sqlEntity, final int code, final String message) {

                BnLog.d("LoginControlle", "login form replace password request finish,the result is:" + code + "      " + message);

                BnLoadingDialog.getInstance().dismiss();

                if (code == 1) {

                    forgotSqlEntity = sqlEntity;

                    BnLog.d("Memory-LoginData", "forgotSqlEntity: " + forgotSqlEntity.getJson());

                    iView.LoginResult(sqlEntity, code, message);

                } else {

                    ToastUtils.show("修改密码后，登录失败，请尝试重新登录。");
                }
            }
        });
    }

    /**
     * Writes an account to the local database. A row with the same username is updated. Otherwise,
     * a row with the same phone is updated when the type is "1" or isNewUser is true, and in every
     * other case a new row is inserted. Phone accounts then have the extra rows for their phone
     * removed through filterDataFromPhone. Any Throwable is logged, so a database failure does not
     * interrupt the login.
     */
    public void saveLoginDataToNative(SqlDataEntity sqlEntity, boolean isNewUser) {

        try {
            boolean updateWithPhone = "1".equals(sqlEntity.type) || isNewUser;
            final boolean isUserHave = UserInfoService.isHaveUser(sqlEntity.username);

            if (isUserHave) {

                BnLog.d("SaveLogin", "will update from username");

                UserInfoService.updateFromUsername(sqlEntity);

            } else if (UserInfoService.isHavePhone(sqlEntity.phone)) {

                if (updateWithPhone) {

                    BnLog.d("SaveLogin", "will update from phone");

                    UserInfoService.updateFromPhone(sqlEntity);

                } else {

                    BnLog.d("SaveLogin", "will insert all data");

                    UserInfoService.insertAll(sqlEntity);
                }

            } else {

                BnLog.d("SaveLogin", "will insert all data");

                UserInfoService.insertAll(sqlEntity);
            }

            // Runs after the update or insert, so the row just written exists when the extra rows
            // for that phone are removed.
            if ("1".equals(sqlEntity.type) && !StringUtils.isEmpty(sqlEntity.phone)) {

                BnLog.d("SaveLogin", "will delete surplus phone " + sqlEntity.phone);

                UserInfoService.filterDataFromPhone(sqlEntity.phone);
            }
        } catch (Throwable t) {

            BnLog.catchLog("SaveLogin", "save new login info to database error", t);
        }
    }

    public SqlDataEntity getFastSqlEntity() {
        return fastSqlEntity;
    }

    public SqlDataEntity getPhoneSqlEntity() {
        return phoneSqlEntity;
    }

    public SqlDataEntity getUserSqlEntity() {
        return userSqlEntity;
    }

    public SqlDataEntity getForgotSqlEntity() {
        return forgotSqlEntity;
    }

    /**
     * Clears the saved account, so getUserSqlEntity returns null until a saved login sets it
     * again.
     */
    public void initUserSqlEntity() {
        userSqlEntity = null;
    }

    /**
     * Clears the password-reset account, so getForgotSqlEntity returns null until another reset
     * succeeds.
     */
    public void initForgotSqlEntity() {
        forgotSqlEntity = null;
    }

    /**
     * Clears the phone-code entity; enterSendMessage must run again before sendMessage or
     * verifyFromPhone is used.
     */
    public void initPhoneSqlEntity() {
        phoneSqlEntity = null;
    }

    public String getOldTag() {
        return oldTag;
    }
}
