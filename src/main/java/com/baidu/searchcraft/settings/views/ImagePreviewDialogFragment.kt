/*
 * Shows a list of image URLs as full-screen pages in a ViewPager, with a back button, an "n of
 * total" counter and a delete button. The caller sets imageUrls and position, then calls show.
 * Deleting opens a confirmation dialog whose confirm action removes the URL at currentPosition
 * from imageUrls in place, so any holder of the same list sees the removal. It then updates the
 * counter, calls onDeleteListener and makes the adapter rebuild every page. The page change
 * listener keeps currentPosition and the counter in step with swiping.
 */
package com.baidu.searchcraft.settings.views

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.baidu.searchcraft.image.ImageManagers
import com.baidu.searchcraft.image.ImageRequestManager
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.widgets.download.BaseDialog
import com.jhgd.zuoye3.ssk.R
import android.widget.TextView
import org.jetbrains.anko.sdk25.coroutines.onClick

class ImagePreviewDialogFragment : DialogFragment() {

    var imageUrls: MutableList<String>? = null
    var position = 0
    var onDeleteListener: (() -> Unit)? = null
    /**
     * Each page's view is stored at its page index, so indices 0 to maxImages - 1 are the only
     * slots available. destroyItem reads this array back to find the view to clear.
     */
    private var imageViews: Array<ImageView?>? = null
    private var maxImages = 6
    /**
     * The page shown: set from position each time the dialog starts, then updated by
     * onPageSelected or a delete.
     */
    private var currentPosition = position
    private val imageLoader: ImageRequestManager = ImageManagers.getManagerFromContext(AppContext.get())
    private val adapter = ImagePagerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.SearchCraftDialogStyle)
        imageViews = arrayOfNulls<ImageView>(maxImages)
        confirmDialog.setMessage(getString(R.string.sc_str_dialog_msg_del_image))
        confirmDialog.setConfirmText(getString(R.string.sc_str_del))
        confirmDialog.setCancelable(true)
        // With one image left, deleting it leaves size 0 and sets currentPosition to -1, so the
        // counter's index + 1 shows 0 with a total of 0.
        confirmDialog.setOnConfirmListener {
            imageUrls?.removeAt(currentPosition)
            if (imageUrls?.size == 0) {
                currentPosition = -1
            }
            updateCounter(currentPosition)
            this.onDeleteListener?.invoke()
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.searchcraft_view_feedback_image_preivew, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<View>(R.id.image_preview_btn_back).onClick {
            dismiss()
        }

        view!!.findViewById<ViewPager>(R.id.img_pager).adapter = adapter
        view!!.findViewById<ViewPager>(R.id.img_pager).addOnPageChangeListener(pageChangeListener)
        view!!.findViewById<TextView>(R.id.image_preview_counter)?.apply {
            // The counter starts from the requested position, not from the pager, because
            // setCurrentItem only runs later in onStart.
            text = getString(R.string.sc_str_image_preview_count, position + 1, imageUrls?.size)

        }
        // With an empty or null list the button does nothing, so removeAt is never reached with an
        // empty list. Appending the hash code gives this confirm dialog its own tag.
        view!!.findViewById<View>(R.id.image_preview_del).onClick {
            if ((imageUrls?.size ?: 0) > 0) {
                confirmDialog.show(activity.supportFragmentManager, BaseDialog.getTag() + confirmDialog.hashCode())
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val window = this.dialog.window
        val layoutParams = window!!.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.dialog.window!!.attributes = layoutParams
        // currentPosition is read back from the pager rather than copied from position, so it
        // matches the page the pager actually shows.
        view!!.findViewById<ViewPager>(R.id.img_pager).setCurrentItem(position)
        currentPosition = view!!.findViewById<ViewPager>(R.id.img_pager).currentItem
    }

    override fun onResume() {
        super.onResume()
        // An empty or missing list has nothing to preview, so the dialog closes as soon as it
        // resumes.
        if (imageUrls == null || imageUrls?.isEmpty() == true) {
            dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<ViewPager>(R.id.img_pager)?.removeOnPageChangeListener(pageChangeListener)
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(i: Int, v: Float, i2: Int) {}
        override fun onPageSelected(i: Int) {
            currentPosition = i
            updateCounter(i)
        }

        override fun onPageScrollStateChanged(i: Int) {}
    }

    private fun updateCounter(index: Int) {
        view?.findViewById<TextView>(R.id.image_preview_counter)?.apply {
            text = getString(R.string.sc_str_image_preview_count, index + 1, imageUrls?.size)
        }
    }

    /**
     * Calling show while the fragment is already added closes it instead, so repeated calls toggle
     * the dialog. Exceptions are printed, not thrown.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        if (manager != null) {
            try {
                if (!isAdded) {
                    val ft = manager.beginTransaction()
                    ft.add(this, tag)
                    ft.commit()
                } else {
                    this.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun dismiss() {
        try {
            // Allowing state loss lets this run after the host has saved its state, where a plain
            // dismiss could throw.
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val confirmDialog = BaseDialog()

    inner class ImagePagerAdapter : PagerAdapter() {

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the ImageView itself as the page key, so the key and the
            // view are the same object.
            return view == obj
        }

        override fun getCount(): Int {
            return imageUrls?.size ?: 0
        }

        override fun getItemPosition(obj: Any): Int {
            // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all
            // pages after a delete. This drops the removed image and moves the others to their new
            // indices.
            return POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup?, position: Int): Any {
            val imageView = ImageView(context)
            imageView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val imageUrl = imageUrls?.get(position)
            // Clearing first cancels any earlier load aimed at this view before the new URL loads.
            imageLoader.clear(imageView)
            imageLoader.load(imageUrl).into(imageView)
            imageViews?.set(position, imageView)
            container?.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup?, position: Int, obj: Any) {
            imageLoader.clear(imageViews?.get(position))
            container?.removeView(imageViews?.get(position))
        }
    }

    companion object {
        /**
         * The simple class name, usable as the tag passed to show.
         */
        val TAG = ImagePreviewDialogFragment::class.java.simpleName
    }
}
