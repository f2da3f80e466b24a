/*
 * Shows an H5 payment page in a WebViewController and turns page events into payment actions and
 * results. onCreate loads the PARAM_URL page, parses the BASIC_PARAMS JSON, shows a loading dialog
 * and starts a 10-second timeout. onHide ends the wait on success. onResult, reached on a load
 * error or on timeout, finishes the activity and reports code 33 through BuyManager's callback.
 * invokePay runs at most one PayInvokeTask at a time, guarded by payInProgress until
 * dismissLoading resets it. Static fields hold the current instance, dialog, controller and
 * timeout task, and onDestroy clears them only if this instance still owns them.
 */
package prj.iyinghun.platform.sdk.ui.webview;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.R;
import prj.iyinghun.platform.sdk.buy.BuyManager;
import prj.iyinghun.platform.sdk.buy.PayConstants;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.MyUtils;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.platform.sdk.ui.mwebview.WebPageView;

public class WebViewActivity extends Activity implements WebPageView.ToolbarListener, JavaInterface.PageCallback, JavaInterface.PayCallback {
	String tag = getClass().getSimpleName();

	static Context appContext;
	/**
	 * The payment progress dialog created by PayInvokeTask; it is static so dismissLoading can
	 * reach it without an instance.
	 */
	static ProgressDialog progressDialog;
	/**
	 * Static so the timeout runnable and the static helpers reach the current page; each onCreate
	 * replaces it.
	 */
	private static WebViewController webClient;

	private String payUrl;
	private static String paramUrlKey = "PARAM_URL";
	private HashMap<String, Object> basicParams;
	private static String basicParamsKey = "BASIC_PARAMS";
	private ProgressDialog loadDialog;
	private static int errorCode;
	private static Handler timeoutHandler;
	private static Runnable timeoutTask;

	public final HashMap<String, Object> getBasicParams() {
		return basicParams;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(SdkInfo.getInstance().getOrientation());

		webClient = new WebViewController(this);
		webClient.setToolbarListener(this);

		Bundle bundle = getIntent().getExtras();
		payUrl = "";
		if (bundle != null)
			payUrl = bundle.getString(paramUrlKey);
		// Receives null when extras exist without the URL key, because getString returns null for
		// a missing key.
		webClient.loadUrl(payUrl);

		try {
			String text = "";
			if (bundle != null)
				text = bundle.getString(basicParamsKey);
			// A missing or malformed BASIC_PARAMS value ends in the empty catch and leaves
			// basicParams null, so callers of getBasicParams must handle null.
			basicParams = HttpParam.jsonToMap(new JSONObject(text));
		} catch(Throwable e) {

		}

		setContentView(webClient);

		// These static callbacks stay registered until onDestroy sets them back to null.
		WebViewController.setPageCallback(this);
		WebViewController.setPayCallback(this);
		loadDialog = new ProgressDialog(this, 0);
		loadDialog.setMessage("努力加载中...");
		loadDialog.show();
		appContext = this;

		timeoutHandler = new Handler(Looper.getMainLooper());
		WebViewActivity self = this;
		timeoutTask = new Runnable() {
			@Override
			public void run() {
				try {
					BnLog.d("访问超时");
					// When the timeout fires, the page is treated as failed with code -1 and
					// message "访问超时". onResult skips its own upload for that message, so the
					// upload below is the only report.
					self.onResult(-1, "访问超时", webClient.getUrl());
					UploadCrash.getInstance().uploadErrInfo("支付-发行H5支付页面加载超时", "url : " + webClient.getUrl(), true);
				} catch(Throwable e) {
					BnLog.catchLog(e);
				}
			}
		};

		// 10秒超时处理
		timeoutHandler.postDelayed(timeoutTask, 10 * 1000L);
	}

