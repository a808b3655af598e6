/*
 * Compact mic icon view that inflates its layout into itself and keeps references to the icon
 * container and the icon image. It clears and drops the image reference on detach, then looks the
 * image view up again on attach without setting a drawable.
 */
package com.baidu.searchcraft.voice.wrap.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.searchcraft.voice.R;

public class SmallMicView extends FrameLayout {

    private RelativeLayout mIconRl;
    private ImageView mIconImage;
    private String mCurrentIconFrom;

    public SmallMicView(Context context) {
        super(context);
        initInputMethodMicView();
    }

    public SmallMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInputMethodMicView();
    }

    public SmallMicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInputMethodMicView();
    }

    /**
     * Passing true attaches the inflated layout to this FrameLayout, so the findViewById calls
     * below can find its children.
     */
    private void initInputMethodMicView() {
        LayoutInflater.from(getContext()).inflate(R.layout.voicesearch_middleware_voice_icon_view,
                this, true);
        mIconImage = (ImageView) findViewById(R.id.iv_icon);
        mIconRl = (RelativeLayout) findViewById(R.id.rl_btn_icon_view);

    }

    /**
     * Always sets the normal voice icon resource, whatever drawable is passed in; it does nothing
     * while the image reference is null.
     */
    private void setMicrophoneIconNormalDrawable(Drawable drawable) {

        if (mIconImage != null) {
            mIconImage.setImageDrawable(getResources().getDrawable(R.drawable.voicesearch_middleware_input_box_voice_icon_normal));
        }

    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIconImage != null) {
            // Clearing the drawable and the field means a later setMicrophoneIconNormalDrawable
            // does nothing until the view reattaches.
            mIconImage.setImageDrawable(null);
            mIconImage = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the reference is restored. The image stays empty until a drawable is set again.
        if (mIconImage == null) {
            mIconImage = (ImageView) findViewById(R.id.iv_icon);
        }
    }
}
