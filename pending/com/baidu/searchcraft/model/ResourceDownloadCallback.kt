package com.baidu.searchcraft.model

import com.baidu.searchcraft.model.entity.BrowseFavorite
import com.liulishuo.filedownloader.a_2

class ResourceDownloadCallback(
    private val fileLocalStoragePath: String,
    private val resourceConfig: BrowseFavorite,
    private val isWifiConnected: Boolean
) : (a_2) -> Unit {
    override fun invoke(task: a_2) {
        val sSResourceConfigManager = ResourceConfigManager
        sSResourceConfigManager.downloadCount = sSResourceConfigManager.downloadCount - 1
        sSResourceConfigManager.downloadCount

        sSResourceConfigManager.installResource(fileLocalStoragePath, resourceConfig)

        if (sSResourceConfigManager.downloadCount == 0) {
            sSResourceConfigManager.applyConfigs(isWifiConnected)
        }
    }
}
