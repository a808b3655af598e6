package com.baidu.searchcraft.widgets.toolbar

/**
 * The toolbar states a page starts in: the home page opens in the stored input state.
 */
object ToolbarStates {
    val homeState: Int
        get() = ToolbarStateStore.INSTANCE.state
}
