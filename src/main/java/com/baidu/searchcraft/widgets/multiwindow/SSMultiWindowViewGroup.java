/*
 * Lays out a list of window cards as a scrollable stack and animates them between that stack and a
 * full-screen frame. refresh pulls WindowItem data from the WindowController, and populate
 * inflates one cell per item and flags shadow and focus work. The next onLayout then applies the
 * CardStackLayout frames and runs focusCell, which animates the chosen card from full screen back
 * into the stack. Taps, swipes and delete buttons arrive through the SSTouchViewGroup callbacks
 * and end in animations that expand or remove cards and then report to the delegate. Each
 * animation clears the inherited touchEnabled flag while it runs and restores it on end or cancel.
 */
package com.baidu.searchcraft.widgets.multiwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.DisplayUtils;
import com.baidu.searchcraft.library.utils.common.StatisticsHelper;
import com.baidu.searchcraft.library.utils.geometry.Point;
import com.baidu.searchcraft.library.utils.geometry.Size;
import com.baidu.searchcraft.widgets.toolbar.SSToolbarFragment;
import com.jhgd.zuoye3.ssk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the open windows as a stack of cards that can be tapped,
 * swiped away or deleted.
 */
public class SSMultiWindowViewGroup extends SSTouchViewGroup {

    /**
     * The sole delegate for this view.
     */
    private WindowController delegate;
    /**
     * Computes the card size, each card's frame and scale, and the scroll offsets. It is built in
     * init with the shadow size and measured in onMeasure before any frame is read.
     */
    private CardStackLayout layoutHelper;
    /**
     * Context used by populate to inflate the cells.
     */
    private Context context;

    /**
     * Child index of the card being swiped horizontally, or -1 when no card is under the gesture.
     * Set in onHorizontalStart and cleared when the swipe animation finishes.
     */
    private int activeIndex;
    /**
     * Card to focus on the next layout. populate clamps it to 0..childCount-1, which gives -1 when
     * no cell was added, and focusCell then ignores it.
     */
    private int currentIndex;

    /**
     * When true, the next onLayout calls focusCell(currentIndex) once and clears the flag. It is
     * set at init and by each populate.
     */
    private boolean pendingScroll;
    /**
     * When true, the next onLayout gives every child the shared shadow background. populate sets
     * it so newly inflated cells receive it.
     */
    private boolean needsShadow;

    /**
     * One drawable shared by all cells and built lazily at the card size. It stays null if the
     * bitmap could not be allocated.
     */
    private BitmapDrawable shadowDrawable;

    /**
     * Pixel sizes read once in init. A focused card reaches shadowSize past each side of the
     * visible area, the title bar height above its top and the toolbar height below its bottom.
     */
    private int shadowSize;
    private int cornerRadius;
    private int titleBarHeight;
    private int toolbarHeight;

    /**
     * Every constructor ends in init, so all fields are ready before the first measure.
     */
    public SSMultiWindowViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SSMultiWindowViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SSMultiWindowViewGroup(Context context) {
        super(context);
        init(context);
    }

    public SSMultiWindowViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Starts with no swipe card, a pending focus pass and no shadow request. The layout helper
     * needs shadowSize, so it is created last.
     */
    private void init(Context context) {
        this.context = context;
        this.activeIndex = -1;
        this.pendingScroll = true;
        this.needsShadow = false;

        this.titleBarHeight = AppContext.AppContextHolder.getResources().getDimensionPixelSize(R.dimen.sc_multi_window_cell_title_bar_height);
        this.cornerRadius = AppContext.AppContextHolder.getResources().getDimensionPixelSize(R.dimen.sc_multi_window_cell_radius_size);
        this.shadowSize = AppContext.AppContextHolder.getResources().getDimensionPixelSize(R.dimen.sc_multi_window_cell_shadow_size);
        // Read only here, so a later change in toolbar height is not picked up by this view.
        this.toolbarHeight = SSToolbarFragment.Companion.getToolbarHeight();
        this.layoutHelper = new CardStackLayout(this, shadowSize);
    }

