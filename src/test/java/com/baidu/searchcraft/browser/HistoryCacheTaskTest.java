/*
 * Runs HistoryCacheTask in both directions on a Robolectric BdSailorWebView whose back/forward
 * list holds two pages. The first task gets the back item, its model and the model's bitmap. After
 * it, the model has no bitmap, but it has a snapshot path to a file that exists. The second task
 * gets the model and that path, and the model then has a bitmap again and no path. The main looper
 * is idled after each task, so the checks see work the task posted to the main thread.
 */
package com.baidu.searchcraft.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.browser.sailor.webkit.BdWebHistoryItem;
import com.baidu.searchcraft.model.history.HistoryItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/**
 * Back/forward snapshots: the snapshot of a page next to the current one is written to disk and
 * released from memory, and read back into the page's model when it is needed again.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryCacheTaskTest {

    @Test
    public void snapshotMovesToDiskAndBack() {
        BdSailorWebView view = new BdSailorWebView(RuntimeEnvironment.getApplication());
        ShadowWebView kernel = shadowOf(view.getCurrentWebView());
        // Each URL is loaded and also pushed onto the shadow's history, so the list has two
        // entries and index 0 is the page before the current one.
        for (String url : new String[] {"http://a.example/", "http://b.example/"}) {
            view.loadUrl(url);
            kernel.pushEntryToHistory(url);
        }
        BdWebHistoryItem backItem = view.copyBackForwardList().getItemAtIndex(0);
        HistoryItemModel back = new HistoryItemModel();
        back.setBitmap(Bitmap.createBitmap(24, 40, Bitmap.Config.ARGB_8888));

        // Only the fifth to seventh arguments are set: the history item, its model and the bitmap
        // to store.
        new HistoryCacheTask(null, null, null, null, backItem, back, back.getBitmap(), null, null, null).doTask();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(back.getBitmap());
        String path = back.getSnapshotPath();
        assertNotNull(path);
        assertTrue(new File(path).isFile());
        assertTrue(back.hasSnapshot());

        // Only the model and the stored file's path are set; the checks below expect the bitmap
        // back at its original width of 24.
        new HistoryCacheTask(back, path, null, null, null, null, null, null, null, null).doTask();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(back.getBitmap());
        assertEquals(24, back.getBitmap().getWidth());
        assertNull(back.getSnapshotPath());
    }
}
