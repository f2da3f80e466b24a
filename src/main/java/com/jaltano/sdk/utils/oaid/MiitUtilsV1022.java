/*
 * Fetches the OAID, VAID and AAID device identifiers through the com.bun.miitmdid library and
 * stores them in setters inherited from MiitApi. A single instance is created on first use. init
 * records the library's version name and the caller's callback, then getData calls
 * MdidSdkHelper.InitSdk by reflection with this object as the listener. The callback reports only
 * whether that call went through; the identifiers are stored when the library invokes OnSupport.
 */
package com.jaltano.sdk.utils.oaid;

import android.content.Context;

import com.bun.miitmdid.content.SystemParamters;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.jaltano.sdk.statistics.BnLog;

import java.lang.reflect.Method;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public class MiitUtilsV1022 extends MiitApi implements IIdentifierListener{

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MiitUtilsV1022 bnMiitHelper;
    /**
     * Default shown in the logs when the library's version name cannot be read.
     */
    private String version = "1.0.22";
    /**
     * Return value of InitSdk; it is logged but plays no part in choosing the callback result.
     */
    private int code;

    public static MiitUtilsV1022 getInstance(){
        if(bnMiitHelper == null){
            synchronized (MiitUtilsV1022.class){
                if(bnMiitHelper == null){
                    bnMiitHelper = new MiitUtilsV1022();
                }
            }
        }
        return bnMiitHelper;
    }

    private void showLog(String msg){
        BnLog.d("BnMiitHelper",msg);
    }

    /**
     * 初始化 SDK
     * @param context
     * @param mCallback
     */
    @Override
    public void init(Context context, ICallback mCallback) {
        try{
            // A failure here is only logged, so initialisation still goes ahead with the default
            // version string.
            version = SystemParamters.getIns().getSdkVname();
        }catch (Throwable e){
            BnLog.catchLog(e);
        }

        try{
            showLog("init MiitUtils start, version : v" + version);
            // Set before getData, which reports its outcome through callback().
            this.mCallback = mCallback;
            getData(context);
        }catch (Throwable e){
            showLog("init MiitUtils error "+e.getMessage());
            BnLog.catchLog(e);
        }

    }

    /**
     * 获取 OAID VAID AAID 数据
     * @param context
     */
    public void getData(Context context){
        try {
            // Looked up by reflection, so a missing helper class or method is caught here and
            // reported as -1 instead of failing the caller.
            Class<?> mdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method initSdk = mdidSdkHelper.getMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class);
            // callback(0) follows whatever code InitSdk returns; only an exception leads to -1.
            code = (int) initSdk.invoke(null, context, false, this);

            showLog("get data result is " + code);
            showLog("init MiitUtils Success, version : v" + version);
            callback(0);
        }catch (Throwable e){
            BnLog.catchLog(e);
            showLog("init MiitUtils fail, version : v" + version);
            callback(-1);
        }
    }

    @Override
    public void OnSupport(boolean idSupplierSupport, IdSupplier idSupplier) {
        // Identifiers are stored only when the device reports support and supplies a supplier;
        // otherwise any values held before stay unchanged.
        if(idSupplierSupport && idSupplier != null){
            try{
                setOaid(idSupplier.getOAID());
                setVaid(idSupplier.getVAID());
                setAaid(idSupplier.getAAID());
                showLog("get data , OAID : "+getOaid() + " , VAID : "+getVaid() + " , AAID : "+getAaid());
            }catch (Throwable e){
                BnLog.catchLog(e);
            }
        }
    }

}
