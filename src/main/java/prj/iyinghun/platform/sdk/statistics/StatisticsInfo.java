package prj.iyinghun.platform.sdk.statistics;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

/**
 * The "channel" and "info" fields sent with the outer layer's requests, and event reports. Each
 * call returns a new map, which callers may add to.
 */
public class StatisticsInfo {

    public static HashMap<String, Object> getChannelParams() {
        HashMap<String, Object> channel = new HashMap<>();
        channel.put("jh_channel", ChannelManager.getInstance().getJHChannel());
        return channel;
    }

    public static HashMap<String, Object> getInfoParams() {
        ChannelManager manager = ChannelManager.getInstance();
        HashMap<String, Object> info = new HashMap<>();
        info.put("dn", manager.getDeviceName());
        info.put("osv", manager.getAndroidVersion());
        info.put("sdkv", manager.getMySDKVersion());
        info.put("gv", manager.getGameVersion());
        info.put("imei", manager.getIMEI());
        info.put("ad_id", manager.getADID());
        info.put("and_id", manager.getAndroidID());
        info.put("did", manager.getDeviceId());
        info.put("os", 1);
        return info;
    }

    /**
     * Sends an event with the entries of both maps (either may be null) as its parameters.
     */
    public static void reportEvent(String event, HashMap<String, Object> roleInfo, HashMap<String, Object> data) {
        HashMap<String, Object> params = new HashMap<>();
        if (roleInfo != null) params.putAll(roleInfo);
        if (data != null) params.putAll(data);
        UploadManager.getInstance().uploadEvent(event, HttpParam.mapToMapString(params));
    }
}
