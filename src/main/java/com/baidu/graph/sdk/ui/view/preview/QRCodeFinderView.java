/*
 * Draws the QR code scanning screen: a roughly square frame centred in the view and lifted
 * slightly, with the scan tip placed just above it. The base ViewfinderView calls calculate to
 * fill the frame rectangle, and onDrawTips to place the tip relative to that frame.
 */
package com.baidu.graph.sdk.ui.view.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.utils.DensityUtils;

/**
 * 二维码扫描界面
 */
public class QRCodeFinderView extends ViewfinderView {

    private static final float SCALE_PREVIEW_FRAME = 0.70f;

    private static final int TOP_OFFSET_DELTA = -20; // 界面偏移量

    private final int mTextBottomMargin;

    private int mActionBarHeight = 0;

    public QRCodeFinderView(Context context) {
        super(context);

        Resources resources = context.getResources();
        // On displays at most 320 pixels tall, the margin above the frame shrinks to a fixed 5
        // pixels.
        if (DensityUtils.getDisplayHeight(context) > 320){
            mTextBottomMargin = resources.getDimensionPixelSize(R.dimen.barcode_scanner_center_text_bottom_margin);
        } else { // 小分辨率屏幕，margin需调整
            mTextBottomMargin = 5;
        }

        mActionBarHeight = resources.getDimensionPixelSize(R.dimen.qingpai_titlebar_height);
    }

    /**
     * Takes 70 percent of each side, clamps the width to 175 through 600, caps the height by the
     * width and clamps it the same way, then centres the box and lifts it by 20 dp. For a 1080 by
     * 1920 view both sides clamp to 600. At density 3 the lift is 60, which gives left 240, top
     * 600, right 840 and bottom 1200.
     */
    @Override
    protected void calculate(int left, int top, int right, int bottom, Rect newRect) {
        int x = right - left;
        int y = bottom - top;

        if (AppConfigKt.getGLOBAL_DEBUG()) {
            Log.d("Viewfinder",
                    "calculate(left="
                            + left
                            + ", top="
                            + top
                            + ", right="
                            + right
                            + ", bottom="
                            + bottom
                            + ", x="
                            + x
                            + ", y="
                            + y + ")");
        }

        // 计算预览框的各个属性
        int width = (int) (x * SCALE_PREVIEW_FRAME);
        // 有最小值限制
        if (width < 175) {
            width = 175;
        } else if (width > 600) {
            // 有最大值限制
            width = 600;
        }

        int height = (int) (y * SCALE_PREVIEW_FRAME);
        // Width is at least 175 after its clamp, so the height never ends up taller than the
        // width.
        height = Math.min(width, height);
        if (height < 175) {
            height = 175;
        } else if (height > 600) {
            height = 600;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int topOffsetDelta = (int) (TOP_OFFSET_DELTA * metrics.density);
        int left_offset = (x - width) / 2;
        int top_offset = (y - height) / 2 + topOffsetDelta;
        newRect.set(left_offset, top_offset, left_offset
                + width, top_offset
                + height);

        if (AppConfigKt.getGLOBAL_DEBUG()) {
            Log.d("Viewfinder", "Calculated framing rect: " + newRect);
        }
    }

    @Override
    public Rect getCustomViewRect() {
        // This screen has no custom crop area to report.
        return null;
    }

    @Override
    protected void onDrawTips(Canvas canvas) {

        if (mScanTipView != null) {

            canvas.save();
            int y = mScanTipView.getMeasuredHeight();
            // Moves the canvas up from the frame top by the tip's height plus the margin, at the
            // view's left edge, so a tip laid out from zero ends the margin above the frame.
            canvas.translate(0, mPreviewRect.top - y - mTextBottomMargin);
            mScanTipView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void leave() {

    }

    @Override
    public void enter() {

    }
}
