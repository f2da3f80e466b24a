/*
 * Runs on the main thread after a download failure. It passes the error message to the dialog's
 * result listener, if one is set, and then closes the dialog. Any throwable is logged rather than
 * thrown.
 */
package com.jaltano.sdk.ui;

import com.jaltano.sdk.statistics.BnLog;

final class FailRunnable implements Runnable {
    private DownloadProgressListener listener;
    private String message;

    FailRunnable(DownloadProgressListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            if (listener.dialog.resultListener != null) {
                listener.dialog.resultListener.dlFail(message);
            }
            listener.dialog.onClose();
        } catch (Throwable th) {
            BnLog.catchLog(th);
        }
    }
}
