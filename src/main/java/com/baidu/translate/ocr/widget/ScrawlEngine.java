package com.baidu.translate.ocr.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.graph.sdk.ui.view.ocrsearch.OcrScrawlView;

/**
 * The smear engine behind ScrawlView: the graph SDK's OcrScrawlView does the smearing, zooming,
 * cropping and mask encoding; this adapter gives it the host view's size, touches and canvas.
 */
public class ScrawlEngine implements View.OnTouchListener, OcrScrawlView.OnScrawlListener {

    /** What the host hears about the user's smears and gestures. */
    public interface ScrawlListener {
        void onScrawlStart(View view);

        void onScrawlEnd(View view);

        void onDrag(View view);

        void onZoom(View view);
    }

    private final View host;
    private final OcrScrawlView scrawlView;
    private ScrawlListener listener;
    private boolean enabled = true;

    /**
     * Takes over the host's touches. The host must pass on its size and drawing through setSize
     * and draw.
     */
    private ScrawlEngine(View host) {
        this.host = host;
        scrawlView = new OcrScrawlView(host.getContext());
        scrawlView.setOnScrawlListener(this);
        host.setOnTouchListener(this);
        host.setLongClickable(true);
    }

    public static ScrawlEngine create(View host) {
        return new ScrawlEngine(host);
    }

    public void setSize(int width, int height) {
        // scrawlView is not added to any parent here; this layout is what gives it the host's
        // size.
        scrawlView.layout(0, 0, width, height);
    }

    public void draw(Canvas canvas) {
        // The smears appear only through this call into the host's canvas.
        scrawlView.onDraw(canvas);
    }

    public void bindImage(ImageView imageView) {
        scrawlView.setPreviewImageView(imageView);
    }

    /** Frees the mask and the picture; the engine is not used afterwards. */
    public void clear() {
        scrawlView.release();
    }

    public void undo() {
        scrawlView.clearSmear();
        host.invalidate();
    }

    /** A new picture can be smeared: scrawling turns on with it. */
    public void setBitmap(Bitmap bitmap) {
        // A null bitmap clears the picture but leaves scrawling as it was.
        scrawlView.setSrcBitmap(bitmap);
        if (bitmap != null) {
            setScrawlEnabled(true);
        }
        host.invalidate();
    }

    public void setScrawlListener(ScrawlListener listener) {
        this.listener = listener;
    }

    /** The part of the picture under the smears. */
    public Bitmap getBitmap() {
        return scrawlView.getCroppedBitmap();
    }

    /** The smear mask of the crop, run-length encoded at the given size. */
    public byte[] getImageBytes(int width, int height) {
        return scrawlView.getCroppedEncodedMask(width, height);
    }

    public void setScrawlEnabled(boolean enabled) {
        this.enabled = enabled;
        scrawlView.setTouchable(enabled);
    }

    public boolean hasScrawl() {
        return scrawlView.hasTouched();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false while disabled lets the host handle the touch itself.
        if (!enabled) {
            return false;
        }
        boolean handled = scrawlView.onTouch(scrawlView, event);
        // Redraws after every touch, because the smears show only through draw().
        host.invalidate();
        return handled;
    }

    @Override
    public void onGestureDrag(View view) {
        if (listener != null) {
            // Listeners get the host view, not the SDK view that raised the event.
            listener.onDrag(host);
        }
    }

    @Override
    public void onGestureZoom(View view) {
        if (listener != null) {
            listener.onZoom(host);
        }
    }

    @Override
    public void onGestureEnd(int action) {
    }

    @Override
    public void onScrawlStarted(View view) {
        if (listener != null) {
            listener.onScrawlStart(host);
        }
    }

    @Override
    public void onScrawlFinished(View view) {
        if (listener != null) {
            listener.onScrawlEnd(host);
        }
    }
}
