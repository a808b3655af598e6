/*
 * Robolectric tests of the main activity's toolbar: the window count badge, opening and closing
 * the popup menu, switching between voice and text input, and the clear button. Further tests
 * cover Back from a result page, the long-press float menu, and the float and popup menus' actions
 * on a loaded page. Taps are preceded by 250 ms wall-clock sleeps because the toolbar drops taps
 * within 200 ms of the last one, and each tap is followed by idling the main looper. Pages are
 * opened through handleInput and awaited; favourites are read synchronously through awaitResult;
 * fragments are searched one level of child managers deep.
 */
package com.baidu.searchcraft.widgets.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.searchcraft.MainActivity;
import com.baidu.searchcraft.AwaitKt;
import com.baidu.searchcraft.SearchCraftApplication;
import com.baidu.searchcraft.browser.BrowserFragment;
import com.baidu.searchcraft.homepage.HomePageFragment;
import com.baidu.searchcraft.model.ModelDataDao;
import com.baidu.searchcraft.model.entity.BrowseItem;
import com.baidu.searchcraft.model.message.InputSubType;
import com.baidu.searchcraft.model.message.InputType;
import com.baidu.searchcraft.widgets.floatmenu.FloatMenuFragment;
import com.baidu.searchcraft.widgets.login.LoginManager;
import com.baidu.searchcraft.widgets.share.ShareMenuFragment;
import com.jhgd.zuoye3.ssk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class SSToolbarFragmentTest {
    /** The menu button opens the popup menu and Back closes it; the tab button counts the windows. */
    @Test
    public void menuOpensPopupBackClosesItAndTabCountFollowsWindows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The badge starts at "1" for the single window present at start.
        TextView count = activity.findViewById(R.id.toolbar_multi_window_count);
        assertEquals("1", count.getText().toString());

        // The badge only updates once the main looper runs after the window is added.
        SearchCraftApplication.getBrowserManager().addWindowWithTitle(new BrowserFragment(), "page", null);
        ShadowLooper.idleMainLooper();
        assertEquals("2", count.getText().toString());

        activity.findViewById(R.id.toolbar_btn_menu).performClick();
        // Half a second of looper time lets the popup menu attach before its grid is looked up.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNotNull(activity.findViewById(R.id.popup_menu_grid));

        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The grid is gone and the activity keeps running, so Back closed the menu instead of
        // leaving the activity.
        assertNull(activity.findViewById(R.id.popup_menu_grid));
        assertFalse(activity.isFinishing());
    }

    /** Taps the switcher; taps within 200 ms (wall clock) of the last one are dropped. */
    private static void tapSwitcher(MainActivity activity) throws InterruptedException {
        // 250 ms of wall-clock time clears the 200 ms tap filter; looper idling alone would not
        // advance that clock.
        Thread.sleep(250);
        activity.findViewById(R.id.toolbar_btn_switcher).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The switcher leads from voice to text input and back; text is stored as normal, so no start opens the keyboard. */
    @Test
    public void switcherStoresTextAsNormalAndVoiceAsVoice() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SSToolbarView toolbar = activity.findViewById(R.id.toolbar_view);
        // The starting state depends on what the store held before; if it isn't voice, one tap is
        // expected to reach voice, which the next assertion checks.
        if (toolbar.getInputState() != SSToolbarView.Companion.getInputStateVoiceValue()) {
            tapSwitcher(activity);
        }
        assertEquals(SSToolbarView.Companion.getInputStateVoiceValue(), toolbar.getInputState());

        tapSwitcher(activity);
        assertEquals(SSToolbarView.Companion.getInputStateTextValue(), toolbar.getInputState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_input_state_view).getVisibility());
        // The stored state is read only after 300 ms of wall-clock time has passed since the tap.
        Thread.sleep(300);
        assertEquals(SSToolbarView.Companion.getInputStateNormalValue(), ToolbarStateStore.INSTANCE.getState());

        tapSwitcher(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_input_state_view).getVisibility());
        Thread.sleep(300);
        assertEquals(SSToolbarView.Companion.getInputStateVoiceValue(), ToolbarStateStore.INSTANCE.getState());
    }

    /** Starts the app, switches the toolbar to text input and types the text into it. */
    private static MainActivity startAndType(String text) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SSToolbarView toolbar = activity.findViewById(R.id.toolbar_view);
        // This loop has no bound and taps until the toolbar reports text input.
        while (toolbar.getInputState() != SSToolbarView.Companion.getInputStateTextValue()) {
            tapSwitcher(activity);
        }
        ((EditText) activity.findViewById(R.id.toolbar_input_box)).setText(text);
        return activity;
    }

    /** The X in the text input leaves the box empty. */
    @Test
    public void clearButtonEmptiesTheTextInput() throws Exception {
        MainActivity activity = startAndType("kotlin");
        EditText box = activity.findViewById(R.id.toolbar_input_box);
        activity.findViewById(R.id.toolbar_btn_clear_input).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", box.getText().toString());
    }

    /** On a result page the toolbar shows its back button; with no earlier page it goes back home. */
    @Test
    public void backOnAResultPageReturnsHome() throws Exception {
        MainActivity activity = startAndType("kotlin");
        EditText box = activity.findViewById(R.id.toolbar_input_box);
        // Enter is dispatched straight to the box; three seconds of looper time let the result
        // page open.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        BrowserFragment page = null;
        // Keeps the last BrowserFragment in the manager's list; if there is none, page stays null
        // and the next line throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BrowserFragment) page = (BrowserFragment) f;
        }
        View back = page.getView().findViewById(R.id.toolbar_btn_back);
        assertEquals(View.VISIBLE, back.getVisibility());

        back.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(page.isAdded());
        // After Back, the first fragment in the manager must be the home page, and it must be
        // resumed.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HomePageFragment);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0).isResumed());
    }

    /** A long press on the menu button opens the float menu; sliding onto its share row and lifting opens the share menu. */
    @Test
    public void menuLongPressOpensFloatMenuAndLiftOnShareOpensShareMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View button = activity.findViewById(R.id.toolbar_btn_menu);
        // performLongClick returns true only when a listener handled the long press.
        assertTrue(button.performLongClick());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ListView list = activity.findViewById(R.id.float_menu_lv);
        assertNotNull(list);
        // The float menu's view must be attached directly under the activity's menu_layout.
        assertTrue(findFragment(activity, FloatMenuFragment.class).getView().getParent() == activity.findViewById(R.id.menu_layout));
        assertTrue(list.getCount() > 0);

        // The menu finds the row at (x + 80dp, y + list height) from the finger on the button.
        float density = activity.getResources().getDisplayMetrics().density;
        View row = list.getChildAt(0);
        // Worked example: at density 2 with a list 300 px wide, x = 150 − 160 = −10. Adding 80dp
        // (160 px) lands on 150, the list's centre. Likewise y plus the list height lands on the
        // row's centre.
        float x = list.getWidth() / 2f - 80 * density;
        float y = (row.getTop() + row.getBottom()) / 2f - list.getHeight();
        // Only MOVE and UP are sent after the long press; both events carry zero down and event
        // times.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Lifting on the row removes the float menu and adds the share menu.
        assertNull(findFragment(activity, FloatMenuFragment.class));
        assertTrue(findFragment(activity, ShareMenuFragment.class).isAdded());
    }

    /** On a page the float menu lists refresh, share and home: lifting on refresh reloads the page, on home goes home. */
    @Test
    public void floatMenuOnAPageRefreshesAndGoesHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BrowserFragment window = openPage(activity, "https://example.com/float");
        WebView page = window.getWebView().getCurrentWebView();

        liftOnFloatMenuRow(window.getView(), 0);
        // The shadow WebView counts reload calls, so exactly one means row 0 reloaded the page
        // once.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        liftOnFloatMenuRow(window.getView(), 2);
        // Going home is asynchronous, so the top fragment class is polled, with 20000 passed as
        // the wait limit.
        AwaitKt.awaitMain(20000, () -> activity.getTopFragmentClass() == HomePageFragment.class);
    }

    /** On a page the popup menu's refresh reloads it, favourite adds and then removes it, share copies its link, home goes home. */
    @Test
    public void popupMenuOnAPageRefreshesTogglesTheFavouriteAndGoesHome() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BrowserFragment window = openPage(activity, "https://example.com/popup");
        WebView page = window.getWebView().getCurrentWebView();
        pickPopupItem(window.getView(), 0);
        assertEquals(1, shadowOf(page).getReloadInvocations());

        // The same item tapped twice toggles the favourite; each poll queries the favourites again
        // through favouriteUrls.
        pickPopupItem(window.getView(), 1);
        AwaitKt.awaitMain(20000, () -> favouriteUrls().contains("https://example.com/popup"));
        pickPopupItem(window.getView(), 1);
        AwaitKt.awaitMain(20000, () -> !favouriteUrls().contains("https://example.com/popup"));

        // Item 4 opens the share grid inside the window's view, where it is looked up next.
        pickPopupItem(window.getView(), 4);
        GridView share = window.getView().findViewById(R.id.popup_menu_grid);
        share.performItemClick(share.getChildAt(4), 4, 4); // copy link
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // hasPrimaryClip is checked first so getPrimaryClip isn't read while the clipboard is
        // still empty.
        AwaitKt.awaitMain(20000, () -> clipboard.hasPrimaryClip()
                && "https://example.com/popup".equals(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));

        // Item 5 is expected to take the app back to the home page.
        pickPopupItem(window.getView(), 5);
        AwaitKt.awaitMain(20000, () -> activity.getTopFragmentClass() == HomePageFragment.class);
    }

    private static BrowserFragment openPage(MainActivity activity, String url) {
        Bundle input = new Bundle();
        input.putString("url", url);
        // Submits the URL as finished text input, the same path typing and pressing Enter would
        // take.
        activity.handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, input, false);
        // Waits until a browser fragment is on top and the active window's WebView reports the
        // requested URL, then returns that window.
        AwaitKt.awaitMain(20000, () -> activity.getTopFragmentClass() == BrowserFragment.class
                && url.equals(SearchCraftApplication.getBrowserManager().getActiveWindow().getWebView().getUrl()));
        return SearchCraftApplication.getBrowserManager().getActiveWindow();
    }

    /** Opens the popup menu under [root] and taps its item; both drop taps within 200 ms (wall clock) of the last. */
    private static void pickPopupItem(View root, int position) throws InterruptedException {
        Thread.sleep(250);
        root.findViewById(R.id.toolbar_btn_menu).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The grid is looked up under root, so the popup must be attached inside that view.
        GridView grid = root.findViewById(R.id.popup_menu_grid);
        Thread.sleep(250);
        // The grid's child at the position is passed as the clicked view, so the item must already
        // be laid out.
        grid.performItemClick(grid.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static List<String> favouriteUrls() {
        // awaitResult turns the callback into a return value; the lambda returns Unit.INSTANCE
        // because it implements a Kotlin function from Java.
        List<BrowseItem> items = AwaitKt.awaitResult(cb -> {
            // Reads the visible favourites for the current user id.
            ModelDataDao.getVisibleFavorites(LoginManager.getUserId(), list -> cb.invoke(list));
            return Unit.INSTANCE;
        });
        List<String> urls = new ArrayList<>();
        for (BrowseItem item : items) urls.add(item.getUrl());
        return urls;
    }

    /** Long-presses the menu button, slides onto the float menu's row and lifts. */
    private static void liftOnFloatMenuRow(View root, int position) {
        View button = root.findViewById(R.id.toolbar_btn_menu);
        assertTrue(button.performLongClick());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ListView list = root.findViewById(R.id.float_menu_lv);
        // On a page the float menu has exactly three rows: refresh, share and home.
        assertEquals(3, list.getCount());
        // The menu finds the row at (x + 80dp, y + list height) from the finger on the button.
        View row = list.getChildAt(position);
        // The same offsets as in the long-press test: adding 80dp to x and the list height to y
        // lands on the chosen row's centre.
        float x = list.getWidth() / 2f - 80 * root.getResources().getDisplayMetrics().density;
        float y = (row.getTop() + row.getBottom()) / 2f - list.getHeight();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the first top-level fragment of the type, otherwise the first match among the direct
     * children of an added top-level fragment. Deeper nesting is not searched, and the result is
     * null when nothing matches.
     */
    private static <T extends Fragment> T findFragment(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            if (f.isAdded()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c)) return type.cast(c);
                }
            }
        }
        return null;
    }
}
