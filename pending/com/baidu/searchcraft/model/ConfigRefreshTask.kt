package com.baidu.searchcraft.model

import com.baidu.searchcraft.library.utils.task.BaseTask

class ConfigRefreshTask : BaseTask() {
    override fun doTask() {
        val maNager = ResourceConfigManager
        val now = System.currentTimeMillis()

        // not expire, skip fetching new configs
        if (now - maNager.lastUpdateTime <= maNager.cacheExpireMillis) {
            return
        }
        if (maNager.checkDownloadComplete()) {
            return
        }
        val maxBaseVersion = maNager.maxBaseVersion
        val currentVersion = maNager.currentVersion

        val map = maNager.fetchConfig(maxBaseVersion, currentVersion)
        if (map != null) {
            maNager.lastUpdateTime = System.currentTimeMillis()
        }
    }
}
