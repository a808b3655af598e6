/*
 * Keeps one floating video container that is added to and removed from the main activity's float
 * view, and can be dragged or resized by touch. All state is held in static fields: parent bounds,
 * default and custom size, saved position, and the coordinates of the current gesture. show()
 * refreshes the parent bounds, sizes and places the container, then attaches it. hide() detaches
 * it, discards it and resets size and position. setTouchView() hands TouchHandler to the control
 * view, whose events choose between moving within the parent and 16:9 resizing.
 */
package com.baidu.searchcraft.videoplayer.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.searchcraft.MainActivity;
import com.baidu.searchcraft.SearchCraftApplication;
import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.DisplayUtils;
import com.baidu.searchcraft.videoplayer.views.controls.FloatControlView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Every user of INSTANCE shares one container, one touch view and one gesture state, because every
 * field is static.
 */
@SuppressLint("StaticFieldLeak")
public final class FloatingVideo {

    /**
     * Touch position inside the container at ACTION_DOWN. Move offsets are measured from it and
     * are not updated during the gesture.
     */
    private static float downX;
    private static float downY;
    /**
     * Last dragged position. show() restores it and resetLayout() zeroes it.
     */
    private static float savedX;
    private static float savedY;
    /**
     * Bounds used to clamp dragging and to cap resizing. show() swaps them so that width never
     * exceeds height.
     */
    private static int parentWidth;
    private static int parentHeight;
    /**
     * Half the smaller screen side, and that width at 16:9. These are the lower limits for
     * resizing.
     */
    private static int defaultWidth;
    private static int defaultHeight;
    /**
     * Size applied by show(). A value of 0 means the default size is used instead.
     */
    private static int customWidth;
    private static int customHeight;
    /**
     * Created lazily by getContainer() and set to null again by hide().
     */
    private static FrameLayout container;
    private static FloatControlView touchView;
    /**
     * True when the current gesture began in the resize corner. ACTION_MOVE then resizes instead
     * of moving.
     */
    private static boolean dragging;
    /**
     * Screen coordinates at ACTION_DOWN, used as the origin of the resize delta.
     */
    private static float downRawX;
    private static float downRawY;
    private static Function1<MotionEvent, Boolean> touchCallback;
    private static Context appContext;
    public static final FloatingVideo INSTANCE = new FloatingVideo();

    private FloatingVideo() {

    }

    static {
        MainActivity mainActivity = SearchCraftApplication.Companion.getMainActivity();
        // The parent size is read when the class is first loaded and again in show(). It is 0 if
        // the activity or its float view is absent at that moment, or has not been laid out yet.
        parentWidth = mainActivity != null && (mainActivity.getVideoPlayerFloatView() != null) ? mainActivity.getVideoPlayerFloatView().getWidth() : 0;

        MainActivity mainActivity2 = SearchCraftApplication.Companion.getMainActivity();
        parentHeight = (mainActivity2 != null && (mainActivity2.getVideoPlayerFloatView() != null))? mainActivity2.getVideoPlayerFloatView().getHeight() : 0;

        // Example: on a 1080x1920 screen the default width is 540, and the default height is
        // 540/16*9. Integer division gives 33*9 = 297.
        defaultWidth = Math.min(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight()) / 2;
        defaultHeight = defaultWidth / 16 * 9;

        touchCallback = TouchHandler.INSTANCE;
        appContext = AppContext.AppContextHolder.getContext();

    }

    public final int getParentWidth() {
        return parentWidth;
    }

    public final int getParentHeight() {
        return parentHeight;
    }

    public final int getDefaultWidth() {
        return defaultWidth;
    }

    public final int getDefaultHeight() {
        return defaultHeight;
    }

    /**
     * Passing 0 makes show() fall back to the default size.
     */
    public final void setCustomWidth(int value) {
        customWidth = value;
    }

    public final void setCustomHeight(int value) {
        customHeight = value;
    }

