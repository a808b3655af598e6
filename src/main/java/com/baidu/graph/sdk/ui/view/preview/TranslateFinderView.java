/*
 * Serves as the translate-mode viewfinder: `calculate` makes the frame fill the view inside a 5dp
 * margin, below the title bar and above the bottom toolbar. `onDrawTips` draws the tip and title,
 * rotated, only while the device is turned. `onRotationChanged` shows the tip and posts
 * `hideTipview` on `mHandler` after 2000 ms. That runnable clears `mShowTipView` and redraws, so
 * the tip disappears while the title remains. Returning to 0 hides the tip view and cancels the
 * pending hide.
 */
package com.baidu.graph.sdk.ui.view.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.graph.sdk.R;
import com.baidu.graph.sdk.ui.view.RotateObserver;
import com.baidu.graph.sdk.utils.DensityUtils;

/**
 * 翻译的边框
 **/
public class TranslateFinderView extends ViewfinderView implements RotateObserver {
    /** 边距5dp */
    private static final int MARGINSCREEN = 5;
    /** 提示隐藏延时 */
    private final int mHideTipTime = 2000;
    /** 边框离屏幕的边距 */
    private int mMargin;
    /** 标题栏高度 */
    private int mActionBarHeight = 0;
    /** 翻译框下提示文字 */
    private String mTextToast;
    /** 控制横竖屏文字顶部与距离边界的距离 */
    private final int mTextBottomMargin;

    /**
     * Last rotation passed to `onRotationChanged`; 0 means upright, and in that case nothing is
     * drawn by `onDrawTips`.
     */
    private int mRotation;
    /** 底部工具栏高度 */
    private int mBottomBarHeight;

    /** title图标 */
    private Drawable mTitleIcon;
    /** title文本 */
    private String mTitleText;
    /** 是否显示底部提示内容 */
    private boolean mShowTipView = false;

    public TranslateFinderView(Context context) {
        super(context);
        Resources resources = context.getResources();
        // The 5dp margin is converted to pixels once, here in the constructor.
        mMargin = DensityUtils.dip2px(context, MARGINSCREEN);
        mActionBarHeight = resources.getDimensionPixelSize(R.dimen.qingpai_titlebar_height);
        mBottomBarHeight = resources.getDimensionPixelSize(R.dimen.category_tool_bar_height);
        mTextToast = resources.getString(R.string.barcode_category_translate_tip);
        mTextBottomMargin = resources.getDimensionPixelSize(R.dimen.barcode_scanner_center_text_bottom_margin);
        // 初始化 title 内容
        mTitleIcon = resources.getDrawable(R.drawable.icon_scanner_type_translate_hl);
        mTitleText = resources.getString(R.string.barcode_category_translate_title);
    }

    /**
     * Example: a 1080×1920 area with top 0, a margin of 15, a title bar of 144 and a bottom bar of
     * 200 gives (15, 159, 1065, 1705). A nonzero top shifts only the upper edge, because the lower
     * edge uses bottom - top.
     */
    @Override
    protected void calculate(int left, int top, int right, int bottom, Rect rect) {
        // 计算扫描框位置
        rect.set(mMargin,
                top + mActionBarHeight + mMargin,
                right - left - mMargin,
                bottom - top - mMargin - mBottomBarHeight);
    }

    @Override
    protected void onDrawTips(Canvas canvas) {
        // While upright, neither the tip nor the title is drawn.
        if (mRotation != 0) {
            // 画文字提示
            if (mScanTipView != null && mShowTipView) {
                canvas.save();
                int tipX, tipY;
                // Here mRotation is nonzero, so this branch means a positive rotation. The canvas
                // is rotated by the actual value, and the positions below assume ±90°.
                if (mRotation >= 0) {
                    // 顺时针旋转90°
                    tipX = mScanTipView.getMeasuredHeight() + mTextBottomMargin;
                    tipY = (getMeasuredHeight() - mScanTipView.getMeasuredWidth()) / 2;
                } else {
                    // 逆时针旋转90°
                    tipX = getMeasuredWidth() - mTextBottomMargin
                            - mScanTipView.getMeasuredHeight();
                    tipY = (getMeasuredHeight() + mScanTipView.getMeasuredWidth()) / 2;
                }
                // translate
                canvas.translate(tipX, tipY);
                // rotate
                canvas.rotate(mRotation);
                // draw
                mScanTipView.draw(canvas);
                // restore
                canvas.restore();
            }

            // The title does not depend on `mShowTipView`, so it stays visible for as long as the
            // device is rotated.
            if (mScanTitleView != null) {
                canvas.save();
                int titleX, titleY;
                if (mRotation < 0) {
                    // 逆时针旋转90°
                    titleX = mTextBottomMargin;
                    titleY = (getMeasuredHeight() + mScanTitleView.getMeasuredWidth()) / 2;
                } else {
                    // 顺时针旋转90°
                    titleX = getMeasuredWidth() - mTextBottomMargin;
                    titleY = (getMeasuredHeight() - mScanTitleView.getMeasuredWidth()) / 2;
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
    }

    @Override
    public void setScanTipView(View view) {
        super.setScanTipView(view);
        // As with the title, the tip is measured and laid out here, with its bottom edge at y=0,
        // so that `onDrawTips` can centre it and use its bottom-left corner as the pivot.
        if (mScanTipView != null) {
            ((TextView) view).setText(mTextToast);
            mScanTipView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mScanTipView.layout(0, -mScanTipView.getMeasuredHeight(),
                    mScanTipView.getMeasuredWidth(), 0);
            invalidate();
        }
    }

    @Override
    public void setScanTitleView(View view) {
        // The view must contain a `title_icon` `ImageView` and a `title_text` `TextView`.
        super.setScanTitleView(view);
        ((ImageView) view.findViewById(R.id.title_icon)).setImageDrawable(mTitleIcon);
        ((TextView) view.findViewById(R.id.title_text)).setText(mTitleText);
    }

    /**
     * Ends the timed display of the tip: it clears the flag and redraws, which leaves the tip
     * view's visibility setting unchanged.
     */
    Runnable hideTipview = new Runnable() {
        @Override
        public void run() {
            mShowTipView = false;
            invalidate();
        }
    };

    @Override
    public void onRotationChanged(int rotation) {
        mRotation = rotation;
        // Back to upright: the tip is hidden, and any pending hide is cancelled so it cannot fire
        // later.
        if (mRotation == 0) {
            setScanTipViewVisibility(false);
            mHandler.removeCallbacks(hideTipview);
        } else {
            // Each nonzero rotation shows the tip again and schedules its hide after
            // `mHideTipTime` milliseconds.
            setScanTipViewVisibility(true);
            mShowTipView = true;
            mHandler.postDelayed(hideTipview, mHideTipTime);
        }
        invalidate();
    }

    @Override
    public boolean needAnimation() {
        // This finder reports that it needs no animation.
        return false;
    }

    @Override
    public void leave() {

    }

    /**
     * Entering this mode needs no setup here.
     */
    @Override
    public void enter() {

    }

    @Override
    public Rect getCustomViewRect() {
        // Returns null: this finder has no custom rect to report.
        return null;
    }
}
