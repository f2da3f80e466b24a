/*
 * Shows a native purchase dialog that reads the product name and fee from BnBuySDK's buy params,
 * lets the user pick one of two pay types, and on confirm requests an order through BuyModel. The
 * returned pay URL goes to BnBuyHelper.switchBuy, which routes it to a PayTask call, an embedded
 * web dialog, or an external VIEW intent. Every path ends in finishBuy or callBackError, which set
 * buyState to 2, report a result code to onBuyDialogResult, dismiss the shared loading dialog and
 * close. External jumps set a flag so that onResume queries the order status on return, and
 * dismissing before any buy starts reports cancel code 34.
 */
package com.jaltano.sdk.bnbuy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.bnbuy.model.BuyModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.HashMap;

public class BnBuyNativeDialogFragment extends BaseDialogFragment {
    /**
     * 支付类型（1：支付宝，2：微信）
     */
    private int buyType = 2;

    /**
     * 支付的状态（0：未开始，1：支付中，2：已结束）
     */
    private int buyState;

    /**
     * 回调接口
     */
    private OnBuyDialogResult onBuyDialogResult;

    /**
     * 订单号
     */
    String orderId;

    /**
     * 是否跳转了微信（1：已跳转）
     */
    private int intentWxState = 0;

    /**
     * 是否跳转了其它应用（1：已跳转）
     */
    private int intentOutState = 0;

    /**
     * View references found by initView through UIManager ID lookups; they stay null until init
     * has run, so updateBuyView and setDataToView must not be called earlier.
     */
    private TextView tvName;
    private TextView tvAmount;
    private TextView tvAliTxt;
    private TextView tvWxTxt;
    private Button bnBtnOk;
    private ImageView ivClose;
    private ImageView ivAli;
    private ImageView ivWx;
    private RelativeLayout rlAlibuy;
    private RelativeLayout rlWx;

    /**
     * The arguments Bundle is empty; the purchase data is read from the BnBuySDK singleton
     * instead, so BnBuySDK must have built its buy params before this dialog initialises.
     */
    public static BnBuyNativeDialogFragment newInstance() {
        Bundle args = new Bundle();
        BnBuyNativeDialogFragment fragment = new BnBuyNativeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    final void showLog(String logContent) {
        BnLog.d("BnBuyNativeDialogFragment", logContent);
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.dialogPay);
    }

    @Override
    protected void init() {
        // Base setup runs first because initView reads contentView, which it does not assign
        // itself.
        super.init();

        initView();
    }


