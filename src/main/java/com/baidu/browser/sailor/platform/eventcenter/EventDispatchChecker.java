/*
 * Decides whether one listener receives an event. Args with no view always pass. For a view-bound
 * event, a listener that is a SailorFeature is refused when the view has that feature disabled,
 * and otherwise the listener's filter decides, using the control obtained from the view's
 * delegate.
 */
package com.baidu.browser.sailor.platform.eventcenter;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.sailor.platform.featurecenter.SailorFeature;
import com.baidu.browser.sailor.webkit.BdWebView;

public final class EventDispatchChecker {

    public static boolean shouldDispatch(int eventId, BdSailorEventArgs<?> args, SailorEventListener listener,
                                         EventFilter filter) {
        boolean ret = true;
        BdWebView webView = args.getWebView();
        if (webView != null) {
            if (listener instanceof SailorFeature) {
                SailorFeature feature = (SailorFeature) listener;
                boolean enable = webView.isFeatureEnabled(feature);
                if (!enable) {
                    BdLog.d(feature.getName() + " is disable in webview: " + webView);
                    return false;
                }
            }
            ret = filter.isEventAllowed(webView.getViewDelegate().getWebViewControl(), eventId);
        }
        return ret;
    }
}
