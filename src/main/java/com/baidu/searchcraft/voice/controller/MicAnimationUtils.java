/*
 * Builds paired animators for the voice mic: the mic icon slides along translationY between zero
 * and a cached share of the screen height while the title view fades. Show slides from that
 * distance back to zero and fades in, with a decelerating curve. Hide reverses both over a fixed
 * 200 ms with an accelerating curve.
 */
package com.baidu.searchcraft.voice.controller;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.baidu.searchcraft.voice.utils.VoiceToolUtils;

public class MicAnimationUtils {

    /**
     * Shared by every call; zero means the distance has not been computed yet.
     */
    private static int cachedTranslation = 0;

    public static AnimatorSet createShowAnimator(Context context, int entryType, View micIconView, View titleView, int startOffset, int endOffset) {
        AnimatorSet set = null;
        if (context != null && micIconView != null) {
            // Entry type 10 gets the shorter 150 ms show, and every other type takes 250 ms.
            long duration = entryType == 10 ? 150L : 250L;
            set = new AnimatorSet();
            set.setDuration(duration);
            // Moving from the distance to the start offset of 0 brings the icon up from below into
            // its laid-out place.
            ObjectAnimator translationAnimator = createTranslationAnimator(context, micIconView, getTranslationDistance(context), getStartOffset(context));
            ObjectAnimator alphaAnimator = createAlphaAnimator(context, titleView, entryType, 0f, 1f);
            if (translationAnimator != null) {
                set.playTogether(translationAnimator);
            }
            if (alphaAnimator !=null) {
                set.playTogether(alphaAnimator);
            }
            set.setInterpolator(new DecelerateInterpolator());
        }
        return set;
    }

    public static AnimatorSet createHideAnimator(Context context, int entryType, View micIconView, View titleView) {
        AnimatorSet set = null;
        if (context != null && micIconView != null) {
            set = new AnimatorSet();
            set.setDuration(200L);

            ObjectAnimator translationAnimator = createTranslationAnimator(context, micIconView, getStartOffset(context), getTranslationDistance(context));
            ObjectAnimator alphaAnimator = createAlphaAnimator(context, titleView, entryType, 1f, 0f);

            set.playTogether(translationAnimator);
            if (alphaAnimator !=null) {
                set.playTogether(alphaAnimator);
            }

            set.setInterpolator(new AccelerateInterpolator());
        }
        return set;
    }

    private static ObjectAnimator createTranslationAnimator(Context context, View micIconView, int from, int to) {
        return ObjectAnimator.ofFloat(micIconView, "translationY", from,to);
    }

    public static ObjectAnimator createAlphaAnimator(Context context, View titleView, int entryType, float from, float to) {
        return ObjectAnimator.ofFloat(titleView, "alpha", from,to);
    }

    /**
     * Always 0, so the icon's resting position is its layout position.
     */
    private static int getStartOffset(Context context) {
        return 0;
    }

    // Lazily computed as 37% of the screen height
    private static int getTranslationDistance(Context context) {
        // With a 2000 px screen this stores 740. A result of 0 leaves the cache empty, so the next
        // call measures again.
        if (cachedTranslation == 0) {
            int screenHeight = VoiceToolUtils.getScreenHeight(context);
            MicAnimationUtils.cachedTranslation = (int)(screenHeight * 0.37F);
        }

        return MicAnimationUtils.cachedTranslation;
    }
}
