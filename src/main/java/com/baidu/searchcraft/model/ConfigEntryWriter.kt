/*
 * Writes one config response map into the database. Each non-empty string value becomes either a
 * BrowseFavorite row in the resource-config DAO or a FileEntity row in the base-config DAO. The
 * version string, the config type and the constructor's newBigVersion are stamped onto every
 * inserted row. Each row is inserted in its own transaction.
 */
package com.baidu.searchcraft.model

import android.text.TextUtils
import com.baidu.searchcraft.library.utils.common.GsonProvider
import com.baidu.searchcraft.model.entity.BrowseFavorite
import com.baidu.searchcraft.model.entity.FileEntity
import com.baidu.searchcraft.model.entity.SSBaseConfigDao
import com.baidu.searchcraft.model.entity.SSResourceConfigDao

internal class ConfigEntryWriter(private val newBigVersion: Int) : (String, Map<*, *>, Int) -> Unit {
    override fun invoke(version: String, data: Map<*, *>, configType: Int) {
        val sSBaseConfigDao: SSBaseConfigDao = DatabaseHolder.getDaoSession().baseConfigDao
        val sSResourceConfigDao: SSResourceConfigDao = DatabaseHolder.getDaoSession().resourceConfigDao

        for (entry in data.entries) {
            val key = entry.key
            val itemInfo = entry.value
            // Values that are not strings, such as nested maps or lists, are skipped without
            // error.
            if (itemInfo is String) {
                if (TextUtils.isEmpty(itemInfo)) {
                    continue
                }
                if (itemInfo.equals("", ignoreCase = true)) {
                    var infoMap : HashMap<String,Any>? = null
                    try {
                        // If parsing fails, the stack trace is printed and infoMap stays null, so
                        // the let block below is skipped and nothing is inserted for this key.
                        infoMap =  GsonProvider.gson.fromJson(itemInfo,HashMap<String,Any>()::class.java) as? HashMap<String, Any>
                    } catch (e : Exception) {
                        e.printStackTrace()
                    }
                    infoMap?.let {
                        val resourceConfig = BrowseFavorite()
                        resourceConfig.category = version
                        resourceConfig.description = key.toString()
                        resourceConfig.sortOrder = configType
                        resourceConfig.visits = newBigVersion

                        // A field is set only when its key is present. A key mapped to a JSON null
                        // becomes the text "null" through toString.
                        if (infoMap.containsKey("type")) {
                            resourceConfig.group = infoMap["type"].toString()
                        }
                        if (infoMap.containsKey("")) {
                            resourceConfig.url = infoMap[""].toString()
                        }
                        if (infoMap.containsKey("url")) {
                            resourceConfig.icon = infoMap["url"].toString()
                        }
                        // Pinned is true for any key containing _wifi, for example video_wifi.
                        resourceConfig.pinned = key.toString().contains("_wifi")
                        sSResourceConfigDao.insertInTx(resourceConfig);
                    }
                } else {
                    val config = FileEntity()
                    config.version = version
                    config.name = key.toString()
                    config.value = itemInfo
                    config.status = configType
                    config.size = newBigVersion

                    sSBaseConfigDao.insertInTx(config);
                }

            }

        }
    }
}
