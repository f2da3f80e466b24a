package com.jaltano.sdk.utils.oaid;

import android.content.Context;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Base of the MSA (OAID) helpers: holds the identifiers and reports the init result.
 */
public abstract class MiitApi {
    protected ICallback mCallback;
    private String oaid = "";
    private String vaid = "";
    private String aaid = "";

    public abstract void init(Context context, ICallback callback);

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
