/*
 * Draws a bitmap centered in the view and covers the rest with a translucent mask, leaving the
 * bitmap's opaque pixels as a clear cut-out. onSizeChanged records the size and derives two rects:
 * the full-view mask rect and the centered destination rect. onDraw composites bitmap and mask in
 * an offscreen layer. Touch handling is left to View.
 */
package com.baidu.graph.sdk.ui.view.customcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RectLayoutView extends View {
    private Bitmap mSrcBitmap;
    private Bitmap mBitmap;
    private PaintFlagsDrawFilter mDrawFilter;
    private PorterDuffXfermode mPorterDuffXfermode;
    private PorterDuffXfermode mXfermode;
    private Context mContext;

    private Paint mPicPaint;

    private Rect mMaskSrcRect;
    private Rect mMaskDestRect;
    private Paint mBitmapPaint;

    private Rect mSrcRect;      // 图片的源Rect
    private Rect mDetRect;
    private Rect mMaskRect;
    private Rect mDynamicRect;
    private Paint mMaskPaint;
    private Paint mBitPaint;
    /**
     * Read once in initBitmap and used to center mDetRect.
     */
    private int mBitWidth;
    private int mBitHeight;

    private int mTotalWidth;    // 控件总宽
    private int mTotalHeight;   // 控件总高
    private int mCenterX;       // 控件X轴的中心
    private int mCenterY;       // 控件Y轴的中心
    private int mStart;
    private int mEnd;
    private int mCurrentTop;

    public RectLayoutView(Context context) {
        super(context);

        init(context);
    }

    public RectLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public RectLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        // initBitmap has to run before onSizeChanged, which reads mBitWidth and mBitHeight to
        // center the destination rect.
        initBitmap();
        initPaint();
        initXfermode();
    }

    private void initXfermode() {
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    }

    private void initPaint() {
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setDither(true);
    }

    private void initBitmap() {
        // 初始化bitmap的宽高和源Rect
        mBitWidth = mBitmap.getWidth();
        mBitHeight = mBitmap.getHeight();
        mSrcRect = new Rect(0, 0, mBitWidth, mBitHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTotalWidth = w;
        mTotalHeight = h;
        mCenterX = mTotalWidth / 2;
        mCenterY = mTotalHeight / 2;
        mMaskRect = new Rect(0, 0, mTotalWidth, mTotalHeight);
        // Centering offsets: a 1000x800 view with a 600x400 bitmap gives deltaX 200, deltaY 200
        // and mDetRect (200, 200, 800, 600). A bitmap larger than the view gives negative offsets,
        // so it overflows evenly on both sides.
        int deltaX = (mTotalWidth - mBitWidth) / 2;
        int deltaY = (mTotalHeight - mBitHeight) / 2;
        mDetRect = new Rect(deltaX, deltaY, mBitWidth + deltaX, mBitHeight + deltaY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 保存一个新的图层
        int layerId = canvas.saveLayer(0, 0, mTotalWidth, mTotalHeight, null, Canvas.ALL_SAVE_FLAG);

        // The saveLayer above gives an offscreen layer, so SRC_OUT below composites only against
        // the bitmap and not against whatever was drawn behind this view.
        canvas.setDrawFilter(mDrawFilter);

        // 画图片
        canvas.drawBitmap(mBitmap, mSrcRect, mDetRect, mMaskPaint);
        // 模式规则覆盖，画蒙层
        mMaskPaint.setXfermode(mXfermode);
        // With SRC_OUT the mask color is kept only where the layer is still empty, and the bitmap
        // pixels under it are cleared, so the opaque parts of the image become see-through.
        mMaskPaint.setColor(Color.parseColor("#8c000000"));
        canvas.drawRect(mMaskRect, mMaskPaint);
        // The same paint draws the bitmap, so the xfermode is cleared to keep the next frame's
        // bitmap draw plain.
        mMaskPaint.setXfermode(null);

        // Restoring composites the offscreen layer onto the canvas.
        canvas.restoreToCount(layerId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
