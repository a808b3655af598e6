package com.baidu.searchcraft.voice.instruct

import android.os.Bundle
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.SearchCraftApplication
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.model.message.InputSubType
import com.baidu.searchcraft.model.message.InputType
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
        val bundle = Bundle()
        bundle.putString("url", "https://example.com/video")
        activity.handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, bundle)
        awaitMain { SearchCraftApplication.multiWindowFragment?.activeWindow?.webView?.url == "https://example.com/video" }
        val page = SearchCraftApplication.multiWindowFragment!!.activeWindow!!.webView!!.currentWebView

        VoiceInstructManager.instance.executeVoiceInstruct(InstructType.SSVoiceInstructWebOperationTypeRefresh, null)
        awaitMain { shadowOf(page).reloadInvocations == 1 }

        VoiceInstructManager.instance.executeVoiceInstruct(InstructType.SSVoiceInstructPageTypeSetting, null)
        assertEquals(SSSettingsActivity::class.java.name,
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }
}
