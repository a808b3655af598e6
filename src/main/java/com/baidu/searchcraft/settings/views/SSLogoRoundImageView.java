/*
 * Renders an ImageView with its four corners cut into quarter-ellipse curves. On each draw,
 * ImageView paints into an offscreen ARGB bitmap. The four corner helpers then fill the area
 * between each corner and a quarter arc with a DST_OUT paint, which clears those pixels. Finally
 * the bitmap is copied onto the real canvas.
 */
package com.baidu.searchcraft.settings.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.searchcraft.library.utils.common.DisplayUtils;

public class SSLogoRoundImageView extends ImageView {

    /**
     * Where this white, anti-aliased DST_OUT paint draws, destination alpha is multiplied by one
     * minus its alpha. The opaque fill erases those pixels and the anti-aliased rim only fades
     * them.
     */
    private Paint maskPaint;
    private Paint bitmapPaint;

    /**
     * Radii are in pixels, 4dp each way, so each cut is a quarter circle while the two stay equal.
     */
    private int cornerX = (int) DisplayUtils.dpToPx(4);
    private int cornerY = (int) DisplayUtils.dpToPx(4);

    public SSLogoRoundImageView(Context context) {
        super(context);
        init(context, null);
    }

    public SSLogoRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SSLogoRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        Resources r = context.getResources();
        float density = r.getDisplayMetrics().density;
        // The corners already come from dpToPx, so they are used in pixels as they are.

        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // A null xfermode means normal source-over drawing when the finished bitmap is copied.
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {

        // ARGB_8888 keeps an alpha channel, so the erased corners stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        // The corners must be erased after super.draw fills the bitmap, or the image would paint
        // over them.
        super.draw(bitmapCanvas);

        //左上角
        drawTopLeft(bitmapCanvas);

        //左下角
        drawBottomLeft(bitmapCanvas);

        //右上角
        drawTopRight(bitmapCanvas);

        //右下角
        drawBottomRight(bitmapCanvas);

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        // The bitmap is allocated on every draw. It is recycled here only on a software canvas,
        // where drawBitmap has already copied it; a hardware canvas keeps a reference to it.
        if (!canvas.isHardwareAccelerated()) {
            bitmap.recycle();
        }

    }

    /**
     * 绘制左上角
     */
    private void drawTopLeft(Canvas canvas) {

        Path path = new Path();
        path.moveTo(0, cornerY);
        path.lineTo(0,  0);
        path.lineTo(cornerX, 0);
        // The oval spans 2·cornerX by 2·cornerY at the top-left. Starting at -90 (its top point,
        // (cornerX, 0)) and sweeping -90 ends at its left point (0, cornerY), where the path
        // began, so the closed shape is the sliver outside the arc.
        path.arcTo(new RectF(0, 0, cornerX * 2, cornerY * 2), -90, -90);
        path.close();

        canvas.drawPath(path, maskPaint);

    }

    /**
     * 绘制左下角
     */
    private void drawBottomLeft(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerY);
        path.lineTo(0, getHeight());
        path.lineTo(cornerX, getHeight());
        // Starts at 90, the oval's bottom point (cornerX, height), and sweeps to 180, its left
        // point (0, height - cornerY), where the path began.
        path.arcTo(new RectF(0, getHeight() - cornerY * 2, cornerX * 2, getHeight()), 90, 90);
        path.close();

        canvas.drawPath(path, maskPaint);
    }


    /**
     * 绘制右下角
     */
    private void drawBottomRight(Canvas canvas) {

        Path path = new Path();
        path.moveTo(getWidth() - cornerX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerY);
        // Starts at 0, the right point (width, height - cornerY), and sweeps to 90, the bottom
        // point (width - cornerX, height).
        path.arcTo(new RectF(getWidth() - cornerX * 2, getHeight() - cornerY * 2, getWidth(), getHeight()), 0, 90);
        path.close();

        canvas.drawPath(path, maskPaint);

    }

    /**
     * 绘制右上角
     */
    private void drawTopRight(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerX, 0);
        // Starts at -90, the top point (width - cornerX, 0), and sweeps to 0, the right point
        // (width, cornerY).
        path.arcTo(new RectF(getWidth() - cornerX * 2, 0, getWidth(), cornerY * 2), -90, 90);
        path.close();

        canvas.drawPath(path, maskPaint);
    }

}
