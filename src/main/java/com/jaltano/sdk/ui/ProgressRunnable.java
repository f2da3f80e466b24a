/*
 * Updates the download progress on the main thread. It sets the bar to the reported value and
 * shows it against the size in whole mebibytes, so 3 of 5,500,000 bytes reads "3/5MB".
 */
package com.jaltano.sdk.ui;

import com.jaltano.sdk.statistics.BnLog;

final class ProgressRunnable implements Runnable {
    private DownloadProgressListener listener;
    private int progress;

    ProgressRunnable(DownloadProgressListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        try {
            listener.dialog.progressBar.setProgress(progress);
            listener.dialog.progressText.setText((progress + "" + "/" + listener.dialog.totalSize / 1048576L + "MB"));
        } catch (Throwable th) {
            BnLog.catchLog(th);
        }
    }
}
