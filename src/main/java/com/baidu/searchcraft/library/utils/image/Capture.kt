package com.baidu.searchcraft.library.utils.image

import android.graphics.Bitmap
import android.view.View
import com.baidu.searchcraft.library.utils.bitmap.ViewBitmapUtils

/** A picture of what this view shows now. */
fun View.capture(): Bitmap? = ViewBitmapUtils.fromView(this)
