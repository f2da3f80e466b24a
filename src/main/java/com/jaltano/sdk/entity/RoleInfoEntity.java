package com.jaltano.sdk.entity;

/**
 * The role map the game reports, read with Gson; the field names are the map keys.
 */
public class RoleInfoEntity {
    public String uid;
    public String rid;
    public String rn;
    public String rl;
    public String vl;
    public String sid;
    public String sn;
    public String rcoin;
    public String party;
    public String rctime;
}
