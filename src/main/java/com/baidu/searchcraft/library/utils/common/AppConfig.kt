/*
 * Keeps developer settings in one private preferences file and names the keys they are stored
 * under. Callers read and write through the typed getters and setters. Each of those opens the
 * file through AppContext, so the application context must already be set. Several key functions
 * return the same key under another name.
 */
package com.baidu.searchcraft.library.utils.common

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo

/**
 * Developer settings (search, suggestion, voice and passport environments), kept in preferences.
 * The search URL type is 1 online, 2 RD, 3 custom host.
 */
class AppConfig private constructor() {
    companion object {
        /**
         * INSTANCE is the companion object itself, so Java callers can reach these members through
         * it.
         */
        @JvmField val INSTANCE = this

        /**
         * Looked up anew on each access. Writes use apply, so they reach disk in the background,
         * and a read right after a write already sees the new value in memory.
         */
        private val prefs: SharedPreferences
            get() = AppContext.context.getSharedPreferences("searchcraft_app_config", Context.MODE_PRIVATE)

        @JvmStatic fun searchUrlTypeKey() = "search_url_type"
        @JvmStatic fun searchUrlCustomKey() = "search_url_custom"
        @JvmStatic fun sugUrlKey() = "isOnlineSugUrl"
        @JvmStatic fun voiceUrlKey() = "isOnlineVoiceUrl"
        @JvmStatic fun passPortKey() = "passport_env"
        /** The app server (config, suggestions sync); unset means the built-in host. */
        @JvmStatic fun serverHostKey() = "server_host"
        /** The suggestion server; unset means the built-in host. */
        @JvmStatic fun sugHostKey() = "sug_host"
        /**
         * Older names for the same keys: the network type key is the search URL type key, the host
         * key is the custom URL key, and the environment is the suggestion key.
         */
        @JvmStatic fun getNetworkTypeKey() = searchUrlTypeKey()
        @JvmStatic fun getHostKey() = searchUrlCustomKey()
        @JvmStatic fun getEnvironment() = sugUrlKey()
        /**
         * 1 is the online search URL type.
         */
        @JvmStatic fun defaultSearchUrlType() = 1
        @JvmStatic fun getDefaultNetworkType() = defaultSearchUrlType()
        /**
         * True when the installed app carries the debuggable flag, read from the application info.
         */
        @JvmStatic fun isDebugBuild() =
            AppContext.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

        @JvmStatic fun getString(key: String, def: String?): String? = prefs.getString(key, def)
        @JvmStatic fun setString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
        @JvmStatic fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)
        @JvmStatic fun setInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
        @JvmStatic fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)
        @JvmStatic fun setBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    }
}
