/*
 * Runs an Alipay payment off the main thread and passes the raw result string, wrapped in an
 * AlipayResult, to the caller's callback through a Handler. One shared instance keeps the context
 * and callback from the latest pay call. A second call made before the first result arrives
 * therefore sends that earlier result to the newer callback.
 */
package com.jalvanex.lapin.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

public class AlipayHelper {

    private static volatile AlipayHelper instance;

    private Context context;
    private AlipayCallback callback;
    private ProgressDialog progressDialog;

    /**
     * Built with no Looper argument, so it is bound to the looper of the thread that first calls
     * getInstance; handleMessage reads the callback when the message is delivered, not when pay
     * posted it.
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AlipayResult payResult = new AlipayResult((String) msg.obj);
            if(instance.callback != null) {
                instance.callback.onResult(payResult);
            }
        }
    };

    public static AlipayHelper getInstance() {
        if (instance == null) {
            synchronized (AlipayHelper.class) {
                if (instance == null) {
                    instance = new AlipayHelper();
                }
            }
        }
        return instance;
    }

    private AlipayHelper() {

    }

    public void pay(Context context, final String orderInfo, AlipayCallback callback) {
        instance.context = context;
        instance.callback = callback;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The stored context is cast to Activity here, so pay must be given an Activity or
                // this background thread throws.
                PayTask alipay = new PayTask((Activity)instance.context);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public interface AlipayCallback{
        void onResult(AlipayResult result);
    }
}
