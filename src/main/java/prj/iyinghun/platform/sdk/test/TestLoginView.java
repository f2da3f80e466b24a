/*
 * Builds the login form in code and shows it inside an AlertDialog. The form has two inputs, a
 * login button that validates them and calls TestActivity.requestLogin, and a register button that
 * switches to the register view. The callback, the dialog and the progress dialog are static, so
 * the newest show call decides where results go, and TestActivity closes the dialogs through the
 * static dismiss helpers. Saved credentials prefill the inputs on each show, and the back key
 * cancels with code 2.
 */
package prj.iyinghun.platform.sdk.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;

public class TestLoginView extends LinearLayout{

    EditText usernameInput ;
    EditText passwordInput ;

    Context context ;
    /**
     * Static but assigned through this in show, so every instance and the click handlers use the
     * callback from the latest show call.
     */
    static ICallback callback ;
    private LinearLayout rootLayout ; //最上层父布局

    /**
     * These widths are in dp and are converted with dpToPx when the layout is built.
     */
    private int mainWidth = 350 ; //所有布局宽度
    private int inputWidth = 290 ; //输入框输入区域宽度
    private int rowWidth = 294 ; //其余行宽度

    public TestLoginView(Context context){
        super(context);
        this.context = context ;
        initViews();
    }

    //在这里添加布局
    private void initViews(){

        // The view itself is the root, so the dialog's content is this LinearLayout.
        rootLayout = this ; //最上层父布局 linearLayout

        //第一行 登录title
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(dpToPx(context, mainWidth), dpToPx(context, 50));
        //输入框
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(dpToPx(context, inputWidth), dpToPx(context, 45));
        //其余行
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(dpToPx(context, rowWidth), dpToPx(context, 49));

        titleLayoutParams.bottomMargin = dpToPx(context, 10);
        rowLayoutParams.bottomMargin = dpToPx(context, 10);

        //title
        LinearLayout title = new LinearLayout(context);
        title.setLayoutParams(titleLayoutParams);

        TextView login_text = new TextView(context);
        login_text.setTextColor(Color.parseColor("#3E3E3E"));
        login_text.setText("账号登陆");
        login_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);

        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(Color.parseColor("#F1F1F1"));

        title.addView(login_text);

        //用户名
        LinearLayout line1 = new LinearLayout(context);
        line1.setLayoutParams(rowLayoutParams);
        usernameInput = new EditText(context);
        usernameInput.setHint("请输入用户名");
        usernameInput.setHintTextColor(Color.parseColor("#CCCCCC"));
        usernameInput.setBackgroundColor(Color.parseColor("#FFFFFF"));
        usernameInput.setTextColor(Color.parseColor("#000000"));
        // The 290x45dp input sits centered in a 294x49dp gray row, which leaves a 2dp gray border
        // on each side.
        usernameInput.setLayoutParams(inputParams);
        line1.setGravity(Gravity.CENTER);
        line1.setBackgroundColor(Color.parseColor("#CCCCCC"));
        line1.addView(usernameInput);

        //密码框
        LinearLayout line2 = new LinearLayout(context);
        line2.setLayoutParams(rowLayoutParams);
        passwordInput = new EditText(context);
        passwordInput.setHint("请输入密码");
        passwordInput.setHintTextColor(Color.parseColor("#CCCCCC"));
        passwordInput.setBackgroundColor(Color.parseColor("#FFFFFF"));
        passwordInput.setTextColor(Color.parseColor("#000000"));
        passwordInput.setLayoutParams(inputParams);
        // Combining the text class with the password variation masks the typed characters.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        line2.setGravity(Gravity.CENTER);
        line2.setBackgroundColor(Color.parseColor("#CCCCCC"));
        line2.addView(passwordInput);

        //按钮
        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(dpToPx(context, 300), dpToPx(context, 50));
        buttonsLayoutParams.bottomMargin = dpToPx(context, 10);
        LinearLayout.LayoutParams buttonParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        buttonParams1.rightMargin = dpToPx(context, 10);
        LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        buttonParams2.leftMargin = dpToPx(context, 10);

        LinearLayout buttonsLayout = new LinearLayout(context);
        // A weight sum of 2 with weight 1 on each button splits the 300dp row in half, and the two
        // 10dp margins form a 20dp gap between the buttons.
        buttonsLayout.setWeightSum(2);

