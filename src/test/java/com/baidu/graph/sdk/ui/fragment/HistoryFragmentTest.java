/*
 * Exercises HistoryFragment against the database behind BarcodeControl. setUp inserts two entries
 * whose info JSON holds a url, mounts the fragment with a callback that collects finished results,
 * and settles. The screen is a RecyclerView of day rows, each holding a gallery RecyclerView, and
 * entries() flattens the children of both. The tests open an entry by clicking it, delete one
 * through its long-press popup, detach and reattach the fragment, and send a raw long press to
 * check that it opens only the menu.
 */
package com.baidu.graph.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.data.db.BarcodeControl;
import com.baidu.graph.sdk.models.BarcodeInfo;
import com.baidu.graph.sdk.ui.FragmentType;
import com.baidu.graph.sdk.ui.IFragmentCallback;
import com.baidu.graph.sdk.ui.fragment.result.BaseResult;
import com.baidu.graph.sdk.ui.fragment.result.StringResult;
import com.baidu.graph.sdk.utils.ImageLoaderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Scan history: lists the saved searches, reopens one, deletes one. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    private FragmentActivity activity;
    /**
     * Filled by the callback's finish. Tests read its size to tell whether tapping an entry handed
     * on a result.
     */
    private final List<BaseResult> finished = new ArrayList<BaseResult>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // what the SDK's start (GraphActPresenter.initGlobal) sets up
        ImageLoaderUtils.initConfig(activity);
        BarcodeControl db = BarcodeControl.getInstance(activity);
        // Two rows, so a deletion shows as a drop from 2 to 1. The urls differ only in their last
        // digit, so the reopen test passes whichever entry is listed first.
        db.insert(false, BarcodeInfo.convertImageInfo2BarcodeInfo(activity, "key1", "{'url':'http://a.example/1'}", "first"));
        db.insert(false, BarcodeInfo.convertImageInfo2BarcodeInfo(activity, "key2", "{'url':'http://a.example/2'}", "second"));
        HistoryFragment fragment = new HistoryFragment();
        fragment.setFragmentCallback(new IFragmentCallback() {
            public void startFragment(FragmentType fragmentType) { }
            public void finish(BaseResult result) { finished.add(result); }
            public boolean goBackStack() { return false; }
            public void finishActivity() { }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The insertions finish before the fragment reads the list on its worker thread, so both
        // rows are in the first load.
        settle();
    }

    /** The list is read on a worker thread and posted back to the screen. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The entries of the history screen shown in the activity. */
    public static List<View> entries(Activity activity) {
        // Only children the RecyclerViews have currently attached are counted, so entries that
        // were never laid out would not appear.
        RecyclerView days = (RecyclerView) activity.findViewById(R.id.history_recyclerview);
        List<View> views = new ArrayList<View>();
        for (int d = 0; d < days.getChildCount(); d++) {
            RecyclerView gallery = (RecyclerView) days.getChildAt(d).findViewById(R.id.history_galleryview);
            for (int i = 0; i < gallery.getChildCount(); i++) {
                views.add(gallery.getChildAt(i));
            }
        }
        return views;
    }

    /** Removes an entry through its long-press menu. */
    public static void delete(View entry) {
        entry.performLongClick();
        // The popup is whichever window the application most recently showed. This relies on the
        // long click having just opened the entry's menu.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.history_menu_remove).performClick();
    }

    @Test
    public void listsAndReopensAnEntry() {
        // Both inserted rows are listed.
        assertEquals(2, entries(activity).size());
        // A plain click on the first entry must hand its stored string on as a StringResult.
        entries(activity).get(0).performClick();
        assertEquals(1, finished.size());
        // The result is tagged with the history screen's FragmentType.
        assertEquals(FragmentType.HistoryView, finished.get(0).getFragmentType());
        assertTrue(((StringResult) finished.get(0)).getResult().contains("http://a.example/"));
    }

    @Test
    public void deletesAnEntry() throws Exception {
        // The removal and the refreshed list go through the worker thread, so settle comes before
        // counting.
        delete(entries(activity).get(0));
        settle();
        assertEquals(1, entries(activity).size());
        // queryLimit(10) reads up to ten rows straight from the database. This checks that the row
        // itself was removed, not only its view.
        assertEquals(1, BarcodeControl.getInstance(activity).queryLimit(10).size());
    }

    /** Back on the screen after its view was dropped (detach and attach), the list shows again. */
    @Test
    public void listsAgainWhenTheViewIsRebuilt() throws Exception {
        Fragment history = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // detach destroys the fragment's view but keeps the fragment. attach then builds a new
        // view, which must load the list again.
        activity.getSupportFragmentManager().beginTransaction().detach(history).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(history).commitNow();
        settle();
        assertEquals(2, entries(activity).size());
    }

    /** A long press on an entry opens its menu only, not the entry as well. */
    @Test
    public void longPressDoesNotOpenTheEntry() {
        View entry = entries(activity).get(0);
        // The same down time is passed to both events, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        entry.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances the main looper clock past the long-press timeout plus 100 ms, so the pending
        // long-press callback runs before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Lifting here would trigger a click if the long press had not consumed the gesture.
        entry.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // No result means the click path was not taken after the long press.
        assertEquals(0, finished.size());
    }
}
