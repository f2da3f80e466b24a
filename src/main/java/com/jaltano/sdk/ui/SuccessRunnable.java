/*
 * Runs on the main thread when the download completes. It passes the file string to the result
 * listener's dlSuccess, if a listener is set, and then closes the dialog. Any throwable is logged
 * rather than thrown.
 */
package com.jaltano.sdk.ui;

import com.jaltano.sdk.statistics.BnLog;

final class SuccessRunnable implements Runnable {
    private DownloadProgressListener listener;
    private String message;

    SuccessRunnable(DownloadProgressListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            if (listener.dialog.resultListener != null) {
                listener.dialog.resultListener.dlSuccess(message);
            }
            listener.dialog.onClose();
        } catch (Throwable th) {
            BnLog.catchLog(th);
        }
    }
}