        final Button button1 = new Button(context);
        final Button button2 = new Button(context);

        button1.setText("立即登录");
        button2.setText("一键注册");

        button1.setLayoutParams(buttonParams1);
        button2.setLayoutParams(buttonParams2);

        buttonsLayout.setLayoutParams(buttonsLayoutParams);

        buttonsLayout.addView(button1);
        buttonsLayout.addView(button2);

        // The root is 350dp wide and 300dp tall, and its children stack vertically and centered.
        LinearLayout.LayoutParams singleInputParams = new LinearLayout.LayoutParams(dpToPx(context, mainWidth), dpToPx(context, 300));
        rootLayout.setLayoutParams(singleInputParams);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(VERTICAL);
        rootLayout.addView(title);
        rootLayout.addView(line1);
        rootLayout.addView(line2);
        rootLayout.addView(buttonsLayout);
        rootLayout.setBackgroundColor(Color.parseColor("#FCFCFC"));

        //点击登录
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击登录 获取用户名密码
                String current_username = usernameInput.getText().toString().trim();
                String current_password = passwordInput.getText().toString().trim();

                // Trimmed lengths under 4 are rejected: abc is blocked, while abcd passes.
                if(current_username.length()<4){
                    MyCommon.showText((Activity) context, "用户名必须大于4位~");
                    return ;
                }

                if(current_password.length()<4){
                    MyCommon.showText((Activity) context, "密码必须大于4位~");
                    return ;
                }

                //显示联网进度 请求服务端获取session ID
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("正在努力登录,请稍后~");
                    progressDialog.show();
                }

                // The login dialog stays open here; requestLogin closes it and the progress on
                // success, or only the progress on failure.
                TestActivity.requestLogin("login",current_username,current_password,callback);
            }
        });

        //点击注册
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the login dialog without reporting a result, then shows the register view
                // with the same callback; getRegView returns a view only after TestActivity.login
                // has run.
                dismissDialog();
                TestActivity.getRegView().show(callback);
            }
        });
    }

    //展示 登录主Dialog
    private static AlertDialog dialog ;
    /**
     * Shared by all instances; the login click creates it and dismissProgress closes it.
     */
    static ProgressDialog progressDialog ; //联网进度View

    public final void show(ICallback callback) {
        this.callback = callback ;

        /** 回显保存的用户名密码 让用户回显 方便下次登录 */
        SharedPreferences sp =  context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String name = sp.getString("name","");
        String pass = sp.getString("pass","");
        usernameInput.setText(name);
        passwordInput.setText(pass);

        // A cached dialog owned by another activity is dropped, so a new one is built on the
        // current context.
        if (dialog != null && dialog.getOwnerActivity() != context) {
            dialog = null;
        }
        if (dialog == null) {
            dialog = (new AlertDialog.Builder(context,5)).create();
            dialog.setOwnerActivity((Activity) context);
            dialog.setOnKeyListener(keyListener);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog is shown first so that its window exists; the size and the custom content
            // are applied afterwards.
            dialog.show();

            Window dialogWindow = dialog.getWindow();
            // Fixes the width to 350dp, matching mainWidth, and lets the height follow the
            // content.
            dialogWindow.setLayout(dpToPx(context, 350),ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.setContentView(rootLayout);
            // AlertDialog sets this flag when it has no text fields of its own, which keeps the
            // soft keyboard away; clearing it lets the inputs open the keyboard.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            dialog.show();
            // A reused dialog still gets this instance's root, because login builds a new view
            // each time.
            dialog.setContentView(rootLayout);
        }
    }

    //点击返回键 关闭Dialog
    private final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first back press, with repeat count 0, acts, so a held key does not send
            // several cancels; other keys return false and keep their default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dismissDialog();
                // LoginCallback forwards this code 2 unchanged to the game's callback.
                callback.onFinished(2, MyCommon.jsonMsg("登录取消"));
                return true;
            } else {
                return false;
            }
        }
    } ;

    //关闭Dialog
    public static void dismissDialog(){
        // Does nothing when no dialog exists or it is already hidden, so TestActivity can call it
        // from any login path.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //关闭进度框
    public static void dismissProgress(){
        // Uses the same guard as dismissDialog, so repeated calls after a request finishes have no
        // effect.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 350dp at density 1.5 gives 525 + 0.5, cast to 525; at
        // density 2.75 it gives 962.5 + 0.5, which becomes 963.
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
    }
}
