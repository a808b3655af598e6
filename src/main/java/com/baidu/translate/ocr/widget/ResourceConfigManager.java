/*
 * Clears a view's click and touch listeners, unhooks its background drawable and drops the image
 * of an ImageView. A null view is ignored.
 */
package com.baidu.translate.ocr.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/** Frees what a released view holds: its listeners, background and image. */
public class ResourceConfigManager {
    public static void recycleView(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        Drawable background = view.getBackground();
        if (background != null) {
            // Without this, the drawable's callback would keep pointing at the released view.
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }
}
