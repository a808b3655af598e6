/*
 * Opens the download screen; StartDownloadAction sets this as the check toast's dismiss callback,
 * and the host fragment is reached through it and its ConfirmDownloadAction.
 */
package com.baidu.searchcraft.browser

import com.baidu.searchcraft.download.DownloadActivity
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import org.jetbrains.anko.internals.AnkoInternals

internal class OpenDownloadAction(private val start: StartDownloadAction) : () -> Unit {

	override fun invoke() {
		openDownloadActivity()
	}

	private fun openDownloadActivity() {
		val fragment = start.confirm.listener.fragment
		// The fragment's activity is the launch context, and the empty array means the intent
		// carries no extras.
		AnkoInternals.internalStartActivity(fragment.activity, DownloadActivity::class.java, arrayOf())
		StatisticsHelper.onEvent("")
	}
}
