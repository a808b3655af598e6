package com.baidu.browser.sailor.feature.webViewpager;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.browser.sailor.platform.multiwebview.MultiWebViewControl;

/**
 * Hooks the feature center uses to create, bind, feed touches to and release the pager view.
 */
public interface PagerFeatureCallback {
    /**
     * create the controller and return its pager view
     */
    WebViewPager createController(BdSailorWebView webview, MultiWebViewControl aControl);

    /**
     * release controller view resource
     */
    void releaseView(ViewGroup view);

    /**
     * Returns true when the pager takes over the gesture.
     */
    boolean interceptTouchEvent(ViewGroup view, MotionEvent motionEvent);

    void bindView(ViewGroup webViewLayout);

}
