/*
 * Passes the application context's cache directory to DirUtils.clear each time this no-argument
 * function object is invoked.
 */
package com.baidu.searchcraft

import com.baidu.searchcraft.library.utils.common.AppContext.AppContextHolder
import com.baidu.searchcraft.library.utils.common.DirUtils

internal object ClearCacheAction : () -> Unit {
  override fun invoke() {
    val directory = AppContextHolder.getContext().cacheDir
    DirUtils.clear(directory)
  }
}
