package prj.iyinghun.platform.sdk.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;

/**
 * Base application of the SDK. It keeps the process-wide context, lets the manifest point the
 * server domains elsewhere, and runs the core set-up before the subclass initialises the SDK.
 */
public class ProxyApplication extends Application {

    public static ProxyApplication context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // A manifest <meta-data> named like a domain field replaces that domain. This has to run
        // before COMMON_URL.URL is first loaded, since its endpoints are built from the domains then.
        COMMON_URL.SDK_HEART_DOMAIN_NAME = domain("SDK_HEART_DOMAIN_NAME", COMMON_URL.SDK_HEART_DOMAIN_NAME);
        COMMON_URL.SDK_BN_TJ_DOMAIN_NAME = domain("SDK_BN_TJ_DOMAIN_NAME", COMMON_URL.SDK_BN_TJ_DOMAIN_NAME);
        COMMON_URL.SDK_OAUTH_DOMAIN_NAME = domain("SDK_OAUTH_DOMAIN_NAME", COMMON_URL.SDK_OAUTH_DOMAIN_NAME);
        COMMON_URL.SDK_PAY_DOMAIN_NAME = domain("SDK_PAY_DOMAIN_NAME", COMMON_URL.SDK_PAY_DOMAIN_NAME);
        COMMON_URL.SDK_RN_DOMAIN_NAME = domain("SDK_RN_DOMAIN_NAME", COMMON_URL.SDK_RN_DOMAIN_NAME);
        COMMON_URL.SDK_TJ_DOMAIN_NAME = domain("SDK_TJ_DOMAIN_NAME", COMMON_URL.SDK_TJ_DOMAIN_NAME);
        SdkManager.create(this);
    }

    private String domain(String name, String defaultValue) {
        String value = ManifestUtils.get(this, name);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
