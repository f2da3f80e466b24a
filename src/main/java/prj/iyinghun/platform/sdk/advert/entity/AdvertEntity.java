package prj.iyinghun.platform.sdk.advert.entity;

/**
 * The outer layer's ad event data: the same entity as com.jaltano.sdk.advert.entity.AdvertEntity,
 * with every part (login, buy, register) created up front so callers can fill it in directly.
 */
public class AdvertEntity extends com.jaltano.sdk.advert.entity.AdvertEntity {

    public AdvertEntity() {
        login = new Login();
        buy = new Buy();
        register = new Register();
    }
}
