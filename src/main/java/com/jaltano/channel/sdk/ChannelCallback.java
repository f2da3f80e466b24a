package com.jaltano.channel.sdk;

import org.json.JSONObject;

/**
 * Result of a channel call: a code and the channel's JSON data (may be null).
 */
public interface ChannelCallback {
    void onFinished(int code, JSONObject data);
}
