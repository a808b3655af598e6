/*
 * Maps animation progress to a decaying oscillation that overshoots and settles at 1.
 */
package com.baidu.searchcraft.widgets.popupmenu;

import android.view.animation.Interpolator;

public final class ElasticOutInterpolator implements Interpolator {
    private float period;

    public ElasticOutInterpolator(float period) {
        this.period = period;
    }

    @Override
    public float getInterpolation(float input) {
        // For example, input 0 gives 2^0 times sin(-π/2), so -1, plus 1, which is 0; at input 1
        // the 2^-10 factor is tiny, so the result is about 1.
        return (float) (Math.pow(2.0d, -10.0d * input) * Math.sin((input - this.period / 4) * 6.283185307179586d / this.period) + 1);
    }
}
