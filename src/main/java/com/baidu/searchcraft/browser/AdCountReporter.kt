/*
 * Function object that, when invoked, adds its ad count to the ad-filter total kept in
 * SearchPrefs.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.settings.preferences.SearchPrefs

internal class AdCountReporter(private val adCount: Long?) : (() -> Unit) {
    override fun invoke() {
        reportAdCount()
    }

    fun reportAdCount() {
        SearchPrefs.addAdFilterCount(adCount)
    }
}
