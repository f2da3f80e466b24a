/*
 * Shows a full-screen dialog that hosts a BnWebView with a purchase page, and turns what the page
 * does into one integer that is handed to OnBuyDialogResult when the dialog is dismissed. Callers
 * must call setData before the dialog is shown, because init builds the view and at once loads
 * that URL. The web view calls back into the intercept methods here, which set resultCode and
 * close, launch another app, query a content provider or load a hidden redirect view. resultCode
 * and intentState are the shared state: intentState links a launch in interceptActivon to the
 * close in onResume.
 */
package com.jaltano.sdk.bnbuy;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 *网页交易
 */

public class BnH5BDialogFragment extends BaseDialogFragment implements BnWebView.OnBnInterceptListener, BnWebView.OnBuyInterceptListener, BnWebView.OnFileChoseListener, BnWebView.OnHttpInterceptListener, BnWebView.OnInterceptLifeListener {
    /**
     未定义
     */
    private int resultCode = -1;
    /**
     标记第三方应用启动状态
     */
    private int intentState = 0;
    /**
     交易链接
     */
    private String url;
    /**
     重试次数
     0：初次调用，尚未重试
     1：在之前的尝试中失败，进行重试
     */
    private int times;

    /**
     * Filled in by initView from contentView; bnWebView is created there in code and its view is
     * added to flContent.
     */
    private RelativeLayout rlTitle;
    private FrameLayout flContent;
    private ImageView ivBack, ivClose, ivRefresh;
    private TextView tvTitle;
    private BnWebView bnWebView;

    /**
     * 交易结果回调
     */
    private OnBuyDialogResult onBuyDialogResult;

    /**
     * The argument bundle stays empty; the URL and result listener come afterwards through setData
     * and setOnBuyDialogResult.
     */
    public static BnH5BDialogFragment newInstance() {
        Bundle args = new Bundle();
        BnH5BDialogFragment fragment = new BnH5BDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showLog(String msg) {
        BnLog.d("BnH5BDialogFragment", msg);
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.layout.barWebview);
    }

