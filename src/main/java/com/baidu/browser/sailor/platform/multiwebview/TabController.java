package com.baidu.browser.sailor.platform.multiwebview;

import android.view.View;

import com.baidu.browser.sailor.webkit.BdWebView;
import com.baidu.browser.sailor.webkit.WebViewContainer;

/**
 * Owns the views shown for a tab's webViews.
 */
public interface TabController extends WebViewContainer {
    
    public void reset();

    public BdWebView getCurrentWebView();

    public View getCurrentView();

    /**
     * Removes the view.
     * @param view view to be removed
     */
    public void removeView(View view);

    /**
     * Adds a webView at the given position.
     * @param zeus new webView to be added
     * @param position position index of some view existed in viewHost
     */
    public void addWebView(BdWebView zeus, int position);

    /**
     * Attach a webView into view hierarchy.
     * @param zeus webView to be attached
     */
    public void attachWebView(BdWebView zeus);

    public int indexOfView(View view);
    
    /**
     *  从MultiViewControl删除一个特定的webView
     */
    public void removeWebView(BdWebView webView);
    
    /**
     * 是否包含特定的webView
     */
    public boolean containsWebView(BdWebView webView);
}
