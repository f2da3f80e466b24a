/*
 * Builds the account-center dialog that opens from the floating window. In init it sizes the
 * window and then either loads one web page (float_page from init data, or the default constant)
 * into a bar web view, or builds tabs from float_setting entries that switch between native user
 * or Cusser panels and web pages. buildUrl adds login, role and device data as query parameters to
 * the current URL. The web views report page actions back through the intercept callbacks, such as
 * close, password change, phone binding, logout and WeChat login. The shared fields useFloatPage,
 * selectedTab and orientationType drive both the layout and the URL building.
 */
package com.jaltano.bn.bnfloat.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltano.bn.BnPlatformSdkManager;
import com.jaltano.bn.bnfloat.FloatWindowManager;
import com.jaltano.bn.bnfloat.ForumWebHelper;
import com.jaltano.bn.bnfloat.envelope.EnvelopeManager;
import com.jaltano.bn.bnfloat.widget.FloatCusserDefaultLayout;
import com.jaltano.bn.bnfloat.widget.FloatUserDefaultLayout;
import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.login.model.WxLoginModel;
import com.jaltano.bn.utils.BindingPhoneHintHelper;
import com.jaltano.bn.utils.PluginManager;
import com.jaltano.bn.utils.PluginSubject;
import com.jaltano.bn.verifyname.RealNameManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.widget.BnBarWebView;
import com.jaltano.sdk.ui.widget.BnTabLayout;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.AndroidBug5497Workaround;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.RC4;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 账号中心
 */
