// Stand-in for the Alipay SDK (not served; payment cannot be made). Billing: every payment answers
// unpaid, as when the payer cancels.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
