/*
 * Keeps an ordered list of items and, on show, builds a fresh vertical list of text rows in a
 * focusable PopupWindow dropped below the anchor. Items added after show appear only on the next
 * show. The rotation is stored so rows built later get it, and it is applied at once to a popup
 * already built.
 */
package com.baidu.graph.sdk.ui.view.menu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The scanner's "more" menu: a list of BdMenuItem rows popped up under its anchor icon. */
public class BarcodeToolbarMenu {
    private final View mAnchor;
    private final List<BdMenuItem> mItems = new ArrayList<>();
    /**
     * Null until the first show; each show replaces it.
     */
    private PopupWindow mPopup;
    private float mRotation;

    public BarcodeToolbarMenu(View anchor) {
        mAnchor = anchor;
    }

    public void clear() {
        mItems.clear();
    }

    public BdMenuItem add(int itemId, String title, android.graphics.drawable.Drawable icon) {
        BdMenuItem item = new BdMenuItem(itemId, title, icon);
        mItems.add(item);
        return item;
    }

    /** Turns the rows with the phone, as the other scanner controls do. */
    public void setRotation(float rotation) {
        mRotation = rotation;
        if (mPopup != null) {
            mPopup.getContentView().setRotation(rotation);
        }
    }

    public boolean isShowing() {
        return mPopup != null && mPopup.isShowing();
    }

    public void show() {
        // Does nothing when the popup is already up, or when the anchor has no window token yet,
        // since a popup needs the anchor's window.
        if (isShowing() || mAnchor == null || mAnchor.getWindowToken() == null) {
            return;
        }
        LinearLayout list = new LinearLayout(mAnchor.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // This is 12dp in pixels, for example 36px at density 3.0. Icons are sized 2 × pad square.
        int pad = (int) (12 * mAnchor.getResources().getDisplayMetrics().density);
        for (final BdMenuItem item : mItems) {
            TextView row = new TextView(mAnchor.getContext());
            row.setText(item.getTitle());
            row.setTextColor(Color.DKGRAY);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad * 2, pad);
            if (item.getIcon() != null) {
                // setCompoundDrawables uses the drawable's own bounds, so without this the icon
                // would draw at zero size.
                item.getIcon().setBounds(0, 0, pad * 2, pad * 2);
                row.setCompoundDrawables(item.getIcon(), null, null, null);
                row.setCompoundDrawablePadding(pad);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows whose item has no listener are still tappable but do nothing. A tap
                    // does not close the popup.
                    if (item.getOnClickListener() != null) {
                        item.getOnClickListener().onClick(v, item);
                    }
                }
            });
            list.addView(row);
        }
        list.setRotation(mRotation);
        mPopup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background is set along with outside-touchable so taps outside close the popup;
        // older Android versions ignore outside touches without a background.
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setOutsideTouchable(true);
        mPopup.showAsDropDown(mAnchor);
    }

    public void dismiss() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }
}
