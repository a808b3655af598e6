/*
 * Drives AR detection from the linear-acceleration sensor. While started, it classifies each
 * reading's magnitude as moving or still, and it notifies the optional motion callback on every
 * change of state. While still, each reading triggers detectARFromCamera. startDetector registers
 * the listener only after the base start succeeds; pause and release unregister it, and release
 * also drops the sensor manager.
 */
package com.baidu.graph.sdk.machinelearning.ar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.graph.sdk.machinelearning.ar.callback.ARDetectorCallback;
import com.baidu.graph.sdk.machinelearning.ar.callback.ARDetectorMotionCallback;

public class AccelerometerARDetector extends ARDetector implements SensorEventListener {

    /**
     * These two thresholds form hysteresis: Quiet turns to Move only at 2.8 or more, and Move
     * turns to Quiet only at 1.2 or less. A reading of 2.0 keeps whichever state is current.
     */
    protected static final float SPEED_UPPER_BOUND = 2.8F; // 速度上限
    protected static final float SPEED_DOWN_BOUND = 1.2F; // 速度下限

    enum MotionStatus { Move, Quiet, UnKnown }

    /**
     * Reset to UnKnown on every start, so the first reading decides the state using the single 2.0
     * threshold.
     */
    private MotionStatus mMotionStatus = MotionStatus.UnKnown;

    private SensorManager mSensorManager = null;

    public AccelerometerARDetector(Context context, ARDetectorCallback callback, ARDetectorMotionCallback motionCallback) {
        super(context, callback, motionCallback);

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public AccelerometerARDetector(Context context, ARDetectorCallback callback) {
        this(context, callback, null);
    }

    @Override
    public boolean startDetector() {
        boolean result = false;
        if (!super.startDetector()) {
            return result;
        }

        mMotionStatus = MotionStatus.UnKnown;
        // The return value reports whether the sensor listener was registered, not just the base
        // start.
        result = mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor
                .TYPE_LINEAR_ACCELERATION), SensorManager.SENSOR_DELAY_NORMAL);
        return result;
    }

    @Override
    public boolean pauseDetector() {
        // The listener is removed before the base pause so no reading calls detectARFromCamera
        // after pausing.
        mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(Sensor
                .TYPE_LINEAR_ACCELERATION));
        return super.pauseDetector();
    }

    @Override
    public void releaseDetector() {
        super.releaseDetector();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(Sensor
                    .TYPE_LINEAR_ACCELERATION));
            mSensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The magnitude of the acceleration vector: readings (1, 2, 2) give sqrt(1+4+4) = 3.0,
        // which moves a Quiet device to Move.
        float speedValue = (float) Math.sqrt(sensorEvent.values[0] * sensorEvent.values[0] +
                sensorEvent.values[1] * sensorEvent.values[1] +
                sensorEvent.values[2] * sensorEvent.values[2]);

        if (mMotionStatus == MotionStatus.Move && speedValue <= SPEED_DOWN_BOUND) {
            mMotionStatus = MotionStatus.Quiet;
            if (mMotionCallback != null) {
                mMotionCallback.deviceQuiet();
            }
            // Called on every entry into Quiet, including the first reading after start.
            resetOverTimeMarkBit();
        } else if (mMotionStatus == MotionStatus.Quiet && speedValue >= SPEED_UPPER_BOUND) {
            mMotionStatus = MotionStatus.Move;
            if (mMotionCallback != null) {
                mMotionCallback.deviceMove();
            }
        } else if (mMotionStatus == MotionStatus.UnKnown) {
            if (speedValue >= 2.0F) {
                mMotionStatus = MotionStatus.Move;
                if (mMotionCallback != null) {
                    mMotionCallback.deviceMove();
                }
            } else {
                mMotionStatus = MotionStatus.Quiet;
                if (mMotionCallback != null) {
                    mMotionCallback.deviceQuiet();
                }
                resetOverTimeMarkBit();
            }
        }

        // While quiet, every sensor event, at SENSOR_DELAY_NORMAL rate, starts a camera detection,
        // not only the event that changed the state.
        if (mMotionStatus == MotionStatus.Quiet) {
            detectARFromCamera();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

}
