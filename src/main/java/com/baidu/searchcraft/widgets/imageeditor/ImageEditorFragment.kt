/*
 * Shows a bitmap in a zoom view and lets the user crop it with a selection rectangle, undo every
 * crop, save the image to storage or pass the saved file to a share menu. It keeps two bitmaps:
 * the original and the result of the latest crop. Whenever a crop result exists, it is the one
 * that is shown, saved and cropped again. In crop mode the selection view and the zoom view are
 * kept in step through their delegate callbacks. Once touches stop, a delayed runnable posted on
 * the root view animates both views to a regular rectangle, and each new touch or animation
 * cancels or restarts that timer. setOriginalBitmap may only be called after onCreateView has
 * bound the views. Saving waits for the storage permission, and the permission result is forwarded
 * to the same requester.
 */
package com.baidu.searchcraft.widgets.imageeditor

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.baidu.searchcraft.base.BaseFragment
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.widgets.dialog.LoadingDialog
import com.baidu.searchcraft.widgets.permission.WriteStoragePermission
import com.baidu.searchcraft.widgets.share.ShareMenuFragment
import com.baidu.searchcraft.browser.ImageUriCallback
import com.baidu.searchcraft.library.utils.common.FileUtils
import com.baidu.searchcraft.library.utils.common.ImageFileUtils
import java.io.File
import com.jhgd.zuoye3.ssk.R
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class ImageEditorFragment : BaseFragment(), SSImageZoomView.ImageZoomDelegate, SSRectSelectView.SelectionListener {
    //region [controller]
    private lateinit var rootView: ViewGroup
    //endregion

    //region [view]
    private lateinit var imageZoomView: SSImageZoomView
    private lateinit var rectSelectView: SSRectSelectView
    private lateinit var operateBar: ViewGroup
    private lateinit var cropBar: ViewGroup
    private lateinit var cropButton: ImageButton
    private lateinit var shareButton: ImageButton
    private lateinit var saveButton: ImageButton
    private lateinit var backButton: ImageButton
    private lateinit var finishButton: ImageButton
    private lateinit var cancelButton: ImageButton
    private lateinit var restoreButton: Button
    private lateinit var titleTextView: TextView
    /**
     * Set by the host; the back button calls it, and nothing happens while it is null.
     */
    var dismissCallback: (() -> Unit)? = null

    /**
     * Created on first use in showSaveDialog and then reused for later saves.
     */
    private var saveDialog: LoadingDialog? = null

    //endregion

    //region [state]
    private var zoomSyncRunnable: Runnable? = null
    /**
     * Null until setOriginalBitmap is called; save, cancel and restore dereference it with !!, so
     * they need it set first.
     */
    private var originalBitmap: Bitmap? = null
    /**
     * Null means the image is not edited. Each crop cuts from this bitmap if it is present, so
     * repeated crops narrow the image further.
     */
    private var editedBitmap: Bitmap? = null
    private var permissionRequester: WriteStoragePermission? = null

    /**
     * Created once on demand so that the added/dismiss checks always refer to the same instance.
     */
    private var popupMenu: ShareMenuFragment? = null
    //endregion

    //region [config]
    private val zoomDelay: Long = 800
    /**
     * restoreDelay is the length of the animation to the regular rectangle, and zoomDelay is how
     * long touches must stay idle before that animation is posted.
     */
    private val restoreDelay: Long = 500
    //endregion

    //region [lifecycle]
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatisticsHelper.onEvent("200201")
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater?.inflate(R.layout.searchcraft_fragment_image_editor, container, false) as ViewGroup
        imageZoomView = rootView.findViewById(R.id.image_zoom_view)
        rectSelectView = rootView.findViewById(R.id.rect_select_view)
        operateBar = rootView.findViewById(R.id.operate_bottom_bar)
        cropBar = rootView.findViewById(R.id.crop_bottom_bar)
        cropButton = operateBar.findViewById(R.id.crop)
        shareButton = operateBar.findViewById(R.id.share)
        saveButton = operateBar.findViewById(R.id.save)
        backButton = operateBar.findViewById(R.id.back)
        finishButton = cropBar.findViewById(R.id.finish)
        cancelButton = cropBar.findViewById(R.id.cancel)
        restoreButton = rootView.findViewById(R.id.restore)
        titleTextView = rootView.findViewById(R.id.title)

        // Routing both views' callbacks here drives the delegate regions at the end of the class.
        imageZoomView.delegate = this
        rectSelectView.delegate = this

        // click handlers run in a coroutine on the UI dispatcher
        cropButton.setOnClickListener { launch(UI) { enterCropMode() } }
        shareButton.setOnClickListener { launch(UI) { showPopupMenuOrDismiss() } }
        saveButton.setOnClickListener { launch(UI) { saveEditedImage() } }
        backButton.setOnClickListener { launch(UI) { invokeCloseCallback() } }
        finishButton.setOnClickListener { launch(UI) { applyCropResult() } }
        cancelButton.setOnClickListener { launch(UI) { cancelCropResult() } }
        restoreButton.setOnClickListener { launch(UI) { restoreOriginalBitmap() } }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        editedBitmap = null
        originalBitmap = null
    }

    /**
     * Any earlier crop is discarded. imageZoomView is lateinit, so this fails if it runs before
     * onCreateView.
     */
    fun setOriginalBitmap(bitmap: Bitmap) {
        editedBitmap = null
        originalBitmap = bitmap
        imageZoomView.setEditorBitmap(bitmap)
    }

    /**
     * For a chosen share item, the current image is saved first; the file Uri then goes to an
     * ImageUriCallback built from the item index, after onImageSaved.
     */
    private val zoomListener: (Int) -> Unit = { item ->
        saveEditedImage(callback = { onImageSaved(item); ImageUriCallback(item)(it) })
    }

    private fun getPopupMenu(): ShareMenuFragment? {
        if (popupMenu == null) {
            popupMenu = ShareMenuFragment()
            popupMenu?.onItemSelectedListener = zoomListener
        }
        return popupMenu
    }

    /**
     * The dialog keeps the context it had when it was first created.
     */
    private fun showSaveDialog() {
        if (saveDialog == null) {
            saveDialog = LoadingDialog(context)
            saveDialog?.setMessage(getString(R.string.sc_str_image_editor_save_bitmap_dialog))
        }

        saveDialog?.show()
    }

    private fun hideSaveDialog() {
        if (saveDialog != null) {
            saveDialog?.dismiss()
        }
    }
    //endregion

    //region [crop operation]
    private fun enterCropMode() {
        StatisticsHelper.onEvent("200102")
        // Does nothing until an original bitmap is set. The selection is sized from the edited
        // bitmap when one exists.
        if (originalBitmap != null) {
            val bitmapWidth: Float
            val bitmapHeight: Float
            if (editedBitmap == null) {
                bitmapWidth = originalBitmap!!.width.toFloat()
                bitmapHeight = originalBitmap!!.height.toFloat()
            } else {
                bitmapWidth = editedBitmap!!.width.toFloat()
                bitmapHeight = editedBitmap!!.height.toFloat()
            }
            rectSelectView.centerSelectRect(bitmapWidth, bitmapHeight)
            val selectRect = rectSelectView.selectRect
            // The selection rectangle is given in rectSelectView coordinates, so it is moved into
            // imageZoomView coordinates before it becomes the zoom target.
            val selectSpaceSelectRect = toSelectSpace(RectF(selectRect))
            imageZoomView.setTargetAndRestrictRect(selectSpaceSelectRect)
            titleTextView.setText(R.string.sc_str_image_editor_title_crop)
            cropBar.setVisibility(View.VISIBLE)
            rectSelectView.setVisibility(View.VISIBLE)
            restoreButton.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * A single cached instance is needed because removeCallbacks only cancels the same Runnable
     * object that postDelayed posted. A new instance on each call would never be cancelled.
     */
    private fun getZoomSyncRunnable(): Runnable {
        if (zoomSyncRunnable == null) {
            zoomSyncRunnable = Runnable {
                val regularRect = rectSelectView.getRegularRect()
                rectSelectView.animateToRegularRect(restoreDelay)
                imageZoomView.animateRestrictRect(restoreDelay, toSelectSpace(regularRect))
            }
        }
        return zoomSyncRunnable!!
    }

    private fun showPopupMenuOrDismiss(){
        StatisticsHelper.onEvent("200105")

        // A second tap on share closes the menu if it is already added; otherwise it opens in
        // expanded mode.
        if(getPopupMenu()?.isAdded == true){
            getPopupMenu()?.dismissMenu()
        }else{
            getPopupMenu()?.mode = ShareMenuFragment.expandedMode
            getPopupMenu()?.show(childFragmentManager)
        }
    }

    private fun saveEditedImage(callback: ((Uri) -> Unit)? = null) {
        StatisticsHelper.onEvent("200106")
        val bitmap = if ((editedBitmap == null)) originalBitmap!! else editedBitmap!!
        saveBitmap(bitmap, callback)
    }

    private fun saveBitmap(bitmapToSave: Bitmap, callback: ((Uri) -> Unit)?) {
        // The requester is kept so that onRequestPermissionsResult reaches the instance that made
        // the request.
        if (permissionRequester==null) {
            permissionRequester  = WriteStoragePermission(context)
        }
        permissionRequester?.requestPermission {
            showSaveDialog()
            // The file name is the current time in milliseconds plus ".png", placed in
            // FileUtils.imageDir. The media scan that follows makes the file visible to other
            // apps.
            val path = FileUtils.saveBitmap(FileUtils.imageDir + System.currentTimeMillis() + ".png", bitmapToSave)
            ImageFileUtils.scanFile(context!!, File(path))
            hideSaveDialog()
            callback?.invoke(Uri.fromFile(File(path)))
        }
        permissionRequester?.attachTo(this)
    }

    private fun onImageSaved(item: Int) {
        launch(UI) {
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionRequester?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun invokeCloseCallback(){
        StatisticsHelper.onEvent("200101")
        dismissCallback?.invoke()
    }

    private fun applyCropResult() {
        StatisticsHelper.onEvent("200103")
        // A pending sync is cancelled first. While either view is animating, the tap is ignored
        // and crop mode stays open.
        rootView.removeCallbacks(getZoomSyncRunnable())
        if (imageZoomView.inAnimation)
            return
        if (rectSelectView.inAnimation)
            return
        titleTextView.setText(R.string.sc_str_image_editor_title)
        rectSelectView.setVisibility(View.INVISIBLE)
        cropBar.setVisibility(View.INVISIBLE)
        if (originalBitmap == null && editedBitmap == null)
            return
        val sourceBitmap = if ((editedBitmap == null)) originalBitmap!! else editedBitmap!!
        val width = sourceBitmap.width
        val height = sourceBitmap.height
        // The crop rectangle is rounded and clamped into the bitmap bounds. For example, on a
        // 1000-pixel-wide bitmap a left of -3.4 rounds to -3 and is clamped to 0, and a right of
        // 1000.6 becomes 1001 and is clamped to 1000.
        val cropRectForImage = imageZoomView.getCropRectForImage()
        var left = Math.round(cropRectForImage.left)
        var top = Math.round(cropRectForImage.top)
        var right = Math.round(cropRectForImage.right)
        var bottom = Math.round(cropRectForImage.bottom)
        left = Math.max(0, Math.min(left, width))
        top = Math.max(0, Math.min(top, height))
        right = Math.max(0, Math.min(right, width))
        bottom = Math.max(0, Math.min(bottom, height))
        // An empty or inverted rectangle falls back to the whole bitmap, which then counts as no
        // crop below.
        if (left >= right || top >= bottom) {
            left = 0
            top = 0
            right = width
            bottom = height
        }
        val isWidthFullAppliedCrop = left == 0 && right == width
        val isHeightFullAppliedCrop = top == 0 && bottom == height
        // A crop is only applied if it differs from the full bitmap on at least one side. For
        // example, 0,0,1000,800 on a 1000x800 source only redisplays the current image.
        val shouldApplyCropResult = !(isWidthFullAppliedCrop && isHeightFullAppliedCrop)
        if (shouldApplyCropResult) {
            // With a null matrix and no filtering this copies the plain sub-region. The copy
            // becomes the new edited bitmap, and the restore button appears.
            editedBitmap = Bitmap.createBitmap(sourceBitmap, left, top, right - left, bottom - top, null, false)
            imageZoomView.setEditorBitmap((editedBitmap)!!)
            restoreButton.setVisibility(View.VISIBLE)
        } else {
            if (editedBitmap != null) {
                imageZoomView.setEditorBitmap((editedBitmap)!!)
                restoreButton.setVisibility(View.VISIBLE)
            } else {
                imageZoomView.setEditorBitmap((originalBitmap)!!)
                restoreButton.setVisibility(View.INVISIBLE)
            }
        }
    }

    /**
     * Leaves crop mode without changing either bitmap. It has the same
     * cancel-then-ignore-while-animating guard as applying a crop.
     */
    private fun cancelCropResult() {
        StatisticsHelper.onEvent("200104")
        rootView.removeCallbacks(getZoomSyncRunnable())
        if (imageZoomView.inAnimation)
            return
        if (rectSelectView.inAnimation)
            return
        titleTextView.setText(R.string.sc_str_image_editor_title)
        rectSelectView.setVisibility(View.INVISIBLE)
        cropBar.setVisibility(View.INVISIBLE)
        if (editedBitmap != null) {
            imageZoomView.setEditorBitmap(editedBitmap!!)
            restoreButton.setVisibility(View.VISIBLE)
        } else {
            imageZoomView.setEditorBitmap(originalBitmap!!)
            restoreButton.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Drops every crop at once, because crops are only kept as the single editedBitmap.
     */
    private fun restoreOriginalBitmap() {
        StatisticsHelper.onEvent("200107")
        editedBitmap = null
        imageZoomView.setEditorBitmap(originalBitmap!!)
        restoreButton.setVisibility(View.INVISIBLE)
    }
    //endregion

    //region [notify image zoom]
    private fun toSelectSpace(imageRect: RectF): RectF {
        // Both views' left and top are relative to their parent, so shifting by the difference
        // converts coordinates. For example, with the select view at top 100 and the zoom view at
        // top 40, y grows by 60; toZoomSpace applies the inverse shift.
        val selectRect = RectF(imageRect)
        selectRect.offset(rectSelectView.left.toFloat(), rectSelectView.top.toFloat())
        selectRect.offset(-imageZoomView.left.toFloat(), -imageZoomView.top.toFloat())
        return selectRect
    }

    private fun toZoomSpace(selectRect: RectF): RectF {
        val imageRect = RectF(selectRect)
        imageRect.offset(imageZoomView.left.toFloat(), imageZoomView.top.toFloat())
        imageRect.offset(-rectSelectView.left.toFloat(), -rectSelectView.top.toFloat())
        return imageRect
    }
    //endregion

    //region [SSRectSelectView delegate]
    override fun onSelectStart() {

    }

    override fun onSelectEnd() {

    }

    override fun onTouchDown() {
        // A new touch on the selection cancels the pending sync so it cannot animate under the
        // finger.
        rootView.removeCallbacks(getZoomSyncRunnable())
    }

    override fun onRectChanged(selectRect: RectF) {
        // The zoom view's restrict rectangle follows the selection live while it is dragged.
        imageZoomView.updateRestrictRect(toSelectSpace(selectRect))
    }

    override fun onTouchUp() {
        rootView.removeCallbacks(getZoomSyncRunnable())
        // Re-posting after a removal restarts the idle timer, so the sync runs only 800 ms after
        // the last touch ends.
        rootView.postDelayed(getZoomSyncRunnable(), zoomDelay)
    }
    //endregion

    //region [SSImageZoomView delegate]
    override fun onTargetAnimationStart() {

    }

    override fun onTargetAnimationEnd() {
        // After the zoom view settles, the selection is clamped to the visible part of the image.
        // This only happens while crop mode shows the selection.
        if (rectSelectView.visibility == View.VISIBLE) {
            val imageRect = toZoomSpace(imageZoomView.getImageVisibleRect())
            rectSelectView.restrictSelectRect(imageRect)
        }
    }

    override fun onRestrictAnimationStart() {
        // Touches on the selection are blocked during the restrict animation;
        // onRestrictAnimationEnd turns them back on in every case.
        rootView.removeCallbacks(getZoomSyncRunnable())
        rectSelectView.acceptTouch=(false)
    }

    override fun onRestrictAnimationEnd() {
        if (rectSelectView.visibility == View.VISIBLE) {
            rootView.removeCallbacks(getZoomSyncRunnable())
            // A finished restrict animation restarts the idle timer and clamps the selection to
            // the image's new visible area.
            rootView.postDelayed(getZoomSyncRunnable(), zoomDelay)
            val imageRect = toZoomSpace(imageZoomView.getImageVisibleRect())
            rectSelectView.restrictSelectRect(imageRect)
        }
        rectSelectView.acceptTouch=(true)
    }

    override fun onTouchDown2() {
        // Touches on the zoom view cancel the pending sync just as selection touches do.
        rootView.removeCallbacks(getZoomSyncRunnable())
    }

    override fun onTouchUp2() {
        // When a zoom gesture ends in crop mode, the timer is restarted and the selection is
        // clamped to the image that is now visible.
        if (rectSelectView.visibility == View.VISIBLE) {
            rootView.removeCallbacks(getZoomSyncRunnable())
            rootView.postDelayed(getZoomSyncRunnable(), zoomDelay)
            val imageRect = toZoomSpace(imageZoomView.getImageVisibleRect())
            rectSelectView.restrictSelectRect(imageRect)
        }
    }
    //endregion
}
