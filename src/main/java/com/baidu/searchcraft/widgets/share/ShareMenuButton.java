/*
 * A LinearLayout that inflates a share-menu item layout into itself and exposes the item's icon
 * and title. Each setter pushes the value into its child view and keeps a copy, which the matching
 * getter returns.
 */
package com.baidu.searchcraft.widgets.share;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;


public final class ShareMenuButton extends LinearLayout {
    private HashMap _$_findViewCache;

    /**
     * Memoizes findViewById by id in a lazily created map. A null result is stored but reads back
     * as a miss, so it is looked up again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    private int icon;
    private String title = "";

    public ShareMenuButton(Context context) {
        super(context);
        inflateLayout();
    }

    public final int getIcon() {
        return this.icon;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setIcon(int i) {
        ImageView imageView = (ImageView) _$_findCachedViewById(R.id.toolbar_share_menu_item_icon);
        if (imageView != null) {
            imageView.setImageResource(i);
        }
        this.icon = i;
    }

    public final void setTitle(String str) {
        TextView textView = (TextView) _$_findCachedViewById(R.id.toolbar_share_menu_item_title);
        if (textView != null) {
            textView.setText(str);
        }
        this.title = str;
    }

    private final void inflateLayout() {
        // The views are attached to this layout here. Without that, the setters would find no icon
        // or title view and would only store the value.
        View.inflate(getContext(), R.layout.searchcraft_view_share_menu_button, this);
    }
}
