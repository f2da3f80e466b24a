/*
 * Lets the logged-in player bind a phone number to the account, or unbind the one already bound,
 * by sending a verification code and then submitting it. init looks up views for one of two
 * layouts, chosen by the SDK UI type, and decides between bind and unbind mode from the cached
 * account info. sendVerifyCode asks UserInfoModel for a code and, on success, drives a resend
 * countdown through handler and countdownTask. submitBinding sends the phone, the code and the
 * stored login data, and on success updates the login record, the local store and the account info
 * before navigating back. The destroyed flag is shared between onDestroy and countdownTask so the
 * countdown stops once the screen is gone.
 */
package com.jaltano.bn.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.bn.login.ui.SelectAreaCodeView;
import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.bn.utils.BindingPhoneHintHelper;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.ui.widget.type.BnImageView;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public final class BindPhoneFragment extends BaseFragment {
	EditText codeInput;
	Button sendCodeButton;
	private Button actionButton;
	TextView sendCodeText;
	private ImageView backButton;
	private ImageView clearButton;
	private TextView tipText;
	private TextView accountHintText;
	private LinearLayout extraLayout;

	/**
	 * Set through setNavigator; while it is null, the back button and the return after a
	 * successful request do nothing.
	 */
	FragmentIntent navigator;
	EditText phoneInput;
	private AccountInfoEntity accountInfo;
	LinearLayout areaCodeContainer;
	SelectAreaCodeView areaCodeView;
	/**
	 * Login record of the current user; it may be null, in which case submitBinding returns before
	 * sending anything.
	 */
	SqlDataEntity loginData;
	UserInfoModel userInfoModel;
	RelativeLayout phoneInputLayout;
	/**
	 * Created fresh in sendVerifyCode on the main looper; countdownTask posts itself to whichever
	 * handler is current.
	 */
	Handler handler;
	String actionType = "bind"; // "bind"绑定手机 或 "unbind"解除绑定
	private int verifyFlag = 0;
	/**
	 * Written by onDestroy and read by countdownTask; init clears it, so a fragment shown again
	 * can count down normally.
	 */
	private boolean destroyed = false;

	/**
	 * Seconds left before another code may be requested. Each tick subtracts one, and the task
	 * resets it to 60 when it stops, so the next send starts from a full minute.
	 */
	private int countdownSeconds = 60;
	Runnable countdownTask;

	public static BindPhoneFragment newInstance(){
		Bundle argm = new Bundle();
		BindPhoneFragment fragment = new BindPhoneFragment();
		fragment.setArguments(argm);
		return fragment;
	}

	public BindPhoneFragment(){
		// Built once per instance, but it touches only views found in init and the handler made in
		// sendVerifyCode, so it must not run before both exist.
		countdownTask = new Runnable() {
			@Override
			public void run() {
				try {
					countdownSeconds--;
					if ("4".equals(UIManager.getSdkUiType())){
						sendCodeText.setText(countdownSeconds + " s后重试");
					}else{
						sendCodeButton.setText(countdownSeconds + " s");
					}
					// Example: the first tick runs 1 s after a successful send and shows 59. The
					// sixtieth tick shows 0 and takes the else branch, so the control re-enables
					// about 60 s after the send. If destroyed is set first, the next tick also
					// takes the else branch.
					if (countdownSeconds > 0 && !destroyed){
						handler.postDelayed(this, 1000);
					}else{
						countdownSeconds =60;
						if ("4".equals(UIManager.getSdkUiType())){
							sendCodeText.setClickable(true);
							sendCodeText.setText("发送验证码");
						}else{
							sendCodeButton.setClickable(true);
							sendCodeButton.setText("发送验证码");
						}
					}
				} catch (Throwable throwable) {
					// A failing tick is logged and not rescheduled, which leaves the send control
					// disabled.
					BnLog.catchLog(throwable);
				}
			}
		};
	}

	/**
	 * The layout chosen here must contain the view ids that init looks up for the same UI type, or
	 * the casts and setters there fail.
	 */
	@Override
	protected final int getLayoutId() {
		if ("4".equals(UIManager.getSdkUiType())) {
			return UIManager.getLayout(getActivity(), BnR.e.s);
		}else{
			return UIManager.getLayout(getActivity(),BnR.e.b);
		}
	}

	@Override
	protected final void init(){
		super.init();
        // Cleared on each init, so ticks can reschedule again after an earlier onDestroy.
        destroyed = false;
		userInfoModel = new UserInfoModel();
		loginData = LoginSDK.getInstance().getLoginData();
		accountInfo = BnSdkData.getInstance().getAccountInfo();
		// With UI type "4", the screen always stays in bind mode and uses sendCodeText as its send
		// control. The other layout uses sendCodeButton and may switch to unbind mode.
		if ("4".equals(UIManager.getSdkUiType())) {
			backButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.D));
			areaCodeContainer = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.ap));
			phoneInputLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.aq));
			areaCodeView = (SelectAreaCodeView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.ao));
			phoneInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.f));
			clearButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.aM));
			codeInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.ay));
			sendCodeText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.at));
			actionButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.S));
			extraLayout = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.l));

			BnImageView sendCodeIcon = (BnImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.af));
			ImageView areaCodeClickIcon = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.K));
			// Connects the area-code selector to this fragment and to the icon found above, before
			// the selector can be shown from the container's click handler.
			areaCodeView.init(this, sendCodeIcon, 3);
			areaCodeClickIcon.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			extraLayout.setVisibility(View.GONE);
			actionButton.setText("绑定");
		} else {
			tipText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.c));
			phoneInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.f));
			codeInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.g));
			sendCodeButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.h));
			actionButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.i));
			accountHintText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.j));
			clearButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.aM));

			// The action button is enabled only when a username is known, since the bind request
			// carries loginData.
			if(loginData != null&&!TextUtils.isEmpty(loginData.username)){
				actionButton.setClickable(true);
				if(getActivity() != null && getActivity().getResources() != null)
					accountHintText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.a)));
				accountHintText.setText("您的游戏帐号：" + loginData.username);
			}else{
				actionButton.setClickable(false);
				if(getActivity() != null && getActivity().getResources() != null)
					accountHintText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.b)));
				accountHintText.setText("获取用户信息失败，请重新退出登录。");
			}
			tipText.setText("为了您的帐号安全，请绑定手机号码。");
			actionButton.setText("绑定");

			// An account that already has a phone number switches to unbind mode. The field is
			// filled with that number and made unfocusable, so the code request and the unbind
			// request both use it.
			if(accountInfo != null && !TextUtils.isEmpty(accountInfo.tel_num)){
				tipText.setText("请牢记您的帐号，解绑手机后不能再使用手机号登录。");
				actionButton.setText("解绑");
				actionType = "unbind";
				phoneInput.setText(accountInfo.tel_num);
				phoneInput.setFocusable(false);
				phoneInput.setFocusableInTouchMode(false);
			}
		}
		// Only one of the two send controls exists in a given layout, so each listener is attached
		// only if its view was found.
		if(sendCodeButton != null){
			sendCodeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendVerifyCode();
				}
			});
		}
		if(sendCodeText != null){
			sendCodeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendVerifyCode();
				}
			});
		}
		if(backButton != null){
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(navigator != null){
						navigator.back();
					}
				}
			});
		}
		// The keyboard is hidden before the selector opens. The selector is anchored to the phone
		// row when that row exists, and to the container otherwise.
		if (areaCodeContainer != null){
			areaCodeContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
					if(phoneInputLayout != null){
						areaCodeView.showView(phoneInputLayout);
					}else{
						areaCodeView.showView(areaCodeContainer);
					}
				}
			});
		}
		if(phoneInputLayout != null){
			// Runs on every layout pass and is never removed, so the selector's width follows the
			// phone row's width minus 16 dp each time.
			phoneInputLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					try {
						areaCodeView.setTotalWid(phoneInputLayout.getWidth() - UIManager.dip2px(getActivity(),16.0F));
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitBinding();
			}
		});

		// setOnClickListener makes the button clickable again, so the classic layout's state is reapplied.
		if (!"4".equals(UIManager.getSdkUiType()) && (loginData == null || TextUtils.isEmpty(loginData.username))) {
			actionButton.setClickable(false);
		}

		//绑定清除按钮
		AgreementManager.getInstance().bindClearButton(phoneInput,clearButton);
	}

	/**
	 * Repeats the view lookup and mode selection from init for the same two layouts, without
	 * touching listeners or the destroyed flag.
	 */
	private void initViews() {
		if ("4".equals(UIManager.getSdkUiType())) {
			backButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.D));
			areaCodeContainer = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.ap));
			phoneInputLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.aq));
			areaCodeView = (SelectAreaCodeView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.ao));
			phoneInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.f));
			clearButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.aM));
			codeInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.ay));
			sendCodeText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.at));
			actionButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.S));
			extraLayout = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.l));

			BnImageView sendCodeIcon = (BnImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.af));
			ImageView areaCodeClickIcon = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.K));
			areaCodeView.init(this, sendCodeIcon, 3);
			areaCodeClickIcon.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			extraLayout.setVisibility(View.GONE);
			actionButton.setText("绑定");
		} else {
			tipText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.c));
			phoneInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.f));
			codeInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.g));
			sendCodeButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.h));
			actionButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.i));
			accountHintText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.j));
			clearButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.aM));

			if (loginData != null && !TextUtils.isEmpty(loginData.username)) {
				actionButton.setClickable(true);
				if (getActivity() != null && getActivity().getResources() != null)
					accountHintText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.a)));
				accountHintText.setText("您的游戏帐号：" + loginData.username);
			} else {
				actionButton.setClickable(false);
				if (getActivity() != null && getActivity().getResources() != null)
					accountHintText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.b)));
				accountHintText.setText("获取用户信息失败，请重新退出登录。");
			}
			tipText.setText("为了您的帐号安全，请绑定手机号码。");
			actionButton.setText("绑定");

			if (accountInfo != null && !TextUtils.isEmpty(accountInfo.tel_num)) {
				tipText.setText("请牢记您的帐号，解绑手机后不能再使用手机号登录。");
				actionButton.setText("解绑");
				actionType = "unbind";
				phoneInput.setText(accountInfo.tel_num);
				phoneInput.setFocusable(false);
				phoneInput.setFocusableInTouchMode(false);
			}
		}
	}

	/**
	 * Attaches the same listeners that init attaches. It does not repeat init's step that disables
	 * the action button again on the classic layout when the username is missing.
	 */
	private void bindListeners() {
		if (sendCodeButton != null) {
			sendCodeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendVerifyCode();
				}
			});
		}
		if (sendCodeText != null) {
			sendCodeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendVerifyCode();
				}
			});
		}
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (navigator != null) {
						navigator.back();
					}
				}
			});
		}
		if (areaCodeContainer != null) {
			areaCodeContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
					if (phoneInputLayout != null) {
						areaCodeView.showView(phoneInputLayout);
					} else {
						areaCodeView.showView(areaCodeContainer);
					}
				}
			});
		}
		if (phoneInputLayout != null) {
			phoneInputLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					try {
						areaCodeView.setTotalWid(phoneInputLayout.getWidth() - UIManager.dip2px(getActivity(), 16.0F));
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitBinding();
			}
		});

		//绑定清除按钮
		AgreementManager.getInstance().bindClearButton(phoneInput, clearButton);
	}

	/**
	 * An empty or whitespace-only phone number only shows a toast. Otherwise the control is
	 * disabled straight away, before the network call, so repeated taps cannot send a second
	 * request.
	 */
	private void sendVerifyCode() {
		hideKeyboard();
		if(TextUtils.isEmpty(phoneInput.getText().toString().trim())){
			ToastUtils.show("请输入正确的手机号码");
		}else{
			if ("4".equals(UIManager.getSdkUiType())){
				sendCodeText.setClickable(false);
				sendCodeText.setText("60s后重试");
			}else {
				sendCodeButton.setClickable(false);
				sendCodeButton.setText("60 s");
			}
			handler = new Handler(Looper.getMainLooper());
			// actionType tells the server which flow the code is for. The callback toasts the
			// server message whatever the result, and only result 1 starts the countdown; any
			// other value re-enables the control at once.
			userInfoModel.sendMessage(phoneInput.getText().toString().trim(), actionType, new UserInfoModel.SendMessageCallBack() {
				@Override
				public void finish(int result, String msg) {
					ToastUtils.show(msg);
					if(result == 1){
						if ("4".equals(UIManager.getSdkUiType())){
							sendCodeText.setText("60s后重试");
						}else{
							sendCodeButton.setText("60 s");
						}
						handler.postDelayed(countdownTask, 1000);
					}else{
						if ("4".equals(UIManager.getSdkUiType())){
							sendCodeText.setClickable(true);
							sendCodeText.setText("发送验证码");
						}else{
							sendCodeButton.setClickable(true);
							sendCodeButton.setText("发送验证码");
						}
					}
				}
			});
		}
	}

	/**
	 * Both inputs are cleared from the input method because either one may hold focus. If the
	 * fragment has no activity, getActivity returns null, and the resulting exception is caught
	 * and logged.
	 */
	final void hideKeyboard() {
		try {
			InputMethodManager im = (InputMethodManager)getActivity().getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(phoneInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			im.hideSoftInputFromWindow(codeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Throwable throwable) {
			BnLog.catchLog(throwable);
		}
	}

	/**
	 * Checks run in order: phone, code, then mode. The first failing check shows its toast and
	 * stops.
	 */
	private void submitBinding() {
		hideKeyboard();
		if(TextUtils.isEmpty(phoneInput.getText().toString().trim())){
			ToastUtils.show("请输入手机号");
			return;
		}
		if(TextUtils.isEmpty(codeInput.getText().toString().trim())){
			ToastUtils.show("请输入验证码");
			return;
		}
		// The mode is sent as a number: "bind" becomes 1 and "unbind" becomes 2. Any other
		// actionType is refused.
		int type;
		if("bind".equals(actionType)){
			type = 1;
		}else if("unbind".equals(actionType)){
			type = 2;
		}else {
			ToastUtils.show("获取手机信息错误，请重新登录。");
			return;
		}
		// Checked before the loading dialog appears, so a missing login record never leaves a
		// dialog showing.
		if(loginData == null) return;
		BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext,"正在处理请求");
		userInfoModel.bindPhone(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim(), loginData, type, new UserInfoModel.BindPhoneCallBack() {
			@Override
			public void finish(int result, String msg, String phone) {
				BnLog.d("BindingPhoneFragment","binding phone resuly: "+result+"    "+msg+"   "+phone);
				// The dialog is closed before the result is looked at, so it closes on both
				// success and failure.
				BnLoadingDialog.getInstance().dismiss();
				if(result == 1){
					if("bind".equals(actionType)){
						// The new number is written to three places: the in-memory login record,
						// the local store keyed by username, and the cached account info. On the
						// next visit, init reads tel_num and opens the screen in unbind mode.
						loginData.phone = phone;
						UserInfoService.updataPhone(loginData.username, loginData.phone);
						if (BnSdkData.getInstance().getAccountInfo() != null){
							BnSdkData.getInstance().getAccountInfo().tel_num = phone;
						}
						ToastUtils.show("绑定成功");
						//绑定成功后清除绑定提示信息
						BindingPhoneHintHelper.clear(LoginSDK.getInstance().getLoginData().username);
					}else if("unbind".equals(actionType)){
						// Unbinding clears the phone number in the same three places and also sets
						// the login record's type to "0".
						loginData.phone = null;
						loginData.type = "0";
						UserInfoService.updataPhone(loginData.username, loginData.phone);
						if (BnSdkData.getInstance().getAccountInfo() != null){
							BnSdkData.getInstance().getAccountInfo().tel_num = null;
						}
						ToastUtils.show("解绑成功");
					}
					// The screen closes only on success. On failure it stays open with the entered
					// values, and the toast combines the action name with the server message.
					if(navigator != null){
						navigator.back();
					}
				}else{
					ToastUtils.showMix(actionType.equals("bind") ? "绑定失败" : "解绑失败",msg);
				}
			}
		});
	}

	/**
	 * Must be called before the user taps back or submits, otherwise those actions cannot leave
	 * the screen.
	 */
	public final void setNavigator(FragmentIntent navigator) {
		this.navigator = navigator;
	}

	public final void markVerified(int v) {
		verifyFlag = 1;
	}

	@Override
	public final void onDestroy() {
		// A tick that is already queued still runs once after this. Because it finds destroyed
		// set, it takes the stop branch and restores the send control instead of posting itself
		// again.
		super.onDestroy();

		//在退出绑定界面的时候，需要隐藏键盘。
		hideKeyboard();

		// 让倒计时的Runnable不再继续投递到handler
        destroyed = true;
	}
}
