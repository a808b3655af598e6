// Stand-in for the Alipay SDK's PayTask: no payment service is reached; every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Always "4000" (payment failed): this build has no payment service. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Both arguments are ignored, unlike Alipay's payV2, which submits orderInfo for payment.
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "payment unavailable");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}
