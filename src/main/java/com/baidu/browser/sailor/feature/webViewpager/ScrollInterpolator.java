/*
 * Eases scroll progress so motion is fast early and slows toward 1; for example, t = 0.5 becomes
 * (-0.5)^5 + 1 = 0.96875.
 */
package com.baidu.browser.sailor.feature.webViewpager;

import android.view.animation.Interpolator;

final class ScrollInterpolator implements Interpolator {
    /**
     * quintic ease-out
     */
    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
