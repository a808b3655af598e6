package com.baidu.searchcraft.widgets.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.baidu.searchcraft.MainActivity;
import com.baidu.searchcraft.SearchCraftApplication;
import com.baidu.searchcraft.browser.BrowserFragment;
import com.jhgd.zuoye3.ssk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SSToolbarFragmentTest {
    /** The menu button opens the popup menu and Back closes it; the tab button counts the windows. */
    @Test
    public void menuOpensPopupBackClosesItAndTabCountFollowsWindows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView count = activity.findViewById(R.id.toolbar_multi_window_count);
        assertEquals("1", count.getText().toString());

        SearchCraftApplication.getBrowserManager().addWindowWithTitle(new BrowserFragment(), "page", null);
        ShadowLooper.idleMainLooper();
        assertEquals("2", count.getText().toString());

        activity.findViewById(R.id.toolbar_btn_menu).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNotNull(activity.findViewById(R.id.popup_menu_grid));

        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(activity.findViewById(R.id.popup_menu_grid));
        assertFalse(activity.isFinishing());
    }

    private static int storedStateAfterSwitch(MainActivity activity) throws InterruptedException {
        // Taps within 200 ms (wall clock) of the last one are dropped; the state is saved off the main thread.
        Thread.sleep(250);
        activity.findViewById(R.id.toolbar_btn_switcher).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        return ToolbarStateStore.INSTANCE.getState();
    }

    /** The switcher goes voice -> text -> voice; text input is stored as normal, so no start opens the keyboard. */
    @Test
    public void switcherStoresTextAsNormalAndVoiceAsVoice() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SSToolbarView toolbar = activity.findViewById(R.id.toolbar_view);
        assertEquals(SSToolbarView.Companion.getInputStateVoiceValue(), toolbar.getInputState());

        assertEquals(SSToolbarView.Companion.getInputStateNormalValue(), storedStateAfterSwitch(activity));
        assertEquals(SSToolbarView.Companion.getInputStateTextValue(), toolbar.getInputState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_input_state_view).getVisibility());

        assertEquals(SSToolbarView.Companion.getInputStateVoiceValue(), storedStateAfterSwitch(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_input_state_view).getVisibility());
    }
}
