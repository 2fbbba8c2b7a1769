/*
 * Stand-in for Alipay's SDK, a billing service that is not rebuilt: every order is answered unpaid,
 * in Alipay's answer form, with resultStatus 6001 (the payer left).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={the payer left};result={}";
    }
}
