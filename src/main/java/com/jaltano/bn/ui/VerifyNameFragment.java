/*
 * Hosts a real-name verification dialog: a title bar with help and close buttons above a child
 * VerifyNameFragment2 placed in the flContent container, and hands a result code to an
 * OnVerifynameDismissListener on dismissal. Callers set flag, extra data and title text before the
 * views are built, because initViews copies them into the child; updateExtraData and setTitleText
 * also push changes to a child that already exists. The child reports back through the
 * ILoginView.ViewStateListener and FragmentIntent methods (onShowTab, onShow, onDismiss2, back),
 * which set resultCode and close the dialog. setBackKeyCancelable(false) blocks the back key.
 */
package com.jaltano.bn.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.login.ui.ILoginView;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.ui.OnVerifynameDismissListener;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIManager;

/**
 * @Description: 实名认证提示弹出
 */
public final class VerifyNameFragment extends BaseDialogFragment implements ILoginView.ViewStateListener, FragmentIntent {

    private OnVerifynameDismissListener dismissListener;
    /**
     * Reported to dismissListener in onDismiss: 0 by default and after onShow, 1 or 2 from
     * onShowTab.
     */
    private int resultCode = 0;
    private TextView titleView;
    private ImageView helpButton;
    private ImageView closeButton;
    private VerifyNameFragment2 verifyDialog;
    /**
     * Passed to the child as its style type in initViews; changing it afterwards has no effect on
     * an existing child.
     */
    private int flag = 0;
    private CharSequence titleText;
    private String extraData;
    /**
     * When false, back key presses are consumed by the key listener set in initDialog.
     */
    private boolean cancelable = true;
    /**
     * Created only for UI type "4"; for other types it stays null and setContentView returns null.
     */
    private FrameLayout rootLayout;

    public static VerifyNameFragment newInstance() {
        Bundle args = new Bundle();

        VerifyNameFragment fragment = new VerifyNameFragment();
        // Attaches an empty arguments bundle; all configuration comes through the setters.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Layout used for every UI type except "4", which builds its view in code (see
        // isGetLayoutId).
        return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.dialogFragmentVerifiname);
    }

    @Override
    protected View setContentView() {

        try {
            initViews();
        } catch (Throwable e) {
            BnLog.catchLog(e);
            // On failure the error is logged and the dialog closed; rootLayout may then be null or
            // only partly built.
            onClose();
        }

        return rootLayout;
    }

    @Override
    protected boolean isGetLayoutId() {
        if ("4".equals(UIManager.getSdkUiType())) {
            return false;
        }
        return true;
    }

    @Override
    protected void init() {
        super.init();
        // initViews also runs from setContentView; each run creates a new child and replaces
        // whatever sits in flContent.
        initViews();
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 这是按返回键后的回调，
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !cancelable){
                    return true;
                }
                return false;
            }
        });
    }

    private void initViews() {

        if ("4".equals(UIManager.getSdkUiType())) {
            // For UI type "4" the inflated layout is wrapped in a new FrameLayout, which becomes
            // the returned content view.
            rootLayout = new FrameLayout(getActivity());

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(UIManager.getLayout(getActivity(), BnR.FragmentLayouts.dialogFragmentVerifiname4), null);
            rootLayout.addView(view);

            helpButton = (ImageView) view.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivHelp));
            closeButton = (ImageView) view.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivClose));
            titleView = (TextView) view.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvDialogTitle));
        } else {
            // Other UI types look the views up in the inherited contentView.
            helpButton = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivHelp));
            closeButton = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivClose));
            titleView = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvDialogTitle));
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        // The help button is visible only for UI type "2".
        if ("2".equals(UIManager.getSdkUiType())) {
            helpButton.setVisibility(View.VISIBLE);
        } else {
            helpButton.setVisibility(View.GONE);
        }
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String vh_url = BnSdkData.getInstance().getInitData().vh_url;//判断跳转url地址
                    // An empty or null configured help URL falls back to the built-in address.
                    if (TextUtils.isEmpty(vh_url)) {
                        vh_url = "https://oauth.platform.example/static/real_name_help.html";
                    }
                    if (vh_url.contains("?")) {
                        vh_url = vh_url + "&";
                    } else {
                        vh_url = vh_url + "?";
                    }
                    String url = vh_url + "game_id=" + SdkManager.getInstance().getSdkInfo().gameId + "&app_id=" + SdkManager.getInstance().getSdkInfo().appId + "&game_version=" + SdkManager.getInstance().getGameVersion() + "&os=" + DeviceInfoManager.getInstance().getOS() + "&sdk_version=3.5.4.2";
                    BnFullscreenWebDialog web = BnFullscreenWebDialog.newInstance();
                    web.setData(url);
                    // Shown through the activity's fragment manager, not this fragment's child
                    // manager, so the web dialog is not nested in this one.
                    web.show(getActivity().getFragmentManager(), "fullscreen_web_dialog");
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        });
        titleView.setText("实名认证");
        // 隐藏关闭按钮
        closeButton.setVisibility(View.GONE);

        verifyDialog = VerifyNameFragment2.newInstance();
        verifyDialog.setNavigator(this);
        verifyDialog.setLoginCallback(this);
        // The child takes the stored flag, extra data and title; values set after this point reach
        // it only through updateExtraData or setTitleText.
        verifyDialog.setStyleType(flag);
        verifyDialog.setMode(1);
        verifyDialog.setButtonText(extraData);
        verifyDialog.setTipText(titleText);
        // The child is added under the tag "verifi_name_dialog" and pushed onto this fragment's
        // child back stack.
        getChildFragmentManager().beginTransaction()
                .replace(UIManager.getID(getActivity(), BnR.LayoutIds.flContent), verifyDialog, "verifi_name_dialog")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void back() {
        onClose();
    }

    @Override
    public void showFragment(String tag) {

    }

    public void setDismissListener(OnVerifynameDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onBackResult(int requestCode, Bundle bundle) {

    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Unlike setExtraData, this also refreshes the child's button text right away if the child
     * already exists; before initViews it only stores the value.
     */
    public void updateExtraData(String extraData) {
        this.extraData = extraData;
        if (this.verifyDialog != null) {
            verifyDialog.setButtonTextAndRefresh(extraData);
        }
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
        if (this.verifyDialog != null) {
            // Pushes the text to an existing child; storeTitleText stores only and leaves the
            // child as it is.
            verifyDialog.setNoticeText(titleText);
        }
    }

    @Override
    protected int getStyleId() {
        // UI type "4" uses the fullscreen dialog style; other types keep the base style.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getStyle(getActivity(), BnR.DialogLayouts.fullscreenDialog);
        }

        return super.getStyleId();
    }

    public void storeTitleText(CharSequence title) {
        this.titleText = title;
    }

    public void setBackKeyCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onShowTab(int index) {
        // Index 1 records result 1 and closes; index 2 records result 2 but leaves the dialog
        // open; any other index is ignored.
        if (index == 1) {
            resultCode = 1;
            onClose();
        } else if (index == 2) {
            resultCode = 2;
        }
    }

    @Override
    public void onDismiss2() {
        onClose();
    }

    @Override
    public void onShow() {
        // Resets the result to 0 before closing, overriding any earlier onShowTab value.
        resultCode = 0;
        onClose();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener != null) {
            // Hands over the last recorded result; for example onShowTab(2) followed by onDismiss2
            // delivers 2.
            dismissListener.dismiss(resultCode);
        }
    }

}
