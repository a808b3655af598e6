/*
 * Blurs the given bitmap with factor 0.8, or yields null when there is none, and stores the result
 * in the fragment's screenshot.
 */
package com.baidu.searchcraft.homepage

import android.graphics.Bitmap
import com.baidu.searchcraft.library.utils.bitmap.BitmapUtils
import com.baidu.searchcraft.library.utils.task.BaseTask
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async

class BlurBitmapTask(private val fragment: HomePageFragment, private val bitmap: Bitmap?) : BaseTask() {
    override fun doTask() {

        var blurBitmap = bitmap?.let {
            BitmapUtils.blur(it, 0.8f)
        }

        // Written from the UI dispatcher, so on the main thread.
        async(UI) {
            fragment.screenshot = blurBitmap
        }

    }
}
