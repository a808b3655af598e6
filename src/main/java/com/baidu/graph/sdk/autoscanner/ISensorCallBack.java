/*
 * Receives one sensorChanged or sensorStable call for each accelerometer event from
 * AutoScannerSensor.
 */
package com.baidu.graph.sdk.autoscanner;

public interface ISensorCallBack {

        void sensorChanged();
        void sensorStable();
    }
