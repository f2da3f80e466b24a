/*
 * Shows an update prompt whose message is HTML rendered in an embedded BnWebView, and drives the
 * download, install and fallback flow for the update link. The caller passes an InitEntity.Update
 * through setUpdate before the dialog is built, because initViews and setupWebView read that field
 * to choose button text and message. The download button checks the network and the link, then
 * either hands the link to the system browser or clears stale files and opens a DownloadDialog.
 * That dialog reports back through dlSuccess, which starts the package installer, or dlFail, which
 * offers a retry or the browser. The web view's intercept callbacks can also close the dialog,
 * open a full-screen page or load a hidden page.
 */
package com.jaltano.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnFunctionVsAdapter;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.FinishApplicationManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 检查更新提示界面
 */
public final class UpdateDialogFragment extends BaseDialogFragment implements DownloadResult, BnWebView.OnBnInterceptListener, BnWebView.OnHttpInterceptListener {

    private FrameLayout container;
    private BnWebView webView;
    private Button downloadButton;
    private Button cancelButton;
    /**
     * Invoked from onDismiss after the web view is destroyed, so the caller learns when the prompt
     * is gone.
     */
    private InitDismissListener dismissListener;
    /**
     * Stays null until setUpdate is called; when null, both close paths (cancel button and
     * interceptClos) do nothing, and the web view shows the built-in red notice.
     */
    InitEntity.Update update;

