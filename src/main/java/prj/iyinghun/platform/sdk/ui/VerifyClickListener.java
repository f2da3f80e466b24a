/*
 * Validates the two inputs and shows a blocking progress dialog while registerRealName runs. When
 * the reply arrives, it closes the progress dialog, closes the main dialog with a result derived
 * from the reply, and then passes the raw reply on.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.ResInfos;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.PlatformSdkManager;

/**
 * Click handler for the button in the layout inflated by show(). It shows a progress dialog, then
 * reports 1 or 0 through owner.dismissWithResult and the server's code to owner.finishCallback.
 */
final class VerifyClickListener implements View.OnClickListener {

    final RealNameView owner;

    VerifyClickListener(RealNameView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        String name = owner.nameInput.getText().toString();
        String idNo = owner.idInput.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNo)) {
            Toast.makeText(owner.context, "姓名 和 身份证 不能为 空", Toast.LENGTH_SHORT).show();

        } else {
            // Stored on the owner so the callback can close it through dismissProgress(); it is
            // not cancelable, so the user waits for the reply.
            owner.progressDialog = new ProgressDialog(owner.context, 0);
            owner.progressDialog.setCancelable(false);
            owner.progressDialog.setMessage("实名认证 进行中...");
            owner.progressDialog.show();
            PlatformSdkManager.getInstance().registerRealName(name, idNo, new ICallback() {
                @Override
                public void onFinished(int resultCode, JSONObject resultContent) {
                    // Closed before either branch runs.
                    owner.dismissProgress();
                    if (resultCode == ResInfos.SUCCESS) {
                        // -1 remains when data or age is missing from a success reply.
                        int age = -1;
                        try {
                            age = resultContent.getJSONObject("data").getInt("age");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // Only age 0 counts as verified; any other age, including the -1 default,
                        // closes with 0.
                        if (age == 0)
                            owner.dismissWithResult(1);
                        else
                            owner.dismissWithResult(0);
                    } else {
                        owner.dismissWithResult(0);
                    }
                    // The result (36 verified / 37 failed) also goes to the caller of show().
                    owner.finishCallback.onFinished(resultCode, resultContent);
                }

            });

        }
    }
}
