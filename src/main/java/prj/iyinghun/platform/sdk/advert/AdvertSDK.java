package prj.iyinghun.platform.sdk.advert;

import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;

/**
 * Ad/attribution reports made from the outer layer; they go to the SDK's ad reporting
 * (com.jaltano.sdk.advert.AdvertSDK).
 */
public class AdvertSDK {
    private static final AdvertSDK instance = new AdvertSDK();

    public static AdvertSDK getInstance() {
        return instance;
    }

    public void signUp(AdvertEntity entity) {
        com.jaltano.sdk.advert.AdvertSDK.getInstance().signUp(entity);
    }
}
