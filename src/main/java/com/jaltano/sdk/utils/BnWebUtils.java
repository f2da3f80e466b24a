package com.jaltano.sdk.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.jaltano.sdk.statistics.BnLog;

/**
 * File choosing for H5 pages: opens the system chooser from a fragment or an activity (request
 * code 52) and hands the result to the page's callback.
 */
public class BnWebUtils {
    public static final int REQUEST_CODE_FILE = 52;
    private static final BnWebUtils instance = new BnWebUtils();
    private ValueCallback uploadMsg;

    public static BnWebUtils getInstance() {
        return instance;
    }

    public void fragmentToFile(Fragment fragment, String acceptType, ValueCallback uploadMsg) {
        this.uploadMsg = uploadMsg;
        try {
            fragment.startActivityForResult(chooser(acceptType), REQUEST_CODE_FILE);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            seleteH5File(0, null);
        }
    }

    /** The same from an activity; its result comes back through the SDK's onActivityResult. */
    public void activityToFile(Activity activity, String acceptType, ValueCallback uploadMsg) {
        this.uploadMsg = uploadMsg;
        try {
            activity.startActivityForResult(chooser(acceptType), REQUEST_CODE_FILE);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            seleteH5File(0, null);
        }
    }

    private static Intent chooser(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        return Intent.createChooser(intent, "选择文件");
    }

    /** Gives the chosen file (or nothing, when cancelled) to the waiting page. */
    @SuppressWarnings("unchecked")
    public void seleteH5File(int resultCode, Intent data) {
        if (uploadMsg == null) {
            return;
        }
        Uri uri = (data == null || resultCode != android.app.Activity.RESULT_OK) ? null : data.getData();
        // From Android 5 the WebView asks through onShowFileChooser, which takes Uri[].
        if (Build.VERSION.SDK_INT >= 21) {
            uploadMsg.onReceiveValue(uri == null ? null : new Uri[]{uri});
        } else {
            uploadMsg.onReceiveValue(uri);
        }
        uploadMsg = null;
    }
}
