/*
 * Checks that BdSailorWebView passes page-load events to its web, chrome and extension clients. It
 * also checks that its back-forward list keeps the same history item objects across navigation.
 * Every client callback appends a line to the events list, which the assertions then search by
 * content and by order.
 */
package com.baidu.browser.sailor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.baidu.browser.sailor.webkit.BdWebHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BdSailorWebViewTest {
    /**
     * An instance field, and JUnit makes a new instance for each test, so every test starts with
     * an empty list.
     */
    private final List<String> events = new ArrayList<String>();

    private BdSailorWebView newView() {
        BdSailorWebView view = new BdSailorWebView(RuntimeEnvironment.getApplication());
        view.setWebViewClient(new BdSailorWebViewClient() {
            @Override
            public void onPageStarted(BdSailorWebView v, String url, Bitmap favicon) {
                events.add("started " + url);
            }

            @Override
            public void onPageFinished(BdSailorWebView v, String url) {
                events.add("finished " + url);
            }
        });
        view.setWebChromeClient(new BdSailorWebChromeClient() {
            @Override
            public void onProgressChanged(BdSailorWebView v, int newProgress) {
                events.add("progress " + newProgress);
            }
        });
        view.setWebViewClientExt(new BdSailorWebViewClientExt() {
            @Override
            public void onPageBackOrForwardExt(BdSailorWebView v, int steps) {
                events.add("steps " + steps);
            }
        });
        return view;
    }

    /** Robolectric's web view plays the engine: it runs the page callbacks and keeps the history. */
    private void load(BdSailorWebView view, String url) {
        // The callbacks are armed before loadUrl so the shadow fires them for this load. The URL
        // is pushed to the shadow history afterwards, and idling the main looper delivers posted
        // callbacks.
        ShadowWebView kernel = shadowOf(view.getCurrentWebView());
        kernel.performSuccessfulPageLoadClientCallbacks();
        view.loadUrl(url);
        kernel.pushEntryToHistory(url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadReportsStartProgressAndFinishToClients() {
        BdSailorWebView view = newView();
        load(view, "http://a.example/");

        assertEquals("http://a.example/", view.getUrl());
        // events.toString() is the failure message, showing every recorded event.
        assertTrue(events.toString(), events.indexOf("started http://a.example/") >= 0);
        assertTrue(events.indexOf("started http://a.example/") < events.indexOf("finished http://a.example/"));
        assertTrue(events.contains("progress 100"));
    }

    @Test
    public void backForwardKeepsHistoryItemObjects() {
        BdSailorWebView view = newView();
        load(view, "http://a.example/");
        load(view, "http://b.example/");
        load(view, "http://c.example/");

        BdSailorWebBackForwardList list = view.copyBackForwardList();
        assertEquals(3, list.getSize());
        assertEquals(2, list.getCurrentIndex());
        BdWebHistoryItem first = list.getItemAtIndex(0);
        BdWebHistoryItem third = list.getCurrentItem();
        assertEquals("http://c.example/", third.getUrl());

        assertTrue(view.canGoBack());
        view.goBack();
        assertEquals("http://b.example/", view.getUrl());
        // goBack reports a step of -1 to the extension client.
        assertTrue(events.contains("steps -1"));
        BdSailorWebBackForwardList back = view.copyBackForwardList();
        assertEquals(1, back.getCurrentIndex());
        // Going back reuses the item objects of the entries that stayed, rather than returning new
        // copies.
        assertSame(first, back.getItemAtIndex(0));
        assertSame(third, back.getItemAtIndex(2));

        assertTrue(view.canGoForward());
        view.goForward();
        assertEquals("http://c.example/", view.getUrl());
        assertSame(third, view.copyBackForwardList().getCurrentItem());

        // Going back two steps reaches the first page, and a new load then drops both forward
        // entries. The list ends at size 2, with the first item kept and a new current item for d.
        view.goBackOrForward(-2);
        load(view, "http://d.example/");
        BdSailorWebBackForwardList replaced = view.copyBackForwardList();
        assertEquals(2, replaced.getSize());
        assertSame(first, replaced.getItemAtIndex(0));
        assertNotSame(third, replaced.getCurrentItem());
        assertEquals("http://d.example/", replaced.getCurrentItem().getUrl());
        assertFalse(view.canGoForward());
    }
}
