/*
 * Settles how a login ends after the account data check, keyed on the code passed to onFinished.
 * Code 1 opens an activation-code fragment and lets its answer decide; code -1 shows an error
 * toast, logs out and reports failure; any other code forwards the login result saved at
 * construction to the caller's callback.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.ui.fragment.ActivateCodeFragment;

final class AccountResultCallback implements ICallback {
    final PlatformSdkManager manager;
    private String sid;
    private String userId;
    final ICallback callback;
    final int successCode;
    /**
     * Login result held back until the check passes; it is forwarded unchanged together with
     * successCode.
     */
    final JSONObject successData;
    final Activity activity;
    AccountResultCallback(PlatformSdkManager manager, String sid, String userId, ICallback callback, int successCode, JSONObject successData, Activity activity) {
        this.manager = manager;
        this.sid = sid;
        this.userId = userId;
        this.callback = callback;
        this.successCode = successCode;
        this.successData = successData;
        this.activity = activity;
    }
    /**
     * data must be non-null for codes 1 and -1, since its msg field is read on both paths.
     */
    public final void onFinished(int code, JSONObject data) {
        if (1 == code) {
            ActivateCodeFragment frg = new ActivateCodeFragment();
            frg.setViewType("activateCode");
            frg.setSid(this.sid);
            frg.setUserId(this.userId);
            frg.setMsg(data.optString("msg"));
            frg.disableBackPress(false);
            AccountResultCallback self = this;
            frg.setCallBack(new ICallback() {
                public final void onFinished(int code, JSONObject data) {
                    // Only an activation answer of 0 completes the login; any other answer starts
                    // a logout, without waiting for its result, and forwards the fragment's own
                    // code and data.
                    if (0 == code) {
                        self.callback.onFinished(self.successCode, self.successData);
                        return;
                    }
                    self.manager.logout(self.activity, (ICallback)null);
                    self.callback.onFinished(code, data);
                }

            });

            frg.show(this.activity.getFragmentManager(), "activateCode");
            return;
        } else {
            if (-1 == code) {
                String self = data.optString("msg");
                if (!TextUtils.isEmpty(self)) {
                    // With a server msg of "x" the toast shows the fixed prefix, a comma, then
                    // "x"; an empty msg leaves only the prefix.
                    self = "获取账号数据失败, " + self;
                } else {
                    self = "获取账号数据失败";
                }

                MyCommon.showText(this.activity, self);
                this.manager.logout(this.activity, new ICallback() {
                    public final void onFinished(int code, JSONObject data) {
                    }

                });
                // Failure reaches the caller as code 1 with a fixed message, whatever the server
                // sent.
                this.callback.onFinished(1, MyCommon.jsonMsg("登录失败, 获取账号数据失败"));
            } else {
                this.callback.onFinished(this.successCode, this.successData);
            }

        }
    }
}
