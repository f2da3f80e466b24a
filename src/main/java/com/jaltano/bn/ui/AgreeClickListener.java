package com.jaltano.bn.ui;

import android.view.View;

import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.utils.SharePreUtils;

/**
 * "同意": remembers the agreement, lets the ad SDKs start and closes the prompt.
 */
final class AgreeClickListener implements View.OnClickListener {

    private StartProtocolFragment2 fragment;

    AgreeClickListener(StartProtocolFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SharePreUtils.putBoolean(StartProtocolFragment2.showStartProtocolKey, true);
        AdvertSDK.getInstance().agreeProtocol(fragment.getActivity());
        fragment.onClose();
    }
}
