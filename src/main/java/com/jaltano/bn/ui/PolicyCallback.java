/*
 * Two-method callback: onAgree for consent, onResult for an integer response code.
 */
package com.jaltano.bn.ui;

public interface PolicyCallback {
    void onAgree();
    void onResult(final int responseCode);
}
