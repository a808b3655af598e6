/*
 * Watches an activity's content view on every layout pass and reports when the soft keyboard
 * appears or disappears. The constructor registers a layout listener on android.R.id.content. Each
 * pass measures the keyboard with getKeyboardHeight, and the listener is told only when the
 * shown/hidden state flips, which keyboardShown tracks. release() unregisters the listener and
 * drops all references.
 */
package com.baidu.searchcraft.library.utils.common;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {

    /**
     * Holds the last reported state and starts false, so a keyboard that is hidden at start
     * produces no callback.
     */
    private boolean keyboardShown = false;

    private View contentView;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private KeyboardHeightListener listener;

    private Activity activity;

    public KeyboardHeightWatcher(Activity activity) {
        this.activity = activity;
        attachLayoutListener();
    }

    /**
     * Measures the height missing at the bottom of the visible window frame compared with the full
     * screen height; a gap of up to 100 dp counts as no keyboard. At density 3.0, a 240 px gap
     * returns 0 and a 900 px gap returns 900.
     */
    public static int getKeyboardHeight(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = dm.heightPixels - r.bottom;
        if (heightDiff > 100 * dm.density) {
            return heightDiff;
        } else {
            return 0;
        }
    }

    public void setKeyboardListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    public void release() {
        // The listener has to be removed while contentView is still set, so this step comes before
        // that reference is cleared below.
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        if (listener != null) {
            listener = null;
        }
        if (contentView != null) {
            contentView = null;
        }
        if (activity != null) {
            activity = null;
        }
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            int height = getKeyboardHeight(contentView);
            if (height > 0) {
                // The state flips even when no listener is set, so a change that happens before
                // setKeyboardListener is never reported later.
                if (!keyboardShown) {
                    if (listener != null) {
                        listener.onKeyboardShown(height);
                    }
                    keyboardShown = true;
                }
            } else {
                if (keyboardShown) {
                    if (listener != null) {
                        listener.onKeyboardHidden();
                    }
                    keyboardShown = false;
                }
            }
        }
    }

    private void attachLayoutListener() {
        layoutListener = new GlobalLayoutListener();
        // The constructor runs this at once, so the activity passed in must already return a
        // non-null content view here.
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public interface KeyboardHeightListener {

        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();

    }

}
