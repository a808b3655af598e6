/*
 * Builds the main settings screen. On creation it records a start time, logs an open event and
 * refreshes the wake-up switch state. It then configures each row of the layout with its title,
 * arrow, border or switch, and a click handler that logs an event and opens a sub-screen. The
 * search-history row mirrors a stored preference both ways: toggling it writes the preference, and
 * a delivered SearchHistoryStatusChangedEvent updates the switch. Leaving through exitSettings
 * logs the time spent since onCreate, and a separate tap target counts rapid taps to turn logging
 * on.
 */
package com.baidu.searchcraft.settings

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.baidu.searchcraft.common.TtsSwitch
import com.baidu.searchcraft.common.WakeUpSwitch
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.log.TapLimitConfig
import com.baidu.searchcraft.model.message.SearchHistoryStatusChangedEvent
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.baidu.searchcraft.settings.views.SSSettingsBaseItemView
import com.baidu.searchcraft.settings.views.SSSettingsSwitchButtonView
import com.jhgd.zuoye3.ssk.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class SSSettingsActivity : SSBaseSettingsActivity() {
    /**
     * Set in onCreate and read by exitSettings to measure how long the screen was open.
     */
    private var startTime: Long = 0
    /**
     * Tap state for handleRapidTaps; a firstClickTime of 0 means no tap has started a window yet.
     */
    private var clickCount = 0
    private var firstClickTime: Long = 0

    override fun getTitleText(): String = getString(R.string.sc_str_title_settings)

    override fun getLayoutId(): Int {
        return R.layout.searchcraft_layout_settings
    }

    /**
     * Logs the exit event, then the elapsed milliseconds since onCreate as a duration before
     * finishing. For example, opening at 10,000 and exiting at 25,000 reports 15,000.
     */
    override fun exitSettings() {
        StatisticsHelper.onEvent("060101")
        val endTime = System.currentTimeMillis()
        var duration = endTime - startTime
        StatisticsHelper.onEventDuration(
            "060401",
            duration
        )
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()
        StatisticsHelper.onEvent("060201")
        // Runs before setupItems because setupItems reads WakeUpSwitch.isWakeUpEnabled to decide
        // whether the voice row is shown.
        WakeUpSwitch.refresh()
        setupItems()
    }

    private fun setupItems() {
        val adBlockItemView =
            findViewById<SSSettingsBaseItemView>(R.id.settings_adblock)
        adBlockItemView.setVisibility(View.VISIBLE)
        findViewById<SSSettingsBaseItemView>(R.id.settings_adblock).mainTitle =
            getString(R.string.sc_str_title_adblock)
        findViewById<SSSettingsBaseItemView>(R.id.settings_adblock).showArrow =
            true
        findViewById<SSSettingsBaseItemView>(R.id.settings_adblock).onClick {
            StatisticsHelper.onEvent("060114")
            startActivity<SSAdblockActivity>()
        }
        // The voice row appears if either wake-up or TTS is enabled; otherwise it is GONE and
        // takes no space.
        if (WakeUpSwitch.isWakeUpEnabled() || TtsSwitch.isTtsEnabled()) {
            findViewById<SSSettingsBaseItemView>(R.id.settings_voice).visibility =
                View.VISIBLE
            findViewById<SSSettingsBaseItemView>(R.id.settings_voice).mainTitle =
                getString(R.string.sc_str_title_voice_search)
            findViewById<SSSettingsBaseItemView>(R.id.settings_voice).showArrow =
                true
            findViewById<SSSettingsBaseItemView>(R.id.settings_voice).showBorder =
                false
            findViewById<SSSettingsBaseItemView>(R.id.settings_voice).onClick {
                startActivity<SSVoiceSettingActivity>()
            }
        } else {
            findViewById<SSSettingsBaseItemView>(R.id.settings_voice).visibility =
                View.GONE
        }
        findViewById<SSSettingsBaseItemView>(R.id.settings_history).mainTitle =
            getString(R.string.sc_str_label_settings_history)
        findViewById<SSSettingsBaseItemView>(R.id.settings_history).showSwitch =
            true
        findViewById<SSSettingsBaseItemView>(R.id.settings_history).showArrow =
            false
        // The switch starts from the stored history preference.
        findViewById<SSSettingsBaseItemView>(R.id.settings_history)
            .findViewById<SSSettingsSwitchButtonView>(R.id.settings_item_switch)
            .setEnable(SearchPrefs.isShowSearchHistory())
        // Each toggle persists the new value and logs a different event for on and off.
        findViewById<SSSettingsBaseItemView>(R.id.settings_history)
            .onSwitchChangedCallback = { b ->
            SearchPrefs.setShowSearchHistory(b)
            StatisticsHelper.onEvent(if (b) "060108" else "060107")
        }
        findViewById<SSSettingsBaseItemView>(R.id.settings_clear_data).mainTitle =
            getString(R.string.sc_str_label_settings_clear_data)
        findViewById<SSSettingsBaseItemView>(R.id.settings_clear_data).showArrow =
            true
        findViewById<SSSettingsBaseItemView>(R.id.settings_clear_data).onClick {
            StatisticsHelper.onEvent("060103")
            startActivity<SSClearActivity>()
        }
        findViewById<SSSettingsBaseItemView>(R.id.settings_feedback).mainTitle =
            getString(R.string.sc_str_label_settings_feedback)
        findViewById<SSSettingsBaseItemView>(R.id.settings_feedback).showArrow =
            true
        findViewById<SSSettingsBaseItemView>(R.id.settings_feedback).onClick {
            StatisticsHelper.onEvent("060102")
            startActivity<SSFeedbackActivity>()
        }
        findViewById<SSSettingsBaseItemView>(R.id.settings_about).mainTitle =
            getString(R.string.sc_str_label_settings_about)
        findViewById<SSSettingsBaseItemView>(R.id.settings_about).showArrow = true
        findViewById<SSSettingsBaseItemView>(R.id.settings_about).onClick {
            StatisticsHelper.onEvent("060104")
            startActivity<SSAboutActivity>()
        }
        // The debug row is titled, shown and made clickable only in debug builds; otherwise it
        // keeps whatever state the layout gives it.
        if (AppConfig.isDebugBuild()) {
            findViewById<SSSettingsBaseItemView>(R.id.settings_debug_item).mainTitle =
                getString(R.string.sc_str_label_settings_debug)
            findViewById<SSSettingsBaseItemView>(R.id.settings_debug_item).visibility =
                View.VISIBLE
            findViewById<SSSettingsBaseItemView>(R.id.settings_debug_item).showArrow =
                true
            findViewById<SSSettingsBaseItemView>(R.id.settings_debug_item).showBorder =
                false
            findViewById<SSSettingsBaseItemView>(R.id.settings_debug_item).onClick {
                startActivity<SSDebugActivity>()
            }
        }
        // Every tap on this area feeds the rapid-tap counter.
        findViewById<RelativeLayout>(R.id.open_log).onClick {
            handleRapidTaps()
        }
        findViewById<SSSettingsBaseItemView>(R.id.settings_speedup).mainTitle =
            getString(R.string.sc_str_label_settings_speedup)
        findViewById<SSSettingsBaseItemView>(R.id.settings_speedup).showArrow =
            true
        // The speed-up row gets a title and arrow but is hidden, and it has no click handler.
        findViewById<SSSettingsBaseItemView>(R.id.settings_speedup).visibility =
            View.GONE
    }

    // Enough taps within the configured time window switch logging on.
    private fun handleRapidTaps() {
        // When disabled it returns at once, leaving the counters untouched.
        if (TapLimitConfig.instance.isDisabled()) return
        if (0L == firstClickTime) {
            firstClickTime = System.currentTimeMillis()
        }
        // Trace with maxTaps 5 and a 2,000 ms window: the first tap at t=0 starts the window. A
        // sixth tap at t=1,500 gives count 6 > 5 inside the window, so logging is enabled. A tap
        // at t=2,500 instead restarts the window at that time with count 1. Counters are not reset
        // after enabling, so later taps in the window enable it again. A tap exactly windowMillis
        // after the start matches neither branch, and the count keeps growing.
        clickCount++
        if (clickCount > TapLimitConfig.instance.maxTaps() && System.currentTimeMillis() - firstClickTime < TapLimitConfig.instance.windowMillis()) {
            Logger.setRapidTapLogged(true)
        } else if (System.currentTimeMillis() - firstClickTime > TapLimitConfig.instance.windowMillis()) {
            firstClickTime = System.currentTimeMillis()
            clickCount = 1
        }
    }

    /**
     * Delivered on the main thread because it changes a view. It sets the history switch from the
     * event's status so that changes made elsewhere show here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msg: SearchHistoryStatusChangedEvent) {
        findViewById<SSSettingsBaseItemView>(R.id.settings_history)
            .findViewById<SSSettingsSwitchButtonView>(R.id.settings_item_switch)
            .setEnable(msg.getStatus())
    }
}
