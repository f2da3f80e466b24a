package prj.iyinghun.platform.sdk.ui.fragment;

import com.jaltano.sdk.utils_sdk.webview.BaseWebView;

import prj.iyinghun.platform.sdk.entity.InfoData;

/**
 * The SVIP web panel: the game-spirit panel on InfoData content.svipUrl.
 */
public class SvipFragmentManager extends GameSpiritFragmentManager {

    @Override
    protected String getUrl() {
        return InfoData.getInfoData().getContent().getSvipUrl();
    }

    @Override
    protected String getWebTag() {
        return BaseWebView.PERSONAL_CENTER;
    }
}
