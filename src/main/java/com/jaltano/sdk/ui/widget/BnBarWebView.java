/*
 * Wraps a WebView in an inflated screen that has a title bar (back, close, refresh), a bottom
 * navigation bar that starts hidden, and an overlay shown while a page loads or after it fails.
 * The caller builds it, may turn the overlay off with setIsEmptyView, then hands over a web view
 * through setAdapter. setAdapter places the web view in the content frame and, for a BnWebView,
 * subscribes to its progress callbacks. Those callbacks drive loadState and decide whether the
 * overlay shows a spinner, shows an error with a reload button, or is hidden. Back, forward and
 * refresh act on the current web view directly, while close and reload are passed to the
 * OnAcitonListener.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public class BnBarWebView {

    private Context context;

    /**
     * Root of the inflated layout, returned by getContentView; the host has to add it to its own
     * view hierarchy.
     */
    private View barWebView;

    private RelativeLayout rlTitle;
    private FrameLayout flContent;
    private ImageView ivBack;
    private ImageView ivClose;
    private ImageView ivRefresh;
    private TextView tvTitle;
    private FrameLayout flBottom;

    /**
     * Null until setAdapter runs. Every button handler checks it, so taps before then do nothing.
     */
    private WebView mWebView;

    /**
     * Set only by the BnWebView overload of setAdapter. Progress callbacks, and so the overlay's
     * spinner and error states, depend on it being non-null.
     */
    private BnWebView bnWebView;

    private View emptyView;

    private TextView tvEmptyReload;
    private TextView tvEmptyHide;
    private ImageView ivEmptyPic;
    private ProgressBar pbEmptyLoad;

    //网页加载状态： 0 未加载/加载完成   1 加载中    2 加载失败
    private int loadState = 0;

    private BnWebBottomView bnWebBottomView;

    /**
     * Read only inside addEmptyView, so it must be set before setAdapter to have any effect.
     */
    private boolean isEmptyView = true;

    public BnBarWebView(Context context){
        this.context = context;
        init();
    }

    private void init(){
        initView();
        initListener();
    }

    private void initView(){

        // Inflated with no parent, so the root gets no layout params from a container; the caller
        // supplies them when adding it.
        barWebView  = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.FragmentLayouts.barWebview),null);

        rlTitle = barWebView.findViewById(UIManager.getID(context, BnR.LayoutIds.rlTitle));

        flContent = barWebView.findViewById(UIManager.getID(context, BnR.LayoutIds.flContent));

        ivBack = barWebView.findViewById(UIManager.getID(context, BnR.LayoutIds.ivBack));

        ivClose = barWebView.findViewById(UIManager.getID(context, BnR.LayoutIds.ivClose));

        ivRefresh = barWebView.findViewById(UIManager.getID(context, BnR.LayoutIds.ivUpdate));

        tvTitle = barWebView.findViewById(UIManager.getID(context, BnR.LayoutIds.tvDialogTitle));

        flBottom = barWebView.findViewById(UIManager.getID(context, BnR.LayoutIds.flBottom));

        // The overlay stays detached until addEmptyView stacks it over the web view in flContent.
        emptyView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.FragmentLayouts.webEmptyview),null);

        tvEmptyHide = emptyView.findViewById(UIManager.getID(context, BnR.LayoutIds.tvEmptyHide));

        tvEmptyReload = emptyView.findViewById(UIManager.getID(context, BnR.LayoutIds.tvEmptyReload));

        ivEmptyPic = emptyView.findViewById(UIManager.getID(context, BnR.LayoutIds.ivEmptyPic));

        pbEmptyLoad = emptyView.findViewById(UIManager.getID(context, BnR.LayoutIds.pbEmptyLoad));

        bnWebBottomView = new BnWebBottomView();

        // The bottom view is built against flBottom, and its content is added there. flBottom is
        // then hidden until setBottomBarState(true).
        bnWebBottomView.initView(context, flBottom);
        bnWebBottomView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        flBottom.addView(bnWebBottomView.getContentView());

        flBottom.setVisibility(View.GONE);
    }

    private void initListener(){
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left entirely to the listener; with none set the button does nothing.
                if (onAcitonListener != null){
                    onAcitonListener.close();
                }
            }
        });

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null){
                    mWebView.reload();
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null){
                    mWebView.goBack();
                }
            }
        });

        // The overlay's reload button goes to the listener instead of calling mWebView.reload
        // here; with no listener set the tap does nothing.
        tvEmptyReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAcitonListener != null){
                    onAcitonListener.reload();
                }
            }
        });

        bnWebBottomView.setOnActionListener(new BnWebBottomView.OnActionListener() {
            @Override
            public void onBack() {
                if (mWebView != null){
                    mWebView.goBack();
                }
            }

            @Override
            public void onForward() {
                if (mWebView != null){
                    mWebView.goForward();
                }
            }

            @Override
            public void onUpdate() {
                if (mWebView != null){
                    mWebView.reload();
                }
            }

            @Override
            public void onExit() {
                if (onAcitonListener != null){
                    onAcitonListener.close();
                }
            }
        });
    }

    public WebView getWebView(){
        return mWebView;
    }

    /**
     * removeAllViews drops any earlier web view and the overlay before the new web view is added,
     * so repeated calls don't stack views. No BnWebView is stored here, so addWebLoadListener
     * registers callbacks only if bnWebView was already set by the other overload.
     */
    public void setAdapter(WebView webView){
        this.mWebView = webView;

        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        flContent.removeAllViews();
        flContent.addView(mWebView);

        addEmptyView();
    }

    public void setAdapter(BnWebView bnWebView){
        this.bnWebView = bnWebView;

        // The inner WebView becomes mWebView, so the title-bar and bottom-bar buttons act on the
        // same view that reports progress.
        this.mWebView = bnWebView.getWebView();

        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        flContent.removeAllViews();
        flContent.addView(mWebView);

        addEmptyView();
    }

    /**
     * Adding the overlay after the web view puts it above it in the FrameLayout's drawing order.
     * It starts hidden and appears on the first onPageStarted or error.
     */
    private void addEmptyView(){
        if (isEmptyView){
            emptyView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            flContent.addView(emptyView);
            emptyView.setVisibility(View.GONE);
            addWebLoadListener();
        }
    }

    /**
     * State trace: start sets 1 and shows the spinner; error or timeout sets 2 and shows the
     * error. onPageRealFinish hides the overlay and copies the page title only when the state is
     * not 2. For example, start → error → finish leaves the state at 2 with the error shown until
     * the next onPageStarted resets it to 1.
     */
    private void addWebLoadListener(){
        if (bnWebView != null && mWebView != null){
            bnWebView.setOnProgressListener(new BnWebView.OnProgressListener() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    loadState = 1;
                    emptyView.setVisibility(View.VISIBLE);
                    showEmptyLoad();
                    // Clears the title while a page loads, but only when the web view reports a
                    // non-null title.
                    if (bnWebView != null && bnWebView.getWebView().getTitle() != null){
                        tvTitle.setText("");
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // This only resets the state; the overlay stays until onPageRealFinish hides
                    // it.
                    if (loadState != 2){
                        loadState = 0;
                    }
                }

                @Override
                public void onPageRealFinish(WebView view) {
                    if (loadState != 2){
                        loadState = 0;
                        emptyView.setVisibility(View.GONE);
                        if (bnWebView != null && bnWebView.getWebView().getTitle() != null){
                            tvTitle.setText(bnWebView.getWebView().getTitle());
                        }
                    }
                }

                @Override
                public void onPageError(WebView view) {
                    loadState = 2;
                    emptyView.setVisibility(View.VISIBLE);
                    showEmptyError();
                }

                @Override
                public void onPageTimeOut() {
                    loadState = 2;
                    emptyView.setVisibility(View.VISIBLE);
                    showEmptyError();
                }
            });
        }
    }

    /**
     * Switches the overlay's children to the spinner layout; showing the overlay itself is up to
     * the caller.
     */
    public void showEmptyLoad(){
        tvEmptyHide.setText("网页正在加载中，请稍等。");
        tvEmptyReload.setVisibility(View.GONE);
        ivEmptyPic.setVisibility(View.GONE);
        pbEmptyLoad.setVisibility(View.VISIBLE);
    }

    public void showEmptyError(){
        tvEmptyHide.setText("网页加载失败，请重试。");
        tvEmptyReload.setVisibility(View.VISIBLE);
        ivEmptyPic.setVisibility(View.VISIBLE);
        pbEmptyLoad.setVisibility(View.GONE);
    }

    public View getContentView(){
        return barWebView;
    }

    /**
     * Each visibility setter does nothing if its view id was not found in the layout.
     */
    public void setBarState(boolean isShow){
        if (rlTitle == null){
            return;
        }
        rlTitle.setVisibility(isShow? View.VISIBLE: View.GONE);
    }

    public void setBottomBarState(boolean isShow){
        if (flBottom == null){
            return;
        }
        flBottom.setVisibility(isShow? View.VISIBLE: View.GONE);
    }

    public void setBackState(boolean isShow){
        if (ivBack == null){
            return;
        }
        ivBack.setVisibility(isShow? View.VISIBLE: View.GONE);
    }

    public void setTitleState(boolean isShow){
        if (tvTitle == null){
            return;
        }
        tvTitle.setVisibility(isShow? View.VISIBLE: View.GONE);
    }

    public void setUpdateState(boolean isShow){
        if (ivRefresh == null){
            return;
        }
        ivRefresh.setVisibility(isShow? View.VISIBLE: View.GONE);
    }

    public void setCloseState(boolean isShow){
        if (ivClose == null){
            return;
        }
        ivClose.setVisibility(isShow? View.VISIBLE: View.GONE);
    }

    public void setIsEmptyView(boolean isEmptyView){
        this.isEmptyView = isEmptyView;
    }

    /**
     * A title set here is replaced by the page title on the next onPageRealFinish that isn't an
     * error.
     */
    public void setTitle(String title){
        tvTitle.setText(title);
    }

    //--------------------------外界回调----------------------------//
    private OnAcitonListener onAcitonListener;

    public void setOnAcitonListener(OnAcitonListener onAcitonListener){
        this.onAcitonListener = onAcitonListener;
    }

    public interface OnAcitonListener{
        void close();
        void reload();
    }
}
