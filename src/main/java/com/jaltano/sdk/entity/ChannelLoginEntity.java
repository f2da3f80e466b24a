package com.jaltano.sdk.entity;

/**
 * The logged-in account as the channel reported it: uid is the SDK user id, cUid the channel's own.
 */
public class ChannelLoginEntity {

    public String username;
    public String token;
    public String sid;
    private String uid;
    private String cUid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The SDK user id (bnUid) is the uid.
     */
    public void setBnUid(String bnUid) {
        this.uid = bnUid;
    }

    public void setcUid(String cUid) {
        this.cUid = cUid;
    }
}
