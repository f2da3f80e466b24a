package com.jaltano.bn.verifyname;

/**
 * The listener interface for receiving tick events.
 *
 */
public interface TickListener {

    /**
     * On tick.
     *
     * @param minutes the minutes
     */
    void onTick(int minutes);
}
