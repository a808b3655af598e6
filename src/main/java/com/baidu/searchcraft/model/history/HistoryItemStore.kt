/*
 * Associates a HistoryItemModel with a kernel BdWebHistoryItem in a WeakHashMap, so the map does
 * not keep the item alive. get and put are synchronized on this object; getModel, putModel and
 * fromHistoryItem only forward to them.
 */
package com.baidu.searchcraft.model.history

import com.baidu.browser.sailor.webkit.BdWebHistoryItem
import java.util.WeakHashMap

/**
 * The model of each back/forward entry, kept while the kernel keeps the entry.
 */
object HistoryItemStore {
    private val models = WeakHashMap<BdWebHistoryItem, HistoryItemModel>()

    @JvmStatic @Synchronized fun get(item: BdWebHistoryItem): HistoryItemModel? = models[item]
    @JvmStatic @Synchronized fun put(item: BdWebHistoryItem, model: HistoryItemModel) { models[item] = model }
    @JvmStatic fun getModel(item: BdWebHistoryItem): HistoryItemModel? = get(item)
    @JvmStatic fun putModel(item: BdWebHistoryItem, model: HistoryItemModel) = put(item, model)
    @JvmStatic fun fromHistoryItem(item: BdWebHistoryItem): HistoryItemModel? = get(item)
}
