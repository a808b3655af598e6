/*
 * Asks for coarse and fine location permission and reports the outcome through two optional
 * callbacks. A caller sets the listeners and calls requestLocationPermission. It must also forward
 * the Activity's onRequestPermissionsResult here, since request code 101 links the request to its
 * answer. Below Android M, or when both permissions are already held, the granted callback runs at
 * once and no dialog is shown.
 */
package com.baidu.searchcraft.location

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.baidu.searchcraft.library.utils.common.AppContext

class LocationPermissionHelper(private val context: Context) {
    /**
     * Either callback may be left unset, and invoking an unset one does nothing.
     */
    private var permissionGrantedCallback: (() -> Unit)? = null
    private var permissionDeniedCallback: (() -> Unit)? = null
    fun setOnGrantedListener(callback: () -> Unit) {
        permissionGrantedCallback = callback
    }

    fun setOnDeniedListener(callback: () -> Unit) {
        permissionDeniedCallback = callback
    }

    fun requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When a permission is missing, context must be an Activity or the cast throws, and
            // the answer arrives later through onRequestPermissionsResult.
            if (hasLocationPermission()) {
                permissionGrantedCallback?.invoke()
            } else {
                (context as Activity).requestPermissions(
                        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                        101)
            }
        } else {
            permissionGrantedCallback?.invoke()
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Other request codes are ignored, and an empty grantResults triggers neither callback.
        if (requestCode == 101 && grantResults.isNotEmpty()) {
            var allGranted = true
            // One refusal is enough: coarse granted but fine denied leads to the denied callback.
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false
                    break
                }
            }

            if (allGranted) {
                permissionGrantedCallback?.invoke()
            } else {
                permissionDeniedCallback?.invoke()
            }
        }
    }

    companion object {
        /**
         * Checks against the application context, so it needs no Activity. Both permissions must
         * be granted, and before M it always returns true.
         */
        fun hasLocationPermission(): Boolean {
            var result = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val resultLocationCoarse = AppContext.getAppContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                val resultLocationFine = AppContext.getAppContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                result = (resultLocationCoarse == PackageManager.PERMISSION_GRANTED) && (resultLocationFine == PackageManager.PERMISSION_GRANTED)
            }
            return result
        }
    }
}
