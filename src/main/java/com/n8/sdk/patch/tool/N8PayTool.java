/*
 * Runs an Alipay PayTask payment on a worker thread and reports the outcome on the main thread
 * through a four-way callback chosen by the result status string. The context passed to pay or
 * version must be an Activity, since both cast it for PayTask.
 */
package com.n8.sdk.patch.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class N8PayTool {

    /**
     * Bound to the main looper so callback methods run on the UI thread even though the payment
     * runs elsewhere.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) ;

    /**
     * 支付宝支付业务
     */
    public static void pay(final Context context, final String payInfo, final PayResultCallback callback) {

        // payV2 blocks until the payment flow ends, so it runs on a new thread instead of the
        // caller's.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) context);
                // 调用支付接口，获取支付结果
                final Map<String, String> result = alipay.payV2(payInfo, true);
                final N8PayResult payResult = new N8PayResult(result);

                // With a null callback the payment still runs and its result is dropped.
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // "9000" goes to onSuccess, "8000" to onConfirming, "6001" to
                            // onCancel, and every other status to onFail.
                            if (payResult.getResultStatus().equals("9000")) {
                                callback.onSuccess(payResult);
                            } else if (payResult.getResultStatus().equals("8000")) {
                                callback.onConfirming(payResult);
                            } else if (payResult.getResultStatus().equals("6001")) {
                                callback.onCancel(payResult);
                            } else {
                                callback.onFail(payResult);
                            }
                        }
                    });
                }

            }
        }.start();
    }

    public static String version(final Context context) {
        // 构造PayTask 对象
        PayTask payTask = new PayTask((Activity) context);
        // Runs on the calling thread and, like pay, needs the context to be an Activity.
        String version = payTask.getVersion();
        return version;
    }

    public interface PayResultCallback {
        void onSuccess(N8PayResult result);
        void onConfirming(N8PayResult result);
        void onCancel(N8PayResult result);
        void onFail(N8PayResult result);
    }
}
