/*
 * Toggles the download between paused and running, and flips the button label to match.
 */
package com.jaltano.sdk.ui;

import android.os.Handler;
import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    private DownloadDialog dialog;

    ToggleClickListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the last handled click are ignored.
        if (!dialog.clickable) {
            return;
        }
        if (!dialog.paused) {
            dialog.paused = true;
            dialog.downloadTask.setCancelled(dialog.paused);
            dialog.downloadTask.cancel();
            dialog.toggleButton.setText("开始");
        } else {
            dialog.paused = false;
            dialog.downloadTask.setCancelled(dialog.paused);
            dialog.startDownload();
            dialog.toggleButton.setText("暂停");
        }
        dialog.clickable = false;
        // The Handler is built on the click's thread, the UI thread, so clickable is reset on that
        // same thread.
        new Handler().postDelayed(dialog.resetClickRunnable, 500);
    }
}
