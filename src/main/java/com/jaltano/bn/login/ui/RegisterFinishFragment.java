/*
 * Shows the account and password of a just-registered fast account, saves them for the user, then
 * enters the game after a five-second countdown or a button tap. init first checks the
 * controller's stored entity; if the entity, its username or its password is missing, it reports
 * through fastEnterResult and stops. Otherwise it binds views, starts a once-per-second countdown
 * on the main looper and waits for the first layout pass to call showRegisterResult.
 * setLoginController must be called before init, which dereferences the controller. Both the
 * countdown and the button end in enterGame.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.ImageUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

public final class RegisterFinishFragment extends BaseFragment implements BnLoginBaseFragment{

    TextView accountText;
    TextView passwordText;
    Button enterButton;
    TextView hintText;
    TextView resultText;
    private RelativeLayout rootLayout;
    LoginControlle loginController;
    Handler handler;

    /**
     * Decremented before it is shown: init shows 5, then ticks one second apart show 4, 3, 2, 1
     * and 0, and enterGame runs on the 0 tick, about five seconds after init.
     */
    private int countdown = 5;
    //点击进入游戏后不再倒计时
    boolean cancelled = false;
    /**
     * A global layout listener fires on every layout pass and is never removed here, so this flag
     * limits showRegisterResult to one run.
     */
    boolean layoutDone = false;
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // A failure inside a tick is logged and stops the countdown, because the runnable is
            // not posted again.
            try {
                if (!cancelled) {
                    countdown--;
                    enterButton.setText("进入游戏（" + countdown + "）");
                    if (countdown <= 0) {
                        enterGame();
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    };// 计时器

    public static RegisterFinishFragment newInstance() {
        Bundle args = new Bundle();

        RegisterFinishFragment fragment = new RegisterFinishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // UI type "4" selects the other layout; the same check later shows the hint and picks the
        // longer result messages.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.e.v);
        }
        return UIManager.getLayout(getActivity(), BnR.e.u);
    }

    @Override
    protected void init() {
        super.init();
        // Both failure exits pass code 1 with the message "failed to save account and password to
        // the album"; enterGame passes code 1 with a null message.
        if(loginController.getFastSqlEntity() == null) {
            loginController.fastEnterResult(1, "保存帐号密码到相册失败");
            return;
        }

        if(StringUtils.isEmpty(loginController.getFastSqlEntity().username) || StringUtils.isEmpty(loginController.getFastSqlEntity().password)) {
            loginController.fastEnterResult(1, "保存帐号密码到相册失败");
            return;
        }
        // A main-looper handler keeps every countdown update of the button on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        accountText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.j));
        passwordText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.ab));
        enterButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.i));
        hintText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), "bn_tv_hint_one"));
        resultText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.ac));
        rootLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.H));

        enterButton.setClickable(false);

        //布局完成后只展示一次注册结果
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(!layoutDone) {
                            layoutDone = true;
                            showRegisterResult();
                        }
                    }
                });

        enterButton.setClickable(true);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击则不再倒计时
                cancelled = true;
                // removeCallbacks drops a queued tick, and cancelled covers a tick that runs
                // anyway.
                if (handler != null && countdownRunnable != null) {
                    try {
                        handler.removeCallbacks(countdownRunnable);
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }
                enterGame();
            }
        });
        enterButton.setText("进入游戏（" + countdown + "）");
        // The first tick comes one second after the initial "(5)" label.
        handler.postDelayed(countdownRunnable, 1000);

    }

    /**
     * Same binding and layout listener as init, without the entity checks or the countdown; if
     * both register a listener, layoutDone still limits showRegisterResult to one run.
     */
    private void bindViews() {
        accountText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.j));
        passwordText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.ab));
        enterButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.i));
        hintText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), "bn_tv_hint_one"));
        resultText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.ac));
        rootLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.H));

        enterButton.setClickable(false);

        //布局完成后只展示一次注册结果
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(!layoutDone) {
                            layoutDone = true;
                            showRegisterResult();
                        }
                    }
                });

    }

    private void showRegisterResult() {
        try {
            // The text path runs only below API 29 without storage permission. For example, API 28
            // with permission, or any API 29+ device, goes on to the screenshot path.
            if (!BnFileUtils.isWriteSdPermission(getActivity()) && Build.VERSION.SDK_INT < 29) {// Android10以下且无存储权限：直接展示帐号密码供复制
                accountText.setText("帐号：" + loginController.getFastSqlEntity().username + "\n\n" + "密码：" + loginController.getFastSqlEntity().password);
                passwordText.setVisibility(View.GONE);
                accountText.setTextIsSelectable(true);
                if ("4".equals(UIManager.getSdkUiType())) {
                    hintText.setVisibility(View.VISIBLE);
                }
                hintText.setText("注册成功，可长按复制帐号密码。");
                resultText.setText("请牢记您的帐号密码以防丢失");
                enterButton.setText("进入游戏");
                // Stops the countdown without setting cancelled, so the game starts only when the
                // user taps the button, which now reads without a number.
                if (handler != null && countdownRunnable != null) {
                    try {
                        handler.removeCallbacks(countdownRunnable);
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }
                return;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            enterGame();
            return;
        }
        // 截图保存帐号密码到相册
        accountText.setText("帐号：" + loginController.getFastSqlEntity().username);
        passwordText.setText("密码：" + loginController.getFastSqlEntity().password);
        boolean saveResult;
        // API 29 and above use the Android 10 variant; older devices reach here only with storage
        // permission. The username is passed to both calls.
        if (Build.VERSION.SDK_INT >= 29) {
            saveResult = ImageUtils.screenshotA10(getActivity(), mContentView, loginController.getFastSqlEntity().username);
        } else {
            saveResult = ImageUtils.screenshot(getActivity(), mContentView, loginController.getFastSqlEntity().username);
        }
        BnLog.d("RegisterFinishFragment", "save username pic to native result:" + saveResult);
        // The outcome changes only the message; the countdown keeps running either way.
        if (saveResult) {
            resultText.setText("帐号密码已截图存放至相册");
            if ("4".equals(UIManager.getSdkUiType())) {
                resultText.setText("注册成功！帐号密码已截图存放至相册");
            }
        } else {
            resultText.setText("帐号密码保存至相册失败");
            if ("4".equals(UIManager.getSdkUiType())) {
                resultText.setText("注册成功！帐号密码保存至相册失败");
            }
        }
    }

    /**
     * Re-enables the button with the same tap handler as init and posts a tick one second out from
     * the current countdown value. It does not clear cancelled, so after a tap or onDestroy those
     * ticks do nothing.
     */
    private void resumeCountdown() {
        enterButton.setClickable(true);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击则不再倒计时
                cancelled = true;
                if (handler != null && countdownRunnable != null) {
                    try {
                        handler.removeCallbacks(countdownRunnable);
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }
                enterGame();
            }
        });
        enterButton.setText("进入游戏（" + countdown + "）");
        handler.postDelayed(countdownRunnable, 1000);
    }

    void enterGame() {
        loginController.fastEnterResult(1, null);
    }

    public void setLoginController(LoginControlle controller) {
        loginController = controller;
    }

    @Override
    public void onDestroy() {
        // Done before super.onDestroy so that no later tick updates the button or calls enterGame.
        cancelled = true;
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        super.onDestroy();
    }

    @Override
    public String getFragmentTag() {
        return "register_finish";
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        //不拦截按键
        return false;
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }
}
