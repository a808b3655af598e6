/*
 * Shows a picture under a fixed mask so the user can pan, zoom and rotate it, then crops the
 * masked region and sends it for identification. Setup data comes from a presenter built in
 * onCreate. The presenter hands the bitmap back through displayImage and reports results through
 * onRequestSuccess or onRequestFailure. The mIsExit flag is set on pause, cancel and destroy, and
 * cleared on resume and search. It stops late results from finishing the fragment or opening a
 * dialog. Every user action and gesture is also passed to log, which maps a key to an info or
 * warning entry.
 */
package com.baidu.graph.sdk.ui.fragment

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.graph.sdk.R
import com.baidu.graph.sdk.curCategory
import com.baidu.graph.sdk.customCropCoordinate
import com.baidu.graph.sdk.editCustomType
import com.baidu.graph.sdk.data.requests.BaseResponse
import com.baidu.graph.sdk.log.CategorySource
import com.baidu.graph.sdk.log.LogConfig
import com.baidu.graph.sdk.log.LogContents
import com.baidu.graph.sdk.log.LogManager
import com.baidu.graph.sdk.models.TypeCustomModel
import com.baidu.graph.sdk.presenter.CustomEditPresenter
import com.baidu.graph.sdk.ui.FragmentType
import com.baidu.graph.sdk.ui.RootFragment
import com.baidu.graph.sdk.ui.fragment.params.CustomEditParam
import com.baidu.graph.sdk.ui.fragment.result.EditResult
import com.baidu.graph.sdk.ui.view.ScanlineRendererView
import com.baidu.graph.sdk.ui.view.SearchboxAlertDialog
import com.baidu.graph.sdk.ui.view.customcrop.CustomDragImageView
import com.baidu.graph.sdk.ui.view.customcrop.CustomMaskView
import com.baidu.graph.sdk.ui.view.customcrop.utils.MatrixUtils
import com.baidu.graph.sdk.utils.ActivityUtils
import com.baidu.graph.sdk.utils.BitmapUtils
import com.baidu.graph.sdk.utils.SharePreferencesHelper
import com.baidu.graph.sdk.utils.Utility

import org.json.JSONObject

/**
 * Acts as the presenter's callback and as the drag view's gesture listener, so both report back
 * into the same fields and UI.
 */
