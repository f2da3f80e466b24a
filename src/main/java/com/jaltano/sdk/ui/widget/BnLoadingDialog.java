package com.jaltano.sdk.ui.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The one loading dialog of the SDK, over BnLoadingDialogFragment. Its content shows only when the
 * wait lasts longer than SHOW_DELAY; show replaces a loading dialog that is still open.
 */
public final class BnLoadingDialog {

    private static final long SHOW_DELAY = 500;

    private static BnLoadingDialog instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BnLoadingDialogFragment dialog;
    private final Runnable lazyShow = new Runnable() {
        @Override
        public void run() {
            if (dialog != null) {
                dialog.lazyShowDialog();
            }
        }
    };

    public static synchronized BnLoadingDialog getInstance() {
        if (instance == null) {
            instance = new BnLoadingDialog();
        }
        return instance;
    }

    public void show(Context context, String text) {
        dismiss();
        dialog = BnLoadingDialogFragment.newInstance();
        dialog.setText(text);
        dialog.setOnDialogActionListener(new BnLoadingDialogFragment.OnDialogActionListener() {
            @Override
            public void onDialogDismiss() {
                handler.removeCallbacks(lazyShow);
            }

            @Override
            public void onDialogShow() {
                handler.postDelayed(lazyShow, SHOW_DELAY);
            }
        });
        FragmentManager manager = ((Activity) context).getFragmentManager();
        dialog.show(manager, "bn_loading_dialog");
        // Added at once, so that a dismiss right after show finds the dialog in place.
        manager.executePendingTransactions();
    }

    public void dismiss() {
        handler.removeCallbacks(lazyShow);
        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
    }
}
