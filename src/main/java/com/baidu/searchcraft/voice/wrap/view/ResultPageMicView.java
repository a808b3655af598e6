/*
 * Mic view for the result page: every constructor runs an empty init hook, and the transfer
 * animation is turned off.
 */
package com.baidu.searchcraft.voice.wrap.view;

import android.content.Context;
import android.util.AttributeSet;

public class ResultPageMicView extends VoiceSearchMicView {
    public ResultPageMicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResultPageMicView();
    }

    public ResultPageMicView(Context context) {
        super(context);
        initResultPageMicView();
    }

    public ResultPageMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResultPageMicView();
    }

    private void initResultPageMicView() {

    }

    /**
     * Ignores every direction code and offset, so this view never plays a transfer animation.
     */
    @Override
    public void startTransferAnimation(int animType, long startOffset) {
    }
}
