/*
 * Hands out ARDetector instances from a lazily created singleton, choosing the implementation by
 * whether the device reports a linear-acceleration sensor.
 */
package com.baidu.graph.sdk.machinelearning.ar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.baidu.graph.sdk.machinelearning.ar.callback.ARDetectorCallback;
import com.baidu.graph.sdk.machinelearning.ar.callback.ARDetectorMotionCallback;

import java.util.List;

public class ARDetectorFactory {

    private static ARDetectorFactory instance = null;

    private ARDetectorFactory() {
    }

    public synchronized static ARDetectorFactory getInstance() {
        if (instance == null) {
            instance = new ARDetectorFactory();
        }
        return instance;
    }

    /**
     * Each call builds a new detector. A missing SensorManager or an empty sensor list falls back
     * to RepeatARDetector, which never receives motionCallback.
     */
    public ARDetector getARDetector(Context context, ARDetectorCallback callback, ARDetectorMotionCallback motionCallback) {
        ARDetector aRDetector;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            aRDetector = new RepeatARDetector(context, callback);
        } else {
            List<Sensor> linearAccelerationSensors = sensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);
            if (linearAccelerationSensors == null || linearAccelerationSensors.isEmpty()) {
                aRDetector = new RepeatARDetector(context, callback);
            } else {
                aRDetector = new AccelerometerARDetector(context, callback, motionCallback);
            }
        }
        return aRDetector;
    }

}
