/*
 * Opens a forum URL in a fullscreen web dialog, first switching the activity to the requested
 * orientation and putting the saved one back when the dialog closes. openForumPage saves the
 * current orientation, sets orientationLocked when it has to switch, and marks webState open after
 * show. The close listener sets webState back to closed before calling restoreOrientation, which
 * acts only while both flags allow it. A failure to build or show the dialog is reported, toasted
 * and also routed to restoreOrientation.
 */
package com.jaltano.bn.bnfloat;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.ToastUtils;

/**
 * @desc 论坛页面控制
 */
public class ForumWebHelper {
    private static ForumWebHelper instance;

    /**
     * Lazily creates the single shared instance, checking again inside the class lock so two
     * racing callers build only one.
     */
    public static ForumWebHelper getInstance() {
        if (instance == null) {
            synchronized (ForumWebHelper.class) {
                if (instance == null) {
                    instance = new ForumWebHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Activity的当前方向
     */
    private int orientation;

    /**
     * activity的当前方向是否被锁住
     */
    private boolean orientationLocked;

    /**
     * webview的当前状态 (0 关闭 1打开中)
     */
    private int webState = 0;

    public final void openForumPage(final Activity activity, String orientationStr, String url, String uid) {
        // A null activity or an empty URL shows an error toast and returns before any orientation
        // change.
        if (activity == null || TextUtils.isEmpty(url)) {
            ToastUtils.show("\u9875\u9762\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002");
            return;
        }
        orientation = activity.getResources().getConfiguration().orientation;
        // orientationStr "1" asks for landscape; any other value, including null, means portrait.
        int newOrientation = Configuration.ORIENTATION_PORTRAIT;
        if ("1".equals(orientationStr)) {
            newOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        // Only a real switch locks. For example, saved landscape with "0" requests portrait, while
        // saved landscape with "1" leaves the activity alone and orientationLocked unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // 将当前的方向锁定
            orientationLocked = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT && newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientationLocked = true;
        }
        try {
            BnFullscreenWebDialog dialog = BnFullscreenWebDialog.newInstance();
            dialog.setData(url);
            dialog.setExtraAttr(uid);
            // 在弹窗关闭时恢复横竖屏状态
            dialog.setOnCloseListener(new BnFullscreenWebDialog.OnCloseListener() {
                @Override
                public void onClosed() {
                    // 记录全屏论坛页面关闭
                    webState = 0;
                    // 强制恢复之前的屏幕方向
                    restoreOrientation(activity);
                }
            });
            // webState becomes 1 only after show returns, so a throw from show leaves it at its
            // earlier value.
            dialog.show(activity.getFragmentManager(), "fullscreen_web_dialog");
            // 记录全屏论坛页面开启
            webState = 1;
        } catch (Throwable tr) {
            BnBugCrashUtils.uploadEvent("\u7ea2\u70b9-\u6253\u5f00\u5168\u5c4fwebview\u5931\u8d25", BnBugCrashUtils.getErrorStack(tr));
            BnLog.catchLog(tr);
            ToastUtils.show("\u8bba\u575b\u9875\u9762\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002");
            // Undoes the orientation change made above, provided webState is still 0.
            restoreOrientation(activity);
        }
    }

    /**
     * 恢复横竖屏状态
     *
     * @param activity 当前ACtivity
     */
    private void restoreOrientation(Activity activity) {
        try {
            // Restores only while the dialog is recorded as closed and the activity was locked on
            // open. A saved orientation other than landscape or portrait leaves the current request in place.
            if (webState == 0 && orientationLocked) {
                orientationLocked = false;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Throwable tr) {
            BnLog.catchLog(tr);
        }
    }
}
