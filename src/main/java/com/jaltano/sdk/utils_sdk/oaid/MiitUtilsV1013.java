/*
 * Starts the identifier SDK and collects OAID, VAID and AAID through a lazily created single
 * instance. init stores the callback and calls JLibrary.InitEntry, then getData calls
 * MdidSdkHelper.InitSdk by reflection, passing this object as the IIdentifierListener. The SDK
 * delivers identifiers through OnSupport, which stores them through the MiitApi setters.
 */
package com.jaltano.sdk.utils_sdk.oaid;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.utils_sdk.SdkUtils;
import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;

import java.lang.reflect.Method;

public class MiitUtilsV1013 extends MiitApi implements IIdentifierListener {

    /**
     * volatile makes a thread that sees a non-null reference through the unsynchronised first
     * check also see a fully constructed object.
     */
    private static volatile MiitUtilsV1013 bnMiitHelper;
    /**
     * Holds the int returned by InitSdk. It is logged only and does not choose between the 0 and
     * -1 callbacks.
     */
    private int code;

    public static MiitUtilsV1013 getInstance() {
        if (bnMiitHelper == null) {//two check
            synchronized (MiitUtilsV1013.class){
                if(bnMiitHelper == null){
                    bnMiitHelper = new MiitUtilsV1013();
                }
            }
        }
        return bnMiitHelper;
    }

    @Override
    public void init(Context context, UtilsCallback callback) {

        try {

            BnLog.d("[MiitUtils] init MiitUtils start, version : v1.0.13");

            // Set before getData runs so that the callback(0) or callback(-1) inside it can reach
            // the caller's callback.
            this.mCallback = callback;

            JLibrary.InitEntry(SdkUtils.getInstance().getContext());

            getData();

        }catch (Throwable t){
            BnLog.catchLog("[MiitUtils] init MiitUtils error " + t.getMessage(), t);
        }

    }

    public void getData(){
        try {

            // MdidSdkHelper.InitSdk is called by reflection
            Class cls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method method = cls.getMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class);
            // InitSdk is static, so invoke gets null as its target. The false argument and this
            // listener are passed through as the SDK's boolean and IIdentifierListener parameters.
            code = (int) method.invoke(null, SdkUtils.getInstance().getContext(), false, this);

            BnLog.d("[MiitUtils] get data result is " + code);

            BnLog.d("[MiitUtils] init MiitUtils Success, version : v1.0.13");

            // 0 is sent as soon as the reflective call returns, whatever its code. The identifiers
            // arrive separately through OnSupport.
            callback(0);

        } catch (Throwable t) {

            BnLog.catchLog("[MiitUtils] init MiitUtils fail, version : v1.0.13", t);

            // Any Throwable, such as a missing class or method, reports -1.
            callback(-1);
        }
    }

    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {

        // Identifiers are stored only when the SDK reports support and gives a supplier. Otherwise
        // the previous values are kept.
        if (b && idSupplier != null) {
            try {
                setOaid(idSupplier.getOAID()); //get oaid
                setVaid(idSupplier.getVAID()); //get vaid
                setAaid(idSupplier.getAAID()); //get aaid

                BnLog.d("[MiitUtils] get data , OAID : " + getOaid() + " , VAID : " + getVaid() + " , AAID : " + getAaid());

            } catch (Throwable t) {
                BnLog.catchLog(t);
            }
        }
    }
}
