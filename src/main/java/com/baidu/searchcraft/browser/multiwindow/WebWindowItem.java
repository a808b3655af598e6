/*
 * Holds one browser window's state: its title, a snapshot kept both as a byte stream and as a
 * Bitmap, the BrowserFragment showing it, and whether it is the home page. All five fields are
 * mutable, and equals, hashCode and toString are each built from all five.
 */
package com.baidu.searchcraft.browser.multiwindow;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;

import com.baidu.searchcraft.browser.BrowserFragment;

import java.io.ByteArrayOutputStream;

public final class WebWindowItem {
    private boolean homePage;
    /**
     * The two snapshot forms are set separately, and changing one does not update the other.
     */
    private Bitmap snapshotBitmap;
    private ByteArrayOutputStream snapshotStream;
    private String webTitle;
    private BrowserFragment window;

    public WebWindowItem(String webTitle, ByteArrayOutputStream snapshotStream, Bitmap snapshotBitmap, BrowserFragment window, boolean homePage) {
        this.webTitle = webTitle;
        this.snapshotStream = snapshotStream;
        this.snapshotBitmap = snapshotBitmap;
        this.window = window;
        this.homePage = homePage;
    }

    public final String getWebTitle() {
        return this.webTitle;
    }

    public final void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public final ByteArrayOutputStream getSnapshotStream() {
        return this.snapshotStream;
    }

    public final void setSnapshotStream(ByteArrayOutputStream byteArrayOutputStream) {
        this.snapshotStream = byteArrayOutputStream;
    }

    public final Bitmap getSnapshotBitmap() {
        return this.snapshotBitmap;
    }

    public final void setSnapshotBitmap(Bitmap bitmap) {
        this.snapshotBitmap = bitmap;
    }

    public final BrowserFragment getWindow() {
        return this.window;
    }

    public final void setWindow(BrowserFragment browserFragment) {
        this.window = browserFragment;
    }

    public final boolean isHomePage() {
        return this.homePage;
    }

    public final void setHomePage(boolean homePage) {
        this.homePage = homePage;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof WebWindowItem)) {
            return false;
        }
        // Intrinsics.areEqual treats two nulls as equal and otherwise uses each field's own
        // equals.
        WebWindowItem other = (WebWindowItem) object;
        return Intrinsics.areEqual(this.webTitle, other.webTitle) && Intrinsics.areEqual(this.snapshotStream, other.snapshotStream) && Intrinsics.areEqual(this.snapshotBitmap, other.snapshotBitmap) && Intrinsics.areEqual(this.window, other.window) && this.homePage == other.homePage;
    }

    /**
     * Folds the fields as result = (result + h) * 31, starting from the title, with null counted
     * as 0 and homePage as 1 or 0. For example, all fields null and homePage true gives 1. Equal
     * items hash alike because equals uses the same five fields.
     */
    @Override
    public int hashCode() {
        String str = this.webTitle;
        int result = (str != null ? str.hashCode() : 0) * 31;
        ByteArrayOutputStream byteArrayOutputStream = this.snapshotStream;
        result = ((byteArrayOutputStream != null ? byteArrayOutputStream.hashCode() : 0) + result) * 31;
        Bitmap bitmap = this.snapshotBitmap;
        result = ((bitmap != null ? bitmap.hashCode() : 0) + result) * 31;
        BrowserFragment browserFragment = this.window;
        int hashCode = (result + (browserFragment != null ? browserFragment.hashCode() : 0)) * 31;
        return hashCode + (this.homePage ? 1 : 0);
    }

    /**
     * The output labels differ from the field names (snapshootStream, snapshootBitmap,
     * isHomePage), e.g. WebWindowItem(webTitle=Home, ..., isHomePage=true).
     */
    @Override
    public String toString() {
        return "WebWindowItem(webTitle=" + this.webTitle + ", snapshootStream=" + this.snapshotStream + ", snapshootBitmap=" + this.snapshotBitmap + ", window=" + this.window + ", isHomePage=" + this.homePage + ")";
    }
}
