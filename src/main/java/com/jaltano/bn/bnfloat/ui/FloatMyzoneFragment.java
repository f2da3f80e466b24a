/*
 * Fills an account panel with the logged-in username, a version label, a head icon and two status
 * labels. The phone-binding and real-name labels are computed from the shared account info in
 * BnSdkData. Each status is shown as black text when it is set and hint-red text when it is not.
 * The row click listeners only log, except logout, which forwards to the OnActionListener. init()
 * must run before refreshAccountStatus, because refreshAccountStatus writes to the TextView fields
 * that init() assigns. setActionListener must be called before logout can be clicked.
 */
package com.jaltano.bn.bnfloat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.utils.BnFloatIconUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 悬浮球
 */
public final class FloatMyzoneFragment extends BaseFragment {
    /**
     * This and the other view fields are assigned in init(). They stay null until then, so
     * refreshAccountStatus must not be called earlier.
     */
    private RelativeLayout phoneLayout;

    private RelativeLayout realNameLayout;

    private RelativeLayout passwordLayout;

    private TextView phoneStatusText;

    private TextView realNameStatusText;

    private TextView logoutButton;

    // Optional callback into activities
    OnActionListener actionListener;

    // The caller's fragment intent
    FragmentIntent fragmentIntent;

    /**
     * The arguments bundle is empty, and the panel reads all of its data from LoginSDK and
     * BnSdkData instead.
     */
    public static FloatMyzoneFragment newInstance() {
        Bundle args = new Bundle();
        FloatMyzoneFragment fragment = new FloatMyzoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.floatUserdefault);
    }

    @Override
    protected final void init() {
        super.init();

        // Every view ID is resolved by name through UIManager, so a name missing from the layout
        // yields a lookup miss instead of a compile error.
        TextView username = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvUsername));
        phoneLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlPhone));
        realNameLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlAuthentication));
        passwordLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlForget));
        phoneStatusText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvRightPhone));
        realNameStatusText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvRightAuthentication));
        TextView version = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvVersion));
        logoutButton = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvLoginOut));
        ImageView headIcon = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivHeader));

        version.setText("版本：3.5.4.2");
        // The label falls back to an empty string when there is no login data or the username is
        // empty. For example, login data with a null username shows a blank label rather than
        // crashing setText.
        String name = LoginSDK.getInstance().getLoginData() != null && !TextUtils.isEmpty(LoginSDK.getInstance().getLoginData().username) ? LoginSDK.getInstance().getLoginData().username : "";
        username.setText(name);
        headIcon.setImageResource(UIManager.getDrawable(getActivity(), BnFloatIconUtils.getIdenIconName()));

        // Any Throwable raised while reading the account info or resolving colours is logged and
        // swallowed, for example a null getActivity(). The listener binding after this block
        // therefore still runs.
        try {
            // The phone counts as bound only when the account info exists and tel_num is
            // non-empty. A tel_num of "" therefore shows 未绑定 in hint red.
            if (BnSdkData.getInstance().getAccountInfo() != null && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
                phoneStatusText.setText("已绑定");
                phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorNames.black)));
            } else {
                phoneStatusText.setText("未绑定");
                phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorNames.hintRed)));
            }

            // Verification needs both real_id and real_name to be non-empty. An account with
            // real_id set but an empty real_name still shows 未验证 in hint red.
            if (BnSdkData.getInstance().getAccountInfo() != null && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id) && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)) {
                realNameStatusText.setText("已验证");
                realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorNames.black)));
            } else {
                realNameStatusText.setText("未验证");
                realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorNames.hintRed)));
            }
        } catch (Throwable tr) {
            BnLog.catchLog("FloatMyzoneFragment", "setting ui state error", tr);
        }

        // Listeners are attached after the guarded block, so the rows stay clickable even when
        // status styling failed.
        phoneLayout.setOnClickListener(onPhoneClickListener);
        realNameLayout.setOnClickListener(onRealNameClickListener);
        passwordLayout.setOnClickListener(onPasswordClickListener);
        logoutButton.setOnClickListener(onLoginOutClickListener);
    }

    /**
     * 绑定手机号
     */
    private View.OnClickListener onPhoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This repeats the exact bound test used for the label, so the log matches what the
            // user sees. No screen is opened either way.
            if (BnSdkData.getInstance().getAccountInfo() != null && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
                BnLog.d("FloatMyzoneFragment", "click phone,already set");
            } else {
                BnLog.d("FloatMyzoneFragment", "click phone,please set");
            }
        }
    };

    /**
     * 实名验证
     */
    private View.OnClickListener onRealNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This uses the same two-field test as the real-name label and only records which
            // branch was taken.
            if (BnSdkData.getInstance().getAccountInfo() != null && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id) && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)) {
                BnLog.d("FloatMyzoneFragment", "click realName,already set");
            } else {
                BnLog.d("FloatMyzoneFragment", "click realName,please set");
            }
        }
    };

    /**
     * 修改密码
     */
    private View.OnClickListener onPasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This only logs, and no password flow starts from here.
            BnLog.d("FloatMyzoneFragment", "click modifyPwd");
        }
    };

    /**
     * 登出
     */
    private View.OnClickListener onLoginOutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BnLog.d("FloatMyzoneFragment", "click logout,just remove tab");
            // There is no null check here, so setActionListener must have supplied a listener
            // before the user can tap logout.
            actionListener.loginOut();

        }
    };

    /**
     * Performs the same view lookups and status labelling as init(), including the same guarded
     * try block, but does not attach click listeners. That step is done separately by
     * bindClickListeners.
     */
    private void initViewsAndState() {

        TextView username = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvUsername));
        phoneLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlPhone));
        realNameLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlAuthentication));
        passwordLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlForget));
        phoneStatusText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvRightPhone));
        realNameStatusText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvRightAuthentication));
        TextView version = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvVersion));
        logoutButton = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvLoginOut));
        ImageView headIcon = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivHeader));

        version.setText("版本：3.5.4.2");
        String name = LoginSDK.getInstance().getLoginData() != null && !TextUtils.isEmpty(LoginSDK.getInstance().getLoginData().username) ? LoginSDK.getInstance().getLoginData().username : "";
        username.setText(name);
        headIcon.setImageResource(UIManager.getDrawable(getActivity(), BnFloatIconUtils.getIdenIconName()));

        try {
            if (BnSdkData.getInstance().getAccountInfo() != null && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
                phoneStatusText.setText("已绑定");
                phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorNames.black)));
            } else {
                phoneStatusText.setText("未绑定");
                phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorNames.hintRed)));
            }

            if (BnSdkData.getInstance().getAccountInfo() != null && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id) && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)) {
                realNameStatusText.setText("已验证");
                realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorNames.black)));
            } else {
                realNameStatusText.setText("未验证");
                realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorNames.hintRed)));
            }
        } catch (Throwable tr) {
            BnLog.catchLog("FloatMyzoneFragment", "setting ui state error", tr);
        }
    }

    /**
     * Relies on the layout fields already being assigned, either by init() or by
     * initViewsAndState.
     */
    private void bindClickListeners() {
        phoneLayout.setOnClickListener(onPhoneClickListener);
        realNameLayout.setOnClickListener(onRealNameClickListener);
        passwordLayout.setOnClickListener(onPasswordClickListener);
        logoutButton.setOnClickListener(onLoginOutClickListener);
    }

    /**
     * 重新刷新用户状态
     */
    public final void refreshAccountStatus() {
        // Unlike init(), this runs outside any try/catch, so a null account lookup path is handled
        // by the checks, but a detached fragment (null getActivity()) propagates to the caller.
        // The branch tests match those in init(), so a refresh gives the same label for the same
        // account data.
        BnLog.d("FloatMyzoneFragment", "update ui ");
        if (BnSdkData.getInstance().getAccountInfo() != null && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {

            phoneStatusText.setText("已绑定");
            phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorNames.black)));
        } else {
            phoneStatusText.setText("未绑定");
            phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorNames.hintRed)));
        }

        if (BnSdkData.getInstance().getAccountInfo() != null && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id) && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)) {
            realNameStatusText.setText("已验证");
            realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorNames.black)));
        } else {
            realNameStatusText.setText("未验证");
            realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorNames.hintRed)));
        }
    }

    /**
     * Remember the caller's intention
     *
     * @param fragmentIntent the intent of caller
     */
    public final void setFragmentIntent(FragmentIntent fragmentIntent) {
        // Only stored here, and nothing in this class reads it.
        this.fragmentIntent = fragmentIntent;
    }

    /**
     * The stored listener is called directly by the logout click handler.
     */
    public final void setActionListener(OnActionListener onActionListener) {
        actionListener = onActionListener;
    }

    // Implemented by the caller
    public interface OnActionListener {

        /**
         * 登出
         */
        void loginOut();
    }
}
