package com.jaltano.sdk.model;

import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils_sdk.encryption.Cryptography;

import java.util.HashMap;

/**
 * Base of the models that call the SDK server.
 */
public class BaseModel {

    /**
     * Sign of a request's parameters with the game's pay sign key (the same signing as
     * Cryptography.getSign): the values in sorted key order, then the key, md5.
     */
    public static String getSign(HashMap<String, Object> map) {
        return Cryptography.getSign(map, SdkManager.getInstance().getSdkInfo().paySign);
    }
}
