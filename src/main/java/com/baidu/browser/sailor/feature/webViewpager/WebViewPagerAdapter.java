/*
 * Feeds PageList pages to a ViewPager: the count comes from the list, each page view serves as its
 * own key, and destroyed items are simply removed from the container.
 */
package com.baidu.browser.sailor.feature.webViewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.browser.core.util.BdLog;

public class WebViewPagerAdapter extends PagerAdapter {
    /**
     * May be null, in which case the adapter reports no pages.
     */
    private PageList controller;

    public WebViewPagerAdapter(PageList controller) {
        this.controller = controller;
    }

    @Override
    public int getCount() {
        return controller != null ? controller.getPageCount() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageView view = null;
        BdLog.d("instantiateItem position = " + position + "count = " + getCount());
        if (controller != null && position < controller.getPageCount() && position >= 0) {
            view = controller.getPage(position);
            if (view != null) {
                // A page already in this container is detached first so that it can be added again
                // without error.
                if (container.indexOfChild(view) != -1) {
                    container.removeView(view);
                }
                // The -1 width and height mean MATCH_PARENT; out-of-range positions or a null page
                // return null as the key.
                container.addView(view, -1, -1);
            }
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        BdLog.d("destroyItem position = " + position);
        container.removeView((View) object);
    }

}
