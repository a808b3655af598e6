/*
 * Single-line suggestion row. The constructor inflates the item layout into this LinearLayout, and
 * setTitle writes the text into the sug_title view and keeps a copy that getTitle returns.
 */
package com.baidu.searchcraft.widgets.suggest.view;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;

public final class SugTitleView extends LinearLayout {
    private HashMap _$_findViewCache;
    /**
     * Empty until setTitle runs; setTitle stores its argument unchecked, so it may hold null
     * afterwards.
     */
    private String title = "";

    public SugTitleView(Context context) {
        super(context);
        inflateLayout();
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String value) {
        TextView textView = (TextView) _$_findCachedViewById(R.id.sug_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "sug_title");
        textView.setText(value);
        this.title = value;
    }

    private final void inflateLayout() {
        View.inflate(getContext(), R.layout.searchcraft_view_sug_item, this);
    }

    /**
     * Returns the cached view for the id, or calls findViewById and caches the result. A null
     * result is stored but searched again on each call, because get returns null for it.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
