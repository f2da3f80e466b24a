package com.jaltano.sdk.network;

/**
 * Progress of an update download (UpdateDownloader).
 */
public interface DownloadListener {
    void start(long total);

    void loading(int progress);

    void complete(String path);

    void fail(int code, String msg);

    void loadfail(String msg);
}
