package com.jaltano.sdk.utils_sdk.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the outer layer's code-built dialogs: arguments in a bundle, a view type name, an
 * optional full-screen window with a given background colour, and a back key that can be
 * switched off.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private Bundle bundleInfo;
    private String viewType = "";
    private boolean disableBackPress = false;
    private boolean fullScreen = false;
    private String dialogBackgroundColor;

    /** Layout resource of the dialog; 0 when the subclass builds its view in onCreateView. */
    protected abstract int getLayoutResId();

    public void setBundleInfo(Bundle bundleInfo) {
        this.bundleInfo = bundleInfo;
    }

    public Bundle getBundleInfo() {
        return bundleInfo;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /** true: the back key does not close the dialog. */
    public void disableBackPress(boolean disable) {
        this.disableBackPress = disable;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** A colour such as "#00000000" for the dialog window. */
    public void setDialogBackgroundColor(String color) {
        this.dialogBackgroundColor = color;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(android.content.DialogInterface d, int keyCode, KeyEvent event) {
                return disableBackPress && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutResId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        if (!TextUtils.isEmpty(dialogBackgroundColor)) {
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(dialogBackgroundColor)));
        }
        if (fullScreen) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
