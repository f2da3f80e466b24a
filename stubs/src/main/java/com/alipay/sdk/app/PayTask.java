// Stand-in for the Alipay SDK's PayTask. Nothing is ever paid: payV2 answers at once as if the
// user had cancelled in Alipay (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        System.out.println("[Alipay] payV2 " + orderInfo + " -> cancelled");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
