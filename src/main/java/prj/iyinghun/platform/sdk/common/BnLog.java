/*
 * Static logcat wrapper that filters messages against one shared threshold and writes every line
 * under a single tag. init reads the threshold from a META-INF text file, or else from a channel
 * setting, then parses it; any failure keeps the default of 2. Each method logs only when its
 * level constant is at or above the threshold, so a lower threshold shows more: at 2, info, debug,
 * warning and error pass but catch-level output does not. catchLog writes through w, so its lines
 * also depend on the warning check.
 */
package prj.iyinghun.platform.sdk.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jaltano.sdk.utils_sdk.device.ApkInfo;

import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.ProxyApplication;

public class BnLog {
	
	/**
	 * Current threshold; a call logs only when its level constant is greater than or equal to this
	 * value.
	 */
	private static int LOG_LEVEL = 2;

	/** The logcat tag of every line. */
	protected static String TAG = "YINGHUN";

	private static final int LEVEL_ENABLE = -1;			//显示所有日志
	private static final int LEVEL_INFO = 5;			//信息日志
	private static final int LEVEL_DEBUG = 4;			//调试日志，开发定位问题使用的日志
	private static final int LEVEL_WARNING = 3;			//提示日志，不影响功能的提示
	private static final int LEVEL_ERROR = 2;			//错误日志，影响功能的异常和日志
	private static final int LEVEL_CATCH = 1;			//捕获异常，内部捕获的异常（没有把错误日志打印）

	public static void init(Context mContext) {
		try {
			String logLevel = "";
			// logLevel always starts empty here, so the META-INF file is always read first.
			if(TextUtils.isEmpty(logLevel)){
				logLevel = ApkInfo.getMetaInfFile("bn_log_level.txt");
			}
			logLevel = TextUtils.isEmpty(logLevel) ? ChannelManager.getInstance().getChannelXml(ProxyApplication.context, "BN_LOG_LEVEL") : logLevel;
			// A missing or non-numeric value makes parseInt throw, and the empty catch then leaves
			// the threshold unchanged.
			setLogLevel(Integer.parseInt(logLevel));
		} catch (Throwable ex) {}
	}
	
	/**
	 * @param level -1:5 4 3 2 1
	 */
	public static void setLogLevel(int level) {
		// The new value is logged through d before it is stored, so this line shows only if the
		// old threshold already allowed debug.
		d("YINGHUN", "setLogLevel : " + level);
		BnLog.LOG_LEVEL = level;
	}
	
	public static void i(String msg) {
		i("", msg);
	}
	
	public static void d(String msg) {
		d("", msg);
	}
	
	public static void w(String msg) {
		w("", msg);
	}
	
	public static void e(String msg) {
		e("", msg);
	}
	
	public static void i(String tag, String msg) {
		if(BnLog.LEVEL_INFO >= BnLog.LOG_LEVEL) {
			// An empty tag adds nothing; any other tag becomes a "[tag] " prefix ahead of the
			// message.
			Log.i(TAG, (TextUtils.isEmpty(tag) ? tag : "["+tag+"] ") + msg);
		}
	}

	public static void d(String tag, String msg) {
		if(BnLog.LEVEL_DEBUG >= BnLog.LOG_LEVEL) {
			Log.d(TAG, (TextUtils.isEmpty(tag) ? tag : "["+tag+"] ") + msg);
		}
	}

	public static void w(String tag, String msg) {
		if(BnLog.LEVEL_WARNING >= BnLog.LOG_LEVEL) {
			Log.w(TAG, (TextUtils.isEmpty(tag) ? tag : "["+tag+"] ") + msg);
		}
	}
	
	public static void e(String tag, String msg) {
		if(BnLog.LEVEL_ERROR >= BnLog.LOG_LEVEL) {
			Log.e(TAG, (TextUtils.isEmpty(tag) ? tag : "["+tag+"] ") + msg);
		}
	}
	
	public static void hideLog(String msg) {
		hideLog("", msg);
	}
	
	public static void hideLog(String tag, String msg) {
		// Uses the catch level 1, so it shows only when the threshold is 1 or -1, yet it writes at
		// info priority.
		if(BnLog.LEVEL_CATCH >= BnLog.LOG_LEVEL) {
			Log.i(TAG, (TextUtils.isEmpty(tag) ? tag : "["+tag+"] ") + msg);
		}
	}
	
	public static void catchLog(String msg, Throwable e) {
		catchLog("", msg, e);
	}
	
	public static void catchLog(Throwable e) {
		catchLog("", "", e);
	}
	
	public static void catchLog(String tag, String msg, Throwable e) {
		try {
			if (!TextUtils.isEmpty(msg)) {
				w(tag, msg + ", " + e.getMessage());
			}
			// With threshold 3 the message line above shows but the stack trace does not; it needs
			// 1 or -1.
			if (BnLog.LEVEL_CATCH >= BnLog.LOG_LEVEL) {
				w(Log.getStackTraceString(e));
			}
		} catch (Throwable ex) {}
	}
	
}
