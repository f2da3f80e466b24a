package prj.iyinghun.platform.sdk.realname;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.realname.view.HintDialog;
import prj.iyinghun.platform.sdk.ui.RealNameView;

/**
 * The one real-name dialog shared by all of BnRnManager's requests. showType 1 shows the hint
 * first (sureHint opens the form, cancelHint cancels); showType 2 opens the real-name form
 * (RealNameView) at once, its close button reading cancelVn. buttonType 2 marks a forced prompt,
 * whose cancel BnRnManager treats as leaving the game. A failed verification shows the server's
 * message and opens the form again.
 */
public class BnRnDialogManager {

    public interface OnRealNameListener {
        void onRealName();

        void onError();

        void onCancel();
    }

    private final Activity activity;
    private OnRealNameListener listener;
    private HintDialog hintDialog;
    private RealNameView realNameView;

    public BnRnDialogManager(Activity activity) {
        this.activity = activity;
    }

    public void setOnRealNameListener(OnRealNameListener listener) {
        this.listener = listener;
    }

    public boolean isShow() {
        return (hintDialog != null && hintDialog.isShowing()) || (realNameView != null && realNameView.isDialogShowing());
    }

    /**
     * Verified elsewhere: closes the dialog without a result.
     */
    public void rnSuccessFromOther() {
        if (hintDialog != null) {
            hintDialog.dismiss();
        }
        if (realNameView != null) {
            realNameView.dismissWithResult(1);
        }
    }

    public void show(final BnRnTipsEntity tips, int showType, int buttonType) {
        BnLog.d("BnRnDialogManager", "show, showType: " + showType + ", buttonType: " + buttonType);
        // One dialog at a time; the queued requests all get its result.
        if (isShow()) {
            return;
        }
        try {
            final Context context = tips.context != null ? tips.context : activity;
            if (showType == 1) {
                hintDialog = new HintDialog(context, tips.contentHint, tips.cancelHint, tips.sureHint);
                hintDialog.setOnHintClickListener(new HintDialog.OnHintClickListener() {
                    @Override
                    public void onLeftClick() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void onRightClick() {
                        showRealNameView(context, tips);
                    }
                });
                hintDialog.show();
            } else {
                showRealNameView(context, tips);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            if (listener != null) {
                listener.onError();
            }
        }
    }

    private void showRealNameView(final Context context, final BnRnTipsEntity tips) {
        realNameView = new RealNameView(context, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                if (code == 36) {
                    if (listener != null) {
                        listener.onRealName();
                    }
                    // The name and id card now come from the server.
                    BnRnManager.getInstance().updateInfo();
                } else if (code == 0) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                } else {
                    Toast.makeText(context, data == null ? "实名认证失败" : data.optString("msg", "实名认证失败"), Toast.LENGTH_SHORT).show();
                    showRealNameView(context, tips);
                }
            }
        });
        realNameView.setCloseButtonText(tips.cancelVn);
        realNameView.setPromptMessage(tips.contentHint);
        realNameView.show();
    }
}
