/*
 * Turns the platform's reward-ad events into the Unity callback held by the task that showed the
 * ad. Each event builds a new JSON object from the placement id and the extra data, then passes
 * its string to owner.back. Any throwable, including one thrown by that callback, is printed and
 * dropped.
 */
package prj.iyinghun.unity.sdk;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.IAdCallback;

/**
 * Ad outcomes go to Unity as 1 rewarded, 2 closed and 0 display failure, with errorInfo as the
 * message. Data always holds pname and gameData.
 */
final class FxUnityRewardAdCallback implements IAdCallback {

    private FxUnityShowRewardAdTask owner;

    FxUnityRewardAdCallback(FxUnityShowRewardAdTask runnable) {
        owner = runnable;
    }

    @Override
    public final void onRewarded(String placementID, String gaExtraData, String errorInfo) {
        try {
            JSONObject callback = new JSONObject();
            callback.put("pname", placementID);// placementID
            callback.put("gameData", gaExtraData);//gaExtraData
            // errorInfo is ignored here; a reward always reports the fixed success text.
            owner.back.onFinish(1, "成功", callback.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onClose(String placementID, String gaExtraData) {
        try {
            JSONObject callback = new JSONObject();
            callback.put("pname", placementID);// placementID
            callback.put("gameData", gaExtraData);//gaExtraData
            owner.back.onFinish(2, "关闭", callback.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * errorCode is not passed on; only errorInfo reaches Unity.
     */
    @Override
    public final void onDisplayFail(int errorCode, String errorInfo, String placementID, String gaExtraData) {
        try {
            JSONObject callback = new JSONObject();
            callback.put("pname", placementID);// placementID
            callback.put("gameData", gaExtraData);//gaExtraData
            owner.back.onFinish(0, errorInfo, callback.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
