package com.baidu.searchcraft.library.utils.display

import com.baidu.searchcraft.library.utils.common.DisplayUtils

/** This many dp in pixels. */
fun Float.dpToPx(): Float = DisplayUtils.dpToPx(this)
