/*
 * Loads an auto-scan model on a dedicated worker thread and reports success to a callback on the
 * main thread. startAutoScanDetector posts a load request to the worker handler, and
 * handleMessage, shared by both handlers, runs loadAutoScanData on the worker and loadDataSuccess
 * on the main looper. If a downloaded zip is present, loading extracts it and then times an
 * MDL.validate run against a configured maximum; otherwise the files already extracted are loaded
 * directly. Load and test outcomes go to the shared LogContents.autoScanLogContent record. mStatus
 * lets a load begin only from StandBy, and only a failed direct load returns it there.
 */
package com.baidu.graph.sdk.autoscanner;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.log.AutoScanLogContent;
import com.baidu.graph.sdk.log.LogConfig;
import com.baidu.graph.sdk.log.LogContents;
import com.baidu.graph.sdk.utils.AutoScannerConfigUtils;

public class AutoScannerDetector implements Handler.Callback {
    private static final boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG();
    private static String TAG = "AutoScannerDetector";
    private static final String DETECTOR_THREAD_NAME = "AutoScannerDetector";

    /**
     * Message codes for handleMessage: the first is posted to the worker handler, the second
     * always to mMainHandler, so it is handled on the main thread.
     */
    private static final int START_LOAD_AUTOSANDATA = 1;
    private static final int LOAD_SUCCESS_MSG = 2;


    Context mContext = null;

    private HandlerThread mDetectorThread = null;
    private Handler mDetectorHandler = null;
    private Handler mMainHandler = null;

    private IAutoScannerResultCallBack mSuccessCaLLBack = null;

    /**
     * Starts at StandBy, becomes Detecting when a load begins, and becomes SUCCESS once the main
     * thread handles LOAD_SUCCESS_MSG.
     */
    private DetectorStatus mStatus = DetectorStatus.StandBy;

    /**
     * Starts the worker thread at once, so each instance holds a live thread until
     * stopAutoScanDetector quits it. Both handlers use this object as their callback, and
     * handleMessage dispatches on the message code alone. Replacing the global autoScanLogContent
     * discards whatever an earlier instance recorded.
     */
    public AutoScannerDetector(Context context, IAutoScannerResultCallBack successCallback) {
        mContext = context;
        mDetectorThread = new HandlerThread(DETECTOR_THREAD_NAME);
        mDetectorThread.start();
        mDetectorHandler = new Handler(mDetectorThread.getLooper(), this);
        mMainHandler = new Handler(Looper.getMainLooper(), this);
        mStatus = DetectorStatus.StandBy;

        mSuccessCaLLBack = successCallback;
        LogContents.autoScanLogContent = new AutoScanLogContent();
    }

    // 每次都启动
    public void startAutoScanDetector() {
        // Resets the shared loaded flag to 0 before each attempt, so it reads 1 again only after
        // loadDataSuccess runs for this attempt.
        AutoScannerConfigUtils.setIsLoadedState(0);
        if (mDetectorHandler != null) {
            Message msg = mDetectorHandler.obtainMessage(START_LOAD_AUTOSANDATA);
            // Only tests whether a zip file is present and does not extract it. With a zip the
            // request is delayed by 200 ms, otherwise it is sent at once; extraction happens later
            // on the worker.
            boolean exist = AutoScannerFileManager.checkAutoScanAutoModelZip(mContext);
            if (exist) {
                mDetectorHandler.sendMessageDelayed(msg, 200);
            } else {
                msg.sendToTarget();
            }
        }
    }

    /**
     * Drops pending messages on both handlers, quits the worker looper and nulls all three
     * references. After this, startAutoScanDetector and the success posts in the load paths do
     * nothing because they check for null. The loaded model is left as it is; release handles
     * that.
     */
    public void stopAutoScanDetector() {
        if (mDetectorHandler != null) {
            mDetectorHandler.removeCallbacksAndMessages(null);
        }

        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }

        if (mDetectorThread != null) {
            mDetectorThread.quit();
        }

