package com.jaltano.sdk.entity;

/**
 * Pay-switch reply (BnConstant.SWITCH_BUY content).
 */
public class ChannelSwitchBuyEntity {
    public String ch_switch;
    public String sign;
}
