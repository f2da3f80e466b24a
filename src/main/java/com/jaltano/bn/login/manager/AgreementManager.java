/*
 * Builds the consent line under a login form and provides two form helpers. The line has three
 * clickable labels, each opening a protocol dialog whose result sets the consent check box. The
 * helpers wire a clear button to a text field and decide whether the registration view is closed.
 * A single shared instance is created eagerly. The spans call back into the static dialog helper,
 * which shows the dialog on the activity held in BnSdkStateManager's loginContext.
 */
package com.jaltano.bn.login.manager;

import android.app.Activity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltano.bn.login.ui.UserProtocolDialogFragment;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ManifestUtils;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public final class AgreementManager {

    private static AgreementManager instance = new AgreementManager();

    public boolean accepted = false;

    public static AgreementManager getInstance() {
        return instance;
    }

    /**
     * Sets the text to a lead-in followed by the three labels joined by connectors. Each label
     * carries a span over its full length, tied to the same checkBox.
     */
    public final void setupAgreementText(Activity activity, CheckBox checkBox, TextView textView) {
        // 《用户协议》
        SpannableString spanUser = new SpannableString("用户协议");
        spanUser.setSpan(new AgreementSpan(this, activity, checkBox), 0, spanUser.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 《隐私政策》
        SpannableString spanPrivacy = new SpannableString("隐私政策");
        spanPrivacy.setSpan(new PrivacySpan(this, activity, checkBox), 0, spanPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //   《儿童隐私政策》
        SpannableString spanChildPrivacy = new SpannableString("儿童隐私政策");
        spanChildPrivacy.setSpan(new ChildPrivacySpan(this, activity, checkBox), 0, spanChildPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText("我已阅读并同意");
        textView.append(spanUser);

        textView.append("及");
        textView.append(spanPrivacy);

        textView.append("和");
        textView.append(spanChildPrivacy);
        // Without LinkMovementMethod the text view does not pass taps on to the clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * loginContext must be an Activity. Any failure here, including a bad cast, is caught, logged
     * and uploaded as an event with its stack, so the caller never sees an exception.
     */
    static void showProtocolDialog(String protocol_type, final ICallback callback) {
        try {
            UserProtocolDialogFragment protocolDialog = UserProtocolDialogFragment.newInstance();
            protocolDialog.setProtocolType(protocol_type);
            protocolDialog.setCallback(callback);
            protocolDialog.showOnce(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "protocol_2");
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
            BnBugCrashUtils.uploadEvent("显示协议页面异常", BnBugCrashUtils.getErrorStack(throwable));
        }
    }

    public final void bindClearButton(final EditText editText, final View clearButton) {
        // When either view is null, nothing is bound.
        if (editText != null && clearButton != null) {
            editText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
                }

                public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                }

                // The button shows while the field has text. Its visibility is not set until the
                // first edit.
                public void afterTextChanged(Editable editable) {
                    if (editText.getText().length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }
            });
            clearButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Clearing the text fires afterTextChanged, which hides the button again.
                    editText.setText("");
                }
            });
        }
    }
    /**
     * A server value of "1" closes the view. A null or empty value falls back to whether the
     * manifest entry BN_CLOSE_REG_VIEW is "true". Any other value, for example "0", returns false
     * without reading the manifest.
     */
    public static boolean isRegViewClosed() {
        if ("1".equals(BnSdkData.getInstance().getInitData().close_reg_view)) {
            return true;
        }
        if (TextUtils.isEmpty(BnSdkData.getInstance().getInitData().close_reg_view)) {
            return "true".equals(ManifestUtils.get("BN_CLOSE_REG_VIEW"));
        }
        return false;
    }
}
