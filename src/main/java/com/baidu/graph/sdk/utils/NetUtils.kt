/*
 * Kotlin helpers for connectivity checks; the type string reuses the NetTools classification.
 */
package com.baidu.graph.sdk.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetUtils {
    private fun activeInfo(context: Context?): NetworkInfo? {
        // The safe cast and safe calls turn a null context or missing service into null info,
        // which reads as not connected.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo
    }

    fun isNetworkConnected(context: Context?): Boolean = activeInfo(context)?.isConnected == true

    fun isWifiNetworkConnected(context: Context?): Boolean {
        val info = activeInfo(context)
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }

    /** "wifi", "2g", "3g", "4g", or "" with no connection. */
    fun getActiveNetworkType(context: Context?): String {
        val state = NetTools.getNetStatus(context)
        // Other connected types give "unknown".
        return if (state == NetTools.NetState.NET_NO) "" else state.getName()
    }
}
