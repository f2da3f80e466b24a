/*
 * Runs an in-app payment page inside a full-screen dialog and reports the outcome to an
 * OnBuyDialogResult listener when the dialog is dismissed. init builds the web view first, then
 * exposes a JS bridge on it, then loads the buy page. If the main page fails or times out, one
 * retry is made with a second client type. When the page asks for order data, signed buy
 * parameters are sent back to a JS callback. The web view's intercept callbacks, back presses and
 * launched payment apps set the shared resultCode. onDismiss maps resultCode to a public code and
 * may start order-status polling with bnOrderId.
 */
package com.jaltano.sdk.bnbuy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.bnbuy.model.BuyModel;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BuyJsCallEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.AliYunGameManager;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.TimeUtil;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BnBuyDialogFragment extends BaseDialogFragment implements BnWebView.OnBnInterceptListener,
		BnWebView.OnBuyInterceptListener,
		BnWebView.OnHttpInterceptListener, BnWebView.OnInterceptLifeListener, BnWebView.OnInterceptPlugin {

	private RelativeLayout rlTitle;
	private FrameLayout flContent;
	private ImageView ivBack;
	private ImageView ivClose;
	private ImageView ivRefresh;
	private BnWebView bnWebView;

	private OnBuyDialogResult onBuyDialogResult;
	private SendCpData sendCpData;
	// this default result is reported as cancel
	int resultCode = -1;

	/**
	 * Address of the current main payment page, kept so onPageError can tell a main-page failure
	 * from a failure on any other page.
	 */
	private String url;
	private ValueCallback valueCallback;
	// 支付页面加载的重试次数
	private int times;
	// 是否已调起微信App
	int intentWxState = 0;

	private String showNav = "0";// 是否是显示标题-1, 否-0

	/**
	 * Empty until callBackOrderInfo supplies an id; onDismiss passes it to order-status polling in
	 * every case except success.
	 */
	private String bnOrderId = "";

	public static BnBuyDialogFragment newInstance() {
		Bundle args = new Bundle();
		BnBuyDialogFragment fragment = new BnBuyDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	private void showLog(String message) {
		BnLog.d("BnBuyDialogFragment", message);
	}

	@Override
	protected int getLayoutId() {
		return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.barWebview);
	}

	/**
	 * Dialog setup: the background is made transparent so only the web layout shows, and a key
	 * listener tracks back presses.
	 */
	@Override
	protected void initDialog() {
		super.initDialog();
		if (getDialog() != null) {
			if (getDialog().getWindow() != null) {
				getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			}
			getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only ACTION_DOWN is counted, so one press sets resultCode once. Code 0 makes
					// onDismiss show the cancel toast and report 34.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						// 点击了手机的返回键
						resultCode = 0;
					}
					// Returning false leaves the back key to the dialog's default handling, which
					// dismisses it and so reaches onDismiss.
					return false;
				}
			});
		}
	}

	@Override
	protected void init() {
		super.init();
		// The order matters: initWeb attaches the bridge to the web view that initView creates,
		// and initData loads into it.
		initView();
		initWeb();
		initData();
	}

	private void initView() {
		if (getDialog() != null && getDialog().getWindow() != null) {
			// -1 is MATCH_PARENT in both dimensions, so the dialog fills the screen.
			getDialog().getWindow().setLayout(-1, -1);
		}
		rlTitle = (RelativeLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlTitle));
		flContent = (FrameLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.flContent));
		ivBack = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivBack));
		ivClose = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivClose));
		ivRefresh = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivUpdate));

		ivClose.setVisibility(View.GONE);
		ivRefresh.setVisibility(View.GONE);
		// The title bar stays hidden until the page's cpinfo call sets showNav to "1" and the next
		// full page load slides it in.
		rlTitle.setVisibility(View.GONE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bnWebView != null) {
					resultCode = 0;
					onClose();
				}
			}
		});
		
		bnWebView = new BnWebView(getActivity(), "buy");
		bnWebView.setFragment(this);
		bnWebView.setOnBnInterceptListener(this);
		bnWebView.setOnInterceptLifeListener(this);
		bnWebView.setOnHttpInterceptListener(this);
		bnWebView.setOnInterceptPlugin(this);
		bnWebView.setOnBuyInterceptListener(this);
		// A 20000 ms load limit that leads to onPageTimeOut. setOrderToWeb replaces it with -1
		// once the page has asked for order data.
		bnWebView.setTimeOut(20000);

		bnWebView.getWebView().setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		flContent.addView(bnWebView.getWebView());
	}

	private void initWeb() {

		sendCpData = new SendCpData();
		sendCpData.setOnJsCallListener(new SendCpData.OnJsCallListener() {
				@Override
				public void jsCall(String json) {
					// The bridge callback is acted on only while the dialog is visible. Otherwise
					// a pay event is uploaded instead of pushing order data.
					if (getDialog() != null && getDialog().isShowing()) {
						setOrderToWeb(json);
					} else {
						BnBugCrashUtils.uploadPayEvent("支付-接收H5支付页面下单通知失败", "判断到dialog为空或者没在显示");
					}
				}
			}
		);
		if (bnWebView != null && bnWebView.getWebView() != null) {
			// The bridge object is exposed to page scripts under the name "android".
			bnWebView.getWebView().addJavascriptInterface(sendCpData, "android");
		}
	}

	private void initData() {
		// Resetting times to 0 gives the first load failure exactly one retry with REQUEST_BUY2.
		times = 0;
		loadUrl(BnConstant.REQUEST_BUY);
	}

	private void loadUrl(String clientType) {
		try {
			// Stores the resolved address in the field so that later error callbacks can compare
			// against it.
			url = BuyModel.getBuyPageUrl(clientType);
			showLog("loadurl start, the url is: " + url);
			bnWebView.setOnProgressListener(new BnWebView.OnProgressListener() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap webViewState) {
					showLog("this progress is start " + times);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					showLog("this progress is finish " + times);
				}

				@Override
				public void onPageRealFinish(WebView webView) {
					showLog("this progress is realfinish " + times + "   "+webView.getUrl());
					// showNav is reset after the animation, so later page finishes do not replay
					// it.
					if ("1".equals(showNav)){
						showTitleLayout();
						showNav ="0";
					}
				}

				@Override
				public void onPageError(WebView webView) {
					String url = webView.getUrl();
					try {
						// The failed address is URL-decoded before it is compared with the stored
						// url. If decoding throws, the raw address is used.
						url = URLDecoder.decode(webView.getUrl(), "utf-8");
					} catch (Throwable e) {
						BnLog.catchLog(e);
					}
					showLog("this progress is error: " + times + "   the url is: " + url + " the base url is:" + BnBuyDialogFragment.this.url);
					// Example: the main page fails with times 0, so REQUEST_BUY2 is loaded and
					// times becomes 1. A second main-page failure sets resultCode 2, and onDismiss
					// reports 33. Errors on other pages only show a toast.
					if (BnBuyDialogFragment.this.url != null && BnBuyDialogFragment.this.url.equals(url)) {
						// 主页面加载出错, 先用备用地址重试一次
						if (times == 0) {
							loadUrl(BnConstant.REQUEST_BUY2);
							times++;
						} else {
							resultCode = 2;
							ToastUtils.show("页面加载失败");
							onClose();
						}
					} else {
						// 其它页面出错
						ToastUtils.show("页面加载失败");
					}
				}

				@Override
				public void onPageTimeOut() {
					BnLog.d("BnBuyDialogFragment", "this progress is timeout " + times);
					// Timeouts follow the same one-retry rule as main-page errors but are not
					// compared against the url.
					if (times == 0) {
						loadUrl(BnConstant.REQUEST_BUY2);
						times++;
					} else {
						resultCode = 2;
						ToastUtils.show("页面加载超时");
						onClose();
					}
				}
			});
			bnWebView.getWebView().loadUrl(url);
		} catch (Throwable e) {
			showLog("loadUrl error: " + e.toString());
			BnBugCrashUtils.uploadPayEvent("支付-加载支付页面失败", BnBugCrashUtils.getErrorStack(e));
			BnLog.catchLog(e);
			// Any failure while building or loading the page closes the dialog. resultCode is left
			// as it was, so with the default -1 onDismiss reports 34.
			onClose();
		}
	}

	/**
	 * Parses the page's JSON request. The reply is done inside post so the WebView is used on its
	 * own UI thread.
	 */
	private void setOrderToWeb(final String json) {
		showLog("the click buy result is: " + json);
		final BuyJsCallEntity entity = new Gson().fromJson(json, BuyJsCallEntity.class);
		if (entity == null) {
			return;
		}
		bnWebView.getWebView().post(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the "cpinfo" action is handled; any other action is ignored.
					if ("cpinfo".equals(entity.action)) {

						// The callback name is pasted into a javascript: URL, so anything other
						// than a plain dotted identifier is rejected.
						if (!isJsFunctionName(entity.callbackName)) {
							showLog("the callback name is invalid: " + entity.callbackName);
							return;
						}

						// A missing pay type is stored as an empty string, so the "pay_type" key
						// is always present.
						if (entity.payType == null) {
							BnBuySDK.getInstance().getBuyParams().put("pay_type", "");
						} else {
							BnBuySDK.getInstance().getBuyParams().put("pay_type", entity.payType);
						}

						if (!TextUtils.isEmpty(entity.showNav)){
							// 根据返回的数据, 是否进行标题栏的显示
							showNav = entity.showNav;
						}

						BnBuySDK.getInstance().getBuyParams().put("time", TimeUtil.unixTimeString());
						HashMap<String, Object> json = BnBuySDK.getInstance().getBuyParams();
						// Any earlier sign is removed before getSign runs, so the old signature is
						// not part of the signed input; the new one is added afterwards.
						json.remove("sign");
						json.put("sign", BuyModel.getSign(json));

						String str = "";
						try {
							// serializeNulls keeps null-valued keys in the JSON. If serialisation
							// fails, str stays empty and the callback is still invoked.
							str = new GsonBuilder().serializeNulls().create().toJson(json);
						} catch (Throwable e) {
							showLog("get order hashmap to string error: " + e.getMessage());
							BnLog.catchLog(e);
						}

						bnWebView.setTimeOut(-1);
						// On API 19+ the JSON is passed as an object literal through
						// evaluateJavascript. Older versions use loadUrl and wrap it in single
						// quotes, so the callback receives a string.
						if (Build.VERSION.SDK_INT >= 19) {
							String urlStr = "javascript:" + entity.callbackName + "(" + str + ")";
							bnWebView.getWebView().evaluateJavascript(urlStr, new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String value) {
								}
							});
						} else {
							String urlStr = "javascript:" + entity.callbackName + "('" + str + "')";
							bnWebView.getWebView().loadUrl(urlStr);
						}
					}
				} catch (Throwable e) {
					BnLog.catchLog(e);
				}
			}
		});
	}

	/**
	 * Accepts names such as "onOrder" or "app.pay_cb" and rejects "a();b", "1x" or an empty name.
	 */
	private static boolean isJsFunctionName(String name) {
		return !TextUtils.isEmpty(name)
				&& name.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");
	}

	public void setOnBuyDialogResult(OnBuyDialogResult onBuyDialogResult) {
		this.onBuyDialogResult = onBuyDialogResult;
	}

	@Override
	public void interceptBindTel(int i, String s) {

	}
	
	@Override
	public void interceptChgpwd(String s) {

	}

	/**
	 * The page sets the result directly. onDismiss maps 0, 1, 2, -1, -2 and 3, and reports any
	 * other value as 37.
	 */
	@Override
	public void interceptClos(int resultCode) {
		showLog("intercept the buy result is " + resultCode);
		this.resultCode = resultCode;
		onClose();
	}

	@Override
	public void interceptGo(String url, String postdata) {
		// The target is loaded into a separate web view from newHiddenWebView rather than the
		// visible page. An empty url loads nothing.
		BnWebView webView = newHiddenWebView();
		webView.setOnBnInterceptListener(BnBuyDialogFragment.this);
		webView.setScrollShow(false);
		if (!TextUtils.isEmpty(url)) {
			try {
				if (TextUtils.isEmpty(postdata)) {
					webView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"));
				} else {
					// postdata is not sent as a body; once URL-decoded it becomes the Referer
					// header of a GET load.
					Map<String, String> additionalRequestHeaders = new HashMap<String, String>();
					additionalRequestHeaders.put("Referer", URLDecoder.decode(postdata, "UTF-8"));
					webView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"), additionalRequestHeaders);
				}
			} catch (Throwable e) {
				BnLog.catchLog(e);
			}
		}
	}

	@Override
	public void interceptFromWM(String[] results) {
		// Indices 2, 3 and 4 are used below, so fewer than five entries are rejected.
		if (results.length < 5) {
			showLog("get results size is have empty");
			return;
		}
		// 加判断类是否存在
		boolean hasClass = false;
		try {
			String path = getActivity().getPackageName() + ".wxapi.WXEntryActivity";
			showLog("WXEntryActivity path: " + path);
			// The lookup succeeds only if the host app ships a class named
			// <package>.wxapi.WXEntryActivity.
			Class.forName(path);
			hasClass = true;
		} catch (Throwable e) {
			BnLog.catchLog(e);
			showLog("can not find WXEntryActivity");
		}

		if (hasClass) {
			Uri uri = Uri.parse(new String(Base64.decode("Y29udGVudDovL2NvbS50ZW5jZW50Lm1tLnNkay5jb21tLnByb3ZpZGVyL2xhdW5jaFdYTWluaXByb2dyYW0=".getBytes(), Base64.DEFAULT)));
			// The query is made only for its side effect on the provider, and the returned cursor
			// is closed straight away. The third argument builds a result page path from
			// results[4].
			Cursor c = getActivity().getContentResolver().query(uri, null, null, new String[]{results[2], results[3], "pages/payment/result?tokenid=" + results[4] + "&isBack=1", "0"}, null);
			if (c != null) {
				c.close();
			}
		} else {
			// Without that class the payment cannot continue, so the dialog closes as a failure
			// (33).
			resultCode = 2;
			onClose();
		}
	}

	@Override
	public void interceptActivon(final String payType, final String payUrl) {
		// When the manifest flag BN_IS_ALI_YUNGAME is "true", AliYunGameManager takes the pay info
		// and no app is launched here.
		String isAliyunGame = ManifestUtils.get("BN_IS_ALI_YUNGAME");
		if ("true".equals(isAliyunGame)) {
			//阿里云游戏自定义支付对接方式
			AliYunGameManager.getInstance().sendPayInfoToData(getActivity(), payType, payUrl);
		} else if (new String(Base64.decode("d2VpeGlu".getBytes(), Base64.DEFAULT)).equals(payType)) {
			try {
				Uri url = Uri.parse(payUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, url);
				startActivity(intent);
				// intentWxState 1 means the "opening" loading dialog is up. It is cleared by
				// closeWxLoading from onResume, onActivityResult, onDismiss or the 2 s timer.
				intentWxState = 1;

				BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在打开微信");
				lazyCloseWxLoading();
			} catch (Throwable e) {
				ToastUtils.show("打开微信App失败");
				intentWxState = 0;
				BnLoadingDialog.getInstance().dismiss();
				BnBugCrashUtils.uploadPayEvent("支付-支付跳转微信错误", BnBugCrashUtils.getErrorStack(e));
			}
		} else if ("other".equals(payType)) {
			//其他客户端  立即处理   (系统级优先，没有处理回到html，html处理)
			try {
				Uri url = Uri.parse(payUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, url);
				startActivity(intent);
			} catch (Throwable e) {
				ToastUtils.show("打开应用失败");
				showLog("intercept other and into app error: " + e.getMessage());
				BnBugCrashUtils.uploadPayEvent("支付-支付跳转其它应用错误", BnBugCrashUtils.getErrorStack(e));
			}
		} else if (new String(Base64.decode("YWxpcGF5".getBytes(), Base64.DEFAULT)).equals(payType)) {
			// This branch runs only when the manifest value BN_NATIVE_BUY is "true"; otherwise a
			// toast is shown and nothing is launched.
			if (!ManifestUtils.get("BN_NATIVE_BUY").equals("true")) {
				showLog("BN_NATIVE_BUY = false, no ap_buy");
				ToastUtils.show("当前支付类型不支持, 请稍候重试。");
				return;
			}

			// apBuy runs on a worker thread. Closing the dialog and showing toasts are posted back
			// to the main looper.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String payInfo = URLDecoder.decode(payUrl, "UTF-8");
						Context context = BnSdkStateManager.getInstance().payContext;
						if (context instanceof Activity) {
							Map<String, String> map = NativeBuyModel.getInstance().apBuy((Activity) context, payInfo);
							// Only resultStatus "9000" counts as success and sets resultCode 1
							// (reported as 32). Any other status or exception falls through to the
							// retry toast with resultCode unchanged.
							if (map != null && map.containsKey("resultStatus") && "9000".equals(map.get("resultStatus"))) {
								// 设置结果为支付成功
								resultCode = 1;
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										onClose();
									}
								});
								return;
							}
						}
					} catch (Throwable e) {
						BnLog.catchLog(e);
						BnBugCrashUtils.uploadPayEvent("支付-支付跳转应用宝错误", BnBugCrashUtils.getErrorStack(e));
					}
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							ToastUtils.show("支付异常，请重试");
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void interceptLogout() {

	}

	@Override
	public void callBackOrderInfo(String ydOrderId) {
		// Saves the order id with the current orders and keeps it for the status polling started
		// in onDismiss.
		HashMap<String, String> orders = BnBuySDK.getInstance().getOrders();
		bnOrderId = ydOrderId;
		MediaOrderInfoModel.getInstance().saveOrderInfo(ydOrderId, orders);
	}

	@Override
	public void interceptBuyAmount(String amount) {
		showLog("interceptBuyAmount amount: " + amount);
		if (!TextUtils.isEmpty(amount)) {
			try {
				// "600" sets 600. Non-integer text such as "6.00" throws NumberFormatException and
				// leaves the amount unchanged.
				int amountValue = Integer.parseInt(amount);
				BnBuySDK.getInstance().setmAmount(amountValue);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void interceptRealName() {
	}

	@Override
	public void interceptOpenView(String url, String mode, String title) {

	}

	@Override
	public void interceptPlugin(String[] arr) {

	}

	@Override
	public void interceptHttp(String url) {

	}

	private void showTitleLayout(){
		// Slides the title bar from one full own-height below its place up to its place.
		TranslateAnimation translateAnimation =new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF,0.0f,
				Animation.RELATIVE_TO_SELF,1.0f,
				Animation.RELATIVE_TO_SELF,0.0f
		);
		translateAnimation.setDuration(500);//设置动画持续时间
		rlTitle.startAnimation(translateAnimation);
		rlTitle.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Codes 1 and 3 report success (32 or 40) without polling. 0 and 2 toast and report 34 or
		// 33, and -1 reports 34 silently. Those three start order-status polling, as do -2 and any
		// other value, which both report 37.
		if (onBuyDialogResult != null) {
			if (resultCode == 0) {
				MediaOrderInfoModel.getInstance().startGetOrderStatus(bnOrderId, BnBuySDK.getInstance().getOrders());
				ToastUtils.show("取消支付");
				onBuyDialogResult.onResult(34, "取消支付");
			} else if (resultCode == 1) {
				ToastUtils.show("支付成功");
				onBuyDialogResult.onResult(32, "支付成功");
			} else if (resultCode == 2) {
				MediaOrderInfoModel.getInstance().startGetOrderStatus(bnOrderId, BnBuySDK.getInstance().getOrders());
				ToastUtils.show("支付失败");
				onBuyDialogResult.onResult(33, "支付失败");
			} else if (resultCode == -1) {
				MediaOrderInfoModel.getInstance().startGetOrderStatus(bnOrderId, BnBuySDK.getInstance().getOrders());
				onBuyDialogResult.onResult(34, "取消支付");
			} else if (resultCode == -2) {
				MediaOrderInfoModel.getInstance().startGetOrderStatus(bnOrderId, BnBuySDK.getInstance().getOrders());
				onBuyDialogResult.onResult(37, "支付结束");
			} else if (resultCode == 3) {
				ToastUtils.show("支付成功");
				onBuyDialogResult.onResult(40, "支付成功");
			} else {
				MediaOrderInfoModel.getInstance().startGetOrderStatus(bnOrderId, BnBuySDK.getInstance().getOrders());
				onBuyDialogResult.onResult(37, "支付结束");
			}
		} else {
			showLog("the onBuyDialogResult is null");
			ToastUtils.show("支付异常");
		}

		// A loading dialog still open from an app launch is closed along with the payment dialog.
		if (intentWxState == 1) {
			closeWxLoading();
		}

		// Listeners are cancelled last, so no later page callback acts on a dismissed fragment.
		bnWebView.cancelAllListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from the launched app resumes this fragment, which ends the loading dialog.
		if (intentWxState == 1) {
			closeWxLoading();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The resultCode parameter shadows the field; this method never changes the reported
		// result.
		super.onActivityResult(requestCode, resultCode, data);
		// 从支付接口返回的
		if (requestCode == BnConstant.INTENT_WX) {
			if (intentWxState == 1) {
				closeWxLoading();
			}
		}
	}

	private void lazyCloseWxLoading() {
		// If neither onResume nor onActivityResult has cleared the state within 2000 ms, the
		// loading dialog is dismissed anyway.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// 两秒还没等到返回就先取消弹出
				if (intentWxState == 1) {
					closeWxLoading();
				}
			}
		}, 2000);
	}

	/**
	 * Dismisses the shared loading dialog and resets intentWxState to 0, so later checks skip it.
	 */
	final void closeWxLoading() {
		BnLoadingDialog.getInstance().dismiss();
		intentWxState = 0;
	}

	@Override
	protected int getStyleId() {
		return -1;
	}
	
}
