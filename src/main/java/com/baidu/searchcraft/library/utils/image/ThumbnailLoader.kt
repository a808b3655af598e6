/*
 * Makes a small drawable preview of an image or video file, chosen by the file's extension. Any
 * other kind of file, or one that fails to decode, gives null.
 */
package com.baidu.searchcraft.library.utils.image

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.provider.MediaStore
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.library.utils.common.DirUtils
import com.baidu.searchcraft.library.utils.common.FileTypes

/**
 * Small pictures of downloaded images and videos.
 */
object ThumbnailLoader {
    /**
     * Images are cropped to 96 by 96 pixels; videos use the platform's MINI_KIND size instead.
     */
    private const val SIZE = 96

    @JvmStatic fun getThumbnail(path: String): Drawable? {
        // A file name with no dot has no extension and gets no thumbnail.
        val ext = DirUtils.getFileExtension(path) ?: return null
        val bitmap = when {
            FileTypes.isImage(ext) -> BitmapFactory.decodeFile(path)?.let { ThumbnailUtils.extractThumbnail(it, SIZE, SIZE) }
            FileTypes.isVideo(ext) -> ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
            else -> null
        } ?: return null
        // Wrapping with the app's resources lets the drawable scale for the screen density.
        return BitmapDrawable(AppContext.getResources(), bitmap)
    }
}
