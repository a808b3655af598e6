/*
 * Drives a one-request-at-a-time camera frame decode loop on the looper of the thread that
 * constructs it. start() arms a timeout timer and calls startPreviewAndDecode, which asks
 * CameraManager to deliver a preview frame as a DECODE message to the decode thread's handler,
 * with replyTo pointing back here. Replies arrive in handleMessage: DECODE_FAILED requests another
 * frame, and DECODE_SUCCEEDED checks the request key and passes the rectangle and cropped image to
 * the callback. The volatile mMsgState gates requests, mIsStop blocks new ones, and stop,
 * quitSynchronously and release clear pending messages in increasing depth.
 */
package com.baidu.graph.sdk.autoscanner;

import static com.baidu.graph.sdk.autoscanner.AutoScannerMsgData.DECODE;
import static com.baidu.graph.sdk.autoscanner.AutoScannerMsgData.DECODE_FAILED;
import static com.baidu.graph.sdk.autoscanner.AutoScannerMsgData.DECODE_SUCCEEDED;
import static com.baidu.graph.sdk.autoscanner.AutoScannerMsgData.RESTART_PREVIEW;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.camera.CameraManager;
import com.baidu.graph.sdk.machinelearning.ar.RotateAngle;
import com.baidu.graph.sdk.ui.fragment.result.ImageByteWrapper;

@SuppressLint("HandlerLeak")
public class AutoScannerHandler extends Handler {
    public static final String TAG = "AutoScannerHandler";
    public static final boolean DEBUG = AppConfigKt.getAUTOSCANNER_DEBUG();

    private enum State {
        PREVIEW, // 预览
        SUCCESS, // 扫描到卡片
        DONE, // 扫描完成
        PAUSE // 停止
    }

    public enum MessageState {
        FREE, // 可以发送消息
        WORKING, // 消息处理中
        DONE, // 消息处理完毕
    }

    long mStartScanTime;
    private AutoScannerThread mAutoScannerThread;
    /**
     * Starts as SUCCESS so a RESTART_PREVIEW can issue a request before any result. It becomes
     * PREVIEW while a request is out and SUCCESS again on an accepted result.
     */
    private State mState;
    private IAutoScannerResultCallBack mScannerHandlerCallback;
    private CameraManager mCameraManager;

    /**
     * Moves FREE to WORKING when a request is sent, and to DONE after an accepted result. A
     * failure resets it to FREE and immediately sends a new request. Any state other than WORKING
     * lets start() send a new request.
     */
    volatile MessageState mMsgState = MessageState.FREE;
    private RotateAngle mRotateAngle = RotateAngle.RotateAngel90;
    private int mCameraFace = 0;

    private volatile boolean mIsStop;

    /**
     * Timeout in milliseconds. The constructor replaces it only with values above 10, so 8 keeps
     * 5000 and 3000 becomes 3000.
     */
    private int mTimeOut = 5000;

    private CountDownTimer mCountDownTimer = null;

    /**
     * Key of the outstanding request. A DECODE_SUCCEEDED reply carrying a different key belongs to
     * an older request and is dropped.
     */
    private Long mKey = null;

    private Messenger mMessenger;

    public AutoScannerHandler(IAutoScannerResultCallBack scannerHandlerCallback,
                              CameraManager cameraManager,
                              int timeOut,
                              int actualLayoutRectWidth) {
        if (DEBUG) {
            Log.d(TAG, "new ScannerHandler()");
        }
        mScannerHandlerCallback = scannerHandlerCallback;
        mAutoScannerThread = new AutoScannerThread();
        mAutoScannerThread.start();
        mState = State.SUCCESS;
        mMessenger = new Messenger(this);
        if (cameraManager != null) {
            mCameraManager = cameraManager;
        }
        // This reads from mCameraManager, which is set only when the argument is non-null. Angles
        // of 90, 180 and 270 map to their enum values, and any other value, such as 0, maps to
        // RotateAngel0.
        int angle = mCameraManager.getCameraPreviewDegree();
        if (90 == angle) {
            mRotateAngle = RotateAngle.RotateAngel90;
        } else if (180 == angle) {
            mRotateAngle = RotateAngle.RotateAngel180;
        } else if (270 == angle) {
            mRotateAngle = RotateAngle.RotateAngel270;
        } else {
            mRotateAngle = RotateAngle.RotateAngel0;
        }
        mCameraFace = mCameraManager.getCameraFace();
        if (timeOut > 10) {
            mTimeOut = timeOut;
        }
    }

    /**
     * Recomputes rotation and camera face from the new manager using the same mapping as the
     * constructor. A null argument leaves everything unchanged.
     */
    public void updateCameraManager(CameraManager cameraManager) {
        if (cameraManager != null) {
            mCameraManager = cameraManager;
            int angle = mCameraManager.getCameraPreviewDegree();
            if (90 == angle) {
                mRotateAngle = RotateAngle.RotateAngel90;
            } else if (180 == angle) {
                mRotateAngle = RotateAngle.RotateAngel180;
            } else if (270 == angle) {
                mRotateAngle = RotateAngle.RotateAngel270;
            } else {
                mRotateAngle = RotateAngle.RotateAngel0;
            }
            mCameraFace = mCameraManager.getCameraFace();
        }
    }

