/*
 * Downloads queued files, each on its own thread, by streaming the reply body into a file through
 * one shared okhttp client. add only queues a task, and nothing is fetched until downloadAll
 * starts one thread per queued task. Each thread reports progress, finish or failure by posting to
 * a main-looper Handler, so listener calls reach the main thread in the order they were posted.
 */
package com.jaltano.sdk.network_sdk.network.download;

import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.network_sdk.common.BnLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Queues file downloads (add) and runs them (downloadAll), each on its own thread. The file is
 * written to dir/fileName; progress (0-100) and the result reach the listener on the main thread.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();
    private final List<Task> tasks = new ArrayList<>();
    /**
     * Every listener call goes through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One client for all downloads: 15 s to connect, 30 s between reads.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Shares the lock with downloadAll, so a task added while downloadAll runs waits for the next
     * downloadAll instead of being started twice or dropped.
     */
    public synchronized void add(String url, String dir, String fileName, DownloadListner listener) {
        tasks.add(new Task(url, new File(dir, fileName), listener));
    }

    public synchronized void downloadAll() {
        for (final Task task : tasks) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(task);
                }
            }).start();
        }
        // Each queued task starts once; a second downloadAll with no add in between starts
        // nothing.
        tasks.clear();
    }

    private void download(final Task task) {
        try {
            Response response = client.newCall(new Request.Builder().url(task.url).build()).execute();
            ResponseBody body = response.body();
            // A non-2xx reply or a missing body ends the task with the HTTP code in the reason,
            // before any file is opened.
            if (!response.isSuccessful() || body == null) {
                fail(task, "下载失败, 错误码: " + response.code());
                response.close();
                return;
            }
            // contentLength is -1 when the server sends no length; then no progress is posted,
            // only the finish.
            long total = body.contentLength();
            long done = 0;
            int lastProgress = -1;
            InputStream is = body.byteStream();
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(task.file);
            } catch (Throwable e) {
                // The finally below does not cover this step, so the reply is closed here; the
                // rethrow reaches the outer catch, which reports the generic failure.
                response.close();
                throw e;
            }
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    done += len;
                    if (total > 0) {
                        // Whole percent of bytes written, e.g. 8192 of 200000 bytes gives 4; a
                        // post happens only when this value changes.
                        final int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    task.listener.onProgress(progress);
                                }
                            });
                        }
                    }
                }
                fos.flush();
            } finally {
                // File, stream and reply are closed whether the copy ended or threw.
                fos.close();
                is.close();
                response.close();
            }
            // Reached only when the whole body was copied; an exception in the loop goes to the
            // catch instead.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    task.listener.onFinished();
                }
            });
        } catch (Throwable e) {
            // Any throwable from the request, the read or the write is logged and reported with
            // one fixed reason.
            BnLog.catchLog(e);
            fail(task, "下载失败, 请检查网络");
        }
    }

    private void fail(final Task task, final String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.listener.onFail(reason);
            }
        });
    }

    private static final class Task {
        final String url;
        final File file;
        final DownloadListner listener;

        Task(String url, File file, DownloadListner listener) {
            this.url = url;
            this.file = file;
            this.listener = listener;
        }
    }
}
