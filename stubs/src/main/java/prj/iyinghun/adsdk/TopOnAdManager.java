// Stand-in for the TopOn ad module (TopOnAdManager): no ads here. Loading prints; showing a
// rewarded ad answers onDisplayFail (no ad), never a reward.
package prj.iyinghun.adsdk;

import android.app.Activity;
import android.content.Context;

import prj.iyinghun.adsdk.iapi.IAdCallback;

public class TopOnAdManager {
    private static final TopOnAdManager instance = new TopOnAdManager();

    public static TopOnAdManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        System.out.println("[TopOn] init");
    }

    public void loadRewardedAd(Activity activity) {
        System.out.println("[TopOn] loadRewardedAd: no ad");
    }

    public void showRewardedAd(Activity activity, String scenePlay, String adPlace, IAdCallback callback) {
        System.out.println("[TopOn] showRewardedAd " + scenePlay + " " + adPlace + ": no ad");
        callback.onDisplayFail(-1, scenePlay, adPlace, "no ad");
    }
}
