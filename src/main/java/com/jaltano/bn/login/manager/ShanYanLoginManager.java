/*
 * Wraps the one-key phone login SDK in a shared singleton that initializes the SDK, pre-fetches
 * the number, shows a styled authorization page and turns SDK statuses into ICallback codes. init2
 * must first get init status 1022, which sets initialized; until then requestPhoneInfo,
 * closeLoginView and hideLoading return at once and showLoginView reports 1001. showLoginView
 * stores its callback in a shared field, picks one of two page layouts by UI type, arms a
 * 10-second main-thread timeout and opens the page. The open listener cancels that timeout; the
 * login listener reports 0 with a token, 1 on failure or 2 on back. The click listeners read
 * callback and loginViewShowing directly and reach failCount through hideLoading.
 */
package com.jaltano.bn.login.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIManager;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 闪验登录管理类
 */
public final class ShanYanLoginManager {
    /**
     * Log tag; the click listeners pass the same literal, so all login logs share one tag.
     */
    private final String TAG = "SyPhoneLoginManager";

    /**
     * Created eagerly when the class loads. The constructor is public, and any instance made with
     * it has its own initialized flag and callback.
     */
    private static ShanYanLoginManager instance = new ShanYanLoginManager();

    /**
     * Key passed to the SDK init. init2 overwrites it for UI type "5" before calling init, so that
     * override has to stay ahead of the init call.
     */
    private String appKey = "YOUR_SHANYAN_APP_ID";
    /**
     * Set only when the init listener reports 1022. It gates every SDK-calling method:
     * requestPhoneInfo, closeLoginView and hideLoading return early, and showLoginView reports
     * 1001.
     */
    private boolean initialized = false;
    /**
     * Callback of the latest showLoginView call. hideLoading and the two other-login listeners
     * report through this field, so a later showLoginView redirects their reports.
     */
    ICallback callback;
    /**
     * Becomes true only on a 1000 open status. It is cleared on each showLoginView, open failure,
     * timeout, close, permitted back action and the fourth hideLoading call.
     */
    boolean loginViewShowing = false;
    /**
     * Counts hideLoading calls since the last showLoginView; reaching 4 closes the page and
     * reports 1000.
     */
    private int failCount = 0;
    /**
     * Main-looper handler of the latest showLoginView timeout, kept in a field so the open-status
     * listener can cancel it.
     */
    private Handler timeoutHandler;
    /**
     * Timeout task of the latest showLoginView; the open-status listener removes it from
     * timeoutHandler.
     */
    private Runnable timeoutRunnable;

    public ShanYanLoginManager() {
    }

    /**
     * 获取实例
     *
     * @return instance
     */
    public static ShanYanLoginManager getInstance() {
        return instance;
    }

    public boolean isLoginViewShowing() {
        return loginViewShowing;
    }

    /**
     * The argument is ignored; the flag is always set to false.
     */
    public void resetLoginViewShowing(boolean isShowing) {
        loginViewShowing = false;
    }

    /**
     * Starts the SDK with appKey and always reports code 0 with a null message, both on success
     * and failure, or after 5 seconds if the SDK has not answered by then. Only a 1022 init status
     * sets initialized and so enables the other methods; the caller must check isLoginViewShowing
     * or rely on later 1001 reports to see a failure.
     */
    public void init2(Context context, ICallback callback) {
        try {
            // UI type "5" gets its own key; this must run before init reads appKey below.
            if ("5".equals(UIManager.getSdkUiType())) {
                appKey = "YOUR_SHANYAN_APP_ID_UI5";
            }

            BnLog.d(TAG, "start init, a: " + appKey);

            //初始化超时保护，5秒后仍未回调则直接回调结束
            Handler handler = new Handler();
            // Sends the same code 0 as a finished init, so the caller cannot tell a timeout from
            // an answer by code; initialized stays false unless a 1022 status arrives later.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    callback.onFinished(0, null);
                }
            };
            // The handler above uses the calling thread's Looper, so init2 must run on a thread
            // that has one, such as the main thread. Without a Looper the constructor throws, the
            // catch below logs it, and neither init nor the callback runs.
            handler.postDelayed(runnable, 5000);

            OneKeyLoginManager.getInstance().init(context, appKey, new InitListener() {
                @Override
                public void getInitStatus(int code, String result) {
                    // 1022 is the only init status treated as success; any other code leaves
                    // initialized false, and later calls are rejected.
                    if (code == 1022) {
                        BnLog.d(TAG, "init success, code: " + code + ", msg: " + result);
                        ShanYanLoginManager.this.initialized = true;
                    } else {
                        BnLog.d(TAG, "init fail, code: " + code + ", msg: " + result);
                    }

                    // Cancels the 5-second fallback before reporting, so an answer that arrives in
                    // time produces a single report.
                    handler.removeCallbacks(runnable);

                    callback.onFinished(0, null);
                }
            });

