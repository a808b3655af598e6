/*
 * Turns raw sensor angles into one of four screen rotations and stores each accepted reading as
 * the app-wide rotation. When rotation is enabled and the value has changed, it also tells each
 * registered RotateObserver and animates those that are views and ask for it. Observers are held
 * in a set, so registering one twice keeps it once, and unRegisterOberserver drops all of them
 * together.
 */
package com.baidu.graph.sdk.ui.view;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.RotateAnimation;

import com.baidu.graph.sdk.AppContextKt;

import java.util.HashSet;

// 方向变化监听器
public class BarcodeOrientationListener extends OrientationEventListener {

    private static final int ROTATE_DURATION = 200;

    private static final float PIVOT = 0.5f;

    private boolean rotateEnable = true;

    private String currentCategory = "";

    public void setCurrentCategory(String category) {
        currentCategory = category;
    }

    public BarcodeOrientationListener(Context context) {
        super(context);
        init();
    }

    public BarcodeOrientationListener(Context context, int rate) {
        super(context, rate);
        init();
    }

    HashSet<RotateObserver> mObserver;

    private void init() {
        mObserver = new HashSet<RotateObserver>();
    }

    int mLastRotation;

    public void setRotateEnable(boolean enable) {
        rotateEnable = enable;
    }

    public void unRegisterOberserver() {
        mObserver.clear();
    }

    public void registerOberserver(RotateObserver observer) {
        if (observer != null) {
            mObserver.add(observer);
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {

        if (orientation == -1)
            return;
        // A reading between two quadrants (a remainder of 31 to 59, e.g. 45 or 130) is ignored, so
        // holding the device near a diagonal keeps the last rotation.
        int tmp = orientation % 90;
        if (tmp > 30 && tmp < 60) {
            return;
        }

        // Maps the reading to 0, 180, 90 or -90. For 0 or 350 the formula gives -180, then +180
        // makes 0. For 100: 145/90 = 1, and 90 - 180 = -90. For 180 it gives 0, then +180 makes
        // 180. For 270: 270 - 180 = 90.
        int rotation = (((orientation + 45) / 90) % 4) * 90 - 180;
        int flag = 1;

        if (Math.abs(rotation) != 90) {
            rotation += 180;
        }

        // The shared rotation is updated before the enable check, so it stays current while
        // observers are frozen. mLastRotation is not updated then, so after re-enabling, the next
        // change is measured from the last rotation that was sent.
        AppContextKt.setCurrentScrreenRotate(rotation);

        if (!rotateEnable) {
            return;
        }

        if (mLastRotation != rotation) {
            // Each animated view starts at its old angle relative to the new one and turns to 0;
            // e.g. going from 0 to -90 animates from 90 to 0. Fill-after keeps the end state once
            // the animation is over.
            float from = mLastRotation - rotation;
            float to = 0 * flag;

            mLastRotation = rotation;

            for (RotateObserver observer : mObserver) {
                observer.onRotationChanged(rotation);
                if (observer.needAnimation() && observer instanceof View) {
                    ((View) observer).startAnimation(getRotateAnimation(from, to));
                }
            }
        }
    }

    private RotateAnimation getRotateAnimation(float a, float b) {
        RotateAnimation rotateAnimation = new RotateAnimation(a, b, RotateAnimation.RELATIVE_TO_SELF, PIVOT,
                RotateAnimation.RELATIVE_TO_SELF, PIVOT);
        rotateAnimation.setDuration(ROTATE_DURATION);
        rotateAnimation.setFillAfter(true);
        return rotateAnimation;
    }

    public int getmLastRotation() {
        return mLastRotation;
    }

}
