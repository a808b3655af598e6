/*
 * Function run as an Anko async block that decodes a QR code from the given URL with BarcodeUtils
 * and reads the "text" field of the JSON result. When that text is present, the image-link menu
 * switches to its QR menu and is repositioned on the main thread. An empty text is instead
 * reported as a statistics event.
 */
package com.baidu.searchcraft.browser

import android.text.TextUtils
import android.view.View

import com.baidu.graph.sdk.barcode.BarcodeUtils
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.library.utils.log.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.AnkoAsyncContext
import org.json.JSONObject

internal class QrCodeCheck(private val webview: SSBrowserWebview, private val url: String?) :
    (AnkoAsyncContext<SSBrowserWebview>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<SSBrowserWebview>) {
        checkQrCode(receiver)
    }

    fun checkQrCode(receiver: AnkoAsyncContext<SSBrowserWebview>) {
        val qrResult = BarcodeUtils.decode(webview.context, url)
        Logger.debug(SSBrowserWebview.tag, "checkQRCode:$qrResult")
        // A null decode result does nothing at all, not even the statistics event.
        qrResult?.let {
            // Invalid JSON yields null text, which falls through to the statistics branch just
            // like a missing field.
            val text = try {
                JSONObject(qrResult).optString("text")
            } catch (e: Exception) {
                null
            }
            if (!TextUtils.isEmpty(text)) {
                GlobalScope.launch(Dispatchers.Main) {
                    // The menu is updated only if it is still visible when this main-thread block
                    // finally runs.
                    if (webview.imageLinkMenu?.visibility == View.VISIBLE) {
                        webview.imageLinkMenu?.qrResult = text!!
                        webview.imageLinkMenu?.showQrMenu()
                        webview.calLinkLongClickMenuPositionAndShow(webview.imageLinkMenu)
                    }
                }
            } else {
                StatisticsHelper.onEventWithAttributes(
                    "130201", mapOf("qr" to "0")
                )
            }
        }
    }
}
