/*
 * Shows a phone binding flow inside a dialog. The SDK UI type picks the layout and style. For
 * types other than "4", init also wires up a close button and a title, then places a
 * BindPhoneFragment into the content container through the child fragment manager. The embedded
 * fragment closes the dialog by navigating to QUIT. When the dialog is dismissed, the listener set
 * through setDismissListener receives finish or close, depending on whether the current account
 * has a phone number at that moment.
 */
package com.jaltano.bn.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.OnBindingPhoneDismissListener;
import com.jaltano.sdk.utils.UIManager;

/**
 * 绑定手机对话框
 */
public final class BindingPhoneDialog extends BaseDialogFragment {

    private ImageView closeButton;//关闭
    private TextView bindText;

    /**
     * Package-private field. While it is null, onDismiss reports nothing.
     */
    OnBindingPhoneDismissListener dismissListener;

    public static BindingPhoneDialog newInstance() {
        Bundle bundle = new Bundle();
        BindingPhoneDialog fragment = new BindingPhoneDialog();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        // For UI type "4", init skips initViews, so no close button or title is looked up in that
        // layout.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.dialogFragmentLogini);
        } else {
            return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.dialogFragmentVerifiname);
        }
    }

    @Override
    protected int getStyleId() {
        if ("4".equals(UIManager.getSdkUiType())) {
            // Type "4" uses a full-screen dialog style. Every other type keeps the base style.
            return UIManager.getStyle(getActivity(), BnR.DialogLayouts.fullscreenDialog);
        } else {
            return super.getStyleId();
        }
    }

    @Override
    protected void init() {
        super.init();
        if (!"4".equals(UIManager.getSdkUiType())){
            initViews();
        }

        // The binding fragment is added for every UI type, whether or not initViews ran.
        showFragment();
    }

    private void showFragment() {
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
        bindPhoneFragment.markVerified(1);
        bindPhoneFragment.setNavigator(new BaseFragment.NavigateDelegate() {
            @Override
            public void navigate(FragmentId to, Fragment from, BaseFragment.StateBundle arguments, boolean clearStack, boolean addToBackQueue) {
                // Only QUIT is handled. Every other navigation target is ignored, so the fragment
                // cannot switch screens through this navigator.
                if (to == FragmentId.QUIT) {
                    dismiss();
                }
            }
        });
        FragmentManager f = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = f.beginTransaction();
        fragmentTransaction.replace(UIManager.getID(getActivity(), BnR.LayoutIds.flContent), bindPhoneFragment, "binding_phone_dialog");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void initViews() {
        closeButton = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivClose));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // When the registration view is marked closed, the close button is hidden and the back key
        // is consumed. That leaves the fragment's QUIT navigation as the way out from the user's
        // side.
        if (AgreementManager.getInstance().isRegViewClosed()) {
            closeButton.setVisibility(View.GONE);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes both the down and up back events, so the dialog does
                    // not cancel.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;//消耗返回事件
                    }
                    return false;
                }
            });
        }

        bindText = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvDialogTitle));
        // A non-empty tel_num shows the unbind label. Missing account info or an empty number
        // shows the bind label.
        if (BnSdkData.getInstance().getAccountInfo() != null && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
            bindText.setText("解绑手机");
        } else {
            bindText.setText("绑定手机");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // The check runs again at dismissal time, so a number bound during the flow leads to
            // finish(). No account info or an empty number leads to close().
            if (BnSdkData.getInstance().getAccountInfo() != null && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
                dismissListener.finish();
            } else {
                dismissListener.close();
            }
        }
    }

    /**
     * 设置对话框消失监听
     *
     * @param dismissListener 消失监听
     */
    public void setDismissListener(OnBindingPhoneDismissListener dismissListener) {
        // Replaces any earlier listener. Passing null turns the dismissal callbacks off.
        this.dismissListener = dismissListener;
    }
}