	@Override
	public void onBackPressed() {
		BnLog.i(getClass().getSimpleName() + ", onBackPressed");

		// The back key first walks page history. On the first page it asks for confirmation only
		// if payUrl starts with BUY_URL and is strictly longer; a payUrl equal to BUY_URL has the
		// same length and falls through to the default back behaviour.
		int buyUrlLen = COMMON_URL.URL.BUY_URL.length();
		if (webClient.canGoBack()) {
			webClient.goBack();
		} else {
			if (this.payUrl != null && this.payUrl.length() > buyUrlLen && this.payUrl.startsWith(COMMON_URL.URL.BUY_URL)) {
				BnLog.i(getClass().getSimpleName() + ", on buy webview, back press");
				showQuitDialog();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public final void quit() {
		finish();
	}

	@Override
	public final void backToGame() {
		BnLog.i("back2Game");
		finish();
	}

	/**
	 * 返回上一页
	 */
	@Override
	public final void goBackPage() {
		WebViewActivity activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					BnLog.i("back2LastPage");
					if (webClient.canGoBack()) {
						webClient.goBack();
					}
				} catch (Throwable e) {
					BnLog.catchLog(e);
				}
			}
		});
	}

	@Override
	public final void onShow() {
	}

	Dialog quitDialog;

	@Override
	public final void onHide() {
		// onHide marks a successful load: the loader closes and the pending timeout is removed so
		// it cannot report a failure later.
		BnLog.i("onPageFinished");
		BnLog.d("加载成功");
		if (loadDialog.isShowing()) {
			loadDialog.dismiss();
		}

		// 取消超时处理
		timeoutHandler.removeCallbacks(timeoutTask);
	}

	@Override
	public final void onResult(int what, String msg, String errorFailingUrl) {
		// Removing the timeout first prevents a second failure report for the same load; when the
		// timeout itself called onResult, the removal does no harm.
		timeoutHandler.removeCallbacks(timeoutTask);
		if (loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		// finish only schedules destruction, so appContext is still set when the toast below uses
		// it.
		finish();
		Toast.makeText(appContext, "加载失败", Toast.LENGTH_SHORT).show();
		JSONObject jsonData = MyCommon.jsonData("打开支付界面失败", "", 33, tag + ",onReceivedError()");
		// The failure reaches the game side as code 33, with a JSON built by MyCommon.jsonData.
		BuyManager.getInstance().getCallback().onFinished(33, jsonData);

		if(!TextUtils.isEmpty(msg) && !msg.equals("访问超时"))
			UploadCrash.getInstance().uploadErrInfo("支付-发行H5支付页面打开失败", ("code : " + what + ", desc: " + msg + ", url : " + errorFailingUrl) , true);
	}

	@Override
	public final void invokePay(int reqCode, String orderInfo) {
		// While payInProgress is set, further requests are dropped, not queued, until
		// dismissLoading finds the progress dialog showing and clears the flag.
		if (!payInProgress) {
			payInProgress = true;
			runOnUiThread(new PayInvokeTask(this, reqCode, orderInfo));
		}
	}

	@Override
	public final void onPayResult( final int result) {
		WebViewActivity activity = this;
		// Toasts and finish run on the UI thread. A result of 1 means success and any other value
		// means failure.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (result == 1)
						Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

					dismissLoading();
					activity.finish();
				} catch (Throwable e) {
					BnLog.catchLog(e);
				}
			}
		});
	}

	/**
	 * Ignores code and returns UNKNOWN for every input, so BuyManager.pay always receives that
	 * channel.
	 */
	static PayConstants.PayChannel toPayStatus(int code) {
		PayConstants.PayChannel payStatus;
		payStatus = PayConstants.PayChannel.UNKNOWN;
		return payStatus;
	}

	private static boolean payInProgress = false;

	/**
	 * payInProgress is reset only when the dialog exists and is showing; if it was never shown or
	 * is already dismissed, the flag keeps its value.
	 */
	public static void dismissLoading() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				payInProgress = false; // 结束
				progressDialog.dismiss();
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * Always returns an object with a "msg" key, set to "" for null or empty input and to msg
	 * otherwise.
	 */
	public static JSONObject buildMessage(String msg) {
		JSONObject dataMap = new JSONObject();
		try {
			dataMap.put("msg", "");
			if (!TextUtils.isEmpty(msg))
				dataMap.put("msg", msg);
		} catch (Throwable e) {}
		return dataMap;
	}

	@Override
	public void showQuitDialog() {
		BnLog.i(getClass().getSimpleName() + ", buy quit dialog call");

		// The dialog is built and shown on the UI thread and inflated with appContext, so it
		// depends on that field still being set.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				quitDialog = new Dialog(appContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				LayoutInflater inflater = (LayoutInflater) appContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.activity_buy_quit, null);

				Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.quit_scale);
				RelativeLayout quitRelativeLayout = (RelativeLayout) layout.findViewById(R.id.quit_layout01);
				quitRelativeLayout.startAnimation(animation);
				quitRelativeLayout.setVisibility(View.VISIBLE);

				TextView quitText = (TextView) layout.findViewById(R.id.quit_text_message);
				// Sizes pass through MyUtils.obtainWebActivitySize so they scale from base units:
				// 210 for the text width, 16 for its side padding and 85 by 42 for each button.
				quitText.setWidth(MyUtils.obtainWebActivitySize(appContext, 210));
				quitText.setPadding(MyUtils.obtainWebActivitySize(appContext, 16), 0, MyUtils.obtainWebActivitySize(appContext, 16), 0);

				int buttonWidth = MyUtils.obtainWebActivitySize(appContext, 85);
				int buttonHeight = MyUtils.obtainWebActivitySize(appContext, 42);

				Button buttonSure = (Button) layout.findViewById(R.id.button_quit_sure);
				buttonSure.setWidth(buttonWidth);
				buttonSure.setHeight(buttonHeight);
				buttonSure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ignores clicks that arrive after the dialog is already gone.
						if (quitDialog == null || !quitDialog.isShowing())
							return;

						quitDialog.dismiss();
						// Confirming closes both the dialog and the activity, and dismissLoading
						// releases any payment loading state.
						WebViewActivity.this.finish();
						WebViewActivity.dismissLoading();
					}
				});

				Button cancelSure = (Button) layout.findViewById(R.id.button_quit_cancel);
				cancelSure.setWidth(buttonWidth);
				cancelSure.setHeight(buttonHeight);
				cancelSure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (quitDialog == null || !quitDialog.isShowing())
							return;

						quitDialog.dismiss();
					}
				});

				quitDialog.setContentView(layout);
				quitDialog.show();
			}
		};
		this.runOnUiThread(runnable);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebinds BuyManager to the stored appContext each time the page returns to the
		// foreground.
		BuyManager.getInstance().bindContext(appContext);
	}

	@Override
	protected void onDestroy() {
		BnLog.d("WebViewActivity onDestroy......");
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		// Only the instance that still owns the statics tears them down, so destroying an older
		// instance after a newer one started leaves the newer controller and callbacks intact.
		if (appContext == this) {
			timeoutHandler.removeCallbacks(timeoutTask);
			webClient.destroy();
			dismissLoading();
			WebViewController.setPageCallback(null);
			WebViewController.setPayCallback(null);
			appContext = null;
			progressDialog = null;
			webClient = null;
			timeoutTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns null once the owning instance has been destroyed.
	 */
	public static Context getAppContext() {
		return appContext;
	}

	private static boolean stateFlag = false;
}
