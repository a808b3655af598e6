/*
 * One float-menu button. The constructor inflates its layout into this view, and the setters push
 * the icon, the title and the checked state into the inflated icon and title views, found through
 * an id cache.
 */
package com.baidu.searchcraft.widgets.floatmenu;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;


public final class FloatMenuItemView extends LinearLayout {
    private HashMap viewCache;
    private int icon;
    private String title = "";
    private boolean checked;

    public FloatMenuItemView(Context context) {
        super(context);
        // Inflation has to happen here so that the setters, which look up child views, can find
        // them.
        initView();
    }

    public final int getIcon() {
        return this.icon;
    }

    public final void setIcon(int icon) {
        ImageView imageView = (ImageView) findCachedView(R.id.float_menu_item_icon);
        if (imageView != null) {
            imageView.setImageResource(icon);
        }
        this.icon = icon;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String str) {
        Intrinsics.checkParameterIsNotNull(str, "value");
        TextView textView = (TextView) findCachedView(R.id.float_menu_item_title);
        if (textView != null) {
            textView.setText(str);
        }
        this.title = str;
    }

    public final void setChecked(boolean checked) {
        ImageView imageView = (ImageView) findCachedView(R.id.float_menu_item_icon);
        // Throws IllegalStateException if the icon view is missing from the inflated layout.
        Intrinsics.checkExpressionValueIsNotNull(imageView, "float_menu_item_icon");
        // The icon shows the checked state through its pressed state.
        imageView.setPressed(checked);
        TextView textView = (TextView) findCachedView(R.id.float_menu_item_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "float_menu_item_title");
        int textColor;
        // ARGB ints: -1 is opaque white (0xFFFFFFFF) when checked, and -16777216 is opaque black
        // (0xFF000000) otherwise.
        if (checked) {
            textColor = -1;
        } else {
            textColor = -16777216;
        }
        textView.setTextColor(textColor);
        this.checked = checked;
    }

    private final void initView() {
        View.inflate(getContext(), R.layout.searchcraft_view_float_menu_button, this);
    }

    /**
     * Misses are stored as null and looked up again on the next call.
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
