package com.baidu.searchcraft.library.utils.image

import android.graphics.Bitmap
import android.view.View
import com.baidu.searchcraft.library.utils.bitmap.BitmapUtils3

/** A picture of what this view shows now. */
fun View.capture(): Bitmap? = BitmapUtils3.fromView(this)
