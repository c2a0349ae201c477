/*
 * Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK, which can't be had here. Only the
 * members the app calls. There is no billing here, so pay() answers unpaid: resultStatus 6001
 * (the user cancelled), in the SDK's result form resultStatus={..};memo={..};result={..}. Only a
 * test's own call to setResultStatus gives another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "6001";
    private static volatile String resultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** Called by the app on a worker thread with the signed order info; answers the result string. */
    public String pay(String payInfo) {
        String status = resultStatus;
        String memo = UNPAID.equals(status) ? "没有支付服务，未支付" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }

    /** For tests only: the status the next payments answer; null goes back to unpaid. */
    public static void setResultStatus(String status) {
        resultStatus = status == null ? UNPAID : status;
    }
}
