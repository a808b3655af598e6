/*
 * Turns drags that start at an edge of a parent view into a paired slide of a front view and a
 * back view that moves at a slower, parallax rate, with a shadow strip following the front view's
 * left edge. Touches arrive through onInterceptTouch or onTouchEvent. A qualifying edge gesture
 * calls startDrag, which fetches both views from the SwipeListener and adds the shadow to the
 * parent. Each move shifts the views by the finger's delta. Up or cancel calls finishDrag, which
 * chooses open or closed from position and fling speed and animates the views to rest.
 * slideInFromLeft and slideInFromRight run the same end animations without a gesture, and the
 * animating flag blocks touches and slides while an animation runs.
 */
package com.baidu.searchcraft.swipe;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.searchcraft.library.utils.common.DisplayUtils;
import com.jhgd.zuoye3.ssk.R;

/**
 * A utility class that detects left-to-right and right-to-left swipe gestures from the edge of
 * a parent view and moves a front view and a parallax back view along with the gesture.
 */
@SuppressWarnings("FieldCanBeLocal")
public final class SwipeController {

    /**
     * Fraction of the parent width the back view trails by. When closed it sits at -0.3 * width,
     * so on a 1000 px parent it starts at -300 and reaches 0 when open.
     */
    private final float parallaxRatio = 0.3F;
    /**
     * Fling threshold in pixels per second, matching the 1000 ms units passed to the tracker. A
     * faster horizontal fling toward the open side opens the swipe however far it was dragged.
     */
    private final int flingVelocity = 1500;
    /**
     * Built once and reused: it is added to the parent when a swipe or slide begins and removed
     * when it settles.
     */
    private final View shadowView;
    /**
     * Last handled pointer position. It is set on down and then moved to the current point on each
     * taken move, so dx is the delta since the previous event, not since the start.
     */
    private float downX;
    private float downY;
    /**
     * Obtained once and cleared at each drag start, so the fling speed covers only moves made
     * after the swipe began.
     */
    private VelocityTracker velocityTracker;
    /**
     * True from drag start until the gesture settles. Move, up and cancel handling in onTouchEvent
     * does nothing while it is false.
     */
    private boolean swiping;
    /**
     * Set when an animation starts and cleared when it ends or is cancelled. While true, both
     * touch entry points return false and the slide methods do nothing.
     */
    private boolean animating;
    private long longPressTimeout;
    private float touchSlop;
    private ViewGroup parent;
    private SwipeListener listener;
    /**
     * Bit mask of SwipeDirection values; a direction is enabled when its bit is set here.
     */
    private int enabledDirections;
    private float edgeThreshold;
    private float shadowWidth;
    private View frontView;
    private View backView;
    private Context context;
    /**
     * Set to -1 until a down is seen. A move or up whose event lacks this pointer is ignored.
     */
    private int activePointerId;
    private SwipeDirection direction;
    /**
     * Wall-clock time of the last down seen by onInterceptTouch. It is used to reject moves that
     * arrive after the long-press timeout.
     */
    private long downTime;

    /**
     * Converts the edge strip (20 dp) and shadow width (8 dp) to pixels, reads the touch slop and
     * long-press timeout, and builds the shadow image.
     */
    public SwipeController(Context context, final ViewGroup parentView) {
        super();
        this.context = context;
        this.parent = parentView;
        this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
        this.edgeThreshold = DisplayUtils.dpToPx(20F);
        this.shadowWidth = DisplayUtils.dpToPx(8F);
        this.activePointerId = -1;
        this.direction = SwipeDirection.NONE;
        this.downTime = -1L;

        ViewConfiguration configuration = ViewConfiguration.get(this.context);
        this.touchSlop = (float) configuration.getScaledTouchSlop();
        // The -1 height in the layout params is MATCH_PARENT, so the shadow spans the full height
        // and is shadowWidth pixels wide.
        this.shadowView = (View) (new ImageView(parentView.getContext()));
        ((ImageView) shadowView).setLayoutParams((ViewGroup.LayoutParams) (new LinearLayout.LayoutParams(
                (int) shadowWidth, -1)));
        ((ImageView) shadowView).setImageDrawable(parentView.getResources().getDrawable(
                R.drawable.searchcraft_swipeview_shadow));
        VelocityTracker v = VelocityTracker.obtain();
        this.velocityTracker = v;
    }

