package com.jaltano.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.oaid.MiitUtilsV1022;

import org.json.JSONObject;

import java.lang.reflect.Method;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * OAID front for the SDK layer. The identifiers come from the MSA SDK through MiitUtilsV1022; an
 * ad SDK may also hand one in through setOaid. The certificate the init reply sends is stored in
 * SharePreDataUtils("oaid") "cert" and given to the MSA SDK before each init.
 */
public class BnMiitHelper {
    private static final BnMiitHelper instance = new BnMiitHelper();
    private boolean certError = false;

    public static BnMiitHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        initCert(context);
        MiitUtilsV1022.getInstance().init(context, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                // A failed MSA init is retried once the init reply supplies a certificate.
                certError = code != 0;
                BnLog.d("BnMiitHelper", "init result: " + code);
            }
        });
    }

    private void initCert(Context context) {
        String cert = new SharePreDataUtils("oaid").getString("cert");
        if (TextUtils.isEmpty(cert)) {
            return;
        }
        try {
            // Only MSA SDKs from 1.0.25 have InitCert; older ones skip it.
            Class<?> helper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method initCert = helper.getMethod("InitCert", Context.class, String.class);
            initCert.invoke(null, context, cert);
        } catch (Throwable e) {
            BnLog.d("BnMiitHelper", "no cert init: " + e);
        }
    }

    public boolean isCert_error() {
        return certError;
    }

    public String getOaid() {
        String oaid = MiitUtilsV1022.getInstance().getOaid();
        return oaid == null ? "" : oaid;
    }

    public void setOaid(String oaid) {
        MiitUtilsV1022.getInstance().setOaid(oaid);
    }
}
