/*
 * Interpolates between two RectF values for property animators. evaluate casts its arguments, and
 * evaluateRect builds a new RectF in which each edge moves in a straight line from the start edge
 * toward the end edge by the given fraction, leaving both inputs unchanged.
 */
package com.baidu.searchcraft.widgets.imageeditor;

import kotlin.jvm.internal.Intrinsics;

import android.animation.TypeEvaluator;
import android.graphics.RectF;

public final class RectFEvaluator implements TypeEvaluator {
    @Override // android.animation.TypeEvaluator
    public Object evaluate(float fraction, Object obj, Object obj2) {
        return evaluateRect(fraction, (RectF) obj, (RectF) obj2);
    }

    public RectF evaluateRect(float fraction, RectF startValue, RectF endValue) {
        Intrinsics.checkParameterIsNotNull(startValue, "startValue");
        Intrinsics.checkParameterIsNotNull(endValue, "endValue");
        RectF rectF = new RectF();
        // Each edge is start + (end - start) * fraction. For example, left going from 10 to 50 at
        // fraction 0.25 gives 10 + 40 * 0.25 = 20. Fractions outside 0..1 carry the edges past
        // either end.
        rectF.left = startValue.left + ((endValue.left - startValue.left) * fraction);
        rectF.top = startValue.top + ((endValue.top - startValue.top) * fraction);
        rectF.right = startValue.right + ((endValue.right - startValue.right) * fraction);
        rectF.bottom = startValue.bottom + ((endValue.bottom - startValue.bottom) * fraction);
        return rectF;
    }
}
