/*
 * Builds itself in code as a vertical, centred stack: a ProgressBar above a message TextView. It
 * starts hidden. show and dismiss only flip visibility, and setMsg sets the text either from a
 * resource id or directly.
 */
package com.baidu.graph.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A busy spinner with a message; shown while a search or a list loads. */
public class BarcodeLoadingView extends LinearLayout {
    private final TextView message;

    public BarcodeLoadingView(Context context) {
        this(context, null);
    }

    public BarcodeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        addView(message);
        // Starting GONE means the view takes no space until show is called.
        setVisibility(GONE);
    }

    public void setMsg(int resId) {
        message.setText(resId);
    }

    public void setMsg(CharSequence text) {
        message.setText(text);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
