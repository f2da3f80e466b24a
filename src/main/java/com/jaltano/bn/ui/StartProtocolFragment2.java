/*
 * Shows a consent dialog whose text holds three tappable links (user agreement, privacy policy,
 * children's agreement) plus two buttons, and reports its closing to an ICallback. newInstance
 * stores that callback in a static field, so every instance shares it and the newest call wins.
 * setContentView builds the view in code: it picks one of two layouts by UI type, attaches
 * AgreeClickListener and RefuseClickListener to the left and right buttons, and fills the text
 * with AgreementSpan, PrivacySpan and ChildSpan, each of which opens UserProtocolDialogFragment2
 * in this fragment's child fragment manager. Whenever the dialog is dismissed, onDismiss sends
 * code 0 to the stored callback.
 */
package com.jaltano.bn.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltano.bn.login.ui.UserProtocolDialogFragment2;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.UIManager;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * @Description: 用户协议与隐私政策提示弹出
 */
public final class StartProtocolFragment2 extends BaseDialogFragment {

    /**
     * Static, so it outlives any one fragment and is replaced by each newInstance call; it is
     * never cleared here.
     */
    private static ICallback callback;
    public static String showStartProtocolKey = "is_show_start_protocol";

    public static StartProtocolFragment2 newInstance(ICallback callback) {
        BnLog.d("StartProtocolFragment", "StartProtocolFragment start");
        StartProtocolFragment2 fragment = new StartProtocolFragment2();
        // Writes the shared static field rather than per-instance state, so a second newInstance
        // redirects the first dialog's dismissal report too.
        StartProtocolFragment2.callback = callback;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // No layout id is supplied; the content view is built in code by setContentView.
        return 0;
    }

    @Override
    protected boolean isGetLayoutId() {
        return false;
    }

    @Override
    protected View setContentView() {
        // Placeholder returned when inflation or wiring fails, so the method returns a non-null
        // view even on error.
        View view = new View(getActivity());

        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View layout = inflater.inflate(UIManager.getLayout(getActivity(), "bn_fragment_user_policy_prompt"), null);
            if ("4".equals(UIManager.getSdkUiType())) {
                // For UI type "4" the default layout inflated just above is discarded and the
                // alternate layout is used instead.
                layout = inflater.inflate(UIManager.getLayout(getActivity(), "bn_fragment_user_policy_prompt_4"), null);
            }

            //用户协议
            TextView tvUa = (TextView) layout.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvContact));
            // If any of these ids is missing, the cast or the setOnClickListener call below throws
            // and lands in the catch block.
            Button btnLeft = (Button) layout.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnLeft));
            Button btnRight = (Button) layout.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnRight));
            btnLeft.setOnClickListener(new AgreeClickListener(this));
            btnRight.setOnClickListener(new RefuseClickListener(this));

            SpannableString ssAgreement = new SpannableString("《用户协议》");
            // Each span covers the whole bracketed title, from 0 to its length (6 characters
            // here); EXCLUSIVE_EXCLUSIVE keeps text appended at either edge from joining the link.
            ssAgreement.setSpan(new AgreementSpan(this), 0, ssAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString ssPrivacy = new SpannableString("《隐私政策》");
            ssPrivacy.setSpan(new PrivacySpan(this), 0, ssPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString ssChild = new SpannableString("《儿童协议》");
            ssChild.setSpan(new ChildSpan(this), 0, ssChild.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Appending a SpannableString to the builder carries its span along, so the three
            // links keep their click handlers in the combined text.
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append("为了更好的保护您的隐私和信息安全，根据国家相关法律规定和国家标准进行更新了");
            style.append(ssAgreement);
            style.append("并专门制作了");
            style.append(ssPrivacy);
            style.append("和");
            style.append(ssChild);
            style.append("，请您在使用前务必仔细阅读并透彻理解。\n");
            style.append("若您同意前述用户协议及隐私政策，请点击“同意”并开始使用我们的产品和服务，我们会全力保护您的个人信息安全。");
            tvUa.setText(style);
            // Without LinkMovementMethod the spans would only be drawn colored; taps would not
            // reach their onClick.
            tvUa.setMovementMethod(LinkMovementMethod.getInstance());
            // Consumes long presses on the text so no selection or context menu opens over the
            // links.
            tvUa.setOnLongClickListener(new LongClickListener(this));
            view = layout;

        } catch (Throwable e) {
            BnLog.catchLog(e);
            // On any failure the error is logged and the dialog closed, and the placeholder view
            // is still returned.
            onClose();
        }
        return view;
    }

    /**
     * Builds the same view as setContentView but without a try block, so any exception reaches the
     * caller instead of closing the dialog.
     */
    private View buildContentView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(UIManager.getLayout(getActivity(), "bn_fragment_user_policy_prompt"), null);
        if ("4".equals(UIManager.getSdkUiType())) {
            view = inflater.inflate(UIManager.getLayout(getActivity(), "bn_fragment_user_policy_prompt_4"), null);
        }

        //用户协议
        TextView tvUa = (TextView) view.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvContact));
        Button btnLeft = (Button) view.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnLeft));
        Button btnRight = (Button) view.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnRight));
        btnLeft.setOnClickListener(new AgreeClickListener(this));
        btnRight.setOnClickListener(new RefuseClickListener(this));

        SpannableString ssAgreement = new SpannableString("《用户协议》");
        ssAgreement.setSpan(new AgreementSpan(this), 0, ssAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ssPrivacy = new SpannableString("《隐私政策》");
        ssPrivacy.setSpan(new PrivacySpan(this), 0, ssPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ssChild = new SpannableString("《儿童协议》");
        ssChild.setSpan(new ChildSpan(this), 0, ssChild.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("为了更好的保护您的隐私和信息安全，根据国家相关法律规定和国家标准进行更新了");
        style.append(ssAgreement);
        style.append("并专门制作了");
        style.append(ssPrivacy);
        style.append("和");
        style.append(ssChild);
        style.append("，请您在使用前务必仔细阅读并透彻理解。\n");
        style.append("若您同意前述用户协议及隐私政策，请点击“同意”并开始使用我们的产品和服务，我们会全力保护您的个人信息安全。");
        tvUa.setText(style);
        tvUa.setMovementMethod(LinkMovementMethod.getInstance());
        tvUa.setOnLongClickListener(new LongClickListener(this));

        return view;
    }

    /**
     * Opens the protocol dialog for the given type ("agreement", "privacy" or "child" in the
     * spans) under this fragment's child fragment manager; failures are only logged.
     */
    private void showAgreementDialog(String type) {
        try {
            UserProtocolDialogFragment2 fragment = UserProtocolDialogFragment2.newInstance();
            fragment.setProtocolType(type);
            fragment.showOnce(getChildFragmentManager(), "user_agreement_dialog");
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    @Override
    public int getTheme() {
        // UI type "4" switches to the fullscreen dialog style; other types keep the base theme.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getStyle(getActivity(), BnR.DialogLayouts.fullscreenDialog);
        }

        return super.getTheme();
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whatever ended the dialog, and always reports code 0 with the
        // "关闭" (close) message.
        if (callback != null) {
            callback.onFinished(0, BN_SdkAdapter.jsonMsg("关闭"));
        }
    }
}
