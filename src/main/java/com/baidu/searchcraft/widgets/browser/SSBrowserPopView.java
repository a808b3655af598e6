/*
 * Popup over selected page text with copy, search and translate buttons, each passing the current
 * selection text to its own callback. It stores the selection bounds and popup position it is
 * given, but does no layout math with them. After inflation it finds the two triangle views and
 * the three buttons by id. setTriangleMarginLeft and setTriangleAbove then place the triangles,
 * skipping any triangle the layout does not contain.
 */
package com.baidu.searchcraft.widgets.browser;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jhgd.zuoye3.ssk.R;

/**
 * Popup over selected page text: copy, search, translate. The web view sets the selection
 * handles' bounds and the text, works out the position (popX/popY) and where the triangle points.
 */
public final class SSBrowserPopView extends LinearLayout implements View.OnClickListener {
    /**
     * Stored values with getters and setters; no method in this class reads them.
     */
    private int popLeftX;
    private int popRightX;
    private int popTopY;
    private int popBottomY;
    private int popX;
    private int popY;
    /**
     * Never null, because setSelectionText maps null to the empty string, so every callback
     * receives a String.
     */
    private String selectionText = "";
    /**
     * Each callback is null until set, and clicking a button whose callback is null does nothing.
     */
    private Function1<? super String, Unit> copyClickCallback;
    private Function1<? super String, Unit> searchClickCallback;
    private Function1<? super String, Unit> translateClickCallback;
    private View triangleTop;
    private View triangleBottom;

    public SSBrowserPopView(Context context) {
        super(context);
    }

    public SSBrowserPopView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SSBrowserPopView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public final int getPopLeftX() { return this.popLeftX; }
    public final void setPopLeftX(int value) { this.popLeftX = value; }
    public final int getPopRightX() { return this.popRightX; }
    public final void setPopRightX(int value) { this.popRightX = value; }
    public final int getPopTopY() { return this.popTopY; }
    public final void setPopTopY(int value) { this.popTopY = value; }
    public final int getPopBottomY() { return this.popBottomY; }
    public final void setPopBottomY(int value) { this.popBottomY = value; }
    public final int getPopX() { return this.popX; }
    public final void setPopX(int value) { this.popX = value; }
    public final int getPopY() { return this.popY; }
    public final void setPopY(int value) { this.popY = value; }

    public final void setSelectionText(String text) {
        this.selectionText = text == null ? "" : text;
    }

    public final void setCopyClickCallback(Function1<? super String, Unit> callback) {
        this.copyClickCallback = callback;
    }

    public final void setSearchClickCallback(Function1<? super String, Unit> callback) {
        this.searchClickCallback = callback;
    }

    public final void setTranslateClickCallback(Function1<? super String, Unit> callback) {
        this.translateClickCallback = callback;
    }

    /** Moves both triangles to the given offset from the popup's left edge. */
    public final void setTriangleMarginLeft(int marginLeft) {
        setMarginLeft(this.triangleTop, marginLeft);
        setMarginLeft(this.triangleBottom, marginLeft);
    }

    /** Triangle above the buttons (popup below the selection) or below them. */
    public final void setTriangleAbove(boolean above) {
        // Each triangle is null-checked because onFinishInflate may not find it. The two get
        // opposite visibilities, and INVISIBLE rather than GONE keeps the hidden one's space in
        // the layout.
        if (this.triangleTop != null) {
            this.triangleTop.setVisibility(above ? View.VISIBLE : View.INVISIBLE);
        }
        if (this.triangleBottom != null) {
            this.triangleBottom.setVisibility(above ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Negative offsets clamp to 0, so -12 becomes 0. A null view, or one whose params are not
     * MarginLayoutParams, is left alone. requestLayout makes the new margin take effect.
     */
    private static void setMarginLeft(View view, int marginLeft) {
        if (view != null && view.getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) view.getLayoutParams()).leftMargin = Math.max(0, marginLeft);
            view.requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.triangleTop = findViewById(R.id.browser_popview_triangle_top);
        this.triangleBottom = findViewById(R.id.browser_popview_triangle_bottom);
        // Buttons missing from the layout are skipped, so a layout with fewer buttons still works.
        int[] ids = {R.id.browser_popview_copy, R.id.browser_popview_search, R.id.browser_popview_translate};
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Function1<? super String, Unit> callback = null;
        // Any other view id leaves the callback null, so the click is ignored.
        int id = view.getId();
        if (id == R.id.browser_popview_copy) {
            callback = this.copyClickCallback;
        } else if (id == R.id.browser_popview_search) {
            callback = this.searchClickCallback;
        } else if (id == R.id.browser_popview_translate) {
            callback = this.translateClickCallback;
        }
        if (callback != null) {
            callback.invoke(this.selectionText);
        }
    }
}
