package com.jaltano.sdk.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.GameProtocolView;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;

public final class GameProtocolDialogFragment extends BaseDialogFragment {
    /**
     * Set to true whenever the protocol dialog starts, or when it is skipped because no protocol
     * file exists.
     */
    public static String SHOW_PROTOCOL_KEY = "is_show_game_protocol";
    /**
     * Static, so each newInstance call replaces it. Only the latest caller hears finish, and the
     * reference is held until the dialog is dismissed.
     */
    private static LoginCallBack callback;
    private GameProtocolView protocolView;

    public static GameProtocolDialogFragment newInstance(Context context, LoginCallBack callBack) {
        BnLog.d("GameProtocolView", "GameProtocolView start");
        // Stored before the file check so both the skip path and the later dismiss report to it.
        callback = callBack;
        String protocol = SdkManager.getInstance().readAssetsTxt(context, "yhsdk/config/yh_hide_protocol.txt");
        // With a missing or empty asset, the flag is set and null is returned; the caller goes on
        // by itself (the callback is not told, so the next step runs once). Callers must check for
        // null before show.
        if (TextUtils.isEmpty(protocol)) {
            BnLog.d("GameProtocolView", "GameProtocolView show fail, no protocol file");
            SharePreUtils.putBoolean(SHOW_PROTOCOL_KEY, true);
            return null;
        }
        Bundle bundle = new Bundle();
        GameProtocolDialogFragment fragment = new GameProtocolDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        // Paired with isGetLayoutId returning false. The view comes from setContentView instead.
        return 0;
    }

    @Override
    protected final boolean isGetLayoutId() {
        return false;
    }

    @Override
    protected final View setContentView() {
        protocolView = new GameProtocolView(getActivity(), this);
        return protocolView;
    }

    @Override
    protected final void init() {
        super.init();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Written on every start, including restarts, not only on the first show.
        SharePreUtils.putBoolean(SHOW_PROTOCOL_KEY, true);
        if (protocolView != null) {
            protocolView.initData();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (protocolView != null) {
            // Keeps the protocol window fitted after rotation or other configuration changes.
            protocolView.updateWindow();
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismiss reports "关闭" to the stored callback, whatever closed the dialog.
        if (callback != null) {
            callback.finish("", "", 0, "关闭");
            callback = null;
        }
    }

}
