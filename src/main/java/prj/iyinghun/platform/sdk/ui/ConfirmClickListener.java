/*
 * Handles the confirm button of the view built by RealNameView.buildLayout(). With both fields
 * filled, it submits them through PlatformSdkManager.registerRealName and closes the dialog with 1
 * on success or 0 otherwise. An empty field only shows a toast and leaves the dialog open.
 */
package prj.iyinghun.platform.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.ResInfos;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.PlatformSdkManager;

final class ConfirmClickListener implements View.OnClickListener {

    final RealNameView owner;

    ConfirmClickListener(RealNameView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        String name = owner.nameInput.getText().toString();
        String idNo = owner.idInput.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNo)) {
            Toast.makeText(owner.context, "姓名 和 身份证 不能为 空", Toast.LENGTH_SHORT).show();
        } else {

            PlatformSdkManager.getInstance().registerRealName(name, idNo, new ICallback() {

                @Override
                public void onFinished(int resultCode, JSONObject resultContent) {
                    // Any non-success code, whatever its value, maps to 0.
                    if (resultCode == ResInfos.SUCCESS)
                        owner.dismissWithResult(1);
                    else
                        owner.dismissWithResult(0);
                }

            });

        }
    }
}
