/*
 * Shows a real-name verification dialog that collects a name and an ID number and reports how it
 * ended. show() inflates a resource layout into an AlertDialog and fills the prompt text either
 * from the setters or from server-provided InfoData. It wires VerifyClickListener to the confirm
 * button and a cancel handler to the close button; buildLayout() assembles a similar view in code
 * and wires ConfirmClickListener instead. The listeners read the package-visible inputs and
 * context, and each button path that closes the dialog goes through dismissWithResult, which
 * passes 1, 0 or 2 to the RealNameCallback set by setCallback.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.entity.InfoData;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;

public final class RealNameView extends LinearLayout {
    private LinearLayout rootLayout;

    /**
     * Package-visible so the click listeners can show toasts and a progress dialog with it.
     */
    Context context;

    private AlertDialog dialog;

    private Button okButton;
    private Button closeButton;

    /**
     * Assigned by show() from the inflated layout or by buildLayout(); the click listeners read
     * these directly, so they must be set before a click arrives.
     */
    EditText nameInput;
    EditText idInput;

    private TextView promptText;
    private TextView failText;

    /**
     * Kept so a value set before show() is applied once show() finds the button; while empty, the
     * layout's own text stays.
     */
    private String closeButtonText = "";
    /**
     * An empty prompt makes show() build the default legal notice instead.
     */
    private CharSequence promptMessage = "";
    private RealNameCallback callback;

    /**
     * Created by VerifyClickListener on each confirm click and closed through dismissProgress().
     */
    ProgressDialog progressDialog;
    /**
     * On the show() path, receives code 0 with a cancel message when the close button is pressed,
     * and the server result after a confirm.
     */
    ICallback finishCallback;
    private int status = 0;

    /**
     * Result codes passed here: 1 verified, 0 not verified or request failed, 2 closed by the
     * user.
     */
    public interface RealNameCallback {
        void onResult(int result);
    }

    public RealNameView(Context context, ICallback finishCallback) {
        super(context);
        this.context = context;
        this.finishCallback = finishCallback;
        // The view itself is the root that buildLayout() fills.
        rootLayout = this;
    }

    public void setCallback(RealNameCallback callback) {
        this.callback = callback;
    }

    private void buildLayout() {

        int rootLayoutWidth = dpToPx(context, 400);
        int rootLayoutHeight = dpToPx(context, 300);

        int childLayoutWidth = dpToPx(context, 400);
        int childLayoutHeight = dpToPx(context, 50);
        // Shared by the title, name and ID rows; its bottomMargin is set once below, so all three
        // rows get the same 10dp gap.
        LinearLayout.LayoutParams chileParams = new LinearLayout.LayoutParams(
                childLayoutWidth, childLayoutHeight);

        int widegetWidth = dpToPx(context, 340);
        int widegetHeight = dpToPx(context, 50);
        LinearLayout.LayoutParams widgetParams = new LinearLayout.LayoutParams(
                widegetWidth, widegetHeight);

        int widgetMarginBottom = dpToPx(context, 10);

        // title
        chileParams.bottomMargin = widgetMarginBottom;
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setLayoutParams(chileParams);
        TextView title = new TextView(context);
        title.setTextColor(Color.parseColor("#3E3E3E"));
        title.setText("实名认证");
        title.setTextSize(1,20);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        titleLayout.addView(title);

        // name input
        LinearLayout nameLayout = new LinearLayout(context);
        nameLayout.setLayoutParams(chileParams);
        nameInput = new EditText(context);
        nameInput.setHint("请输入姓名");
        nameInput.setBackgroundColor(Color.parseColor("#FFFFFF"));
        nameInput.setLayoutParams(widgetParams);
        nameLayout.setGravity(Gravity.CENTER);
        nameLayout.addView(nameInput);

        // id input
        LinearLayout idLayout = new LinearLayout(context);
        idLayout.setLayoutParams(chileParams);
        idInput = new EditText(context);
        idInput.setHint("请输入身份证号码");
        idInput.setBackgroundColor(Color.parseColor("#FFFFFF"));
        idInput.setLayoutParams(widgetParams);
        idLayout.setGravity(Gravity.CENTER);
        idLayout.addView(idInput);




        // button layout
        int buttonLayoutWidth = dpToPx(context, 340);
        int buttonLayoutHeight = dpToPx(context, 50);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                buttonLayoutWidth, buttonLayoutHeight);
        buttonLayoutParams.bottomMargin = dpToPx(context, 10);

        LinearLayout.LayoutParams okButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        okButtonParams.rightMargin = dpToPx(context, 10);

        LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        closeButtonParams.leftMargin = dpToPx(context, 10);

        LinearLayout buttonLayout = new LinearLayout(context);
        // Weight sum 2 with weight 1 on each button splits the row evenly; the 10dp margins on the
        // inner sides leave a 20dp gap between them.
        buttonLayout.setWeightSum(2);
        // These locals shadow the fields of the same name; the fields are only assigned in show().
        Button okButton = new Button(context);
        Button closeButton = new Button(context);
        okButton.setText("立即认证");
        closeButton.setText("下次再说");

        okButton.setLayoutParams(okButtonParams);
        closeButton.setLayoutParams(closeButtonParams);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.addView(okButton);
        buttonLayout.addView(closeButton);

        rootLayout.setLayoutParams(new LayoutParams(rootLayoutWidth,
                rootLayoutHeight));
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(titleLayout);
        rootLayout.addView(nameLayout);
        rootLayout.addView(idLayout);
        rootLayout.addView(buttonLayout);

        rootLayout.setBackgroundColor(Color.parseColor("#FCFCFC"));

        // Confirm on this layout uses ConfirmClickListener, which reports only through
        // dismissWithResult and does not call finishCallback.
        okButton.setOnClickListener(new ConfirmClickListener(this));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close on this layout reports 2 without notifying finishCallback.
                dismissWithResult(2);
            }
        });
    }

    /**
     * @param content
     * 设置关闭按钮的文字
     */
    public void setCloseButtonText(String content) {
        // Null or empty text is ignored and the previous value kept; the live button is updated
        // only if show() has already assigned it.
        if (!TextUtils.isEmpty(content)) {
            this.closeButtonText = content;
            if (closeButton != null)
                closeButton.setText(closeButtonText);
        }
    }

    /**
     * @param content
     * 显示一条提示性的消息
     */
    public void setPromptMessage(CharSequence content) {
        // Null or empty content is ignored; once show() has found promptText, a new message also
        // updates it immediately.
        if (!TextUtils.isEmpty(content) && this.promptMessage != null) {
            this.promptMessage = content;
            if (promptText != null)
                promptText.setText(promptMessage);
        }
    }



    /**
     * 显示实名控件
     */
    public void show() {
        // A new AlertDialog is created on every call and replaces the previous reference.
        dialog = new AlertDialog.Builder(context, android.R.style.Theme_Translucent).create();
        dialog.setOnKeyListener(keyListener);
        // Together with keyListener, this leaves the two buttons as the user's way to close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Window width is 350dp in pixels (700px at density 2.0); height follows the content.
        dialog.getWindow().setLayout(dpToPx(context, 350), LinearLayout.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = LayoutInflater.from(context);
        int idLayout = UIManager.getLayout(context, "iyh_fx_real_name");
        View view = inflater.inflate(idLayout, null);
        // Channel UI type "4" swaps in the alternative layout; the default layout is inflated
        // first and then discarded.
        if("4".equals(ChannelManager.getInstance().getChannelXml(context, "BN_SDK_UI_TYPE"))){
            int idLayout4 = UIManager.getLayout(context, "iyh_fx_real_name_4");
            view = inflater.inflate(idLayout4, null);
        }
        dialog.setContentView(view);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text field of its own, which keeps
        // the soft keyboard away; clearing it lets the inputs bring up the keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Views are looked up by resource name through UIManager; whichever layout is inflated
        // must define all six IDs, or later calls on these references fail on null.
        nameInput = (EditText) view.findViewById(UIManager.getID(context, "iyh_real_etx_name"));
        idInput = (EditText) view.findViewById(UIManager.getID(context, "iyh_real_etx_idc"));
        promptText = (TextView) view.findViewById(UIManager.getID(context, "iyh_tv_real_name_prompt"));
        failText = (TextView) view.findViewById(UIManager.getID(context, "iyh_tv_fail_prompt"));

        okButton = (Button) view.findViewById(UIManager.getID(context, "iyh_real_btn_ok"));
        closeButton = (Button) view.findViewById(UIManager.getID(context, "iyh_real_btn_close"));

        if (!TextUtils.isEmpty(closeButtonText))
            closeButton.setText(closeButtonText);

        // A prompt set through setPromptMessage wins; otherwise a red default notice is built.
        if (promptMessage != null && !TextUtils.isEmpty(promptMessage))
            promptText.setText(promptMessage);
        else {
            String hour = "";
            try {
                InfoData.Content.VerifyV3 verifyV3 = InfoData.getInfoData().getContent().getVerify_v3();
                if (verifyV3 != null && !TextUtils.isEmpty(verifyV3.getNot_verify_limit_hour())) {
                    double v = Double.parseDouble(verifyV3.getNot_verify_limit_hour());
                    // For example, "1.5" gives "1.5小时" and "2" gives "2.0小时". "0.5" gives "30分钟"
                    // (0.5×60, truncated). Zero or negative values leave hour empty, so the
                    // sentence names no duration.
                    if (v > 1)
                        hour = v + "小时";
                    else if (v <= 1 && v > 0)
                        hour = Double.valueOf(v * 60).intValue() + "分钟";
                }
            } catch (Throwable e) {
                // Any failure reading or parsing the server data is only logged, and the notice
                // falls back to the sentence without a duration.
                BnLog.catchLog(e);
            }
            SpannableStringBuilder style = new SpannableStringBuilder("根据国家相关法规，网游用户需要使用有效身份证件进行实名认证，未实名验证的用户会受到充值功能和" + hour + "游戏时长限制。");
            // The span covers the whole text, so the entire notice is red.
            style.setSpan(new ForegroundColorSpan(Color.RED), 0, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            promptText.setText(style);
        }
        // Hidden by default; shown only when the server's verify_v3 status is "2".
        failText.setVisibility(GONE);
        if(InfoData.getInfoData().getContent().getVerify_v3()!=null){
            if (InfoData.getInfoData().getContent().getVerify_v3().getStatus().equals("2")) {
                failText.setVisibility(VISIBLE);
            }
        }

        // This path uses VerifyClickListener, which also forwards the server result to
        // finishCallback.
        okButton.setOnClickListener(new VerifyClickListener(this));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The RealNameCallback hears 2 before finishCallback receives code 0 with the
                // cancel message.
                dismissWithResult(2);
                finishCallback.onFinished(0, MyCommon.jsonMsg("实名取消"));
            }
        });
    }

    // Consumes the back key so the dialog cannot be dismissed with it
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first event of a back press is consumed; repeated events from a held key
            // return false and are left to default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    private AlertDialog getDialog() {
        return dialog;
    }

    /**
     * False before the first show().
     */
    public boolean isDialogShowing() {
        if (dialog == null)
            return false;

        return dialog.isShowing();
    }

    /**
     * @param result
     *            结果，见 {@code setCallback(RealNameCallback callback)}
     */
    public void dismissWithResult(int result) {
        // Dismisses only a showing dialog, but the callback is still invoked on every call,
        // including before show() or after an earlier dismissal.
        if (null != dialog && dialog.isShowing())
            dialog.dismiss();

        if (callback != null) {
            callback.onResult(result);
        }
    }

    public void dismissProgress(){
        // Does nothing when no progress dialog was created or it is already closed.
        if(null != progressDialog && progressDialog.isShowing())
            progressDialog.dismiss();
    }
    private void setStatus(int status) {
        this.status = status;
    }

    private static int dpToPx(Context c, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.75 is 17.5,
        // plus 0.5 gives 18.0, so 18.
        int px = (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
        return px;
    }
}
