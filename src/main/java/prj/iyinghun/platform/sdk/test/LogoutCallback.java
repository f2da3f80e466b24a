/*
 * Handles a logout result: on code 0 it clears the UserInfo login state and reports the returned
 * sid and uid through the owner's loginResult with code 5; any nonzero code is ignored.
 */
package prj.iyinghun.platform.sdk.test;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;

class LogoutCallback implements ICallback {

    private final TestActivity owner;

    LogoutCallback(final TestActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished(int ret, JSONObject jsonObject) {
        if (ret == 0) {
            UserInfo.getInstance().Logout();
            String uid = jsonObject.optString("uid", "");
            String session = jsonObject.optString("sid", "");
            this.owner.loginResult(session, uid, 5);
        }
    }
}
