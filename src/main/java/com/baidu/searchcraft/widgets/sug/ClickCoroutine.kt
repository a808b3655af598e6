/*
 * Turns list item clicks into coroutine work: each invocation starts a new coroutine on the
 * Android main-thread dispatcher, passing only this handler and the clicked position onward.
 */
package com.baidu.searchcraft.widgets.sug

import android.view.View
import android.widget.AdapterView
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

/** 点击事件转化为协程 */
internal class ClickCoroutine(val fragment: SugFragment) :
        suspend (CoroutineScope, AdapterView<*>?, View?, Int, Long) -> Unit {

    override suspend fun invoke(
            scope: CoroutineScope,
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
    ) {
        // 切换到主线程处理点击的条目
        launch(UI, block = SugClickCoroutine(this, position))
    }
}