    /**
     * Enables swipes that start at the matching edge of the parent for the given direction.
     */
    public final void enableDirection(SwipeDirection type) {
        // Bits are combined with OR, so calling this for both directions enables both.
        this.enabledDirections |= type.getValue();
    }

    public final void setListener(SwipeListener listener) {
        // With no listener set, both touch entry points return false and no swipe can start.
        this.listener = listener;
    }

    /**
     * Decides by the down x only. For example, on a 1080 px parent with a 60 px threshold, x=30
     * gives LEFT_TO_RIGHT, x=1050 gives RIGHT_TO_LEFT and x=500 gives NONE. The left edge is
     * tested first, so it wins where the two strips overlap.
     */
    private SwipeDirection detectDirection(float x, float y) {
        return x < this.edgeThreshold
                ? SwipeDirection.LEFT_TO_RIGHT
                : (x > (float) this.parent.getWidth() - this.edgeThreshold
                ? SwipeDirection.RIGHT_TO_LEFT
                : SwipeDirection.NONE);
    }

    /**
     * Lays out the start of a gesture. For LEFT_TO_RIGHT the front view stays in place and the
     * back view is pushed left by 30% of the width. For RIGHT_TO_LEFT the front view is parked
     * just past the right edge so the drag pulls it in.
     */
    private void startDrag(SwipeDirection direction) {
        this.backView = listener != null
                ? listener.getBackView(direction)
                : null;
        this.frontView = listener != null
                ? listener.getFrontView(direction)
                : null;

        this.parent.addView(this.shadowView);
        // Adding the shadow puts it on top of the other children, so the front view is raised
        // after it to stay above the shadow.
        this.parent.bringChildToFront(this.frontView);
        float width = (float) this.parent.getWidth();
        if (direction == SwipeDirection.LEFT_TO_RIGHT) {
            this.shadowView.setX(this.frontView != null ? this.frontView.getX() : 0 - this.shadowWidth);
            this.shadowView.setAlpha(1.0F);
            if (this.backView != null) {
                this.backView.setX(this.parallaxRatio * -width);
            }
        } else if (direction == SwipeDirection.RIGHT_TO_LEFT) {
            if (this.frontView != null) {
                this.frontView.setX(width);
            }

            this.shadowView.setX(this.frontView != null ? this.frontView.getX() : width - this.shadowWidth);
            // The shadow starts invisible because the front view is off screen; moves raise its
            // alpha as the front view comes in.
            this.shadowView.setAlpha(0.0F);
        }

        if (this.listener != null) {
            this.listener.onSwipeStart(this.direction);
        }
    }