    /**
     * Takes the full size offered by the parent whatever the spec mode, lets the layout helper
     * derive the card size from it, then measures every child to exactly that rounded card size,
     * so all cards share one width and height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int spec_width = MeasureSpec.getSize(widthMeasureSpec);
        int spec_height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(spec_width, spec_height);

        layoutHelper.measure(spec_width, spec_height);

        Size contentSize = layoutHelper.getContentSize();

        int width = Math.round(contentSize.width);
        int height = Math.round(contentSize.height);

        int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        int length = getChildCount();
        for (int index = 0; index < length; index++) {
            View child = getChildAt(index);
            child.measure(w, h);
        }
    }

    /**
     * Stores the helper's total size in the inherited contentSize, applies the shadow once per
     * populate, then places each child at the frame computed for its index. Pivot and scale are
     * set before layout so each card is drawn scaled around its pivot.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.contentSize = layoutHelper.getTotalSize();

        int length = getChildCount();

        // The flag is cleared before building, so a failed allocation is not retried until the
        // next populate sets it again.
        if (needsShadow) {
            needsShadow = false;
            // The bitmap is built only once and reused, at the card size current at that moment.
            if (shadowDrawable == null) {
                Size size = layoutHelper.getContentSize();
                int width = Math.round(size.width);
                int height = Math.round(size.height);

                // An alpha of 0x22 is about 13 percent opaque. Only alpha matters, because the
                // bitmap is ALPHA_8.
                int shadowColor = Color.argb(0x22, 0, 0, 0);
                int fillColor = Color.TRANSPARENT;
                Bitmap shadow = createShadowBitmap(width, height, cornerRadius, shadowSize, shadowColor, fillColor);
                if (shadow != null) {
                    shadowDrawable = new BitmapDrawable(getResources(), shadow);
                }
            }
            if (shadowDrawable != null) {
                for (int index = 0; index < length; index++) {
                    View child = getChildAt(index);
                    child.setBackground(shadowDrawable);
                }
            }
        }

        // Frames are looked up by child position, so the helper must hold at least as many frames
        // as there are children.
        ArrayList<CellFrame> frames = layoutHelper.getItems();

        for (int index = 0; index < length; index++) {
            CellFrame frame = frames.get(index);

            View child = getChildAt(index);
            // A null child ends the pass early, which also skips the pending focus below.
            if (child == null)
                return;

            int left = Math.round(frame.left);
            int top = Math.round(frame.top);
            int right = Math.round(frame.left + frame.width);
            int bottom = Math.round(frame.top + frame.height);

            child.setPivotX(frame.pivotX);
            child.setPivotY(frame.pivotY);
            child.setScaleX(frame.scaleX);
            child.setScaleY(frame.scaleY);

            child.layout(left, top, right, bottom);
        }

        // Focus runs after the frames are applied, because focusCell reads the laid-out width,
        // height and scroll and then repositions the cards itself.
        if (pendingScroll) {
            pendingScroll = false;
            focusCell(currentIndex);
        }
    }

    /**
     * Creates a rounded shadow bitmap for use as a background in
     * the card stack view.
     */
    private Bitmap createShadowBitmap(int w, int h, float radius, float shadow, int shadowColor, int fillColor) {
        Bitmap bitmap;

        // On OutOfMemoryError the method returns null, and onLayout then leaves the backgrounds
        // unset.
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }

        Canvas canvas = new Canvas(bitmap);

        // The rounded rectangle is inset by the shadow size on each side so the blur fits inside
        // the bitmap. For example, a 960x1400 bitmap with shadow 10 draws from (10,10) to
        // (950,1390).
        RectF rectF = new RectF(shadow,
                shadow,
                w - shadow,
                h - shadow);

