/*
 * Saves the image at a URL to storage as a PNG and hands its Uri to the caller. saveImage gives a
 * kept WriteStoragePermission a grant handler, then shows it. On grant, the handler shows the
 * loading dialog, loads the URL as a bitmap through the fragment's image manager, writes the file
 * under FileUtils.imageDir and asks the media scanner to index it. On success or failure of the
 * load, the dialog is closed and the callback is run on the UI dispatcher.
 */
package com.baidu.searchcraft.widgets.share

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.v4.app.Fragment
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.baidu.searchcraft.image.ImageManagers
import com.baidu.searchcraft.library.utils.common.AppContext.AppContextHolder
import com.baidu.searchcraft.library.utils.common.FileUtils
import com.baidu.searchcraft.library.utils.common.ImageFileUtils
import com.baidu.searchcraft.widgets.dialog.LoadingDialog
import com.baidu.searchcraft.widgets.permission.WriteStoragePermission
import com.jhgd.zuoye3.ssk.R
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import java.io.File

class ImageSaver internal constructor(val fragment: Fragment) {
    /**
     * Created on first access, which happens in showLoadingDialog before any dismiss call, so the
     * later dismiss calls act on that same dialog.
     */
    private val loadingDialog: LoadingDialog? by lazy { LoadingDialog(fragment.context) }
    private fun showLoadingDialog() {
        loadingDialog?.message = fragment.getString(R.string.sc_str_image_editor_save_bitmap_dialog)
        loadingDialog?.show()
    }

    /**
     * Kept across calls so repeated saves reuse one permission object; each call hands it a new
     * grant handler bound to the newest url and callback.
     */
    private var progressDialog: WriteStoragePermission? = null
    /**
     * Nothing happens until write permission is granted; the callback receives null when
     * loading or saving fails.
     */
    fun saveImage(url: String?, onSavedCallback: ((Uri?) -> Unit?)?) {
        if (progressDialog == null) {
            progressDialog = WriteStoragePermission(fragment.context)
        }
        progressDialog?.setOnPermissionGranted {
            showLoadingDialog()
            ImageManagers.getManagerFromFragment(fragment)
                .asBitmap()
                .load(url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The file name is the current time in milliseconds plus ".png", so a time
                        // of 1234567 gives imageDir followed by "1234567.png".
                        val path = FileUtils.saveBitmap(FileUtils.imageDir + System.currentTimeMillis() + ".png", resource)
                        // When saving fails the path is null, the loading dialog is closed and
                        // the callback receives null.
                        if (path != null) {
                            ImageFileUtils.scanFile(AppContextHolder.context, File(path))
                            val localImageUrl = Uri.fromFile(File(path))
                            //通知图库更新
                            val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localImageUrl)
                            AppContextHolder.context.sendBroadcast(scannerIntent)
                            // Dismissal and the callback are posted to the UI coroutine
                            // dispatcher, so both touch the dialog and the caller on the main
                            // thread.
                            launch(UI) {
                                loadingDialog?.dismiss()
                                onSavedCallback?.invoke(localImageUrl)
                            }
                        } else {
                            launch(UI) {
                                loadingDialog?.dismiss()
                                onSavedCallback?.invoke(null)
                            }
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        launch(UI) {
                            loadingDialog?.dismiss()
                            onSavedCallback?.invoke(null)
                        }
                    }
                })
        }
        // Shown only after the grant handler is set, so the handler is in place before the
        // permission flow starts.
        progressDialog?.show(fragment)
    }
}
