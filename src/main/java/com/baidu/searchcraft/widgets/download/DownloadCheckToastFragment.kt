/*
 * Shows a small dialog with a tip text and, optionally, a download button, and closes it by itself
 * three seconds after each resume. The path runs from show, which adds the fragment in a
 * transaction, through onCreate, which sets the style, and onCreateView, which inflates the layout
 * and hands it to setupViews to bind the button and text, to onActivityCreated, which adjusts the
 * dialog window. Tapping the button runs the dismiss callback before closing, so that callback is
 * how a caller learns of the tap.
 */
package com.baidu.searchcraft.widgets.download

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.baidu.searchcraft.library.utils.common.AppContext
import com.jhgd.zuoye3.ssk.R
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 下载检查弹窗
 */
class DownloadCheckToastFragment : DialogFragment() {
    /**
     * Run just before the dialog closes when the download button is tapped; when null, the tap
     * only closes the dialog.
     */
    private var dismissCallback: (() -> Unit)? = null
    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    fun getDismissCallback(): (() -> Unit)? {
        return dismissCallback
    }

    private var cachedViews: HashMap<Int, View?>? = null
    /**
     * Read only in setupViews: true wires the button to the callback and closes the dialog, false
     * hides the button with GONE so it takes no space.
     */
    private var showDownloadButton: Boolean = true
    private var tipText: String = AppContext.getString(R.string.sc_str_toast_downloading)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SearchCraftDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater?.inflate(R.layout.searchcraft_view_download_check_toast, container, false)

        setupViews(rootView)
        return rootView
    }
    /* <----------------------------- View --------------------------> */

    /**
     * setupViews: 配置视图
     */
    private fun setupViews(rootView: View?) {
        val downloadButton = rootView?.findViewById<View>(R.id.btn_click_download)
        if (showDownloadButton) {
            downloadButton?.onClick {
                getDismissCallback()?.invoke()
                dismissAllowingStateLoss()
            }
        } else {
            downloadButton?.visibility = View.GONE
        }

        rootView?.findViewById<TextView>(R.id.tv_tips)?.text = tipText
    }
    /* <----------------------------- View Lifecycle --------------------------> */

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Outside taps don't cancel the dialog, so it closes only through the button, the timer or
        // a caller's dismiss.
        dialog.setCanceledOnTouchOutside(false)

        // NOT_FOCUSABLE keeps the dialog window from taking input focus, so key input goes to the
        // window behind it.
        dialog.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    override fun onResume() {
        super.onResume()
        // Each resume posts its own three-second close; dismissAllowingStateLoss keeps it from
        // throwing if the state was already saved by then.
        view?.postDelayed({ dismissAllowingStateLoss() }, 3000)
    }
    /* <----------------------------- Public Functions --------------------------> */

    /**
     * show: 重写dialogFragment的show方法，防止RuntimeException
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        if (manager != null) {
            try {
                // Calling show on an instance that is already added closes it instead of adding it
                // a second time; any transaction error is printed and ignored.
                if (!isAdded) {
                    val ft = manager.beginTransaction()
                    ft.add(this, tag)
                    ft.commit()
                } else {
                    dismiss()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    /* <----------------------------- View Cache --------------------------> */

    fun clearCachedViews() {
        if (cachedViews != null) {
            cachedViews?.clear()
        }
    }
    /* <----------------------------- Dialog Lifecycle --------------------------> */

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