    private void initView() {
        // 确认支付按钮
        bnBtnOk = contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnOk));
        //商品名称
        tvName = contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvProductName));
        //商品价格
        tvAmount = contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvProductAmount));

        tvAliTxt = contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvAliText));
        tvWxTxt = contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvWxText));

        ivAli = contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivAliBuymentSelect));
        ivWx = contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivWxBuymentSelect));

        ivClose = contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivCloseBn));

        rlAlibuy = contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlBuyAlipay));
        rlWx = contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlBuyWx));

        tvAliTxt.setText("支付宝");
        tvWxTxt.setText("微信");

        bnBtnOk.setText("确认");


        // Draws the default selection for buyType 2 before any click; it needs the ImageViews
        // found above or it would throw on null.
        updateBuyView();

        // If the product data is missing, this already ends the purchase through callBackError
        // during setup; the listeners below are still attached afterwards.
        setDataToView();

        //====================================================================================
        //设置监听器
        bnBtnOk.setOnClickListener(view -> {
            showLog("click buy");
            buy();
        });

        ivClose.setOnClickListener(view -> {
            showLog("click cancel buy");
            cancelBuy();
        });

        rlAlibuy.setOnClickListener(view -> {
            showLog("select alibuy");
            select(1);
        });

        rlWx.setOnClickListener(view -> {
            showLog("select wxbuy");
            select(2);
        });
    }

    /**
     * Reports code 33 with the message wrapped in the failure text, then tears down like
     * finishBuy. Setting buyState to 2 first keeps onDismiss from also reporting cancel code 34.
     */
    final void callBackError(String message) {
        buyState = 2;
        if (onBuyDialogResult != null) {
            onBuyDialogResult.onResult(33, "支付失败，" + message + "。");
        }
        //关闭等待窗口
        BnLoadingDialog.getInstance().dismiss();
        onClose();
    }

    /**
     * Reads "product" and "total_fee" from the buy params. A missing key throws on toString and is
     * caught, leaving the default, so an absent, empty or unparseable value ends the purchase with
     * code 33 before any view text is set.
     */
    public void setDataToView() {
        String productName = "";
        int productAmount = -1;
        try {
            productName = BnBuySDK.getInstance().getBuyParams().get("product").toString();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        if (TextUtils.isEmpty(productName)) {
            callBackError("获取商品名称失败");
            return;
        }
        try {
            String productAmountStr;
            productAmountStr = BnBuySDK.getInstance().getBuyParams().get("total_fee").toString();

            if (!TextUtils.isEmpty(productAmountStr)) {
                productAmount = Integer.parseInt(productAmountStr);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        // -1 doubles as the not-read marker, so a fee string of "-1" is treated as a failure too.
        if (productAmount == -1) {
            callBackError("获取商品金额失败");
            return;
        }
        tvName.setText(productName);
        // The fee is held in hundredths and shown divided by 100.0: 1250 displays as "12.5" and
        // 100 as "1.0".
        tvAmount.setText(String.valueOf(productAmount / 100.0));
    }

    /**
     * 请求订单并开始支付
     */
    private synchronized void buy() {
        // buyType 1 maps to order pay type "10" and 2 to "20"; any other value only shows a toast,
        // though select only ever passes 1 or 2.
        String payType;
        if (buyType == 1) {
            payType = "10";
        } else {
            if (buyType != 2) {
                ToastUtils.show("请选着支付类型");
                return;
            }
            payType = "20";
        }
        // Only state 0 may start an order; 1 (in progress) and 2 (finished) both refuse, so one
        // dialog instance sends at most one order request.
        if (buyState != 0) {
            ToastUtils.show("当前正在支付，请勿重复支付。");
            return;
        }
        showLog("will start request order");
        // Shows the loading dialog and sets state 1 before the async request, so a second click
        // while it runs is rejected by the check above.
        startBuy();
        new BuyModel().getBnOrder(payType, BnBuySDK.getInstance().getOrders(), new BuyModel.OnBnOrderResult() {
            @Override
            public void onSuccess(String bnOrderId, String payUrl) {
                // orderId must be set before saveOrderToMedia and before any later status query,
                // as all of them read this field.
                orderId = bnOrderId;
                saveOrderToMedia();
                buyFromType(payUrl);
            }

            @Override
            public void onFail(String message) {
                callBackError(message);
            }
        });
    }

    /**
     * Records the new order ID together with the caller's order map in the MediaOrderInfoModel
     * singleton.
     */
    final void saveOrderToMedia() {
        HashMap<String, String> orders = BnBuySDK.getInstance().getOrders();
        MediaOrderInfoModel.getInstance().saveOrderInfo(orderId, orders);
    }

    private void startAliBuy(String orderInfo) {
        // Requires the manifest value BN_NATIVE_BUY to equal "true"; anything else fails the
        // purchase with a toast and code 33 instead of calling PayTask.
        if (!ManifestUtils.get("BN_NATIVE_BUY").equals("true")) {
            showLog("BN_NATIVE_BUY = false, no ap_buy");
            ToastUtils.show("当前支付类型不支持, 请稍候重试。");
            callBackError("当前支付类型不支持, 请稍候重试。");
            return;
        }
        // The activity is captured on the UI thread, payV2 runs on a worker thread and its return
        // value is discarded; the outcome is taken from the server through queryBuyResult, posted
        // back to the UI thread.
        final Activity activity = getActivity();
        new Thread(() -> {
            new PayTask(activity).payV2(orderInfo, true);
            activity.runOnUiThread(() -> queryBuyResult());
        }).start();
    }

    /**
     * 根据支付链接跳转到对应的支付渠道
     *
     * @param payUrl 支付链接
     */
    final void buyFromType(String payUrl) {
        showLog("switch channel to buy");
        // switchBuy reports through one of these callbacks; each either hands off to a pay path or
        // ends the purchase with callBackError.
        BnBuyHelper.switchBuy(payUrl, new BnBuyHelper.OnSwitchBuyCallBack() {
            @Override
            public final void error(String message) {
                showLog("switch channel error");
                ToastUtils.show("跳转支付渠道失败。");
                callBackError("跳转支付渠道失败");
                BnBugCrashUtils.uploadPayEvent("支付-原生支付页面获取拦截链接错误",
                        "拦截到错误的url");
            }

            @Override
            public final void onBnCallBack(String[] params) {
                // Needs at least three parts: params[1] names the channel and is compared with a
                // Base64-decoded constant, and params[2] carries the order info for startAliBuy.
                // Any other shape or an empty order info falls through to the error at the end.
                if (params != null && params.length >= 3) {
                    if (new String(Base64.decode("YWxpcGF5".getBytes(), 0)).equals(params[1])) {
                        String orderInfo = params[2];
                        if (!TextUtils.isEmpty(orderInfo)) {
                            startAliBuy(orderInfo);
                            return;
                        }
                    } else if ("pjump".equals(params[1])) {
                        // pjump is not handled here and ends in the error callback
                    }
                }
                callBackError("跳转支付渠道失败");
            }

            @Override
            public final void onHttpCallBack(String url) {
                // A non-empty URL opens the web dialog and returns; an empty URL, or an exception
                // while opening it, ends with code 33.
                try {
                    if (!TextUtils.isEmpty(url)) {
                        openWebView(url);
                        return;
                    }
                } catch (Throwable e) {
                    showLog("switch http error " + e.getMessage());
                    BnBugCrashUtils.uploadPayEvent("支付-原生支付页面支付打开另一个webview错误",
                            BnBugCrashUtils.getErrorStack(e));
                    BnLog.catchLog(e);
                }
                callBackError("打开支付页面错误，请稍后重试。");
            }

            @Override
            public final void onWxCallBack(String url) {
                intentToWx(url);
            }

            @Override
            public final void onOtherCallBack(String url) {
                try {
                    // The flag is set before startActivity so that onResume, run when the user
                    // comes back, calls queryBuyResult; if no activity can be started, the
                    // purchase ends with code 33 instead.
                    intentOutState = 1;
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadPayEvent("支付-原生支付页面支付跳转其它应用错误",
                            BnBugCrashUtils.getErrorStack(e));
                    ToastUtils.show("打开应用失败。");
                    callBackError("打开支付页面错误，请稍后重试。");
                }
            }
        });
    }

    /**
     * 跳转微信支付
     *
     * @param url 微信支付链接
     */
    protected void intentToWx(String url) {
        try {
            // Set before launching so onResume polls the order when the user returns from the
            // external app. A launch failure, such as no app handling the URL, ends the purchase
            // with code 33.
            intentWxState = 1;
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            getActivity().startActivity(intent);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            callBackError("请检查是否已安装微信APP");
            ToastUtils.show("打开微信App失败");
            BnBugCrashUtils.uploadPayEvent("支付-原生支付页面支付跳转微信错误",
                    BnBugCrashUtils.getErrorStack(e));
        }
    }

    /**
     * 打开网页支付窗口
     *
     * @param url 支付页面链接
     */
    private void openWebView(String url) {
        showLog("will open webview");
        // When the web dialog is not yet added, it is shown as a child of this fragment and the
        // loading dialog is dismissed once it is up; otherwise the purchase fails with code 33.
        BnH5BDialogFragment fragment = BnH5BDialogFragment.newInstance();
        if (!fragment.isAdded()) {
            fragment.setData(url);
            fragment.setOnBuyDialogResult(new BnH5BDialogFragment.OnBuyDialogResult() {
                @Override
                public final void onResult(int result) {
                    showLog("the buy from webview result is " + result);
                    // 0 and 2 poll the order status, then report cancel or failure. 1 and 3 report
                    // success as 32 and 40. -3 defers to the server query. Any other code polls
                    // and reports 34 through finishBuy.
                    if (result == 0) {
                        // The status query for the saved orderId is handed to MediaOrderInfoModel
                        // before this dialog closes and reports its own result.
                        MediaOrderInfoModel.getInstance()
                                .startGetOrderStatus(orderId, BnBuySDK.getInstance().getOrders());
                        finishBuy(34, "取消支付");
                        ToastUtils.show("取消支付");
                        return;
                    }
                    if (result == 1) {
                        finishBuy(32, "支付成功");
                        ToastUtils.show("支付成功");
                        return;
                    }
                    if (result == 2) {
                        MediaOrderInfoModel.getInstance()
                                .startGetOrderStatus(orderId, BnBuySDK.getInstance().getOrders());
                        finishBuy(33, "支付失败");
                        ToastUtils.show("支付失败");
                        return;
                    }
                    if (result == 3) {
                        ToastUtils.show("支付成功");
                        finishBuy(40, "支付成功");
                        return;
                    }
                    if (result == -3) {
                        // Does not close here; queryBuyResult closes the dialog with 32, 40 or 33
                        // once the server answers.
                        queryBuyResult();
                        return;
                    }
                    MediaOrderInfoModel.getInstance().startGetOrderStatus(orderId, BnBuySDK.getInstance().getOrders());
                    finishBuy(34, "支付结束");
                }
            });
            fragment.show(getChildFragmentManager(), "buyweb");
            BnLoadingDialog.getInstance().dismiss();
            return;
        }
        callBackError("打开支付页面失败，请重试。");
    }

    /**
     * 查询订单的支付结果
     */
    final void queryBuyResult() {
        // Maps the server answer: status 1 with isReport 1 stores the amount and reports 32,
        // status 1 with any other isReport reports 40, and every other status reports 33. For
        // example status 1 and isReport 0 give 40, and status 0 gives 33.
        new BuyModel().queryOrder(orderId, new BuyModel.QueryOrderResult() {
            @Override
            public final void finish(int code, String message, int status, int isReport, int amount) {
                showLog("getOrderStatus status: " + status + ", isReport: " + isReport + ", amount: " + amount);
                if (status == 1) {
                    if (isReport == 1) {
                        // The amount is stored on BnBuySDK before finishBuy, so it is already set
                        // when the result reaches onBuyDialogResult.
                        setBuyMediaAmount(amount);
                        finishBuy(32, "支付成功");
                        return;
                    }
                    finishBuy(40, "支付成功");
                    return;
                }
                finishBuy(33, "支付失败");
            }
        });
    }

    private void setBuyMediaAmount(int amount) {
        showLog("setBuyMediaAmount amount: " + amount);
        // Zero or negative amounts are ignored, leaving BnBuySDK's value as reset by its buy call.
        if (amount > 0) {
            try {
                BnBuySDK.getInstance().setmAmount(amount);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择支付类型时
     *
     * @param outPayType 支付类型
     */
    private void select(int outPayType) {
        // Only redraws when the choice changes; tapping the row that is already selected does
        // nothing.
        if (outPayType != buyType) {
            buyType = outPayType;
            updateBuyView();
        }
    }

    /**
     * 更新显示UI
     */
    private void updateBuyView() {
        // Value 1 highlights the first row, 2 the second, and any other value clears both icons.
        if (buyType == 1) {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BnR.DrawableNames.buySelect));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BnR.DrawableNames.buyUnselect));
        } else if (buyType == 2) {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BnR.DrawableNames.buyUnselect));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BnR.DrawableNames.buySelect));
        } else {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BnR.DrawableNames.buyUnselect));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BnR.DrawableNames.buyUnselect));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each flag is cleared before querying, so a later resume does not query again; the Wx
        // flag is checked first, and only one query runs per resume.
        if (intentWxState == 1) {
            intentWxState = 0;
            showLog("wx buy finish");
            queryBuyResult();
        } else if (intentOutState == 1) {
            intentOutState = 0;
            showLog("out back finish");
            queryBuyResult();
        }
    }

    /**
     * 取消支付
     */
    private void cancelBuy() {
        // The close button reports 34 in any state, even while an order request or an external
        // payment is under way.
        finishBuy(34, "取消支付");
    }

    /**
     * 支付结束
     *
     * @param resultCode    支付结果
     * @param resultMessage 支付结果说明
     */
    private void finishBuy(int resultCode, String resultMessage) {
        // State 2 is set before the callback and onClose so that a later onDismiss does not report
        // a second result.
        buyState = 2;
        if (onBuyDialogResult != null) {
            onBuyDialogResult.onResult(resultCode, resultMessage);
        }
        //关闭等待窗口
        BnLoadingDialog.getInstance().dismiss();
        onClose();
    }

    /**
     * 支付开始
     */
    private void startBuy() {
        // The loading dialog is a shared singleton; finishBuy, callBackError and openWebView
        // dismiss it.
        BnLoadingDialog.getInstance().show(getActivity(), "正在支付");
        buyState = 1;
    }

    /**
     * 设置监听
     *
     * @param onBuyDialogResult 回调
     */
    public void setOnBuyDialogResult(OnBuyDialogResult onBuyDialogResult) {
        // Must be set before the dialog shows; with no listener, every result report is skipped by
        // the null checks.
        this.onBuyDialogResult = onBuyDialogResult;
    }

    /**
     * 关闭窗口时
     *
     * @param dialog dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Reports cancel 34 only if no purchase was started; once state is 1 or 2 the result comes
        // from the pay flow instead.
        if (buyState == 0) {
            buyState = 2;
            if (onBuyDialogResult != null) {
                onBuyDialogResult.onResult(34, "支付取消");
            }
        }
    }
}
