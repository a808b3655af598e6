/*
 * Gives code that has no context of its own the application object held by SearchCraftApplication.
 * The nested holder reads that instance on every call, and the companion forwards each call to the
 * holder, so both always return the same application. Nothing is cached here, so each call
 * reflects what SearchCraftApplication.instance holds at that moment.
 */
package com.baidu.searchcraft.library.utils.common

import android.app.Application
import android.content.Context
import android.content.res.Resources
import com.baidu.searchcraft.SearchCraftApplication

/**
 * The application context for code that has no context of its own; set by SearchCraftApplication.
 */
class AppContext private constructor() {

    /** The same context under the holder name that many callers use. */
    object AppContextHolder {
        /**
         * Every other member of the holder and of the companion goes through this getter.
         */
        @JvmStatic val application: Application get() = SearchCraftApplication.instance
        @JvmStatic fun getContext(): Context = application
        @JvmStatic fun getAppContext(): Context = application
        val context: Context @JvmName("context") get() = application
        val appContext: Context @JvmName("appContext") get() = application
        @JvmStatic fun get(): Context = application
        @JvmStatic fun getInstance(): Context = application
        @JvmStatic fun getResources(): Resources = application.resources
        @JvmStatic fun getString(id: Int): String = application.getString(id)
    }

    companion object {
        /**
         * The companion object itself, for Java callers.
         */
        @JvmField val INSTANCE = this
        @JvmStatic fun getContext(): Context = AppContextHolder.application
        @JvmStatic fun getAppContext(): Context = AppContextHolder.application
        val context: Context @JvmName("context") get() = AppContextHolder.application
        @JvmStatic fun get(): Context = AppContextHolder.application
        @JvmStatic fun getResources(): Resources = AppContextHolder.getResources()
        @JvmStatic fun getString(id: Int): String = AppContextHolder.getString(id)
    }
}
