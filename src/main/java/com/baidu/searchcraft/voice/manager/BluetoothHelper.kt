/*
 * Static helpers around the system AudioManager, reached through VoiceSearchManager's application
 * context. Without that context or an AudioManager, startBluetoothSco returns false and
 * stopBluetoothSco does nothing. isBluetoothAvailable only asks BluetoothConnectionManager.
 */
package com.baidu.searchcraft.voice.manager

import android.content.Context
import android.media.AudioManager
import com.baidu.searchcraft.voice.api.VoiceSearchManager

/**
 * Routes recording through a connected Bluetooth headset: SCO audio is started before the mic
 * opens and stopped when it is released.
 */
class BluetoothHelper {
    companion object {
        private fun audioManager(): AudioManager? =
                VoiceSearchManager.getApplicationContext()?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

        fun isBluetoothAvailable(): Boolean = BluetoothConnectionManager.INSTANCE.isBluetoothHeadsetConnected()

        fun startBluetoothSco(): Boolean {
            val manager = audioManager() ?: return false
            // SCO starts only when the platform supports it outside a call; otherwise the method
            // returns false without changing audio routing.
            if (!manager.isBluetoothScoAvailableOffCall) {
                return false
            }
            manager.startBluetoothSco()
            manager.isBluetoothScoOn = true
            return true
        }

        fun stopBluetoothSco() {
            val manager = audioManager() ?: return
            // Stops only while SCO is on, so a call made with SCO already off changes nothing.
            if (manager.isBluetoothScoOn) {
                manager.isBluetoothScoOn = false
                manager.stopBluetoothSco()
            }
        }
    }
}
