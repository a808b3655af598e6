/*
 * Refreshes configs once the cache has expired. If downloadResources returns true, the task stops
 * there. Otherwise it requests configs for the highest stored base version and the current
 * version, and records the time only when the result is non-null.
 */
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
        if (maNager.downloadResources()) {
            return
        }
        val maxBaseVersion = maNager.queryMaxBaseVersion()
        val currentVersion = maNager.queryCurrentVersion()

        val map = maNager.requestConfig(maxBaseVersion, currentVersion)
        if (map != null) {
            maNager.lastUpdateTime = System.currentTimeMillis()
        }
    }
}
