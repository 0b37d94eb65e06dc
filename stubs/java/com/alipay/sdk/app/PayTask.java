// Stand-in for the Alipay SDK's PayTask: billing; always answers unpaid
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes the signed order string and answers as a payer who backed out: resultStatus "6001".
     * It never reports a payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Ignores both arguments; the Alipay SDK would show its payment screen.
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