    @Override
    protected int getStyleId() {
        return -1;
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        // Makes the window background transparent and watches the back key.
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A back press only records 0 (cancel); returning false leaves the key
                    // unconsumed so the dialog handles it as usual, and onDismiss then reports 0.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        resultCode = 0;//取消
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void init() {
        super.init();
        //初始化
        initView();
        // Order matters: initView creates bnWebView before loadUrl uses it, and initData resets
        // the retry counter to 0 so the first failure gets one reload.
        initData();
        //加载webview
        loadUrl();
    }


    /**
     * 初始化页面组件
     */
    private void initView() {
        // Stretches the dialog window to fill the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //titel
        rlTitle = (RelativeLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.rlTitle));
        //body
        flContent = contentView.findViewById(UIManager.getID(getActivity(), BnR.id.flContent));
        ivBack = contentView.findViewById(UIManager.getID(getActivity(), BnR.id.ivBack));
        ivClose = contentView.findViewById(UIManager.getID(getActivity(), BnR.id.ivClose));
        ivRefresh = contentView.findViewById(UIManager.getID(getActivity(), BnR.id.ivRefresh));
        tvTitle = contentView.findViewById(UIManager.getID(getActivity(), BnR.id.tvTitle));
        ivClose.setVisibility(View.GONE);
        ivRefresh.setVisibility(View.GONE);
        rlTitle.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes with 0, the same cancel code as the hardware back key.
                if (bnWebView != null) {
                    resultCode = 0;
                    onClose();
                }
            }
        });
        // This fragment is registered as every listener the web view takes, and the timeout is set
        // to 20 * 1000 = 20000.
        bnWebView = new BnWebView(getActivity(), "buy_details");
        bnWebView.setFragment(this);
        bnWebView.setOnBnInterceptListener(this);
        //生命周期拦截
        bnWebView.setOnInterceptLifeListener(this);
        bnWebView.setOnHttpInterceptListener(this);
        bnWebView.setOnBuyInterceptListener(this);
        //文件选择监听
        bnWebView.setOnFileChoseListener(this);
        bnWebView.setTimeOut(20 * 1000);
        bnWebView.getWebView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        //将webview加到中间
        flContent.addView(bnWebView.getWebView());
    }

    /**
     * 初始化参数
     */
    private void initData() {
        times = 0;
    }

    public void setData(String url) {
        this.url = url;
    }

    /**
     * 加载url
     */
    public void loadUrl() {
        // Registers the progress listener and then loads url; any exception closes the dialog with
        // whatever resultCode holds, -1 if nothing set it yet.
        try {
            //网页加载状态监听
            bnWebView.setOnProgressListener(new BnWebView.OnProgressListener() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    showLog("this progress is start " + times);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    showLog("this progress is finish " + times);
                }

                @Override
                public void onPageRealFinish(WebView view) {
                    showLog("this progress is realfinish " + times + "   " + view.getUrl());
                }

                @Override
                public void onPageError(WebView view) {
                    //获取到失败的网页
                    String errorurl = view.getUrl();
                    // If decoding fails, errorurl keeps the raw value from getUrl.
                    try {
                        errorurl = URLDecoder.decode(view.getUrl(), "utf-8");
                    } catch (Throwable throwable) {
                        BnLog.catchLog(throwable);
                    }
                    showLog("this progress is error: " + times + "   the url is: " + errorurl + " the base url is:" + url);
                    if (url != null && url.equals(errorurl)) {
                        if (times == 0) {
                            BnH5BDialogFragment.this.loadUrl();
                            times++;
                        } else {
                            resultCode = 2;
                            ToastUtils.show("页面加载失败");
                            onClose();
                        }
                    } else {
                        //其他链接加载未成功，直接弹出Toast
                        ToastUtils.show("页面加载失败");
                    }
                }

                @Override
                public void onPageTimeOut() {
                    showLog("this progress is timeout " + times);
                    // Unlike onPageError, a timeout uses the same one-retry rule without checking
                    // which URL was loading.
                    if (times == 0) {
                        BnH5BDialogFragment.this.loadUrl();
                        times++;
                    } else {
                        resultCode = 2;
                        ToastUtils.show("页面加载超时");
                        onClose();
                    }
                }
            });
            // url is the value given to setData; without that call, null is passed.
            bnWebView.getWebView().loadUrl(url);
        } catch (Throwable throwable) {
            showLog("loadUrl error: " + throwable.toString());
            BnLog.catchLog(throwable);
            onClose();
        }
    }

    /**
     * Receives resultCode in onDismiss; if it is never set, a toast is shown there instead.
     */
    public void setOnBuyDialogResult(OnBuyDialogResult onWebViewResult) {
        this.onBuyDialogResult = onWebViewResult;
    }

    /**
     * 关闭页面
     *
     * @param code 交易结果
     */
    @Override
    public void interceptClos(int code) {
        showLog("intercept the buy result is " + code);
        // The code reported by the page becomes the final result.
        this.resultCode = code;
        onClose();
    }

    /**
     * 拦截返回的结算金额数据，并校正
     *
     * @param amount
     */
    @Override
    public void interceptBuyAmount(String amount) {
        showLog("interceptBuyAmount amount: " + amount);
        // A non-empty amount is parsed as an int and stored on the BnBuySDK singleton; text such
        // as "12.5" throws NumberFormatException, which is only printed, so the stored amount
        // stays as it was.
        if (!TextUtils.isEmpty(amount)) {
            try {
                int amount_int = Integer.parseInt(amount);
                BnBuySDK.getInstance().setmAmount(amount_int);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void interceptRealName() {
        //交易时无需处理实名
    }

    @Override
    public void interceptChgpwd(String type) {
        //交易时无需处理修改密码
    }

    @Override
    public void interceptLogout() {
        //交易时无需处理退出登录
    }

    /**
     * 重定向请求
     */
    @Override
    public void interceptGo(String gourl, String field) {
        BnWebView temWebView = newHiddenWebView();
        temWebView.setOnBnInterceptListener(this);
        temWebView.setScrollShow(false);
        if (!TextUtils.isEmpty(gourl)) {
            try {
                if (TextUtils.isEmpty(field)) {
                    temWebView.getWebView().loadUrl(URLDecoder.decode(gourl, "UTF-8"));
                } else {
                    Map<String, String> temheader = new HashMap<>();
                    temheader.put("Referer", URLDecoder.decode(field, "UTF-8"));
                    temWebView.getWebView().loadUrl(URLDecoder.decode(gourl, "UTF-8"), temheader);
                }
            } catch (Throwable throwable) {
                BnLog.catchLog(throwable);
            }
        }
    }

    /**
     * 通过内容提供者唤起交易
     *
     * @param orders 拆分的结果集
     */
    @Override
    public void interceptFromWM(String[] orders) {
        // Indexes 2, 3 and 4 are read below, so fewer than 5 entries are only logged and the
        // dialog stays open.
        if (orders.length < 5) {
            showLog("get results size is have empty");
        } else {
            boolean isTip = false;
            try {
                // Checks that a class named by the package name plus a Base64-decoded suffix can
                // be loaded; if it can't, the dialog closes with 2.
                String wu_path = getActivity().getPackageName() + new String(Base64.decode("Lnd4YXBpLldYRW50cnlBY3Rpdml0eQ==".getBytes(), Base64.DEFAULT));
                showLog("WEActivity path: " + wu_path);
                Class.forName(wu_path);
                isTip = true;
            } catch (Throwable throwable) {
                BnLog.catchLog(throwable);
                showLog("can not find WEActivity");
            }
            if (!isTip) {
                resultCode = 2;//失败
                onClose();
            } else {
                // Queries a content provider whose URI is Base64-decoded, passing orders[2],
                // orders[3], a decoded prefix plus orders[4] plus "&isBack=1", and "0" as
                // selection arguments. The query is made only for its effect: the cursor is closed
                // unread and resultCode is left unchanged.
                ContentResolver contentResolver = getActivity().getContentResolver();
                //URI
                Uri uri = Uri.parse(new String(Base64.decode("Y29udGVudDovL2NvbS50ZW5jZW50Lm1tLnNkay5jb21tLnByb3ZpZGVyL2xhdW5jaFdYTWluaXByb2dyYW0=".getBytes(), Base64.DEFAULT)));
                String input = orders[4];
                String output = new String(Base64.decode("cGFnZXMvcGF5bWVudC9yZXN1bHQ/dG9rZW5pZD0=".getBytes(), Base64.DEFAULT));
                //WHERE 参数的数值
                String[] selectionArgs = {orders[2], orders[3], output + input + "&isBack=1", "0"};
                //WHERE
                String selection = null;
                //SORT ORDER
                String sortOrder = null;
                Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 唤起第三方应用进行交易
     *
     * @param payType 支付方式
     * @param result  跳转链接
     */
    @Override
    public void interceptActivon(String payType, String result) {
        // Opens result as a browsable VIEW intent; with component and selector cleared, the system
        // picks the target by action, category and URI alone. On success intentState becomes 1 and
        // a loading dialog with a decoded message is shown, so onResume can close on return. On
        // failure a decoded toast is shown and the state is reset; the dialog closes with 2 only
        // when payType equals one decoded string, and stays open for other types.
        try {
            Uri uri = Uri.parse(result);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            intentState = 1;
            BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, new String(Base64.decode("5q2j5Zyo5omT5byA5bqU55So".getBytes(), Base64.DEFAULT)));
        } catch (Throwable e) {
            ToastUtils.show(new String(Base64.decode("5omT5byA5bqU55So5aSx6LSl".getBytes(), Base64.DEFAULT)));
            intentState = 0;
            BnLoadingDialog.getInstance().dismiss();
            if (new String(Base64.decode("d2VpeGlu".getBytes(), Base64.DEFAULT)).equals(payType)) {
                resultCode = 2;
                onClose();
            }
        }
    }

    /**
     * These callbacks are left empty, so binding, opening views, file choosing, HTTP and
     * order-info events change nothing here.
     */
    @Override
    public void interceptBindTel(int bindType, String msg) {

    }

    @Override
    public void interceptOpenView(String payType, String data, String pkName) {

    }

    @Override
    public void getFile(ValueCallback filePathCallback) {

    }

    /**
     * 获取Http请求
     *
     * @param result http请求
     */
    @Override
    public void interceptHttp(String result) {

    }

    /**
     * 订单信息回调
     *
     * @param result
     */
    @Override
    public void callBackOrderInfo(String result) {

    }

    /**
     * 从唤起的应用返回时关闭页面
     */
    @Override
    public void onResume() {
        super.onResume();
        // intentState 1 means interceptActivon launched another app; the first resume after that
        // clears the loading dialog, sets -3 and closes.
        if (intentState == 1) {
            BnLoadingDialog.getInstance().dismiss();
            intentState = 0;
            //从唤起应用返回
            resultCode = -3;
            onClose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result straight to the superclass; nothing here reacts to it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 交易结果回调
     *
     * @param dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Whatever resultCode holds now is delivered: 0 after back, 2 after repeated load failure,
        // -3 after returning from a launched app, the page's code from interceptClos, or -1 if
        // nothing set it. The web view's listeners are cancelled afterwards.
        super.onDismiss(dialog);
        //返回交易结果
        if (onBuyDialogResult != null) {
            onBuyDialogResult.onResult(resultCode);//交易结束
        } else {
            showLog("the onBuyDialogResult is null");
            ToastUtils.show(new String(Base64.decode("5pSv5LuY5byC5bi4".getBytes(), Base64.DEFAULT)));
        }
        bnWebView.cancelAllListener();
    }


    /**
     * Receives the single final result code from onDismiss.
     */
    public interface OnBuyDialogResult {
        /**
         * 交易结果回调
         *
         * @param resultCode
         */
        public void onResult(int resultCode);
    }

}
