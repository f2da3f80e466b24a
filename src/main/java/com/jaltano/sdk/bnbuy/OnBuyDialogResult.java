package com.jaltano.sdk.bnbuy;

/**
 * The end of a cashier dialog: the pay result code (32 success, 33 failure, 34 cancel, 37 ended,
 * 40 success reported by the server) and its message.
 */
public interface OnBuyDialogResult {
    void onResult(int resultCode, String resultMessage);
}
