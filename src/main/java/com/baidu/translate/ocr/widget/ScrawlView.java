/*
 * Wraps a ScrawlEngine in a View by forwarding size changes, drawing and every public operation to
 * an engine created in each constructor. Each forward checks for a null engine: without one, void
 * calls do nothing, getters return null or false, and no image is recorded as bound.
 */
package com.baidu.translate.ocr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ScrawlView extends View {
    public ScrawlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEngine();
    }

    public ScrawlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEngine();
    }

    public ScrawlView(Context context) {
        super(context);
        initEngine();
    }

    private ScrawlEngine engine;

    private void initEngine() {
        engine = ScrawlEngine.create(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each new size is passed to the engine before the next draw.
        if (engine != null) {
            engine.setSize(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (engine != null) {
            engine.draw(canvas);
        }
    }

    /**
     * True only after bindImage received a non-null image while an engine existed.
     */
    private boolean imageBound;

    public boolean isImageBound() {
        return imageBound;
    }

    public void bindImage(ImageView imageView) {
        // The flag is cleared first, so binding a null image leaves it false.
        imageBound = false;
        if (engine != null && imageView != null) {
            imageBound = true;
            engine.bindImage(imageView);
        }
    }

    public void clear() {
        if (engine != null) {
            engine.clear();
        }
    }

    public void undo() {
        if (engine != null) {
            engine.undo();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        if (engine != null) {
            engine.setBitmap(bitmap);
        }
    }

    public void setScrawlListener(ScrawlEngine.ScrawlListener scrawlListener) {
        if (engine != null) {
            engine.setScrawlListener(scrawlListener);
        }
    }

    public Bitmap getBitmap() {
        return engine != null ? engine.getBitmap() : null;
    }

    /**
     * Returns null when there is no engine; otherwise the size and quality go straight to the
     * engine.
     */
    public byte[] getImageBytes(int size, int quality) {
        return engine != null ? engine.getImageBytes(size, quality) : null;
    }

    public void setScrawlEnabled(boolean enabled) {
        if (engine != null) {
            engine.setScrawlEnabled(enabled);
        }
    }

    public boolean hasScrawl(){
        // False when there is no engine; otherwise it reports what the engine returns.
        return engine != null && engine.hasScrawl();
    }
}
