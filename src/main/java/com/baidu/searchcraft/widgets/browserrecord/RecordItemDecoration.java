/*
 * Paints a divider along the bottom edge of each attached child of a RecyclerView, indented 16dp
 * from the left padding and reaching the right padding.
 */
package com.baidu.searchcraft.widgets.browserrecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin divider under every history row, inset from the left like the row's text.
 */
public class RecordItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int inset;
    private final int height;

    public RecordItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        this.inset = (int) (16 * density);
        // Half a dp, but never less than one pixel: at density 1.5 this is 0.75, which truncates
        // to 0 and is raised to 1; at density 4 it is 2.
        this.height = Math.max(1, (int) (0.5f * density));
        this.paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            canvas.drawRect(parent.getPaddingLeft() + inset, top - height, right, top, paint);
        }
    }
}
