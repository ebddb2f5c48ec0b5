// Stand-in for the Alipay SDK (not served): payment answers resultStatus 6001 (cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String testResult;

    /** For tests only: the result string the next payments answer (null: cancelled). */
    public static void setResultForTest(String result) {
        testResult = result;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once, unlike Alipay's blocking payment flow.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        return testResult != null ? testResult : "resultStatus={6001};memo={操作已经取消。};result={}";
    }
}