            // Action events from the SDK are only logged; this listener changes no state.
            OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
                @Override
                public void ActionListner(int type, int code, String msg) {
                    BnLog.d(TAG, "setActionListener type: " + type + ", code: " + code + ", msg: " + msg);
                }
            });
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 是否开启一键登录
     */
    public static boolean isOneClickLoginEnabled() {
        // Reads the server's init data: disabled when that data is null, enabled only when
        // use_one_click_login is exactly "1".
        return BnSdkData.getInstance().getInitData() != null
                && "1".equals(BnSdkData.getInstance().getInitData().use_one_click_login);
    }

    //预取号
    public void requestPhoneInfo() {
        // Before a successful init nothing is fetched, and the caller is not told, since this
        // method has no callback.
        if (!initialized) {
            return;
        }

        try {
            BnLog.d(TAG, "start getPhoneInfo");
            // The pre-fetch result is only logged; showLoginView does not look at it and opens the
            // page either way.
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    if (code == 1022) {
                        BnLog.d(TAG, "getPhoneInfo success, code: " + code + ", msg: " + result);
                    } else {
                        BnLog.d(TAG, "getPhoneInfo fail, code: " + code + ", msg: " + result);
                    }
                }
            });
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * @param context 上下文
     * @param isBack  是否允许返回
     * @param finish  结果回调
     */
    public void showLoginView(final Context context, final boolean isBack, final ICallback finish) {
        try {
            // An uninitialized SDK is reported as 1001 before any state below is touched, so
            // callback, failCount and the showing flag keep their previous values.
            if (!initialized) {
                finish.onFinished(1001, BN_SdkAdapter.jsonMsg("未初始化"));
                return;
            }

            // Armed before openLoginAuth, so if the SDK never reports an open status the caller
            // still gets 1001 after 10 seconds. The same path also clears the showing flag and
            // uploads an event.
            this.timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    BnLog.d(TAG, "showLoginView fail, time out");
                    ShanYanLoginManager.this.loginViewShowing = false;
                    BnBugCrashUtils.uploadEvent("闪验-登录页面拉起失败", "拉起页面超时");
                    if (finish != null) {
                        finish.onFinished(1001, BN_SdkAdapter.jsonMsg("拉起超时"));
                    }
                }
            };
            // Posted on the main looper, so the timeout fires whatever thread called this method.
            this.timeoutHandler = new Handler(Looper.getMainLooper());
            this.timeoutHandler.postDelayed(this.timeoutRunnable, 10 * 1000);//设置10s超时时间

            BnLog.d(TAG, "start showLoginView");
            // Per-call reset: failCount restarts the four-call count, callback becomes the target
            // for hideLoading and the other-login listeners, and the showing flag waits for a 1000
            // open status.
            this.failCount = 0;
            this.callback = finish;
            this.loginViewShowing = false;
            // UI type "4" gets the dialog layout with a logo, a hidden navigation bar and a custom
            // back image. Every other type gets the logo-less layout, in which type "5" only swaps
            // drawables, colors and sizes.
            if ("4".equals(UIManager.getSdkUiType())) {//v4 样式
                if (initialized) {
                    String SH_AGREE_URL = BnConstant.USER_PROTOCOL_URL + "?game_id=" + SdkManager.getInstance().getSdkInfo().gameId
                            + "&app_id=" + SdkManager.getInstance().getSdkInfo().appId + "&game_version=" + SdkManager.getInstance().getGameVersion()
                            + "&os=" + DeviceInfoManager.getInstance().getOS() + "&sdk_version=3.5.4.2";

                    // Drawables are looked up by resource name. If a lookup makes getDrawable
                    // throw, the outer catch logs it and openLoginAuth is never called, but the
                    // timeout is already posted and still reports 1001 after 10 seconds.
                    Drawable dlBack = context.getResources().getDrawable(UIManager.getDrawable(context, BnR.DrawableNames.back));
                    Drawable logo = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_logo_4"));
                    Drawable loginBg = context.getResources().getDrawable(UIManager.getDrawable(context, "yh_black_selete_4"));
                    Drawable bgImg = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_dialog_bg_one"));

                    Drawable checkBoxSelected = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_check_4"));
                    Drawable checkBoxUnSelect = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_check_un_4"));


                    // Other-login text, 11 sp, centered with a 200 dp top margin; a tap reports
                    // 1000 through OtherLoginClickListener.
                    TextView tv1 = new TextView(context);
                    tv1.setText("其他方式登录");
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tv1.setTextColor(Color.parseColor("#595959"));
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams1.setMargins(0, DisplayUtils.dp2px(context, 200), 0, 0);
                    layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    tv1.setLayoutParams(layoutParams1);


                    // Custom back control: 30 x 30 dp with 5 dp padding and a 5 dp left / 15 dp
                    // top margin.
                    ImageView back = new ImageView(context);
                    int p5 = DisplayUtils.dp2px(context, 5);
                    RelativeLayout.LayoutParams orgLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dp2px(context, 30), DisplayUtils.dp2px(context, 30));
                    orgLayoutParams.setMargins(p5, DisplayUtils.dp2px(context, 15), 0, 0);
                    back.setLayoutParams(orgLayoutParams);
                    back.setPadding(p5, p5, p5, p5);
                    back.setImageDrawable(dlBack);

                    // Hidden when going back is disallowed, matching setBackPressedAvailable and
                    // the hidden return image in the builder.
                    if (!isBack) {
                        back.setVisibility(View.GONE);
                    }


                    // The SDK navigation bar is hidden in this layout, so the custom image wired
                    // to BackClickListener serves as the visible back control. BackClickListener
                    // receives isBack and reports 2 only when going back is allowed.
                    ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                            .setDialogTheme(true, 350, 275, 0, 0, false)//设置授权页面弹窗的宽高
                            .setAuthBGImgPath(bgImg)//设置授权页面弹窗的背景图
                            .setNavText("")//设置标题
                            .setLogoHidden(false)//设置logo显示
                            .setLogoImgPath(logo)//设置logo图片
                            .setLogoWidth(120)//设置logo宽度
                            .setLogoHeight(32)//设置logo高度
                            .setLogoOffsetY(20)//设置logo相对弹窗上边缘偏移量
                            .addCustomView(back, true, false, new BackClickListener(this, isBack))
                            .setBackPressedAvailable(isBack)
                            .setNavReturnImgHidden(!isBack)
                            .setNavReturnImgPath(dlBack)//设置导航返回图标
                            .setNavReturnBtnOffsetX(5)//设置导航返回图标相对于弹出窗口左边缘的偏移
                            .setNavReturnBtnWidth(25)//设置导航返回图标宽度
                            .setNavReturnBtnHeight(25)//设置导航返回图标高度
                            .setAuthNavHidden(true)//设置导航栏隐藏（默认显示）
                            .setNumFieldOffsetY(70)//设置手机号码相对于弹出窗口上边缘的偏移
                            .setNumberBold(true)//设置手机号码字体带粗体
                            .setNumberSize(23)//设置号码字体大小
                            .setNumberColor(Color.parseColor("#595959"))//设置手机号码字体颜色
                            .setSloganOffsetY(100)//设置标语相对于弹出窗口下边缘的偏移量
                            .setSloganTextColor(Color.parseColor("#B2B2B2"))//设置标语字体颜色
                            .setSloganTextSize(10)//设置标语字体大小
                            .setLogBtnOffsetY(135)//一键登录按钮y轴上的偏移
                            .setLogBtnWidth(300)//设置登录按钮宽度
                            .setLogBtnHeight(48)//设置登录按钮高度
                            .setLogBtnText("一键登录")//设置登陆按钮文字
                            .setLogBtnTextSize(16)//设置登陆按钮的字体大小
                            .setLogBtnTextColor(Color.parseColor("#E6B877"))//设置登录按钮文字颜色
                            .setLogBtnImgPath(loginBg)//设置登录按钮背景,需要提供三种状态
                            .addCustomView(tv1, true, false, new OtherLoginClickListener(this))
                            .setCheckedImgPath(checkBoxSelected)//设置勾选框选中的图片
                            .setUncheckedImgPath(checkBoxUnSelect)//设置勾选框未选中的图片
                            .setCheckBoxWH(20, 20) //设置复选框宽高
                            .setCheckBoxMargin(0, 0, 0, 0)  //设置checkBox 上下左右的间距
                            .setPrivacyOffsetX(20)//设置协议选择框的偏移量
                            .setcheckBoxOffsetXY(0, 3)//设置闪验协议前面的checkBox在x、y两个方向的偏移量
                            .setPrivacyOffsetBottomY(10)//设置协议相对于底部的偏移量
                            .setPrivacyOffsetGravityLeft(true)//设置协议文字与协议选择框对齐
                            .setPrivacyTextSize(11)//设置隐私政策文字大小，三个协议文字大小相同
                            .setOperatorPrivacyAtLast(false)//设置在协议中，运营商协议是否放在应用自定义协议的后面
                            .setPrivacySmhHidden(false)//设置协议内容中间省略号是否隐藏
                            .setPrivacyState(false)//设置协议是否默认勾选
                            .setAppPrivacyColor(Color.parseColor("#595959"), Color.parseColor("#E6B877"))//设置授权协议名称颜色、协议文字颜色
                            .setAppPrivacyOne("用户协议", SH_AGREE_URL + "&type=agreement")//设置应用显示协议的名称及协议链接
                            .setAppPrivacyTwo("隐私政策", SH_AGREE_URL + "&type=privacy")//设置应用显示协议的名称及协议链接
                            .setAppPrivacyThree("儿童协议", SH_AGREE_URL + "&type=child")//设置应用显示协议的名称及协议链接
                            .setPrivacyText("同意", "、", "、", "和", "并授权闪验获取本机号码")//设置隐私政策协议文字
                            .setPrivacyCustomToastText("请先勾选并同意协议后再进行登录操作")//没有勾选协议框，点击一键登录的时候提示文字
                            .setDialogDimAmount(0f)//设置授权页面弹窗的背景的透明度
                            .setTextSizeIsdp(true)
                            .build();
                    // The theme has to be set before openLoginAuth below, which opens the page.
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig);
                }
            } else {
                // Layout for every UI type other than "4": a 320-high dialog, no logo and no
                // custom back image. Back is left to the SDK return button and the 1011 login
                // status handled below.
                if (initialized) {
                    String SH_AGREE_URL = BnConstant.USER_PROTOCOL_URL + "?game_id=" + SdkManager.getInstance().getSdkInfo().gameId
                            + "&app_id=" + SdkManager.getInstance().getSdkInfo().appId + "&game_version=" + SdkManager.getInstance().getGameVersion()
                            + "&os=" + DeviceInfoManager.getInstance().getOS() + "&sdk_version=3.5.4.2";
                    Drawable dlBack = context.getResources().getDrawable(UIManager.getDrawable(context, BnR.DrawableNames.back));
                    Drawable loginBg = context.getResources().getDrawable(UIManager.getDrawable(context, BnR.DrawableNames.buttonBlue));
                    Drawable bgImg = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_dialog_bg_one"));

                    Drawable checkBoxSelected = context.getResources().getDrawable(UIManager.getDrawable(context, BnR.DrawableNames.buySelect));
                    Drawable checkBoxUnSelect = context.getResources().getDrawable(UIManager.getDrawable(context, BnR.DrawableNames.buyUnselect));

                    // Type "5" overrides the back, button and check box drawables. The dialog
                    // width, check box size and link color test the same UI type inline in the
                    // builder.
                    if ("5".equals(UIManager.getSdkUiType())) {
                        dlBack = context.getResources().getDrawable(UIManager.getDrawable(context, "yh_ui5_back"));
                        loginBg = context.getResources().getDrawable(UIManager.getDrawable(context, "yh_orange_selete_5"));

                        checkBoxSelected = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_ui5_check"));
                        checkBoxUnSelect = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_ui2_check_un"));
                    }

                    // Other-login text, 13 sp, centered with a 175 dp top margin; a tap reports
                    // 1000 through OtherLoginTapListener. The text color switches to #EF771E for
                    // type "5".
                    TextView tv1 = new TextView(context);
                    tv1.setText("其他方式登录");
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    tv1.setTextColor(Color.parseColor("#9A9A9A"));
                    if ("5".equals(UIManager.getSdkUiType())) {
                        tv1.setTextColor(Color.parseColor("#EF771E"));
                    }

                    LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    layoutParams1.setMargins(0, DisplayUtils.dp2px(context, 175), 0, 0);
                    layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    tv1.setLayoutParams(layoutParams1);

                    // For type "5" the dialog is 355 wide, the check box is 20 x 20 and links use
                    // #EF771E; for other types the dialog is 350 wide, the check box is 15 x 15
                    // and links use #628ECD.
                    ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                            .setDialogTheme(true, "5".equals(UIManager.getSdkUiType()) ? 355 : 350, 320, 0, 0, false)//设置授权页面弹窗的宽高
                            .setAuthBGImgPath(bgImg)//设置授权页面弹窗的背景图
                            .setNavText("")//设置标题
                            .setLogoHidden(true)//设置logo隐藏
                            .setBackPressedAvailable(isBack)//设置返回键是否可用
                            .setNavReturnImgHidden(!isBack)//设置导航返回图标是否隐藏
                            .setNavReturnImgPath(dlBack)//设置导航返回图标
                            .setNavReturnBtnOffsetX(5)//设置导航返回图标相对于弹出窗口左边缘的偏移
                            .setNavReturnBtnWidth(25)//设置导航返回图标宽度
                            .setNavReturnBtnHeight(25)//设置导航返回图标高度
                            .setNumFieldOffsetY(15)//设置手机号码相对于弹出窗口上边缘的偏移
                            .setNumberBold(true)//设置手机号码字体带粗体
                            .setNumberSize(25)//设置号码字体大小
                            .setNumberColor(Color.parseColor("#4A4A4A"))//设置手机号码字体颜色
                            .setSloganOffsetY(53)//设置标语相对于弹出窗口下边缘的偏移量
                            .setSloganTextColor(Color.parseColor("#8E8E8E"))//设置标语字体颜色
                            .setSloganTextSize(13)//设置标语字体大小
                            .setLogBtnOffsetY(105)//一键登录按钮y轴上的偏移
                            .setLogBtnWidth(300)//设置登录按钮宽度
                            .setLogBtnText("一键登录")//设置登陆按钮文字
                            .setLogBtnTextSize(18)//设置登陆按钮的字体大小
                            .setLogBtnTextColor(Color.WHITE)//设置登录按钮文字颜色
                            .setLogBtnImgPath(loginBg)//设置登录按钮背景,需要提供三种状态
                            .addCustomView(tv1, true, false, new OtherLoginTapListener(this))
                            .setCheckedImgPath(checkBoxSelected)//设置勾选框选中的图片
                            .setUncheckedImgPath(checkBoxUnSelect)//设置勾选框未选中的图片
                            .setCheckBoxWH("5".equals(UIManager.getSdkUiType()) ? 20 : 15, "5".equals(UIManager.getSdkUiType()) ? 20 : 15) //设置复选框宽高
                            .setPrivacyOffsetX(20)//设置协议选择框的偏移量
                            .setcheckBoxOffsetXY(0, 2)//设置闪验协议前面的checkBox在x、y两个方向的偏移量
                            .setPrivacyOffsetBottomY(20)//设置协议相对于底部的偏移量
                            .setPrivacyOffsetGravityLeft(true)//设置协议文字与协议选择框对齐
                            .setPrivacyTextSize(11)//设置隐私政策文字大小，三个协议文字大小相同
                            .setOperatorPrivacyAtLast(false)//设置在协议中，运营商协议是否放在应用自定义协议的后面
                            .setPrivacySmhHidden(false)//设置协议内容中间省略号是否隐藏
                            .setPrivacyState(false)//设置协议是否默认勾选
                            .setAppPrivacyColor(Color.parseColor("#9E9E9E"), "5".equals(UIManager.getSdkUiType()) ? Color.parseColor("#EF771E") : Color.parseColor("#628ECD"))//设置授权协议名称颜色、协议文字颜色
                            .setAppPrivacyOne("用户协议", SH_AGREE_URL + "&type=agreement")//设置应用显示协议的名称及协议链接
                            .setAppPrivacyTwo("隐私政策", SH_AGREE_URL + "&type=privacy")//设置应用显示协议的名称及协议链接
                            .setAppPrivacyThree("儿童协议", SH_AGREE_URL + "&type=child")//设置应用显示协议的名称及协议链接
                            .setPrivacyText("同意", "、", "、", "和", "并授权闪验获取本机号码")//设置隐私政策协议文字
                            .setPrivacyCustomToastText("请先勾选并同意协议后再进行登录操作")//没有勾选协议框，点击一键登录的时候提示文字
                            .setDialogDimAmount(0f)//设置授权页面弹窗的背景的透明度
                            .build();
                    // Must come before openLoginAuth so the page opens with this theme.
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig);
                }
            }

            //false 为授权页面弹出是使用关闭退出，true 为使用拉起效果退出
            OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int code, String result) {
                    // Every open status, success or failure, cancels the pending timeout. From
                    // then on only the login listener, the click listeners and hideLoading report.
                    if (ShanYanLoginManager.this.timeoutHandler != null && ShanYanLoginManager.this.timeoutRunnable != null) {
                        ShanYanLoginManager.this.timeoutHandler.removeCallbacks(ShanYanLoginManager.this.timeoutRunnable);
                    }

                    // 1000 is the only open status counted as shown; any other code is reported to
                    // the caller as 1001.
                    if (code == 1000) {
                        BnLog.d(TAG, "showLoginView success, code: " + code + ", msg: " + result);
                        ShanYanLoginManager.this.loginViewShowing = true;
                    } else {
                        BnLog.d(TAG, "showLoginView fail, code: " + code + ", msg: " + result);
                        ShanYanLoginManager.this.loginViewShowing = false;
                        // The message comes from result's "message" (with 拉起失败 as the fallback),
                        // then from a "resultMsg" inside that text if it holds one. For example, a
                        // message of {"resultMsg":"X"} yields X, while a plain message is kept as
                        // it is.
                        String msg = BN_SdkAdapter.getJsonValue(result, "message", "拉起失败");
                        msg = BN_SdkAdapter.getJsonValue(msg, "resultMsg", msg);
                        // The uploaded event carries the raw code and result; the callback gets
                        // only the extracted message.
                        BnBugCrashUtils.uploadEvent("闪验-登录页面拉起失败", "code: " + code + ", msg: " + result);
                        if (finish != null) {
                            finish.onFinished(1001, BN_SdkAdapter.jsonMsg(msg));
                        }
                    }
                }
            }, new OneKeyLoginListener() {
                @Override
                public void getOneKeyLoginStatus(int code, String result) {
                    // Login success reports code 0 with JSON holding the token read from result
                    // and a fixed msg. The showing flag and failCount are left as they are.
                    if (code == 1000) {
                        BnLog.d(TAG, "click login button success, code: " + code);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("token", BN_SdkAdapter.getJsonValue(result, "token"));
                        map.put("msg", "登录成功");
                        if (finish != null) {
                            finish.onFinished(0, BN_SdkAdapter.jsonMsg(map));
                        }
                    } else if (code == 1011) {
                        // 1011 is handled like BackClickListener: it hides loading, which counts
                        // toward the four-call limit. It reports 2 and clears the flag only when
                        // going back is allowed.
                        BnLog.d(TAG, "click back btn success, isBack: " + isBack);
                        ShanYanLoginManager.this.hideLoading();
                        if (finish != null && isBack) {
                            ShanYanLoginManager.this.loginViewShowing = false;
                            finish.onFinished(2, BN_SdkAdapter.jsonMsg("关闭登录页面"));
                        }
                    } else {
                        // Any other code is a failed attempt. The page stays up, loading is
                        // hidden, and the caller gets code 1 with the message extracted as above,
                        // or 登录失败 if none is found.
                        BnLog.d(TAG, "click login button fail, code: " + code + ", msg: " + result);

                        String msg = BN_SdkAdapter.getJsonValue(result, "message", "登录失败");
                        msg = BN_SdkAdapter.getJsonValue(msg, "resultMsg", msg);

                        // Increments failCount. On the fourth call hideLoading itself closes the
                        // page and reports 1000 to the stored callback, so that caller receives
                        // 1000 and then the code 1 below.
                        ShanYanLoginManager.this.hideLoading();

                        BnBugCrashUtils.uploadEvent("闪验-登录页面登录失败", "code: " + code + ", msg: " + result);
                        if (finish != null) {
                            finish.onFinished(1, BN_SdkAdapter.jsonMsg(msg));
                        }
                    }
                }
            });

            // Loading is switched on after the open call; hideLoading switches it off after each
            // back action or failed attempt.
            OneKeyLoginManager.getInstance().setLoadingVisibility(true);
            OneKeyLoginManager.getInstance().setCheckBoxValue(true);
        } catch (Throwable e) {
            // Any exception here is only logged. If the timeout was already posted, the caller
            // still gets 1001 after 10 seconds; otherwise no report is made.
            BnLog.catchLog(e);
        }
    }

    /**
     * 关闭登录页面
     */
    public void closeLoginView() {
        try {
            if (!initialized) {
                return;
            }

            // The flag is cleared before asking the SDK to finish its authorization activity. No
            // callback runs here, so callers that close the page must report on their own.
            BnLog.d(TAG, "start closeLoginView");
            this.loginViewShowing = false;
            OneKeyLoginManager.getInstance().finishAuthActivity();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    //隐藏加载框，连续失败4次后关闭登录页面并回调
    public void hideLoading() {
        try {
            if (!initialized) {
                return;
            }

            BnLog.d(TAG, "start hideLoading");
            // failCount is reset only by showLoginView. For example, three failed logins and then
            // one back tap also reach 4.
            this.failCount++;
            // With no callback set the count keeps growing, but the page is not closed here.
            if (this.failCount >= 4 && this.callback != null) {
                // Closes the page first, then reports 1000. That is the same code the other-login
                // taps send; only the message differs.
                closeLoginView();
                this.loginViewShowing = false;
                this.callback.onFinished(1000, BN_SdkAdapter.jsonMsg("连续登录失败4次"));
            }
            // Runs on every call that passes the init check, including the fourth, after the page
            // was asked to close.
            OneKeyLoginManager.getInstance().setLoadingVisibility(false);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Builds and applies the same theme as showLoginView's branch for UI types other than "4": no
     * logo, the SDK return button, and OtherLoginTapListener on the other-login text. It returns
     * without effect before init, and it does not open the page.
     */
    private void configureLoginTheme(final Context context, final boolean isBack) {
        if (!this.initialized) {
            return;
        }

        // Same query string as in showLoginView, so the agreement links match whichever builder
        // sets the theme.
        String SH_AGREE_URL = BnConstant.USER_PROTOCOL_URL +
                "?game_id=" + SdkManager.getInstance().getSdkInfo().gameId +
                "&app_id=" + SdkManager.getInstance().getSdkInfo().appId +
                "&game_version=" + SdkManager.getInstance().getGameVersion() +
                "&os=" + DeviceInfoManager.getInstance().getOS() +
                "&sdk_version=3.5.4.2";
        Drawable dlBack = context.getResources().getDrawable(UIManager.getDrawable(context, BnR.DrawableNames.back));
        Drawable loginBg = context.getResources().getDrawable(UIManager.getDrawable(context, BnR.DrawableNames.buttonBlue));
        Drawable bgImg = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_dialog_bg_one"));

        Drawable checkBoxSelected = context.getResources().getDrawable(UIManager.getDrawable(context, BnR.DrawableNames.buySelect));
        Drawable checkBoxUnSelect = context.getResources().getDrawable(UIManager.getDrawable(context, BnR.DrawableNames.buyUnselect));

        // Type "5" drawable overrides, identical to those in showLoginView.
        if ("5".equals(UIManager.getSdkUiType())) {
            dlBack = context.getResources().getDrawable(UIManager.getDrawable(context, "yh_ui5_back"));
            loginBg = context.getResources().getDrawable(UIManager.getDrawable(context, "yh_orange_selete_5"));

            checkBoxSelected = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_ui5_check"));
            checkBoxUnSelect = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_ui2_check_un"));
        }

        TextView tv1 = new TextView(context);
        tv1.setText("其他方式登录");
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv1.setTextColor(Color.parseColor("#9A9A9A"));
        if ("5".equals(UIManager.getSdkUiType())) {
            tv1.setTextColor(Color.parseColor("#EF771E"));
        }

        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, DisplayUtils.dp2px(context, 175), 0, 0);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv1.setLayoutParams(layoutParams1);

        // Holds the same values as the builder in showLoginView's non-"4" branch; changing one
        // without the other makes the two pages differ.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, "5".equals(UIManager.getSdkUiType()) ? 355 : 350, 320, 0, 0, false)//设置授权页面弹窗的宽高
                .setAuthBGImgPath(bgImg)//设置授权页面弹窗的背景图
                .setNavText("")//设置标题
                .setLogoHidden(true)//设置logo隐藏
                .setBackPressedAvailable(isBack)//设置返回键是否可用
                .setNavReturnImgHidden(!isBack)//设置导航返回图标是否隐藏
                .setNavReturnImgPath(dlBack)//设置导航返回图标
                .setNavReturnBtnOffsetX(5)//设置导航返回图标相对于弹出窗口左边缘的偏移
                .setNavReturnBtnWidth(25)//设置导航返回图标宽度
                .setNavReturnBtnHeight(25)//设置导航返回图标高度
                .setNumFieldOffsetY(15)//设置手机号码相对于弹出窗口上边缘的偏移
                .setNumberBold(true)//设置手机号码字体带粗体
                .setNumberSize(25)//设置号码字体大小
                .setNumberColor(Color.parseColor("#4A4A4A"))//设置手机号码字体颜色
                .setSloganOffsetY(53)//设置标语相对于弹出窗口下边缘的偏移量
                .setSloganTextColor(Color.parseColor("#8E8E8E"))//设置标语字体颜色
                .setSloganTextSize(13)//设置标语字体大小
                .setLogBtnOffsetY(105)//一键登录按钮y轴上的偏移
                .setLogBtnWidth(300)//设置登录按钮宽度
                .setLogBtnText("一键登录")//设置登陆按钮文字
                .setLogBtnTextSize(18)//设置登陆按钮的字体大小
                .setLogBtnTextColor(Color.WHITE)//设置登录按钮文字颜色
                .setLogBtnImgPath(loginBg)//设置登录按钮背景,需要提供三种状态
                .addCustomView(tv1, true, false, new OtherLoginTapListener(this))
                .setCheckedImgPath(checkBoxSelected)//设置勾选框选中的图片
                .setUncheckedImgPath(checkBoxUnSelect)//设置勾选框未选中的图片
                .setCheckBoxWH("5".equals(UIManager.getSdkUiType()) ? 20 : 15, "5".equals(UIManager.getSdkUiType()) ? 20 : 15) //设置复选框宽高
                .setPrivacyOffsetX(20)//设置协议选择框的偏移量
                .setcheckBoxOffsetXY(0, 2)//设置闪验协议前面的checkBox在x、y两个方向的偏移量
                .setPrivacyOffsetBottomY(20)//设置协议相对于底部的偏移量
                .setPrivacyOffsetGravityLeft(true)//设置协议文字与协议选择框对齐
                .setPrivacyTextSize(11)//设置隐私政策文字大小，三个协议文字大小相同
                .setOperatorPrivacyAtLast(false)//设置在协议中，运营商协议是否放在应用自定义协议的后面
                .setPrivacySmhHidden(false)//设置协议内容中间省略号是否隐藏
                .setPrivacyState(false)//设置协议是否默认勾选
                .setAppPrivacyColor(Color.parseColor("#9E9E9E"), "5".equals(UIManager.getSdkUiType()) ? Color.parseColor("#EF771E") : Color.parseColor("#628ECD"))//设置授权协议名称颜色、协议文字颜色
                .setAppPrivacyOne("用户协议", SH_AGREE_URL + "&type=agreement")//设置应用显示协议的名称及协议链接
                .setAppPrivacyTwo("隐私政策", SH_AGREE_URL + "&type=privacy")//设置应用显示协议的名称及协议链接
                .setAppPrivacyThree("儿童协议", SH_AGREE_URL + "&type=child")//设置应用显示协议的名称及协议链接
                .setPrivacyText("同意", "、", "、", "和", "并授权闪验获取本机号码")//设置隐私政策协议文字
                .setPrivacyCustomToastText("请先勾选并同意协议后再进行登录操作")//没有勾选协议框，点击一键登录的时候提示文字
                .setDialogDimAmount(0f)//设置授权页面弹窗的背景的透明度
                .build();
        // Hands the theme to the SDK; opening the page is left to openLoginAuth, which this method
        // does not call.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig);
    }

    /**
     * Builds and applies the type "4" dialog theme with the same values as that branch in
     * showLoginView: a logo, a hidden navigation bar, a custom back image and
     * OtherLoginClickListener. It does nothing before init.
     */
    private void configureDialogTheme(final Context context, final boolean isBack) {
        if (!this.initialized) {
            return;
        }

        String SH_AGREE_URL = BnConstant.USER_PROTOCOL_URL +
                "?game_id=" + SdkManager.getInstance().getSdkInfo().gameId +
                "&app_id=" + SdkManager.getInstance().getSdkInfo().appId +
                "&game_version=" + SdkManager.getInstance().getGameVersion() +
                "&os=" + DeviceInfoManager.getInstance().getOS() +
                "&sdk_version=3.5.4.2";
        Drawable dlBack = context.getResources().getDrawable(UIManager.getDrawable(context, BnR.DrawableNames.back));
        Drawable logo = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_logo_4"));
        Drawable loginBg = context.getResources().getDrawable(UIManager.getDrawable(context, "yh_black_selete_4"));
        Drawable bgImg = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_dialog_bg_one"));

        Drawable checkBoxSelected = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_check_4"));
        Drawable checkBoxUnSelect = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_check_un_4"));


        TextView tv1 = new TextView(context);
        tv1.setText("其他方式登录");
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tv1.setTextColor(Color.parseColor("#595959"));
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, DisplayUtils.dp2px(context, 200), 0, 0);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv1.setLayoutParams(layoutParams1);

        // Custom back control, 30 x 30 dp with 5 dp padding, hidden when going back is disallowed
        // so it matches setBackPressedAvailable below.
        ImageView back = new ImageView(context);
        int p5 = DisplayUtils.dp2px(context, 5);
        LayoutParams orgLayoutParams = new LayoutParams(DisplayUtils.dp2px(context, 30), DisplayUtils.dp2px(context, 30));
        orgLayoutParams.setMargins(p5, DisplayUtils.dp2px(context, 15), 0, 0);
        back.setLayoutParams(orgLayoutParams);
        back.setPadding(p5, p5, p5, p5);
        back.setImageDrawable(dlBack);
        if (!isBack) {
            back.setVisibility(View.GONE);
        }

        // Holds the same values as the type "4" builder in showLoginView. BackClickListener
        // receives isBack, so when going back is disallowed a tap only hides loading.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, 350, 275, 0, 0, false)//设置授权页面弹窗的宽高
                .setAuthBGImgPath(bgImg)//设置授权页面弹窗的背景图
                .setNavText("")//设置标题
                .setLogoHidden(false)//设置logo显示
                .setLogoImgPath(logo)//设置logo图片
                .setLogoWidth(120)//设置logo宽度
                .setLogoHeight(32)//设置logo高度
                .setLogoOffsetY(20)//设置logo相对弹窗上边缘偏移量
                .addCustomView(back, true, false, new BackClickListener(this, isBack))
                .setBackPressedAvailable(isBack)
                .setNavReturnImgHidden(!isBack)
                .setNavReturnImgPath(dlBack)//设置导航返回图标
                .setNavReturnBtnOffsetX(5)//设置导航返回图标相对于弹出窗口左边缘的偏移
                .setNavReturnBtnWidth(25)//设置导航返回图标宽度
                .setNavReturnBtnHeight(25)//设置导航返回图标高度
                .setAuthNavHidden(true)//设置导航栏隐藏（默认显示）
                .setNumFieldOffsetY(70)//设置手机号码相对于弹出窗口上边缘的偏移
                .setNumberBold(true)//设置手机号码字体带粗体
                .setNumberSize(23)//设置号码字体大小
                .setNumberColor(Color.parseColor("#595959"))//设置手机号码字体颜色
                .setSloganOffsetY(100)//设置标语相对于弹出窗口下边缘的偏移量
                .setSloganTextColor(Color.parseColor("#B2B2B2"))//设置标语字体颜色
                .setSloganTextSize(10)//设置标语字体大小
                .setLogBtnOffsetY(135)//一键登录按钮y轴上的偏移
                .setLogBtnWidth(300)//设置登录按钮宽度
                .setLogBtnHeight(48)//设置登录按钮高度
                .setLogBtnText("一键登录")//设置登陆按钮文字
                .setLogBtnTextSize(16)//设置登陆按钮的字体大小
                .setLogBtnTextColor(Color.parseColor("#E6B877"))//设置登录按钮文字颜色
                .setLogBtnImgPath(loginBg)//设置登录按钮背景,需要提供三种状态
                .addCustomView(tv1, true, false, new OtherLoginClickListener(this))
                .setCheckedImgPath(checkBoxSelected)//设置勾选框选中的图片
                .setUncheckedImgPath(checkBoxUnSelect)//设置勾选框未选中的图片
                .setCheckBoxWH(20, 20) //设置复选框宽高
                .setCheckBoxMargin(0, 0, 0, 0)  //设置checkBox 上下左右的间距
                .setPrivacyOffsetX(20)//设置协议选择框的偏移量
                .setcheckBoxOffsetXY(0, 3)//设置闪验协议前面的checkBox在x、y两个方向的偏移量
                .setPrivacyOffsetBottomY(10)//设置协议相对于底部的偏移量
                .setPrivacyOffsetGravityLeft(true)//设置协议文字与协议选择框对齐
                .setPrivacyTextSize(11)//设置隐私政策文字大小，三个协议文字大小相同
                .setOperatorPrivacyAtLast(false)//设置在协议中，运营商协议是否放在应用自定义协议的后面
                .setPrivacySmhHidden(false)//设置协议内容中间省略号是否隐藏
                .setPrivacyState(false)//设置协议是否默认勾选
                .setAppPrivacyColor(Color.parseColor("#595959"), Color.parseColor("#E6B877"))//设置授权协议名称颜色、协议文字颜色
                .setAppPrivacyOne("用户协议", SH_AGREE_URL + "&type=agreement")//设置应用显示协议的名称及协议链接
                .setAppPrivacyTwo("隐私政策", SH_AGREE_URL + "&type=privacy")//设置应用显示协议的名称及协议链接
                .setAppPrivacyThree("儿童协议", SH_AGREE_URL + "&type=child")//设置应用显示协议的名称及协议链接
                .setPrivacyText("同意", "、", "、", "和", "并授权闪验获取本机号码")//设置隐私政策协议文字
                .setPrivacyCustomToastText("请先勾选并同意协议后再进行登录操作")//没有勾选协议框，点击一键登录的时候提示文字
                .setDialogDimAmount(0f)//设置授权页面弹窗的背景的透明度
                .setTextSizeIsdp(true)
                .build();
        // Only sets the theme; the caller still has to open the page with openLoginAuth.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig);
    }
}
