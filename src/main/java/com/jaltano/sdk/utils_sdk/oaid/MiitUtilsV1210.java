/*
 * Holds a lazily created single instance of a MiitApi subtype and adds nothing beyond the
 * getInstance accessor.
 */
package com.jaltano.sdk.utils_sdk.oaid;

public class MiitUtilsV1210 extends MiitApi {

    private static volatile MiitUtilsV1210 bnMiitHelper;

    public static MiitUtilsV1210 getInstance() {
        if (bnMiitHelper == null) {//two check
            synchronized (MiitUtilsV1210.class){
                if(bnMiitHelper == null){
                    bnMiitHelper = new MiitUtilsV1210();
                }
            }
        }
        return bnMiitHelper;
    }

}
