/*
 * Draws a blinking plus-shaped marker centred in the bound rectangle. The constructor builds a
 * stroke paint from resources and registers it with setPaint. Each draw call takes the next
 * opacity from the inherited SCANNER_ALPHA table, builds the path once in local coordinates
 * spanning 0..2*mCrossHalf on both axes, translates it to the centre of getBound, and asks for the
 * next frame with postInvalidateDelayed.
 */
package com.baidu.graph.sdk.ui.view.scanline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.baidu.graph.sdk.R;

/**
 * 十字线
 */
public class Cross extends ScanLine {

    /**
     * Half the configured arm length, rounded down by integer division, so an odd length of 41 px
     * gives 20 and the drawn arms span 40 px.
     */
    private final int mCrossHalf;
    //整个十字线的路径
    private Path mCrossPath = new Path();

    //scanner alpha来自于SCANNER_ALPHA，每次在渲染器中进行视觉效果的切换
    private int mScannerAlpha = 0;

    Cross(Context context) {
        super(context);
        Resources resources = context.getResources();

        mCrossHalf = resources.getDimensionPixelSize(R.dimen.barcode_cross_length) / 2;

        int CROSS_COLOR = resources.getColor(R.color.viewfinder_laser);
        int CROSS_WIDTH = resources.getDimensionPixelSize(R.dimen.barcode_cross_width);

        // This paint is used to draw the cross
        Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setDither(true);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setColor(CROSS_COLOR);
        crossPaint.setStrokeWidth(CROSS_WIDTH);

        setPaint(crossPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = getPaint();

        //设置Scanner的画笔 alpha, 然后递进
        if (mScannerAlpha >= 0 && mScannerAlpha < SCANNER_ALPHA.length) {
            paint.setAlpha(SCANNER_ALPHA[mScannerAlpha]);
        }
        // Wraps back to 0 after the last entry: with 20 entries, index 19 goes to 0, so the
        // opacity climbs to 200 and falls back over a 20-frame cycle.
        mScannerAlpha = (mScannerAlpha + 1) % SCANNER_ALPHA.length;

        //绘制十字线
        if (mCrossPath.isEmpty()) {
            //左右线
            mCrossPath.moveTo(0, mCrossHalf);
            mCrossPath.lineTo(mCrossHalf * 2, mCrossHalf);
            //上下线
            mCrossPath.moveTo(mCrossHalf, 0);
            mCrossPath.lineTo(mCrossHalf, mCrossHalf * 2);
        }

        Rect bound = getBound();

        //将十字线放置在中间的位置
        int x = bound.left + (bound.width() - mCrossHalf * 2) / 2;
        int y = bound.top + (bound.height() - mCrossHalf * 2) / 2;

        // Saving and restoring keeps the translation from shifting anything drawn on the canvas
        // after the cross.
        canvas.save();
        canvas.translate(x, y);
        canvas.drawPath(mCrossPath, paint);
        canvas.restore();

        // The next frame is scheduled only when both the host view and the bound are set.
        postInvalidateDelayed(ANIMATION_DELAY);
    }
}