    /**
     * Picks the end state, tells the listener, and then either animates all four properties
     * together over 250 ms or clears the state at once when nothing would move.
     */
    private void finishDrag(SwipeDirection direction) {

        // Units of 1000 give pixels per second, the same scale as flingVelocity.
        this.velocityTracker.computeCurrentVelocity(1000);
        final boolean openFinal;
        float alphaFinal = 1.0F;
        float xFinal;
        float backXFinal;
        float shadowXFinal;
        boolean willBeAnimated;
        float width = (float) this.parent.getWidth();
        if (direction == SwipeDirection.LEFT_TO_RIGHT) {
            // Open means the front view ends at x = width, the back view at 0 and the shadow faded
            // out. Closed means the front view returns to 0. For example, width 1000, front at 400
            // and 2000 px/s opens on speed alone, while 800 px/s closes.
            float frontX = this.frontView != null ? this.frontView.getX() : width;
            // Opens when dragged past half of the width or flung fast enough.
            if (!(frontX > width / 2) && !(this.velocityTracker.getXVelocity() > this.flingVelocity)) {
                openFinal = false;
                backXFinal = this.parallaxRatio * -width;
                shadowXFinal = 0.0F - this.shadowWidth;
                xFinal = 0.0F;
            } else {
                openFinal = true;
                alphaFinal = 0.0F;
                shadowXFinal = width;
                xFinal = width;
                backXFinal = 0.0F;
            }

            // No animation is needed when the front view already rests at its target.
            if (openFinal && this.frontView != null && this.frontView.getX() == width) {
                willBeAnimated = false;
            } else if (!openFinal) {
                willBeAnimated = this.frontView == null || this.frontView.getX() != 0.0F;
            } else {
                willBeAnimated = true;
            }
        } else if (direction == SwipeDirection.RIGHT_TO_LEFT) {
            // Mirrors the case above. Open means the front view ends at 0, covering the parent;
            // closed sends it back to x = width. For example, width 1000, front at 700 and -2000
            // px/s opens because that is below -1500.
            float frontX = this.frontView != null ? this.frontView.getX() : 0.0F;
            if (!(frontX < width / 2) && !(this.velocityTracker.getXVelocity() < -this.flingVelocity)) {
                openFinal = false;
                alphaFinal = 0.0F;
                shadowXFinal = width;
                xFinal = width;
                backXFinal = 0.0F;
            } else {
                openFinal = true;
                backXFinal = this.parallaxRatio * -width;
                shadowXFinal = 0.0F - this.shadowWidth;
                xFinal = 0.0F;
            }

            if (openFinal && this.frontView != null && this.frontView.getX() == 0.0F) {
                willBeAnimated = false;
            } else if (!openFinal) {
                willBeAnimated = this.frontView == null || this.frontView.getX() != width;
            } else {
                willBeAnimated = true;
            }
        } else {
            // With NONE, every target is 0 and the result counts as opened and animated.
            openFinal = true;
            willBeAnimated = true;
            backXFinal = 0.0F;
            alphaFinal = 0.0F;
            shadowXFinal = 0.0F;
            xFinal = 0.0F;
        }

        // The listener hears the chosen outcome before any animation runs, along with whether one
        // will run.
        if (this.listener != null) {
            this.listener.onSwipeSettled(
                    direction, openFinal, willBeAnimated, this.backView, this.frontView);
        }

        if (willBeAnimated) {
            // A single target value animates from the view's current x to that value.
            ObjectAnimator backAnimator = ObjectAnimator.ofFloat(
                    (Object) this.backView, "x", new float[]{backXFinal});
            ObjectAnimator frontAnimator = ObjectAnimator.ofFloat(
                    (Object) this.frontView, "x", new float[]{xFinal});
            ObjectAnimator shadowXAnimator = ObjectAnimator.ofFloat(
                    (Object) this.shadowView, "x", new float[]{shadowXFinal});
            ObjectAnimator shadowAlphaAnimator = ObjectAnimator.ofFloat(
                    (Object) this.shadowView, "alpha", new float[]{alphaFinal});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    new Animator[]{(Animator) backAnimator, (Animator) frontAnimator,
                            (Animator) shadowXAnimator, (Animator) shadowAlphaAnimator});
            animatorSet.setDuration(250L);
            // End and cancel both report onSwipeEnd and then run the same cleanup, so a cancelled
            // animation still leaves the controller idle.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (listener != null) {
                        // Reads the direction field, which still holds the swipe's direction here
                        // because the reset to NONE follows.
                        listener.onSwipeEnd(
                                SwipeController.this.direction, openFinal, backView, frontView);
                    }

                    backView = (View) null;
                    frontView = (View) null;
                    parent.removeView(shadowView);
                    animating = false;
                    swiping = false;
                    SwipeController.this.direction = SwipeDirection.NONE;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (listener != null) {
                        listener.onSwipeEnd(
                                SwipeController.this.direction, openFinal, backView, frontView);
                    }

