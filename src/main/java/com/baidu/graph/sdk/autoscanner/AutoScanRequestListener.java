/*
 * Runs a one-time self-test of the auto-scan model after its data file has been downloaded. The
 * download callback only posts a message, so loading and prediction run on a private HandlerThread
 * that the constructor starts. The test runs only while the stored test time still equals
 * Long.MAX_VALUE. It feeds one prediction, checks the four outputs against fixed expected values
 * and stores the elapsed milliseconds only when they match. release() must be called to stop the
 * thread.
 */
package com.baidu.graph.sdk.autoscanner;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.data.requests.BreakPointRequest;
import com.baidu.graph.sdk.log.LogContents;
import com.baidu.graph.sdk.utils.AutoScannerConfigUtils;

public class AutoScanRequestListener implements Handler.Callback, BreakPointRequest.AutoScanRequestCallBack{
    private static final String TAG = "AutoScanRequestListener";
    private static boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG();
    private static final int FILE_DOWNLOADED_MSG = 1;
    private static String LOADER_THREAD_NAME = "AutoScanRequestListener";
    private Handler mLoaderHandler = null;
    private HandlerThread mLoaderThread = null;
    private Context mContext = null;
    private boolean mLoadJniLibrarySuccess = false;
    private boolean mLoadFeatureSuccess = false;
    /**
     * Counts test predictions on this instance, so the test runs at most once per listener even if
     * several download messages arrive.
     */
    private int mTestCount = 0;

    public AutoScanRequestListener(Context context){
        mContext = context;
        mLoaderThread = new HandlerThread(LOADER_THREAD_NAME);
        mLoaderThread.start();
        // The handler is bound to the loader thread's looper, so handleMessage runs there, never
        // on the thread that delivered the download callback.
        mLoaderHandler = new Handler(mLoaderThread.getLooper(),this);
    }

    @Override
    public void onSuccess(String filePath) {
        if (DEBUG){
            Log.d(TAG,"onSuccess filePath = " + filePath);
        }
        if (mLoaderHandler != null){
            Message loaderMsg = mLoaderHandler.obtainMessage(FILE_DOWNLOADED_MSG);
            loaderMsg.sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){

            case FILE_DOWNLOADED_MSG:
                // Long.MAX_VALUE means no time has been recorded yet. Once a passing test has
                // stored a real cost, every later message returns here without testing.
                if (!(AutoScannerConfigUtils.getAutoScanTestTime() == Long.MAX_VALUE)) {
                    return true;
                }

                // When loading fails, mTestCount is left untouched, so a later download message
                // can retry the test.
                if (!AutoScannerFileManager.loadAutoScanData(mContext)){
                    return true;
                }

                long startTime = System.currentTimeMillis();
                float[] result = null;
                if (mTestCount <1) {
                    if (DEBUG){
                        Log.d(TAG,"test predictImage once");
                    }
                    // Incremented before predicting, so a prediction that throws or fails the
                    // check is not repeated by this instance.
                    mTestCount++;
                    try {
                        result = MDL.predictImage(null);
                    } catch (MDLException e) {
                        // The exception is swallowed after its message is recorded, leaving result
                        // null, so checkTestResult fails and no time is stored.
                        if (e != null && LogContents.autoScanLogContent != null) {
                            LogContents.autoScanLogContent.setMdlExceptionMsg(e.getMessage());
                        }
                        if (DEBUG){
                            Log.d(TAG,e.getMessage());
                        }
                    }
                    if (DEBUG && result != null && result.length == 4){
                        Log.d(TAG,"result = " +result[0] + "," +result[1] + "," +result[2] + "," +result[3]);
                    }
                    long timeCost = System.currentTimeMillis() - startTime;

                    // Only a passing run stores its cost. A failed run leaves the value at
                    // Long.MAX_VALUE, so another listener instance may run the test again.
                    if (checkTestResult(result)){
                        if (DEBUG){
                            Log.d(TAG,"测试结果校验通过，时间：" + timeCost);
                        }
                        AutoScannerConfigUtils.setAutoScanTestTime(timeCost);
                    } else{
                        if (DEBUG){
                            Log.d(TAG,"测试结果校验错误");
                        }

                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Fails on null or on any length other than 4, then compares the four values in order against
     * the fixed expected values. It stops at the first element that is out of tolerance.
     */
    private boolean checkTestResult(float[] result){
        boolean isPassed = false;
        float[] targetResult = {87.5398f, 103.5730f, 209.7230f, 196.8120f};
        if (result == null || result.length != 4){
            return isPassed;
        }
        for (int i = 0; i<4;i++){
            if (!isEqual(result[i],targetResult[i])){
                return isPassed;
            }
        }
        isPassed = true;
        return isPassed;
    }

    boolean isEqual(float a, float b) {
        // Absolute tolerance of 0.001. For example, 87.5405 against 87.5398 differs by 0.0007 and
        // passes, while 87.5410 differs by 0.0012 and fails.
        return Math.abs(a - b) <= 0.001;
    }


    /**
     * Pending messages are cleared before the looper quits. The fields are then nulled, so later
     * onSuccess calls do nothing and a second release() is harmless.
     */
    public void release(){
        if (mLoaderHandler!= null) {
            mLoaderHandler.removeCallbacksAndMessages(null);
        }

        if (mLoaderThread != null){
            mLoaderThread.quit();
        }
        mLoaderHandler = null;
        mLoaderThread = null;
    }
}
