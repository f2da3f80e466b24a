/*
 * Shows a native purchase screen for one order passed as a JSON string in the launching Intent,
 * lets the user pick one of two payment methods, and hands the order to BuyManager for payment.
 * onCreate parses the order into orderParams and fills the views; onClick then updates the
 * highlighted method, cancels, or starts payment through invokePay, which posts a PayRunnable. The
 * runnable opens a progress dialog, calls BuyManager.pay, and forwards the result code from that
 * call to the callback held by BuyManager, in most cases closing the screen afterwards. The static
 * payInProgress flag and progressDialog are shared by all instances and are cleared together in
 * dismissProgress.
 */
package prj.iyinghun.platform.sdk.buy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.utils_sdk.data.HashMapUtils;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.platform.sdk.ui.webview.JavaInterface;


public class BuyActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so it spans activity instances; set by invokePay and cleared in dismissProgress.
     * While it is true, invokePay returns at once, so repeated taps on the confirm button start
     * only one payment.
     */
    private static boolean payInProgress = false;
    /**
     * Static so the static dismissProgress can reach the dialog that PayRunnable opens.
     */
    static ProgressDialog progressDialog = null;
    /**
     * Intent extra key under which the caller passes the order as a JSON string.
     */
    private static String orderInfoKey = "order_info";

    Activity activity;

    private TextView headTitleText;
    private TextView aliText;
    private TextView wxText;
    private TextView productNameText;
    private TextView productAmountText;
    private ImageView aliIcon;
    private ImageView wxIcon;
    private ImageView aliSelectIcon;
    private ImageView wxSelectIcon;
    private RelativeLayout aliLayout;
    private RelativeLayout wxLayout;
    private Button okButton;
    private Button closeButton;

    /**
     * Starts at aliType to match the highlight set at the end of onCreate, and is changed only by
     * taps on the two method layouts.
     */
    private int payType = PayType.aliType;// 1 表示支付宝,20 表示微信

    /**
     * Order fields parsed from the Intent JSON; turned back into a JSON string when the confirm
     * button is tapped.
     */
    private HashMap<String, Object> orderParams;
    /**
     * Stays -1 until the order is parsed in onCreate.
     */
    private int amount = -1;
    /**
     * Used to tag the source in callback payloads built with MyCommon.jsonData.
     */
    private String simpleName = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        // Layout and view IDs are resolved by name through UIManager at runtime rather than
        // through generated resource constants.
        setContentView(UIManager.getLayout(this, "iyh_activity_buy"));

        headTitleText = (TextView) findViewById(UIManager.getID(activity, "iyh_tv_buy_head_title"));
        aliText = (TextView) findViewById(UIManager.getID(activity, "iyh_tv_ali_text"));
        wxText = (TextView) findViewById(UIManager.getID(activity, "iyh_tv_wx_text"));
        productNameText = (TextView) findViewById(UIManager.getID(activity, "iyh_tv_product_name"));
        productAmountText = (TextView) findViewById(UIManager.getID(activity, "iyh_tv_product_amount"));
        aliIcon = (ImageView) findViewById(UIManager.getID(activity, "iyh_iv_ali_icon"));
        wxIcon = (ImageView) findViewById(UIManager.getID(activity, "iyh_iv_wx_icon"));
        aliSelectIcon = (ImageView) findViewById(UIManager.getID(activity, "iyh_iv_ali_buyment_select"));
        wxSelectIcon = (ImageView) findViewById(UIManager.getID(activity, "iyh_iv_wx_buyment_select"));
        aliLayout = (RelativeLayout) findViewById(UIManager.getID(activity, "iyh_ali_view"));
        wxLayout = (RelativeLayout) findViewById(UIManager.getID(activity, "iyh_wx_view"));
        okButton = (Button) findViewById(UIManager.getID(activity, "iyh_btn_ok"));
        closeButton = (Button) findViewById(UIManager.getID(activity, "iyh_btn_close"));

        // All four listeners route to onClick, which tells the views apart by comparing IDs.
        aliLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // If the Intent carries no extras, bundle is null and getString throws; the catch below
        // then handles it like malformed order data.
        Bundle bundle = getIntent().getExtras();
        try {
            String orderInfo = bundle.getString(orderInfoKey);
            // A missing or empty order closes the screen, shows a toast, reports code 33 to the
            // BuyManager callback and uploads an error; the return leaves the remaining views
            // unfilled.
            if (TextUtils.isEmpty(orderInfo)) {
                finish();
                MyCommon.showText(activity, "订单数据为空");
                JSONObject json = MyCommon.jsonData("创建订单失败,订单数据为空", "", 33, simpleName + ",onBackPressed()");
                BuyManager.getInstance().getCallback().onFinished(33, json);
                UploadCrash.getInstance().uploadErrInfo("原生支付-订单数据为空", "获取订单数据为空", true);
                return;
            }
            // A string that is not valid JSON throws here and goes to the catch block.
            orderParams = HttpParam.jsonToMap(new JSONObject(orderInfo));
            String productName = HashMapUtils.optString(orderParams, "product_name");
            amount = HashMapUtils.optInt(orderParams, "amount");
            productNameText.setText(productName);
            // The amount is divided by 100 for display, so 600 shows as "6.0" and 1 shows as
            // "0.01".
            productAmountText.setText(String.valueOf(amount / 100.0));
            // The labels are stored percent-encoded and decoded as UTF-8 at runtime; decode
            // declares a checked encoding exception, which the surrounding catch covers.
            headTitleText.setText(URLDecoder.decode("%E5%85%85%E5%80%BC%E4%B8%AD%E5%BF%83", "UTF-8"));
            aliText.setText(URLDecoder.decode("%E6%94%AF%E4%BB%98%E5%AE%9D", "UTF-8"));
            wxText.setText(URLDecoder.decode("%E5%BE%AE%E4%BF%A1%E6%94%AF%E4%BB%98", "UTF-8"));
            okButton.setText(URLDecoder.decode("%E7%A1%AE%E5%AE%9A%E5%85%85%E5%80%BC", "UTF-8"));
            aliIcon.setImageDrawable(UIManager.getDrawableImg(activity, "iyh_buy_type_icon_01.png"));
            wxIcon.setImageDrawable(UIManager.getDrawableImg(activity, "iyh_buy_type_icon_02.png"));
            closeButton.setBackgroundDrawable(UIManager.getDrawableImg(activity, "iyh_btn_close.png"));
            // Highlights the default method so the screen matches the initial payType.
            selectPayType(PayType.aliType);

        } catch (Throwable t) {
            // Any failure while loading follows the same path as an empty order, but with a
            // different message, and the throwable itself is uploaded.
            BnLog.catchLog(t);
            finish();
            MyCommon.showText(activity, "订单数据异常");
            JSONObject json = MyCommon.jsonData("创建订单失败,订单数据异常", "", 33, simpleName + ",onBackPressed()");
            BuyManager.getInstance().getCallback().onFinished(33, json);
            UploadCrash.getInstance().uploadErrInfo("原生支付-订单数据异常", t, true);
            return;
        }
    }

    private void initViews() {
        headTitleText = (TextView) findViewById(UIManager.getID(activity, "iyh_tv_buy_head_title"));
        aliText = (TextView) findViewById(UIManager.getID(activity, "iyh_tv_ali_text"));
        wxText = (TextView) findViewById(UIManager.getID(activity, "iyh_tv_wx_text"));
        productNameText = (TextView) findViewById(UIManager.getID(activity, "iyh_tv_product_name"));
        productAmountText = (TextView) findViewById(UIManager.getID(activity, "iyh_tv_product_amount"));
        aliIcon = (ImageView) findViewById(UIManager.getID(activity, "iyh_iv_ali_icon"));
        wxIcon = (ImageView) findViewById(UIManager.getID(activity, "iyh_iv_wx_icon"));
        aliSelectIcon = (ImageView) findViewById(UIManager.getID(activity, "iyh_iv_ali_buyment_select"));
        wxSelectIcon = (ImageView) findViewById(UIManager.getID(activity, "iyh_iv_wx_buyment_select"));
        aliLayout = (RelativeLayout) findViewById(UIManager.getID(activity, "iyh_ali_view"));
        wxLayout = (RelativeLayout) findViewById(UIManager.getID(activity, "iyh_wx_view"));
        okButton = (Button) findViewById(UIManager.getID(activity, "iyh_btn_ok"));
        closeButton = (Button) findViewById(UIManager.getID(activity, "iyh_btn_close"));

        aliLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void loadOrder() {
        Bundle bundle = getIntent().getExtras();
        try {
            String orderInfo = bundle.getString(orderInfoKey);
            if (TextUtils.isEmpty(orderInfo)) {
                finish();
                MyCommon.showText(activity, "订单数据为空");
                JSONObject json = MyCommon.jsonData("创建订单失败,订单数据为空", "", 33, simpleName + ",onBackPressed()");
                BuyManager.getInstance().getCallback().onFinished(33, json);
                UploadCrash.getInstance().uploadErrInfo("原生支付-订单数据为空", "获取订单数据为空", true);
                return;
            }
            orderParams = HttpParam.jsonToMap(new JSONObject(orderInfo));
            String productName = HashMapUtils.optString(orderParams, "product_name");
            amount = HashMapUtils.optInt(orderParams, "amount");
            productNameText.setText(productName);
            productAmountText.setText(String.valueOf(amount / 100.0));
            headTitleText.setText(URLDecoder.decode("%E5%85%85%E5%80%BC%E4%B8%AD%E5%BF%83", "UTF-8"));
            aliText.setText(URLDecoder.decode("%E6%94%AF%E4%BB%98%E5%AE%9D", "UTF-8"));
            wxText.setText(URLDecoder.decode("%E5%BE%AE%E4%BF%A1%E6%94%AF%E4%BB%98", "UTF-8"));
            okButton.setText(URLDecoder.decode("%E7%A1%AE%E5%AE%9A%E5%85%85%E5%80%BC", "UTF-8"));
            aliIcon.setImageDrawable(UIManager.getDrawableImg(activity, "iyh_buy_type_icon_01.png"));
            wxIcon.setImageDrawable(UIManager.getDrawableImg(activity, "iyh_buy_type_icon_02.png"));
            closeButton.setBackgroundDrawable(UIManager.getDrawableImg(activity, "iyh_btn_close.png"));
            selectPayType(PayType.aliType);

        } catch (Throwable t) {
            BnLog.catchLog(t);
            finish();
            MyCommon.showText(activity, "订单数据异常");
            JSONObject json = MyCommon.jsonData("创建订单失败,订单数据异常", "", 33, simpleName + ",onBackPressed()");
            BuyManager.getInstance().getCallback().onFinished(33, json);
            UploadCrash.getInstance().uploadErrInfo("原生支付-订单数据异常", t, true);
            return;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == aliLayout.getId()) {
            payType = PayType.aliType;
            selectPayType(payType);
        }
        if (id == wxLayout.getId()) {
            payType = PayType.wxType;
            selectPayType(payType);
        }
        if (id == okButton.getId()) {
            // Sends the current payType together with orderParams serialized back into a JSON
            // string.
            invokePay(payType, HttpParam.map2JsonString(orderParams));
        }
        if (id == closeButton.getId()) {
            // Closing reports code 34 with a plain message payload built by jsonMsg, unlike
            // onBackPressed, which builds it with jsonData.
            finish();
            JSONObject json = MyCommon.jsonMsg("支付取消");
            BuyManager.getInstance().getCallback().onFinished(34, json);
        }
    }

    private void selectPayType(int payType) {
        // Both markers are reset first so only the chosen method ends up highlighted; a value that
        // matches neither constant leaves both unselected.
        aliSelectIcon.setBackgroundDrawable(UIManager.getDrawableImg(activity, "iyh_buyment_unselect.png"));
        wxSelectIcon.setBackgroundDrawable(UIManager.getDrawableImg(activity, "iyh_buyment_unselect.png"));
        if (payType == PayType.aliType) {
            aliSelectIcon.setBackgroundDrawable(UIManager.getDrawableImg(activity, "iyh_buyment_select.png"));
        } else if (payType == PayType.wxType) {
            wxSelectIcon.setBackgroundDrawable(UIManager.getDrawableImg(activity, "iyh_buyment_select.png"));
        }
    }

    private void invokePay(final int payType, final String order) {
        //防止重复点击--发起多次支付
        if (payInProgress) {
            return;
        }
        // The flag is set before the runnable is posted, so a second tap arriving before payment
        // starts is already rejected.
        payInProgress = true;
        // onClick runs on the main thread, so runOnUiThread executes the runnable immediately
        // rather than queueing it.
        runOnUiThread(new PayRunnable(this, payType, order));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this instance with BuyManager each time the screen comes to the front.
        BuyManager.getInstance().setActivity(activity);
    }

    static PayConstants.PayChannel applyPayType(int payType) {
        // Maps the chosen method to a JavaInterface type, 1000 for aliType and 2000 for wxType;
        // any other value leaves the type as it was.
        if (payType == PayType.aliType) {
            JavaInterface.setType(1000);
        } else if (payType == PayType.wxType) {
            JavaInterface.setType(2000);
        }
        return PayConstants.PayChannel.UNKNOWN;
    }

    public static void dismissProgress() {
        try {
            // payInProgress is cleared only inside this check, together with dismissing the
            // dialog; errors raised by dismiss are logged rather than thrown.
            if (progressDialog != null && progressDialog.isShowing()) {
                payInProgress = false;
                progressDialog.dismiss();
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
    }

    /**
     * Holds the two payment method IDs; as a nested class its private constants are readable from
     * BuyActivity.
     */
    final class PayType {
        private BuyActivity owner = BuyActivity.this;
        private static final int aliType = 1;
        private static final int wxType = 20;

        private PayType() {}
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and code 34 is then reported to the
        // BuyManager callback.
        super.onBackPressed();
        JSONObject json = MyCommon.jsonData("支付取消", "", 34, simpleName + ",onBackPressed()");
        BuyManager.getInstance().getCallback().onFinished(34, json);
    }

    /**
     * Static nested class, so it reaches the activity only through the buyActivity field passed to
     * its constructor.
     */
    static final class PayRunnable implements Runnable {

    PayRunnable(BuyActivity buyactivity, int payType, String order) {
        this.buyActivity = buyactivity;
        this.payType = payType;
        this.orderJson = order;
    }

    private int payType;
    private String orderJson;

    public final void run() {
        BnLog.d("BuyActivity, invokePay");
        try {
            // The dialog is indeterminate and cannot be cancelled by the user (last argument
            // false); it stays up until dismissProgress runs.
            BuyActivity.progressDialog = ProgressDialog.show(buyActivity.activity, null, "努力加载中，请稍候……", true, false);
            // Sets the JavaInterface type for the chosen method and obtains the channel passed to
            // BuyManager.pay.
            PayConstants.PayChannel payChannel = BuyActivity.applyPayType(payType);
            // orderJson comes from HttpParam.map2JsonString; if it fails to parse, the catch below
            // dismisses the dialog and clears payInProgress while the screen stays open.
            JSONObject orderjson = new JSONObject(orderJson);
            BuyManager.getInstance().pay(buyActivity.activity, payChannel, orderjson, new ICallback() {
                // Every branch of the switch ends in dismissProgress, which clears payInProgress.
                public final void onFinished(int retcode, JSONObject data) {
                    BnLog.i("BuyActivity, buy finished. retCode: " + retcode + ", data: " + data);
                    switch (retcode) {
                        // For codes 32, 33, 37 and 34, the handler shows a toast, forwards the
                        // same code to the BuyManager callback and closes the screen.
                        case 32:
                            MyCommon.showText(buyActivity.activity, "支付成功");
                            JSONObject jSon = MyCommon.jsonMsg("支付成功");
                            BuyManager.getInstance().getCallback().onFinished(32, jSon);
                            buyActivity.activity.finish();
                            break;
                        case 33:
                            // A non-empty msg from the payment result is shown in preference to
                            // the generic failure text.
                            if (data.has("msg") && !TextUtils.isEmpty(data.optString("msg"))) {
                                MyCommon.showText(buyActivity.activity, data.optString("msg"));
                            } else {
                                MyCommon.showText(buyActivity.activity, "支付失败");
                            }
                            BuyManager.getInstance().getCallback().onFinished(33, data);
                            buyActivity.activity.finish();
                            break;
                        case 37:
                            MyCommon.showText(buyActivity.activity, "支付关闭,结果请以游戏币到账为准");
                            BuyManager.getInstance().getCallback().onFinished(37, data);
                            buyActivity.activity.finish();
                            break;
                        case 34:
                            MyCommon.showText(buyActivity.activity, "支付取消");
                            BuyManager.getInstance().getCallback().onFinished(34, data);
                            buyActivity.activity.finish();
                            break;
                        // Code 36 is forwarded as 33 but the screen is not closed, so after
                        // dismissProgress the user can tap confirm and try again.
                        case 36:
                            MyCommon.showText(buyActivity.activity, "网络异常~");
                            BuyManager.getInstance().getCallback().onFinished(33, data);
                            break;
                        // Any other code is forwarded as 33 with the data unchanged, and the
                        // screen is closed.
                        default:
                            BuyManager.getInstance().getCallback().onFinished(33, data);
                            buyActivity.activity.finish();
                            break;
                    }
                    // Runs after every case, including 36, closing the dialog and clearing the
                    // flag.
                    BuyActivity.dismissProgress();
                }
            });
        } catch (Throwable t) {
            // Reached when the dialog cannot be shown, the order JSON fails to parse, or pay
            // throws; nothing is sent to the BuyManager callback here, and the screen stays open.
            MyCommon.showText(buyActivity.activity, "获取订单参数出错");
            BnLog.catchLog("WebViewActivity, invokePay error: " + t.getMessage(), t);
            BuyActivity.dismissProgress();
            UploadCrash.getInstance().uploadErrInfo("原生支付-获取订单参数出错", t, true);
        }

    }
    /**
     * Set once in the constructor; every step of run reaches the screen through this field.
     */
    final BuyActivity buyActivity;
    }
}
