/*
 * Keeps one shared ProgressDialog and one shared LoadingFragment in static fields, so each show
 * call replaces or reuses the single tracked instance. showDialog and closeDialog manage the
 * dialog for a given Context. showLoading and closeLoading manage a full-screen LoadingFragment
 * shown on an Activity's FragmentManager. Every method catches any Throwable and only prints it.
 */
package com.jaltano.sdk.utils_sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

public class LoadingUtils {

    public static ProgressDialog dialog;
    public static LoadingFragment loadingFragment;

    public static void showDialog(Context loginActivity, String messenge) {
        try {
            // A dialog made for another Context is closed and replaced by one for this Context.
            if (dialog != null && dialog.getOwnerActivity() != loginActivity) {
                // closeDialog clears the field only when the dialog is showing, so it is set to
                // null here in either case.
                closeDialog();
                dialog = null;
            }
            if (dialog == null) {
                dialog = new ProgressDialog(loginActivity);
            }
            // A dialog that is already showing is cancelled before its message is replaced and it
            // is shown again.
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            dialog.setMessage(messenge);
            // Neither back nor an outside touch closes the dialog, so it stays up until
            // closeDialog runs.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void closeDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                // A dialog that exists but is not showing stays referenced, so showDialog can
                // reuse it for the same Context.
                dialog.cancel();
                dialog = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    public static void showLoading(Activity activity) {
        showLoading(activity,"");
    }

    public static void showLoading(Activity activity,String text) {
        try {

            // The previous fragment is dismissed (a failure is only printed), then it is replaced.
            closeLoading();

            loadingFragment = new LoadingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("text",text);
            loadingFragment.setBundleInfo(bundle);
            loadingFragment.setViewType("loading");
            loadingFragment.disableBackPress(false);
            loadingFragment.setFullScreen(true);
            loadingFragment.setDialogBackgroundColor("#00000000");
            // The fragment is shown under the tag "loading" on the platform FragmentManager, not a
            // support one.
            loadingFragment.show(activity.getFragmentManager(), "loading");
        }catch (Throwable d){
            d.printStackTrace();
        }
    }


    public static void closeLoading() {
        try {

            if(loadingFragment != null){
                loadingFragment.dismiss();
                // Clearing the field lets a later closeLoading call pass as a no-op.
                loadingFragment = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


}
