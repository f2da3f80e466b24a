/*
 * Adapts WebChromeClient for the SDK's web views. It treats load progress above 60 as the page
 * being ready and logs JavaScript console output. It passes file chooser requests to a
 * FileChooseListener. Both listeners are optional and set by setters; when a listener is missing,
 * that feature does nothing, except the chooser, which returns null.
 */
package com.jaltano.sdk.ui.webview;

import android.net.Uri;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jaltano.sdk.statistics.BnLog;

public class BnWebChromeClient extends WebChromeClient {
    private BnOnProgressListener bnOnProgressListener;
    private FileChooseListener bnWebFileChoseListener;
    public BnWebChromeClient() {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // This fires on every progress update past 60, so onPageRealFinish can run several times
        // per page: with updates of 50, 80 and 100 it runs twice.
        if(newProgress > 60 && bnOnProgressListener != null){
            bnOnProgressListener.onPageRealFinish(view);
        }
    }


    public void setBnOnProgressListener(BnOnProgressListener bnOnProgressListener) {
        this.bnOnProgressListener = bnOnProgressListener;
    }

    /**
     * 捕获Javascript中的日志输出
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Each message is logged with its level, text, source and line, and then handled by the
        // default handler.
        BnLog.d("WebView-Log", "[" + consoleMessage.messageLevel() + "] " +
                        consoleMessage.message() + "(" +
                        consoleMessage.sourceId() + ":" +
                        consoleMessage.lineNumber() + ")");
        return super.onConsoleMessage(consoleMessage);
    }

    public void openFileChooser(ValueCallback callback, String acceptType) {
        if(bnWebFileChoseListener != null){
            bnWebFileChoseListener.getFile("*/*", callback);
        }
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        if(bnWebFileChoseListener != null){
            bnWebFileChoseListener.getFile("*/*", callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String acceptType = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(fileChooserParams != null && fileChooserParams.getAcceptTypes().length > 0) {
                acceptType = fileChooserParams.getAcceptTypes()[0];
            } else {
                acceptType = "*/*";
            }
        }
        if(bnWebFileChoseListener != null){
            bnWebFileChoseListener.getFile(acceptType, filePathCallback);
        } else {
            // With no listener, the callback still gets null, so the page's file request is
            // completed rather than left pending.
            filePathCallback.onReceiveValue(null);
        }
        //回调为true，表示是否要打开本地目录，或者其他的选择文件的路径等操做，return true == 自己自定义处理，return false == 使用默认的方法，比如会调起系统的选择图片,文件的路径。
        return true;
    }

    public void setBnWebFileChoseListener(FileChooseListener bnWebFileChoseListener) {
        this.bnWebFileChoseListener = bnWebFileChoseListener;
    }
}
