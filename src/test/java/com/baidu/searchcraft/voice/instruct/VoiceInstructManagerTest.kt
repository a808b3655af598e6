/*
 * Opens a page in MainActivity and sends two instructions straight to VoiceInstructManager with no
 * extra data. A refresh must reload the page's current web view exactly once, and a settings
 * instruction must start SSSettingsActivity.
 */
package com.baidu.searchcraft.voice.instruct

import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.openPage
import com.baidu.searchcraft.settings.SSSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Voice instructions carried out on the page shown in MainActivity. */
@RunWith(RobolectricTestRunner::class)
class VoiceInstructManagerTest {

    @Test
    fun refreshReloadsThePageAndSettingsOpensTheSettingsScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = openPage(activity, "https://example.com/video").webView!!.currentWebView

        VoiceInstructManager.instance.executeVoiceInstruct(InstructType.SSVoiceInstructWebOperationTypeRefresh, null)
        // Polled because the reload may run later on the main looper; the exact count of 1 also
        // fails if the instruction reloads more than once.
        awaitMain { shadowOf(page).reloadInvocations == 1 }

        VoiceInstructManager.instance.executeVoiceInstruct(InstructType.SSVoiceInstructPageTypeSetting, null)
        assertEquals(SSSettingsActivity::class.java.name,
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }
}
