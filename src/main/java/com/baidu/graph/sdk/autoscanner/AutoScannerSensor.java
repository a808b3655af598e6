/*
 * Turns accelerometer readings into moving or stable notifications. Each event compares each axis
 * with the previous event's value, and if any axis differs by more than mAutoScannerMoveDelta it
 * calls sensorChanged; otherwise it calls sensorStable. start and stop register and unregister the
 * listener at most once, tracked by mIsSensorRegister. setStableTimeByCpu can lower the threshold
 * from its default of 0.5 using a per-model table or CPU-info prefixes.
 */
package com.baidu.graph.sdk.autoscanner;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.graph.sdk.utils.DeviceUtils;

import java.util.HashMap;

public class AutoScannerSensor implements SensorEventListener {
    public static final boolean DEBUG = false;
    public static final String TAG = "AutoScannerSensor";

    private SensorManager mSensorManager;
    private Sensor mAccelermeter;

    private static final String[] CPU35 = {"ARMv7 Processor rev 4"};
    private static final String[] CPU25 = {"AArch64 Processor rev 2"};
    private static final String[] CPU20 = {"AArch64 Processor rev 3"};
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    /**
     * Per-axis change threshold. For example, x moving from 9.8 to 9.1 gives a delta of 0.7, which
     * exceeds 0.5 and reports a change.
     */
    private double mAutoScannerMoveDelta = 0.5; //For Low priority cpu
    private boolean mInitialized = false;
    private ISensorCallBack mSensorCallBack;

    private HashMap<String, Float> mSpecialModel = new HashMap<String, Float>();

    private boolean mIsSensorRegister = false;

    public AutoScannerSensor(Context context, ISensorCallBack callBack) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAccelermeter = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorCallBack = callBack;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void start() {
        try {
            if (!mIsSensorRegister) {
                // If registration throws, mIsSensorRegister stays false, so the next start() tries
                // again.
                mSensorManager.registerListener(this, mAccelermeter, SensorManager.SENSOR_DELAY_NORMAL);
                mIsSensorRegister = true;
            }
        } catch (RuntimeException e) {
            // registration failures are ignored
        }
    }

    public void stop() {
        if (mIsSensorRegister && mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mIsSensorRegister = false;
        }
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // The first event seeds the previous values, so its deltas are zero and it always reports
        // stable.
        if (!mInitialized) {
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            mInitialized = true;
        }
        float deltaX = Math.abs(mLastX - x);
        float deltaY = Math.abs(mLastY - y);
        float deltaZ = Math.abs(mLastZ - z);
        if ((deltaX > mAutoScannerMoveDelta) || (deltaY > mAutoScannerMoveDelta) || (deltaZ > mAutoScannerMoveDelta)) {
            //sensorChange
            if (mSensorCallBack != null) {
                mSensorCallBack.sensorChanged();
            }
        } else {
            //SensorStable
            if (mSensorCallBack != null) {
                mSensorCallBack.sensorStable();
            }
        }
        // Deltas compare consecutive events, not a fixed baseline, so a slow drift below the
        // threshold on every event never reports a change.
        mLastX = x;
        mLastY = y;
        mLastZ = z;

    }

    /**
     * A positive per-model entry wins outright. Otherwise the first matching CPU prefix sets 0.35,
     * 0.25 or 0.2, checked in that order. If nothing matches, the threshold is left as it was.
     */
    private void setStableTimeByCpu() {
        String model = DeviceUtils.getDeviceModel();
        if (mSpecialModel.containsKey(model)) {
            float value = mSpecialModel.get(model).floatValue();
            if (value > 0) {
                mAutoScannerMoveDelta = value;
                return;
            }
        }
        String cpuInfoStr = "";
        String[] cpuInfoArray = DeviceUtils.getCpuInfoArray();
        // fall back to the second line when the first one is too short
        if (cpuInfoArray[0].length() < 3) {
            cpuInfoStr = cpuInfoArray[1];
        } else {
            cpuInfoStr = cpuInfoArray[0];
        }
        for (String string : CPU35) {
            if (cpuInfoStr.startsWith(string)) {
                mAutoScannerMoveDelta = 0.35;
                return;
            }
        }
        for (String string : CPU25) {
            if (cpuInfoStr.startsWith(string)) {
                mAutoScannerMoveDelta = 0.25;
                return;
            }
        }
        for (String string : CPU20) {
            if (cpuInfoStr.startsWith(string)) {
                mAutoScannerMoveDelta = 0.2;
                break;
            }
        }
    }

    /**
     * Fills the per-model table with two entries that setStableTimeByCpu consults before the CPU
     * prefixes.
     */
    @SuppressWarnings("unused")
    private void initSpecialModel() {
        mSpecialModel.put("SM-G6000", 0.35f);
        mSpecialModel.put("vivo Y51A", 0.15f);
    }

}
