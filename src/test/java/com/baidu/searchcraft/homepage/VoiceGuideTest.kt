/*
 * Runs MainActivity twice in one test, resetting "first_guide" to false before each run so the
 * first-run guide appears both times. In the first run, tapping past that guide shows the voice
 * guide, and a tap on the guide's parent hides it. The second run then expects no voice guide.
 * guideText finds the guide anywhere in the window by its string resource and returns null when
 * none is present.
 */
package com.baidu.searchcraft.homepage

import android.view.View
import com.baidu.searchcraft.MainActivity
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.common.VoiceInputGuide
import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs
import com.jhgd.zuoye3.ssk.R
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The voice guide follows the first-run guide; its own class, as the app keeps its state for the process. */
@RunWith(RobolectricTestRunner::class)
class VoiceGuideTest {

    private fun guideText(activity: MainActivity): View? {
        val found = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case.
        activity.window.decorView.findViewsWithText(found, activity.getString(R.string.sc_str_voice_guide), View.FIND_VIEWS_WITH_TEXT)
        return found.firstOrNull()
    }

    @Test
    fun voiceGuideShowsAfterTheFirstRunGuideAndATapHidesItForGood() {
        SearchCraftPrefs.putValue(RuntimeEnvironment.getApplication(), "first_guide", false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val first = controller.get()
        awaitMain { first.findViewById<View>(R.id.guide_startapp) != null }
        first.findViewById<View>(R.id.guide_startapp).performClick()
        val guide = guideText(first)!!
        assertTrue(guide.isShown)
        (guide.parent as View).performClick()
        // Both checks share one wait so the second activity starts only once the stored guide
        // state has changed.
        awaitMain { !guide.isShown && !VoiceInputGuide.isFlagOff("voice_input_guide") } // stored in the background
        // The first activity is torn down before the second is built.
        controller.pause().stop().destroy()

        // Set again so the second run also shows the first-run guide, leaving the voice guide as
        // the only difference.
        SearchCraftPrefs.putValue(RuntimeEnvironment.getApplication(), "first_guide", false)
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitMain { second.findViewById<View>(R.id.guide_startapp) != null }
        second.findViewById<View>(R.id.guide_startapp).performClick()
        // Past the first-run guide, no view carries the voice guide text any more.
        assertNull(guideText(second))
    }
}
