/*
 * Bottom bar of the multi-window screen. setup sizes the bar to the toolbar height, finds the add,
 * back and delete controls and wires their clicks to a BottomBarDelegate set by the host. Delete
 * works in two stages: the first tap animates the delete button and its label into the space left
 * of the add button and then sets inEditMode, and later taps call onDeleteAll. setup must run
 * after the child views exist and before any method that touches the buttons directly. The bar
 * also plays fade animations and swallows touches that reach it.
 */
package com.baidu.searchcraft.widgets.multiwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchcraft.SearchCraftApplication;
import com.baidu.searchcraft.library.utils.common.StatisticsHelper;
import com.baidu.searchcraft.widgets.toolbar.SSToolbarFragment;
import com.jhgd.zuoye3.ssk.R;

import java.util.HashMap;

public class SSMultiWindowBottomBar extends RelativeLayout {
    private ImageButton addButton;
    private ImageButton backButton;
    private ImageButton deleteAllButton;
    private TextView deleteAllText;
    /**
     * May be null, in which case the click handlers do nothing; addPreviewView, however, calls it
     * without a check.
     */
    private BottomBarDelegate delegate;
    /**
     * False until the delete animation ends or is cancelled; it decides whether a delete tap
     * animates or deletes.
     */
    private boolean inEditMode;

    /**
     * Host callbacks. getPreviewBitmap may return null, and addPreviewView then shows a plain
     * white overlay.
     */
    public interface BottomBarDelegate {
        Bitmap getPreviewBitmap(int index);

        void onAdd();

        void onBack();

        void onDeleteAll();
    }

    public SSMultiWindowBottomBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public SSMultiWindowBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SSMultiWindowBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSMultiWindowBottomBar(Context context) {
        super(context);
    }

