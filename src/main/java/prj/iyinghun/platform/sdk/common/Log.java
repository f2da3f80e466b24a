package prj.iyinghun.platform.sdk.common;

/**
 * Short name for the SDK log used by the application class and the channel adapter; it writes
 * through BnLog with the same levels.
 */
public class Log {

    public static void i(String msg) {
        BnLog.i(msg);
    }

    public static void d(String msg) {
        BnLog.d(msg);
    }
}