    /**
     * The arguments bundle is empty; the update data and dismiss listener reach the fragment only
     * through setUpdate and setDismissListener.
     */
    public static UpdateDialogFragment newInstance() {
        Bundle args = new Bundle();
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // A UI type of "4" selects the alternate update layout; every other value, including null,
        // falls through to the default layout.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.layout.dialogFragmentUpdate4);
        } else {
            return UIManager.getLayout(getActivity(), BnR.layout.dialogFragmentUpdate);
        }
    }

    @Override
    protected void init() {
        // The base class runs first, so contentView is available when initViews looks up the
        // buttons.
        super.init();

        initViews();
        setupWebView();
    }

    public void setUpdate(InitEntity.Update update) {
        this.update = update;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        container = (FrameLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.flWeb));
        downloadButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.btnUpdate));
        cancelButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.btnClose));
        // When update_type is "1", cancel ends the game, so the label differs from the one for an
        // optional update; UI type "4" overrides the optional label again.
        if (update != null) {
            if ("1".equals(update.update_type)) {
                cancelButton.setText("退出游戏");
            } else {
                cancelButton.setText("下次再说");
                if ("4".equals(UIManager.getSdkUiType())) {
                    cancelButton.setText("关闭");
                }
            }
        }
    }

    /**
     * 设置 WebView
     */
    private void setupWebView() {
        // The web view is built in code and added to the flWeb container, which must already be
        // found by initViews.
        webView = new BnWebView(getActivity(), "update");
        webView.setFragment(this);
        webView.setOnBnInterceptListener(this);
        webView.setScrollShow(false);
        webView.setOnHttpInterceptListener(this);
        container.addView(webView.getWebView());

        // An empty or missing msg falls back to the fixed red HTML notice, so the web area is
        // never blank.
        if (update != null && !StringUtils.isEmpty(update.msg)) {
            webView.loadData(update.msg);
        } else {
            webView.loadData("<p style='color:#FF0000'>当前有新版本需要更新，请前往进行下载更新。</p>");
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors interceptClos: update_type "1" records over(1) and kills the game
                // instead of closing; any other type just closes.
                if (update != null) {
                    if ("1".equals(update.update_type)) {
                        FinishApplicationManager.getInstance().over(1);
                        FinishApplicationManager.getInstance().killGame(getActivity());
                    } else {
                        onClose();
                    }
                }
            }
        });

        // Returning true for a back key press consumes it, so the back key does not dismiss this
        // dialog; the user must use one of the buttons.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // The checks run in order: network, then a non-empty link, then the file type. Only an
        // "apk" link is downloaded in-app; any other link goes to the browser and nothing is
        // deleted.
        if (!DeviceInfoManager.getInstance().isHaveNetwork()) {
            ToastUtils.show("当前无网络，请检查网络是否连接。");
            return;
        }
        if (update == null || StringUtils.isEmpty(update.link)) {
            ToastUtils.show("获取下载链接失败，请从官网进行下载。");
            return;
        }

        if (!BnFileUtils.judgeFormat(update.link, "apk")) {
            openLinkInBrowser();
            return;
        }
        // 删除旧的apk文件
        deleteOldApkFiles();

        // 显示进度框
        showLoadingDialog();
    }

    /**
     * 展示加载进度弹窗
     */
    void showLoadingDialog() {
        // Passes the current link and this fragment as the result listener, so the outcome comes
        // back through dlSuccess or dlFail.
        DownloadDialog dialog = DownloadDialog.newInstance();
        if (!dialog.isAdded()) {
            dialog.setUrl(update.link);
            dialog.setResultListener(this);
            dialog.show(getActivity().getFragmentManager(), "updata_loading_dialog");
        }
    }

    /**
     * 删除旧的下载文件
     */
    private void deleteOldApkFiles() {
        try {
            String filePath = BnFileUtils.getOutsideFilePath(getActivity(), "update");
            File updateFiles = new File(filePath);
            // The kept file is the one whose name equals the MD5 of the current link. For example,
            // a folder holding that file plus an older download loses only the older one.
            File[] files = updateFiles.listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    BnLog.d("UpdateDialogFragment", "get native apk file name: " + file);
                    if (!file.getName().equals(HashUtils.md5(update.link))) {
                        file.delete();
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure while listing or deleting is logged and swallowed, so startDownload
            // still goes on to open the progress dialog.
            BnLog.catchLog("UpdateDialogFragment", "delete native apk old file error", t);
        }
    }

    /**
     * 安装下载好的apk文件
     *
     * @param filePath 文件路径
     */
    private void installApk(String filePath) {
        BnLog.d("UpdateDialogFragment", "installApk intent to install APK");
        // Read from the host app's manifest rather than the device, so the URI style depends on
        // what the app targets.
        int targetSdkVersion = getActivity().getApplicationInfo().targetSdkVersion;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(filePath);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Targets of 24 or higher get a content URI from a file provider with read permission;
            // lower targets get a plain file URI.
            if (targetSdkVersion >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri data = BnFunctionVsAdapter.getUriForFile(getActivity(), "com.jaltano.demo.fileProvider", file);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
            } else {
                BnLog.d("UpdateDialogFragment", "the VERSION is < 24");
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The request code lets onActivityResult pick out the installer's result.
            startActivityForResult(intent, BnConstant.INSTALL_REQUEST);
        } catch (Throwable t) {
            // On failure the fallback rebuilds the intent with an authority made from the SDK's
            // initContext package name plus ".fileProvider". Only targets of 24 or higher retry;
            // otherwise, or if the retry throws, the error dialog is shown.
            BnLog.catchLog("UpdateDialogFragment", "into install error", t);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = new File(filePath);
                if (targetSdkVersion >= 24) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String name = BnSdkStateManager.getInstance().initContext.getPackageName() + ".fileProvider";
                    Uri data = BnFunctionVsAdapter.getUriForFile(getActivity().getApplicationContext(), name, file);
                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                    startActivityForResult(intent, BnConstant.INSTALL_REQUEST);
                    return;
                }
            } catch (Throwable tw) {
                BnLog.catchLog(tw);
            }

            showInstallErrorDialog("未知原因无法安装");
        }
    }

    /**
     * 打开安装未知来源设置界面
     */
    private void openUnknownSourcesSettings() {
        // Builds the intent for the per-app "install unknown apps" settings screen and starts it
        // from the host activity in a new task.
        Intent unknownSources = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        unknownSources.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(unknownSources);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BnLog.d("UpdateDialogFragment", "installApk The result of install APK:" + resultCode);
        switch (requestCode) {
            case BnConstant.INSTALL_REQUEST:
                // Only RESULT_FIRST_USER from the installer counts as a failure; RESULT_OK,
                // RESULT_CANCELED and other request codes are ignored.
                if (resultCode == Activity.RESULT_FIRST_USER) {// 安装失败
                    showInstallErrorDialog("应用安装失败");
                }
                break;
        }
    }

    private void showInstallErrorDialog(String tip) {
        try {
            new AlertDialog.Builder(getActivity())
                    .setMessage(tip)
                    .setPositiveButton("跳转网页", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openLinkInBrowser();
                        }
                    })
                    .setNegativeButton("重新下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unlike deleteOldApkFiles, this wipes the whole update folder,
                            // including the file named for the current link, so the retry
                            // downloads from scratch; the files are removed even when the network
                            // check then fails.
                            clearOldApk();
                            if (!DeviceInfoManager.getInstance().isHaveNetwork()) {
                                ToastUtils.show("当前无网络，请检查网络是否连接。");
                                return;
                            }
                            showLoadingDialog();
                        }
                    })
                    .show();
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
    }

    /**
     * 移除旧的apk文件
     */
    private void clearOldApk() {
        BnLog.d("UpdateDialogFragment", "remove old apk");
        // An empty path skips deletion, so nothing outside the update folder is touched.
        String filePath = BnFileUtils.getOutsideFilePath(getActivity(), "update");
        if (!StringUtils.isEmpty(filePath)) {
            BnFileUtils.deleteFiles(filePath);
        }
    }

    private void showRetryDialog(String tip) {
        new AlertDialog.Builder(getActivity())
                .setMessage(tip)
                .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!DeviceInfoManager.getInstance().isHaveNetwork()) {
                            ToastUtils.show("当前无网络，请检查网络是否连接。");
                            return;
                        }
                        showLoadingDialog();
                    }
                })
                .setNegativeButton("跳转网页", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openLinkInBrowser();
                    }
                })
                .show();
    }

    /**
     * 使用系统浏览器打开下载链接
     */
    final void openLinkInBrowser() {
        try {
            Intent action = new Intent();
            action.setAction(Intent.ACTION_VIEW);
            // Lets the system choose a handler for the link; if none can open it, the exception is
            // logged and the prompt stays open.
            action.setData(Uri.parse(update.link));
            startActivity(action);
        } catch (Throwable t) {
            BnLog.catchLog("UpdateDialogFragment", "into web error", t);
        }
    }

    public void setDismissListener(InitDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Destroys the web view created in setupWebView before notifying the listener, so the
        // page's resources are released even if the listener shows another screen.
        if (webView != null && webView.getWebView() != null) {
            webView.getWebView().destroy();
        }
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    @Override
    public void dlSuccess(String filePath) {
        // 下载成功，调起更新安装器
        installApk(filePath);
    }

    @Override
    public void dlFail(String errorMsg) {
        // 下载失败，弹出提示框重新下载或跳转网页下载
        new AlertDialog.Builder(getActivity())
                .setMessage("更新失败")
                .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!DeviceInfoManager.getInstance().isHaveNetwork()) {
                            ToastUtils.show("当前无网络，请检查网络是否连接。");
                            return;
                        }
                        showLoadingDialog();
                    }
                })
                .setNegativeButton("跳转网页", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openLinkInBrowser();
                    }
                })
                .show();
    }

    @Override
    public void interceptHttp(String url) {
        try {
            BnFullscreenWebDialog dialog = BnFullscreenWebDialog.newInstance();
            dialog.setData(url);
            dialog.show(getActivity().getFragmentManager(), "fullscreen_web_dialog");
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
    }

    @Override
    public void interceptOpenView(String state, String activity, String data) {

    }

    @Override
    public void interceptFromWM(String[] activities) {

    }

    @Override
    public void interceptChgpwd(String token) {

    }

    @Override
    public void interceptLogout() {

    }

    @Override
    public void interceptRealName() {

    }

    @Override
    public void interceptBindTel(int type, String data) {

    }

    @Override
    public void interceptClos(int duration) {
        if (update != null) {
            if ("1".equals(update.update_type)) {
                FinishApplicationManager.getInstance().over(1);
                FinishApplicationManager.getInstance().killGame(getActivity());
            } else {
                onClose();
            }
        }
    }

    @Override
    public void interceptGo(String url, String referer) {
        BnWebView webView = newHiddenWebView();
        webView.setOnBnInterceptListener(this);
        webView.setScrollShow(false);
        webView.setOnHttpInterceptListener(this);

        // Both url and referer arrive URL-encoded in UTF-8 and are decoded before use, for example
        // "a%20b" becomes "a b". An empty url loads nothing, and a non-empty referer is sent as
        // the Referer header.
        if (StringUtils.isEmpty(referer)) {
            if (!StringUtils.isEmpty(url)) {
                try {
                    String h5url = URLDecoder.decode(url, "UTF-8");
                    webView.getWebView().loadUrl(h5url);
                } catch (Throwable t) {
                    BnLog.catchLog(t);
                }
            }
        } else {
            if (!StringUtils.isEmpty(url)) {
                try {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Referer", URLDecoder.decode(referer, "UTF-8"));
                    String h5url = URLDecoder.decode(url, "UTF-8");
                    webView.getWebView().loadUrl(h5url, headers);
                } catch (Throwable t) {
                    BnLog.catchLog(t);
                }
            }
        }
    }
}
