package com.baidu.searchcraft.browser.multiwindow

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

// Puts the decoded snapshot onto the cell item at the given index.
internal class SetBitmapCoroutine(
    private val tempItems: List<MultiWindowFragment.TempItem>,
    private val bitmap: Bitmap,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // index must be within tempItems or this throws. The bitmap replaces any thumbnail already
        // set on that cell.
        tempItems[index].uiItem.thumbnail = bitmap
    }
}
