/*
 * Dialog button listener that cancels the pending SSL error request, and does nothing without a
 * handler.
 */
package com.baidu.searchcraft.browser

import android.content.DialogInterface

import com.baidu.webkit.sdk.SslErrorHandler

class SslCancelListener(val handler: SslErrorHandler?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        handler?.cancel()
    }
}
