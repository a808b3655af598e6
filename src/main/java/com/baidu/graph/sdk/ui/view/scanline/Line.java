/*
 * Draws a blinking horizontal line across the vertical middle of the bound. Like the cross, it
 * steps the paint alpha through SCANNER_ALPHA on each draw and reposts an invalidation after
 * ANIMATION_DELAY. Unlike the cross, its path is stored in absolute canvas coordinates and is
 * built on the first frame that has a non-empty bound.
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
 * 横线
 */
public class Line extends ScanLine {

    private final int mLineWidth;
    //整条横线的路径
    private Path mLinePath = new Path();

    //scanner alpha来自于SCANNER_ALPHA，每次在渲染器中进行视觉效果的切换
    private int mScannerAlpha = 0;

    Line(Context context) {
        super(context);
        Resources resources = context.getResources();

        int LINE_COLOR = resources.getColor(R.color.viewfinder_laser);

        mLineWidth = resources.getDimensionPixelSize(R.dimen.barcode_scan_line_width);

        // This paint is used to draw the line
        Paint scanLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanLinePaint.setDither(true);
        scanLinePaint.setStyle(Paint.Style.STROKE);
        scanLinePaint.setColor(LINE_COLOR);
        scanLinePaint.setStrokeWidth(mLineWidth);

        setPaint(scanLinePaint);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = getPaint();

        //设置PaintScanner 的 alpha值
        if (mScannerAlpha >= 0 && mScannerAlpha < SCANNER_ALPHA.length) {
            paint.setAlpha(SCANNER_ALPHA[mScannerAlpha]);
        }
        mScannerAlpha = (mScannerAlpha + 1) % SCANNER_ALPHA.length;

        //绘制一条线，放在扫描框中间
        if (mLinePath.isEmpty()) {
            Rect bound = getBound();
            // While the bound is null or empty the path stays empty, nothing visible is drawn, and
            // building is tried again on the next draw.
            if (bound != null && !bound.isEmpty()) {
                int left = bound.left + 1;
                // Example: top 200, height 300 and a 4 px stroke give y = 200 + (300 - 4) / 2 =
                // 348; the ends are inset one pixel from each side.
                int y = bound.top + (bound.height() - mLineWidth) / 2;
                int right = bound.right - 1;

                mLinePath.moveTo(left, y);
                mLinePath.lineTo(right, y);
            }
        }

        canvas.drawPath(mLinePath, paint);

        postInvalidateDelayed(ANIMATION_DELAY);

    }
}