                    backView = (View) null;
                    frontView = (View) null;
                    parent.removeView(shadowView);
                    animating = false;
                    swiping = false;
                    SwipeController.this.direction = SwipeDirection.NONE;
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;
                }
            });
            animatorSet.start();
        } else {
            // Nothing moves, so the cleanup runs immediately and onSwipeEnd is not called on this
            // path.
            this.backView = (View) null;
            this.frontView = (View) null;
            this.parent.removeView(this.shadowView);
            this.animating = false;
            this.swiping = false;
            this.direction = SwipeDirection.NONE;
        }
    }

    /**
     * Plays the LEFT_TO_RIGHT open animation without a gesture. The back view goes from -0.3 width
     * to 0, the front view and shadow slide to x = width, and the shadow fades out. Neither
     * enabledDirections nor canSwipeTo is consulted, and the call does nothing while an animation
     * runs.
     */
    public final void slideInFromLeft() {
        if (!animating) {
            this.backView = listener != null
                    ? listener.getBackView(SwipeDirection.LEFT_TO_RIGHT)
                    : null;
            this.frontView = listener != null
                    ? listener.getFrontView(SwipeDirection.LEFT_TO_RIGHT)
                    : null;

            this.parent.addView(this.shadowView);
            float width = (float) this.parent.getWidth();
            this.shadowView.setX(this.frontView != null ? this.frontView.getX() : 0 - this.shadowWidth);
            ((View) this.shadowView).setAlpha(1.0F);
            if (this.backView != null) {
                this.backView.setX(-width * this.parallaxRatio);
            }

            if (this.listener != null) {
                this.listener.onSwipeStart(SwipeDirection.LEFT_TO_RIGHT);
            }

            ObjectAnimator backAnimator = ObjectAnimator.ofFloat(
                    (Object) this.backView, "x", new float[]{0.0F});
            ObjectAnimator frontAnimator = ObjectAnimator.ofFloat(
                    (Object) this.frontView, "x", new float[]{width});
            ObjectAnimator shadowXAnimator = ObjectAnimator.ofFloat(
                    (Object) this.shadowView, "x", new float[]{width});
            ObjectAnimator shadowAlphaAnimator = ObjectAnimator.ofFloat(
                    (Object) this.shadowView, "alpha", new float[]{0.0F});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    new Animator[]{(Animator) backAnimator, (Animator) frontAnimator,
                            (Animator) shadowXAnimator, (Animator) shadowAlphaAnimator});
            animatorSet.setDuration(250L);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Always reported as opened, since this path has no closing outcome.
                    if (listener != null) {
                        listener.onSwipeEnd(
                                SwipeDirection.LEFT_TO_RIGHT,
                                true,
                                backView,
                                frontView);
                    }

                    backView = (View) null;
                    frontView = (View) null;
                    parent.removeView(shadowView);
                    animating = false;
                    swiping = false;
                    direction = SwipeDirection.NONE;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (listener != null) {
                        listener.onSwipeEnd(
                                SwipeDirection.LEFT_TO_RIGHT,
                                true,
                                backView,
                                frontView);
                    }

                    backView = (View) null;
                    frontView = (View) null;
                    parent.removeView(shadowView);
                    animating = false;
                    swiping = false;
                    direction = SwipeDirection.NONE;
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Plays the RIGHT_TO_LEFT open animation without a gesture. The front view is parked at x =
     * width and slides to 0, the back view moves from where it is to -0.3 width (-300 on a 1000 px
     * parent), and the shadow fades in as it travels to -shadowWidth.
     */
    public final void slideInFromRight() {
        if (!animating) {
            this.backView = listener != null
                    ? listener.getBackView(SwipeDirection.RIGHT_TO_LEFT)
                    : null;
            this.frontView = listener != null
                    ? listener.getFrontView(SwipeDirection.RIGHT_TO_LEFT)
                    : null;

            this.parent.addView(this.shadowView);
            float width = (float) this.parent.getWidth();
            if (this.frontView != null) {
                this.frontView.setX(width);
            }

            this.shadowView.setX(this.frontView != null ? this.frontView.getX() : width - this.shadowWidth);
            ((View) this.shadowView).setAlpha(0.0F);
            if (this.listener != null) {
                this.listener.onSwipeStart(SwipeDirection.RIGHT_TO_LEFT);
            }

            // Same resting layout that finishDrag uses for an opened RIGHT_TO_LEFT swipe.
            float backX = -width * this.parallaxRatio;
            float shadowX = 0.0F - this.shadowWidth;
            ObjectAnimator backAnimator = ObjectAnimator.ofFloat(this.backView, "x", new float[]{backX});
            ObjectAnimator frontAnimator = ObjectAnimator.ofFloat(this.frontView, "x", new float[]{0.0F});
            ObjectAnimator shadowXAnimator = ObjectAnimator.ofFloat(this.shadowView, "x", new float[]{shadowX});
            ObjectAnimator shadowAlphaAnimator = ObjectAnimator.ofFloat(this.shadowView, "alpha", new float[]{1.0F});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    new Animator[]{(Animator) backAnimator, (Animator) frontAnimator,
                            (Animator) shadowXAnimator, (Animator) shadowAlphaAnimator});
            animatorSet.setDuration(250L);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Always reported as opened.
                    if (listener != null) {
                        listener.onSwipeEnd(
                                SwipeDirection.RIGHT_TO_LEFT,
                                true,
                                backView,
                                frontView);
                    }

                    backView = (View) null;
                    frontView = (View) null;
                    parent.removeView(shadowView);
                    animating = false;
                    swiping = false;
                    direction = SwipeDirection.NONE;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (listener != null) {
                        listener.onSwipeEnd(
                                SwipeDirection.RIGHT_TO_LEFT,
                                true,
                                backView,
                                frontView);
                    }

                    backView = (View) null;
                    frontView = (View) null;
                    parent.removeView(shadowView);
                    animating = false;
                    swiping = false;
                    direction = SwipeDirection.NONE;
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Drops a swipe in progress: the shadow goes, the views are let go and the state is idle.
     */
    public final void resetSwipe() {
        // No listener callback is made here.
        this.backView = null;
        this.frontView = null;
        this.parent.removeView(this.shadowView);
        this.animating = false;
        this.swiping = false;
        this.direction = SwipeDirection.NONE;
    }

    /**
     * Lets a down pass through while recording its point, pointer and time. A later move is taken
     * over only if it exceeds the touch slop, is more horizontal than vertical, comes within the
     * long-press timeout, and started at an enabled edge the listener accepts. For example, with
     * 24 px slop, moving from (10,300) to (40,310) gives dx 30, dy 10 and distance about 31.6,
     * which qualifies.
     */
    public final boolean onInterceptTouch(MotionEvent e) {
        boolean intercepted = false;
        if (this.animating) {
            this.swiping = false;
            return false;
        } else if (this.listener == null) {
            this.swiping = false;
            return false;
        } else {
            SwipeListener currentListener = this.listener;
            if (currentListener != null && currentListener.canStartSwipe()) {
                // A null event maps to -1, which falls through to return false.
                int action = e != null ? e.getActionMasked() : -1;
                // 0 is ACTION_DOWN and 2 is ACTION_MOVE; other actions are never intercepted.
                if (action != 0) {
                    if (action != 2) {
                        return false;
                    } else {
                        // A negative index means the pointer recorded at down is not in this
                        // event.
                        int pointerIndex = e.findPointerIndex(this.activePointerId);
                        if (pointerIndex >= 0) {
                            float x = e.getX(pointerIndex);
                            float y = e.getY(pointerIndex);
                            float dx = x - this.downX;
                            float dy = y - this.downY;
                            float distanceSquared = dx * dx + dy * dy;
                            // Intercept a quick, mostly horizontal move that started at an enabled edge.
                            if ((float) Math.sqrt(distanceSquared) > this.touchSlop && Math.abs(dx) > Math.abs(dy) && System.currentTimeMillis() - this.downTime < this.longPressTimeout) {
                                // The edge test uses where the finger went down, not where it is
                                // now.
                                SwipeDirection detected = this.detectDirection(this.downX, this.downY);
                                this.direction = detected;
                                if ((detected.getValue() & this.enabledDirections) > 0) {
                                    SwipeListener swipeListener = this.listener;
                                    if (swipeListener == null || swipeListener.canSwipeTo(this.direction)) {
                                        this.swiping = true;
                                        // Resetting to the current point means the first move in
                                        // onTouchEvent applies only motion made after
                                        // interception.
                                        this.downX = x;
                                        this.downY = y;
                                        this.startDrag(this.direction);
                                        // Cleared before this move is added, so samples from an
                                        // earlier gesture do not affect the fling speed.
                                        this.velocityTracker.clear();
                                        this.velocityTracker.addMovement(e);
                                        return true;
                                    }
                                }
                            }
                        }

                        return intercepted;
                    }
                } else {
                    this.downX = e.getX();
                    this.downY = e.getY();
                    this.activePointerId = e.getPointerId(e.getActionIndex());
                    this.downTime = System.currentTimeMillis();
                    return intercepted;
                }
            } else {
                this.swiping = false;
                return false;
            }
        }
    }

    /**
     * Drives the drag. A down at an enabled edge starts it directly, each move shifts the views,
     * and up, pointer-up or cancel hands off to finishDrag. Returns true while this controller
     * owns the gesture.
     */
    public final boolean onTouchEvent(MotionEvent e) {
        if (!this.animating && this.listener != null) {
            int action = e != null ? e.getActionMasked() : -1;
            if (action != 0) {
                // 5 is ACTION_POINTER_DOWN. An extra finger is ignored, and the tracked pointer
                // stays the same.
                if (action == 5) {
                    return false;
                } else if (action == 2) {
                    if (!this.swiping || this.direction == SwipeDirection.NONE) {
                        return false;
                    } else {
                        int pointerIndex = e.findPointerIndex(this.activePointerId);
                        if (pointerIndex < 0) {
                            return false;
                        } else {
                            float width = (float) this.parent.getWidth();
                            float x = e.getX(pointerIndex);
                            float y = e.getY(pointerIndex);
                            float dx = x - this.downX;
                            // Clamped to [0, width]. For example, width 1000, front at 980 and dx
                            // +50 gives 1000, not 1030.
                            float frontX = Math.max(0.0F, Math.min(this.frontView.getX() + dx, width));
                            // The back view trails by the parallax ratio. A front view at 600 on a
                            // 1000 px parent puts it at (600-1000)*0.3 = -120.
                            float backX = (frontX - width) * this.parallaxRatio;
                            if (this.backView != null) {
                                this.backView.setX(backX);
                            }

                            if (this.frontView != null) {
                                this.frontView.setX(frontX);
                            }

                            this.shadowView.setX(frontX - this.shadowWidth);
                            // Alpha falls linearly from 1 at x=0 to 0 at x=width, so a front view
                            // at 600 gives 0.4.
                            this.shadowView.setAlpha((width - frontX) / width);
                            this.downX = x;
                            this.downY = y;
                            this.velocityTracker.addMovement(e);
                            return this.swiping;
                        }
                    }
                } else if (action == 6 || action == 1) {
                    // Reached for 6 (ACTION_POINTER_UP) and 1 (ACTION_UP). Another finger lifting
                    // also finishes the drag, since the tracked pointer is still in that event.
                    if (!this.swiping || this.direction == SwipeDirection.NONE) {
                        return false;
                    }

                    if (e.findPointerIndex(this.activePointerId) < 0) {
                        return false;
                    }

                    // When nothing needs animating, finishDrag clears swiping at once, so this
                    // then returns false.
                    this.finishDrag(this.direction);
                    return this.swiping;
                } else if (action == 3) {
                    // 3 is ACTION_CANCEL. The drag settles the same way, without the pointer
                    // check.
                    if (!this.swiping || this.direction == SwipeDirection.NONE) {
                        return false;
                    }

                    this.finishDrag(this.direction);
                    return this.swiping;
                } else {
                    // Other actions just report whether a swipe is live.
                    return this.swiping;
                }
            } else {
                if (this.listener != null) {
                    SwipeListener currentListener = this.listener;
                    if (currentListener == null || currentListener.canStartSwipe()) {
                        this.downX = e.getX();
                        this.downY = e.getY();
                        this.activePointerId = e.getPointerId(e.getActionIndex());
                        // A down handled here starts the drag immediately at an enabled edge,
                        // skipping the slop, direction and timeout tests that interception
                        // applies.
                        this.direction = this.detectDirection(this.downX, this.downY);
                        if ((this.direction.getValue() & this.enabledDirections) > 0) {
                            SwipeListener swipeListener = this.listener;
                            if (swipeListener == null || swipeListener.canSwipeTo(this.direction)) {
                                this.swiping = true;
                                this.startDrag(this.direction);
                                this.velocityTracker.clear();
                                this.velocityTracker.addMovement(e);
                                return true;
                            }
                        }

                        return false;
                    }
                }

                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Values act as bit flags tested with AND against enabledDirections, so NONE (0) never counts
     * as enabled.
     */
    public static enum SwipeDirection {
        NONE(0),
        LEFT_TO_RIGHT(1),
        RIGHT_TO_LEFT(2);

        private final int value;

        private SwipeDirection(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }
}