    /**
     * After hide() this returns a new, unattached layout, so calls made after hiding act on a
     * fresh container.
     */
    public final FrameLayout getContainer() {
        if (container == null) {
            container = new FrameLayout(AppContext.AppContextHolder.getContext());
        }

        return container;
    }

    public final FloatControlView getTouchView() {
        return touchView;
    }

    /**
     * Registers the touch callback on the new view. Passing null only clears the field.
     */
    public final void setTouchView(FloatControlView value) {
        touchView = value;
        if (touchView != null) {
            touchView.setOnTouchCallback(touchCallback);
        }

    }

    /**
     * Returns false only if an exception is thrown. It also returns true when no activity or float
     * view is present, in which case nothing is attached.
     */
    public final boolean show() {
        MainActivity current = SearchCraftApplication.Companion.getMainActivity();
        // The previous bounds are kept when the float view is missing or has not been laid out
        // yet, which is when its width is 0.
        if (current != null && current.getVideoPlayerFloatView() != null && current.getVideoPlayerFloatView().getWidth() > 0) {
            parentWidth = current.getVideoPlayerFloatView().getWidth();
            parentHeight = current.getVideoPlayerFloatView().getHeight();
        }
        // Keep the parent bounds in portrait orientation.
        if (parentWidth > parentHeight) {
            // Example: bounds of 1920x1080 become width 1080, height 1920.
            int tmp = parentWidth;
            parentWidth = parentHeight;
            parentHeight = tmp;
        }
        boolean shown;
        try {
            FrameLayout layout = this.getContainer();
            if (layout != null) {
                // A custom size takes priority per dimension, so a custom width of 0 and a custom
                // height of 400 gives a 540x400 container on the screen above.
                layout.setLayoutParams(new FrameLayout.LayoutParams(customWidth == 0 ? defaultWidth : customWidth, customHeight == 0 ? defaultHeight : customHeight));
            }

            FrameLayout layoutForX = this.getContainer();
            if (layoutForX != null) {
                layoutForX.setX(savedX);
            }

            FrameLayout layoutForY = this.getContainer();
            if (layoutForY != null) {
                layoutForY.setY(savedY);
            }

            MainActivity activity = SearchCraftApplication.Companion.getMainActivity();
            if (activity != null) {
                FrameLayout parent = activity.getVideoPlayerFloatView();
                if (parent != null) {
                    // Android's addView throws IllegalStateException if the container already has
                    // a parent, for example when show() is called twice without hide(). That is
                    // caught below and show() returns false.
                    parent.addView(this.getContainer());
                }
            }

            shown = true;
        } catch (Exception e) {
            e.printStackTrace();
            shown = false;
        }

        return shown;
    }

    /**
     * Detaches the container only if it is attached. The discard and the reset still happen either
     * way, so the next show() starts at (0, 0) at the default size.
     */
    public final void hide() {
        if (this.getContainer() != null) {
            FrameLayout layout = this.getContainer();
            if (layout != null && layout.isAttachedToWindow()) {
                MainActivity activity = SearchCraftApplication.Companion.getMainActivity();
                if (activity != null) {
                    FrameLayout parent = activity.getVideoPlayerFloatView();
                    if (parent != null) {
                        parent.removeView(this.getContainer());
                    }
                }
            }

            container = null;
            this.resetLayout();
        }
    }

    /**
     * Custom size is set to the defaults rather than 0, which show() treats the same way.
     */
    private final void resetLayout() {
        customWidth = defaultWidth;
        customHeight = defaultHeight;
        savedX = 0.0F;
        savedY = 0.0F;
    }

    /**
     * Kotlin function object of arity 1 that forwards each MotionEvent from the control view to
     * onTouch().
     */
    static final class TouchHandler extends Lambda<Boolean> implements Function1<MotionEvent, Boolean> {
        public static final TouchHandler INSTANCE = new TouchHandler();