    /**
     * Records a statistics event whose "pn" attribute is the app's background flag as "true" or
     * "false", then sizes and wires the bar. Calling it again resets inEditMode but does not move
     * the delete button back.
     */
    public void setup() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pn", String.valueOf(SearchCraftApplication.Companion.getInstance().isBackground()));
        StatisticsHelper.INSTANCE.onEventWithAttributes("100201", params);
        int toolbarHeight = SSToolbarFragment.Companion.getToolbarHeight();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // Layout params are null before the bar is attached to a parent, and the height is then
        // left as inflated.
        if (lp != null) {
            lp.height = toolbarHeight;
            setLayoutParams(lp);
        }
        this.inEditMode = false;
        this.deleteAllButton = (ImageButton) findViewById(R.id.multi_window_delete_all_button);
        this.addButton = (ImageButton) findViewById(R.id.multi_window_add_button);
        this.backButton = (ImageButton) findViewById(R.id.multi_window_back_button);
        this.deleteAllText = (TextView) findViewById(R.id.multi_window_delete_all_text_view);
        this.deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                SSMultiWindowBottomBar.this.onDeleteAllClicked();
            }
        });
        this.deleteAllText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                SSMultiWindowBottomBar.this.onDeleteAllClicked();
            }
        });
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                SSMultiWindowBottomBar.this.onAddClicked();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                SSMultiWindowBottomBar.this.onBackClicked();
            }
        });
    }

    public void setDelegate(BottomBarDelegate delegate) {
        this.delegate = delegate;
    }

    private void onDeleteAllClicked() {
        // The first tap only enters edit mode; once inEditMode is set, taps go to the delegate, or
        // are dropped if none is set.
        if (this.inEditMode) {
            if (this.delegate != null) {
                this.delegate.onDeleteAll();
                return;
            }
            return;
        }
        StatisticsHelper.INSTANCE.onEvent("100101");
        animateToEditMode();
    }

    private void onAddClicked() {
        if (this.delegate != null) {
            this.delegate.onAdd();
        }
    }

    private void onBackClicked() {
        if (this.delegate != null) {
            this.delegate.onBack();
        }
    }

    // Centers the delete button and its text in the space left of the add button.
    private void animateToEditMode() {
        // leftOffset centres the button-plus-label group in the space before the add button. For
        // example, with add button left 600, label right 200 and button left 20, the group is 180
        // wide, so (600 - 180) / 2 = 210, with integer division rounding down.
        int leftOffset = (this.addButton.getLeft() - (this.deleteAllText.getRight() - this.deleteAllButton.getLeft())) / 2;
        int deleteAllTextWidth = this.deleteAllText.getWidth();
        // Single-value animators start from the view's current left and right, so the button
        // slides to 210 while keeping its width.
        ObjectAnimator deleteLeftAnimator = ObjectAnimator.ofInt(this.deleteAllButton, "left", leftOffset);
        ObjectAnimator deleteRightAnimator = ObjectAnimator.ofInt(this.deleteAllButton, "right", this.deleteAllButton.getWidth() + leftOffset);
        // Places the label so that its right edge stays one group width past the button's new
        // left. With a label 80 wide, 180 + 210 - 80 = 310, and its right edge is 390 = 210 + 180.
        int textLeftX = (this.deleteAllText.getRight() - this.deleteAllButton.getLeft()) + leftOffset - deleteAllTextWidth;
        ObjectAnimator deleteTextLeftAnimator = ObjectAnimator.ofInt(this.deleteAllText, "left", textLeftX);
        ObjectAnimator deleteTextRightAnimator = ObjectAnimator.ofInt(this.deleteAllText, "right", textLeftX + deleteAllTextWidth);
        // Fades the label from whatever alpha it has to fully opaque.
        ObjectAnimator deleteTextAlphaAnimator = ObjectAnimator.ofFloat(this.deleteAllText, "alpha", 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(250L);
        animatorSet.playTogether(deleteLeftAnimator, deleteRightAnimator, deleteTextLeftAnimator, deleteTextRightAnimator, deleteTextAlphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator animator) {
            }

            // The animators only change left and right, which the next layout pass would reset;
            // storing leftOffset as the margin keeps the button where it ended. Taps during the
            // 250 ms still see inEditMode as false.
            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator) {
                SSMultiWindowBottomBar.this.inEditMode = true;
                SSMultiWindowBottomBar.this.setDeleteButtonLeftMargin(leftOffset);
            }

            // Android also calls onAnimationEnd after a cancel, so these same steps run twice with
            // the same result.
            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationCancel(Animator animator) {
                SSMultiWindowBottomBar.this.inEditMode = true;
                SSMultiWindowBottomBar.this.setDeleteButtonLeftMargin(leftOffset);
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    /**
     * Only the left margin is kept; any top, right or bottom margins the button had are set to 0.
     */
    private void setDeleteButtonLeftMargin(int leftMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.deleteAllButton.getLayoutParams();
        if (params != null) {
            params.setMargins(leftMargin, 0, 0, 0);
            this.deleteAllButton.setLayoutParams(params);
        }
    }

    public void fadeIn() {
        // Alpha is forced to 0 first so the bar never shows at full opacity before the first
        // frame.
        setAlpha(0.0f);
        ObjectAnimator toolbarFadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        toolbarFadeInAnimator.setDuration(250L);
        toolbarFadeInAnimator.start();
    }

    // Fades in a full-size overlay with the preview bitmap and removes it when done.
    public void addPreviewView(int index) {
        // Requires a delegate; with none set, this line throws a NullPointerException.
        Bitmap bitmap = this.delegate.getPreviewBitmap(index);
        final ImageView previewView = new ImageView(getContext());
        // -1 is opaque white, so the overlay is white wherever the centred, unscaled bitmap does
        // not cover it.
        previewView.setBackgroundColor(-1);
        previewView.setAlpha(0.0f);
        previewView.setScaleType(ImageView.ScaleType.CENTER);
        // -1 by -1 is MATCH_PARENT in both directions, so the overlay covers the whole bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        if (bitmap != null) {
            previewView.setImageBitmap(bitmap);
        }
        addView(previewView, params);
        ObjectAnimator previewFadeInAnimator = ObjectAnimator.ofFloat(previewView, "alpha", 1.0f);
        previewFadeInAnimator.setDuration(250L);
        previewFadeInAnimator.addListener(new Animator.AnimatorListener() {
            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator animator) {
            }

            // The overlay is removed as soon as it becomes fully opaque, so it is seen only while
            // fading in.
            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator) {
                SSMultiWindowBottomBar.this.removeView(previewView);
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationCancel(Animator animator) {
                SSMultiWindowBottomBar.this.removeView(previewView);
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationRepeat(Animator animator) {
            }
        });
        previewFadeInAnimator.start();
    }

    /**
     * The null checks cover calls made before setup has looked the views up.
     */
    private void setAllButtonEnable(boolean enable) {
        if (this.deleteAllButton != null) {
            this.deleteAllButton.setEnabled(enable);
        }
        if (this.addButton != null) {
            this.addButton.setEnabled(enable);
        }
        if (this.backButton != null) {
            this.backButton.setEnabled(enable);
        }
        if (this.deleteAllText != null) {
            this.deleteAllText.setEnabled(enable);
        }
    }

    /**
     * Unlike setAllButtonEnable, this method and enableAddButton need setup to have run, or
     * addButton is null.
     */
    public void disableAddButton() {
        this.addButton.setEnabled(false);
    }

    public void enableAddButton() {
        this.addButton.setEnabled(true);
    }

    /**
     * Consumes every touch that reaches the bar itself so that it does not pass to views behind
     * it; child buttons still receive their own clicks first.
     */
    @Override // android.view.View
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
