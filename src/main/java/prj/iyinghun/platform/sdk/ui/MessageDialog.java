package prj.iyinghun.platform.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A message from the init reply (ret 2) with one "确定" button; built by AlertDialog.
 */
public class MessageDialog {

    private final Activity activity;
    private String message = "";

    public MessageDialog(Activity activity) {
        this.activity = activity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", null)
                .show();
    }
}