public final class FloatDetailsDialogFragment extends BaseDialogFragment implements PluginSubject.OnWxLoginResult, BnTabLayout.OnSeleteListener,
	BnWebView.OnAccountInterceptListener, BnWebView.OnBnInterceptListener {
	private final String tag = "FloatDetailsDialogFragment";

	/**
	 * The factory passes an empty Bundle, so buildUrl finds no "isVoucher" argument and sends
	 * is_voucher=0.
	 */
	public static FloatDetailsDialogFragment newInstance() {
		Bundle args = new Bundle();
		FloatDetailsDialogFragment fragment = new FloatDetailsDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private static void log(String content) {
		BnLog.d("FloatDetailsDialogFragment", content);
	}

	@Override protected final int getLayoutId() {
		return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.dialogFragmentFloatdetails);
	}

	@Override protected final int getStyleId() {
		return UIManager.getStyle(getActivity(), BnR.DialogLayouts.fullscreenDialog);
	}

	/**
	 * Steps run in a fixed order: size the window, find llContent and create the tab bar and
	 * container, record the orientation, read the page or tab settings, create the bar web view,
	 * pick page mode or tab mode, and only then place the views with layoutViews, which depends on
	 * useFloatPage being set.
	 */
	@Override protected final void init() {
		super.init();
		try {
			resizeWindow();
			mainLayout = (LinearLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.llContent));
			tabLayout = new BnTabLayout(getActivity());
			webContainer = new FrameLayout(getActivity());
		} catch (Throwable e) {
			BnLog.d(tag, "setting view error:" + e.getMessage());
			BnLog.catchLog(e);
		}
		// orientationType becomes 1 in landscape and 0 in portrait, and any other orientation
		// keeps its previous value (0 by default); buildUrl sends it as the dir parameter.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationType = 1;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientationType = 0;
		}

		if (BnSdkData.getInstance().getInitData() != null) {
			floatPage = BnSdkData.getInstance().getInitData().float_page;
			floatSettings = BnSdkData.getInstance().getInitData().float_setting;
		}
		// An empty float_page falls back to BnConstant.FLOAT_PAGE, so the setupTabs branch below
		// runs only when that constant is empty as well.
		if (TextUtils.isEmpty(floatPage)) {
			floatPage = BnConstant.FLOAT_PAGE;
		}
		// The bar web view's content is the first child of webContainer, so native panels added
		// later by selete are stacked above it inside the FrameLayout.
		barWebView = new BnBarWebView(getActivity());
		barWebView.getContentView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		webContainer.addView(barWebView.getContentView());
		barWebView.setOnAcitonListener(new BnWebView.OnHideActionListener() {
			@Override public void refresh() {

			}

			// Returns true only when the current web view had history to step back through, which
			// tells the bar that the back action was consumed.
			@Override public boolean goBack() {
				if (webView != null && webView.getWebView() != null && webView.getWebView().canGoBack()) {
					webView.getWebView().goBack();
					return true;
				}
				return false;
			}

			// Dismisses the dialog first and then opens the forum with the tab index as the page
			// string; buildUrl reads only fields, so it still works after the dismiss.
			@Override public void select(int index) {
				if (getDialog() != null) {
					getDialog().dismiss();
				}
				ForumWebHelper.getInstance().openForumPage(getActivity(), String.valueOf(index), buildUrl(), null);
			}

			@Override public void clos() {
				if (getDialog() != null) {
					getDialog().dismiss();
				}
			}

			@Override public void onCallback(String js) {

			}
		});

		if (!TextUtils.isEmpty(floatPage)) {
			loadFloatPage();
		} else {
			setupTabs();
		}

		layoutViews();
	}

	/**
	 * Picks the enter and exit animation style by orientation: the horizontal style in landscape
	 * and the vertical style otherwise.
	 */
	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getDialog() != null && getDialog().getWindow() != null) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				getDialog().getWindow().setWindowAnimations(UIManager.getStyle(getActivity(), BnR.DialogLayouts.animateDialogHorizontal));
			} else {
				getDialog().getWindow().setWindowAnimations(UIManager.getStyle(getActivity(), BnR.DialogLayouts.animateDialogVertical));
			}
		}
	}

	/**
	 * 重新设置窗口宽高
	 */
	private void resizeWindow() {
		// UI type "4" fills the screen. In landscape the window takes half the display width plus
		// 49dp, for example 2400 px wide gives 1200 px plus 49dp in pixels. 960 is used as the
		// base only if the WindowManager is missing. Portrait fills the screen.
		if (getDialog() != null && getDialog().getWindow() != null) {
			if ("4".equals(UIManager.getSdkUiType())) {
				// 全屏界面
				getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					int width = 960;
					WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
					if (wm != null) {
						DisplayMetrics metrics = new DisplayMetrics();
						wm.getDefaultDisplay().getMetrics(metrics);
						int size = metrics.widthPixels;
						width = size / 2;
						int height = metrics.heightPixels;
					}
					width += DisplayUtils.dp2px(getActivity(), 49);
					getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
				} else {
					getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
			}
		}
	}

	/**
	 * Anchors the window at start and bottom, so the narrower landscape window sits against the
	 * left edge, and lets a touch outside the window cancel it.
	 */
	@Override protected final void initDialog() {
		super.initDialog();
		try {
			if (getDialog() != null) {
				final FloatDetailsDialogFragment fragment = FloatDetailsDialogFragment.this;
				getDialog().setCanceledOnTouchOutside(true);
				if (getDialog().getWindow() != null) {
					getDialog().getWindow().setGravity(Gravity.START | Gravity.BOTTOM);
				}

				// Back is intercepted only on key-down, only while tab 0 is selected and the user
				// panel is visible, and then the panel's handleBack decides; returning false
				// leaves the dialog's default back handling in place.
				getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
							if (fragment.userDefaultLayout != null && fragment.selectedTab == 0 &&
								fragment.userDefaultLayout.getView().getVisibility() == View.VISIBLE) {
								return fragment.userDefaultLayout.handleBack();
							}
						}
						return false;
					}
				});
			}
		} catch (Throwable e) {
			BnLog.d(tag, "setting dialog error:" + e.getMessage());
			BnLog.catchLog(e);
		}
	}

	/**
	 * The tab definitions read from init data; setupTabs removes entries from this list in place,
	 * and selectedTab indexes into it.
	 */
	private List<InitEntity.FloatSetting> floatSettings;
	private BnBarWebView barWebView;
	/**
	 * The web view currently attached to barWebView; rebuildWebView replaces it, and
	 * evaluateScript, loadCurrentUrl and onDismiss always act on whichever instance is held at
	 * that moment.
	 */
	private BnWebView webView;
	private BnTabLayout tabLayout;
	private FrameLayout webContainer;//webview tab 容器
	private LinearLayout mainLayout;//整体容器
	private int orientationType; // 0:竖屏 1:横屏
	/**
	 * buildUrl reads this index for the tab URL when useFloatPage is false, and the back-key
	 * handler checks it for the user panel.
	 */
	private int selectedTab = 0;//选择的tab

	private String floatPage;
	/**
	 * Set to true by loadFloatPage and to false by setupTabs; it picks the layout in layoutViews,
	 * the base URL in buildUrl and the keyboard workaround in onResume.
	 */
	private boolean useFloatPage;

	/**
	 * Receives onLogout after a password change or a logout from the user panel; it may be null,
	 * in which case those notifications are skipped.
	 */
	FloatWindowManager.FloatActionListener callback;
	private FloatUserDefaultLayout userDefaultLayout;
	private FloatCusserDefaultLayout cusserDefaultLayout;

	private int lastIndex = 0;

	/**
	 * Repeats the first block of init: sizes the window, finds llContent and creates a new tab bar
	 * and container, logging and swallowing any error.
	 */
	private void initViews() {
		try {
			resizeWindow();
			mainLayout = (LinearLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.llContent));
			tabLayout = new BnTabLayout(getActivity());
			webContainer = new FrameLayout(getActivity());
		} catch (Throwable e) {
			BnLog.d(tag, "setting view error:" + e.getMessage());
			BnLog.catchLog(e);
		}
	}

	/**
	 * Repeats the remaining steps of init, using updateOrientation, and adds a new bar web view to
	 * the existing webContainer before choosing page or tab mode and laying out.
	 */
	private void reinitViews() {
		updateOrientation();
		if (BnSdkData.getInstance().getInitData() != null) {
			floatPage = BnSdkData.getInstance().getInitData().float_page;
			floatSettings = BnSdkData.getInstance().getInitData().float_setting;
		}
		if (TextUtils.isEmpty(floatPage)) {
			floatPage = BnConstant.FLOAT_PAGE;
		}
		barWebView = new BnBarWebView(getActivity());
		barWebView.getContentView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		webContainer.addView(barWebView.getContentView());
		barWebView.setOnAcitonListener(new BnWebView.OnHideActionListener() {
			@Override public void refresh() {

			}

			@Override public boolean goBack() {
				if (webView != null && webView.getWebView() != null && webView.getWebView().canGoBack()) {
					webView.getWebView().goBack();
					return true;
				}
				return false;
			}

			@Override public void select(int index) {
				if (getDialog() != null) {
					getDialog().dismiss();
				}
				ForumWebHelper.getInstance().openForumPage(getActivity(), String.valueOf(index), buildUrl(), null);
			}

			@Override public void clos() {
				if (getDialog() != null) {
					getDialog().dismiss();
				}
			}

			@Override public void onCallback(String js) {

			}
		});

		if (!TextUtils.isEmpty(floatPage)) {
			loadFloatPage();
		} else {
			setupTabs();
		}
		layoutViews();
	}

	/**
	 * Created once and reused, so posting it again queues the same runnable rather than a new one.
	 */
	private Runnable loadTask;
	/**
	 * Makes the float page load at most once per fragment instance, even if loadFloatPage is
	 * posted again.
	 */
	private boolean pageLoaded;

	/**
	 * Hides the top bar and shows the bottom bar only in portrait. It then makes a fresh web view
	 * and posts the first load to the web view's queue, so it runs after the current call (such as
	 * init and its layoutViews) has returned.
	 */
	private void loadFloatPage() {
		useFloatPage = true;
		barWebView.setBarState(false);
		if (orientationType == 0) {
			barWebView.setBottomBarState(true);
		}
		rebuildWebView();
		try {
			if (loadTask == null) {
				loadTask = new Runnable() {
					@Override public void run() {
						try {
							if (!pageLoaded) {
								loadCurrentUrl();
								pageLoaded = true;
							}
						} catch (Throwable e) {
							BnLog.catchLog(e);
						}
					}
				};
			}
			barWebView.getWebView().post(loadTask);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * No settings closes the dialog. Otherwise, entries with an empty url are dropped unless their
	 * id is "1" or "5", which have native panels. The i-- keeps the index in step after a removal:
	 * for [id 2 no url, id 3 with url], index 0 is removed, i goes back to -1 and the next pass
	 * checks id 3 at index 0. Null entries are kept. Tab 0 is then selected.
	 */
	private void setupTabs() {
		useFloatPage = false;
		if (floatSettings == null || floatSettings.isEmpty()) {
			onClose();
		} else {
			for (int i = 0; i < floatSettings.size(); i++) {
				if (floatSettings.get(i) != null && TextUtils.isEmpty(floatSettings.get(i).url)
					&& !"1".equals(floatSettings.get(i).id) && !"5".equals(floatSettings.get(i).id)) {
					floatSettings.remove(i);
					i--;
				}
			}
			tabLayout.setOnSeleteListener(this);
			tabLayout.setDat(floatSettings);
			tabLayout.show();
			selete(0);
		}
	}

	private void updateOrientation() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationType = 1;
			return;
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientationType = 0;
			return;
		}
	}

	/**
	 * Expects mainLayout to be empty, which onConfigurationChanged ensures. In landscape tab mode
	 * the order is a 48dp tab column, a 1dp divider, then the container. In portrait tab mode the
	 * container takes the remaining height (weight 1) above a 1dp divider and a 48dp tab row. Page
	 * mode uses only the container, in a vertical layout.
	 */
	private void layoutViews() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationType = 1;
			mainLayout.setOrientation(LinearLayout.HORIZONTAL);
			if (useFloatPage) {
				// Page mode overrides the horizontal orientation set just above, so the container
				// fills the whole width.
				mainLayout.setOrientation(LinearLayout.VERTICAL);
			} else {
				tabLayout.setLayoutParams(new LinearLayout.LayoutParams(
					DisplayUtils.dp2px(getActivity(), 48), ViewGroup.LayoutParams.MATCH_PARENT));
				tabLayout.setOrientation(LinearLayout.VERTICAL);
				mainLayout.addView(tabLayout);
				View v = new View(getActivity());
				v.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dp2px(getActivity(), 1),
					LinearLayout.LayoutParams.MATCH_PARENT));
				v.setBackgroundColor(getActivity().getResources().getColor(
					UIManager.getColor(getActivity(), BnR.ColorNames.gainsboro)));
				mainLayout.addView(v);
			}
			webContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
			mainLayout.addView(webContainer);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientationType = 0;
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams webParam;
			if (useFloatPage) {
				webParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
				webContainer.setLayoutParams(webParam);
				mainLayout.addView(webContainer);
			} else {
				webParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
				webContainer.setLayoutParams(webParam);
				mainLayout.addView(webContainer);
				View v = new View(getActivity());
				v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DisplayUtils.dp2px(getActivity(), 1)));
				v.setBackgroundColor(getActivity().getResources().getColor(
					UIManager.getColor(getActivity(), BnR.ColorNames.gainsboro)));
				mainLayout.addView(v);
				tabLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getActivity(), 48)));
				tabLayout.setOrientation(LinearLayout.HORIZONTAL);
				mainLayout.addView(tabLayout);
			}
		}
	}

	/**
	 * Keeps the same tab bar and container instances and only reattaches them in the new
	 * arrangement, so loaded web content is kept; the dir value already sent in the URL is not
	 * refreshed.
	 */
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		resizeWindow();
		mainLayout.removeAllViews();
		layoutViews();
	}

	/**
	 * Each call makes a new BnWebView tagged "float_details", registers this fragment for both
	 * page-action and account callbacks, and makes it the bar's adapter; callers include
	 * loadFloatPage, every tab selection and openPage.
	 */
	private void rebuildWebView() {
		BnLog.d(tag, "rebuildWebview");
		webView = new BnWebView(getActivity(), "float_details");
		webView.setFragment(FloatDetailsDialogFragment.this);
		webView.setOnBnInterceptListener(this);
		webView.setOnAccountInterceptListener(this);
		barWebView.setAdapter(webView);
	}

	/**
	 * Hides both native panels, rebuilds the web view and hides the bar, then chooses by entry.
	 * With an empty url, id "1" shows the user panel, id "5" shows the Cusser panel, and any other
	 * id shows the bar without loading anything. With a url, id "4" closes the dialog and opens
	 * forum page "1", and any other id shows the bar and loads the built URL.
	 */
	@Override public void selete(int index) {
		BnLog.d(tag, "selete tab: " + index);
		selectedTab = index;

		if (userDefaultLayout != null) {
			userDefaultLayout.getView().setVisibility(View.GONE);
		}
		if (cusserDefaultLayout != null) {
			cusserDefaultLayout.getView().setVisibility(View.GONE);
		}

		rebuildWebView();

		barWebView.getContentView().setVisibility(View.GONE);

		if (floatSettings.get(index) != null && TextUtils.isEmpty(floatSettings.get(index).url)) {
			if ("1".equals(floatSettings.get(index).id)) {
				// The panels are created lazily, once per fragment, and are only hidden on later
				// tab switches, so their state survives moving between tabs.
				if (userDefaultLayout == null) {
					userDefaultLayout = new FloatUserDefaultLayout(getActivity(), FloatDetailsDialogFragment.this);
					userDefaultLayout.setListener(new FloatUserListener());
					userDefaultLayout.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
					if (webContainer != null) {
						webContainer.addView(userDefaultLayout.getView());
					}
				}
				userDefaultLayout.getView().setVisibility(View.VISIBLE);
			} else if ("5".equals(floatSettings.get(index).id)) {
				if (cusserDefaultLayout == null) {
					cusserDefaultLayout = new FloatCusserDefaultLayout(getActivity());
					cusserDefaultLayout.loadServices();
					cusserDefaultLayout.setListener(new FloatCusserListener());
					cusserDefaultLayout.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
					if (webContainer != null) {
						webContainer.addView(cusserDefaultLayout.getView());
					}
				}
				cusserDefaultLayout.getView().setVisibility(View.VISIBLE);
			} else {
				barWebView.getContentView().setVisibility(View.VISIBLE);
			}
		} else {
			if ("4".equals(floatSettings.get(index).id)) {
				onClose();
				ForumWebHelper.getInstance().openForumPage(getActivity(), "1", buildUrl(), null);
			} else {
				barWebView.getContentView().setVisibility(View.VISIBLE);
				loadCurrentUrl();
			}
		}
	}

	/**
	 * Package-private; called by loadTask and by selete, and it loads into the web view held at
	 * the time of the call.
	 */
	void loadCurrentUrl() {
		String url = buildUrl();
		webView.getWebView().loadUrl(url);
	}

	/**
	 * The base is floatPage in page mode and the selected tab's url otherwise; with no login data
	 * the base is returned without a query string.
	 */
	private String buildUrl() {
		SqlDataEntity sqlDataEntity = LoginSDK.getInstance().getLoginData();
		String url;

		if (useFloatPage) {
			url = floatPage;
		} else {
			url = floatSettings.get(selectedTab).url;
		}

		if (sqlDataEntity != null) {
			String password = null;
			// The stored password is RC4-encoded with paySign as the key and then URL-encoded. The
			// three replacements turn form encoding into percent encoding: "a b*" becomes "a+b*"
			// from URLEncoder and then "a%20b%2A", and "%7E" goes back to "~". If encoding throws,
			// the RC4 output is sent without URL encoding.
			if (!TextUtils.isEmpty(sqlDataEntity.password)) {
				password = RC4.encode_RC4(sqlDataEntity.password,
					SdkManager.getInstance().getSdkInfo().paySign);
				try {
					password = URLEncoder.encode(password, "UTF-8");
					password = password.replace("+", "%20");
					password = password.replace("*", "%2A");
					password = password.replace("%7E", "~");
				} catch (UnsupportedEncodingException e) {
					BnLog.catchLog(e);
				} catch (Throwable e) {
					BnLog.catchLog(e);
				}
			}

			int show = BnPlatformSdkManager.getShowBnInfo() ? 1 : 0;

			String server_name = "";
			String role_name = "";
			String role_id = "";
			String vip_level = "";
			String role_level = "";
			String server_id = "";
			String server_time = "";
			String rctime = "";

			// Role data comes from the user-info map turned into a JSONObject. Missing keys give
			// "" through optString. Only role and server names are URL-encoded. A failure keeps
			// whatever was assigned before it and leaves the rest empty.
			try {
				HashMap<String, Object> map = BnSdkData.getInstance().getUserInfo();
				if (map == null) {
					map = new HashMap<>();
				}
				JSONObject json = new JSONObject(map);

				role_name = URLEncoder.encode(json.optString("rn"), "UTF-8");

				role_level = json.optString("rl");

				server_name = URLEncoder.encode(json.optString("sn"), "UTF-8");

				role_id = json.optString("rid");
				vip_level = json.optString("vl");

				server_id = json.optString("sid");
				server_time = json.optString("server_time");
				rctime = json.optString("rctime");
			} catch (Throwable e) {
				BnLog.catchLog(e);
			}

			String isEnv = EnvelopeManager.getInstance().isEnabled() ? "1" : "0";
			String openRedot = "0";
			if (BnSdkData.getInstance().getInitData() != null) {
				openRedot = BnSdkData.getInstance().getInitData().open_redot;
			}
			// A missing or empty isVoucher argument is sent as "0".
			String isVoucher = (getArguments() != null ? getArguments().getString("isVoucher") : "0");
			if (TextUtils.isEmpty(isVoucher)) {
				isVoucher = "0";
			}

			// UI type "5" sends the bound phone as user_name and falls back to the username when
			// the phone is empty; every other type sends the username.
			String un = "";
			if ("5".equals(UIManager.getSdkUiType())) {
				un = sqlDataEntity.phone;
			}
			un = TextUtils.isEmpty(un) ? sqlDataEntity.username : un;

			// Apart from role_name, server_name and p, the values are concatenated as they are,
			// with no URL encoding.
			url += "?token=" + sqlDataEntity.token
				+ "&user_id=" + sqlDataEntity.user_id
				+ "&user_name=" + un
				+ "&app_id=" + SdkManager.getInstance().getSdkInfo().appId
				+ "&channel=" + SdkManager.getInstance().getSdkInfo().xmlChannel
				+ "&gv=" + SdkManager.getInstance().getGameVersion()
				+ "&sdkv=3.5.4.2"
				+ "&os=" + DeviceInfoManager.getInstance().getOS()
				+ "&dir=" + orientationType
				+ "&imei=" + DeviceInfoManager.getInstance().getIMEI()
				+ "&oaid=" + BnMiitHelper.getInstance().getOaid()
				+ "&sbn=" + show
				+ "&device_id=" + DeviceInfoManager.getInstance().getDeviceUUID()
				+ "&role_id=" + role_id
				+ "&vip_level=" + vip_level
				+ "&server=" + server_id
				+ "&role_name=" + role_name
				+ "&role_level=" + role_level
				+ "&server_name=" + server_name
				+ "&max_id=" + FloatWindowManager.getInstance().getReddotMaxId()
				+ "&open_redot=" + openRedot
				+ "&server_time=" + server_time
				+ "&rctime=" + rctime
				+ "&is_env=" + isEnv
				+ "&is_voucher=" + isVoucher;
			// p is added only when a password was stored, so accounts without one get no p
			// parameter.
			if (!TextUtils.isEmpty(password)) {
				url += "&p=" + password;
			}
		}
		return url;
	}

	//个人中心
	private void showUserLayout() {
		if (userDefaultLayout == null) {
			userDefaultLayout = new FloatUserDefaultLayout(getActivity(), FloatDetailsDialogFragment.this);
			userDefaultLayout.setListener(new FloatUserListener());
			userDefaultLayout.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
			if (webContainer != null) {
				webContainer.addView(userDefaultLayout.getView());
			}
		}
	}

	//客服中心
	private void showCusserLayout() {
		if (cusserDefaultLayout == null) {
			cusserDefaultLayout = new FloatCusserDefaultLayout(getActivity());
			cusserDefaultLayout.loadServices();
			cusserDefaultLayout.setListener(new FloatCusserListener());
			cusserDefaultLayout.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
			if (webContainer != null) {
				webContainer.addView(cusserDefaultLayout.getView());
			}
		}
	}

	public final void setCallback(FloatWindowManager.FloatActionListener callback) {
		this.callback = callback;
	}

	/**
	 * The index from the page is ignored; any close request from the page closes the dialog.
	 */
	@Override public void interceptClos(int index) {
		onClose();
	}

	/**
	 * The page sends the target URL and referer URL-encoded, so both are decoded before use. The
	 * referer goes out as a Referer header only when it is non-empty, an empty url loads nothing,
	 * and the target loads in a hidden web view that reports back to this fragment.
	 */
	@Override public void interceptGo(String url, String referer) {
		BnWebView webView = newHiddenWebView();
		webView.setOnBnInterceptListener(this);
		webView.setScrollShow(false);
		if (!TextUtils.isEmpty(referer)) {
			if (!TextUtils.isEmpty(url)) {
				try {
					Map<String, String> extraHeaders = new HashMap<>();
					extraHeaders.put("Referer", URLDecoder.decode(referer, "UTF-8"));
					webView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"), extraHeaders);
				} catch (Throwable e) {
					BnLog.catchLog(e);
				}
			}
		} else {
			if (!TextUtils.isEmpty(url)) {
				try {
					webView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"));
				} catch (Throwable e) {
					BnLog.catchLog(e);
				}
			}
		}
	}

	@Override public void interceptFromWM(String[] items) {

	}

	/**
	 * Decodes the new password (keeping the raw text if decoding fails), stores it with
	 * md5password = md5(password + md5(password)) on the current login data, then updates or
	 * inserts the local user row by username and notifies callback with the success message. It
	 * expects login data to exist.
	 */
	@Override public void interceptChgpwd(String password) {
		BnLog.d(tag, "forgetpassword finish form H5 ");
		try {
			password = URLDecoder.decode(password, "UTF-8");
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
		SqlDataEntity sqlDataEntity = LoginSDK.getInstance().getLoginData();
		sqlDataEntity.password = password;
		sqlDataEntity.md5password = HashUtils.md5(password + HashUtils.md5(password));
		if (UserInfoService.isHaveUser(sqlDataEntity.username)) {
			UserInfoService.updateFromUsername(sqlDataEntity);
		} else {
			UserInfoService.insertAll(sqlDataEntity);
		}
		if (callback != null) {
			callback.onLogout("修改密码成功");
		}
	}

	/**
	 * Command 0 binds and command 1 unbinds, keeping the in-memory login data, the local row and
	 * the account info in step; unbinding also resets type to "0". Any other command does nothing.
	 */
	@Override public void interceptBindTel(final int command, String tel) {
		SqlDataEntity sqlDataEntity = LoginSDK.getInstance().getLoginData();
		if (command == 0) {
			// 绑定
			sqlDataEntity.phone = tel;
			UserInfoService.updataPhone(sqlDataEntity.username, tel);
			if (BnSdkData.getInstance().getAccountInfo() != null) {
				BnSdkData.getInstance().getAccountInfo().tel_num = tel;
			}
			ToastUtils.show("绑定成功");
			// 移除绑定提示
			BindingPhoneHintHelper.clear(sqlDataEntity.username);
		} else if (command == 1) {
			// 解绑
			sqlDataEntity.phone = null;
			sqlDataEntity.type = "0";
			UserInfoService.updataPhone(sqlDataEntity.username, null);
			if (BnSdkData.getInstance().getAccountInfo() != null) {
				BnSdkData.getInstance().getAccountInfo().tel_num = null;
			}
			ToastUtils.show("解绑成功");
		}
	}

	@Override public void interceptRealName() {
		RealNameManager.getInstance().checkRealNameStatus();
	}

	/**
	 * The logout result is always forwarded to the global loginCallBack. State 6 is the branch
	 * that shows the success toast and closes this dialog; any other state shows the token
	 * argument as the toast text.
	 */
	@Override public void interceptLogout() {
		BnLog.d(tag, "logout from floatDetails");
		final FloatDetailsDialogFragment fragment = this;
		IBnSdk.getInstance().logout(new LoginCallBack() {

			@Override public void finish(String msg, String senseInfo, int state, String token) {
				if (state == 6) {
					ToastUtils.show("帐号注销成功");
					fragment.onClose();
				} else {
					ToastUtils.show(token);
				}
				BnSdkStateManager.getInstance().loginCallBack.finish(msg, senseInfo, state, token);
			}
		});
	}

	/**
	 * Closes this dialog before opening the forum page with the page, tid and status sent by the
	 * web page.
	 */
	@Override public void interceptOpenView(String page, String tid, String status) {
		onClose();
		ForumWebHelper.getInstance().openForumPage(getActivity(), page, tid, status);
	}

	/**
	 * Destroys only the web view held at dismiss time.
	 */
	@Override public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (webView != null && webView.getWebView() != null) {
			webView.getWebView().destroy();
		}
	}

	/**
	 * The keyboard resize workaround is applied only in float-page mode and targets the bar's web
	 * view.
	 */
	@Override public void onResume() {
		super.onResume();
		if (useFloatPage) {
			AndroidBug5497Workaround.assistActivity(getActivity(), barWebView.getWebView());
		}
	}

	/**
	 * Routes actions from the native user panel back into this dialog.
	 */
	private class FloatUserListener implements FloatUserDefaultLayout.OnActionListener {
		@Override public void close() {
			onClose();
		}

		@Override public void loginOut(String message) {
			onClose();
			if (callback != null) {
				callback.onLogout(message);
			}
		}

		/**
		 * A visible command rebuilds the tabs through setupTabs when floatPage is set; a hidden
		 * one disables tab value - 1, so value counts from 1.
		 */
		public void openTab(BnCmd bnCmd) {
			if (bnCmd == null) {
				return;
			}
			if (bnCmd.visible) {
				if (floatPage != null) {
					setupTabs();
				}
			} else {
				if (tabLayout != null) {
					tabLayout.disableTab(bnCmd.value - 1);
				}
			}
		}

		/**
		 * In page mode the page is reloaded by script. In tab mode the fifth tab (index 4) is
		 * selected, but only when more than four tabs exist.
		 */
		public void recordexchange() {
			if (useFloatPage) {
				BnLog.d(tag, "recordexchange, useFloatPage");
				selectedTab = 0;
				evaluateScript("javascript:location.reload()");
			} else {
				BnLog.d(tag, "recordexchange, useTabPage");
				if (floatSettings != null && floatSettings.size() > 4) {
					selectedTab = 4;
					selete(selectedTab);
				}
			}
		}

		public void pluginWXLogin(String appId) {
			loginWithWx(appId);
		}
	}

	/**
	 * Starts the "wxlogin" plugin. When it is ready, launches the plugin's login activity with the
	 * app id and the host package name. This fragment is registered as the result receiver before
	 * the launch, so onWxLoginResult can deliver the code. An empty app id launches nothing.
	 */
	@Override public void interceptPluginWxLogin(String appId) {
		final FloatDetailsDialogFragment fragment = FloatDetailsDialogFragment.this;
		final String _appId = appId;
		PluginManager.getInstance().startPlugin(getActivity(), "wxlogin", 2L, new PluginManager.OnPluginInitCallBack() {

			@Override public void onFinish() {
				try {
					BnLog.d(tag, "will into plugin from floatdetails");
					if (!TextUtils.isEmpty(_appId)) {
						Bundle _bu = new Bundle();
						_bu.putString("app_id", _appId);
						_bu.putString("package_name", fragment.getActivity().getPackageName());
						ComponentName _cn = new ComponentName(PluginManager.getInstance().getPluginPN(), "com.jaltano.wxlogin.WxLoginActivity");
						Intent _in = new Intent();
						_in.setComponent(_cn);
						_in.putExtras(_bu);
						BnLog.d(tag, "start into plugin from floatdetails");
						PluginSubject.getInstance().setOnWxLoginResult(fragment);
						fragment.startActivity(_in);
					}
				} catch (Throwable e) {
					BnLog.d(tag, "into plugin error from floatdetails" + e.getMessage());
					BnLog.catchLog(e);
				}
			}

			@Override public void selectResult(boolean isLocalPlugin, boolean isMode1) {

			}

			@Override public void onClose() {
				BnLog.d(tag, "into plugin close from floatdetails");
			}
		});
	}

	/**
	 * Uses the in-process WeChat login and passes the returned "code" to the page's
	 * window.getWechatInfo function.
	 */
	private void loginWithWx(String appId) {
		WxLoginModel.getInstance().init(getActivity(), appId);
		WxLoginModel.getInstance().loginFromWx(new ICallback() {
			@Override public void onFinished(int code, JSONObject data) {
				evaluateScript("javascript:window.getWechatInfo('" + data.optString("code") + "');");
			}
		});
	}

	/**
	 * Posts to the web view's queue so the script runs on the UI thread. The webView field is read
	 * when the runnable runs, so a web view rebuilt in the meantime is the target. Before KitKat a
	 * javascript: URL is loaded; later versions use evaluateJavascript, whose result is only
	 * logged.
	 */
	final void evaluateScript(final String code) {
		webView.getWebView().post(new Runnable() {
			@Override public void run() {
				try {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						webView.getWebView().loadUrl(code);
						BnLog.d(tag, "load login js success");
					} else {
						webView.getWebView().evaluateJavascript(code, new ValueCallback<String>() {
							@Override public void onReceiveValue(String s) {
								logLoadSuccess();
							}

							private void logLoadSuccess() {
								BnLog.d(tag, "load login js success");
							}
						});
					}
				} catch (Throwable e) {
					BnLog.catchLog(e);
				}
			}
		});
	}

	/**
	 * Routes actions from the native Cusser panel; openPage replaces everything in webContainer
	 * with a new bar web view (top bar shown) whose new adapter holds the given url.
	 */
	private class FloatCusserListener implements FloatCusserDefaultLayout.OnActionListener {
		@Override public void close() {
			onClose();
		}

		public void openPage(String url) {
			BnBarWebView barWebView = new BnBarWebView(getActivity());
			barWebView.getContentView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			barWebView.setBarState(true);
			rebuildWebView();
			webView.setUrl(url);
			barWebView.setAdapter(webView);
			View view = barWebView.getContentView();
			webContainer.removeAllViews();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);
			webContainer.addView(view);
		}

		public void changeTitle(String title) {
		}
	}

	/**
	 * Receives the code from the plugin route started in interceptPluginWxLogin and hands it to
	 * the same page function as the in-process route.
	 */
	@Override public void onWxLoginResult(String wechatCode) {
		BnLog.d(tag, "receive plugin wxlogin result");
		evaluateScript("javascript:window.getWechatInfo('" + wechatCode + "');");
	}

	/***调到微信登录*/
	@Override public void interceptWxLogin(String appId) {
		WxLoginModel.getInstance().init(getActivity(), appId);
		WxLoginModel.getInstance().loginFromWx(new ICallback() {
			@Override public void onFinished(int code, JSONObject data) {
				evaluateScript("javascript:window.getWechatInfo('" + data.optString("code") + "');");
			}
		});
	}
}
