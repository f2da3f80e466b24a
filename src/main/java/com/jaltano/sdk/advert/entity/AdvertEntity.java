package com.jaltano.sdk.advert.entity;

/**
 * Event data handed to the ad/attribution SDKs: only the part that matches the event is set.
 */
public class AdvertEntity {

    public Login login;
    public Buy buy;
    public Register register;

    public static class Login {
        public String uid;
    }

    public static class Buy {
        public String productName;
        public String productID;
        public String buyPlatform;
        public boolean isSuccess;
        public int amount;
        public String bn_order_id;
        // true when the SDK itself reports the pay (checked order), whatever the init switches say
        public boolean isSdkReport;
    }

    public static class Register {
        public String type;
        public String uid;
        public boolean isSuccess;
        public boolean isRepeat;
    }
}
