/*
 * Shows a download confirmation for a file whose name comes from the URI and content disposition,
 * with the content length formatted as its size text.
 */
package com.baidu.searchcraft.browser

import android.net.Uri
import com.baidu.searchcraft.browser.download.DownloadNameParser
import com.baidu.searchcraft.library.utils.format.SizeFormatter

internal class ConfirmDownloadAction(val listener: WebViewEventListener,
									 private val uri: Uri,
									 private val contentDisposition: String?,
									 val contentLength : Long, val url : String?,
									 val mimeType : String?) : () -> Unit {
	override fun invoke() {
		confirmDownload()
	}

	private fun confirmDownload() {
		val fileName = DownloadNameParser.parseFileName(uri, contentDisposition)
		// The StartDownloadAction gets this instance so it can later read url, mimeType,
		// contentLength and listener from it.
		listener.fragment.showDownloadConfirm(fileName,
									"${SizeFormatter.format(contentLength)}",
							StartDownloadAction(this, fileName))
	}
}
