/*
 * Runs when one resource download finishes. It decrements the manager's shared downloadCount,
 * installs the file for its config, and applies the configs once no downloads remain.
 */
package com.baidu.searchcraft.model

import com.baidu.searchcraft.model.entity.BrowseFavorite
import com.liulishuo.filedownloader.BaseDownloadTask

class ResourceDownloadCallback(
    private val fileLocalStoragePath: String,
    private val resourceConfig: BrowseFavorite,
    private val isWifiConnected: Boolean
) : (BaseDownloadTask?) -> Unit {
    override fun invoke(task: BaseDownloadTask?) {
        val sSResourceConfigManager = ResourceConfigManager
        sSResourceConfigManager.downloadCount = sSResourceConfigManager.downloadCount - 1
        sSResourceConfigManager.downloadCount

        sSResourceConfigManager.installResourceFile(fileLocalStoragePath, resourceConfig)

        // Only the callback that brings the count to 0 applies the configs; with three downloads,
        // that is whichever one finishes last.
        if (sSResourceConfigManager.downloadCount == 0) {
            sSResourceConfigManager.applyConfigs(isWifiConnected)
        }
    }
}
