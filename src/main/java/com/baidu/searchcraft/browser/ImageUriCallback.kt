/*
 * Shares an image URI at a fixed position through ShareManager when invoked as a URI callback.
 */
package com.baidu.searchcraft.browser

import android.net.Uri
import com.baidu.searchcraft.widgets.share.ShareManager

class ImageUriCallback(private val position: Int) : (Uri?) -> Unit {
    override fun invoke(p1: Uri?) {
        onUriSelected(p1)
    }

    fun onUriSelected(uri: Uri?) {
        // A null URI is ignored.
        if (uri != null) {
            ShareManager.INSTANCE.shareImageUri(position, uri)
        }
    }

}
