/*
 * Runs a dedicated Looper thread whose AutoScannerDecodeHandler receives DECODE requests. run
 * creates the handler and then releases a one-shot latch, and getHandler blocks until then, so
 * callers may post right after start(). quit stops the looper and discards the handler.
 */
package com.baidu.graph.sdk.autoscanner;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;

import java.util.concurrent.CountDownLatch;

@SuppressLint("HandlerLeak")
final class AutoScannerThread extends Thread {

    public static final String TAG = "AutoScannerThread";
    public static final boolean DEBUG = AppConfigKt.getAUTOSCANNER_DEBUG();

    private final CountDownLatch handlerInitLatch;

    private AutoScannerDecodeHandler mHandler;

    AutoScannerThread() {
        if (DEBUG) {
            Log.d(TAG, "new AutoScannerThread()");
        }
        setName("auto decode thread");
        handlerInitLatch = new CountDownLatch(1);
    }

    /**
     * If the wait is interrupted, it returns mHandler as it stands, which may still be null. After
     * quit it returns null without blocking, because the latch is already released.
     */
    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            if (DEBUG) {
                Log.e(TAG, "InterruptedException:" ,e);
            }
        }
        return mHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new AutoScannerDecodeHandler();
        handlerInitLatch.countDown();
        Looper.loop();
    }

    public void quit(){
        // This goes through getHandler, so it waits for handler creation before quitting the
        // looper.
        getHandler().getLooper().quit();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    /**
     * Reads mHandler directly without waiting, so a call made before run has created the handler
     * does nothing.
     */
    public void recoveryRuning(){
        if (mHandler != null) {
            mHandler.recoveryRuning();
        }
    }

}
