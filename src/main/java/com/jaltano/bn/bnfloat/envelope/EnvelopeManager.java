package com.jaltano.bn.bnfloat.envelope;

import android.text.TextUtils;

import com.jaltano.bn.envelope.EnvOnlineTimeModel;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.utils.BnSdkStateManager;

/**
 * The envelope (red-pack) switches, from the init reply: is_open_redpack 1 turns envelope mode on
 * (the ball shows the envelope picture, shakes toggle it, online time is reported), and
 * show_float_level names when the ball comes up: "login_rsp", "game", "create_role", "" (on
 * entering the game) or a role level at which the details open.
 */
public final class EnvelopeManager {
    private static final EnvelopeManager instance = new EnvelopeManager();
    private boolean open = false;
    private String showLevel = "";

    public static EnvelopeManager getInstance() {
        return instance;
    }

    /** Reads the switches once init has answered. */
    public void init() {
        InitEntity initData = BnSdkData.getInstance().getInitData();
        open = initData != null && initData.is_open_redpack == 1;
        showLevel = initData == null || initData.show_float_level == null ? "" : initData.show_float_level;
        if (open) {
            EnvOnlineTimeModel.getInstance().init(BnSdkStateManager.getInstance().initContext);
        }
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isEnabled() {
        return open;
    }

    public boolean isDisabled() {
        return !open;
    }

    /** Uploads need a logged-in account and its access token. */
    public boolean canUpload() {
        return LoginSDK.getInstance().getLoginData() != null
                && !TextUtils.isEmpty(LoginSDK.getInstance().getLoginData().user_id)
                && BnSdkData.getInstance().getLoginVerifiData() != null;
    }

    /** Whether the envelope ball comes up at this point of the game ("login_rsp", "game", "create_role", ""). */
    public boolean shouldShowFromLogin(String when) {
        return open && showLevel.equals(when);
    }

    /** Whether the envelope details open by themselves (once per account) at this point. */
    public boolean shouldShowFloat(String when) {
        return shouldShowFromLogin(when);
    }

    /** Whether the details open when the role reaches this level. */
    public boolean shouldShowAtLevel(int level) {
        return open && TextUtils.isDigitsOnly(showLevel) && !showLevel.isEmpty() && Integer.parseInt(showLevel) == level;
    }
}
