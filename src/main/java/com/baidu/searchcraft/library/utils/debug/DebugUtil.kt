/*
 * Reports whether the running app is marked debuggable.
 */
package com.baidu.searchcraft.library.utils.debug

import android.content.pm.ApplicationInfo
import com.baidu.searchcraft.SearchCraftApplication

/**
 * Whether this is a debuggable build.
 */
object DebugUtil {
    @JvmStatic fun isDebug(): Boolean = try {
        SearchCraftApplication.instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    } catch (e: UninitializedPropertyAccessException) {
        false
    }
}
