package com.baidu.searchcraft.browser

import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.widgets.imageeditor.ImageEditorFragment
import com.jhgd.zuoye3.ssk.R

/**
 * Any id other than 0 or 1 does nothing.
 */
internal class ToolbarClickHandler(private val fragment: BrowserFragment) : (Int) -> Unit {

    // 0 opens the image editor, 1 shows the search bar
    override fun invoke(id: Int) {
        when (id) {
            0 -> {
                // The editor is created once and reused on later taps, so the close callback is
                // registered only once.
                if (fragment.imageEditor == null) {
                    fragment.imageEditor = ImageEditorFragment()
                    fragment.imageEditor?.dismissCallback = { fragment.showFragment(fragment.toolbarFragment) }
                }
                fragment.addFragmentTo(R.id.searchcraft_rootview, fragment.imageEditor)
                StatisticsHelper.onEvent("190102")
                // Each tap replaces the bitmap callback; a null bitmap throws.
                fragment.setBitmapCallback { bitmap -> fragment.imageEditor?.setOriginalBitmap(bitmap!!) }
            }
            1 -> {
                StatisticsHelper.onEvent("190103")
                fragment.toolbarFragment?.hideSearchBar()
            }
        }
    }
}
