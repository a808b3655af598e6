/*
 * Checks that debug-screen choices and the ad-block switch store their values and take effect. The
 * passport host choice must change the live domain, show again when the screen is reopened, and be
 * reapplied when PassportInitAction is constructed. The sug, voice and search host listeners are
 * called directly on a detached RadioGroup with a chosen button id. Stored results are read back
 * from AppConfig and SearchPrefs.
 */
package com.baidu.searchcraft.settings

import android.view.View
import android.widget.RadioGroup
import com.baidu.sapi2.PassportSession
import com.baidu.sapi2.utils.enums.Domain
import com.baidu.searchcraft.PassportInitAction
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.baidu.searchcraft.library.utils.searchurl.SearchUrlBuilder
import com.baidu.searchcraft.settings.preferences.SearchPrefs
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsSwitchesTest {

    /** The debug screen's passport host switches the live domain, shows again when reopened and is applied at the next start. */
    @Test
    fun debugPassportChoiceIsShownAgainAndAppliedAtStart() {
        val screen = Robolectric.buildActivity(SSDebugActivity::class.java).setup()
        screen.get().findViewById<View>(R.id.passPortRd).performClick()
        assertEquals(Domain.DOMAIN_RD, PassportSession.getDomain())
        // The first screen is destroyed so the reopened one shows the stored choice, not state
        // from the same instance.
        screen.pause().stop().destroy()
        val again = Robolectric.buildActivity(SSDebugActivity::class.java).setup().get()
        assertEquals(R.id.passPortRd, again.findViewById<RadioGroup>(R.id.passPortRadioGroup).checkedRadioButtonId)

        // A new process starts on the online domain until the app's start applies the stored choice.
        PassportSession.setDomain(Domain.DOMAIN_ONLINE)
        // Constructing the start action alone is enough to reapply the stored RD domain.
        PassportInitAction()
        assertEquals(Domain.DOMAIN_RD, PassportSession.getDomain())
    }

    @Test
    fun debugRowsSwitchSugVoiceAndSearchHosts() {
        val group = RadioGroup(RuntimeEnvironment.getApplication())
        SugUrlListener.onCheckedChanged(group, R.id.sugQa)
        // The read passes true as the default, so false shows that a value was stored.
        assertFalse(AppConfig.getBoolean(AppConfig.sugUrlKey(), true))
        VoiceUrlListener.onCheckedChanged(group, R.id.voiceQa)
        assertFalse(AppConfig.getBoolean(AppConfig.voiceUrlKey(), true))

        SearchUrlListener.onCheckedChanged(group, R.id.searchUlrRd)
        // The RD search choice is stored as type 2, and the live search host becomes the debug
        // host.
        assertEquals(2, AppConfig.getInt(AppConfig.searchUrlTypeKey(), 0))
        assertEquals(SearchUrlBuilder.getDebugHost(), SearchUrlBuilder.getHost())
    }

    @Test
    fun adBlockSwitchStoresTheChoice() {
        // Called with the new switch state; the stored flag changes asynchronously, so the test
        // polls.
        AdblockSwitchCallback(false)
        awaitMain { !SearchPrefs.isAdFilterEnabled() }
        AdblockSwitchCallback(true)
        awaitMain { SearchPrefs.isAdFilterEnabled() }
    }
}
