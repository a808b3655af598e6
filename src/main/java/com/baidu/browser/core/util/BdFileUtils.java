/*
 * Opens a named asset as a stream; the caller closes it, and a missing asset throws IOException.
 */
package com.baidu.browser.core.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the browser core.
 */
public final class BdFileUtils {
    private BdFileUtils() {
    }

    public static InputStream openAssets(Context context, String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }
}
