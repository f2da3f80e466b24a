/*
 * Shows a consent dialog whose text links to three policy pages, and lets the user accept or
 * decline. initView builds the view once into rootView, choosing one of two layouts by UI type.
 * Tapping a link calls showProtocol, which adds game and SDK identifiers to the page URL and opens
 * it in a web page. Accepting saves a shared-preference flag, reports finish and dismisses the
 * dialog. Declining reports the same result and then kill closes the activity and ends the
 * process.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltano.sdk.utils_sdk.data.SharePreDataUtils;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.ui.mwebview.WebPageOpener;

public class StartProtocolFragment extends BaseDialog {

    /**
     * Preference key names, public and non-final. The accept handler writes IS_SHOW, not IS_AGREE.
     */
    public static String IS_AGREE="is_agree_start_protocol";
    public static String IS_SHOW="is_show_start_protocol";
    private FrameLayout rootView;
    public boolean isAgree=false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and cached on the first call only. Later calls return the same
        // FrameLayout, so initView never adds the content twice.
        if (rootView == null) {
            rootView = new FrameLayout(getActivity());

            initView();
        }
        return rootView;
    }

    /**
     * Returns 0 because onCreateView inflates the content itself rather than through a resource
     * id.
     */
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    public void initView() {
        LayoutInflater cLayoutInflater = LayoutInflater.from(getActivity());
        // Layouts and ids are looked up by name at run time. The default layout is inflated first
        // and replaced when BN_SDK_UI_TYPE is "4". Both layouts must define yh_tv_content,
        // yh_btn_left and yh_btn_right, or the lookups below return null and the listener setup
        // throws.
        View cView = cLayoutInflater.inflate(UIManager.getLayout(getActivity(), "iyh_fragment_user_policy_prompt"), null);

        if("4".equals(ChannelManager.getInstance().getChannelXml(getActivity(),"BN_SDK_UI_TYPE"))){
            cView = cLayoutInflater.inflate(UIManager.getLayout(getActivity(), "iyh_fragment_user_policy_prompt_4"), null);

        }
        TextView tv_content = (TextView) cView.findViewById(UIManager.getID(getActivity(), "yh_tv_content"));

        Button btn_left = (Button) cView.findViewById(UIManager.getID(getActivity(), "yh_btn_left"));
        Button btn_right = (Button) cView.findViewById(UIManager.getID(getActivity(), "yh_btn_right"));

        // Decline reports code 0 to the callback before kill runs, because kill finishes the
        // activity and ends the process.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCallBack().onFinished(0, null);
                kill();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BnLog.d("[StartProtocolFragment] onClick agree");
                // Stored in the "user" store with prefix "bn_". The flag is written before the
                // callback runs, so the callback can already read it.
                new SharePreDataUtils("user","bn_").putBoolean(IS_SHOW,true);
                getCallBack().onFinished(0, null);
                dismiss();
            }
        });


        // Each link span covers its whole string, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps the plain text appended next to it from joining the link.
        SpannableString agreement = new SpannableString("《用户协议》");
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BnLog.d("StartProtocolFragment", "onClick agreement");
                // The default path is on the SDK domain. Only for channel "16", a non-empty
                // "agreement" value in the channel info replaces it. A missing key gives an empty
                // string from optString, so the default is kept.
                String url= COMMON_URL.SDK_OAUTH_DOMAIN_NAME + "/index/agreement";
                if ("16".equals(ChannelManager.getInstance().getChannelID())){
                    if (!TextUtils.isEmpty(ChannelManager.getInstance().getChannelInfo().optString("agreement"))){
                        url=ChannelManager.getInstance().getChannelInfo().optString("agreement");
                    }
                }
                showProtocol(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the standard link styling, then the color is replaced. The choice
                // between the two colors is read again on each draw, following the current UI
                // type.
                super.updateDrawState(ds);
                if("4".equals(ChannelManager.getInstance().getChannelXml(getActivity(),"BN_SDK_UI_TYPE"))) {
                    ds.setColor(Color.parseColor("#E6B877"));
                }else {
                    ds.setColor(Color.parseColor("#29B6EB"));
                }
            }
        }, 0, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString yinsi = new SpannableString("《隐私政策》");
        yinsi.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BnLog.d("StartProtocolFragment", "onClick privacy");
                String url= COMMON_URL.SDK_OAUTH_DOMAIN_NAME + "/index/privacy";
                if ("16".equals(ChannelManager.getInstance().getChannelID())){
                    if (!TextUtils.isEmpty(ChannelManager.getInstance().getChannelInfo().optString("privacy"))){
                        url=ChannelManager.getInstance().getChannelInfo().optString("privacy");
                    }
                }
                showProtocol(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                if("4".equals(ChannelManager.getInstance().getChannelXml(getActivity(),"BN_SDK_UI_TYPE"))) {
                    ds.setColor(Color.parseColor("#E6B877"));
                }else {
                    ds.setColor(Color.parseColor("#29B6EB"));
                }
            }
        }, 0, yinsi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString haizi = new SpannableString("《儿童协议》");
        haizi.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BnLog.d("StartProtocolFragment", "onClick child");
                String url= COMMON_URL.SDK_OAUTH_DOMAIN_NAME + "/index/child";
                if ("16".equals(ChannelManager.getInstance().getChannelID())){
                    if (!TextUtils.isEmpty(ChannelManager.getInstance().getChannelInfo().optString("child"))){
                        url=ChannelManager.getInstance().getChannelInfo().optString("child");
                    }
                }
                showProtocol(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                if("4".equals(ChannelManager.getInstance().getChannelXml(getActivity(),"BN_SDK_UI_TYPE"))) {
                    ds.setColor(Color.parseColor("#E6B877"));
                }else {
                    ds.setColor(Color.parseColor("#29B6EB"));
                }

            }
        }, 0, haizi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The order of the appends sets the sentence: intro, agreement link, joining text, privacy
        // link, "and", child link, then the closing paragraph.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append("为了更好的保护您的隐私和信息安全，根据国家相关法律规定和国家标准进行更新了");
        spanBuilder.append(agreement);
        spanBuilder.append("并专门制作了");
        spanBuilder.append(yinsi);
        spanBuilder.append("和");
        spanBuilder.append(haizi);
        spanBuilder.append("，请您在使用前务必仔细阅读并透彻理解。\n" +
                "若您同意前述用户协议及隐私政策，请点击“同意”并开始使用我们的产品和服务，我们会全力保护您的个人信息安全。");
        tv_content.setText(spanBuilder);
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpans, so
        // the links would not react.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // consume long presses so the text cannot be selected
        tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        rootView.addView(cView);
    }


    private void showProtocol(String url) {
        try {
            // With gameId G, appId A, channel C, game version V and SDK version S, the result is
            // url?gameId=G&appId=A&channelId=C&gv=V&os=android&sdk=S.
            String resUrl = url + "?gameId=" +
                    ChannelManager.getInstance().getGameID()
                    + "&appId=" +
                    ChannelManager.getInstance().getAppID()
                    + "&channelId=" +
                    ChannelManager.getInstance().getChannelID()
                    + "&gv=" +
                    ChannelManager.getInstance().getGameVersion()
                    + "&os=android"
                    + "&sdk=" +
                    ChannelManager.getInstance().getMySDKVersion();
            // Any Throwable from building or opening the page is only printed, so a failure leaves
            // the dialog open with no message.
            WebPageOpener.init();
            WebPageOpener.open(getActivity(), resUrl, true, null);
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Dismisses the dialog, finishes the hosting activity, then kills this app's own process. If
     * any step throws, for example getActivity returning null, the later steps are skipped and the
     * error is only logged.
     */
    final void kill() {
        try {
            dismiss();
            getActivity().finish();
            int pid = android.os.Process.myPid();
            if (pid != 0) android.os.Process.killProcess(pid);
        }catch(Throwable e) {
            BnLog.catchLog(e);
        }
    }
}
