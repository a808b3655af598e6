/*
 * Scales ViewPager pages by their distance from the centre. The centred page is enlarged,
 * neighbours shrink linearly, and pages more than one position away stay at the minimum size.
 */
package com.baidu.graph.sdk.ui.view.ar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class ARTransformer implements ViewPager.PageTransformer {
    public void transformPage(View page, float position) {
        Intrinsics.checkParameterIsNotNull(page, "page");
        float newPosition = position;
        if (position < -1) {
            newPosition = -1f;
        } else if (position > 1f) {
            newPosition = 1f;
        }
        // The range is 0.18 over one page offset. Position 0 gives 1.1, position -0.5 gives 0.18 *
        // 0.5 + 0.92 = 1.01, and ±1 or beyond gives 0.92.
        float scaleFactor = (MAX_SCALE - MIN_SCALE) / (1 - 0); //缩放比例的变化范围
        float scale = newPosition < 0 ? scaleFactor * (1 + newPosition) + MIN_SCALE
                : scaleFactor * (1 - newPosition) + MIN_SCALE;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final float getMAX_SCALE() {
            return MAX_SCALE;
        }

        public final float getMIN_SCALE() {
            return MIN_SCALE;
        }
    }

    static {
        // The static fields have no initializers, so these values are not reset after this block
        // runs.
        MAX_SCALE = 1.1f;
        MIN_SCALE = 0.92f;
    }


    public static final ARTransformer.Companion Companion = new ARTransformer.Companion(null);
    private static float MAX_SCALE;
    private static float MIN_SCALE;
}
