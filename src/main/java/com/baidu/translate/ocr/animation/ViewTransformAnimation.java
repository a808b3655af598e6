/*
 * Imitates view property changes on old platforms by attaching a zero-length, fill-after Animation
 * to the view, whose applyTransformation reapplies the stored alpha and matrix on every frame.
 * obtain keeps one instance per view in a weak map and replaces it when the view's current
 * animation is something else. setAlpha invalidates the whole view. setTranslationY computes the
 * bounds before and after the change through transformMatrix and invalidates their union on the
 * parent. Only alpha and Y can be set here, so rotation, pivot, translationX and scale keep their
 * default values.
 */
package com.baidu.translate.ocr.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 该类是一个提供属性修改的动画类。该类采用 2 种方式来实现属性动画，对于 Android SDK 11 以上采用系统提供的真正的动画属性；
 * 对于小于 SDK 11 的则通过 Animation 类实现视图属性的变化。{@link ViewPropertyHelper}
 * 类用于与该类进行交互，每次都会通过该辅助类来获取最终的属性实现类，该辅助类会根据 SDK 版本选择不同的实现类。
 */
final class ViewTransformAnimation extends Animation {

    /** 用于标记当前的 SDK 版本是否为老版本(<11) */
    static final boolean legacy = Build.VERSION.SDK_INT < 11;

    // Ensure a View has only one Animation at a time.
    private static final WeakHashMap<View, ViewTransformAnimation> animators = new WeakHashMap<View, ViewTransformAnimation>();

    /**
     * A single Camera is reused for 3D rotation, and save/restore around each use keeps its state
     * from carrying over between calls.
     */
    private final Camera camera = new Camera();
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float pivotX;
    private float pivotY;
    private boolean hasPivot;
    private float alpha = 1f;
    private float translationX;
    private float translationY;
    private float scaleX = 1f;
    private float scaleY = 1f;
    /**
     * Holds the view's bounds in parent coordinates from before a change, so invalidateBounds can
     * repaint both the old area and the new one.
     */
    private final RectF lastBounds = new RectF();
    private final RectF dirtyBounds = new RectF();
    private final Matrix matrix = new Matrix();

    private final WeakReference<View> viewRef;

    /**
     * 根据给定的视图来实例化当前实例，每个视图保留当前的一个实例，如果已经被取消或者被其他 Animation 替换，则重新新建一个实例。
     */
    static ViewTransformAnimation obtain(View view) {
        ViewTransformAnimation ret = animators.get(view);
        // A stored instance is reused only while it is still the view's active animation. If it
        // was cleared or replaced, a new instance is created and attached, which resets every
        // stored value to its default.
        if (ret == null || ret != view.getAnimation()) {
            ret = new ViewTransformAnimation(view);
            animators.put(view, ret);
        }
        return ret;
    }

    private ViewTransformAnimation(View view) {
        // A zero duration with fill-after keeps the final transformation in effect indefinitely,
        // so the values from applyTransformation stay applied.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        this.viewRef = new WeakReference<View>(view);
    }

    void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    void setTranslationY(float translationY) {
        // Equal values return early to avoid needless invalidation.
        if (this.translationY != translationY) {
            // The old bounds must be captured before the field changes, or the area the view
            // leaves would not be repainted.
            saveBounds();
            this.translationY = translationY;
            invalidateBounds();
        }
    }

    /**
     * 返回控件的 Y 坐标，即控件的顶部位置加上 Y 方向的偏移量。
     */
    float getTranslationY() {
        View view = viewRef.get();
        // Example: top 100 and translationY 20 give 120; once the view has been collected, the
        // result is 0.
        return view == null ? 0 : view.getTop() + translationY;
    }

    /**
     * 设置当前动画的 Y 坐标，对应控件的 {@link View#setY(float)}
     */
    void setY(float y) {
        View view = viewRef.get();
        if (view != null) {
            // Converts an absolute Y into an offset from the layout top; for example, y 150 with
            // top 100 stores a translation of 50.
            setTranslationY(y - view.getTop());
        }
    }

    private void saveBounds() {
        View view = viewRef.get();
        if (view != null) {
            computeBounds(lastBounds, view);
        }
    }

    private void invalidateBounds() {
        View view = viewRef.get();
        // A parent is required because the repaint is requested on the parent, whose coordinate
        // space matches the left/top offset applied in computeBounds.
        if (view != null && view.getParent() != null) {
            RectF dirty = dirtyBounds;
            computeBounds(dirty, view);
            // Covers both the previous and the new area; floor and ceil then round outward so
            // fractional edges are included.
            dirty.union(lastBounds);

            ((View) view.getParent())
                    .invalidate((int) Math.floor(dirty.left), (int) Math.floor(dirty.top), (int) Math.ceil(dirty.right),
                            (int) Math.ceil(dirty.bottom));
        }
    }

    private void computeBounds(RectF rect, View view) {
        // Starts from the view's local rectangle, maps it through the current transform, then
        // shifts it by left/top into parent coordinates. The swaps below restore ordered edges
        // when a negative scale or a rotation flips them.
        rect.set(0, 0, view.getWidth(), view.getHeight());
        Matrix matrix = this.matrix;
        matrix.reset();
        transformMatrix(matrix, view);
        matrix.mapRect(rect);
        rect.offset(view.getLeft(), view.getTop());
        if (rect.right < rect.left) {
            final float f = rect.right;
            rect.right = rect.left;
            rect.left = f;
        }
        if (rect.bottom < rect.top) {
            final float f = rect.top;
            rect.top = rect.bottom;
            rect.bottom = f;
        }
    }

    private void transformMatrix(Matrix m, View view) {
        final float w = view.getWidth();
        final float h = view.getHeight();

        final boolean hasPivot = this.hasPivot;
        // Without an explicit pivot, rotation and scaling are centred on the view.
        final float pX = hasPivot ? this.pivotX : w / 2f;
        final float pY = hasPivot ? this.pivotY : h / 2f;

        final float rX = this.rotationX;
        final float rY = this.rotationY;
        final float rZ = this.rotationZ;
        if ((rX != 0) || (rY != 0) || (rZ != 0)) {
            Camera camera = this.camera;
            camera.save();
            camera.rotateX(rX);
            camera.rotateY(rY);
            camera.rotateZ(-rZ);
            camera.getMatrix(m);
            camera.restore();
            // The camera matrix rotates about the origin, so the pre and post translations move
            // the pivot to the origin and back.
            m.preTranslate(-pX, -pY);
            m.postTranslate(pX, pY);
        }

        final float sX = this.scaleX;
        final float sY = this.scaleY;
        if ((sX != 1.0f) || (sY != 1.0f)) {
            m.postScale(sX, sY);
            // These offsets keep the pivot fixed while scaling. Example: w 100, pivot 50, scale 2
            // gives -(50/100)*(200-100) = -50.
            final float sPX = -(pX / w) * ((w * sX) - w);
            final float sPY = -(pY / h) * ((h * sY) - h);
            m.postTranslate(sPX, sPY);
        }

        // Translation is applied last, after rotation and scale, so it moves the already
        // transformed view.
        m.postTranslate(this.translationX, this.translationY);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        View view = viewRef.get();
        if (view != null) {
            // Runs on every frame because of fill-after, and both alpha and the matrix are rebuilt
            // from the fields each time.
            t.setAlpha(alpha);
            transformMatrix(t.getMatrix(), view);
        }
    }
}
