package com.baidu.searchcraft.image;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * A collection of static methods for creating or retrieving
 * <code>ImageRequestManagers </code>.
 */

public final class ImageManagers {

    /**
     * Returns the ImageRequestManager for the given context.
     */
    public static ImageRequestManager getManagerFromContext(Context context) {
        // Casts the object returned by e_2.b to this app's manager type; a ClassCastException here
        // means the lookup returned some other manager class.
        return (ImageRequestManager) Glide.with(context);
    }

    /**
     * Returns the ImageRequestManager for the given fragment.
     */
    public static ImageRequestManager getManagerFromFragment(Fragment fragment) {
        // The fragment variant depends on the same cast, so it fails the same way if the returned
        // manager is not an ImageRequestManager.
        return (ImageRequestManager) Glide.with(fragment);
    }
}
