/*
 * Plugs the web view pager into the feature framework. It builds a controller for a web view,
 * returns that controller's pager, and routes release, touch-interception and first-paint calls
 * from a generic view group to the pager and its controller. Each routed call does nothing unless
 * the view is a WebViewPager, and the touch and first-paint calls also need a controller.
 */
package com.baidu.browser.sailor.feature.webViewpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.browser.sailor.platform.featurecenter.SailorFeature;
import com.baidu.browser.sailor.platform.multiwebview.MultiWebViewControl;

public class WebViewPagerFeature extends SailorFeature implements PagerFeatureCallback {

    /**
     * Shared log tag used by the other classes in this package.
     */
    public static final String tag = WebViewPagerFeature.class.getSimpleName();

    public WebViewPagerFeature(Context context) {
        super(context);
    }

    @Override
    public WebViewPager createController(BdSailorWebView webview, MultiWebViewControl aControl) {

        if (webview != null) {
            WebViewPagerController tmpController = new WebViewPagerController(webview, aControl);
            // Only the pager is returned; the controller is reached later through
            // pager.getController().
            return tmpController.getPager();
        }
        return null;
    }

    @Override
    public void releaseView(ViewGroup view) {
        if( view instanceof WebViewPager) {
            WebViewPager pager = (WebViewPager) view;
            if(pager != null) {
                pager.release();
            }
        }
    }
    
    @Override
    public boolean interceptTouchEvent(ViewGroup view, MotionEvent motionEvent) {
        
        // Stays false, so the touch is not captured here, when the view is not a pager or has no
        // controller.
        boolean bIntercept = false;
        if( view instanceof WebViewPager) {
            WebViewPager pager = (WebViewPager) view;
            if(pager != null && pager.getController() != null){
                bIntercept = pager.getController().onInterceptTouch(pager , motionEvent);
            }
        }
        return bIntercept;
    }

    @Override
    public void bindView(ViewGroup view) {
        if( view instanceof WebViewPager) {
            WebViewPager pager = (WebViewPager) view;
            if(pager != null && pager.getController() != null){
                pager.getController().onFirstPaint(pager);
            }
        }
    }
    
    @Override
    public String getName() {
        return "WEBVIEWPAGER";
    }
}
