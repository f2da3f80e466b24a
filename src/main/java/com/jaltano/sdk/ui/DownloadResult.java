package com.jaltano.sdk.ui;

/**
 * The end of an update download: the saved file, or why it failed.
 */
public interface DownloadResult {
    void dlSuccess(String filePath);

    void dlFail(String msg);
}
