/*
 * A GridView whose height measure is replaced by a very large AT_MOST limit, so the grid measures
 * itself to the height of all its rows.
 */
package com.baidu.graph.sdk.ui.view.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 描述：二次修改GridView，对父布局进行很好的展示
 */
public class LotterySecondEditGridView extends GridView {

    public LotterySecondEditGridView(Context context) {
        super(context);
    }

    public LotterySecondEditGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LotterySecondEditGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the 30 bits that MeasureSpec keeps for the size, because
        // the top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
