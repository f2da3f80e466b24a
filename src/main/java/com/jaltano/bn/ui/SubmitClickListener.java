/*
 * Forwards a click on its view to the fragment's submitVerify, which validates the form and starts
 * verification.
 */
package com.jaltano.bn.ui;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    /**
     *
     * 私有变量 fragment
     **/
    private VerifyNameFragment2 fragment;

    SubmitClickListener(VerifyNameFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.submitVerify();
    }
}
