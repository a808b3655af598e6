/*
 * Holds a frame's size and a region inside it, and maps regions between this frame and one turned
 * a quarter turn. The rotate methods write the mapped region into this frame's own rect. They
 * scale each axis by this frame's size over the other frame's swapped size. setResultFrame shifts
 * a sub-region by rect's origin into full-frame coordinates.
 */
package com.baidu.graph.sdk.barcode.decode;

import android.graphics.Rect;

public class BarcodeFrame {
    public BarcodeFrame(int width, int height, Rect rect) {
        super();
        this.width = width;
        this.height = height;
        this.rect = rect;
    }

    public int width;
    public int height;
    public Rect rect;

    public Rect rotate_90(BarcodeFrame syncFrame) {
        if (syncFrame != null) {
            // Axes swap under the turn, so this width is scaled against the other frame's height
            // and vice versa; adding 0.5f rounds each coordinate.
            float widthMatrix = (float) width / syncFrame.height;
            float heightMatrix = (float) height / syncFrame.width;
            if (syncFrame.rect != null) {
                if (rect == null)
                    rect = new Rect();

                rect.set((int) ((syncFrame.rect.top * widthMatrix) + 0.5f),
                        (int) (heightMatrix * (syncFrame.width - syncFrame.rect.right) + 0.5f),
                        (int) (syncFrame.rect.bottom * widthMatrix + 0.5f),
                        (int) (heightMatrix * (syncFrame.width - syncFrame.rect.left) + 0.5f));
            }
        }

        return rect;
    }

    /**
     * Example: source 100x200 with rect (10,20,30,40) into a 200x100 frame gives factors 1 and 1
     * and rect (160,10,180,30). Returns null without a source rect, whereas rotate_90 returns the
     * current rect.
     */
    public Rect rotate_reverse90(BarcodeFrame async) {
        if (async != null) {
            float widthMatrix = (float) width / async.height;
            float heightMatrix = (float) height / async.width;
            if (async.rect != null) {
                if (rect == null) {
                    rect = new Rect();
                }
                rect.set((int) (widthMatrix * (async.height - async.rect.bottom) + 0.5f),
                        (int) (async.rect.left * heightMatrix + 0.5f),
                        (int) (widthMatrix * (async.height - async.rect.top) + 0.5f),
                        (int) (async.rect.right * heightMatrix + 0.5f));
                return rect;
            }
        }

        return null;
    }

    /**
     * rect (50,60,..) plus a crop-relative rect2 (5,5,15,15) becomes (55,65,65,75); each call
     * offsets again, so call it once per result.
     */
    public void setResultFrame(Rect rect2) {
        if (rect != null) {
            rect.set(rect.left + rect2.left, rect.top + rect2.top, rect.left + rect2.right, rect.top + rect2.bottom);
        }
    }
}
