/*
 * Computes where each card of a vertically scrolling card stack sits, how large it is drawn and
 * how dark its mask is, from the parent's size, child count and scroll offset. measure must run
 * first, since it sets the card size and spacing values that the layout and offset methods read.
 * getItems fills one reusable CellFrame per child through layoutItem, while getOffsetForIndex and
 * getOffsetAtPosition turn a card index or a scroll position into a scroll offset to snap to. The
 * ratio and step factor are static, so every instance uses the values chosen by the most recently
 * constructed one.
 */
package com.baidu.searchcraft.widgets.multiwindow;

import com.baidu.searchcraft.library.utils.common.DisplayUtils;
import com.baidu.searchcraft.library.utils.geometry.Point;
import com.baidu.searchcraft.library.utils.geometry.Size;
import com.baidu.searchcraft.widgets.toolbar.SSToolbarFragment;

import java.util.ArrayList;

public class CardStackLayout {

    /**
     * Share of the padded card height used as topOffset; set per screen-height band in the
     * constructor.
     */
    private static float itemRatio;
    /**
     * Divides diff in layoutItem, so larger values make cards shrink and bunch up more slowly as
     * they rise.
     */
    private static float stepFactor;

    SSMultiWindowViewGroup parent;

    /**
     * Reused frames, one per child, grown on demand by getItems and never shrunk.
     */
    ArrayList<SSMultiWindowViewGroup.CellFrame> items;

    private Size itemSize;

    private float margin;
    private float stepSize;
    private float startOffset;
    private float topOffset;
    private float logScale;
    private float endLimit;
    private float maxOffset;

    CardStackLayout(SSMultiWindowViewGroup parent, float margin) {
        this.parent = parent;
        this.margin = margin;
        int screenHeight = DisplayUtils.getScreenHeight();
        // A 1500-pixel screen falls in the middle band, giving ratio 0.55 and step factor 20.
        if (screenHeight < 1000) {
            itemRatio = 0.65f;
            stepFactor = 12.0f;
        } else if (screenHeight < 2000) {
            itemRatio = 0.55f;
            stepFactor = 20.0f;
        } else {
            itemRatio = 0.60f;
            stepFactor = 30.0f;
        }
    }

    void measure(int width, int height) {

        // Card height is the smaller of a 4:3 height-to-width shape and the space left under the
        // toolbar; for width 600, height 1200 and a 100-pixel toolbar that is min(800, 1100) =
        // 800.
        float itemHeight = Math.min(((float) width) / 0.75f,
                (float) height - SSToolbarFragment.Companion.getToolbarHeight());
        itemSize = new Size(width + this.margin * 2.0f, itemHeight + this.margin * 2.0f);

        // Continuing that example with margin 10, the padded card is 620 by 820, so stepSize is
        // 410, topOffset 451 in the middle band, startOffset 540 and endLimit 1140.
        this.stepSize = itemSize.height * 0.5F;
        topOffset = itemSize.height * itemRatio;
        startOffset = height * 0.45F;
        endLimit = height - height * 0.05f;
        // Chosen so that 1.05 raised to logScale equals endLimit + 1, which makes layoutItem's
        // curve start at height zero; for endLimit 1140 it is about 144.3.
        logScale = (float) (Math.log10(endLimit + 1) / Math.log10(1.05f));
        // Caps diff in layoutItem so the curve exponent there never drops below zero.
        maxOffset = logScale * CardStackLayout.stepFactor;
    }

    Point getOffsetAtPosition(Point offset) {

        int itemCount = getItemCount();
        if (1 >= itemCount) {
            return getOffsetForIndex(0);
        }
        Size viewportSize = getViewportSize();
        Size contentSize = getParentContentSize();

        // Position three quarters down the viewport decides which card to snap to
        float mapPos = offset.y + (viewportSize.height / 4.0f) * 3.0f;
        if (mapPos < startOffset) {
            return getOffsetForIndex(0);
        }
        // Near the end of the parent's content the last card is chosen.
        if (mapPos < contentSize.height - topOffset) {

            // Cards start at startOffset and repeat every stepSize; with offset.y 300, a 1200
            // viewport, startOffset 540 and stepSize 410, mapPos is 1200 and the index is
            // floor(660 / 410) = 1.
            int index = (int) Math.floor((mapPos - startOffset) / stepSize);
            return getOffsetForIndex(index);
        } else {
            return getOffsetForIndex(itemCount - 1);
        }
    }

    Point getOffsetForIndex(int index) {
        int itemCount = getItemCount();
        if (0 >= itemCount) {
            return new Point(0, 0);
        }

        // Out-of-range indices are clamped rather than rejected.
        if (0 > index) {
            index = 0;
        } else if (index >= itemCount) {
            index = itemCount - 1;
        }

        Size viewport = getViewportSize();
        Size contentSize = getTotalSize();

        float offset = 0;
        // The first card snaps to the top and the last to the very bottom; a middle card puts the
        // viewport bottom at index·stepSize + startOffset + 0.6 of a card height.
        if (0 == index || 1 == itemCount) {
            offset = 0;
        } else if (index == itemCount - 1) {
            offset = contentSize.height - viewport.height;
        } else {
            offset = index * stepSize + itemSize.height * 0.6f + startOffset - viewport.height;
        }

        // getItemSize keeps the total height at least the viewport height, so the range [0, total
        // − viewport] is never empty.
        offset = Math.max(offset, 0);
        offset = Math.min(offset, contentSize.height - viewport.height);

        return new Point(0, offset);
    }

