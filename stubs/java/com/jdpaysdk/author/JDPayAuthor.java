// Stand-in for the JD pay SDK (not served): payment answers cancelled through the caller's onActivityResult, as JD pay returns.
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class JDPayAuthor {
    public static final int RESULT_CODE = 1024;
    private static String testPayStatus;

    /** For tests only: the payStatus the next payments answer (null: JDP_PAY_CANCEL). */
    public static void setPayStatusForTest(String payStatus) {
        testPayStatus = payStatus;
    }

    /**
     * No payment screen opens, unlike the JD pay SDK; every argument but the activity is ignored,
     * and the result goes straight to that activity's onActivityResult.
     */
    public void author(final Activity activity, String orderId, String merchant, String appId, String signData, String extraInfo) {
        String status = testPayStatus != null ? testPayStatus : "JDP_PAY_CANCEL";
        final Intent data = new Intent();
        data.putExtra("jdpay_Result", "{\"payStatus\":\"" + status + "\"}");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, RESULT_CODE, RESULT_CODE, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
