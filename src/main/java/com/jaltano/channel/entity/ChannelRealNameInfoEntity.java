package com.jaltano.channel.entity;

/**
 * The channel's real-name state of the logged-in user. The channel (or the account info reply)
 * fills it; once anything has been set, isUpdateRealName() is true and MainModel sends it to the
 * server as real_info.
 */
public class ChannelRealNameInfoEntity {

    private static final ChannelRealNameInfoEntity instance = new ChannelRealNameInfoEntity();

    private boolean isRealName;
    private String idCard = "";
    private String real_name = "";
    private String age = "";
    private String isAdult = "";
    private boolean updateRealName;

    public static ChannelRealNameInfoEntity getInstance() {
        return instance;
    }

    public boolean isRealName() {
        return isRealName;
    }

    public void setIsRealName(boolean isRealName) {
        this.isRealName = isRealName;
        this.updateRealName = true;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
        this.updateRealName = true;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
        this.updateRealName = true;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
        this.updateRealName = true;
    }

    public String getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(String isAdult) {
        this.isAdult = isAdult;
        this.updateRealName = true;
    }

    public boolean isUpdateRealName() {
        return updateRealName;
    }
}
