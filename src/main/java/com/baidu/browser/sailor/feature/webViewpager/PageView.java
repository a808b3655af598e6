/*
 * A black frame that stacks a snapshot view under a translucent dark cover view. Callers hand it
 * bitmaps to show, release them, and toggle or fade the cover. The snapshot methods pass straight
 * through to the snapshot view.
 */
package com.baidu.browser.sailor.feature.webViewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

public class PageView extends FrameLayout {
    private SnapshotView snapshotView;
    private View coverView;
    /**
     * Starts true, matching the cover that is already VISIBLE, so setCoverVisible(false) is the first call
     * that changes it.
     */
    private boolean coverVisible = true;

    public PageView(Context aContext) {
        super(aContext);
        setBackgroundColor(0xFF000000);

        this.snapshotView = new SnapshotView(aContext);
        this.coverView = new View(aContext);

        this.coverView.setBackgroundColor(0x0d000000);
        addView(this.snapshotView);
        // Added after the snapshot view, so the cover is drawn on top of it.
        addView(this.coverView);
        this.coverView.setVisibility(View.VISIBLE);
    }

    public void setSnapshot(Bitmap aBitmap, int offset) {
        this.snapshotView.updateBitmap(aBitmap, offset);
    }

    public void releaseSnapshot(boolean aIsRececle) {
        this.snapshotView.release(aIsRececle);
    }

    public boolean hasSnapshot() {
        return this.snapshotView.hasBitmap();
    }

    public void setCoverVisible(boolean aIsVisible) {
        // Changes the cover's visibility only when the requested value differs from the cached
        // flag; hidden means GONE, so the cover takes no layout space.
        if (this.coverVisible != aIsVisible) {
            this.coverVisible = aIsVisible;
            if (this.coverVisible) {
                this.coverView.setVisibility(View.VISIBLE);
            } else {
                this.coverView.setVisibility(View.GONE);
            }
        }
    }

    public Bitmap getSnapshot() {
        return this.snapshotView.getSnapshot();
    }


    public void setCoverPlaneAlpha(float alpha) {
        // Alpha is applied only while the cover is visible, so a fade requested while it is hidden
        // is dropped, not stored for later.
        if (this.coverView.getVisibility() == View.VISIBLE) {
            this.coverView.setAlpha(alpha);
        }
    }
}
