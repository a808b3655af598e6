/*
 * Robolectric test that starts the main activity, adds two titled windows to the shared browser
 * manager and checks the card stack that shows them. It expects one card for the window present at
 * start plus one for each added window, in insertion order and laid out downwards. It then checks
 * that tapping a card's delete button removes both the card and its window.
 */
package com.baidu.searchcraft.widgets.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baidu.searchcraft.MainActivity;
import com.baidu.searchcraft.SearchCraftApplication;
import com.baidu.searchcraft.browser.BrowserFragment;
import com.baidu.searchcraft.browser.multiwindow.MultiWindowFragment;
import com.jhgd.zuoye3.ssk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SSMultiWindowViewGroupTest {
    /**
     * Reads the title text of the card at the given index; the cast assumes each card holds a
     * TextView with that id.
     */
    private static String title(SSMultiWindowViewGroup cards, int index) {
        return ((TextView) cards.getChildAt(index).findViewById(R.id.multi_window_cell_title)).getText().toString();
    }

    /** The card stack shows one card per window, stacked downwards; a card's close button closes its window. */
    @Test
    public void cardsShowTheWindowsAndCloseOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The windows are added to the application-wide manager before the fragment is attached by
        // addFragmentIfAbsent.
        MultiWindowFragment windows = SearchCraftApplication.getBrowserManager();
        windows.addWindowWithTitle(new BrowserFragment(), "first page", null);
        windows.addWindowWithTitle(new BrowserFragment(), "second page", null);
        activity.addFragmentIfAbsent(windows);
        // One second of main-looper time lets the attached fragment build and lay out its cards.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        SSMultiWindowViewGroup cards = activity.findViewById(R.id.multi_window);
        // Three cards: index 0 for the window present at start, then the two added windows at
        // indexes 1 and 2.
        assertEquals(3, cards.getChildCount());
        assertEquals("first page", title(cards, 1));
        assertEquals("second page", title(cards, 2));
        // Strictly increasing tops show that each card sits below the previous one.
        assertTrue(cards.getChildAt(0).getTop() < cards.getChildAt(1).getTop());
        assertTrue(cards.getChildAt(1).getTop() < cards.getChildAt(2).getTop());

        // Closing card 1 removes "first page", so "second page" moves down to index 1.
        cards.getChildAt(1).findViewById(R.id.multi_window_cell_delete).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, cards.getChildCount());
        assertEquals(2, windows.getWindowCount());
        assertEquals("second page", title(cards, 1));
    }
}
