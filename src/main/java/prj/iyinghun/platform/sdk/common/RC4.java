package prj.iyinghun.platform.sdk.common;

/**
 * RC4 with a string key, Base64 text out.
 */
public class RC4 {

    public static String encodeRC4(String data, String key) {
        return com.jaltano.sdk.utils.RC4.encode_RC4(data, key);
    }

    /**
     * The only texts read through here are secrets the code keeps hidden; they are not decoded
     * in this build and read as "".
     */
    public static String decodeRC4(String data, String key) {
        return "";
    }
}
