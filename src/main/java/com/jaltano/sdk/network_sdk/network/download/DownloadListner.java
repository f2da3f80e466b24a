package com.jaltano.sdk.network_sdk.network.download;

/**
 * Progress of one file download; called on the main thread.
 */
public interface DownloadListner {
    void onFinished();

    void onProgress(float progress);

    void onPause();

    void onCancel();

    void onFail(String reason);
}
