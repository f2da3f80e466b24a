/*
 * Builds a registration form as a LinearLayout and shows it inside one static AlertDialog that is
 * kept between calls. The constructor lays out the title, two prefilled read-only fields and two
 * buttons. show() stores the callback, fills in a generated user name and a six-digit password,
 * and attaches the view to the dialog. The register button opens a shared progress dialog and
 * hands both values and the callback to TestActivity.requestRegister. The back button and the Back
 * key answer the callback with code 2 and close the dialog. The static dismiss helpers let code
 * without an instance close either dialog.
 */
package prj.iyinghun.platform.sdk.test;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.utils_sdk.TimeUtil;

import java.security.SecureRandom;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

/**
 * Each instance owns its own view tree, but the dialog, callback and progress dialog are static,
 * so the last instance shown replaces the others' content and callback.
 */
public class TestRegView extends LinearLayout {
	/**
	 * Created on the first show() for a context and reused while the context stays the same. Later
	 * calls only swap in the calling instance's rootLayout.
	 */
	private static AlertDialog dialog;
	/**
	 * Compared by reference in show(), so a different Context object gets a new dialog even if it
	 * is the same screen.
	 */
	private static Context dialogContext;
	/**
	 * Replaced on every show(). It is read by the back button, the Back key handler and the
	 * register request, so it must be set before any of them runs.
	 */
	static ICallback callback;
	/**
	 * Static so that dismissProgressDialog() can close it without an instance.
	 */
	static ProgressDialog progressDialog;
	
	/**
	 * Each row is 4dp wider than its field (294 vs 290) and, by height, 49 vs 45. The grey row
	 * background therefore shows as a 2dp border on each side of the centred white field.
	 */
	private int labelWidth = 350;
	private int inputWidth = 290;
	private int rowWidth = 294;
	
	Context context;
	private LinearLayout rootLayout;
	
	EditText usernameInput;
	EditText passwordInput;
	
	public TestRegView(Context context) {
		super(context);
		this.context = context;
		// The instance itself is the content view passed to the dialog in show().
		rootLayout = this;
		LayoutParams tittleLyParam = new LayoutParams(dpToPx(context, labelWidth), dpToPx(context, 50));
		LayoutParams inputParam = new LayoutParams(dpToPx(context, inputWidth), dpToPx(context, 45));
		LayoutParams inputLyParam = new LayoutParams(dpToPx(context, rowWidth), dpToPx(context, 49));

		tittleLyParam.bottomMargin = dpToPx(context, 10);
		inputLyParam.bottomMargin = dpToPx(context, 10);
		
		LinearLayout tittleLy = new LinearLayout(context);
		tittleLy.setLayoutParams(tittleLyParam);
		TextView labelTittle = new TextView(context);
		labelTittle.setTextColor(Color.parseColor("#3E3E3E"));
		labelTittle.setText("注册账号");
		labelTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		tittleLy.setGravity(Gravity.CENTER);
		tittleLy.setBackgroundColor(Color.parseColor("#F1F1F1"));
		tittleLy.addView(labelTittle);
					
		LinearLayout usernameLy = new LinearLayout(context);
		usernameLy.setLayoutParams(inputLyParam);
		usernameInput = new EditText(context);

		usernameInput.setHint("请输入用户名");
		usernameInput.setHintTextColor(Color.parseColor("#CCCCCC"));
		usernameInput.setBackgroundColor(Color.parseColor("#FFFFFF"));
		usernameInput.setTextColor(Color.parseColor("#000000"));
		usernameInput.setLayoutParams(inputParam);
		// With no key listener the field cannot be typed into, so the text always comes from
		// show().
		usernameInput.setKeyListener(null);//不获得焦点

		usernameLy.setGravity(Gravity.CENTER);
		usernameLy.setBackgroundColor(Color.parseColor("#CCCCCC"));
		usernameLy.addView(usernameInput);
					
		LinearLayout passwordLy = new LinearLayout(context);
		passwordLy.setLayoutParams(inputLyParam);
		passwordInput = new EditText(context);
		passwordInput.setHint("请输入密码");
		passwordInput.setHintTextColor(Color.parseColor("#CCCCCC"));
		passwordInput.setBackgroundColor(Color.parseColor("#FFFFFF"));
		passwordInput.setTextColor(Color.parseColor("#000000"));
		passwordInput.setLayoutParams(inputParam);
		passwordInput.setKeyListener(null);//不获得焦点

		passwordLy.setGravity(Gravity.CENTER);
		passwordLy.setBackgroundColor(Color.parseColor("#CCCCCC"));
		passwordLy.addView(passwordInput);
					
		LayoutParams btnsLyParam = new LayoutParams(dpToPx(context, 300),
				dpToPx(context, 50));
		btnsLyParam.bottomMargin = dpToPx(context, 10);

		// Both buttons have weight 1 and the row's weightSum is 2. Each therefore takes half of
		// the 300dp row, less its 10dp inner margin.
		LayoutParams btn_reg_LP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		btn_reg_LP.rightMargin = TestRegView.dpToPx(context, 10);
		LayoutParams btn_back_LP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		btn_back_LP.leftMargin = TestRegView.dpToPx(context, 10);

		LinearLayout btnsLy = new LinearLayout(context);
		btnsLy.setWeightSum(2.0f);
		Button reg = new Button(context);
		Button back = new Button(context);
	 
		reg.setText("立即注册");
		back.setText("返回");
		reg.setLayoutParams(btn_reg_LP);
		back.setLayoutParams(btn_back_LP);
		btnsLy.setLayoutParams(btnsLyParam);
		
		btnsLy.addView(reg);
		btnsLy.addView(back);
		
		// Sized 350x300dp to match the 350dp dialog width set in show().
		rootLayout.setLayoutParams(new LayoutParams(dpToPx(context, 350), dpToPx(context, 300)));
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(tittleLy);
		rootLayout.addView(usernameLy);
		rootLayout.addView(passwordLy );
		rootLayout.addView(btnsLy);
		rootLayout.setBackgroundColor(Color.parseColor("#FCFCFC"));
		
		reg.setOnClickListener(new OnClickListener(){ 
			@Override 
			public void onClick(View v) {
				// Registers the shown name and password; on success requestLogin signs in and
				// answers the callback.
				if (progressDialog == null || !progressDialog.isShowing()) {
					// A new progress dialog is made only when none is showing, so repeated taps
					// during a request do not stack dialogs.
					progressDialog = new ProgressDialog(context);
					progressDialog.setCancelable(false);
					progressDialog.setMessage("正在注册,请稍后~");
					progressDialog.show();
				}
				// The fields are read at tap time and hold what show() last wrote.
				TestActivity.requestRegister(usernameInput.getText().toString(), passwordInput.getText().toString(), callback);
			}
		});
		
		back.setOnClickListener(new OnClickListener(){ 
			@Override 
			public void onClick(View v) {
				// Code 2 means cancel. The callback runs before the dialog closes.
				callback.onFinished(2, MyCommon.jsonMsg("登录取消"));
				TestRegView.dismissDialog();
			}
		});
	}
	
