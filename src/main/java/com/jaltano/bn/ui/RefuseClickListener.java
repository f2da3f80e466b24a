/*
 * Ends the app when the player refuses: it closes the prompt, finishes the host activity and then
 * kills its own process.
 */
package com.jaltano.bn.ui;

import android.app.Activity;
import android.view.View;

import com.jaltano.sdk.statistics.BnLog;

/**
 * "不同意": closes the prompt and ends the game.
 */
final class RefuseClickListener implements View.OnClickListener {

    private StartProtocolFragment2 fragment;

    RefuseClickListener(StartProtocolFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // The activity is taken before onClose, so it is still in hand if closing detaches the
            // fragment.
            Activity activity = fragment.getActivity();
            fragment.onClose();
            if (activity != null) {
                activity.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
}
