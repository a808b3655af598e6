/*
 * Sorts a file extension into image, video, music or document by looking it up, lower-cased, in a
 * fixed set. An extension found in none of the sets belongs to none of these kinds.
 */
package com.baidu.searchcraft.library.utils.common

/**
 * Kinds of file by their extension.
 */
object FileTypes {
    private val images = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
    private val videos = setOf("mp4", "3gp", "mkv", "avi", "mov", "flv", "rmvb", "wmv", "webm")
    private val music = setOf("mp3", "aac", "wav", "flac", "ogg", "m4a", "amr", "wma")
    private val documents = setOf("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "epub")

    /**
     * The extension is passed without its dot: "JPG" matches, ".jpg" does not.
     */
    @JvmStatic fun isImage(ext: String) = ext.lowercase() in images
    @JvmStatic fun isVideo(ext: String) = ext.lowercase() in videos
    @JvmStatic fun isMusic(ext: String) = ext.lowercase() in music
    @JvmStatic fun isDocument(ext: String) = ext.lowercase() in documents
    @JvmStatic fun isThumbnailable(ext: String) = isImage(ext) || isVideo(ext)
}
