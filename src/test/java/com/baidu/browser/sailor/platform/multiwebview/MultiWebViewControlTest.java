/*
 * Tests MultiWebViewControl, which ViewManagerFactory builds over Host, a FrameLayout that
 * implements TabController and treats its top child as the shown view. Loading a link does not
 * replace the current page: a pending BdWebView loads it, with the current page as Referer. The
 * pending view becomes current at index 1 only after its history holds the page and progress
 * reaches 100. Going back switches to the earlier view. The tests also cover a presearch-tagged
 * view that does not pause the old page and a saved state restored at its page.
 */
package com.baidu.browser.sailor.platform.multiwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.browser.sailor.webkit.BdWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiWebViewControlTest {

    /** The tab's layout, as the app would hand it in: the top child is the shown view. */
    static class Host extends FrameLayout implements TabController {
        Host(Context context) {
            super(context);
        }

        @Override
        public void showWebView(BdWebView webView) {
            if (webView.getParent() == null) {
                addView(webView);
            }
            // Runs for a view that was already in the layout too, so a hidden view is made visible
            // again.
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void reset() {
        }

        @Override
        public BdWebView getCurrentWebView() {
            // Null when the top child is not a BdWebView or the layout is empty.
            View top = getCurrentView();
            return top instanceof BdWebView ? (BdWebView) top : null;
        }

        @Override
        public View getCurrentView() {
            // The last child is drawn on top, so it counts as the shown view. Null with no
            // children.
            return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
        }

        @Override
        public void addWebView(BdWebView webView, int position) {
            if (webView.getParent() == null) {
                addView(webView, position);
            }
        }

        @Override
        public void attachWebView(BdWebView webView) {
            // Position -1 makes addView append the view, so an attached view ends up on top and
            // becomes current.
            addWebView(webView, -1);
        }

        @Override
        public int indexOfView(View view) {
            return indexOfChild(view);
        }

        @Override
        public void removeWebView(BdWebView webView) {
            removeView(webView);
        }

        @Override
        public boolean containsWebView(BdWebView webView) {
            // indexOfChild returns -1 for a view that is not a direct child.
            return indexOfChild(webView) >= 0;
        }
    }

    /**
     * Pushing the URL gives the shadow web view a history entry as a finished load would. Idling
     * the looper runs callbacks posted meanwhile.
     */
    private static void finishLoad(BdWebView view, String url) {
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both are set by controlOfLoadedTab, so a test may read them only after calling it.
     */
    private Host host;
    private BdWebView first;

    /** The control of a tab whose first page has loaded. */
    private MultiWebViewControl controlOfLoadedTab() {
        Context context = RuntimeEnvironment.getApplication();
        host = new Host(context);
        first = new BdWebView(context);
        host.addView(first);
        first.loadUrl("http://a.example/");
        finishLoad(first, "http://a.example/");
        return ViewManagerFactory.getInstance().createViewManager(context, host);
    }

    @Test
    public void linkOpensInNewViewThatIsShownWhenLoadedAndBackSwitchesToTheOldOne() {
        MultiWebViewControl control = controlOfLoadedTab();
        assertSame(first, control.getCurrentWebView());

        control.loadUrl("http://b.example/");
        // The new page goes into the package-visible pendingWebView field while the first view
        // stays current.
        assertTrue(control.hasPendingWebView());
        BdWebView pending = control.pendingWebView;
        assertNotSame(first, pending);
        assertEquals("http://b.example/", shadowOf(pending).getLastLoadedUrl());
        // The Referer header carries the URL of the page that was current when the link was
        // loaded.
        assertEquals("http://a.example/", shadowOf(pending).getLastAdditionalHttpHeaders().get("Referer"));
        assertSame(first, control.getCurrentWebView());

        finishLoad(pending, "http://b.example/");
        // Full progress on the pending view is what promotes it. Before this call it stays
        // pending, even with its page in history.
        control.onLoadProgress(pending, 100);
        assertFalse(control.hasPendingWebView());
        assertSame(pending, control.getCurrentWebView());
        assertEquals(1, control.getCurrentIndex());
        assertSame(pending, host.getCurrentWebView());
        // The saved state lists both views, so going back has somewhere to go.
        assertEquals(2, control.buildSavedState().getSize());
        assertTrue(control.hasBackHistory());

        // Going back switches to the earlier view rather than moving within the pending view's
        // history. No forward entry is left afterwards.
        assertTrue(control.goBackInHistory());
        assertSame(first, control.getCurrentWebView());
        assertSame(first, host.getCurrentWebView());
        assertFalse(control.canForward());
    }

    /** The presearch feature registered at the program's start keeps a page loading while its results show. */
    @Test
    public void switchToPresearchViewAsksTheFeatureAndLeavesTheOldPageLoading() {
        MultiWebViewControl control = controlOfLoadedTab();

        control.loadUrl("http://search.example/?word=a");
        BdWebView results = control.pendingWebView;
        // Marks the results view as presearch through its user-data bundle, under a key whose
        // value is the same string.
        results.getUserData().getBundle().putString("KEY_PRESEARCH_TAG", "KEY_PRESEARCH_TAG");
        finishLoad(results, "http://search.example/?word=a");
        control.onLoadProgress(results, 100);
        assertSame(results, control.getCurrentWebView());
        // With a presearch view shown, the page behind it is not paused.
        assertFalse(shadowOf(first).wasOnPauseCalled());

        assertTrue(control.goBackInHistory());
        // Switching back from the results view to an ordinary page pauses the results view.
        assertTrue("a page that is no presearch view stops the old one", shadowOf(results).wasOnPauseCalled());
    }

    /** The saved state of a tab with two pages is restored into its control at the saved page. */
    @Test
    public void restoresSavedStateAtTheSavedPage() {
        MultiWebViewControl control = controlOfLoadedTab();
        control.loadUrl("http://b.example/");
        BdWebView second = control.pendingWebView;
        finishLoad(second, "http://b.example/");
        control.onLoadProgress(second, 100);
        Bundle state = new Bundle();
        // State is saved into a Bundle and restored into the same control, which must come back at
        // index 1 with two entries.
        control.saveState(state);

        control.restoreState(state);
        assertEquals(1, control.getCurrentIndex());
        assertEquals(2, control.buildSavedState().getSize());
    }
}
