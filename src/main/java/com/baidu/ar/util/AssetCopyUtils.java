/*
 * Copies one bundled asset out to a file and creates the file's parent folders first.
 */
package com.baidu.ar.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopyUtils {

    /**
     * Copies the asset to the file; returns false when the asset cannot be read or written.
     */
    public static boolean copyAsset(Context context, String assetName, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            // FileOutputStream fails when the folder is missing, so the parents are created before
            // it opens.
            target.getParentFile().mkdirs();
            out = new FileOutputStream(target);
            IoUtils.copyStream(in, out);
            return true;
        } catch (IOException e) {
            ARLog.e("copy asset failed: " + assetName);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
