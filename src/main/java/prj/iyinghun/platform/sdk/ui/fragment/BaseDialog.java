/*
 * Provides the shared setup of the outer layer's dialogs; options must be set through the setters
 * before showing. They are applied when the framework builds the dialog (onCreateDialog: no title,
 * cancelable unless back press is disabled, never cancelled by an outside touch) and when it
 * starts (onStart: window background and size). getCallBack gives subclasses a callback that is
 * never null, and viewType only labels log lines.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Base of the outer layer's dialogs: a borderless DialogFragment whose subclass supplies the
 * content (getLayoutResId, or onCreateView). disableBackPress(true) makes the back key and outside
 * touches do nothing; setFullScreen(true) fills the screen; setDialogBackgroundColor takes a
 * drawable resource for the window background.
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * Only used in log messages; empty unless setViewType is called.
     */
    private String viewType = "";
    /**
     * Read only in onCreateDialog, so it has to be set before the dialog is created.
     */
    private boolean backPressDisabled;
    private boolean fullScreen;
    /**
     * 0 means no resource, which gives a transparent window background in onStart.
     */
    private int backgroundRes;
    private ICallback callBack;

    protected abstract int getLayoutResId();

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void disableBackPress(boolean disable) {
        this.backPressDisabled = disable;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setDialogBackgroundColor(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setCallBack(ICallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Never null: without a callback the result is only logged.
     */
    public ICallback getCallBack() {
        if (callBack == null) {
            // Each call makes a new logging callback, so a missing callback never causes a null
            // dereference; the result just goes only to the log.
            return new ICallback() {
                @Override
                public void onFinished(int code, JSONObject data) {
                    BnLog.d("[BaseDialog] getCallBack == null, " + viewType + " result: " + code);
                }
            };
        }
        return callBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fragment-level cancelable controls the back key. With backPressDisabled true, the back
        // key does nothing and onCancel is not called.
        setCancelable(!backPressDisabled);
        // Outside touches never cancel, whatever backPressDisabled is.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutResId();
        // A subclass that returns 0 must build its own view by overriding this method, or the
        // dialog has no content.
        return layout == 0 ? null : inflater.inflate(layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment runs without a dialog, for example after
        // setShowsDialog(false), so the window setup is skipped.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        if (backgroundRes != 0) {
            window.setBackgroundDrawableResource(backgroundRes);
        } else {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (fullScreen) {
            // Both dimensions are set to MATCH_PARENT once the dialog window exists. Without
            // fullScreen, the window keeps the size of its content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        BnLog.d("[BaseDialog] show " + viewType);
    }
}
