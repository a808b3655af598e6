/*
 * A GridView whose height is measured to fit all its rows rather than being capped by the height
 * its parent offers.
 */
package com.baidu.searchcraft.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public final class SSNoScrollGridView extends GridView {

    public SSNoScrollGridView(Context context) {
        super(context);
    }

    public SSNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 0x1fffffff is the largest size a MeasureSpec can carry, and AT_MOST with it lets
        // GridView size to its full content.
        int expandSpec = MeasureSpec.makeMeasureSpec(0x1fffffff, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