    public void start() {
        if (DEBUG) {
            Log.d(TAG, "focuscustom start scan");
        }
        // The start time is recorded even when a request is already outstanding. In that case the
        // timer is not re-armed.
        mStartScanTime = System.currentTimeMillis();
        if (mMsgState != MessageState.WORKING) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            if (mScannerHandlerCallback != null) {
                // The timer is created only when a callback exists. On finish it stops scanning
                // first, so no late result reaches the callback after handleAutoTimeOut. The
                // one-second ticks do nothing.
                mCountDownTimer = new CountDownTimer(mTimeOut, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        stop();
                        mScannerHandlerCallback.handleAutoTimeOut();
                    }
                }.start();
            }
            mIsStop = false;
            mAutoScannerThread.recoveryRuning();
            startPreviewAndDecode();
        }
    }

    public void stop() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Setting FREE makes handleMessage drop any DECODE_SUCCEEDED that slips past the removals
        // below. getHandler() blocks until the decode thread has created its handler.
        mMsgState = MessageState.FREE;
        mIsStop = true;
        mAutoScannerThread.getHandler().removeMessages(DECODE);
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /**
     * Synchronized so that two callers cannot both pass the WORKING check before it is set. The
     * request is skipped while stopped, working, or missing any collaborator.
     */
    private synchronized void startPreviewAndDecode() {
        if (DEBUG) {
            Log.d(TAG, "startPreviewAndDecode(mState=" + mState + ")");
        }

        if (mMsgState != MessageState.WORKING && !mIsStop && mScannerHandlerCallback != null && mCameraManager != null
                && mAutoScannerThread != null) {
            mState = State.PREVIEW;
            // The handler sends null data and zero size; only rotation, camera face and the key
            // come from here. The key is the construction time in milliseconds and is also
            // published through AppContextKt.
            AutoScannerMsgData autoScannerMsgData = new AutoScannerMsgData(null, 0, 0, mRotateAngle, mCameraFace);
            mKey = autoScannerMsgData.getKey();
            AppContextKt.setAutoscankey(mKey);
            Message autoscannerMsg = mAutoScannerThread.getHandler().obtainMessage(DECODE, autoScannerMsgData);
            autoscannerMsg.replyTo = mMessenger;
            mCameraManager.requestAutoScannerPreviewFrame(autoscannerMsg);
            mMsgState = MessageState.WORKING;
        }
    }

    /**
     * Acts only when mState is SUCCESS, meaning no request has been sent yet or the last one
     * succeeded. A restart while in PREVIEW is ignored.
     */
    private void restartPreviewAndDecode() {
        if (DEBUG) {
            Log.d(TAG, "restartPreviewAndDecode(mState=" + mState + ")");
        }
        if (mState == State.SUCCESS) {
            startPreviewAndDecode();
        }
    }

    /**
     * Like stop(), but it also marks the state DONE, which disables restartPreviewAndDecode. It
     * does not cancel the timer, and it checks the decode handler for null before removing
     * messages.
     */
    public void quitSynchronously() {
        mState = State.DONE;
        mMsgState = MessageState.FREE;
        mIsStop = true;
        if (mAutoScannerThread != null) {
            if (mAutoScannerThread.getHandler() != null) {
                mAutoScannerThread.getHandler().removeMessages(DECODE);
            }
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /**
     * Quits the decode looper and drops every reference. removeCallbacksAndMessages(null) clears
     * every message still queued on this handler.
     */
    public void release() {
        if (mAutoScannerThread != null) {
            mAutoScannerThread.quit();
            mAutoScannerThread = null;
        }
        if (mMessenger != null) {
            mMessenger = null;
        }
        if (mScannerHandlerCallback != null) {
            mScannerHandlerCallback = null;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mCameraManager != null) {
            mCameraManager = null;
        }
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                if (DEBUG) {
                    Log.d(TAG, "ScannerHandler: Got restart preview message");
                }
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                if (DEBUG) {
                    Log.d(TAG, "ScannerHandler: Got decode succeeded message");
                }
                // FREE here means stop() or quitSynchronously ran after the request was sent, so
                // the result is stale.
                if (mMsgState == MessageState.FREE) {
                    if (DEBUG) {
                        Log.d(TAG, "状态不对, 丢弃消息");
                    }
                    break;
                }

                // The array holds the Rect at index 0, the ImageByteWrapper at index 1, and an
                // optional Long key at index 2. A null key skips the staleness check.
                Object[] scanRst = (Object[]) message.obj;

                if (scanRst[2] != null) {
                    if (((Long) scanRst[2]).longValue() != mKey.longValue()) {
                        if (DEBUG) {
                            Log.d(TAG, "key失效, 丢弃消息");
                        }
                        break;
                    }
                }
                mState = State.SUCCESS;

                // Cancelling the timer on success stops a timeout from firing after a result has
                // been delivered.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                Rect scannerRect = (Rect) scanRst[0];
                ImageByteWrapper croppedImageByteWrapper = (ImageByteWrapper) scanRst[1];
                if (mScannerHandlerCallback != null) {
                    mScannerHandlerCallback.handleAutoScannerResult(scannerRect, croppedImageByteWrapper);
                }
                mMsgState = MessageState.DONE;

                break;
            case DECODE_FAILED:
                if (DEBUG) {
                    Log.d(TAG, "ScannerHandler: Got decode failed message");
                }
                // A failure received while FREE, after a stop, is ignored. Otherwise the state is
                // reset so startPreviewAndDecode passes its WORKING check and requests the next
                // frame, unless mIsStop is set.
                if (mMsgState != MessageState.FREE) {
                    mMsgState = MessageState.FREE;
                    startPreviewAndDecode();
                }
                break;
        }
    }

    /**
     * True only while a frame request is outstanding.
     */
    public boolean isWorkingState() {
        if (mMsgState == MessageState.WORKING) {
            return true;
        }
        return false;
    }
}
