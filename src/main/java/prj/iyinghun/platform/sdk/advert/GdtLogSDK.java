/*
 * Singleton that passes init and the logged-in uid on to the SDK's GDT action log.
 */
package prj.iyinghun.platform.sdk.advert;

import android.content.Context;

import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;

/**
 * The outer layer's access to the Tencent GDT action log (com.jaltano.sdk.advert.gdt.GdtLogSDK).
 */
public class GdtLogSDK {
    private static final GdtLogSDK instance = new GdtLogSDK();

    public static GdtLogSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        com.jaltano.sdk.advert.gdt.GdtLogSDK.getInstance().init(context);
    }

    public void setUid(String uid) {
        // The uid travels inside an AdvertEntity, whose constructor creates login, so entity.login
        // is not null here.
        AdvertEntity entity = new AdvertEntity();
        entity.login.uid = uid;
        com.jaltano.sdk.advert.gdt.GdtLogSDK.getInstance().setUid(entity);
    }
}
