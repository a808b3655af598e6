/*
 * Serves as the viewfinder for the question-search mode: it overlays a 3×3 grid of thin white
 * lines across the whole view, and `calculate` sets a centred framing rect with each side clamped
 * to 175–600 pixels. `onRotationChanged` stores the device rotation and requests a redraw.
 * `onDrawTips` then reads that value to translate and rotate the tip and title views onto the
 * canvas. `setScanTipView` fills in the tip text, then measures and lays out the tip before the
 * first draw, so that `onDrawTips` has real sizes to centre with.
 */
package com.baidu.graph.sdk.ui.view.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.config.ScanLineType;
import com.baidu.graph.sdk.ui.view.RotateObserver;
import com.baidu.graph.sdk.utils.DensityUtils;

/**
 * 搜题 ViewfinderView
 */
public class QuestionFinderView extends ViewfinderView implements RotateObserver {
    /** 提示文字 */
    private String mTextToast;
    /** 控制横竖屏文字顶部与距离边界的距离 */
    private final int mTextBottomMargin;

    private int bottom;
    private int left;
    private int right;
    private int top;
    /**
     * Last degree passed to `onRotationChanged`. The sign chooses between the clockwise and
     * counter-clockwise layouts, and 0 suppresses the title.
     */
    private int mRotation;

    private final int mColorMax = 255;
    private final int mColorAlpha = 191;
    private int lineWidth = 2;
    /**
     * White at alpha 191 of 255, about 75% opaque, used for the grid lines.
     */
    private int mLine = Color.argb(mColorAlpha, mColorMax, mColorMax, mColorMax);

    /**
     * 3 divides the view into thirds for the grid. `mTimes` (2) is used both to reach the second
     * third and to halve lengths when centring.
     */
    private final int mDenominator = 3;
    private final int mTimes = 2;
    private final int mDefaultRotate = 90;
    private Paint mLinePaint;

    private String mTitleText;
    private Drawable mTitleIcon;

    public QuestionFinderView(Context context) {
        super(context);
        Resources resources = context.getResources();
        // Screens taller than 320 pixels take the margin from resources; shorter ones use a fixed
        // 5 pixels.
        final int screenHeight = DensityUtils.getDisplayHeight(context);
        // 根据屏幕高度去除不同的margin值
        if (screenHeight > 320) {
            mTextBottomMargin = resources.getDimensionPixelSize(R.dimen.barcode_scanner_center_text_bottom_margin);
        } else {
            mTextBottomMargin = 5;
        }
        // 初始化参数
        if (mLinePaint == null) {
            // Anti-aliased paint in the translucent white; the constructor creates it once for
            // every grid line.
            mLinePaint = new Paint();
            mLinePaint.setColor(mLine);
            mLinePaint.setAntiAlias(true);
        }
        // 初始化文字和图标
        mTextToast = resources.getString(R.string.barcode_category_question_horizontal_tip);
        mTitleIcon = resources.getDrawable(R.drawable.icon_scanner_type_question_hl);
        mTitleText = resources.getString(R.string.barcode_category_question_title);
    }

    @Override
    protected void onDrawTips(Canvas canvas) {
        // 画文字提示
        if (mScanTipView != null) {
            // Saving and restoring around translate/rotate keeps the transform from leaking into
            // later drawing on this canvas.
            canvas.save();
            int tipX, tipY;
            // Zero counts as the clockwise case, so the tip is drawn rotated even when the device
            // is upright. Example: view 1080×1920, tip 400×60, margin 20 gives tipX 80 and tipY
            // 760, so the rotated text runs down from y=760 to 1160, centred.
            if (mRotation >= 0) {
                // 顺时针旋转90°
                tipX = mScanTipView.getMeasuredHeight() + mTextBottomMargin;
                tipY = (getMeasuredHeight() - mScanTipView.getMeasuredWidth()) /
                        mTimes;
            } else {
                // 逆时针旋转90°
                tipX = getMeasuredWidth() - mTextBottomMargin
                        - mScanTipView.getMeasuredHeight();
                // After a negative rotation the text runs upward from the pivot, so adding its
                // width here centres it vertically.
                tipY = (getMeasuredHeight() + mScanTipView.getMeasuredWidth()) /
                        mTimes;
            }
            // translate
            canvas.translate(tipX, tipY);
            // rotate
            if (mRotation >= 0) {
                // Every positive rotation is drawn as exactly 90°, while negative values are
                // applied as given.
                canvas.rotate(mDefaultRotate);
            } else {
                canvas.rotate(mRotation);
            }
            // draw
            mScanTipView.draw(canvas);
            // restore
            canvas.restore();
        }

        // The title is drawn only when the device is rotated, and it is placed on the edge
        // opposite the tip.
        if (mScanTitleView != null && mRotation != 0) {
            canvas.save();
            int titleX, titleY;
            if (mRotation < 0) {
                // 逆时针旋转90°
                titleX = mTextBottomMargin;
                titleY = (getMeasuredHeight() + mScanTitleView.getMeasuredWidth()) / mTimes;
            } else {
                // 顺时针旋转90°
                titleX = getMeasuredWidth() - mTextBottomMargin;
                titleY = (getMeasuredHeight() - mScanTitleView.getMeasuredWidth()) / mTimes;
            }
            // translate
            canvas.translate(titleX, titleY);
            // rotate
            canvas.rotate(mRotation);
            // draw
            mScanTitleView.draw(canvas);
            // restore
            canvas.restore();
        }
    }

