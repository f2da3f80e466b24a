/*
 * Handles the close button by marking the download cancelled, stopping it, and then closing the
 * dialog through onClose.
 */
package com.jaltano.sdk.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private DownloadDialog dialog;

    CloseClickListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.downloadTask.setCancelled(true);
        dialog.downloadTask.cancel();
        dialog.onClose();
    }
}
