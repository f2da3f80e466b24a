package prj.iyinghun.platform.sdk.realname;

import android.app.Activity;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;

/**
 * The real-name gate before a purchase (is_verify_v3 fork_limit_pay): a user without a real name
 * (own or channel's) must verify first. onLimitResultListener answers 1 to go on, 0 with the
 * reason otherwise.
 */
public class VerifNameLimitHelper {

    public interface OnVerifNameHelperListener {
        void onLimitResultListener(int limit, String msg);
    }

    private final Activity activity;
    private final HashMap<String, Object> info;
    private OnVerifNameHelperListener listener;

    public VerifNameLimitHelper(Activity activity, HashMap<String, Object> info) {
        this.activity = activity;
        this.info = info;
    }

    public void setOnVerifNameHelperListener(OnVerifNameHelperListener listener) {
        this.listener = listener;
    }

    /**
     * @param type 3: a purchase
     */
    public void getLimitResult(int type) {
        if (listener == null) {
            return;
        }
        BnLog.d("VerifNameLimitHelper", "limit type: " + type + ", pay info: " + info);
        // A verification since the login (the SDK's dialog, the user centre) is only in the server's info.
        BnRnManager.getInstance().updateInfo(new BnRnManager.OnRequestInfoCallBack() {
            @Override
            public void onResult() {
                limit();
            }
        });
    }

    private void limit() {
        if (BnRnManager.getInstance().isRn() || UserInfo.getInstance().getChannelRealNameInfo().isRealName()) {
            listener.onLimitResultListener(1, "已实名认证");
            return;
        }
        BnRnEntity entity = new BnRnEntity();
        entity.setOnBnRnCallback(new OnBnRnCallback() {
            @Override
            public void onResult(int state, String message) {
                if (state == 1) {
                    listener.onLimitResultListener(1, message);
                } else {
                    listener.onLimitResultListener(0, VerifyNameV3JointHelper.getPayLimit());
                }
            }
        });
        BnRnManager.getInstance().payLimit(activity, entity);
    }
}
