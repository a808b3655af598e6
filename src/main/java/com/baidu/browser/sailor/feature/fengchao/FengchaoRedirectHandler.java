/*
 * A single synchronized instance maps each web view to the last URL passed to onRedirect. A later
 * call for the same view replaces its entry.
 */
package com.baidu.browser.sailor.feature.fengchao;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.BdSailorWebView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps, per view, the last redirect URL of a Fengchao (search ad) landing.
 */
public final class FengchaoRedirectHandler {
    private static final FengchaoRedirectHandler INSTANCE = new FengchaoRedirectHandler();

    /**
     * Weak keys let an entry drop once its view is collected, so the map does not keep views
     * alive.
     */
    private final Map<BdSailorWebView, String> redirects = new WeakHashMap<BdSailorWebView, String>();

    private FengchaoRedirectHandler() {
    }

    public static FengchaoRedirectHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void onRedirect(BdSailorWebView view, String url) {
        BdLog.d("FengchaoRedirectHandler", "redirect " + url);
        redirects.put(view, url);
    }
}
