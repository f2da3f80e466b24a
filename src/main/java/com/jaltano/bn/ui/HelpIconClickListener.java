/*
 * Empties the fragment's ID input when its clear icon is tapped.
 */
package com.jaltano.bn.ui;

import android.view.View;

/**
 * Clears the ID input.
 */
final class HelpIconClickListener implements View.OnClickListener {

    private VerifyNameFragment2 fragment;

    HelpIconClickListener(VerifyNameFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The field is read at tap time, so idInput must already be set.
        fragment.idInput.setText("");
    }
}
