package com.jaltano.bn.utils;

/**
 * The commands the game plugin runs (PluginManager.getCommandEntry().deal).
 */
public final class PluginCommandMap {
    /** Open a mini program: args {path, id, data, type}. */
    public static final String MINI_JUMP = "mini_jump";

    private PluginCommandMap() {
    }
}
