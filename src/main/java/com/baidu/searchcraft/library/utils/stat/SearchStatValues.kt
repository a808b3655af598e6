package com.baidu.searchcraft.library.utils.stat

/**
 * Sources of a search, as sent with the search statistics.
 */
object SearchStatValues {
    /**
     * These strings go out unchanged, so renaming one changes what the statistics record.
     */
    const val inputSearch = "input"
    const val sugSearch = "sug"
    const val historySearch = "history"
    const val clipboardSearch = "clipboard"
    const val popMenuSearch = "popmenu"
}
