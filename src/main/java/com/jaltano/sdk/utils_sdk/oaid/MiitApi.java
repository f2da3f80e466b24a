package com.jaltano.sdk.utils_sdk.oaid;

import android.content.Context;

import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;

import org.json.JSONObject;

/**
 * Base of the outer layer's MSA (OAID) helpers: holds the identifiers and reports the init
 * result. A helper that does not override init has no MSA call and reports -1.
 */
public class MiitApi {
    protected UtilsCallback mCallback;
    private String oaid = "";
    private String vaid = "";
    private String aaid = "";

    public void init(Context context, UtilsCallback callback) {
        this.mCallback = callback;
        callback(-1);
    }

    /** Reports code (0 the SDK call completed, -1 it failed) with the OAID known so far. */
    protected void callback(int code) {
        if (mCallback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("oaid", oaid);
        } catch (Throwable ignored) {
        }
        mCallback.onFinished(code, data);
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }
}
