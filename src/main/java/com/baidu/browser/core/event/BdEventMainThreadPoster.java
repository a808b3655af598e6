/*
 * Handler bound to the main looper that runs each posted subscription's invoke on the main thread;
 * postMessage wraps the subscription as message code 0, the only code handleMessage acts on.
 */
package com.baidu.browser.core.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 事件主线程处理器
 *
 */
public class BdEventMainThreadPoster extends Handler {

    BdEventMainThreadPoster() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 0:
            try {
                BdSubscription subscription = (BdSubscription)msg.obj;
                subscription.invoke();
            } catch (Exception e) {
                throw e;
            }
            break;
        }
    }

    public void postMessage(BdSubscription msg) {
        Message message = obtainMessage(0, msg);

        sendMessage(message);
    }
}
