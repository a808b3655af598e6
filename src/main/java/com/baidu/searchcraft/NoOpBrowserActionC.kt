/*
 * Another empty BrowserFragment callback; invoking it has no effect at all.
 */
package com.baidu.searchcraft

import com.baidu.searchcraft.browser.BrowserFragment

internal object NoOpBrowserActionC : (BrowserFragment) -> Unit {
  override fun invoke(target: BrowserFragment) {}
}