class CustomEditFragment : RootFragment<CustomEditParam>(), View.OnClickListener,
        CustomEditPresenter.CustomEditCallback, CustomDragImageView.GestureCallbackListener {

    /** 无网络提示 */
    private val NO_NETWORK = -100
    /**
     * The rotation angle is kept in the range 0 to 270 by wrapping at this value.
     */
    private val DEGREE_360 = 360
    private val logRetake = "retake"
    private val logRotate = "rotate"
    private val logSearch = "search"
    private val logClose = "close"
    private val logCancel = "cancel"
    private val logInit = "init"
    private val logSysBack = "sysback"
    private val logNetError = "neterror"
    private val logScroll = "scroll"
    private val logScale = "scale"
    private val logDoubleClick = "doubleClick"
    /**
     * The views below are looked up once in initViews and stay null until onCreateView has run.
     */
    private var mSarchBottomBar: RelativeLayout? = null
    private var mImageSearch: ImageView? = null
    private var mReTake: LinearLayout? = null
    private var mCloseImg: ImageView? = null
    private var mRotateBt: LinearLayout? = null
    private var mCancelBt: Button? = null
    private var mTipText: TextView? = null
    private var mScanLieLine: ScanlineRendererView? = null
    protected var mGestureTipRotateLayout: View? = null
    private var mFrameLayout: FrameLayout? = null
    private var mDragImageView: CustomDragImageView? = null
    private var mMaskView: CustomMaskView? = null
    private var mPresenter: CustomEditPresenter? = null
    private var mDrawable: Drawable? = null
    private var mErrorDialog: SearchboxAlertDialog? = null
    private var mBitmap: Bitmap? = null
    private var mTipTextString: String? = null
    /** 源文件来源 */
    private var mSource = ""
    /**
     * Filled from the shared current category in onCreate and used only as a log argument.
     */
    private var mCategory = ""
    /** 图片的旋转角度 */
    private var mRotateDegrees = 0
    /** 手势缩放或平移标志位 */
    private var mMoveScale = false
    /** 重试标志位 */
    private var mRetryFlag = false
    /** 运行时退出标志位 */
    protected var mIsExit = false
    /**
     * Used as the error code when a failure arrives with no response object.
     */
    protected val RESULT_ERROR_FAIL = 204
    /**
     * Stored count of searches made after a gesture; the gesture hint image is shown only while it
     * is below 3.
     */
    protected var mCount = 0

    /**
     * The presenter is created only when a param exists, so every later presenter call is
     * null-safe and becomes a no-op otherwise.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        param?.let {
            if (mPresenter == null) mPresenter = CustomEditPresenter(context, this, param!!, getCallback())
            mSource = param!!.source
        }
        curCategory?.let {
            mCategory = curCategory!!.value
        }
        // initData runs before the category map is read for the border drawable and tip text
        // below.
        mPresenter?.initData()
        mCount = SharePreferencesHelper.getEditGestureCount()
        // The drawable and tip are looked up by the shared editCustomType key; initViews reads
        // both, so they must be set before the view is created.
        mDrawable = TypeCustomModel.getTypeCustomDrawable(mPresenter?.categoryCustomMap?.get(editCustomType)?.border)
        mTipTextString = mPresenter?.categoryCustomMap?.get(editCustomType)?.editTip

        log(logInit)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent and returned as the fragment's root view.
        mFrameLayout = inflater?.inflate(R.layout.custom_edit_layout, null) as FrameLayout
        initViews()
        return mFrameLayout
    }

    /**
     * The mask rectangle is handed to the presenter before the bitmap is built, and resuming
     * clears the exit flag set by onPause.
     */
    override fun onResume() {
        super.onResume()
        mIsExit = false
        mPresenter?.setMaskRect(mMaskView?.getMaskRect())
        mPresenter?.createBitmapAsync()
    }

    /**
     * While paused, a late success will not finish the fragment and a late failure will not show a
     * dialog.
     */
    override fun onPause() {
        super.onPause()
        mIsExit = true
    }

    private fun initViews() {
        mDragImageView = mFrameLayout?.findViewById<View>(R.id.custom_edit_drag_img) as CustomDragImageView?
        mMaskView = mFrameLayout?.findViewById<View>(R.id.custom_edit_mask) as CustomMaskView?
        mMaskView?.setImageDrawable(mDrawable)
        mSarchBottomBar = mFrameLayout?.findViewById<View>(R.id.custom_search_parent_layout) as RelativeLayout?
        mImageSearch = mFrameLayout?.findViewById<View>(R.id.custom_edit_image_search) as ImageView?
        mReTake = mFrameLayout?.findViewById<View>(R.id.custom_edit_retake) as LinearLayout?
        mRotateBt = mFrameLayout?.findViewById<View>(R.id.custom_edit_rotate) as LinearLayout?
        mCloseImg = mFrameLayout?.findViewById<View>(R.id.custom_edit_image_close) as ImageView?
        mCancelBt = mFrameLayout?.findViewById<View>(R.id.custom_edit_cancel_btn) as Button?
        mScanLieLine = mFrameLayout?.findViewById<View>(R.id.custom_edit_image_scan_line) as ScanlineRendererView?
        mTipText = mFrameLayout?.findViewById<View>(R.id.custom_eidt_tip_text) as TextView?
        if (!TextUtils.isEmpty(mTipTextString) && mCount < 3) showTipImg()
        else showTipText()
        // The drag view reports scroll, scale, double tap and touch events back through the
        // callbacks below.
        mDragImageView?.setGestureCallback(this)
        mImageSearch?.setOnClickListener(this)
        mReTake?.setOnClickListener(this)
        mRotateBt?.setOnClickListener(this)
        mCloseImg?.setOnClickListener(this)
        mCancelBt?.setOnClickListener(this)
    }

    /** 平移回调函数 */
    override fun scrollCallback() {
        log(logScroll)
        mMoveScale = true
    }

    /** 缩放回调函数 */
    override fun scaleCallback() {
        log(logScale)
        mMoveScale = true
    }

    override fun doubluCLickCallback() {
        log(logDoubleClick)
    }

    /**
     * Any touch replaces the gesture hint image with the plain tip text.
     */
    override fun toudhDownCallback() {
        showTipText()
    }

	override fun touchUpCallback() {
    }

    /**
     * Dispatches on the clicked view id; ids not listed are ignored.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.custom_edit_image_search -> {
                mIsExit = false
        		LogContents.mKeyTimeStamp?.initKtsStamp()
                // The search starts only when the drag view reports it is free of touches, but the
                // count update and log below run either way.
                if (mDragImageView?.inTouchFree()!!) startSearchRequest()
                // Example: with a stored count of 2 and a gesture made, 3 is saved, so on the next
                // visit count < 3 fails and the tip text is shown instead of the image.
                if (mMoveScale && mCount <= 3) 
                    SharePreferencesHelper.setEditGestureCount(mCount + 1)
                log(logSearch)
            }
            R.id.custom_edit_retake -> {
                getCallback()?.startFragment(FragmentType.CategoryTakePicture)
                log(logRetake)
            }
            R.id.custom_edit_rotate -> {
                // Example: 270 + 90 = 360, which wraps to 0; this total is what startIdentify
                // receives.
                mRotateDegrees += 90
                mRotateDegrees %= DEGREE_360
                // Each press rotates the current bitmap by a further 90 degrees, not by the total,
                // and the drag view is reset before the result is shown.
                val rotateBitmap = BitmapUtils.rotateBmp(mBitmap, 90)
                mDragImageView?.reset()
                mPresenter?.displaySrcBitmap(rotateBitmap)
                log(logRotate)
            }
            R.id.custom_edit_image_close -> {
                log(logClose)  
                ActivityUtils.finish(context)
            }
            R.id.custom_edit_cancel_btn -> {
                // Setting the exit flag first makes a result that still arrives be ignored by
                // onRequestSuccess and showErrorDialog.
                mIsExit = true
                log(logCancel)
                refreshCancleState()
                mPresenter?.cancleRequest()
            }
        }
    }

    /**
     * An empty tip hides the text view instead of showing a blank line.
     */
    override fun showTipView(tip: String?) {
        if (!TextUtils.isEmpty(tip)) {
            mTipText?.setText(tip)
        } else {
            mTipText?.setVisibility(View.GONE)
        }
    }

    override fun displayImage(bitmap: Bitmap?) {
        mBitmap = bitmap
        // The mask rectangle is given to the drag view before the bitmap it will position.
        mDragImageView?.setMaskRect(mMaskView?.getMaskRect())
        mDragImageView?.setImageBitmap(mBitmap)
    }

    /**
     * Switches the UI to the searching state, crops the visible region, and sends it with the
     * current rotation total.
     */
    fun startSearchRequest() {
        refreshSearchState()
        val bitmap = getRectBitmap()
        mPresenter?.startIdentify(bitmap, CategorySource.GENERAL.name, mRotateDegrees)
    }

    /**
     * Exact inverse of refreshSearchState: close button and bottom bar back, scan line and cancel
     * button hidden.
     */
    fun refreshCancleState() {
        mCloseImg?.setVisibility(View.VISIBLE)
        mSarchBottomBar?.setVisibility(View.VISIBLE)
        mScanLieLine?.setVisibility(View.GONE)
        mCancelBt?.setVisibility(View.GONE)
    }

    /**
     * Hides the controls, shows the scan line, and enables the cancel button so a request in
     * flight can be stopped.
     */
    fun refreshSearchState() {
        mCloseImg?.setVisibility(View.GONE)
        mSarchBottomBar?.setVisibility(View.GONE)
        mScanLieLine?.setVisibility(View.VISIBLE)
        mCancelBt?.setText(getText(R.string.edit_image_cancel))
        mCancelBt?.setVisibility(View.VISIBLE)
        mCancelBt?.setEnabled(true)
    }

    /**
     * Maps the mask rectangle from screen coordinates into bitmap pixels and returns that region
     * as a new bitmap, or null when no bitmap has been shown yet.
     */
    fun getRectBitmap(): Bitmap? {
        var tempBitmap: Bitmap? = null
        mBitmap?.let { tempBitmap = mBitmap }
        if (tempBitmap == null) return tempBitmap
        val cropRect = mMaskView?.getMaskRect()
        val cropleft = cropRect?.left
        val cropTop = cropRect?.top
        val imageRect = MatrixUtils.rectFTake()
        // The drag view fills imageRect with the on-screen bounds of the displayed image.
        mDragImageView?.getImageBound(imageRect)
        val imageWidth = imageRect.width()
        val imageHeight = imageRect.height()
        val imageLeft = imageRect.left
        val imageTop = imageRect.top
        var imageX = mBitmap!!.getWidth() * 1.0f
        var imageY = mBitmap!!.getHeight() * 1.0f
        var cropX = imageLeft - cropleft!! * 1.0f
        var cropY = imageTop - cropTop!! * 1.0f
        // The offset is negated to give the mask edge minus the image edge. An image edge lying
        // inside the mask gives a negative value, which is clamped to zero below.
        cropX = -cropX
        cropY = -cropY
        // Screen pixels per bitmap pixel. Example: a 1200x1600 bitmap drawn 600x800 on screen
        // gives 0.5 for each axis.
        val scaleX = imageWidth / imageX
        val scaleY = imageHeight / imageY
        // Example: image left 40, mask left 100 gives offset 60 on screen, and 60 / 0.5 = 120
        // bitmap pixels; top 150 against mask top 200 gives 50 / 0.5 = 100.
        cropX /= scaleX
        cropY /= scaleY
        // The width and height taken here are the mask size converted back by the scale; with no
        // mask yet (no border drawable) the whole bitmap is kept. They are then clipped so that
        // cropX + imageX never runs past the bitmap edge, which Bitmap.createBitmap would reject.
        if (!cropRect!!.isEmpty()) {
            // Example: a 300x400 mask at scale 0.5 covers 600x800 bitmap pixels, so the crop spans
            // x 120 to 720 and y 100 to 900, inside 1200x1600.
            imageX = cropRect.width() / scaleX
            imageY = cropRect.height() / scaleY
        }
        if (cropX <= 0) cropX = 0f
        if (cropY <= 0) cropY = 0f
        if (cropX + imageX > mBitmap!!.getWidth()) imageX = mBitmap!!.getWidth() - cropX
        if (cropY + imageY > mBitmap!!.getHeight()) imageY = mBitmap!!.getHeight() - cropY
        // The crop is also recorded as fractions of the full bitmap before the pixels are copied.
        setCustomCoordinate(cropX, cropY, cropX + imageX, cropY + imageY, mBitmap!!.getWidth() * 1.0f, mBitmap!!.getHeight() * 1.0f)
        // The float bounds are truncated to whole pixels, so the crop can be up to one pixel
        // smaller than computed.
        return Bitmap.createBitmap(tempBitmap!!, cropX.toInt(), cropY.toInt(), imageX.toInt(), imageY.toInt())
    }

    /**
     * The cancel button is disabled at once, so a finished request can no longer be cancelled.
     */
    override fun onRequestSuccess(results: List<String>?, wareId: String?, photoPath: String?) {
        mCancelBt?.setEnabled(false)
        if (!mIsExit) {
            // An open error dialog takes priority: the result is dropped rather than closing the
            // fragment under it.
            if (mErrorDialog !== null && mErrorDialog!!.isShowing()) return
            // The result carries the returned id and the presenter's local image key to the next
            // fragment.
            getCallback()?.finish(EditResult(wareId, mPresenter?.localImagekey, null, FragmentType.EditImageView))
        }
    }

    override fun onRequestFailure(response: BaseResponse?, photoPath: String?) {
        // A dialog is attempted only while the fragment is attached and visible, but the
        // network-error log entry is written in every case.
        if (isAdded() && isVisible()) {
            if (response != null) {
                val errorCode = response.statusCode
                val errorMsg = response.getFailureMsg(context)
                showErrorDialog(errorCode, errorMsg)
            } else {
                val errorCode = RESULT_ERROR_FAIL
                val errorMsg = context.getString(R.string.edit_image_identify_error)
                showErrorDialog(errorCode, errorMsg)
            }
        }
        log(logNetError)
    }

    /**
     * Stores the crop as normalized corners, e.g. 120..720 across 1200 gives x1 0.1 and x2 0.6,
     * into the shared customCropCoordinate; a zero width or height leaves it unchanged.
     */
    fun setCustomCoordinate(left: Float, top: Float, right: Float, bottom: Float, width: Float, height: Float) {
        if (width > 0 && height > 0) {
            val obj = JSONObject()
            try {
                obj.put("w", width)
                obj.put("h", height)
                obj.put("x1", left / width)
                obj.put("x2", right / width)
                obj.put("y1", top / height)
                obj.put("y2", bottom / height)
                customCropCoordinate = obj.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Logs the system back press, then lets the base class decide whether it is consumed.
     */
    override fun onFragmentBackPressed(): Boolean {
        log(logSysBack)
        return super.onFragmentBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // release recycles the bitmap, so nothing may crop after this point.
        release()
        mIsExit = true
    }

    fun release() {
        // Clears the shared type key read in onCreate, resets the drag view, and releases the
        // presenter.
        editCustomType = null
        mDragImageView?.reset()
        mPresenter?.release()
        // Recycling and nulling the bitmap makes getRectBitmap return null from here on.
        mBitmap?.let {
            mBitmap?.recycle()
            mBitmap = null
        }
        mScanLieLine = null
    }

    /**
     * Shows a dialog only while not exiting. A no-network code offers retry and cancel; any other
     * code offers only confirm.
     */
    protected fun showErrorDialog(statusCode: Int, titleStr: String) {
        if (!mIsExit) {
            mScanLieLine?.setVisibility(View.GONE)
            val builder = SearchboxAlertDialog.Builder(context)
            builder.setTitle(titleStr)
            if (statusCode == NO_NETWORK) {
                builder.setMessage(R.string.barcode_upload_image_isagain)
                builder.setPositiveButton(R.string.edit_image_retry, object: DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // The retry handler starts the search again and then sets mRetryFlag.
                        startSearchRequest()
                        mRetryFlag = true
                    }
                }
                )
                builder.setNeutralButton(R.string.edit_image_cancel, ErrorDialogCancelListener)
            } else {
                builder.setMessage(R.string.edit_image_recrop_picture)
                builder.setPositiveButton(R.string.edit_image_confirm, ErrorDialogConfirmListener)
            }
            mErrorDialog = builder.create()
            mErrorDialog?.setOnDismissListener(object: DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    // Any dismissal without retry restores the idle UI through cancelIdentify.
                    // After a retry the flag is cleared instead, so the new request keeps its
                    // searching state.
                    if (!mRetryFlag) cancelIdentify()
                    else mRetryFlag = false
                }
            }
            )
            mErrorDialog?.show()
        }
    }

    /**
     * Shows the tip text when there is one, and always hides the gesture hint layout.
     */
    private fun showTipText() {
        if (!TextUtils.isEmpty(mTipTextString)) {
            mTipText?.setText(mTipTextString)
            mTipText?.setVisibility(View.VISIBLE)
        } else mTipText?.setVisibility(View.GONE)
        mGestureTipRotateLayout?.setVisibility(View.GONE)
    }

    private fun showTipImg() {
        // The ViewStub can be inflated only once and then leaves the hierarchy, so later calls
        // find the inflated layout by its own id.
        val stub = mFrameLayout?.findViewById<View>(R.id.edit_gesture_tip_layout) as ViewStub?
        stub?.let {
            mGestureTipRotateLayout = stub.inflate()
        } ?: run {
            mGestureTipRotateLayout = mFrameLayout?.findViewById<View>(R.id.edit_gesture_inflate_layout)
        }
        mGestureTipRotateLayout?.setVisibility(View.VISIBLE)
        mTipText?.setVisibility(View.GONE)
    }

    /**
     * Returns the buttons to the idle state and asks the presenter to recycle its bitmap.
     */
    protected fun cancelIdentify() {
        refreshCancleState()
        mPresenter?.recycleBitmap()
    }

    /**
     * Only the first key is examined, and a key matching no branch writes nothing. Close omits the
     * source, while scroll, scale and double click omit the category.
     */
    protected  fun log (vararg key: String) {
        if (TextUtils.equals(key[0], logRetake)) {
            LogManager.getInstance().addInfo(LogConfig.KEY_COMEDIT_CLICK,
                Utility.formatSafe(LogConfig.VALUE_CLICK_COM_RETAKE, mCategory, mSource)) 
        } else if (TextUtils.equals(key[0], logRotate)) {
            LogManager.getInstance().addInfo(LogConfig.KEY_COMEDIT_CLICK,
                Utility.formatSafe(LogConfig.VALUE_CLICK_COM_ROTATE, mCategory, mSource)) 
        } else if (TextUtils.equals(key[0], logSearch)) {
            LogManager.getInstance().addInfo(LogConfig.KEY_COMEDIT_CLICK,
                Utility.formatSafe(LogConfig.VALUE_CLICK_COM_SEARCH, mCategory, mSource)) 
        } else if (TextUtils.equals(key[0], logClose)) {
            LogManager.getInstance().addInfo(LogConfig.KEY_COMEDIT_CLICK,
                Utility.formatSafe(LogConfig.VALUE_CLICK_COM_TRADECLOSE, mCategory)) 
        } else if (TextUtils.equals(key[0], logInit)) {
            LogManager.getInstance().addInfo(LogConfig.KEY_COMEDIT_INFO, 
                Utility.formatSafe(LogConfig.VALUE_INFO_COM_EDITSOURCE, mCategory, mSource))  
        } else if (TextUtils.equals(key[0], logNetError)) {
            LogManager.getInstance().addWarn(LogConfig.KEY_COMEDIT_ERROR, 
                Utility.formatSafe(LogConfig.VALUE_ERROR_COM_NET, mCategory, mSource)) 
        } else if (TextUtils.equals(key[0], logScroll)) {
            LogManager.getInstance().addInfo(LogConfig.KEY_COMEDIT_CLICK,
                Utility.formatSafe(LogConfig.VALUE_SCROLL, mSource))    
        } else if (TextUtils.equals(key[0], logScale)) {
            LogManager.getInstance().addInfo(LogConfig.KEY_COMEDIT_CLICK,
                Utility.formatSafe(LogConfig.VALUE_SCALE, mSource))    
        } else if (TextUtils.equals(key[0], logDoubleClick)) {
            LogManager.getInstance().addInfo(LogConfig.KEY_COMEDIT_CLICK,
                Utility.formatSafe(LogConfig.VALUE_DOUBLE_CLICK, mSource))
        }
    }
}
