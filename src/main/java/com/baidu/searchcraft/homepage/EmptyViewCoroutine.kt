/*
 * Suspend lambda over an optional View that does nothing when run.
 */
package com.baidu.searchcraft.homepage

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

val emptyViewCoroutine: suspend CoroutineScope.(View?) -> Unit = {}
