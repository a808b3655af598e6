/*
 * Dialog button listener that lets the pending SSL error request proceed, and does nothing without
 * a handler.
 */
package com.baidu.searchcraft.browser

import android.content.DialogInterface

import com.baidu.webkit.sdk.SslErrorHandler

class SslProceedListener(val handler: SslErrorHandler?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        handler?.proceed()
    }
}