    @Override
    protected void calculate(int left, int top, int right, int bottom, Rect rect) {
        // `x` and `y` are the available width and height. The rect computed below is relative to
        // 0,0, not to the incoming left/top.
        int x = right - left;
        int y = bottom - top;

        if (AppConfigKt.getGLOBAL_DEBUG()) {
            Log.d("Viewfinder", "calculate(left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + ", x=" + x + ", y=" + y + ")");
        }

        // Clamp the width to [175, 600]
        int width = x;
        if (width < 175) {
            width = 175;
        } else if (width > 600) {
            width = 600;
        }

        // The height is never larger than the clamped width, so the frame is square unless the
        // area is shorter. Example: 1080×1920 gives a width of 600, a height of 600 and a rect of
        // (240, 660, 840, 1260).
        int height = Math.min(width, y);
        if (height < 175) {
            height = 175;
        } else if (height > 600) {
            height = 600;
        }

        float offset = 0;
        offset *= getResources().getDisplayMetrics().density;

        // When the area is narrower than 175 pixels, the left edge goes negative. Example: x=150
        // gives left = -25/2 = -12.
        left = (x - width) / 2;
        top = (y - height) / 2;

        top += offset;

        rect.set(left, top, left + width, top + height);

        if (AppConfigKt.getGLOBAL_DEBUG()) {
            Log.d("Viewfinder", "Calculated framing rect: " + rect);
        }
    }

    @Override
    protected void onDrawFinder(Canvas canvas) {
        // The grid spans the whole view, not the framing rect.
        int vHideWidth = getMeasuredWidth();
        int vHideHeight = getMeasuredHeight();

        //画竖线
        int x1 = vHideWidth / mDenominator;
        // Dividing before multiplying truncates each step. Example: width 1000 gives lines at 333
        // and 666.
        int x2 = vHideWidth / mDenominator * mTimes;
        canvas.drawLine(x1, 0, x1, vHideHeight, mLinePaint);
        canvas.drawLine(x2, 0, x2, vHideHeight, mLinePaint);

        //画横线
        int y1 = vHideHeight / mDenominator;
        int y2 = vHideHeight / mDenominator * mTimes;
        canvas.drawLine(0, y1, vHideWidth, y1, mLinePaint);
        canvas.drawLine(0, y2, vHideWidth, y2, mLinePaint);
    }

    /**
     * No scan line is created for this mode.
     */
    @Override
    protected void createScanLineIfNeed(ScanLineType type) {

    }

    @Override
    public void onRotationChanged(int degree) {
        // Invalidating makes `onDrawTips` run again with the new rotation.
        mRotation = degree;
        invalidate();
    }

    @Override
    public void leave() {

    }

    @Override
    public void enter() {

    }

    @Override
    public boolean needAnimation() {
        // This finder reports that it needs no animation.
        return false;
    }

    @Override
    public Rect getCustomViewRect() {
        // Returns null: this finder has no custom rect to report.
        return null;
    }

    @Override
    public void setScanTipView(View view) {
        super.setScanTipView(view);
        // The tip must be a `TextView`. Measuring with UNSPECIFIED gives it its natural text size,
        // which `onDrawTips` uses for centring.
        if (mScanTipView != null) {
            ((TextView) view).setText(mTextToast);
            mScanTipView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The bottom edge sits at y=0, so the local origin is the tip's bottom-left corner;
            // that is the point `onDrawTips` translates to before rotating.
            mScanTipView.layout(0, -mScanTipView.getMeasuredHeight(),
                    mScanTipView.getMeasuredWidth(), 0);
            invalidate();
        }
    }

    @Override
    public void setScanTitleView(View view) {
        // The view must contain an `ImageView` with id `title_icon` and a `TextView` with id
        // `title_text`.
        super.setScanTitleView(view);
        ((ImageView) view.findViewById(R.id.title_icon)).setImageDrawable(mTitleIcon);
        ((TextView) view.findViewById(R.id.title_text)).setText(mTitleText);
    }
}
