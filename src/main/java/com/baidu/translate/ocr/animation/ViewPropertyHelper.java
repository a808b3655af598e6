/*
 * Reads and writes a view's alpha and Y through one of two backends, chosen by
 * ViewTransformAnimation.legacy. When the flag is true (SDK below 11), values go to the view's own
 * ViewTransformAnimation, obtained per view. Otherwise they go straight to View.setAlpha, getY and
 * setY through LegacyViewProperties. A null view is ignored by the setters, and getY returns 0 for
 * it.
 */
package com.baidu.translate.ocr.animation;

import android.view.View;

/**
 * 该类负责 View 属性（透明度、Y 坐标）的设置，根据 SDK 版本选择不同的实现。
 */
public final class ViewPropertyHelper {

    /** 用于控制当前 View 的透明度，使用 Alpha 动画取代 */
    public static void setAlpha(View view, float alpha) {
        if (view == null) {
            return;
        }
        if (ViewTransformAnimation.legacy) {
            ViewTransformAnimation.obtain(view).setAlpha(alpha);
        } else {
            LegacyViewProperties.setAlpha(view, alpha);
        }
    }

    /** 用于获取当前 View 的 Y 坐标 */
    public static float getY(View view) {
        if (view == null) {
            return 0f;
        }
        // In the legacy branch, getTranslationY returns top plus translation rather than the bare
        // offset, so both branches give the view's absolute Y.
        return ViewTransformAnimation.legacy
                ? ViewTransformAnimation.obtain(view).getTranslationY()
                : LegacyViewProperties.getY(view);
    }

    /** 用于设置当前 View 的 Y 坐标，使用 Y 坐标动画取代 */
    public static void setY(View view, float y) {
        if (view == null) {
            return;
        }
        if (ViewTransformAnimation.legacy) {
            ViewTransformAnimation.obtain(view).setY(y);
        } else {
            LegacyViewProperties.setY(view, y);
        }
    }

    /** SDK 11 及以上直接使用系统提供的属性方法 */
    private static final class LegacyViewProperties {
        static void setAlpha(View view, float alpha) {
            view.setAlpha(alpha);
        }

        static float getY(View view) {
            return view.getY();
        }

        static void setY(View view, float y) {
            view.setY(y);
        }
    }
}
