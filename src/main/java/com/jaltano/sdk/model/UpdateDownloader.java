/*
 * Downloads an update file over HTTP into the app's external "update" directory, resuming from
 * whatever part of the file is already on disk. download2 measures the existing file and asks
 * BnHttpHelper for a request starting near its end. The callback then streams the body into that
 * same file through RandomAccessFile, reporting start, progress, completion or failure to the
 * DownloadListener. The file name is the MD5 of the URL, so each URL maps to one file that
 * persists between downloads.
 */
package com.jaltano.sdk.model;

import android.content.Context;

import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.DownloadListener;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class UpdateDownloader {

    private Context context;


    /**
     * The Call from the latest download2, kept so cancel can stop it; each new download2 replaces
     * it.
     */
    private Call call;
    /**
     * Checked before reporting fail, complete or loadfail so nothing is reported after the caller
     * gives up; only setCancelled changes it, cancel does not.
     */
    private boolean cancelled;

    public UpdateDownloader(Context context) {
        this.context = context;
    }


    /**
     * 取消下载
     */
    public final void cancel() {
        // Any error from cancelling is only logged, so cancel never throws to the caller.
        try {
            // 取消下载
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }

        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 下载更新
     * @param downloadUrl
     * @param downloadListener
     */
    public final void download2(String downloadUrl, DownloadListener downloadListener) {
        // Resume point: with 1000 bytes already on disk the request starts at offset 999, so the
        // last stored byte is fetched and written again; with no file the size is 0 and the
        // download starts at 0.
        final long resumeOffset = getDownloadedSize(downloadUrl) > 0 ? getDownloadedSize(downloadUrl) - 1 : getDownloadedSize(downloadUrl);

        String url = downloadUrl;
        call = new BnHttpHelper.Builder().build()
                .download(url, downloadListener, resumeOffset, new Callback() {
                    @Override
                    public final void onFailure(Call call, IOException e) {
                        // A failure caused by cancel() also arrives here, and is reported only
                        // when setCancelled(true) has not been called.
                        if (!cancelled) {
                            downloadListener.fail(-1, e.getMessage());
                        }
                    }

                    @Override
                    public final void onResponse(Call call, Response response) {
                        InputStream is = null;
                        BufferedInputStream bis = null;
                        RandomAccessFile randomAccessFile = null;
                        try {
                            if (!response.isSuccessful()) {
                                response.close();
                                downloadListener.fail(response.code(), response.message());
                                return;
                            }
                            long total = response.body().contentLength();
                            // A zero-length body means nothing is left to send, so the file
                            // already on disk is reported as the finished download without being
                            // opened.
                            if (total == 0) {
                                response.close();
                                if (getUpdateFile(downloadUrl) != null) {
                                    downloadListener.complete(String.valueOf(getUpdateFile(downloadUrl).getAbsoluteFile()));
                                } else {
                                    downloadListener.fail(-1, "无法找到文件路径");
                                }
                                return;
                            }
                            // contentLength covers only the remaining range, so the offset is
                            // added back to give start() the full size, e.g. 999 + 4001 = 5000.
                            total += resumeOffset;
                            downloadListener.start(total);
                            int bufferSize = 1024 * 16;
                            byte[] buffer = new byte[bufferSize];
                            // 读写过程中的异常按下载失败处理，并关闭资源
                            try {
                                is = response.body().byteStream();
                                bis = new BufferedInputStream(is);
                                File file = getUpdateFile(downloadUrl);
                                if (file == null) {
                                    downloadListener.fail(-1, "无法找到文件路径");
                                    return;
                                }
                                // "rwd" writes each block's content synchronously to storage; the
                                // seek lines the write position up with the resumed range.
                                randomAccessFile = new RandomAccessFile(file, "rwd");
                                randomAccessFile.seek(resumeOffset);
                                int length = -1;
                                while ((length = bis.read(buffer)) != -1) {
                                    randomAccessFile.write(buffer, 0, length);
                                    if (downloadListener != null) {
                                        // Progress is the file's current length in whole MiB by
                                        // integer division, e.g. 5,500,000 bytes reports 5.
                                        downloadListener.loading((int) (file.length()/1024/1024));
                                    }
                                }
                                if (!cancelled) {
                                    downloadListener.complete(String.valueOf(file.getAbsoluteFile()));
                                }
                            } catch (Throwable e) {
                                // Stream or disk errors go to loadfail rather than fail, and the
                                // partial file is left in place for the next resume.
                                BnLog.catchLog(e);
                                if (!cancelled) {
                                    downloadListener.loadfail(e.getMessage());
                                }
                            } finally {
                                // Closing runs whether the loop finished, threw, or returned early
                                // for a missing file path.
                                try {
                                    if (is != null) {
                                        is.close();
                                    }
                                    if (bis != null) {
                                        bis.close();
                                    }
                                    if (randomAccessFile != null) {
                                        randomAccessFile.close();
                                    }
                                    if (response != null) {
                                        response.close();
                                    }
                                } catch (Throwable e) {
                                    BnLog.catchLog(e);
                                }
                            }
                        } catch (Throwable e) {
                            // Errors outside the streaming block, such as a missing body, are
                            // wrapped and sent through onFailure so the cancelled check still
                            // applies.
                            BnLog.catchLog(e);
                            onFailure(call, new IOException(e));
                        }
                    }
                });
    }

    /**
     * 获取下载文件
     * @param url
     * @return
     */
    private File getUpdateFile(String url) {
        // Returns null when external storage is unavailable, the URL is empty or its hash is
        // empty; callers treat null as "no file path".
        File f = context.getExternalFilesDir("update");
        if (f == null || StringUtils.isEmpty(url)) {
            return null;
        }

        String filePath = f.getPath();
        String fName = HashUtils.md5(url);
        if (StringUtils.isEmpty(fName)) {
            return null;
        }
        return new File(filePath, fName);
    }

    /**
     * 获取上次下载文件大小
     * @param url
     * @return
     */
    private long getDownloadedSize(String url) {
        // Any error reading the size counts as 0, as does a missing file, which makes download2
        // start from the beginning.
        long size = 0;
        try {
            String path = BnFileUtils.getOutsideFilePath(context, "update");
            File file = new File(path, HashUtils.md5(url));
            size = file.length();
        } catch (Throwable e) {
            BnLog.catchLog("UpdateModel", "get file size error", e);
        }
        return size;
    }

    public final void setCancelled(boolean state) {
        cancelled = state;
    }


}
