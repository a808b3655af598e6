package com.baidu.searchcraft

import android.app.Application

class SearchCraftApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        startTime = System.currentTimeMillis()
        isFirstLaunch = true
    }

    companion object {
        @JvmStatic
        lateinit var instance: SearchCraftApplication

        @JvmStatic
        var startTime: Long = 0

        @JvmStatic
        var isFirstLaunch: Boolean = false
    }
}
