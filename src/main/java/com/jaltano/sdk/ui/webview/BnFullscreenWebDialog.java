/*
 * Shows a full-screen, transparent-background dialog that hosts a BnWebView inside a BnBarWebView
 * bar. The BnBarWebView is added to the flContent frame. setData and setExtraAttr must be called
 * before init, which loads the url and applies the extra JSON. The page's requests come back
 * through the OnBnInterceptListener methods: a close request closes the dialog, and a "go" request
 * loads a URL in a web view from newHiddenWebView. On dismiss the web view is destroyed and the
 * OnCloseListener is told.
 */
package com.jaltano.sdk.ui.webview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.widget.BnBarWebView;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.AndroidBug5497Workaround;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BnFullscreenWebDialog extends BaseDialogFragment implements BnWebView.OnBnInterceptListener{
    private String url;
    private String extra;

    private FrameLayout flContent;
    private BnBarWebView bnBarWebView;
    private BnWebView bnWebView;

    private OnCloseListener onCloseListener;

    public static BnFullscreenWebDialog newInstance() {
        Bundle args = new Bundle();
        BnFullscreenWebDialog fragment = new BnFullscreenWebDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.dialogFragmentWebfullscreen);
    }

    @Override
    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.DialogLayouts.fullscreenDialog);
    }

    @Override
    protected void init() {
        super.init();
        initView();
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void initView() {
        // The window is forced to match the parent in both directions, so the dialog fills the
        // screen.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        flContent = (FrameLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.flContent));

        bnBarWebView = new BnBarWebView(getActivity());
        bnBarWebView.getContentView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flContent.addView(bnBarWebView.getContentView());

        // The bar's close button closes the dialog, and its reload button reloads the url set by
        // setData; reload does nothing if no url was set.
        bnBarWebView.setOnAcitonListener(new BnBarWebView.OnAcitonListener() {
            @Override
            public void close() {
                onClose();
            }

            @Override
            public void reload() {
                if (url != null) {
                    bnWebView.getWebView().loadUrl(url);
                }
            }
        });
        // The bar's reload callback uses bnWebView, which is assigned only here; reload runs only
        // on a bar button press, after init has finished.
        bnWebView = new BnWebView(getActivity(), "full_screen");
        bnWebView.setFragment(this);
        bnWebView.setOnBnInterceptListener(this);      //重要
        if (url != null) {
            bnWebView.getWebView().loadUrl(url);
        }
        // Setting the adapter ties the bar to this web view; it is called after the first loadUrl.
        bnBarWebView.setAdapter(bnWebView);
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                // Missing or false "hideBar" leaves the bar visible.
                if (jsonObject.optBoolean("hideBar")) {
                    bnBarWebView.setBarState(false);
                }
                // optInt returns 0 when "bgcolor" is absent, which as an ARGB value is fully
                // transparent; a value such as -16777216 is opaque black. Bad JSON is logged and
                // all these settings are skipped.
                int bgColor = jsonObject.optInt("bgcolor");
                bnWebView.getWebView().setBackgroundColor(bgColor);
                flContent.setBackgroundColor(bgColor);
            } catch (Throwable th) {
                BnLog.catchLog(th);
            }
        }
    }

    public void setData(String url) {
        this.url = url;
    }

    public void setExtraAttr(String msg) {
        this.extra = msg;
    }

    @Override
    public void interceptLogout() {
    }

    @Override
    public void interceptChgpwd(String url) {
    }

    /**
     * Every close request from the page closes the dialog, whatever the value of what.
     */
    @Override
    public void interceptClos(int what) {
        onClose();
    }

    @Override
    public void interceptOpenView(String url, String extra, String type) {
    }

    @Override
    public void interceptGo(String url, String isPost) {
        // Each call makes a new web view that shares this listener and has its scroll bars hidden.
        BnWebView bnWebView2 = newHiddenWebView();
        bnWebView2.setOnBnInterceptListener(this);
        bnWebView2.setScrollShow(false);
        // A non-empty isPost is URL-decoded and sent as the Referer header with the decoded url.
        // Otherwise the decoded url is loaded with no extra headers. An empty url loads nothing in
        // either case.
        if (!StringUtils.isEmpty(isPost)) {
            if (!StringUtils.isEmpty(url)) {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    // The decoding errors are caught and dropped, so a malformed value loads
                    // nothing.
                    isPost = URLDecoder.decode(isPost, "UTF-8");
                    map.put("Referer", isPost);
                    url = URLDecoder.decode(url, "UTF-8");
                    bnWebView2.getWebView().loadUrl(url, map);
                } catch (Throwable th) {
                }
            }
        } else {
            if (!StringUtils.isEmpty(url)) {
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                    bnWebView2.getWebView().loadUrl(url);
                } catch (Throwable th) {
                }
            }
        }
    }

    @Override
    public void interceptFromWM(String[] arrys) {

    }

    @Override
    public void interceptBindTel(int isBindTel, String mobile) {

    }

    @Override
    public void interceptRealName() {

    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public interface OnCloseListener{
        void onClosed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The web view is destroyed here, so it must not be used after dismiss.
        if(bnWebView != null && bnWebView.getWebView() != null){
            bnWebView.getWebView().destroy();
        }
        if(onCloseListener != null){
            onCloseListener.onClosed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on every resume using the bar's web view, which initView has already
        // created by this point.
        AndroidBug5497Workaround.assistActivity(getActivity(), bnBarWebView.getWebView());
    }
}
