package com.baidu.browser.sailor.platform.multiwebview;

import android.content.Context;

import com.baidu.browser.sailor.util.BdZeusUtil;
import com.baidu.browser.sailor.webkit.WebViewCache;

/**
 * Chooses the view manager implementation depending on whether webkit is loaded.
 */
public class ViewManagerFactory {

    private static ViewManagerFactory instance;

    private ViewManagerFactory() {
    }

    /**
     * Not synchronized; concurrent first calls may build two instances.
     */
    public static ViewManagerFactory getInstance() {
        if (instance == null) {
            instance = new ViewManagerFactory();
        }
        return instance;
    }

    /**
     * Also releases the shared WebViewCache, so callers must not keep using cached webViews
     * afterwards.
     */
    public static void release() {
        instance = null;
        WebViewCache.release();
    }

    /**
     * Creates a new view handler instance, according to whether webkit is loaded.
     * @return a new view handler instance
     */
    public MultiWebViewControl createViewManager(Context context, TabController tabs) {
        MultiWebViewControl viewManager = null;
        // The choice is made per call, so managers created before and after webkit loads can
        // differ in type.
        if(BdZeusUtil.isWebkitLoaded()) {
            viewManager = new MultiWebViewControl.PreloadWebViewControl(context,tabs);
        } else {
            viewManager = new MultiWebViewControl.TopTargetWebViewControl(context,tabs);
        }
        return viewManager;
    }
}
