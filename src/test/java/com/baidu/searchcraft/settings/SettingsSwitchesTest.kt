package com.baidu.searchcraft.settings

import android.widget.RadioGroup
import com.baidu.sapi2.PassportSession
import com.baidu.sapi2.utils.enums.Domain
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.baidu.searchcraft.library.utils.searchurl.SearchUrlBuilder
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsSwitchesTest {

    @Test
    fun debugRowsSwitchPassportSugVoiceAndSearchHosts() {
        val group = RadioGroup(RuntimeEnvironment.getApplication())
        PassPortListener.onCheckedChanged(group, R.id.passPortQa)
        assertEquals(Domain.DOMAIN_QA, PassportSession.getDomain())

        SugUrlListener.onCheckedChanged(group, R.id.sugQa)
        assertFalse(AppConfig.getBoolean(AppConfig.sugUrlKey(), true))
        VoiceUrlListener.onCheckedChanged(group, R.id.voiceQa)
        assertFalse(AppConfig.getBoolean(AppConfig.voiceUrlKey(), true))

        SearchUrlListener.onCheckedChanged(group, R.id.searchUlrRd)
        assertEquals(2, AppConfig.getInt(AppConfig.searchUrlTypeKey(), 0))
        assertEquals(SearchUrlBuilder.getDebugHost(), SearchUrlBuilder.getHost())
    }

    @Test
    fun adBlockSwitchStoresTheChoice() {
        AdblockSwitchCallback(false)
        awaitMain { !SearchPrefs.isAdFilterEnabled() }
        AdblockSwitchCallback(true)
        awaitMain { SearchPrefs.isAdFilterEnabled() }
    }
}
