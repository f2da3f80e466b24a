/*
 * Shows an update prompt, then downloads and installs the new APK. showUpdateDialog fills this
 * LinearLayout with a title, an HTML update log and two buttons, and shows it in one AlertDialog
 * that is created on the first call and reused afterwards. The download button calls
 * startDownload, which queues the APK with DownloadManager and drives a shared static
 * ProgressDialog from the listener. On success installApk hands the file to the system installer;
 * on failure promptOpenBrowser offers the URL in a browser. A forceUpdate of "1" turns the second
 * button into a process exit and keeps the prompt open after install starts.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.network_sdk.network.download.DownloadListner;
import com.jaltano.sdk.network_sdk.network.download.DownloadManager;
import com.jaltano.sdk.utils_sdk.FunctionVsAdapter;

import java.io.File;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.Cryptography;
import prj.iyinghun.platform.sdk.common.ScreenUtils;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

public final class UpdateView extends LinearLayout {

    /**
     * Returns true for back-key events with repeat count zero, which covers the first press and
     * its release, so the back key never cancels the update dialog; later repeats of a held key
     * are not consumed.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    };
    private LinearLayout rootLayout;
    private String updateContent;
    /**
     * Set by showUpdateDialog and read later by the click handlers, the download listener and the
     * browser fallback.
     */
    String downloadUrl;
    /**
     * Set in startDownload together with downloadDir; the pair gives the saved file path that
     * onFinished, installApk and deleteApk rebuild as downloadDir + "/" + apkFileName.
     */
    String apkFileName;
    String downloadDir;
    /**
     * Only the exact string "1" counts as a forced update; null or any other value is treated as
     * optional.
     */
    String forceUpdate;
    /**
     * Invoked with (0, null) when an optional update is dismissed or its installer has been
     * launched; never called on the forced path.
     */
    ICallback callback;
    /**
     * Created once by the first showUpdateDialog call; later calls show the same dialog again.
     */
    private AlertDialog dialog;
    Activity activity;

    /**
     * The view builds its content into itself, so rootLayout is this same instance and is what the
     * dialog displays.
     */
    public UpdateView(Activity context) {
        super(context);
        activity = context;
        rootLayout = this;
    }

    private void setUpdateInfo(String updateType, String updateLog, String apkUrl) {
        this.forceUpdate = updateType;
        this.downloadUrl = apkUrl;
        this.updateContent = updateLog;
    }

    private void buildView() {
        int h = -2;
        if (ScreenUtils.isLandscape(activity)) {
            h = dpToPx(activity, 180);
        }
        LinearLayout.LayoutParams rootParm = new LinearLayout.LayoutParams(dpToPx(activity, 350), dpToPx(activity, 50));
        LinearLayout.LayoutParams logLayoutParm = new LinearLayout.LayoutParams(dpToPx(activity, 290), h);
        rootParm.bottomMargin = dpToPx(activity, 10);
        logLayoutParm.bottomMargin = dpToPx(activity, 10);

        LinearLayout titleLayout = new LinearLayout(activity);
        titleLayout.setLayoutParams(rootParm);
        TextView tv = new TextView(activity);
        tv.setTextColor(Color.parseColor("#3E3E3E"));
        tv.setText("更新公告");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        titleLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        titleLayout.addView(tv);

        //更新日志
        LinearLayout logLayout = new LinearLayout(activity);
        logLayout.setLayoutParams(logLayoutParm);
        TextView logTV = new TextView(activity);
        logTV.setMinHeight(dpToPx(activity, 200));
        logTV.setMaxHeight(dpToPx(activity, 400));
        logTV.setTextColor(Color.parseColor("#000000"));
        if (TextUtils.isEmpty(updateContent)) {
            updateContent = "当前有新版本需要更新，请前往进行下载更新。";
        }
        logTV.setText(Html.fromHtml(updateContent));
        logTV.setTextIsSelectable(true);
        logTV.setTextColor(Color.BLACK);
        logTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        logTV.setMovementMethod(LinkMovementMethod.getInstance());
        logLayout.addView(logTV);

        //button
        LinearLayout.LayoutParams buttonLayoutParm = new LinearLayout.LayoutParams(dpToPx(activity, 300), dpToPx(activity, 40));
        buttonLayoutParm.bottomMargin = dpToPx(activity, 10);
        LinearLayout.LayoutParams btnDownloadParm = new LinearLayout.LayoutParams(-1, -1);
        btnDownloadParm.weight = 1.0F;
        Button downloadBtn = new Button(activity);
        downloadBtn.setText("立即下载");
        downloadBtn.setTextColor(Color.WHITE);
        downloadBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        downloadBtn.setBackgroundResource(UIManager.getDrawable(activity, "iyh_button_blue"));
        btnDownloadParm.rightMargin = dpToPx(activity, 5);
        downloadBtn.setLayoutParams(btnDownloadParm);

        LinearLayout.LayoutParams btnCancelParm = new LinearLayout.LayoutParams(-1, -1);
        btnCancelParm.weight = 1.0F;
        Button cancelBtn = new Button(activity);
        if ("1".equals(forceUpdate)) {
            cancelBtn.setText("退出游戏");
        } else {
            cancelBtn.setText("下次再说");
        }
        cancelBtn.setTextColor(Color.BLACK);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        cancelBtn.setBackgroundResource(UIManager.getDrawable(activity, "iyh_button_gray"));
        btnCancelParm.leftMargin = dpToPx(activity, 5);
        cancelBtn.setLayoutParams(btnCancelParm);

        LinearLayout buttonLayout = new LinearLayout(activity);
        buttonLayout.setWeightSum(2);
        buttonLayout.setLayoutParams(buttonLayoutParm);
        buttonLayout.addView(downloadBtn);
        buttonLayout.addView(cancelBtn);

        LinearLayout.LayoutParams mainLayoutParm = new LinearLayout.LayoutParams(dpToPx(activity, 350), dpToPx(activity, 300));
        rootLayout.setLayoutParams(mainLayoutParm);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        rootLayout.setOrientation(VERTICAL);
        rootLayout.addView(titleLayout);
        rootLayout.addView(logLayout);
        rootLayout.addView(buttonLayout);
        rootLayout.setBackgroundColor(Color.parseColor("#FCFCFC"));

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(forceUpdate)) {
                    activity.finish();
                    System.exit(0);
                } else {
                    dismissDialog();
                }
            }
        });
    }

    /**
     * The callback c must not be null, because the optional-update cancel path and installApk call
     * it without a check.
     */
    public final void showUpdateDialog(String updateType, String updateLog, String apkUrl, ICallback c) {
        callback = c;
        // Clears the children from any earlier call so a repeated call does not stack a second
        // title, log and button row.
        rootLayout.removeAllViews();
        forceUpdate = updateType;
        downloadUrl = apkUrl;
        updateContent = updateLog;
        // -2 is WRAP_CONTENT; in landscape the log area is fixed at 180 dp so the dialog fits the
        // shorter screen.
        int h = -2;
        if (ScreenUtils.isLandscape(activity)) {
            h = dpToPx(activity, 180);
        }
        LinearLayout.LayoutParams rootParm = new LinearLayout.LayoutParams(dpToPx(activity, 350), dpToPx(activity, 50));
        LinearLayout.LayoutParams logLayoutParm = new LinearLayout.LayoutParams(dpToPx(activity, 290), h);
        rootParm.bottomMargin = dpToPx(activity, 10);
        logLayoutParm.bottomMargin = dpToPx(activity, 10);

        LinearLayout titleLayout = new LinearLayout(activity);
        titleLayout.setLayoutParams(rootParm);
        TextView tv = new TextView(activity);
        tv.setTextColor(Color.parseColor("#3E3E3E"));
        tv.setText("更新公告");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        titleLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        titleLayout.addView(tv);

        //更新日志
        LinearLayout logLayout = new LinearLayout(activity);
        logLayout.setLayoutParams(logLayoutParm);
        TextView logTV = new TextView(activity);
        logTV.setMinHeight(dpToPx(activity, 200));
        logTV.setMaxHeight(dpToPx(activity, 400));
        logTV.setTextColor(Color.parseColor("#000000"));
        // A null or empty log falls back to a default notice, so the log area is never blank.
        if (TextUtils.isEmpty(updateContent)) {
            updateContent = "当前有新版本需要更新，请前往进行下载更新。";
        }
        // The log is parsed as HTML; with the LinkMovementMethod set below, links in it can be
        // tapped.
        logTV.setText(Html.fromHtml(updateContent));
        logTV.setTextIsSelectable(true);
        logTV.setTextColor(Color.BLACK);
        logTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        logTV.setMovementMethod(LinkMovementMethod.getInstance());
        logLayout.addView(logTV);

        //button
        LinearLayout.LayoutParams buttonLayoutParm = new LinearLayout.LayoutParams(dpToPx(activity, 300), dpToPx(activity, 40));
        buttonLayoutParm.bottomMargin = dpToPx(activity, 10);
        // -1 is MATCH_PARENT; each button has weight 1 in a row whose weightSum is 2, so the two
        // buttons split the 300 dp row equally.
        LinearLayout.LayoutParams btnDownloadParm = new LinearLayout.LayoutParams(-1, -1);
        btnDownloadParm.weight = 1.0F;
        Button downloadBtn = new Button(activity);
        downloadBtn.setText("立即下载");
        downloadBtn.setTextColor(Color.WHITE);
        downloadBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        downloadBtn.setBackgroundResource(UIManager.getDrawable(activity, "iyh_button_blue"));
        btnDownloadParm.rightMargin = dpToPx(activity, 5);
        downloadBtn.setLayoutParams(btnDownloadParm);

        LinearLayout.LayoutParams btnCancelParm = new LinearLayout.LayoutParams(-1, -1);
        btnCancelParm.weight = 1.0F;
        Button cancelBtn = new Button(activity);
        if ("1".equals(forceUpdate)) {
            cancelBtn.setText("退出游戏");
        } else {
            cancelBtn.setText("下次再说");
        }
        cancelBtn.setTextColor(Color.BLACK);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        cancelBtn.setBackgroundResource(UIManager.getDrawable(activity, "iyh_button_gray"));
        btnCancelParm.leftMargin = dpToPx(activity, 5);
        cancelBtn.setLayoutParams(btnCancelParm);

        LinearLayout buttonLayout = new LinearLayout(activity);
        buttonLayout.setWeightSum(2);
        buttonLayout.setLayoutParams(buttonLayoutParm);
        buttonLayout.addView(downloadBtn);
        buttonLayout.addView(cancelBtn);

        LinearLayout.LayoutParams mainLayoutParm = new LinearLayout.LayoutParams(dpToPx(activity, 350), dpToPx(activity, 300));
        rootLayout.setLayoutParams(mainLayoutParm);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        rootLayout.setOrientation(VERTICAL);
        rootLayout.addView(titleLayout);
        rootLayout.addView(logLayout);
        rootLayout.addView(buttonLayout);
        rootLayout.setBackgroundColor(Color.parseColor("#FCFCFC"));

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        // On a forced update this ends the activity and the whole process; otherwise it reports
        // completion to the callback and hides the dialog.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(forceUpdate)) {
                    activity.finish();
                    System.exit(0);
                } else {
                    callback.onFinished(0, null);
                    dismissDialog();
                }
            }
        });

        // The existing dialog keeps rootLayout as its content view, and rootLayout was refilled
        // above, so showing it again displays the new content.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
            dialog.setOnKeyListener(this.keyListener);
            dialog.setCanceledOnTouchOutside(false);
            // The window is sized and given its content only after show().
            dialog.show();
            // Width is 350 dp converted to pixels; -2 lets the height wrap the content.
            dialog.getWindow().setLayout(dpToPx(activity, 350), -2);
            dialog.setContentView(rootLayout);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            dialog.show();
        }
    }

    /**
     * Static, so the static dismissProgress can reach it; each startDownload call replaces it with
     * a new dialog.
     */
    static ProgressDialog downloadDialog = null;

    /**
     * The checks run in order: storage directory, then URL, then file name. A null storage
     * directory shows the browser prompt and returns before the URL is checked.
     */
    private void startDownload() {
        File sdCardDir = activity.getExternalFilesDir("jaltano/download");
        if (sdCardDir == null) {
            BnLog.d("Download Fail , SD Card Failed To Get");
            promptOpenBrowser();
            MyCommon.showText(activity, "获取SD卡路径失败");
            return;
        }

        // Stops with a toast when there is nothing to download; no progress dialog has been shown
        // yet.
        if (TextUtils.isEmpty(downloadUrl)) {
            BnLog.d("Download Fail , Url is Null");
            MyCommon.showText(activity, "下载链接不存在");
            return;
        }

        String fileName = downloadUrl.split("/")[downloadUrl.split("/").length - 1];
        // The test is contains, not endsWith, so "game.apk?v=2" passes; the saved name is md5(url)
        // + ".apk", giving each URL its own stable file name.
        if (fileName.contains(".apk")) {
            apkFileName = Cryptography.md5(downloadUrl) + ".apk";
        } else {
            BnLog.d("Download Fail , Download FileName Does Not Contain .Apk");
            // URLs whose last segment does not look like an APK are handed to a browser instead of
            // being downloaded.
            openInBrowser(downloadUrl);
            return;
        }
        downloadDir = sdCardDir.getAbsolutePath();
        // Creates the directory when it is absent; the mkdirs result is not checked.
        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs();
        }
        // Horizontal progress with max 100 and not cancelable, so the user waits until the
        // listener closes it.
        downloadDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
        downloadDialog.setTitle("提示");
        downloadDialog.setMessage("正在下载...");
        downloadDialog.setIndeterminate(false);
        downloadDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setMax(100);
        downloadDialog.show();

        // The file is saved to the same directory and name that onFinished and deleteApk rebuild,
        // so all three agree on the path.
        DownloadManager.getInstance().add(downloadUrl, sdCardDir.getAbsolutePath(), apkFileName, new DownloadListner() {
            @Override
            public void onCancel() {
                BnLog.d("[UpdateView] Download Cancel , Url : " + downloadUrl);
            }

            @Override
            public void onProgress(float progress) {
                // Logs only at exact multiples of ten: 30.0 is logged, 30.5 is not. Every update
                // is still passed to the dialog, truncated to an int.
                if (progress % 10 == 0) {
                    BnLog.d("下载进度 : " + progress);
                }
                downloadDialog.setProgress((int) progress);
            }

            @Override
            @SuppressWarnings("ResultOfMethodCallIgnored")
            public void onFinished() {
                BnLog.d("[UpdateView] Download Success , Url : " + downloadUrl);
                try {
                    BnLog.d("Download Success , ApkPath : " + downloadDir + "/" + apkFileName);
                    // The progress dialog is closed before the file check, so it goes away whether
                    // install succeeds or not.
                    dismissProgress();
                    // A missing file after a reported success only shows a toast; no browser
                    // fallback is offered on that branch.
                    File file = new File(downloadDir + "/" + apkFileName);
                    if (file.exists()) {
                        MyCommon.showText(activity, "下载完成");
                        installApk(downloadDir + "/" + apkFileName);
                    } else {
                        MyCommon.showText(activity, "打开安装包异常");
                    }
                } catch (Throwable e) {
                    // Any error while opening the package is logged, reported through UploadCrash
                    // and followed by the browser prompt.
                    BnLog.catchLog("Download Success , Open Fail", e);
                    MyCommon.showText(activity, "打开安装包异常");
                    promptOpenBrowser();
                    UploadCrash.getInstance().uploadErrInfo("下载-打开更新安装包异常", e);
                }
            }

            @Override
            public void onPause() {
                BnLog.d("[UpdateView] Download Pause , Url : " + downloadUrl);
            }

            // On failure the reason is shown, the partial file is removed, the progress dialog is
            // closed and the browser fallback is offered, in that order.
            @Override
            public void onFail(String reason) {
                BnLog.d("[UpdateView] Download Fail , Url : " + downloadUrl + " , Msg : " + reason);
                MyCommon.showText(activity, reason);
                deleteApk();
                dismissProgress();
                promptOpenBrowser();

            }
        });
        // The task is registered with add first, then downloadAll is called.
        DownloadManager.getInstance().downloadAll();
    }

    /**
     * Removes the file at the path built from downloadDir and apkFileName, so startDownload must
     * have set both first.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void deleteApk() {
        File file = new File(downloadDir + "/" + apkFileName);
        if (file.exists()) {
            // The toast is shown before delete() runs, and the boolean result of delete() is
            // ignored.
            MyCommon.showText(activity, "删除异常文件成功");
            file.delete();
        } else {
            BnLog.d("删除失败 , 文件不存在");
        }
    }

    private void openInBrowser(String url) {
        // 通过 ACTION_VIEW 让用户选择浏览器打开链接
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // A chooser is shown so the user picks which app opens the URL.
        activity.startActivity(Intent.createChooser(intent, "请选择浏览器"));
    }

    /**
     * Takes a full file path, not a bare name, and launches the package installer for it.
     */
    private void installApk(String apkName) {
        BnLog.i("开始执行安装: " + apkName);
        try {
            File file = new File(apkName);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK starts the installer in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The choice uses the app's targetSdkVersion, not the device's OS version: targets of
            // N or later get a content URI with a read grant, older targets a plain file URI.
            if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                BnLog.w("Android版本大于 N(7.0) ，开始使用 fileProvider 进行安装");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The FileProvider authority is the channel's APK package name plus
                // ".fileProvider", so a provider with that exact authority must be declared.
                String packageName = ChannelManager.getInstance().getApkPackageName() + ".fileProvider";
                BnLog.d("[UpdateView] PackageName : " + packageName);
                Uri contentUri = FunctionVsAdapter.getUriForFile(activity, packageName, file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                BnLog.w("正常进行安装");
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }

            activity.startActivity(intent);
            // An optional update reports success and closes the prompt once the installer starts;
            // a forced update leaves the prompt up so the game cannot continue past it.
            if (!"1".equals(forceUpdate)) {
                callback.onFinished(0, null);
                dismissDialog();
            }
        } catch (Throwable e) {
            // Any failure here logs, reports through UploadCrash, shows a toast, then finishes the
            // activity and exits the process 200 ms later on the main looper, for forced and
            // optional updates alike.
            BnLog.catchLog("[UpdateView] Open Apk Fail", e);
            UploadCrash.getInstance().uploadErrInfo("下载-打开更新安装包失败", e);
            MyCommon.showText(activity, "打开安装包失败");
            // 延迟200毫秒退出
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    BnLog.w("Open Apk Exception , 退出游戏");
                    activity.finish();
                    System.exit(0);
                }
            }, 200);
        }
    }

    /**
     * Safe to call when no download has started: null or already hidden dialogs are skipped.
     */
    public static void dismissProgress() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    /**
     * Offers the download URL in a browser after a failed download or open; "No" only closes this
     * prompt and leaves the update dialog as it was.
     */
    @SuppressWarnings("deprecation")
    void promptOpenBrowser() {
        // Builds a new dialog on each call, so repeated failures can stack prompts.
        AlertDialog dialog = new AlertDialog.Builder(activity, ProgressDialog.THEME_HOLO_LIGHT)
                .setTitle("下载异常")
                .setMessage("请问是否去浏览器打开下载链接 , 进行下载")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BnLog.d("Download Link : " + downloadUrl);
                        openInBrowser(downloadUrl);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    public final void dismissDialog() {
        // Only hides the dialog, so a later showUpdateDialog call can show it again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Converts dp to pixels with the screen density, rounding to nearest.
     */
    private static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds: 350 dp at density 2.0 gives 700.5, which becomes
        // 700; 15 dp at 1.5 gives 23.0, which becomes 23.
        return (int) (dpValue * scale + 0.5F);
    }
}
