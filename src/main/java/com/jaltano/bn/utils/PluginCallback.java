package com.jaltano.bn.utils;

/**
 * The answer to a plugin start: 1 the plugin is ready and the command may run, 0 the plugin does
 * not support it, -1 nothing to do (declined or closed).
 */
public interface PluginCallback {
    void onCallback(int state);
}
