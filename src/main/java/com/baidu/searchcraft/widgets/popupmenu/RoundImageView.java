/*
 * ImageView that draws its drawable as a plain image, a circle or a rounded rectangle, depending
 * on a shape type read from XML attributes. For the two shaped modes, onDraw renders the drawable
 * through the image matrix into a view-sized bitmap. That bitmap is set as a clamped BitmapShader
 * on an anti-aliased paint, and the paint fills the shape. Circle mode also forces a square
 * measurement. The corner radius defaults to 10dp and can be overridden by an attribute.
 */
package com.baidu.searchcraft.widgets.popupmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.baidu.searchcraft.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RoundImageView extends ImageView {
    // Shape types, matching the values of the styleable's type attribute
    private static int TYPE_CIRCLE = 1;
    private static final int TYPE_NORMAL = 0;
    private static int TYPE_ROUND_RECT = 2;
    /**
     * Defaults to 0, the normal type, when no attributes are read, as in the context-only
     * constructor.
     */
    private int shapeType;
    /**
     * Corner radius in pixels; for example, the 10dp default becomes 30 px at density 3.
     */
    private int cornerRadius;
    private Paint paint;

    /**
     * Accessors for the shape constants; the measuring and drawing code compares shapeType only
     * through these.
     */
    public static final class Companion {
        private Companion() {
        }

        private final int readDefaultType() {
            return RoundImageView.TYPE_NORMAL;
        }

        private final int readCircleType() {
            return RoundImageView.TYPE_CIRCLE;
        }

        private final int readRoundRectType() {
            return RoundImageView.TYPE_ROUND_RECT;
        }
    }

    public static final Companion companion = new Companion();

    public RoundImageView(Context context) {
        super(context);
        this.cornerRadius = dpToPx(10.0f);
        initPaint();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        // Passes mask 4 so the bridge constructor replaces defStyleAttr with 0.
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.cornerRadius = dpToPx(10.0f);
        readAttributes(context, attrs, defStyleAttr);
        initPaint();
    }

    // Default-argument bridge: bit 4 of the mask means defStyleAttr falls back to 0
    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);
        // Styleable index 1 is read as the shape type and index 0 as the corner radius. A missing
        // value keeps the normal shape or the 10dp default already assigned by the constructor.
        this.shapeType = typedArray.hasValue(1) ? typedArray.getInt(1, companion.readDefaultType()) : companion.readDefaultType();
        this.cornerRadius = typedArray.hasValue(0) ? typedArray.getDimensionPixelSize(0, this.cornerRadius) : this.cornerRadius;
        // TypedArray instances are pooled, so it is recycled once both values are read.
        typedArray.recycle();
    }

    private final void initPaint() {
        // Flag value 5 combines ANTI_ALIAS_FLAG (1) and FILTER_BITMAP_FLAG (4), smoothing the
        // shape edges and the scaled bitmap.
        this.paint = new Paint(5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.shapeType == companion.readCircleType()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The view is measured normally first, then shrunk to its smaller side; for example,
            // 200x120 becomes 120x120.
            int min = Math.min(getMeasuredHeight(), getMeasuredWidth());
            setMeasuredDimension(min, min);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Matrix imageMatrix = getImageMatrix();
        // Nothing is drawn when there is no drawable or when its intrinsic width or height is 0.
        if (drawable != null && drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
            // Fast path: with no matrix and no top or left padding, no translation or shaping is
            // applied.
            if (imageMatrix == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
                drawable.draw(canvas);
                return;
            }
            // The save count is recorded so that restoreToCount undoes both the padding clip and
            // the translation.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            // cropToPadding was added in API 16; the clip rectangle is shifted by the scroll
            // offset so it stays on the visible content area.
            if (Build.VERSION.SDK_INT >= 16 && getCropToPadding()) {
                int scrollX = getScrollX();
                int scrollY = getScrollY();
                canvas.clipRect(getPaddingLeft() + scrollX, getPaddingTop() + scrollY, scrollX + getRight() - getLeft() - getPaddingRight(), scrollY + getBottom() - getTop() - getPaddingBottom());
            }
            canvas.translate((float) getPaddingLeft(), (float) getPaddingTop());
            int type = this.shapeType;
            if (type == companion.readCircleType()) {
                // A new bitmap and shader are built on every draw. The circle uses half the view
                // width as its radius; for example, width 100 gives center (50, height/2) and
                // radius 50 in the translated coordinates.
                Bitmap bitmap = createBitmapFromDrawable(drawable);
                Paint paint = this.paint;
                if (paint != null) {
                    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                }
                canvas.drawCircle(((float) getWidth()) / ((float) 2), ((float) getHeight()) / ((float) 2), ((float) getWidth()) / ((float) 2), this.paint);
            } else if (type == companion.readRoundRectType()) {
                Bitmap bitmap = createBitmapFromDrawable(drawable);
                Paint paint = this.paint;
                if (paint != null) {
                    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                }
                // The rectangle covers the content area; the earlier canvas translate already
                // moved the origin by the left and top padding.
                canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) (getWidth() - getPaddingLeft() - getPaddingRight()), (float) (getHeight() - getPaddingTop() - getPaddingBottom())), (float) this.cornerRadius, (float) this.cornerRadius, this.paint);
            } else {
                // Normal shape: the image matrix is applied directly, as a plain ImageView would
                // draw.
                if (imageMatrix != null) {
                    canvas.concat(imageMatrix);
                }
                drawable.draw(canvas);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    private final Bitmap createBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The bitmap matches the full view size, and ARGB_8888 keeps the areas outside the
        // drawable transparent, so the shader shows nothing there.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix imageMatrix = getImageMatrix();
        if (imageMatrix != null) {
            canvas.concat(imageMatrix);
        }
        drawable.draw(canvas);
        return bitmap;
    }

    private final int dpToPx(float dp) {
        Resources resources = getResources();
        // Unit 1 is COMPLEX_UNIT_DIP, and the cast truncates; for example, 10dp at density 2.625
        // gives 26.25, stored as 26.
        return (int) TypedValue.applyDimension(1, dp, resources.getDisplayMetrics());
    }
}
