/*
 * Adapts login-dialog results for the owning TestActivity: code 0 passes the sid and uid to the
 * owner's loginResult, code 2 is forwarded unchanged, and any other code is reported to the
 * wrapped callback as 1.
 */
package prj.iyinghun.platform.sdk.test;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

class LoginCallback implements ICallback {

    private final TestActivity owner;
    private final ICallback callback;

    LoginCallback(final TestActivity owner, final ICallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onFinished(int i, JSONObject jsonObject) {
        if (i == 0) {
            String uid = jsonObject.optString("uid", "");
            String sessionID = jsonObject.optString("sid", "");
            this.owner.loginResult(sessionID, uid, 0);
            return;
        } else if (i == 2) {
            this.callback.onFinished(2, jsonObject);
            return;
        } else {
            this.callback.onFinished(1, jsonObject);
        }
    }
}
