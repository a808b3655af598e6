/*
 * Base layout for the browser long-press menus. It holds the pop position that subclasses pass to
 * callbacks, remembers the last layout bounds away from the origin, and offers an id-keyed view
 * cache.
 */
package com.baidu.searchcraft.widgets.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class SSBrowserLinkMenu extends RelativeLayout {
    private int layoutBottom;
    private int layoutLeft;
    private int layoutRight;
    private int layoutTop;
    /**
     * Pop position set by the caller; SSBrowserImageLinkMenu hands it to its ad-block callback.
     */
    private int popX;
    private int popY;
    private HashMap viewCache;

    public final int getPopX() {
        return this.popX;
    }

    public final void setPopX(int popX) {
        this.popX = popX;
    }

    public final int getPopY() {
        return this.popY;
    }

    public final void setPopY(int popY) {
        this.popY = popY;
    }

    public SSBrowserLinkMenu(Context context) {
        super(context);
    }

    public SSBrowserLinkMenu(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SSBrowserLinkMenu(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!(left == 0 && top == 0)) {
            this.layoutLeft = left;
            this.layoutRight = right;
            this.layoutTop = top;
            this.layoutBottom = bottom;
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        // Laid out at the origin: restore the last known position
        if (!(this.layoutLeft == 0 && this.layoutTop == 0) && (left != this.layoutLeft || top != this.layoutTop || bottom != this.layoutBottom || right != this.layoutRight)) {
            layout(this.layoutLeft, this.layoutTop, this.layoutRight, this.layoutBottom);
        }
    }

    /**
     * Creates the cache lazily. A null lookup is stored but never counted as a hit.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }
}
