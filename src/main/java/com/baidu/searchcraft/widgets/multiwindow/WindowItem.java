/*
 * Holds a window's title and thumbnail bitmap in public mutable fields.
 */
package com.baidu.searchcraft.widgets.multiwindow;

import android.graphics.Bitmap;

public class WindowItem {
    public String title;
    public Bitmap thumbnail;
    public WindowItem(){}
}
