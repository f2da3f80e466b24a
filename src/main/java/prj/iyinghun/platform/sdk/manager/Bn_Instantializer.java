package prj.iyinghun.platform.sdk.manager;

import prj.iyinghun.platform.sdk.ibn.BN_YingHunSDK;

/**
 * Channel used after the server switches the game to the acme channel (YH_Common.switchChannel
 * loads this class by name).
 */
public class Bn_Instantializer {

    public static ChannelAPI instantialize() {
        return new Instantializer.ChannelAPIImp(new BN_YingHunSDK());
    }
}