        TouchHandler() {
            super(1);
        }

        @Override
        public Boolean invoke(MotionEvent event) {
            return onTouch(event);
        }

        /**
         * Always returns true, so the control view consumes every event. A null event changes
         * nothing.
         */
        public final boolean onTouch(MotionEvent event) {
            if (event != null) {
                FloatControlView control = FloatingVideo.INSTANCE.getTouchView();
                int buttonLength = control != null ? control.getExtendButtonWidth() : 0;
                FrameLayout container = FloatingVideo.INSTANCE.getContainer();
                int containerHeight = container != null ? container.getHeight() : 0;
                FrameLayout container2 = FloatingVideo.INSTANCE.getContainer();
                int containerWidth = container2 != null ? container2.getWidth() : 0;

                switch (event.getAction()) {
                    // Example: with a 540x297 container and a 40 wide extend button, a press at
                    // (470, 250) lies past 540-80=460 and 297-80=217. That press starts a resize
                    // rather than a drag.
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        downX = event.getX();
                        downY = event.getY();
                        // A touch near the bottom-right corner resizes instead of moving.
                        dragging = (event.getX() > (float)(containerWidth - 2 * buttonLength)) && (event.getY() > (float)(containerHeight - 2 * buttonLength));
                        break;
                    // On API 24 and above, resizing only scales the view. Lifting the finger bakes
                    // the scale into real layout params and resets the scale to 1. Example: width
                    // 540 at scale 1.2 becomes 648.
                    case MotionEvent.ACTION_UP:
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            float scaledWidth = FloatingVideo.INSTANCE.getContainer().getWidth() * FloatingVideo.INSTANCE.getContainer().getScaleX();
                            float scaledHeight = FloatingVideo.INSTANCE.getContainer().getHeight() * FloatingVideo.INSTANCE.getContainer().getScaleY();
                            FloatingVideo.INSTANCE.getContainer().setLayoutParams(new FrameLayout.LayoutParams((int) scaledWidth, (int) scaledHeight));
                            FloatingVideo.INSTANCE.getContainer().setScaleX(1.0F);
                            FloatingVideo.INSTANCE.getContainer().setScaleY(1.0F);
                        }
                        // Shows the control again after it was hidden during a resize, then lets
                        // it hide itself after a delay.
                        FloatControlView touchControl = FloatingVideo.INSTANCE.getTouchView();
                        if (touchControl != null) {
                            touchControl.setVisibility(View.VISIBLE);
                        }

                        FloatControlView mSmallPlayerView = FloatingVideo.INSTANCE.getTouchView();
                        if (mSmallPlayerView != null) {
                            mSmallPlayerView.scheduleAutoHide();
                        }
                        break;
                    // event.getX() is relative to the container, which moves with the finger. So
                    // the difference from downX keeps the same grab point under the finger.
                    case MotionEvent.ACTION_MOVE:
                        if (!dragging) {
                            float touchX = event.getX() - downX;
                            float touchY = event.getY() - downY;
                            // Example: with parent width 1080, container width 540, x at 500 and a
                            // 100 offset, 1140 exceeds 1080, so x is pinned to 540.
                            if (FloatingVideo.INSTANCE.getContainer().getX() + touchX < 0.0F) {
                                FloatingVideo.INSTANCE.getContainer().setX(0.0F);
                            } else if (FloatingVideo.INSTANCE.getContainer().getX() + touchX + FloatingVideo.INSTANCE.getContainer().getWidth() > (float) FloatingVideo.INSTANCE.getParentWidth()) {
                                FloatingVideo.INSTANCE.getContainer().setX((float) (FloatingVideo.INSTANCE.getParentWidth() - FloatingVideo.INSTANCE.getContainer().getWidth()));
                            } else {
                                FloatingVideo.INSTANCE.getContainer().setX(FloatingVideo.INSTANCE.getContainer().getX() + (event.getX() - downX));
                            }

                            if (FloatingVideo.INSTANCE.getContainer().getY() + touchY < 0.0F) {
                                FloatingVideo.INSTANCE.getContainer().setY(0.0F);
                            } else if (FloatingVideo.INSTANCE.getContainer().getY() + touchY + FloatingVideo.INSTANCE.getContainer().getHeight() > (float) FloatingVideo.INSTANCE.getParentHeight()) {
                                FloatingVideo.INSTANCE.getContainer().setY((float) (FloatingVideo.INSTANCE.getParentHeight() - FloatingVideo.INSTANCE.getContainer().getHeight()));
                            } else {
                                FloatingVideo.INSTANCE.getContainer().setY(FloatingVideo.INSTANCE.getContainer().getY() + (event.getY() - downY));
                            }

                            // Stored so that a later show() reopens the container where it was
                            // left.
                            savedX = FloatingVideo.INSTANCE.getContainer().getX();
                            savedY = FloatingVideo.INSTANCE.getContainer().getY();
                        } else {
                            FloatControlView resizeControl = FloatingVideo.INSTANCE.getTouchView();
                            if (resizeControl != null) {
                                resizeControl.setVisibility(View.INVISIBLE);
                            }

                            // Only horizontal movement drives resizing, and height follows at
                            // 16:9. Example: a 540 wide container moved 100 right gives 640x360.
                            float deltaX = event.getRawX() - downRawX;
                            double newWidth = (double) FloatingVideo.INSTANCE.getContainer().getWidth() + deltaX;
                            double newHeight = newWidth / 16 * 9;
                            // Sizes outside the range strictly between the defaults and the parent
                            // bounds are ignored rather than clamped, so the container stops
                            // changing at the limits.
                            if (newWidth > FloatingVideo.INSTANCE.getDefaultWidth() && newHeight > FloatingVideo.INSTANCE.getDefaultHeight()
                                    && newWidth < FloatingVideo.INSTANCE.getParentWidth() && newHeight < FloatingVideo.INSTANCE.getParentHeight()) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    // A pivot at the top-left keeps that corner fixed while the
                                    // scaling grows right and down.
                                    FloatingVideo.INSTANCE.getContainer().setPivotX(0.0F);
                                    FloatingVideo.INSTANCE.getContainer().setPivotY(0.0F);

                                    // getWidth() is not changed by scaling, so the scale is
                                    // measured against the unscaled layout size. The delta stays
                                    // cumulative from the press point.
                                    float scaleX = (float) (newWidth / FloatingVideo.INSTANCE.getContainer().getWidth());
                                    float scaleY = (float) (newHeight / FloatingVideo.INSTANCE.getContainer().getHeight());

                                    FloatingVideo.INSTANCE.getContainer().setScaleX(scaleX);
                                    FloatingVideo.INSTANCE.getContainer().setScaleY(scaleY);

                                } else {
                                    ViewGroup.LayoutParams layoutParams = FloatingVideo.INSTANCE.getContainer().getLayoutParams();
                                    layoutParams.width = (int) newWidth;
                                    layoutParams.height = (int) newHeight;
                                    FloatingVideo.INSTANCE.getContainer().setLayoutParams(layoutParams);
                                    FloatingVideo.INSTANCE.getContainer().invalidate();

                                    // The layout width now already contains this delta. Moving the
                                    // origin makes the next move add only the new movement.
                                    downRawX = event.getRawX();
                                }

                                // Recorded so that a later show() uses this size until hide()
                                // resets it.
                                FloatingVideo.INSTANCE.setCustomWidth((int)newWidth);
                                FloatingVideo.INSTANCE.setCustomHeight((int)newHeight);
                            }
                        }
                    // ACTION_MOVE falls through into this empty branch, and other actions, such as
                    // cancel, are ignored.
                    default:
                }
            }

            return true;
        }

    }

}
