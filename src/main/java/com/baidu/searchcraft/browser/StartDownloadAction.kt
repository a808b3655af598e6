/*
 * Starts a confirmed download: it registers the file with DownloadedFileManager and shows a check
 * toast whose dismissal opens the download screen.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.model.DownloadedFileManager
import com.baidu.searchcraft.widgets.download.DownloadCheckToastFragment

internal class StartDownloadAction(val confirm: ConfirmDownloadAction,
						  private val fileName: String) : () -> Unit {

	override fun invoke() {
		startDownload()
	}

	private fun startDownload() {
		val fragmentManager = confirm.listener.fragment.fragmentManager
		val url = confirm.url

		// When the URL is null or the fragment has no fragment manager, nothing happens, not even
		// the download.
		if (url != null && fragmentManager != null) {
			val checkToast = DownloadCheckToastFragment()
			checkToast.setDismissCallback(OpenDownloadAction(this))
			DownloadedFileManager.startDownload(url, fileName,
												confirm.mimeType, confirm.contentLength)
			// The URL doubles as the toast's fragment tag.
			checkToast.show(fragmentManager, url)
			StatisticsHelper.onEvent("")
		}
	}
}
