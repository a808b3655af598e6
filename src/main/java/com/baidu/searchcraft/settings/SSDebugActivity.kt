/*
 * Debug settings screen that reads stored choices from AppConfig to pre-check four radio groups
 * (passport, suggestion URL, voice URL and search URL), then attaches the listener objects that
 * write later changes back. Each group is checked before its listener is attached, so restoring
 * the saved state does not fire a listener and rewrite the config. The search URL group's third
 * button stands for a custom host typed into an EditText. That host is saved only through
 * saveSearchUrl, which runs from the change button or when leaving the page.
 */
package com.baidu.searchcraft.settings

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import com.baidu.sapi2.utils.enums.Domain
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.baidu.searchcraft.library.utils.prompt.ToastUtil
import com.baidu.searchcraft.library.utils.searchurl.SearchUrlBuilder
import com.baidu.searchcraft.library.utils.searchurl.UrlUtils
import com.jhgd.zuoye3.ssk.R

class SSDebugActivity : SSBaseSettingsActivity() {

    companion object {
        private val tag = "SSDebugActivity"
    }

    override fun getLayoutId(): Int {
        return R.layout.searchcraft_layout_debug
    }

    override fun getTitleText(): String {
        return getString(R.string.sc_str_label_settings_debug)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults to the online domain name when nothing is stored; a stored value that matches
        // none of the three names leaves the group unchecked.
        val passportEnv = AppConfig.getString(AppConfig.passPortKey(), Domain.DOMAIN_ONLINE.name)
        if (passportEnv == Domain.DOMAIN_ONLINE.name) {
            findViewById<RadioGroup>(R.id.passPortRadioGroup).check(R.id.passPortOnline)
        } else if (passportEnv == Domain.DOMAIN_RD.name) {
            findViewById<RadioGroup>(R.id.passPortRadioGroup).check(R.id.passPortRd)
        } else if (passportEnv == Domain.DOMAIN_QA.name) {
            findViewById<RadioGroup>(R.id.passPortRadioGroup).check(R.id.passPortQa)
        }
        findViewById<RadioGroup>(R.id.passPortRadioGroup).setOnCheckedChangeListener(
            PassPortListener
        )

        // A missing key counts as online, so a fresh install checks sugOnline, and a stored false
        // checks sugQa.
        val sugOnlineChecked = AppConfig.getBoolean(AppConfig.sugUrlKey(), true)
        findViewById<RadioGroup>(R.id.sugUrlRadioGroup).check(
            if (sugOnlineChecked) R.id.sugOnline else R.id.sugQa
        )
        findViewById<RadioGroup>(R.id.sugUrlRadioGroup).setOnCheckedChangeListener(
            SugUrlListener
        )

        val voiceUrlChecked = AppConfig.getBoolean(AppConfig.voiceUrlKey(), true)
        findViewById<RadioGroup>(R.id.voiceUrlRadioGroup).check(
            if (voiceUrlChecked) R.id.voiceOnline else R.id.voiceQa
        )
        findViewById<RadioGroup>(R.id.voiceUrlRadioGroup).setOnCheckedChangeListener(
            VoiceUrlListener
        )

        // A stored 1 checks the online button and 2 checks the RD button. Any other value,
        // including the 3 written by saveSearchUrl, checks the custom button and restores its
        // text.
        when (
            AppConfig.getInt(
                AppConfig.searchUrlTypeKey(),
                AppConfig.defaultSearchUrlType()
            )
        ) {
            1 -> {
                findViewById<RadioGroup>(
                    R.id.searchUrlRadioGroup
                ).check(
                    R.id.searchUlrOnline
                )
            }

            2 -> {
                findViewById<RadioGroup>(
                    R.id.searchUrlRadioGroup
                ).check(
                    R.id.searchUlrRd
                )
            }

            else -> {
                val searchUrlCustom = AppConfig.getString(
                    AppConfig.searchUrlCustomKey(), ""
                )
                // The null test guards getString's result; an empty stored string passes and sets
                // empty text.
                if (searchUrlCustom != null) {
                    findViewById<EditText>(R.id.searchUrlCustom).setText(
                        searchUrlCustom.toCharArray(), 0, searchUrlCustom.length
                    )
                }

                findViewById<RadioGroup>(
                    R.id.searchUrlRadioGroup
                ).check(
                    R.id.searchUlrQa
                )
            }
        }
        findViewById<RadioGroup>(R.id.searchUrlRadioGroup).setOnCheckedChangeListener(
            SearchUrlListener
        )
        // The click saves only while the custom option is checked; with the online or RD option
        // checked it does nothing.
        findViewById<Button>(R.id.change_button)
            .setOnClickListener {
                if (findViewById<RadioGroup>(
                        R.id.searchUrlRadioGroup
                    ).checkedRadioButtonId == R.id.searchUlrQa
                ) {
                    saveSearchUrl()
                }
            }
    }

    override fun exitSettings() {
        // With a custom search URL selected, leaving the page saves it instead of finishing
        val searchUrlType = findViewById<RadioGroup>(R.id.searchUrlRadioGroup)
        // saveSearchUrl never calls finish, so in this branch the page stays open after a valid
        // save, and an invalid URL only produces a toast.
        if (searchUrlType.checkedRadioButtonId == R.id.searchUlrQa) {
            saveSearchUrl()
        } else {
            finish()
        }
    }

    private fun saveSearchUrl() {
        Logger.debug(
            tag,
            tag + " R.id.searchUlrQa = 2131231606 online = 2131231605 qa = 2131231607 === "
                    + findViewById<RadioGroup>(R.id.searchUrlRadioGroup).checkedRadioButtonId
        )
        val newSearchUrl = findViewById<EditText>(R.id.searchUrlCustom).text
        // Only text that passes UrlUtils.isValidUrl is stored: the type becomes 3, the text is
        // saved under the custom key, and the same text is passed to SearchUrlBuilder as the new
        // host right away.
        if (UrlUtils.isValidUrl(newSearchUrl.toString())) {
            // 3: custom search URL type
            AppConfig.setInt(AppConfig.searchUrlTypeKey(), 3)
            AppConfig.setString(AppConfig.searchUrlCustomKey(), newSearchUrl.toString())
            SearchUrlBuilder.setHost(newSearchUrl.toString())
        } else {
            // Invalid input leaves the stored type, the custom URL and the host unchanged and only
            // shows a toast.
            ToastUtil.showToast("请输入正确的地址")
        }
    }
}
