/*
 * Receives download callbacks and passes them to the DownloadDialog's views and result listener.
 * Progress, failure and load-failure callbacks are dropped once the dialog's dismissed flag is
 * set; completion is always forwarded. Each of these four callbacks posts a Runnable to the main
 * looper.
 */
package com.jaltano.sdk.ui;

import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.network.DownloadListener;

final class DownloadProgressListener implements DownloadListener {
    final DownloadDialog dialog;

    DownloadProgressListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void start(long totalSize) {
        dialog.totalSize = totalSize;
        // The maximum is whole mebibytes by integer division: 5,500,000 bytes gives 5. This
        // callback sets the bar directly rather than posting to the main looper.
        dialog.progressBar.setMax((int) (dialog.totalSize / 1048576L));
    }

    @Override
    public void loading(int cur) {
        if (dialog.dismissed) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new ProgressRunnable(this, cur));
    }

    @Override
    public void complete(String file) {
        new Handler(Looper.getMainLooper()).post(new SuccessRunnable(this, file));
    }

    @Override
    public void fail(int errorCode, String errorMsg) {
        if (dialog.dismissed) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new FailRunnable(this, errorMsg));
    }

    @Override
    public void loadfail(String path) {
        if (dialog.dismissed) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new LoadFailRunnable(this, path));
    }
}
