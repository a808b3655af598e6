/*
 * Holds one lazily created AR fragment in a process-wide object and wraps each AR library call in
 * catches for both Exception and NoClassDefFoundError, so a missing AR library gives null, an
 * empty string or no action rather than a crash. instance() builds the fragment on first use and
 * returns the same one until release() clears it. After that, the next instance() builds a new
 * one. available() is a separate check that reads files, the JNI flag and a stored preference.
 */
package com.baidu.graph.sdk.framework.impl

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.app.Fragment
import com.baidu.ar.ARFragment
import com.baidu.ar.DeviceSupportAbility
import com.baidu.graph.sdk.log.LogDebug
import com.baidu.graph.sdk.utils.ARConfUtils
import com.baidu.graph.sdk.utils.SharePreferencesHelper
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils

@SuppressLint("StaticFieldLeak")
object ARFragmentProxy {

    val TAG = "ARFragmentProxy"

    /**
     * Stays null when construction threw, so every later instance() call tries to build it again.
     */
    var arFragment: Fragment? = null

    fun instance() : Fragment? {
        try {
            if (arFragment == null) {
                arFragment = ARFragment()
            }
        } catch (e : Exception) {
            e.printStackTrace()
        } catch (e : NoClassDefFoundError) {
            e.printStackTrace()
        }
        return arFragment
    }

    fun release() {
        try {
            // Plain let on the nullable field: a null value fails the is-check below, so release()
            // runs only on a real ARFragment.
            arFragment.let {
                if (it is ARFragment) {
                    it.release()
                }
            }
        } catch (e : Exception) {
            e.printStackTrace()
        } catch (e : NoClassDefFoundError) {
            e.printStackTrace()
        }
        // Cleared even when release() threw, so the next instance() builds a new fragment.
        arFragment = null
    }

    fun deviceInfo(context: Context) : String? {
        try {
            return DeviceSupportAbility.getBlacklistParams(context, null)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        }
        // Reached only when the lookup threw; callers get an empty string here, not null.
        return ""
    }

    /**
     * Checks run in order, and the first one that fails logs and returns false. When all pass, the
     * result is true only if the stored "ar_recommend" value is non-empty; a null preference store
     * also gives false.
     */
    fun available(context: Context) : Boolean {
        if (!ImageFileCacheUtils.isFileExits(ImageFileCacheUtils.getARJniLibraryPath(context))) {
            LogDebug.INSTANCE.e(TAG, "ARJniLibraryPath no founded !!")
            return false
        } else if (!ImageFileCacheUtils.isFileExits(ImageFileCacheUtils.getARFeatureZipPath(context))) {
            LogDebug.INSTANCE.e(TAG, "ARFeatureZipPath no founded !")
            return false
        } else if (!ARConfUtils.getJniLibraryAvailable()) {
            LogDebug.INSTANCE.e(TAG, "ARJniLibrary not available !!")
            return false
        } else {
            val sharePreferences = SharePreferencesHelper.getSharePreferences()
            val recommend = sharePreferences?.getString("ar_recommend", "")
            return recommend != null && recommend.isNotEmpty()
        }
    }
}
