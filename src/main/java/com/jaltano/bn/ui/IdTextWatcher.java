/*
 * Toggles the fragment's helpIcon after each edit of the watched text: GONE (taking no layout
 * space) while the text is empty, VISIBLE otherwise.
 */
package com.jaltano.bn.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear icon of the id input only while it holds text.
 */
final class IdTextWatcher implements TextWatcher {

    private VerifyNameFragment2 fragment;

    IdTextWatcher(VerifyNameFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * Only the after-change state matters, so the before and during callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextUtils.isEmpty counts both null and zero length as empty.
        fragment.helpIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
