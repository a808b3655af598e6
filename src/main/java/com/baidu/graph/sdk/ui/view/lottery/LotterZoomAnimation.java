/*
 * Zooms a copy of the thumbnail's image from the thumbnail's on-screen spot up to the root's spot.
 * It scales and translates expandedView around a top-left pivot. If a listener is set, it is told
 * once before the animation starts; expandedViewAnimStart is not called here.
 */
package com.baidu.graph.sdk.ui.view.lottery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Grows the ticket thumbnail into the full-size picture over the root view. */
public class LotterZoomAnimation {
    private static final long DURATION = 300;

    public interface ZoomAnimationListener {
        void thumbViewAnimStart();

        void expandedViewAnimStart();
    }

    private final ViewGroup root;
    private final ImageView thumbView;
    private final ImageView expandedView;
    private ZoomAnimationListener listener;

    public LotterZoomAnimation(ViewGroup root, ImageView thumbView, ImageView expandedView) {
        this.root = root;
        this.thumbView = thumbView;
        this.expandedView = expandedView;
    }

    public void setAnimationCalback(ZoomAnimationListener listener) {
        this.listener = listener;
    }

    public void startZoomAnimation() {
        Rect start = new Rect();
        Rect end = new Rect();
        thumbView.getGlobalVisibleRect(start);
        root.getGlobalVisibleRect(end);
        // The width ratio is used for both axes. For example, a thumbnail 200px wide over a root
        // 1000px wide gives 0.2. A zero root width falls back to 1 so nothing divides by zero.
        final float scale = end.width() == 0 ? 1f : start.width() / (float) end.width();
        expandedView.setImageDrawable(thumbView.getDrawable());
        expandedView.setVisibility(View.VISIBLE);
        // A top-left pivot keeps that corner fixed while scaling, so the translation alone puts it
        // over the thumbnail.
        expandedView.setPivotX(0);
        expandedView.setPivotY(0);
        if (listener != null) {
            listener.thumbViewAnimStart();
        }
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(expandedView, View.SCALE_X, scale, 1f))
                .with(ObjectAnimator.ofFloat(expandedView, View.SCALE_Y, scale, 1f))
                .with(ObjectAnimator.ofFloat(expandedView, View.TRANSLATION_X, start.left - end.left, 0))
                .with(ObjectAnimator.ofFloat(expandedView, View.TRANSLATION_Y, start.top - end.top, 0));
        set.setDuration(DURATION);
        set.start();
    }
}
