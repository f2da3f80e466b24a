/*
 * Asks Android for the runtime permissions the SDK and the game need, and answers one callback
 * when none of them is missing. onRequestRunPermission builds a wanted list from the SDK's JSON
 * permission config and the caller's list, filtered by addPermission, then keeps only the
 * permissions not yet granted. It either answers at once or stores the callback with that missing
 * list and asks the system. report runs only when onRequestPermissionsResult or onResume is
 * called, and it answers and clears the stored state once every pending permission is granted.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.jaltano.channel.sdk.ChannelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Runtime permissions. A request covers the SDK's configured permissions plus the caller's list;
 * the callback gets 66 once all of them are granted. A denied request stays waiting for onResume.
 */
public class PermissionManager {
    private static final PermissionManager instance = new PermissionManager();
    private static final int REQUEST_CODE = 66;

    /**
     * callback and pending are set together when a system request starts and cleared together in
     * report, so a non-null callback always has its pending list.
     */
    private ICallback callback;
    private List<String> pending;

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * The channel layer's request: the same, answered through its callback.
     */
    public void requestRunPermission(Activity activity, List<String> permissions, final ChannelCallback callback) {
        onRequestRunPermission(activity, permissions, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                callback.onFinished(code, data);
            }
        });
    }

    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callback) {
        // Before API 23, or for an app targeting below it, permissions are granted at install, so
        // there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            callback.onFinished(66, MyCommon.jsonMsg("权限申请成功"));
            return;
        }
        List<String> wanted = new ArrayList<>();
        // A bad or unreadable config is only logged; the caller's list is still requested.
        try {
            String config = SdkInfo.getInstance().getPermissionConfig(activity);
            if (!TextUtils.isEmpty(config)) {
                JSONArray array = new JSONArray(config);
                for (int i = 0; i < array.length(); i++) {
                    addPermission(activity, wanted, array.optString(i));
                }
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
        if (permissions != null) {
            for (String permission : permissions) {
                addPermission(activity, wanted, permission);
            }
        }
        // Example on API 30: config [CAMERA, READ_PHONE_STATE] plus caller [CAMERA] gives wanted
        // [CAMERA]; if CAMERA is already granted, missing is empty and the callback is answered at
        // once.
        List<String> missing = missing(activity, wanted);
        BnLog.d("PermissionManager request : " + wanted + " , missing : " + missing);
        if (missing.isEmpty()) {
            callback.onFinished(66, MyCommon.jsonMsg("权限申请成功"));
            return;
        }
        this.callback = callback;
        this.pending = missing;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or results that arrive when nothing is waiting, are
        // left unanswered here.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        report(activity);
    }

    /**
     * Back from the system settings: a request still waiting is answered once everything is granted.
     */
    public void onResume(Activity activity) {
        if (callback != null) {
            report(activity);
        }
    }

    private void report(Activity activity) {
        // While anything is still missing, the callback stays stored, so a later onResume can
        // answer it.
        if (!missing(activity, pending).isEmpty()) {
            return;
        }
        ICallback cb = callback;
        // Cleared before the call, so a callback that starts a new request, or a later onResume,
        // cannot answer this request a second time.
        callback = null;
        pending = null;
        cb.onFinished(66, MyCommon.jsonMsg("权限申请成功"));
    }

    /**
     * READ_PHONE_STATE from API 29 and WRITE_EXTERNAL_STORAGE from API 30 (target 30+) can no
     * longer be granted, so they are left out, as MyCommon.hasMustPermission does.
     */
    private static void addPermission(Activity activity, List<String> list, String permission) {
        // Empty entries, and duplicates between the config and the caller's list, are dropped.
        if (TextUtils.isEmpty(permission) || list.contains(permission)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 29 && "android.permission.READ_PHONE_STATE".equals(permission)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 30 && activity.getApplicationInfo().targetSdkVersion >= 30
                && "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
            return;
        }
        list.add(permission);
    }

    private static List<String> missing(Activity activity, List<String> permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
