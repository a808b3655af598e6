package com.baidu.searchcraft.widgets.sug

import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.widgets.sug.launch.launchApp
import kotlinx.coroutines.experimental.CoroutineScope

/**
 * Reports a click on a suggestion row and, unless the row launches an app,
 * forwards it to the fragment's item click listener.
 */
internal class SugClickCoroutine(
    private val clickCoroutine: ClickCoroutine,
    private val position: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val fragment = clickCoroutine.fragment
        val clickItem = fragment.suggestions[position]
        // rows are counted from the end of the list
        val clkrow = fragment.suggestions.size - position
        StatisticsHelper.onEventWithAttributes(
            "040104",
            mapOf("ipl" to fragment.getQuery(), "clkrow" to "$clkrow", "word" to (clickItem.title ?: ""), "sty" to "${clickItem.sugType}")
        )
        // An app launch consumes the click; the listener gets the same end-counted row.
        if (!launchApp(clickItem)) {
            fragment.itemClickListener?.invoke(clickItem, clkrow)
        }
    }
}
