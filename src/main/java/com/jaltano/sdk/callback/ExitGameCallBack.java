package com.jaltano.sdk.callback;

/**
 * Called once the channel has finished its exit; it carries no code.
 */
public interface ExitGameCallBack {
    void finish();
}
