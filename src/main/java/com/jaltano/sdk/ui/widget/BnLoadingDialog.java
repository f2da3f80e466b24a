package com.jaltano.sdk.ui.widget;

import android.app.Activity;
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

    public static synchronized BnLoadingDialog getInstance() {
        if (instance == null) {
            instance = new BnLoadingDialog();
        }
        return instance;
    }

    public void show(Context context, String text) {
        dismiss();
        final BnLoadingDialogFragment shown = BnLoadingDialogFragment.newInstance();
        final Runnable lazyShow = new Runnable() {
            @Override
            public void run() {
                shown.lazyShowDialog();
            }
        };
        shown.setText(text);
        shown.setOnDialogActionListener(new BnLoadingDialogFragment.OnDialogActionListener() {
            @Override
            public void onDialogDismiss() {
                handler.removeCallbacks(lazyShow);
            }

            @Override
            public void onDialogShow() {
                handler.postDelayed(lazyShow, SHOW_DELAY);
            }
        });
        dialog = shown;
        shown.show(((Activity) context).getFragmentManager(), "bn_loading_dialog");
    }

    /**
     * Closes on the main thread after the pending show, so a dismiss right after show (or from a
     * network thread) finds the dialog in place.
     */
    public void dismiss() {
        if (dialog != null) {
            final BnLoadingDialogFragment shown = dialog;
            dialog = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A show that failed (e.g. after the host saved its state) left nothing to close.
                    if (shown.isAdded()) {
                        shown.dismissDialog();
                    }
                }
            });
        }
    }
}
