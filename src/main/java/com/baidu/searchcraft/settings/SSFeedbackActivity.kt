/*
 * Feedback settings screen with two items: one opens SSSuggestionActivity, and the other shows a
 * group id and tries to open it through an mqqapi deep link. Opening the page, leaving it and
 * tapping either item each log a StatisticsHelper event. If the deep link cannot be started, or
 * the item is long-pressed, the group id is copied to the clipboard and a success toast is shown.
 */
package com.baidu.searchcraft.settings

import android.content.ClipData
import android.content.ClipDescription
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.library.utils.common.SystemServices
import com.baidu.searchcraft.library.utils.prompt.ToastUtil
import com.baidu.searchcraft.settings.suggestion.SSSuggestionActivity
import com.baidu.searchcraft.settings.views.SSSettingsBaseItemView
import com.baidu.searchcraft.settings.views.SSSettingsLongPressItemView
import com.jhgd.zuoye3.ssk.R

class SSFeedbackActivity : SSBaseSettingsActivity() {

    override fun getLayoutId(): Int {
        return R.layout.searchcraft_layout_feedback
    }

    override fun getTitleText(): String {
        return getString(R.string.sc_str_title_feedback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatisticsHelper.onEvent("090201")
        setupItems()
    }

    override fun exitSettings() {
        StatisticsHelper.onEvent("090101")
        finish()
    }

    private fun setupItems() {
        findViewById<SSSettingsBaseItemView>(R.id.feedback_suggestion).let {
            it.mainTitle = getString(R.string.sc_str_label_feedback_suggestion)
            it.showArrow = true
            it.setOnClickListener {
                StatisticsHelper.onEvent("090102")
                startActivity(Intent(this, SSSuggestionActivity::class.java))
            }
        }

        findViewById<SSSettingsLongPressItemView>(R.id.feedback_qq).let {
            it.mainTitle = getString(R.string.sc_str_label_feedback_qq)
            it.showArrow = false
            it.setRightText(getString(R.string.sc_str_label_feedback_qq_group_id))
            it.setOnClickListener {
                StatisticsHelper.onEvent("090103")
                openQqGroup()
            }
            // Returning false leaves the long press unconsumed, so the view's normal click
            // handling can still run on release.
            it.setOnLongClickListener {
                copyQqGroupId()
                false
            }
        }
    }

    private fun openQqGroup() {
        // startActivity throws when no app handles the mqqapi scheme; the catch turns any
        // exception into the copy fallback.
        try {
            // The group id from resources is spliced into the uin parameter of the link.
            val intent =
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" +
                                getString(R.string.sc_str_label_feedback_qq_group_id) +
                                "&card_type=group&source=qrcode"
                    )
                )
            startActivity(intent)
        } catch (e: Exception) {
            copyQqGroupId()
        }
    }

    private fun copyQqGroupId() {
        copyToClipboard(getString(R.string.sc_str_label_feedback_qq_group_id))
        ToastUtil.showResToast(R.string.sc_str_toast_copy_success)
    }

    private fun copyToClipboard(text: String) {
        val mClipboardManager = SystemServices.clipboardManager
        val mClipData = ClipData.newPlainText(ClipDescription.MIMETYPE_TEXT_PLAIN, text)
        // Replaces whatever clip is on the system clipboard with a plain-text clip; the label
        // passed is the MIME type string.
        mClipboardManager.setPrimaryClip(mClipData)
    }
}
