// Stand-in for the TopOn ad module's IAdCallback: the outcome of one rewarded ad.
package prj.iyinghun.adsdk.iapi;

public interface IAdCallback {
    void onRewarded(String scenePlay, String adPlace, String rewardMsg);

    void onClose(String scenePlay, String adPlace);

    void onDisplayFail(int code, String scenePlay, String adPlace, String msg);
}