    private Size getViewportSize() {
        if (null != parent) {
            return new Size(parent.getWidth(), parent.getHeight());
        }
        return new Size(0, 0);
    }

    Size getItemSize(int itemCount) {
        Size viewport = getViewportSize();
        // One card or none fills exactly the viewport.
        if (1 >= itemCount) {
            return viewport;
        }
        float width = viewport.width;
        // With the measure example and three cards this is 451 + 820 + 540 = 1811.
        float height = topOffset + (itemCount - 1) * stepSize + startOffset;
        if (height < viewport.height) {
            height = viewport.height;
        }
        Size size = new Size(width, height);

        return size;
    }

    Size getTotalSize() {
        int itemCount = getItemCount();
        return getItemSize(itemCount);
    }

    private Size getParentContentSize() {
        if (null != parent) {
            return parent.getContentSize();
        }
        return new Size(0, 0);
    }

    private int getItemCount() {
        if (null != parent) {
            return parent.getChildCount();
        }
        return 0;
    }

    private Point getParentScrollOffset() {
        if (null != parent) {
            return parent.getScrollOffset();
        }
        return new Point();
    }

    /**
     * Returns the same list every call; entries past the current child count keep their old frames
     * and are not laid out.
     */
    ArrayList<SSMultiWindowViewGroup.CellFrame> getItems() {
        if (null == items) {
            items = new ArrayList<SSMultiWindowViewGroup.CellFrame>();
        }
        final int itemCount = getItemCount();
        if (itemCount > items.size()) {
            final int diff = itemCount - items.size();
            for (int i = 0; i < diff; i++) {
                items.add(new SSMultiWindowViewGroup.CellFrame());
            }
        }

        Point scrollOffset = getParentScrollOffset();
        Size contentSize = getTotalSize();
        Size viewportSize = getViewportSize();

        for (int i = 0; i < itemCount; i++) {
            SSMultiWindowViewGroup.CellFrame item = items.get(i);
            layoutItem(scrollOffset, contentSize, viewportSize, i,
                    itemCount, item);
        }

        return items;
    }

    // Cards below the visible area are laid out evenly; cards above it are
    // compressed on a logarithmic curve and scaled down
    void layoutItem(Point scrollOffset, Size contentSize, Size viewportSize,
                            int index, int itemCount, SSMultiWindowViewGroup.CellFrame item) {

        // How much content lies below the viewport's bottom edge.
        float scrollBottom = contentSize.height - scrollOffset.y - viewportSize.height;

        // How far the card's resting top lies above the viewport's bottom edge; zero or less keeps
        // the card at its linear position.
        float diff = topOffset + (itemCount - index - 1) * stepSize - scrollBottom;
        if (diff > maxOffset) {
            diff = maxOffset;
        }

        float offsetX = -this.margin;
        float offsetY = 0;
        float scale = 1.0f;
        if (0.0f >= diff) {
            scale = 1.0f;
            offsetY = contentSize.height - (itemCount - index - 1) * stepSize - topOffset;

        } else {

            // At diff 0 value equals logScale, so height is 0 and the card top sits on the
            // viewport bottom at scale 0.95; at diff maxOffset value is 0, height is endLimit and
            // scale falls to 0.55.
            float value = logScale - diff / stepFactor;
            float height = (float) (endLimit - Math.pow(1.05f, value) + 1);
            scale = 0.55f + Math.abs(value) / logScale * 0.39999998f;

            offsetY = contentSize.height - height - scrollBottom;
        }

        // A lone card is centred vertically in the content instead.
        if (1 == itemCount && 0 == index) {
            offsetX = -this.margin;
            offsetY = (contentSize.height - itemSize.height * scale) / 2.0f;
        }

        item.width = itemSize.width;
        item.height = itemSize.height;
        item.top = offsetY;
        item.left = offsetX;
        item.scaleX = scale;
        item.scaleY = scale;
        // Horizontal centre, so a scaled card shrinks evenly from both sides.
        item.pivotX = itemSize.width / 2.0f;
        // Scaling from the top edge keeps each card's top at its top position.
        item.pivotY = 0.0f;
        // Mask alpha grows as the card shrinks.
        item.maskAlpha = computeScale(scale);

    }

    /**
     * Clamps scale to [0.55, 0.8167] and maps it linearly to alpha 0.6 down to 0; scale 0.6833
     * gives (0.1333 / 0.2667) · 0.6 = 0.3.
     */
    private float computeScale(float scale) {
        final float baseScale = 0.55f;
        final float targetScale = 0.81666666f;
        return Math.abs(targetScale - Math.max(Math.min(scale, targetScale), baseScale))/(targetScale-baseScale) * 0.6F + 0.0F;
    }

    /**
     * Returns the padded card size from measure, which is null until measure has run.
     */
    Size getContentSize() {
        return itemSize;
    }

}
