/*
 * Invokes an optional bitmap callback, doing nothing when it is null.
 */
package com.baidu.searchcraft.browser

import android.graphics.Bitmap

fun runBitmapCallback(callback: ((Bitmap?) -> Unit)?, bitmap: Bitmap?) {
    callback?.invoke(bitmap)
}