	/**
	 * Rounds to the nearest pixel. At density 2.0, 350dp gives 700.5, which becomes 700.
	 */
	private static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 构建注册界面
	 */
	private void buildViews() {
		// Builds the same tree as the constructor into rootLayout. Here the register button closes
		// the dialog and finishes the current activity instead of sending a request.
		LayoutParams tittleLyParam = new LayoutParams(dpToPx(context, labelWidth), dpToPx(context, 50));
		LayoutParams inputParam = new LayoutParams(dpToPx(context, inputWidth), dpToPx(context, 45));
		LayoutParams inputLyParam = new LayoutParams(dpToPx(context, rowWidth), dpToPx(context, 49));

		tittleLyParam.bottomMargin = dpToPx(context, 10);
		inputLyParam.bottomMargin = dpToPx(context, 10);
		
		LinearLayout tittleLy = new LinearLayout(context);
		tittleLy.setLayoutParams(tittleLyParam);
		TextView labelTittle = new TextView(context);
		labelTittle.setTextColor(Color.parseColor("#3E3E3E"));
		labelTittle.setText("注册账号");
		labelTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		tittleLy.setGravity(Gravity.CENTER);
		tittleLy.setBackgroundColor(Color.parseColor("#F1F1F1"));
		tittleLy.addView(labelTittle);
					
		LinearLayout usernameLy = new LinearLayout(context);
		usernameLy.setLayoutParams(inputLyParam);
		usernameInput = new EditText(context);

		usernameInput.setHint("请输入用户名");
		usernameInput.setHintTextColor(Color.parseColor("#CCCCCC"));
		usernameInput.setBackgroundColor(Color.parseColor("#FFFFFF"));
		usernameInput.setTextColor(Color.parseColor("#000000"));
		usernameInput.setLayoutParams(inputParam);
		usernameInput.setKeyListener(null);//不获得焦点

		usernameLy.setGravity(Gravity.CENTER);
		usernameLy.setBackgroundColor(Color.parseColor("#CCCCCC"));
		usernameLy.addView(usernameInput);
					
		LinearLayout passwordLy = new LinearLayout(context);
		passwordLy.setLayoutParams(inputLyParam);
		passwordInput = new EditText(context);
		passwordInput.setHint("请输入密码");
		passwordInput.setHintTextColor(Color.parseColor("#CCCCCC"));
		passwordInput.setBackgroundColor(Color.parseColor("#FFFFFF"));
		passwordInput.setTextColor(Color.parseColor("#000000"));
		passwordInput.setLayoutParams(inputParam);
		passwordInput.setKeyListener(null);//不获得焦点

		passwordLy.setGravity(Gravity.CENTER);
		passwordLy.setBackgroundColor(Color.parseColor("#CCCCCC"));
		passwordLy.addView(passwordInput);
					
		LayoutParams btnsLyParam = new LayoutParams(dpToPx(context, 300),
				dpToPx(context, 50));
		btnsLyParam.bottomMargin = dpToPx(context, 10);

		LayoutParams btn_reg_LP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		btn_reg_LP.rightMargin = dpToPx(context, 10);
		LayoutParams btn_back_LP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		btn_back_LP.leftMargin = dpToPx(context, 10);

		LinearLayout btnsLy = new LinearLayout(context);
		btnsLy.setWeightSum(2.0f);
		Button reg = new Button(context);
		Button back = new Button(context);
		 
		reg.setText("立即注册");
		back.setText("返回");
		reg.setLayoutParams(btn_reg_LP);
		back.setLayoutParams(btn_back_LP);
		btnsLy.setLayoutParams(btnsLyParam);
		
		btnsLy.addView(reg);
		btnsLy.addView(back);

		LayoutParams rootLayoutParams = new LayoutParams(dpToPx(context, 350), dpToPx(context, 300));
		rootLayout.setLayoutParams(rootLayoutParams);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(tittleLy);
		rootLayout.addView(usernameLy);
		rootLayout.addView(passwordLy );
		rootLayout.addView(btnsLy);
		rootLayout.setBackgroundColor(Color.parseColor("#FCFCFC"));
		
		reg.setOnClickListener(new OnClickListener(){ 
			@Override 
			public void onClick(View v) {
				TestRegView.dismissDialog();
				YH_Common.getInstance().getActivity().finish();
			}
		});
		
		back.setOnClickListener(new OnClickListener(){ 
			@Override 
			public void onClick(View v) {
				callback.onFinished(2, MyCommon.jsonMsg("登录取消"));
				TestRegView.dismissDialog();
			}
		});
	}
	
