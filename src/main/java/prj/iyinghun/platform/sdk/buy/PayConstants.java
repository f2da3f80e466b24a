package prj.iyinghun.platform.sdk.buy;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public class PayConstants {

    /**
     * Pay channel handed to BuyManager.pay. The screens choose the channel through
     * JavaInterface's type, so they always pass UNKNOWN here.
     */
    public enum PayChannel {
        UNKNOWN
    }

    /**
     * Result of BuyManager.pay: code and JSON, as ICallback.
     */
    public interface CallBack extends ICallback {
    }
}
