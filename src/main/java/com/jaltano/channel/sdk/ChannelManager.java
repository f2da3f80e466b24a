package com.jaltano.channel.sdk;

import org.json.JSONObject;

/**
 * What the plugged-in channel says about itself. A channel's Instantializer sets the name and
 * info before returning its ChannelAPI; without a channel they keep their defaults (no channel
 * name, no channel info). The login type and buy type stay 0.
 */
public class ChannelManager {

    private static final ChannelManager instance = new ChannelManager();

    private String channel = "";
    private int channelLoginType;
    private int channelBuyType;
    private JSONObject channelInfo;

    public static ChannelManager getInstance() {
        return instance;
    }

    /**
     * The channel's short name, e.g. "ysdk", "bn", "mi".
     */
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel == null ? "" : channel;
    }

    /**
     * Sent to the server as the login type of a channel login (LoginModel.loginFromChannel).
     */
    public int getChannelLoginType() {
        return channelLoginType;
    }

    /**
     * Sent as pay_type with a channel order.
     */
    public int getChannelBuyType() {
        return channelBuyType;
    }

    /**
     * Extra channel package data (vc_id, channel_version); null when the channel gives none.
     */
    public JSONObject getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(JSONObject channelInfo) {
        this.channelInfo = channelInfo;
    }
}
