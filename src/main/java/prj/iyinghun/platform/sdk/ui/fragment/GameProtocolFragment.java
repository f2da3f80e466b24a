package prj.iyinghun.platform.sdk.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltano.sdk.utils_sdk.data.AssetsUtils;

import prj.iyinghun.platform.sdk.data.DataInitializer;
import prj.iyinghun.platform.sdk.ui.ProtocolView;

/**
 * The game's user agreement and privacy policy (ProtocolView, texts from
 * yhsdk/config/yh_user_protocol.txt and yh_hide_protocol.txt). Agreeing stores IS_SHOW; whenever
 * it closes, the callback gets 0 if agreed, else 1.
 */
public class GameProtocolFragment extends BaseDialog {

    public static String IS_SHOW = "is_show_game_protocol";

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Shown only when the game ships its agreement text.
     */
    public boolean isShow(Activity activity) {
        return !TextUtils.isEmpty(AssetsUtils.readAssetsTxt("yhsdk/config/yh_user_protocol.txt"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(getActivity());
        ProtocolView protocolView = new ProtocolView(getActivity(), this);
        rootView.addView(protocolView);
        protocolView.bindListeners();
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        getCallBack().onFinished(DataInitializer.getBoolean(IS_SHOW) ? 0 : 1, null);
    }
}
