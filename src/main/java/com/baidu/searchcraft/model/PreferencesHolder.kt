/*
 * Returns the private SharedPreferences file named SCConfigManager.confs, looking it up from the
 * application on each call.
 */
package com.baidu.searchcraft.model

import android.content.Context
import android.content.SharedPreferences
import com.baidu.searchcraft.library.utils.common.AppContext

object PreferencesHolder : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        val application = AppContext.AppContextHolder.application
        return application.getSharedPreferences("SCConfigManager.confs", Context.MODE_PRIVATE)
    }
}
