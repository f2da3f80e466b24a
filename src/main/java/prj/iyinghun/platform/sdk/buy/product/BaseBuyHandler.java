package prj.iyinghun.platform.sdk.buy.product;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * One way of paying for an order. BuyManager hands it the order, and calls onBuyCallback when a
 * pay screen comes back to the front, so a handler that left the app can report its result.
 */
public abstract class BaseBuyHandler {

    protected ICallback callback;

    public void requestOrder2(Activity activity, HashMap<String, Object> order, ICallback callback) {
        this.callback = callback;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onBuyCallback() {
    }
}
