/*
 * Takes a BrowserFragment and does nothing with it when invoked.
 */
package com.baidu.searchcraft

import com.baidu.searchcraft.browser.BrowserFragment

internal object NoOpBrowserActionB : (BrowserFragment) -> Unit {
  override fun invoke(target: BrowserFragment) {}
}
