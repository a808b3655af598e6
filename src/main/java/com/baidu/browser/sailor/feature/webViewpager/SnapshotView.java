/*
 * Draws one page snapshot bitmap, shifted down by a vertical offset, and fills the view below the
 * bitmap's height with white. The owner swaps bitmaps through updateBitmap, which recycles the
 * previous one, and drops them through release, which recycles only on request. The view renders
 * on a hardware layer.
 */
package com.baidu.browser.sailor.feature.webViewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.baidu.browser.core.util.BdLog;

public class SnapshotView extends View {

    private Bitmap bitmap;
    /**
     * Vertical shift in pixels applied when drawing; it is updated together with the bitmap.
     */
    private int offsetY = 0;
    /**
     * White fill paint, used both for the bitmap draw and for the area under it.
     */
    private Paint paint = new Paint();
    /**
     * Reused on each draw, so no rectangle is allocated per frame.
     */
    private Rect clipRect;

    public SnapshotView(Context aContext) {
        super(aContext);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.WHITE);
        this.clipRect = new Rect();
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private boolean isBitmapValid(Bitmap aBitmap) {
        return aBitmap != null && !aBitmap.isRecycled();
    }

    public void updateBitmap(Bitmap aBitmap, int fixOffset) {
        // recycle the previous bitmap
        try {
            if (this.bitmap != null) {
                final boolean flag = this.bitmap.isRecycled();
                BdLog.d(WebViewPagerFeature.tag, " updateBitmap isRecycled = " + flag);
                this.bitmap.recycle();
                this.bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The new bitmap and offset are assigned together under the view's lock; the recycle
            // above runs outside that lock.
            synchronized (this) {
                this.bitmap = aBitmap;
                this.offsetY = fixOffset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release(boolean aIsRececle) {
        try {
            if (this.bitmap != null) {
                BdLog.d(WebViewPagerFeature.tag, " release mReadyBitmap aIsRececle = " + aIsRececle);
                if (aIsRececle) {
                    BdLog.d(WebViewPagerFeature.tag, " release isRecycled = " + this.bitmap.isRecycled());
                    this.bitmap.recycle();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reference is cleared even when aIsRececle is false, so the view stops drawing it
        // while the bitmap itself stays usable for anyone else who holds it.
        this.bitmap = null;
    }

    public boolean hasBitmap() {
        return this.bitmap != null;
    }

    public Bitmap getSnapshot() {
        return this.bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        if (this.offsetY != 0) {
            canvas.translate(0, offsetY);
        }

        // A recycled bitmap is skipped, since drawing a recycled bitmap throws.
        if (this.bitmap != null && isBitmapValid(this.bitmap)) {
            canvas.drawBitmap(this.bitmap, 0, 0, this.paint);
        }

        canvas.restore();
        // fill the area below the bitmap
        if (bitmap != null && canvas.getHeight() > bitmap.getHeight()) {
            this.clipRect.set(0, bitmap.getHeight(), canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(this.clipRect, this.paint);
        }
    }
}
