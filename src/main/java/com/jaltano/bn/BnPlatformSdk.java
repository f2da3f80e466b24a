/*
 * Adapts the platform's own account, payment, real-name and floating-window services to the
 * generic channel SDK interface that the game calls. init prepares local data, installs a dialog
 * listener that hides the floating window while a dialog is up and restores it afterwards, and
 * caches the exit-ad picture. login needs init data to exist, and loginRsp then reads the stored
 * verification token and, on code 7, drives floating-window display. Payment may detour through a
 * phone-binding prompt before reaching the buy SDK. Role events and onResume feed the envelope and
 * floating-window managers, which hold the shared display state.
 */
package com.jaltano.bn;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltano.bn.bnfloat.FloatWindowManager;
import com.jaltano.bn.bnfloat.envelope.EnvelopeManager;
import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.ui.BindingPhoneDialog;
import com.jaltano.bn.ui.widget.BnLoginSuccessTipsToast;
import com.jaltano.bn.utils.ChannelDataMoveUtils;
import com.jaltano.bn.verifyname.VerifyNameNewHelper2;
import com.jaltano.channel.ChannelSdk;
import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.bnbuy.BnBuySDK;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.callback.VerifyNameCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.model.MainModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.ExitGameDialogFragment;
import com.jaltano.sdk.ui.OnBindingPhoneDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnDialogFragmentManager;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class BnPlatformSdk extends ChannelSdk {

	/**
	 * Does nothing here; the floating window is shown from loginRsp, the role callbacks and
	 * showUserCenter instead.
	 */
	@Override
	public void showFloat() {
	}

	@Override
	public void closeFloat() {
		BnLog.d("BnPlatformSdk", "float will close");
		FloatWindowManager.getInstance().remove();
	}

	@Override
	public void init(Context activity, int orientation, InitCallBack callBack) {
		BnPlatformSdkManager.initData();

		// Channel data is migrated only when isMove reports false, while the database update below
		// runs on every init regardless.
		if (!ChannelDataMoveUtils.isMove()) {
			// 迁移渠道数据到原生
			ChannelDataMoveUtils.moveCDataToNative();
		}
		UserInfoService.updateDBdata();

		// 弹框显示时隐藏悬浮窗，弹框关闭后恢复（提示框除外）
		BnDialogFragmentManager.getInstance().setOnDialogActionListener(
				new BnDialogFragmentManager.OnDialogActionListener() {
					@Override
					public void onDialogShow(String tag) {
						BnLog.d("UnionSDK-DialogManager",
								"dialogFragment show ,the tag is:" + tag);
						// Hides only when a float view exists, is added and is not already hidden,
						// and never for the hint_dialog tag.
						if (FloatWindowManager.getInstance().getFloatView() != null
								&& FloatWindowManager.getInstance()
										.getIsAdd()
								&& !FloatWindowManager.getInstance()
										.getFloatView().isFloatHidden()
								&& !"hint_dialog".equals(tag)) {
							FloatWindowManager.getInstance().getFloatView()
									.hideFloat();
						}
					}

					@Override
					public void onDialogDismiss(String tag) {
						BnLog.d("UnionSDK-DialogManager",
								"dialogFragment dissmiss ,the tag is:" + tag);
						if (FloatWindowManager.getInstance().getFloatView() != null
								&& FloatWindowManager.getInstance()
										.getIsAdd()) {
							BnLog.d("UnionSDK-DialogManager",
									"测试:"
											+ FloatWindowManager
													.getInstance()
													.getFloatView().isFloatHidden());
							// Restores only a window that is currently hidden, again skipping
							// hint_dialog. Example: showing tag "a" hides the window and
							// dismissing "a" restores it, while a hint_dialog show and dismiss
							// leave the window as it was.
							if (FloatWindowManager.getInstance().getFloatView().isFloatHidden()
									&& !"hint_dialog".equals(tag)) {
								FloatWindowManager.getInstance().getFloatView()
										.restoreFloat();
							}
						}
					}
				});

		// The download that this may start reports its path through a callback, so the exit
		// picture path can be set only after init has already reported success.
		loadExitGamePic(activity);

		// Code 64 is reported once the steps above return; no step here reports a failure code.
		callBack.result(64, "初始化成功");
	}

	/**
	 * 加载退出游戏图片，本地没有时从服务器下载
	 */
	private void loadExitGamePic(Context context) {
		BnLog.d("BnPlatformSdk", "will load exitgame pic");

		final InitEntity init = BnSdkData.getInstance().getInitData();
		// Nothing is loaded unless the init data has an exit_ad with status "1" and a non-empty
		// img value.
		if (init == null || init.exit_ad == null
				|| !"1".equals(init.exit_ad.status)
				|| TextUtils.isEmpty(init.exit_ad.img)) {
			return;
		}

		String picPath = BnFileUtils.getOutsideFilePath(context, "exit");
		File[] files = new File(picPath).listFiles();
		// Files not named after the MD5 of img are deleted as the loop passes them, and the first
		// match is reused and ends the method, so later files stay. Example: files [old, match,
		// other] give old deleted, match used, other kept.
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().equals(HashUtils.md5(init.exit_ad.img))) {
				BnLog.d("BnPlatformSdk", "loadExitGamePic native has pic");
				BnSdkData.getInstance().setExitGamePicPath(
						files[i].getAbsolutePath());
				return;
			} else {
				boolean result = files[i].delete();
				BnLog.d("BnPlatformSdk", "loadExitGamePic remove old pic:"
						+ files[i] + "    the result is: " + result);
			}
		}

		// Reached only when no file matched; the callback stores whatever path the download
		// reports.
		BnLog.d("BnPlatformSdk", "loadExitGamePic start download pic");
		new MainModel().downloadExitPic(context, init.exit_ad.img,
				new MainModel.ExitGamePicCallBack() {
					@Override
					public void finish(String outsidePicPath) {
						BnLog.d(
								"BnPlatformSdk",
								"loadExitGamePic finsh download pic and pic-path is:"
										+ outsidePicPath);
						BnSdkData.getInstance().setExitGamePicPath(
								outsidePicPath);
					}
				});
	}

	@Override
	public void login(final Context context, final LoginCallBack callBack) {
		// The life-cycle name is set before the init-data check, so it records the attempt even
		// when login fails at once.
		BnSdkStateManager.getInstance().lifeCycleName = "login_start_4";

		// 初始化数据缺失时直接返回登录失败
		if (BnSdkData.getInstance().getInitData() == null) {
			callBack.finish("", "", 1, " 获取初始化数据失败");
			BnBugCrashUtils.uploadEvent("登录接口调用失败", "获取初始化数据失败");
			return;
		}

		// LoginSDK is initialised with the context on every call, and login then uses the auto_reg
		// flag from the init data.
		LoginSDK.getInstance().init(context);
		LoginSDK
				.getInstance()
				.login(
						BnSdkData.getInstance().getInitData().auto_reg,
						new LoginSDK.LoginResultCallback() {

							@Override
							public void onResult(SqlDataEntity data, int code,
									String msg) {
								try {
									BnLog.d("BnPlatformSdk",
											"login finish, the result is:"
													+ code + "   " + msg);
									// Only non-null data with code 0 counts as success. The
									// channel entity is cached before the tips run, because
									// showLoginSuccessTips reads the username from that cached
									// entity. Non-zero codes pass through unchanged with empty
									// ids, and null data becomes code 1.
									if (data != null) {
										if (code == 0) {
											String authorizeCode = data.authorize_code;
											// 设置渠道登录数据
											setChannelLoginData(data);
											LoginSDK.getInstance()
													.closeLoginView();
											// 展示登录成功Toast
											showLoginSuccessTips(context, code,
													data);
											callBack.finish(authorizeCode, "bn",
													code, msg);
										} else {
											callBack.finish("", "", code, msg);
										}
									} else {
										ToastUtils.showMix("登录失败", "登录数据缺失");
										callBack.finish("", "", 1,
												"登录失败, 登录数据缺失");
									}
								} catch (Throwable e) {
									BnLog.catchLog(e);
									BnBugCrashUtils.uploadEvent(
											"登录接口(LoginSDK->login)回调处理失败",
											BnBugCrashUtils.getErrorStack(e));
									ToastUtils.showMix("登录失败", "登录数据异常");
									callBack.finish("", "", 1, "登录失败, 登录数据异常");
								}
							}
						});
	}

	/**
	 * 缓存登录数据到Sdk
	 */
	private void setChannelLoginData(SqlDataEntity data) {
		// sid takes the authorize code, the same value login hands the game as its token; null
		// data leaves the cached entity unchanged.
		if (data != null) {
			ChannelLoginEntity loginEntity = new ChannelLoginEntity();
			loginEntity.username = data.username;
			loginEntity.sid = data.authorize_code;
			loginEntity.setUid(data.user_id);
			BnSdkData.getInstance().setChannelLoginEntity(loginEntity);
		}
	}

	/**
	 * 展示登录成功提示信息
	 */
	private void showLoginSuccessTips(Context context, int code,
			SqlDataEntity data) {
		// The toast needs a non-empty cached username. With UI type "5" the phone is preferred,
		// then the data username; any other type, or both empty, falls back to the cached
		// username. Example: type "5", empty phone, username "abc" shows "abc" for 1500 ms.
		if (code == 0) {
			if (BnSdkData.getInstance().getChannelLoginEntity() != null
					&& !TextUtils.isEmpty(BnSdkData.getInstance()
							.getChannelLoginEntity().username)) {
				BnLoginSuccessTipsToast toast = new BnLoginSuccessTipsToast();
				String name = "";
				if ("5".equals(UIManager.getSdkUiType())) {
					// 优先显示手机号，没有则显示用户名
					name = data.phone;
					if (TextUtils.isEmpty(name)) {
						name = data.username;
					}
				}
				name = TextUtils.isEmpty(name) ? BnSdkData
						.getInstance().getChannelLoginEntity().username : name;
				toast.show(context, "登录成功 " + name + " 欢迎回来", 1500L);
			}
		}
	}

	@Override
	public void exitGame(Context context, final ExitGameCallBack callBack) {
		// A fresh fragment is created on each call, and exit data is loaded only when init data
		// exists. The game's callback runs only when the dialog's exitGame action fires, and the
		// context must be an Activity because it is cast for the fragment manager.
		ExitGameDialogFragment dialog = ExitGameDialogFragment.newInstance();
		if (!dialog.isAdded()) {
			if (BnSdkData.getInstance().getInitData() != null) {
				dialog.loadExitData();
			}

			dialog.setActionListener(new ExitGameDialogFragment.onActionListener() {

				@Override
				public void exitGame() {
					callBack.finish();
				}
			});
			FragmentManager manager = ((Activity) context).getFragmentManager();
			dialog.show(manager, "user_agreement_dialog");
		}
	}

	@Override
	public void loginRsp(String data, HashMap<String, Object> params,
			final LoginRspCallback callBack) {
		try {
			// A null getLoginVerifiData, or any other throwable here, leads to a logout with the
			// stored login callback instead of a result through callBack.
			String accessToken = BnSdkData.getInstance().getLoginVerifiData().accessToken;
			LoginSDK.getInstance().loginRsp(accessToken,
					new LoginSDK.TokenCallback() {

						@Override
						public void onTokenResult(int code, String msg) {
							BnLog.d("BnPlatformSdk", "loginRsp result:" + code
									+ "     " + msg);
							// The game is told the result before any floating-window work. With
							// code 7, showFromLogin runs when the envelope is not open and again
							// if shouldShowFromLogin("login_rsp") holds, so it can run twice, and
							// showFloatWindow(false) follows when shouldShowFloat allows it.
							callBack.finish(code, msg);
							if (code == 7) {
								if (!EnvelopeManager.getInstance().isOpen()) {
									FloatWindowManager.getInstance()
											.showFromLogin();
								}

								if (EnvelopeManager.getInstance().shouldShowFromLogin("login_rsp")) {
									FloatWindowManager.getInstance()
											.showFromLogin();
								}

								if (EnvelopeManager.getInstance().shouldShowFloat("login_rsp")) {
									FloatWindowManager.getInstance()
											.showFloatWindow(false);
								}
							}
						}
					});
		} catch (Throwable e) {
			BnLog.catchLog("BnPlatformSdk", "loginRsp error", e);
			IBnSdk.getInstance().logout(
					BnSdkStateManager.getInstance().loginCallBack);
		}
	}

	@Override
	public void showUserCenter(Activity context) {
		BnLog.d("BnPlatformSdk", "showUserCenter start");
		// The Activity argument is not used; details open through the floating-window manager with
		// false.
		FloatWindowManager.getInstance().showFloatDetails(false);
	}

	@Override
	public void logout(final LoginCallBack callBack) {
		BnLog.d(
				"BnPlatformSdk",
				"logout, the lifeCycle is: "
						+ BnSdkStateManager.getInstance().lifeCycle);
		// The float is removed only when lifeCycle equals 3, and logout proceeds in every case.
		if (BnSdkStateManager.getInstance().lifeCycle == 3) {
			closeFloat();
		}

		LoginSDK.getInstance().loginOut(new LoginSDK.LogoutCallback() {

			@Override
			public void onLogoutResult(int code, String msg) {
				// Whatever code LoginSDK reports, the game receives code 6 with its message, and a
				// null callback is allowed.
				if (callBack != null) {
					callBack.finish("", "", 6, msg);
				}
			}
		});
	}

	/**
	 * The bind-phone detour needs all four: init data present, open_pay_bp "1", specialGameType
	 * "1", and no account info or an empty tel_num. Otherwise payment goes straight to the buy
	 * SDK.
	 */
	@Override
	public void onPay(final Context activity,
			final HashMap<String, String> params, final PayCallBack callBack) {
		// 需要绑定手机才能支付且未绑定时，先提示绑定
		if (BnSdkData.getInstance().getInitData() != null
				&& "1".equals(BnSdkData.getInstance().getInitData().open_pay_bp)
				&& "1".equals(SdkManager.getInstance().getSdkInfo().specialGameType)
				&& (BnSdkData.getInstance().getAccountInfo() == null || TextUtils
						.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num))) {
			limitToPayFromBindPhone(activity, params, callBack);
		} else {
			buyFromBn(params, callBack);
		}

	}

	/**
	 * 进入支付
	 */
	private void buyFromBn(HashMap<String, String> map,
			final PayCallBack callBack) {
		BnBuySDK.getInstance().buy(map, new BnBuySDK.OnBuyResultListener() {

			@Override
			public void finish(int code, String result) {
				BnLog.d("BnPlatformSdk", "payResult:" + code + "    " + result);
				// Buy results reach the game unchanged.
				callBack.finish(code, result);
			}
		});
	}

	// 未绑定手机时弹出提示框
	private void limitToPayFromBindPhone(final Context context,
			final HashMap<String, String> params, final PayCallBack payBack) {
		// Cancel reports code 33 to the game; bind opens the phone-binding dialog, which carries
		// the same payment parameters forward.
		final BnHintDialog dialog = new BnHintDialog(context);
		dialog.setData("当前帐号未绑定手机，无法支付，请及时进行绑定。", "取消", "立即绑定");
		dialog.setOnClickListener(new BnHintDialog.OnClickListener() {

			@Override
			public void clickLeft() {
				dialog.dissmiss();
				if (payBack != null) {
					payBack.finish(33, "未绑定手机无法支付");
				}
			}

			@Override
			public void clickRight() {
				dialog.dissmiss();
				// 弹绑定手机框
				showBpDialog(context, params, payBack);
			}
		});
		dialog.show();
	}

	private void showBpDialog(final Context context,
			final HashMap<String, String> map, final PayCallBack callBack) {
		// After binding, finish resumes the purchase with the original parameters, and close
		// reports 33. The dialog is shown on the Activity stored as payContext in the state
		// manager, not on the context argument, so that field must hold an Activity by this point.
		BindingPhoneDialog dialog = BindingPhoneDialog.newInstance();
		if (!dialog.isAdded()) {
			dialog.setDismissListener(new OnBindingPhoneDismissListener() {
				@Override
				public void finish() {
					buyFromBn(map, callBack);
				}

				@Override
				public void close() {
					if (callBack != null) {
						callBack.finish(33, "未绑定手机无法支付");
					}
				}

			});
			dialog.show(
					((Activity) BnSdkStateManager.getInstance().payContext)
							.getFragmentManager(), "bingding_phone_dialog");
		}
	}

	@Override
	public void uploadRoleInfo(HashMap<String, Object> args) {
		try {
			// Only the rl entry is used. Its text must parse as an integer, for example "30"
			// checks shouldShowAtLevel(30), and a parse failure, like any other throwable, is only
			// logged.
			if (args != null && args.containsKey("rl")) {
				String roleLevel = args.get("rl").toString();
				if (EnvelopeManager.getInstance().shouldShowAtLevel(Integer.parseInt(roleLevel))) {
					FloatWindowManager.getInstance().showFloatWindow(true);
				}
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	@Override
	public void initRoleInfo(HashMap<String, Object> args) {
		// showFromLogin runs for the "game" or empty trigger, then enterGame is called before
		// checking whether the floating window itself should show for "game".
		if (EnvelopeManager.getInstance().shouldShowFromLogin("game") || EnvelopeManager.getInstance().shouldShowFromLogin("")) {
			FloatWindowManager.getInstance().showFromLogin();
		}

		FloatWindowManager.getInstance().enterGame();

		if (EnvelopeManager.getInstance().shouldShowFloat("game")) {
			FloatWindowManager.getInstance().showFloatWindow(false);
		}
	}

	@Override
	public void createRoleInfo(HashMap<String, Object> args) {
		// Same checks with the create_role trigger; unlike initRoleInfo, enterGame is not called.
		if (EnvelopeManager.getInstance().shouldShowFromLogin("create_role")) {
			FloatWindowManager.getInstance().showFromLogin();
		}

		if (EnvelopeManager.getInstance().shouldShowFloat("create_role")) {
			FloatWindowManager.getInstance().showFloatWindow(false);
		}
	}

	@Override
	public void verifyName(Activity context, final VerifyNameCallBack callBack) {
		// Only login state 4 lets verification run. Any other state returns code 0 with a message,
		// the same code the dialog uses for a cancel, without opening anything.
		if (BnSdkStateManager.getInstance().getLoginState() != 4) {
			callBack.result(0, "请在登录完成之后再进行实名认证");
			return;
		}
		// Logged in: the real-name dialog runs and its result (2 already verified, 1 completed,
		// 0 cancelled) is passed on.
		VerifyNameNewHelper2.getInstance().showRealName(context, new ShowRealNameCallBack() {
			@Override
			public void result(int code, String msg) {
				callBack.result(code, msg);
			}
		});
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	/**
	 * Only resume has work here, refreshing the float view; the other lifecycle hooks in this
	 * class do nothing.
	 */
	@Override
	public void onResume(Activity activity) {
		FloatWindowManager.getInstance().updateFloatView();
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode,
			String[] permissions, int[] grantResults) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent data) {
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

	}

	/**
	 * Message and custom-event uploads are accepted and ignored by this class.
	 */
	@Override
	public void uploadMsgInfo(String type, String key, HashMap<String, Object> parames) {

	}
	@Override
	public void uploadCustomEvent(String eventName, HashMap<String, Object> parames) {

	}

	@Override
	public void onRequestRunPermission(Activity activity, List<String> requestPermission, ChannelCallback channelCallback) {

	}
}
