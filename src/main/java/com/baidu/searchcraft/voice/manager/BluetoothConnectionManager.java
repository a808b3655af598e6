/*
 * Eagerly created singleton that reports whether a Bluetooth headset is connected, by asking the
 * default adapter for the headset profile's connection state. The private constructor keeps
 * INSTANCE as the only object.
 */
package com.baidu.searchcraft.voice.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import com.baidu.searchcraft.library.utils.log.Logger;

public final class BluetoothConnectionManager {

    public static final BluetoothConnectionManager INSTANCE;

    private static String tag = "BluetoothConnectionManager";

    static {
        // The static initializer runs once when the class is loaded, so INSTANCE exists before any
        // caller can reach it.
        INSTANCE = new BluetoothConnectionManager();
        tag = "BluetoothConnectionManager";
        Logger.debug(tag, "BluetoothConnectionManager");
    }

    private BluetoothConnectionManager() {
    }

    public final void init() {
    }

    public final boolean isBluetoothHeadsetConnected() {
        boolean bluetoothAdapterState = false;
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A null adapter, as on a device without Bluetooth, or a disabled radio leaves the
            // result false without querying the profile.
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                if (mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                    bluetoothAdapterState = true;
                }
            }
        } catch (Exception e) {
            // Any exception from the adapter calls is printed, and the method still returns false.
            e.printStackTrace();
        }
        Logger.info(BluetoothConnectionManager.tag, "isBluetoothHeadSetLink bluetoothAdapterState = " + bluetoothAdapterState);
        return bluetoothAdapterState;
    }
}
