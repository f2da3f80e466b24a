package com.jaltano.bn.verifyname;

/**
 * The listener interface for receiving verifyState events.
 *
 */
public interface VerifyStateListener {

    /**
     * On verify success.
     *
     * @param config
     *            the config
     */
    void onVerifySuccess(VerifyNameConfig config);

    /**
     * On verify fail.
     *
     * @param config
     *            the config
     */
    void onVerifyFail(VerifyNameConfig config);
    
    /**
     * On verify limit.
     *
     * @param config
     *            the config
     */
    void onVerifyLimit(VerifyNameConfig config);
}
