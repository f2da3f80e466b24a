/*
 * Shows a dialog with a progress bar, a pause or resume button and a close button while an update
 * file downloads. The download starts as soon as the view is set up. The package-private fields
 * hold the state that the helper classes read and change. ToggleClickListener and
 * CloseClickListener drive downloadTask. DownloadProgressListener and its Runnables fill
 * progressBar, progressText and totalSize, and report to resultListener. setUrl and
 * setResultListener must be called before the dialog is shown, because init starts the download at
 * once.
 */
package com.jaltano.sdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.model.UpdateDownloader;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public final class DownloadDialog extends BaseDialogFragment {

    ProgressBar progressBar;
    TextView progressText;
    Button toggleButton;
    private Button closeButton;

    /**
     * Size in bytes from the listener's start callback; it is zero until then.
     */
    long totalSize;
    /**
     * Holds the toggle button's state: true after a pause click and false again after a resume
     * click.
     */
    boolean paused;
    /**
     * Set once the dialog is dismissed; the progress listener then drops progress and failure
     * updates, so it stops touching views.
     */
    boolean dismissed;
    /**
     * Click debounce flag: ToggleClickListener clears it and resetClickRunnable sets it back after
     * 500 ms.
     */
    boolean clickable = true;
    UpdateDownloader downloadTask;
    DownloadResult resultListener;
    Runnable resetClickRunnable;
    private String url;

    public static DownloadDialog newInstance() {
        Bundle args = new Bundle();
        DownloadDialog fragment = new DownloadDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public DownloadDialog() {
        // Runs after ToggleClickListener's delay and allows the next toggle click.
        resetClickRunnable = new Runnable() {
            @Override
            public void run() {
                clickable = true;
            }
        };
    }

    @Override
    protected int getLayoutId() {
        // An SDK UI type of "4" selects the alternative download layout; every other value uses
        // the default layout.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.dialogFragmentUpdateDownload4);
        }
        return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.dialogFragmentUpdateDownload);
    }

    @Override
    protected void init() {
        super.init();
        // The task must exist before the listeners are attached and before startDownload runs,
        // since each of them calls into it.
        downloadTask = new UpdateDownloader(getActivity());
        dismissed = false;
        progressBar = (ProgressBar) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.pbContent));
        progressText = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvProgress));
        toggleButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnStop));
        closeButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnClose));
        toggleButton.setOnClickListener(new ToggleClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        // Starting here ties the download to view creation, so the url must already be set.
        startDownload();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        progressBar = (ProgressBar) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.pbContent));
        progressText = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvProgress));
        toggleButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnStop));
        closeButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnClose));
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        toggleButton.setOnClickListener(new ToggleClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    void startDownload() {
        // Without a url no download is attempted: a toast is shown and the dialog closes.
        if (url == null) {
            ToastUtils.show("更新链接获取失败，请稍后再重试。");
            onClose();
            return;
        }
        // Also called by ToggleClickListener on resume, which starts a fresh download2 call on the
        // same task with a new progress listener.
        downloadTask.download2(url, new DownloadProgressListener(this));
    }

    public void setResultListener(DownloadResult resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.DialogLayouts.dimDialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Setting the flag before cancelling lets callbacks that arrive late return early instead
        // of posting UI work.
        dismissed = true;
        downloadTask.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onClose();
    }
}
