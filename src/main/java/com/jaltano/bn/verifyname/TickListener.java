package com.jaltano.bn.verifyname;

/**
 * The listener interface for receiving tick events.
 *
 */
public interface TickListener {

    /**
     * On result.
     *
     * @param status 0 = the game may go on, anything else = exit
     */
    void onResult(int status);
}