        mDetectorHandler = null;
        mMainHandler = null;
        mDetectorThread = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false for an unknown code lets the Handler fall back to its own handleMessage.
        boolean retVal = true;
        switch (msg.what) {
            case START_LOAD_AUTOSANDATA:
                loadAutoScanData();
                break;
            case LOAD_SUCCESS_MSG:
                loadDataSuccess();
                break;
            default:
                retVal = false;
                break;
        }
        return retVal;
    }

    /**
     * Runs after a zip was extracted. It loads the model and then times MDL.validate. Success is
     * posted only when validate returns true and takes less than the configured maximum. For
     * example, with a 300 ms limit, a 250 ms pass posts LOAD_SUCCESS_MSG, while a 400 ms pass is
     * logged as a time-out. A passing run stores its time in both cases, so later starts without a
     * zip can decide whether to load at all.
     */
    private void testAutoScan() {
        long loadStartTime = System.currentTimeMillis();
        boolean loadsuccess = AutoScannerFileManager.loadAutoScanData(mContext);
        if (loadsuccess) {
            long testStartTime = System.currentTimeMillis();
            if (LogContents.autoScanLogContent != null) {
                LogContents.autoScanLogContent.setAutoScanLoadState(LogConfig.INSTANCE.getLOAD_STATE_SUCCESS());
                // The recorded load cost runs up to testStartTime, so it excludes the validate
                // run.
                LogContents.autoScanLogContent.setAutoScanLoadCost(testStartTime - loadStartTime);
            }

            boolean testSuccess = false;
            if (DEBUG) {
                Log.d(TAG, "MDL.validate------");
            }

            // An MDLException leaves testSuccess false, so the run is logged with the
            // returned-false test state and its message is kept.
            try {
                testSuccess = MDL.validate();
            } catch (MDLException e) {
                if (e != null && LogContents.autoScanLogContent != null) {
                    LogContents.autoScanLogContent.setMdlExceptionMsg(e.getMessage());
                    if (DEBUG) {
                        Log.d(TAG, e.getMessage());
                    }
                }
            }

            long testCost = System.currentTimeMillis() - testStartTime;
            if (LogContents.autoScanLogContent != null) {
                LogContents.autoScanLogContent.setAutoScanTestCost(testCost);
            }

            if (testSuccess) {
                if (DEBUG) {
                    Log.d(TAG, "测试结果校验通过，时间：" + testCost);
                }

                AutoScannerConfigUtils.setAutoScanTestTime(testCost);

                // The comparison is strict, so a time equal to the maximum counts as a time-out
                // here. A later start without a zip still loads in that case, because its check
                // uses greater-than.
                if (testCost < AutoScannerConfigUtils.getAutoScanMaxTime() && mMainHandler != null) {
                    Message msg = mMainHandler.obtainMessage(LOAD_SUCCESS_MSG);
                    msg.sendToTarget();
                    if (LogContents.autoScanLogContent != null) {
                        LogContents.autoScanLogContent.setAutoScanTestState(LogConfig.INSTANCE.getTEST_STATE_SUCCESS());
                    }
                } else {
                    if (LogContents.autoScanLogContent != null) {
                        LogContents.autoScanLogContent.setAutoScanTestState(LogConfig.INSTANCE.getTEST_STATE_TIME_OUT());
                    }
                }
            } else {
                if (LogContents.autoScanLogContent != null) {
                    LogContents.autoScanLogContent.setAutoScanTestState(LogConfig.INSTANCE.getTEST_STATE_TRTURN_FALSE());
                }
                if (DEBUG) {
                    Log.d(TAG, "测试结果校验错误");
                }
            }
        } else {
            long loadCost = System.currentTimeMillis() - loadStartTime;
            if (LogContents.autoScanLogContent != null) {
                LogContents.autoScanLogContent.setAutoScanLoadCost(loadCost);
                LogContents.autoScanLogContent.setAutoScanLoadState(LogConfig.INSTANCE.getLOAD_STATE_FAIL());
            }
        }

    }

    /**
     * Runs on the worker thread and acts only from StandBy, so a request that arrives while
     * Detecting or after SUCCESS does nothing. With a freshly extracted zip the model is tested.
     * Otherwise, a stored test time above the maximum skips loading entirely. In the remaining
     * case the extracted files are loaded directly and success is posted without a timing check.
     */
    private void loadAutoScanData() {

        if (mStatus == DetectorStatus.StandBy) {
            synchronized (mStatus) {
                mStatus = DetectorStatus.Detecting;
            }

            // True only when a zip existed and was fully extracted. A failed extraction falls
            // through to the stored-time check and then to a direct load of whatever files are
            // already on disk.
            boolean exist = AutoScannerFileManager.isAutoScanModelZipExist(mContext);
            if (exist) {
                if (DEBUG) {
                    Log.d(TAG, "有更新 开始测试扫立搜");
                }
                testAutoScan();

            } else if (AutoScannerConfigUtils.getAutoScanTestTime() > AutoScannerConfigUtils.getAutoScanMaxTime()) {
                if (DEBUG) {
                    Log.d(TAG, "预扫描时间" + AutoScannerConfigUtils.getAutoScanTestTime() + "大于最大扫描时间" + AutoScannerConfigUtils.getAutoScanMaxTime());
                }
            } else {
                if (DEBUG) {
                    Log.d(TAG, "没有更新 开始加载模型");
                }
                long loadStartTime = System.currentTimeMillis();
                boolean success = AutoScannerFileManager.loadAutoScanData(mContext);
                if (success) {
                    long loadCost = System.currentTimeMillis() - loadStartTime;
                    if (LogContents.autoScanLogContent != null) {
                        LogContents.autoScanLogContent.setAutoScanLoadState(LogConfig.INSTANCE.getLOAD_STATE_SUCCESS());
                        LogContents.autoScanLogContent.setAutoScanLoadCost(loadCost);
                    }
                    if (mMainHandler != null) {
                        Message msg = mMainHandler.obtainMessage(LOAD_SUCCESS_MSG);
                        msg.sendToTarget();
                    }

                } else {
                    // Returns to StandBy so the next start can retry. The failure paths in
                    // testAutoScan and the slow-device branch leave the status at Detecting.
                    synchronized (mStatus) {
                        mStatus = DetectorStatus.StandBy;
                    }

                    long loadCost = System.currentTimeMillis() - loadStartTime;
                    if (LogContents.autoScanLogContent != null) {
                        LogContents.autoScanLogContent.setAutoScanLoadState(LogConfig.INSTANCE.getLOAD_STATE_FAIL());
                        LogContents.autoScanLogContent.setAutoScanLoadCost(loadCost);
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread and sets the shared loaded flag to 1, which is the value
     * startAutoScanDetector reset to 0, before the callback fires.
     */
    private void loadDataSuccess() {
        mStatus = DetectorStatus.SUCCESS;
        AutoScannerConfigUtils.setIsLoadedState(1);
        if (mSuccessCaLLBack != null) {
            mSuccessCaLLBack.loadSuccess();
        }
    }

    private boolean checkTestResult(float resultScores[]) {

        float targetTest[] = {87.5398f, 103.573f, 209.723f, 196.812f};

        boolean successFlag = false;
        if (resultScores != null && resultScores.length == 4) {
            successFlag = true;
            for (int i = 0; i < 4; i++) {
                if (!isEqual(resultScores[i], targetTest[i])) {
                    successFlag = false;
                    break;
                }
            }
        }

        return successFlag;
    }

    /**
     * Uses an absolute tolerance of 0.001. For example, 1.0005 and 1.0 differ by 0.0005 and count
     * as equal, while 1.002 and 1.0 do not.
     */
    boolean isEqual(float x, float y) {
        return Math.abs(x - y) <= 0.001;
    }

    /**
     * A failing MDL.clear is logged and does not stop the reset that follows. Resetting the
     * AutoScannerFileManager flags makes the next load repeat System.load and MDL.load instead of
     * returning the cached success.
     */
    public void release() {
        // only clear MDL if the native library was loaded
        if (AutoScannerFileManager.getMLoadJniLibrarySuccess()) {
            try {
                MDL.clear();
            } catch (MDLException e) {
                if (e != null && LogContents.autoScanLogContent != null) {
                    LogContents.autoScanLogContent.setMdlExceptionMsg(e.getMessage());
                }
                if (DEBUG) {
                    Log.d(TAG, e.getMessage());
                }
            }
        }
        AutoScannerFileManager.release();
    }

    enum DetectorStatus {
        StandBy,
        Detecting,
        SUCCESS,
    }
}
