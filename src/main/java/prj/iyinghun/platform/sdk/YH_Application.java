/*
 * Installs MultiDex while the base context is attached, before Android calls onCreate, and then
 * starts the SDK in onCreate.
 */
package prj.iyinghun.platform.sdk;

import android.content.Context;
import android.support.multidex.MultiDex;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.manager.ProxyApplication;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class YH_Application extends ProxyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化SDK方法
        YH_Common.getInstance().initSdk();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, after super, so that the SDK started in onCreate can load
        // classes from secondary dex files.
        MultiDex.install(this);
        Log.i("init MultiDex Success"); // init MultiDex Success
    }


}