	/**
	 * Unlike the back button, this closes the dialog first and then answers the callback with code
	 * 2.
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// The repeat check skips auto-repeat events from holding the key. Returning true
			// consumes the key, so the dialog's own cancel handling does not also run.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				TestRegView.dismissDialog();
				callback.onFinished(2, MyCommon.jsonMsg("登录取消"));
				return true;
			}
			return false;
		}
	};
	
	/**
	 * 显示注册界面
	 */
	public final void show(ICallback cb) {
		// Must be stored before the dialog appears, because the buttons and the Back key use it.
		TestRegView.callback = cb;
		
		// Math.random()*9+1 lies in [1,10) and 10e3 is 10000, so the suffix is a five-digit number
		// from 10000 to 99999. For example, 0.5 gives 5.5*10000 = 55000.
		int ra1 = (int) ((Math.random()*9+1)*10e3);
		usernameInput.setText(TimeUtil.getRegNameNow() + ra1);
		
		// 6位随机密码
		int ra2 = 100000 + new SecureRandom().nextInt(900000);
		// nextInt(900000) gives 0..899999, so the password always has six digits, from 100000 to
		// 999999.
		passwordInput.setText(ra2 + "");
		
		// Only the first call for a given context configures the dialog. The key listener, the
		// outside-touch rule and the window width all stay from that first instance.
		if (dialog == null || dialogContext != context) {
			dialogContext = context;
			dialog = new AlertDialog.Builder(context ,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
			dialog.setOnKeyListener(keyListener); // 返回键关闭对话框并回调取消
			dialog.setCanceledOnTouchOutside(false); // 点击边缘不能取消对话框
			// The dialog is shown before the window width and content are set, and the content
			// replaces the AlertDialog's own layout.
			dialog.show();
			dialog.getWindow().setLayout(TestRegView.dpToPx(context, 350), WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.setContentView(rootLayout);
			// AlertDialog can set this flag, which keeps the soft keyboard from showing. Clearing
			// it lets the input method appear over this window.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		} else {
			// Reuses the existing dialog. Only the content view is swapped to this instance's
			// layout.
			dialog.show();
			dialog.setContentView(rootLayout);
		}
	}
	
	/**
	 * 关闭对话框
	 */
	public static void dismissDialog() {
		// Safe to call when no dialog was ever created or it is already hidden.
		if (dialog != null && dialog.isShowing() )
			dialog.dismiss();
	}
	
	/**
	 * 关闭进度条
	 */
	public static void dismissProgressDialog() {
		// Same guard as dismissDialog(), for the progress dialog opened by the register button.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
}
