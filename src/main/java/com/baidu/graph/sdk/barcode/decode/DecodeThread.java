/*
 * Dedicated thread that owns a looper and a DecodeHandler. The latch makes getHandler block until
 * run has built the handler, so the thread must be started before the handler is requested. quit
 * stops the looper, clears pending messages and drops the handler.
 */
package com.baidu.graph.sdk.barcode.decode;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;

import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
final class DecodeThread extends Thread {

    public static final String TAG = "DecodeThread";
    public static final boolean DEBUG = AppConfigKt.getBARCODE_DEBUG();
    private final CountDownLatch handlerInitLatch;
    private DecodeHandler mHandler;

    /**
     * DecodeThread constructor.
     */
    DecodeThread() {
        if (DEBUG)
            Log.d(TAG, "new DecodeThread()");
        setName("barcode decode thread");
        handlerInitLatch = new CountDownLatch(1);
    }

    /**
     * Get the Handler related to this thread.
     * 
     * @return the decode Thread's Handler implementation.
     */
    Handler getHandler() {
        try {
            // If interrupted while waiting, the handler may still be null when returned.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            if (DEBUG)
                Log.e(TAG, "InterruptedException:", ie);
        }
        return mHandler;
    }

    /** 启动消息处理线程 **/
    @Override
    public void run() {
        Looper.prepare();
        // 构建消息处理Handler
        mHandler = new DecodeHandler();
        handlerInitLatch.countDown();
        // 开始消息处理循环
        Looper.loop();
    }
    
    public void quit(){
        // Blocks until run has built the handler; a second call throws NullPointerException
        // because mHandler is already null.
        getHandler().getLooper().quit();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }
    
    /**
     * Does nothing after quit, since the handler reference is cleared.
     */
    public void recoveryRuning(){
        if (mHandler != null) {
            mHandler.recoveryRuning();
        }
    }

}
