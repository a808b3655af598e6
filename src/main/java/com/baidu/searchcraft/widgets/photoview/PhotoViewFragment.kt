/*
 * Full-screen image viewer. onCreateView builds a dark FrameLayout holding one ImageView and sends
 * every touch on it to a scale detector and a gesture detector. Both detectors change only the
 * view's scale and translation. setScale keeps the scale between 1 and MAX_SCALE and recentres the
 * image at 1. onViewCreated starts at scale 1 and loads the image whose URL is in the arguments.
 * The ImageView reference is held only from onCreateView until onDestroyView.
 */
package com.baidu.searchcraft.widgets.photoview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.baidu.searchcraft.base.BaseFragment
import com.baidu.searchcraft.image.ImageManagers
import com.jhgd.zuoye3.ssk.R

/**
 * Shows one image of the page (its URL under [IMAGE_URL_KEY] in the arguments) over the browser,
 * full screen on a dark background: pinch or double tap zooms, a drag moves the zoomed image, a
 * single tap closes the viewer through the close action.
 */
class PhotoViewFragment : BaseFragment() {

    companion object {
        const val IMAGE_URL_KEY = "image_url"
        /**
         * Upper limit of the zoom; pinching further holds the image at 4x.
         */
        private const val MAX_SCALE = 4f
    }

    private var onCloseAction: (() -> Unit)? = null
    private var imageView: ImageView? = null

    fun setOnCloseAction(action: () -> Unit) {
        onCloseAction = action
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val root = FrameLayout(context)
        root.setBackgroundColor(context.resources.getColor(R.color.sc_photo_view_bg_color))
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        imageView = image

        val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // scaleFactor is relative to the previous event, so it multiplies the current
                // scale: at 2x, a factor of 1.1 gives 2.2.
                setScale(image.scaleX * detector.scaleFactor)
                return true
            }
        })
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // A confirmed tap waits out the double-tap timeout, so a double tap does not close the
            // viewer.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                onCloseAction?.invoke()
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                // Any zoom above 1 returns to 1; at 1 it jumps to 2.
                setScale(if (image.scaleX > 1f) 1f else 2f)
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // Returning false at scale 1 keeps an unzoomed image fixed in place.
                if (image.scaleX <= 1f) {
                    return false
                }
                // the zoomed image may move until its edge reaches the screen's edge
                val maxX = image.width * (image.scaleX - 1f) / 2
                val maxY = image.height * (image.scaleY - 1f) / 2
                // distanceX is the previous point minus the new one, hence the subtraction. With
                // width 1000 at scale 2, maxX is 500, so the view can shift 500 px either way.
                image.translationX = Math.max(-maxX, Math.min(maxX, image.translationX - distanceX))
                image.translationY = Math.max(-maxY, Math.min(maxY, image.translationY - distanceY))
                return true
            }
        })
        // Both detectors see every event, and returning true keeps the gesture on this view so the
        // move and up events arrive.
        root.setOnTouchListener { _, event ->
            scaleDetector.onTouchEvent(event)
            gestureDetector.onTouchEvent(event)
            true
        }
        return root
    }

    private fun setScale(scale: Float) {
        val image = imageView ?: return
        // A pinch down to 0.5 gives 1, and one up to 6 gives 4.
        val clamped = Math.max(1f, Math.min(MAX_SCALE, scale))
        image.scaleX = clamped
        image.scaleY = clamped
        // At 1 the image fills the view, so any offset left from dragging is cleared.
        if (clamped == 1f) {
            image.translationX = 0f
            image.translationY = 0f
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScale(1f)
        val url = arguments?.getString(IMAGE_URL_KEY)
        val image = imageView
        if (url != null && image != null) {
            ImageManagers.getManagerFromFragment(this).load(url).into(image)
        }
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not hold the destroyed view; setScale does nothing until a
        // new view is created.
        imageView = null
        super.onDestroyView()
    }
}
