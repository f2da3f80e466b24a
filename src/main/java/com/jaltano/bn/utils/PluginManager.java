/*
 * Manages a helper app that ships inside the host's assets and is installed through the system
 * package installer. initConfig fixes the package name and file location and reads two versions:
 * the assets copy (apvc) and the external-storage copy (sdvc). It then copies the asset out in the
 * background when the assets copy is newer. startPlugin compares the installed version, sdvc and
 * the caller's minimum. It either reports onFinish at once or shows a prompt through
 * tipsInstallPlugin. Agreeing launches the installer and sets isInstalling; the host's next
 * onResume checks the installed version and reports selectResult to the stored callback.
 * CommandEntry forwards commands to the installed app. initConfig must run before the other
 * methods, since they read the fields it sets.
 */
package com.jaltano.bn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.jaltano.sdk.adapter.BnFunctionVsAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnPackgeManager;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile PluginManager pluginManager;
    private String pluginPN; // 插件PN
    private String filePath; // 插件存储路径
    private String fileName;// 插件名称
    /**
     * Once true, isCopy never copies again in this process; a failed copy leaves it false so the
     * copy is retried.
     */
    private boolean copyResult; // 插件是否已拷贝成功
    private long apvc;  // assets下的插件vc
    /**
     * Copying happens when apvc > sdvc; installing proceeds only when sdvc >= apvc.
     */
    private long sdvc;  // sd卡上插件vc

    /**
     * True from launching the installer until the next onResume; the PluginCallback wrapper also
     * reads it to hold back its -1 in onClose.
     */
    private boolean isInstalling = false;
    /**
     * Holds the callback of the latest prompt, so onResume can report the install result to it.
     */
    private OnPluginInitCallBack onPluginInitCallBack;
    private final CommandEntry commandEntry = new CommandEntry();

    public static PluginManager getInstance() {
        if (null == pluginManager) {
            synchronized (PluginManager.class) {
                if (null == pluginManager) {
                    pluginManager = new PluginManager();
                }
            }
        }
        return pluginManager;
    }

    private void showLog(String msg) {
        BnLog.d("PluginManager", msg);
    }


    /**
     * 插件配置初始化
     */
    public void initConfig(final Context context) {
        showLog("init plugin config");
        pluginPN = "com.xjcsdelegateservice.psdk00998";
        filePath = BnFileUtils.getSDCardPath("jaltano") + "/sdk/plugin"; // 路径： 外部存储路径/jaltano/sdk/plugin
        fileName = "GamePlugin";

        // vc
        apvc = BnPackgeManager.getAssetsPluginVC(context);  // assets资源文件的插件版本
        // Read synchronously, so startPlugin has a value even before the background copy ends.
        sdvc = BnPackgeManager.getSdCardVC(context, filePath + "/" + fileName); // sd卡上插件版本

        // isCopy is synchronized, so a startPlugin call that overlaps this thread waits; it then
        // sees copyResult set and does not copy twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 拷贝插件到sd卡，存在下可更新场景
                    isCopy(context, filePath, fileName);
                } catch (Throwable throwable) {
                    BnLog.catchLog(throwable);
                }
            }
        }).start();
    }


    /**
     * 打开插件前检查插件的安装与版本
     */
    public void startPlugin(final Context context, String type, long targetVersionCode, OnPluginInitCallBack onPluginInitCallBack) {
        showLog("start open plugin");
        boolean hasInstared = BnPackgeManager.hasApp(context, pluginPN);
        // A positive installed version counts as installed even when hasApp reports false.
        long nvc = BnPackgeManager.getNativePluginVC(context, pluginPN); // nvc, native version code, 获取原生插件的版本

        // Runs the copy on the caller's thread if it has not happened yet, so sdvc is current for
        // the checks below; without write permission it returns and sdvc keeps its old value.
        isCopy(context, filePath, fileName);

        showLog("type : " + type + ", minVersionCode : " + targetVersionCode + ", native version : " + nvc + ", sd version : " + sdvc);

        if (!"wxlogin".equals(type) && !"mini_jump".equals(type)) {
            // An external-storage copy older than the caller's minimum cannot satisfy it, so only
            // the single-button "not_support" notice is shown.
            if (sdvc < targetVersionCode) {
                showLog("sd version < minVersionCode, not support");
                tipsInstallPlugin(context, "not_support", true, true, onPluginInitCallBack);
                return;
            }

            // sd卡上插件版本高于原生插件，且该版本未提示过时需要更新
            boolean needUpdate = false;
            // Example: nvc=5, sdvc=7 gives needUpdate true, unless "plugin_tops_version" already
            // holds 7 because the player answered a prompt for that version.
            if ((hasInstared || nvc > 0) && sdvc > 0) {
                needUpdate = sdvc > nvc;
                if (SharePreUtils.getLong("plugin_tops_version") == sdvc) {
                    needUpdate = false;
                }
            }

            // Either button sets "nohint_install_plugin", so a missing plugin is offered only once
            // in this branch, while updates are offered once per new sdvc.
            if ((!hasInstared && nvc <= 0 && !SharePreUtils.getBoolean("nohint_install_plugin")) || needUpdate) {
                tipsInstallPlugin(context, type, needUpdate, true, onPluginInitCallBack);
                return;
            }
        } else {
            // 微信登录和小游戏跳转：判断sd卡上的插件版本 是否满足版本
            if (sdvc < targetVersionCode) {
                showLog("sd version < minVersionCode, not support");
                tipsInstallPlugin(context, "not_support", true, false, onPluginInitCallBack);
                return;
            }

            // 原生插件低于目标版本，或在强制更新列表中时需要更新
            boolean needUpdate = false;
            if (hasInstared || nvc > 0) {
                // Example with a target of 10: nvc=8 needs an update; nvc=12 needs one only if 12
                // appears in the forced-update list. This branch ignores the no-hint flags, so it
                // asks each time.
                needUpdate = nvc >= targetVersionCode ? isFuTargetVersion(context, nvc) : true;
            }

            if ((!hasInstared && nvc <= 0) || needUpdate) {
                tipsInstallPlugin(context, type, needUpdate, false, onPluginInitCallBack);
                return;
            }
        }

        // Reached only when no prompt was needed.
        if (null != onPluginInitCallBack) {
            onPluginInitCallBack.onFinish();
        }
    }


    /**
     * The same check, answered through a PluginCallback: 1 when the plugin is ready (at once or once
     * installed), 0 when installing it failed, -1 when the player declined or closed the prompt.
     */
    public void startPlugin(final Context context, String type, long targetVersionCode, final PluginCallback pluginCallback) {
        startPlugin(context, type, targetVersionCode, new OnPluginInitCallBack() {
            // clickLeft calls selectResult(false, …) before onFinish, so this flag is already set
            // when onFinish turns a decline into -1.
            private boolean declined;

            @Override
            public void selectResult(boolean installing, boolean success) {
                if (installing) {
                    pluginCallback.onCallback(success ? 1 : 0);
                } else {
                    declined = true;
                }
            }

            @Override
            public void onFinish() {
                pluginCallback.onCallback(declined ? -1 : 1);
            }

            @Override
            public void onClose() {
                // After the player agrees, installPlugin sets isInstalling before onClose runs, so
                // no -1 is sent and the result comes later from onResume. If both installer
                // launches fail, the flag is false and -1 is sent.
                if (!isInstalling) {
                    pluginCallback.onCallback(-1);
                }
            }
        });
    }

    public CommandEntry getCommandEntry() {
        return commandEntry;
    }

    /**
     * Runs a command (PluginCommandMap) in the installed plugin: starts the plugin app with the
     * command, its arguments ("args", in order) and the host package.
     */
    public class CommandEntry {
        /**
         * args must not be null; each element becomes a string through String.valueOf, so a null
         * element is sent as "null". With no launch intent (plugin not installed), the command is
         * only logged.
         */
        public void deal(Context context, String command, Object[] args, java.util.HashMap extra) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(pluginPN);
                if (intent == null) {
                    showLog("plugin not installed, command : " + command);
                    return;
                }
                String[] values = new String[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = String.valueOf(args[i]);
                }
                intent.putExtra("command", command);
                intent.putExtra("args", values);
                intent.putExtra("package_name", context.getPackageName());
                if (extra != null) {
                    intent.putExtra("extra", extra);
                }
                if (!(context instanceof Activity)) {
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Throwable e) {
                BnLog.catchLog("PluginManager", "deal plugin command error", e);
            }
        }
    }

    /**
     * 插件安装提示
     *
     * @param context             上下文
     * @param type                入口类型
     * @param needUpdate          是否需要更新
     * @param backFinish          向游戏放回finish
     * @param onPluginInitCallBack 回调
     */
    private void tipsInstallPlugin(final Context context, final String type, boolean needUpdate, final boolean backFinish, final OnPluginInitCallBack onPluginInitCallBack) {
        showLog("show tips install plugin, tag : " + type + ", needUpdate : " + needUpdate + ", backFinish : " + backFinish);
        // Kept so that onResume, after the installer returns, reports to this callback.
        this.onPluginInitCallBack = onPluginInitCallBack;
        final BnHintDialog BnHintDialog = new BnHintDialog(context);

        // 跳转弹框
        if (!needUpdate) {
            if ("wxlogin".equals(type)) {
                BnHintDialog.setData("当前未安装游戏官方红包插件，未安装无法使用该功能，是否同意安装红包插件？"
                        , "不同意", "同意");
            } else if ("mini_jump".equals(type)) {
                BnHintDialog.setData("当前未安装游戏辅助插件，未安装无法使用该功能，是否同意安装游戏辅助插件？"
                        , "不同意", "同意");
            } else {
                BnHintDialog.setData("当前未安装游戏辅助插件，是否同意安装游戏辅助插件？"
                        , "不同意", "同意");
            }
        } else {
            if ("wxlogin".equals(type)) {
                BnHintDialog.setData("游戏官方红包插件有新版本，未更新无法使用该功能，是否同意更新红包插件？"
                        , "不同意", "同意");
            } else if ("mini_jump".equals(type)) {
                BnHintDialog.setData("游戏辅助插件有新版本，未更新无法使用该功能，是否同意安装游戏辅助插件？"
                        , "不同意", "同意");
            } else if ("not_support".equals(type)) {
                BnHintDialog.setData("当前游戏辅助插件版本较低暂不支持此功能，请尝试把游戏更新到最新版本。"
                        , "确定");
            } else {
                BnHintDialog.setData("游戏辅助插件有新版本，是否同意更新游戏辅助插件？"
                        , "不同意", "同意");
            }
        }

        BnHintDialog.setOnClickListener(new BnHintDialog.OnClickListener() {
            @Override
            public void clickLeft() {
                showLog("disagree install");
                // Stores the current sdvc so startPlugin does not prompt again for this same
                // version.
                SharePreUtils.putBoolean("nohint_install_plugin", true);
                SharePreUtils.putLong("plugin_tops_version", sdvc);
                BnHintDialog.dissmiss();
                if (null != onPluginInitCallBack) {
                    // selectResult(false, false) comes before onFinish or onClose, so the caller
                    // learns of the refusal first.
                    onPluginInitCallBack.selectResult(false, false);
                    if (backFinish) {
                        onPluginInitCallBack.onFinish(); // 返回给游戏方
                    } else {
                        onPluginInitCallBack.onClose();
                    }
                }
            }

            @Override
            public void clickRight() {
                if ("not_support".equals(type)) { // 当前版本，暂不支持
                    showLog("not support install");
                    BnHintDialog.dissmiss();
                    if (null != onPluginInitCallBack) {
                        if (backFinish) {
                            onPluginInitCallBack.onFinish(); // 返回给游戏方
                        }
                    }
                } else { // 游戏方，纯粹提示下载插件
                    showLog("agree install");
                    SharePreUtils.putBoolean("nohint_install_plugin", true);
                    SharePreUtils.putLong("plugin_tops_version", sdvc);
                    BnHintDialog.dissmiss();
                    // Installs only if the external-storage copy is at least as new as the asset.
                    // Example: apvc=9, sdvc=7, meaning the copy failed or was not allowed, gives
                    // the toast instead.
                    if (sdvc >= apvc) { //sdvc 代表 sd卡中的插件的versionCode，apvc代表 assets下的文件versionCode
                        // installPlugin sets isInstalling before onClose below is called.
                        installPlugin(context, filePath, fileName);
                        if (null != onPluginInitCallBack) {
                            onPluginInitCallBack.onClose();
                        }
                    } else {
                        ToastUtils.show("安装插件失败，文件不完整。");
                        if (null != onPluginInitCallBack) {
                            if (backFinish) {
                                onPluginInitCallBack.onFinish(); // 返回给游戏方
                            }
                        }
                    }

                }
            }
        });
        BnHintDialog.show();
    }


    /**
     * assets下插件版本更高且未拷贝成功过时，拷贝插件到sd卡
     */
    private synchronized void isCopy(Context context, String filePath, String fileName) {
        if (!BnFileUtils.isWriteSdPermission(context)) {
            showLog("no write sd card permission, no copy plugin");
            return;
        }

        // Copies only when the assets copy is newer and no earlier copy in this process succeeded.
        if (apvc > sdvc && !copyResult) {
            copyPlugin(context, filePath, fileName);
            // Re-reads the version from the written file, so later comparisons use the actual
            // copy.
            sdvc = BnPackgeManager.getSdCardVC(context, this.filePath + "/" + this.fileName); // 更新sd卡插件的versionCode
        }
    }

    /**
     * 拷贝assets文件下的插件文件
     */
    private synchronized boolean copyPlugin(Context context, String path, String fileName) {
        showLog("start copy plugin from assets");
        InputStream is = null;
        FileOutputStream fos = null;
        boolean result = false;
        try {
            is = context.getAssets().open("bnsdk/config/GamePlugin");
            fos = null;
            File saveFile = new File(path);
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
            saveFile = new File(path, fileName);
            fos = new FileOutputStream(saveFile);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = is.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            result = true;
        } catch (Throwable e) {
            BnLog.catchLog("PluginManager", "copy plugin from assets error", e);
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        // A failure leaves copyResult false, so the next isCopy tries again.
        copyResult = result;
        return copyResult;
    }

    /**
     * 安装插件
     */
    private void installPlugin(Context context, String path, String fileName) {
        showLog("start install plugin");

        // Set before launching, so the next onResume treats the return as coming back from the
        // installer.
        isInstalling = true;

        // 获取安卓版本号
        int sdk = android.os.Build.VERSION.SDK_INT;
        // android 7.0 以上需要创建content uri 才能安装
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File apkfile = new File(path, fileName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (sdk >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = BnFunctionVsAdapter.getUriForFile(context, "com.jaltano.sdk.fileProvider", apkfile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            BnLog.catchLog(e);

            // Cleared while retrying and set again only if the second launch succeeds.
            isInstalling = false;

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File apkfile = new File(path, fileName);
                if (sdk >= 24) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The retry uses a provider authority derived from the host's package name
                    // instead of the fixed one.
                    String authority = context.getPackageName() + ".fileProvider";
                    Uri contentUri = BnFunctionVsAdapter.getUriForFile(context.getApplicationContext(), authority, apkfile);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                }
                context.startActivity(intent);
                isInstalling = true;
            } catch (Throwable tr) {
                // Both launches failed: the error is reported and shown, and isInstalling stays
                // false.
                BnBugCrashUtils.uploadEvent("插件-安装插件失败", BnBugCrashUtils.getErrorStack(tr));
                BnLog.catchLog(tr);
                Toast.makeText(context, "安装错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取原生插件version_name
     */
    public String getPluginVersionName(Context context, String pn) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(pn, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            showLog("get plugin version error " + e.getMessage());
            BnLog.catchLog(e);
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
        // Empty when the package is not installed or the lookup fails.
        return "";
    }

    /**
     * 原生插件版本是否在强制更新列表（wxloginForceUpdate）中
     */
    public static boolean isFuTargetVersion(Context context, long nVc) {
        // Example: {"wxloginForceUpdate":[12,15]} with nVc=12 returns true. Elements may be
        // numbers or numeric strings, since each is parsed from its string form; a missing file or
        // bad JSON returns false.
        String jsonStr = AssetsUtils.getFile(context, "bnsdk/config/plugin_info.json");
        try {
            JSONObject json = new JSONObject(jsonStr);
            if(json.has("wxloginForceUpdate")){
                JSONArray jsonArray = json.optJSONArray("wxloginForceUpdate");
                for(int i = 0; i<jsonArray.length();i++){
                    long vc = Long.parseLong(String.valueOf(jsonArray.get(i)));
                    if(nVc == vc){
                        return true;
                    }
                }

            }
        }catch (Throwable tr){
            BnLog.catchLog(tr);
        }
        return false;
    }

    public String getPluginPN() {
        return pluginPN;
    }

    public void onResume(Activity activity) {
        showLog("start onResume");
        // Acts only on the first resume after the installer was launched, and clears the flag even
        // when no callback is set.
        if (isInstalling) {
            showLog("onResume , isInstalling = true");
            isInstalling = false;
            boolean result = false;

            long hasInstalledVC = BnPackgeManager.getNativePluginVC(activity, pluginPN);
            showLog("onResume, native version : " + hasInstalledVC + ", sd version : " + sdvc);

            if (null != onPluginInitCallBack) {
                // Success means the installed version reached the external-storage copy. Example:
                // sdvc=7 and installed 7 gives true; a cancelled install leaving version 5 gives
                // false.
                if (hasInstalledVC >= sdvc) {
                    result = true;
                }
                onPluginInitCallBack.selectResult(true, result);
            }
        }
    }

    public interface OnPluginInitCallBack {

        /**
         * installing is false when the player declined; success is meaningful only when installing
         * is true.
         */
        void selectResult(boolean installing, boolean success); // 是否要安装，安装是否成功

        void onFinish(); // 可以继续sdk的自身流程

        void onClose(); // 仅仅关闭
    }
}
