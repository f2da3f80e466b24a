/*
 * Runs on the main thread when loadfail fires. It passes the path it was given to the result
 * listener's dlFail, if a listener is set, and then closes the dialog. Any throwable is logged
 * rather than thrown.
 */
package com.jaltano.sdk.ui;

import com.jaltano.sdk.statistics.BnLog;

final class LoadFailRunnable implements Runnable {
    private DownloadProgressListener listener;
    private String message;

    LoadFailRunnable(DownloadProgressListener listener, String message) {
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
