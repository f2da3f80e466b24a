package com.jaltano.bn.verifyname;

/**
 * The listener interface for receiving countdown events.
 * 
 */
public interface CountdownListener {

    /**
     * On countdown.
     *
     * @param count the count
     */
    void onCountdown(int count);
}
