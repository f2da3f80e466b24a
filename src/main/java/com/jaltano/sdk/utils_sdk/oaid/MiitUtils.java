package com.jaltano.sdk.utils_sdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.utils_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * OAID front for the outer layer, through MiitUtilsV1013. The certificate from the init reply
 * is kept in SharePreDataUtils("oaid", "fx") "cert" and given to the MSA SDK before each init.
 */
public class MiitUtils {
    private static final MiitUtils instance = new MiitUtils();
    private boolean certError = false;

    public static MiitUtils getInstance() {
        return instance;
    }

    public void init(Context context) {
        String cert = new SharePreDataUtils("oaid", "fx").getString("cert");
        if (!TextUtils.isEmpty(cert)) {
            try {
                // Only MSA SDKs from 1.0.25 have InitCert.
                Class<?> helper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                Method initCert = helper.getMethod("InitCert", Context.class, String.class);
                initCert.invoke(null, context, cert);
            } catch (Throwable e) {
                BnLog.d("[MiitUtils] no cert init: " + e);
            }
        }
        MiitUtilsV1013.getInstance().init(context, new UtilsCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                // A failed MSA init is retried once the init reply supplies a certificate.
                certError = code != 0;
            }
        });
    }

    public boolean isCert_error() {
        return certError;
    }

    public String getOaid() {
        String oaid = MiitUtilsV1013.getInstance().getOaid();
        return oaid == null ? "" : oaid;
    }
}
