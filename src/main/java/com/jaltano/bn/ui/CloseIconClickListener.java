/*
 * Empties the fragment's name input when its clear icon is tapped.
 */
package com.jaltano.bn.ui;

import android.view.View;

/**
 * Clears the name input.
 */
final class CloseIconClickListener implements View.OnClickListener {

    private VerifyNameFragment2 fragment;

    CloseIconClickListener(VerifyNameFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The field is read at tap time, so nameInput must already be set.
        fragment.nameInput.setText("");
    }
}
