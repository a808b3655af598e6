/*
 * An ARDetector variant that starts reading the camera as soon as the base start succeeds. After
 * each error it retries until a pause, the overtime mark or the attempt limit ends the run.
 */
package com.baidu.graph.sdk.machinelearning.ar;

import android.content.Context;
import android.os.Message;

import com.baidu.graph.sdk.machinelearning.ar.callback.ARDetectorCallback;

/**
 * 重复搜索分支
 */

public class RepeatARDetector extends ARDetector {

    public RepeatARDetector(Context context, ARDetectorCallback callback) {
        super(context, callback);
    }

    @Override
    public boolean startDetector() {
        // Camera detection begins only after the base start succeeds.
        if(!super.startDetector()) {
            return false;
        } else {
            detectARFromCamera();
        }
        return true;
    }

    @Override
    protected void detectError(ARDetector.ARDetectorLogMessage logMessage) {
        // A pause request wins over retrying: the status becomes Pausing without counting the
        // error.
        if(mPauseMark) {
            synchronized (mStatus) {
                mStatus = ARDetectorStatus.Pausing;
            }
            resetMarkBit();
        } else {
            synchronized (mCurDetectCount) {
                ++mCurDetectCount;
            }
            // The count is raised before the check, so if it starts at 0 with mMaxDetectCount 3,
            // errors one to three retry and the fourth ends the run.
            if(!mOvertimeMark && mCurDetectCount <= mMaxDetectCount) {
                synchronized (mStatus) {
                    mStatus = ARDetectorStatus.StandBy;
                }
                detectARFromCamera();
            } else {
                insertErrorLogInfo(mStartTime, mCurDetectCount);
                resetMarkBit();
                synchronized (mStatus) {
                    mStatus = ARDetectorStatus.OverTime;
                }
                if(mARDetectorCallback != null) {
                    mARDetectorCallback.detectAROvertime();
                }
                // The failure log is sent only when UPLOAD_FAIL_LOG_MARK is set and a log handler
                // exists.
                if(UPLOAD_FAIL_LOG_MARK && mLogHandler != null) {
                    Message msg = mLogHandler.obtainMessage(6, logMessage);
                    msg.sendToTarget();
                }
            }
        }
    }
}
