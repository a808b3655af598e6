/*
 * Shows an error state made of an image, a hint and a button, which the caller fills through the
 * setters along with an integer error type. A tap on the button hands that stored type to the
 * registered IHalfScreenErrorCallback. recycleView drops the image and callback references.
 */
package com.baidu.graph.sdk.ui.view.halfscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.halfscreen.IHalfScreenErrorCallback;

/**
 * 半屏结果页中的错误视图
 */
public class HalfScreenErrorView extends LinearLayout
        implements View.OnClickListener {
    /**
     * Intended values for setErrorType. The view never branches on them; it only passes the stored
     * int back through the callback.
     */
    public static final int ERROR_NO_NETWORK = 0;
    public static final int ERROR_NO_RESULT = 1;

    /**
     * Stays 0, the same value as ERROR_NO_NETWORK, until setErrorType is called.
     */
    private int mErrorType;
    private ImageView mImageView;
    private TextView mHintTextView;
    private TextView mButtonTextView;
    private IHalfScreenErrorCallback mErrorCallback;

    public HalfScreenErrorView(Context context) {
        super(context);
        init(context);
    }

    public HalfScreenErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HalfScreenErrorView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each child is null-checked wherever it is used, so if the layout lacks an id the matching
     * setter is a no-op instead of throwing.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.half_screen_error_layout, this, true);
        mImageView = (ImageView) findViewById(R.id.image_view);
        mHintTextView = (TextView) findViewById(R.id.hint_text);
        mButtonTextView = (TextView) findViewById(R.id.button_text);
        if (mButtonTextView != null) {
            mButtonTextView.setOnClickListener(this);
        }
    }

    public void setImageView(Drawable drawable) {
        if (mImageView != null) {
            mImageView.setImageDrawable(drawable);
        }
    }

    public void setHintText(String hintText) {
        if (mHintTextView != null) {
            mHintTextView.setText(hintText);
        }
    }

    public void setButtonText(String buttonText) {
        if (mButtonTextView != null) {
            mButtonTextView.setText(buttonText);
        }
    }

    public void setErrorType(int type) {
        mErrorType = type;
    }

    public void setErrorCallback(IHalfScreenErrorCallback callback) {
        mErrorCallback = callback;
    }

    /**
     * Only the button is registered, so every call comes from it; with no callback set, the tap is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (mErrorCallback != null) {
            mErrorCallback.onClick(mErrorType);
        }
    }

    /**
     * After this, setImageView does nothing and button taps report nothing. The image view still
     * stays in the hierarchy, and the hint and button text references are kept.
     */
    public void recycleView() {
        if (mImageView != null) {
            mImageView = null;
        }
        if (mErrorCallback != null) {
            mErrorCallback = null;
        }
    }
}
