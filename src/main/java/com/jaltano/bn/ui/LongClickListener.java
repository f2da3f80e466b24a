/*
 * Long-press handler that does nothing but return true, so the press counts as handled and the
 * view's own long-click behavior does not run.
 */
package com.jaltano.bn.ui;

import android.view.View;

final class LongClickListener implements View.OnLongClickListener{

    private StartProtocolFragment2 fragment;

    LongClickListener(StartProtocolFragment2 fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
