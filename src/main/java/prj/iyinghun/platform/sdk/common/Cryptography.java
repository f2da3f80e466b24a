package prj.iyinghun.platform.sdk.common;

import com.jaltano.sdk.utils.HashUtils;

public class Cryptography {

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String str) {
        return HashUtils.md5(str);
    }
}
