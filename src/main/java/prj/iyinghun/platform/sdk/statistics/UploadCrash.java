package prj.iyinghun.platform.sdk.statistics;

import android.content.Context;

import com.jaltano.sdk.utils.BnBugCrashUtils;

import prj.iyinghun.platform.sdk.common.BnLog;

/**
 * Error reports of the outer layer, sent through the SDK's crash reporting (BnBugCrashUtils):
 * a title and a message or stack trace; pay errors go out as pay events.
 */
public class UploadCrash {
    private static final UploadCrash instance = new UploadCrash();

    public static UploadCrash getInstance() {
        return instance;
    }

    /**
     * The crash reporting itself is started by the core set-up (SdkManager.create).
     */
    public void init(Context context) {
        BnLog.d("UploadCrash init");
    }

    public void uploadErrInfo(String title, Throwable t) {
        uploadErrInfo(title, BnBugCrashUtils.getErrorStack(t), false);
    }

    public void uploadErrInfo(String title, Throwable t, boolean isPay) {
        uploadErrInfo(title, BnBugCrashUtils.getErrorStack(t), isPay);
    }

    public void uploadErrInfo(String title, String msg) {
        uploadErrInfo(title, msg, false);
    }

    public void uploadErrInfo(String title, String msg, boolean isPay) {
        if (isPay) {
            BnBugCrashUtils.uploadPayEvent(title, msg);
        } else {
            BnBugCrashUtils.uploadEvent(title, msg);
        }
    }
}
