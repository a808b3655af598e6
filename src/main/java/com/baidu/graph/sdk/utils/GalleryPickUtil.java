/*
 * Maps a picked image's Uri to a file path: file Uris and Uris without a scheme give their path
 * directly, others are looked up in the content resolver.
 */
package com.baidu.graph.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The file path behind an image picked from the gallery. */
public final class GalleryPickUtil {
    private GalleryPickUtil() {
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks only for the DATA column and reads the first row; an exception, a null cursor
            // or an empty one falls through to null, and the cursor is closed in each case.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utility.closeSafely(cursor);
        }
        return null;
    }
}
