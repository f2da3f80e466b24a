package com.jaltano.sdk.utils_sdk.iapi;

import org.json.JSONObject;

/**
 * Result of a utils task: a code and its data.
 */
public interface UtilsCallback {
    void onFinished(int code, JSONObject data);
}
