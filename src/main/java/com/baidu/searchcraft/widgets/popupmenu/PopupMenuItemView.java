/*
 * Inflates a layout holding an icon and a title into this LinearLayout and exposes setters that
 * write into those child views. Child views are looked up through a lazily built id-to-view cache.
 * The constructor inflates before returning, so the setters can find the children. setEnable only
 * dims the children's alpha. isEnable reports the View's own enabled flag, which setEnable does
 * not change.
 */
package com.baidu.searchcraft.widgets.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;


public final class PopupMenuItemView extends LinearLayout {
    private HashMap viewCache;

    public final int getIcon() {
        return this.icon;
    }

    public final void setIcon(int value) {
        // The icon view may be absent from the layout; the field is updated either way, so getIcon
        // reflects the last value set.
        ImageView imageView = (ImageView) findViewCached(com.baidu.searchcraft.R.id.toolbar_popup_menu_item_icon);
        if (imageView != null) {
            imageView.setImageResource(value);
        }
        this.icon = value;
    }

    private int icon;
    private String title;
    private boolean enabled;

    public PopupMenuItemView(Context context) {
        super(context);
        this.title = "";
        this.enabled = true;
        inflateLayout();
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String value) {
        TextView textView = (TextView) findViewCached(com.baidu.searchcraft.R.id.toolbar_popup_menu_item_title);
        if (textView != null) {
            textView.setText(value);
        }
        this.title = value;
    }

    public final void setEnable(boolean enabled) {
        ImageView imageView = (ImageView) findViewCached(com.baidu.searchcraft.R.id.toolbar_popup_menu_item_icon);
        // Disabled items fade to 0.3 for the icon and 0.5 for the title; enabled items return to
        // fully opaque.
        imageView.setAlpha(enabled ? 1.0f : 0.3f);
        TextView textView = (TextView) findViewCached(com.baidu.searchcraft.R.id.toolbar_popup_menu_item_title);
        textView.setAlpha(enabled ? 1.0f : 0.5f);
    }

    public final boolean isEnable() {
        return isEnabled();
    }

    private final void inflateLayout() {
        View.inflate(getContext(), R.layout.searchcraft_view_popup_menu_button, this);
    }

    /**
     * The first lookup of an id calls findViewById and stores the result. A null result is stored
     * too, but it counts as a miss, so later calls search again. Entries are never removed, so a
     * child replaced after caching is still returned.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View found = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }
}
