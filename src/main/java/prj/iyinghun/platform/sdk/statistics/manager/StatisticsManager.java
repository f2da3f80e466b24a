/*
 * Forwards login, payment and role events from the game to the YouYiSDK singleton, one call per
 * event. applicationInit passes the context to YouYiSDK.init. init, onActivateCode and onResume
 * only write a log line.
 */
package prj.iyinghun.platform.sdk.statistics.manager;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.youyi.statistics.YouYiSDK;

/**
 * Hands the game's life-cycle events to the outer layer's third-party statistics (YouYi). YouYi
 * sends nothing unless its config asset is present.
 */
public class StatisticsManager {
    private static final StatisticsManager instance = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return instance;
    }

    public void applicationInit(Context context) {
        YouYiSDK.getInstance().init(context);
    }

    public void init(Activity activity) {
        BnLog.d("[StatisticsManager] init");
    }

    /**
     * Reports the activation at once (first start of the install).
     */
    public void reportNow() {
        YouYiSDK.getInstance().activation();
    }

    public void onActivateCode(Activity activity) {
        BnLog.d("[StatisticsManager] onActivateCode");
    }

    /**
     * A successful login is reported twice: once as a login, and once as a sign-up with the
     * activity. The AdvertEntity argument is not used here.
     */
    public void onLoginSuccess(Activity activity, AdvertEntity entity) {
        YouYiSDK.getInstance().login();
        YouYiSDK.getInstance().signUp(activity);
    }

    /**
     * The advert entity and the order map go to YouYiSDK.buy as given, with no checks here.
     */
    public void onPayResult(Activity activity, AdvertEntity entity, HashMap<String, Object> orderInfo) {
        YouYiSDK.getInstance().buy(entity, orderInfo);
    }

    public void onCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
        YouYiSDK.getInstance().createRole(roleInfo);
    }

    /**
     * A role entering the game is reported as entering a server. Unlike the other role methods,
     * this one takes no activity.
     */
    public void onLoginRole(HashMap<String, Object> roleInfo) {
        YouYiSDK.getInstance().enterServer(roleInfo);
    }

    public void onUpdateRole(Activity activity, HashMap<String, Object> roleInfo) {
        YouYiSDK.getInstance().roleUpdate(roleInfo);
    }

    public void onResume(Activity activity) {
        BnLog.d("[StatisticsManager] onResume");
    }
}