        // A transparent fill with a shadow layer leaves only the blurred outline in the alpha
        // channel, so the card content shows through the middle.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(shadow,
                0, 0,
                shadowColor);

        canvas.drawRoundRect(rectF, radius, radius, paint);

        return bitmap;
    }

    /**
     * Drops every cell when the view leaves the window, so a later attach shows nothing until
     * refresh repopulates it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        removeAllViews();
    }

    /**
     * Without a delegate, refresh does nothing, and delete buttons and swipes cannot remove a
     * card, because both ask the delegate first.
     */
    public void setMultiWindowDelegate(WindowController delegate) {
        this.delegate = delegate;
    }

    /**
     * Looks up the cell at a child index through the CellHolder that populate stores in its tag.
     * Indices out of range are ignored.
     */
    public void setCellTitle(int index, String title) {
        int count = getChildCount();
        if (index < 0 || index >= count)
            return;

        View view = getChildAt(index);
        CellHolder holder = (CellHolder) view.getTag();
        if (holder != null && holder.titleView != null) {
            holder.titleView.setText(title);
        }
    }

    /**
     * Uses the same lookup as setCellTitle to replace the thumbnail bitmap.
     */
    public void setCellImage(int index, Bitmap bitmap) {
        int count = getChildCount();
        if (index < 0 || index >= count)
            return;

        View view = getChildAt(index);
        CellHolder holder = (CellHolder) view.getTag();
        if (holder != null && holder.thumbnailView != null) {
            holder.thumbnailView.setImageBitmap(bitmap);
        }
    }

    /**
     * Rebuilds all cells from the delegate's window list. The window count is passed as the focus
     * index, and populate clamps it to the last cell: with 5 windows all inflated, 5 becomes 4.
     */
    public void refresh() {
        if (delegate != null) {
            // Build our cached view list from the browser windows
            List<WindowItem> windows = delegate.getWindows();
            int currentIndex = delegate.getWindowCount();
            populate(windows, currentIndex);
        }
    }

    /**
     * Replaces every child with a freshly inflated cell for each non-null item and schedules the
     * shadow and focus work for the next layout. Nothing is laid out or animated here directly.
     */
    private void populate(List<WindowItem> items, final int currentIndex) {
        try {
            // Removes the children without requesting layout, since the addView calls below
            // request it. A NullPointerException from the removal is logged and ignored.
            removeViewsInLayout(0, getChildCount());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // A null or empty list leaves the view empty and returns before currentIndex,
        // pendingScroll and needsShadow are changed.
        if (items == null || items.size() == 0) return;

        LayoutInflater inflater = LayoutInflater.from(context);

        // Counts only the cells actually added, so each delete tag equals its cell's child
        // position even when items are skipped.
        int index = 0;
        for (WindowItem item : items) {
            if (item == null)
                continue;
            // Inflated with a null root, so the layout attributes on the cell's root element are
            // not applied, and addView supplies default params.
            RelativeLayout cellRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.searchcraft_layout_multi_window_cell, null);
            if (cellRelativeLayout == null) {
                continue;
            }
            CellHolder holder = new CellHolder();
            holder.titleView = (TextView) cellRelativeLayout.findViewById(R.id.multi_window_cell_title);
            holder.thumbnailView = (ImageView) cellRelativeLayout.findViewById(R.id.multi_window_cell_image);
            holder.deleteButton = (ImageButton) cellRelativeLayout.findViewById(R.id.multi_window_cell_delete);
            holder.imageContainer = (ViewGroup) cellRelativeLayout.findViewById(R.id.multi_window_cell_image_container);
            cellRelativeLayout.setTag(holder);

            if (holder.titleView != null && item.title != null) {
                holder.titleView.setText(item.title);
            }
            if (holder.thumbnailView != null) {
                if (item.thumbnail != null) {
                    holder.thumbnailView.setImageBitmap(item.thumbnail);
                }
                // The cast needs the thumbnail to sit inside a FrameLayout in the cell layout. Its
                // height is fixed at twice the screen height, for example 3840 pixels on a
                // 1920-pixel-tall screen.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.thumbnailView.getLayoutParams();
                if (lp != null) {
                    lp.height = DisplayUtils.getScreenHeight() * 2;
                    holder.thumbnailView.setLayoutParams(lp);
                }
            }
            if (holder.deleteButton != null) {
                // The position is stored in the tag and read at click time rather than captured,
                // so refreshDeleteTags can update it after removals.
                holder.deleteButton.setTag(index);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsHelper.INSTANCE.onEvent("100106");
                        removeCellAt((int) v.getTag());
                    }
                });
            }
            addView(cellRelativeLayout);

            index++;
        }

        // Clamp the selected index to the existing cells and schedule the focus animation
        this.currentIndex = currentIndex;
        // For example, a requested 5 with 3 cells becomes 2, and a negative value becomes 0.
        this.currentIndex = Math.max(0, this.currentIndex);
        this.currentIndex = Math.min(getChildCount() - 1, this.currentIndex);
        pendingScroll = true;
        needsShadow = true;
    }

    /**
     * Expands the tapped card over the visible area and pushes every later card just below it. The
     * delegate gets removeWindow before the animation and moveWindowToFront when it ends or is
     * cancelled. Earlier cards keep their frames, and no view is removed.
     */
    public void dismissCell(final int index) {
        int count = getChildCount();
        if (index < 0 || index >= count)
            return;

        View cell = getChildAt(index);
        if (cell == null)
            return;

        // Stops any scroll fling first, because the targets below are computed from the current
        // scroll position.
        cancelFling();

        if (delegate != null) {
            delegate.removeWindow(index);
        }

        // Example: scrollY 0, width 1080, height 1600, shadow 10, title bar 80 and toolbar 120
        // give left -10, top -90, right 1090 and bottom 1730.
        int closeLeft = -shadowSize;
        int closeRight = getWidth() + shadowSize;
        int closeBottom = getScrollY() + getHeight() + toolbarHeight + shadowSize;
        int closeTop = getScrollY() - titleBarHeight - shadowSize;

        List<Animator> list = new ArrayList<Animator>();

        ObjectAnimator anim1 = ObjectAnimator.ofInt(cell, "left", closeLeft);
        ObjectAnimator anim2 = ObjectAnimator.ofInt(cell, "top", closeTop);
        ObjectAnimator anim3 = ObjectAnimator.ofInt(cell, "right", closeRight);
        ObjectAnimator anim4 = ObjectAnimator.ofInt(cell, "bottom", closeBottom);
        // Scale returns to 1, undoing the card's shrink in the stack.
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(cell, "scaleX", 1.0f);
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(cell, "scaleY", 1.0f);

        list.add(anim1);
        list.add(anim2);
        list.add(anim3);
        list.add(anim4);
        list.add(anim5);
        list.add(anim6);

        CellHolder holder = (CellHolder) cell.getTag();
        if (holder != null && holder.imageContainer != null) {
            // Set in the cell's own coordinates, this stretches the image container to the
            // expanded card height less one shadow margin.
            ObjectAnimator imageAnim = ObjectAnimator.ofInt(holder.imageContainer, "bottom", getHeight() + titleBarHeight + toolbarHeight + shadowSize);
            list.add(imageAnim);
        }

        int y = getScrollY() + getHeight();
        int viewTop = y + toolbarHeight;
        // Later cards keep their height and start shadowSize above viewTop. With the numbers
        // above, viewTop is 1720 and each later card's top is 1710.
        for (int i = index + 1; i < count; ++i) {
            View following = getChildAt(i);

            // Every following cell moves just below the visible area.
            int followingTop = viewTop - shadowSize;
            int followingBottom = followingTop + following.getHeight();

            ObjectAnimator followingAnim1 = ObjectAnimator.ofInt(following, "top", followingTop);
            ObjectAnimator followingAnim2 = ObjectAnimator.ofInt(following, "bottom", followingBottom);

            list.add(followingAnim1);
            list.add(followingAnim2);
        }

        AnimatorSet set = new AnimatorSet();
        set.setDuration(250);
        set.playTogether(list);
        // touchEnabled is restored on both end and cancel, so a cancelled animation cannot leave
        // touches blocked.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                touchEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (delegate != null) {
                    delegate.moveWindowToFront(index);
                }
                touchEnabled = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (delegate != null) {
                    delegate.moveWindowToFront(index);
                }
                touchEnabled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Tells the delegate clearWindows first. It then slides every card down to the bottom of the
     * visible area over 400 ms while a separate set fades each card out. When the slide ends or is
     * cancelled, all children are removed and resetWindows is called.
     */
    public void clearAll() {
        super.cancelFling();

        int count = getChildCount();

        if (delegate != null) {
            delegate.clearWindows();
        }

        AnimatorSet set;

        List<Animator> list = new ArrayList<Animator>();
        ArrayList<Animator> alphaList = new ArrayList<Animator>();

        // Every card targets the same top. For example, scrollY 500 with height 1600 sends each
        // card's top to 2100.
        int start = getScrollY() + getHeight();
        int viewTop;
        int viewBottom;
        for (int i = 0; i < count; ++i) {
            View cell = getChildAt(i);

            viewTop = start;
            viewBottom = viewTop + cell.getHeight();

            ObjectAnimator anim1 = ObjectAnimator.ofInt(cell, "top", viewTop);
            ObjectAnimator anim2 = ObjectAnimator.ofInt(cell, "bottom", viewBottom);

            // FastOutLinearIn starts slowly and speeds up, so the cards accelerate out of view.
            anim1.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
            anim2.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());

            list.add(anim1);
            list.add(anim2);

            // The fade runs shorter and delayed in its own set.
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(cell, "alpha", 0.0f);

            alphaList.add(anim3);
        }

        set = new AnimatorSet();
        set.setDuration(400);
        set.playTogether(list);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                touchEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeAllViews();
                if (delegate != null) {
                    delegate.resetWindows();
                }
                touchEnabled = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                removeAllViews();
                if (delegate != null) {
                    delegate.resetWindows();
                }
                touchEnabled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();

        // The fade starts 50 ms in and lasts 100 ms, so the cards are transparent by 150 ms, well
        // before the 400 ms slide ends. Only the slide set's listener removes the views.
        AnimatorSet alphaSet = new AnimatorSet();
        alphaSet.setDuration(100);
        alphaSet.setStartDelay(50);
        alphaSet.playTogether(alphaList);
        alphaSet.start();
    }

    /**
     * After the child at index is removed, every later cell has moved down one position. Rewriting
     * the tags from index onward makes each delete button report its new position: removing child
     * 2 of 5 renumbers the old 3 and 4 to 2 and 3.
     */
    private void refreshDeleteTags(int index) {
        int count = getChildCount();

        for (int i = index; i < count; ++i) {
            View cell = getChildAt(i);
            if (cell == null)
                continue;
            CellHolder holder = (CellHolder) cell.getTag();
            if (holder == null)
                continue;
            if (holder.deleteButton == null)
                continue;
            holder.deleteButton.setTag(i);
        }
    }

    /**
     * Animates the remaining cards and the scroll offset to the stack layout for the new count,
     * then calls delegate.isWindowSelected with the removed index. With no cards left it skips the
     * animation and reports at once.
     */
    private void animateLayoutFrom(final int indexNotCreated) {

        int count = getChildCount();
        if (count <= 0) {
            if (delegate != null) {
                delegate.isWindowSelected(indexNotCreated);
            }
            return;
        }

        int offsetY = getScrollY();

        // Its height serves as the full scrollable height for count cards.
        Size itemSize = layoutHelper.getItemSize(count);

        int height = getHeight();

        // Check to see if we need to shift up after removal
        if (offsetY + height > itemSize.height) {
            // Example: scrollY 2000, height 1600 and a scrollable height of 3000 give 1400, so the
            // visible bottom meets the end of the content.
            offsetY = Math.round(itemSize.height - height);
        }

        Point offset = new Point(0.0f, offsetY);
        Size visibleSize = new Size(getWidth(), getHeight());

        List<Animator> list = new ArrayList<Animator>();
        // layoutItem fills this one frame for each index in turn. Its values are rounded into
        // locals before the next call overwrites them.
        CellFrame frame = new CellFrame();

        for (int i = 0; i < count; ++i) {
            layoutHelper.layoutItem(offset,
                    itemSize,
                    visibleSize,
                    i, count, frame);

            View cell = getChildAt(i);

            int left = Math.round(frame.left);
            int top = Math.round(frame.top);
            int right = Math.round(frame.left + frame.width);
            int bottom = Math.round(frame.top + frame.height);

            ObjectAnimator anim1 = ObjectAnimator.ofInt(cell, "left", left);
            ObjectAnimator anim2 = ObjectAnimator.ofInt(cell, "top", top);
            ObjectAnimator anim3 = ObjectAnimator.ofInt(cell, "right", right);
            ObjectAnimator anim4 = ObjectAnimator.ofInt(cell, "bottom", bottom);
            ObjectAnimator anim5 = ObjectAnimator.ofFloat(cell, "scaleX", frame.scaleX);
            ObjectAnimator anim6 = ObjectAnimator.ofFloat(cell, "scaleY", frame.scaleY);

            list.add(anim1);
            list.add(anim2);
            list.add(anim3);
            list.add(anim4);
            list.add(anim5);
            list.add(anim6);
        }

        // scrollY is animated with the cards so the positions and the offset land together.
        ObjectAnimator scrollAnim = ObjectAnimator.ofInt(this, "scrollY", offsetY);
        list.add(scrollAnim);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(250);
        set.playTogether(list);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                touchEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (delegate != null) {
                    delegate.isWindowSelected(indexNotCreated);
                }
                touchEnabled = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (delegate != null) {
                    delegate.isWindowSelected(indexNotCreated);
                }
                touchEnabled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Handles the delete button and proceeds only when the delegate reports the window at index as
     * active. The card slides onto the next card's top, or off the bottom of the visible area if
     * it is last. Afterwards the view is removed, the delete tags are renumbered and the rest are
     * re-laid out by animateLayoutFrom.
     */
    private void removeCellAt(final int index) {
        int count = getChildCount();

        if (index < 0 || index >= count)
            return;

        if (delegate == null || !delegate.isWindowActive(index)) {
            return;
        }

        int viewTop;
        int viewBottom;

        View cell = getChildAt(index);

        List<Animator> list = new ArrayList<Animator>();

        if (index < count - 1) {
            View next = getChildAt(index + 1);

            // Moving to the next card's top while keeping its own height tucks the card behind the
            // next one, which is drawn above it as a later child.
            viewTop = next.getTop();
            viewBottom = viewTop + cell.getHeight();
        } else {
            // The last card has no later card to hide behind, so it targets the bottom of the
            // visible area and also fades out.
            int start = getScrollY() + getHeight();
            viewTop = start;
            viewBottom = start + cell.getHeight();

            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(cell, "alpha", 0);
            alphaAnim.setStartDelay(50);
            alphaAnim.setDuration(100);

            list.add(alphaAnim);
        }

        ObjectAnimator anim1 = ObjectAnimator.ofInt(cell, "top", viewTop);
        ObjectAnimator anim2 = ObjectAnimator.ofInt(cell, "bottom", viewBottom);

        list.add(anim1);
        list.add(anim2);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(250);
        set.playTogether(list);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                touchEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The removal must come first, because refreshDeleteTags and animateLayoutFrom
                // both read the shortened child list.
                touchEnabled = true;

                try {
                    removeViewsInLayout(index, 1);
                    refreshDeleteTags(index);
                    animateLayoutFrom(index);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                touchEnabled = true;

                try {
                    removeViewsInLayout(index, 1);
                    refreshDeleteTags(index);
                    animateLayoutFrom(index);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Plays the entry into the stack. The scroll jumps to the offset for index, and earlier cards
     * are placed at their stack frames at once. The focused card starts in dismissCell's
     * full-screen frame and later cards start below the visible area. Then the focused card and
     * the later cards animate into their stack frames. The delegate gets openWindow before the
     * animation and closeWindow after it ends or is cancelled.
     */
    private void focusCell(final int index) {
        int count = getChildCount();

        if (index < 0 || index >= count) {
            return;
        }

        View cell = getChildAt(index);

        if (delegate != null) {
            delegate.openWindow(index);
        }

        // offset is reused as the layout origin for every card, so the frames match the scroll
        // position set just below.
        Point offset = layoutHelper.getOffsetForIndex(index);
        Size size = layoutHelper.getItemSize(count);
        Size visible = new Size(getWidth(), getHeight());
        Size content = layoutHelper.getContentSize();

        setScrollX(Math.round(offset.x));
        setScrollY(Math.round(offset.y));

        CellFrame frame = new CellFrame();

        // Relayout each card up to the current cell.
        for (int i = 0; i < index; ++i) {
            layoutHelper.layoutItem(offset,
                    size,
                    visible,
                    i, count, frame);

            View card = getChildAt(i);

            int left = Math.round(frame.left);
            int top = Math.round(frame.top);
            int right = Math.round(frame.left + frame.width);
            int bottom = Math.round(frame.top + frame.height);

            // Setting the edges directly moves the card at once without requesting a layout pass.
            card.setPivotX(frame.pivotX);
            card.setPivotY(frame.pivotY);
            card.setScaleX(frame.scaleX);
            card.setScaleY(frame.scaleY);
            card.setLeft(left);
            card.setTop(top);
            card.setRight(right);
            card.setBottom(bottom);
        }

        // Relayout the focused cell right away.
        cell.setScaleX(1.0f);
        cell.setScaleY(1.0f);
        cell.setLeft(-shadowSize);
        // Uses the same frame as dismissCell, so the animation below starts from the expanded
        // card.
        cell.setTop(getScrollY() - titleBarHeight - shadowSize);
        cell.setRight(getWidth() + shadowSize);
        cell.setBottom(getScrollY() + getHeight() + toolbarHeight + shadowSize);

        CellHolder holder = (CellHolder) cell.getTag();
        if (holder != null && holder.imageContainer != null) {
            holder.imageContainer.setBottom(getHeight() + titleBarHeight + toolbarHeight + shadowSize);
        }

        // Relayout all of the cells that follow the current one.

        int cellLeft = Math.round((getWidth() - content.width) / 2.0f);
        int cellRight = cellLeft + Math.round(content.width);
        int cellTop = getScrollY() + getHeight() + toolbarHeight;
        int cellBottom = cellTop + Math.round(content.height);
        for (int i = index + 1; i < count; ++i) {
            View following = getChildAt(i);

            following.setScaleX(1.0f);
            following.setScaleY(1.0f);
            following.setLeft(cellLeft);
            following.setRight(cellRight);
            following.setTop(cellTop);
            following.setBottom(cellBottom);
        }

        // Animate the relayout back to the original frames
        List<Animator> list = new ArrayList<Animator>();

        // Starts at index, so the earlier cards placed above are not animated.
        for (int i = index; i < count; ++i) {
            layoutHelper.layoutItem(offset,
                    size,
                    visible,
                    i, count, frame);

            View card = getChildAt(i);

            int left = Math.round(frame.left);
            int top = Math.round(frame.top);
            int right = Math.round(frame.left + frame.width);
            int bottom = Math.round(frame.top + frame.height);

            ObjectAnimator anim1 = ObjectAnimator.ofInt(card, "left", left);
            ObjectAnimator anim2 = ObjectAnimator.ofInt(card, "top", top);
            ObjectAnimator anim3 = ObjectAnimator.ofInt(card, "right", right);
            ObjectAnimator anim4 = ObjectAnimator.ofInt(card, "bottom", bottom);
            ObjectAnimator anim5 = ObjectAnimator.ofFloat(card, "scaleX", frame.scaleX);
            ObjectAnimator anim6 = ObjectAnimator.ofFloat(card, "scaleY", frame.scaleY);

            list.add(anim1);
            list.add(anim2);
            list.add(anim3);
            list.add(anim4);
            list.add(anim5);
            list.add(anim6);
        }

        if (holder != null && holder.imageContainer != null) {
            // Shrinks the image container back to the card height less one shadow margin, undoing
            // the stretch set above.
            ObjectAnimator anim = ObjectAnimator.ofInt(holder.imageContainer, "bottom", Math.round(content.height - shadowSize));
            list.add(anim);
        }

        AnimatorSet set = new AnimatorSet();
        set.setDuration(250);
        set.playTogether(list);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                touchEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                touchEnabled = true;

                if (delegate != null) {
                    delegate.closeWindow(index);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                touchEnabled = true;

                if (delegate != null) {
                    delegate.closeWindow(index);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Finds the card under the touch point, searching from the last child because later children
     * are drawn on top and win overlaps. activeIndex stays -1 if no visible card contains the
     * point.
     */
    @Override
    protected void onHorizontalStart(Point offset) {
        activeIndex = -1;

        int x = Math.round(offset.x);
        int y = Math.round(offset.y);

        int count = getChildCount();

        Rect rect = new Rect();

        for (int i = count - 1; i >= 0; --i) {
            // The rect is reset on each pass because getChildVisibleRect overwrites it with the
            // child's visible area.
            rect.left = 0;
            rect.right = getWidth();
            rect.top = 0;
            rect.bottom = getHeight();

            View v = getChildAt(i);
            boolean result = getChildVisibleRect(v, rect, null);
            if (result && rect.contains(x, y)) {
                activeIndex = i;
                break;
            }
        }
    }

    /**
     * offset.x is added to the card's current left, so each call applies a delta. The right edge
     * is recomputed from the card width to keep the width constant: left 60, offset.x 15 and width
     * 960 give left 75 and right 1035.
     */
    @Override
    protected void onHorizontalScroll(Point offset) {
        if (activeIndex < 0)
            return;

        View cell = getChildAt(activeIndex);
        if (cell != null) {
            int left = Math.round(offset.x) + cell.getLeft();
            int right = Math.round(layoutHelper.getContentSize().width) + left;

            cell.setLeft(left);
            cell.setRight(right);
        }
    }

    /**
     * Decides at release whether the swiped card leaves or returns. A center past the left or
     * right edge removes it, as does a horizontal velocity beyond 800 toward the side of the half
     * the center lies in. Anything else snaps back to center. Removal also needs the delegate to
     * report the window active, otherwise the card snaps back.
     */
    @Override
    protected void onDragStart(Point offset, Point velocity) {
        if (activeIndex < 0)
            return;

        View cell = getChildAt(activeIndex);

        float velocityX = velocity.x;

        int cellWidth = Math.round(layoutHelper.getContentSize().width);

        int startLeft = cell.getLeft();
        int startRight = cell.getRight();
        int centerX = Math.round((startLeft + startRight) / 2.0f);

        int middleX = getWidth() / 2;

        int destLeft = 0;
        int destRight = 0;

        boolean shouldRemove = false;
        if (centerX <= 0) {
            StatisticsHelper.INSTANCE.onEvent("100107");
            shouldRemove = true;
            destRight = 0;
            destLeft = -cellWidth;
        } else if (centerX >= getWidth()) {
            StatisticsHelper.INSTANCE.onEvent("100108");
            shouldRemove = true;
            destLeft = getWidth();
            destRight = getWidth() + cellWidth;
        } else if (centerX < middleX && Math.abs(velocityX) > 800.0f && 0 > velocityX) {
            StatisticsHelper.INSTANCE.onEvent("100107");
            shouldRemove = true;

            destRight = 0;
            destLeft = -cellWidth;
        } else if (centerX > middleX && Math.abs(velocityX) > 800.0f && 0 < velocityX) {
            StatisticsHelper.INSTANCE.onEvent("100108");
            shouldRemove = true;

            destLeft = getWidth();
            destRight = getWidth() + cellWidth;
        } else {
            // Centered snap-back: width 1080 and card width 960 give left 60 and right 1020.
            destLeft = Math.round((getWidth() - cellWidth) / 2.0f);
            destRight = destLeft + cellWidth;
            shouldRemove = false;
        }

        // Ask the delegate whether the cell may actually be removed.
        boolean shouldRemoveActuallyCellFromLayout = false;
        if (shouldRemove && delegate != null) {
            shouldRemoveActuallyCellFromLayout = delegate.isWindowActive(activeIndex);
        }

        // The statistics events above have already fired. A refusal only resets the destination to
        // center.
        if (!shouldRemoveActuallyCellFromLayout) {
            destLeft = Math.round((getWidth() - cellWidth) / 2.0f);
            destRight = destLeft + cellWidth;
        }

        // Final copies let the listener read the decision made at release.
        final boolean is_should_remove = shouldRemove;
        final boolean is_should_remove_from_layout = shouldRemoveActuallyCellFromLayout;

        ObjectAnimator anim1 = ObjectAnimator.ofInt(cell, "left", startLeft, destLeft);
        ObjectAnimator anim2 = ObjectAnimator.ofInt(cell, "right", startRight, destRight);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1, anim2);
        set.setDuration(250);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                touchEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                touchEnabled = true;

                // Removal uses activeIndex as it stands when the animation finishes, and both
                // paths then clear it.
                if (is_should_remove && is_should_remove_from_layout) {
                    try {
                        removeViewsInLayout(activeIndex, 1);
                        refreshDeleteTags(activeIndex);
                        animateLayoutFrom(activeIndex);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                activeIndex = -1;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                touchEnabled = true;

                if (is_should_remove && is_should_remove_from_layout) {
                    try {
                        removeViewsInLayout(activeIndex, 1);
                        refreshDeleteTags(activeIndex);
                        animateLayoutFrom(activeIndex);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                activeIndex = -1;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Hit-tests from the topmost card down, as onHorizontalStart does, and expands the first card
     * whose visible rect contains the tap. A tap on empty space does nothing.
     */
    @Override
    protected void onTap(Point offset) {
        int count = getChildCount();
        int result;
        Rect rect = new Rect();

        int index = -1;
        for (int i = count - 1; i >= 0; --i) {
            rect.left = 0;
            rect.right = getWidth();
            rect.top = 0;
            rect.bottom = getHeight();

            View v = getChildAt(i);

            result = Math.round(offset.x);
            int x = result;

            result = Math.round(offset.y);
            int y = result;

            if (getChildVisibleRect(v, rect, null)) {
                if (rect.contains(x, y)) {
                    index = i;
                    break;
                }
            }
        }

        if (index >= 0 && index < count) {
            dismissCell(index);
        }
    }

    @Override
    protected Point clampOffset(Point input) {
        // The layout helper maps a requested scroll offset to the one the stack allows.
        return layoutHelper.getOffsetAtPosition(input);
    }

    /**
     * View holder that populate keeps in each cell's tag so lookups avoid repeated findViewById.
     * Any field is null if the cell layout lacks that id.
     */
    private static class CellHolder {
        TextView titleView;
        ImageButton deleteButton;
        ImageView thumbnailView;
        ViewGroup imageContainer;
    }

    /**
     * Frame of one card as computed by the layout helper. getItems supplies one per child for
     * onLayout, and layoutItem fills a caller-owned instance for the animations. The edges are
     * unscaled, and scaleX and scaleY around the pivot shrink the drawn card.
     */
    public static class CellFrame {
        /**
         * The left position within the overall content size.
         */
        float left;

        /**
         * The top position within the overall content size.
         */
        float top;

        /**
         * The width of the cell frame.
         */
        float width;

        /**
         * The height of the cell frame.
         */
        float height;

        /**
         * The pivot X position of the item.
         */
        float pivotX;

        /**
         * The pivot Y position of the item.
         */
        float pivotY;

        float zOrder;

        /**
         * The proposed x-axis scale of the item, applied from
         * the pivot point.
         */
        float scaleX;

        /**
         * The proposed y-axis scale of the item, applied from
         * the pivot point.
         */
        float scaleY;

        float maskAlpha;
    }
}
