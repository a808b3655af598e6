/*
 * Lets callers set this layout's width directly by changing its current layout params and
 * requesting a new layout.
 */
package com.baidu.searchcraft.voice.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * VoiceSearch宽度改变控件
 */
public class VoiceSearchChangeWidthRelativeLayout extends RelativeLayout {

    public VoiceSearchChangeWidthRelativeLayout(Context context) {
        super(context);
    }

    public VoiceSearchChangeWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceSearchChangeWidthRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Needs existing layout params, so the view must already have them, for example from being
     * added to a parent.
     */
    public void setWidth(int width){
        getLayoutParams().width = width;
        requestLayout();
    }

}
