/*
 * DialogFragment that shows a title, a message, and confirm and cancel buttons from one layout.
 * The setters only store values and call bindTexts, which writes them into views found through
 * getCachedView. Before the view exists that lookup finds nothing, so onActivityCreated binds
 * everything again and also sets the click listeners. Either button dismisses the dialog before it
 * runs its callback. The view cache is cleared in onDestroyView, so a recreated view is looked up
 * afresh.
 */
package com.baidu.searchcraft.widgets.download

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.jhgd.zuoye3.ssk.R

/**
 * Confirm dialog of the app: title, message, a confirm button and an optional cancel button.
 * Texts set before the view exists are applied once it is created; subclasses may inflate their
 * own layout as long as it holds the same ids.
 */
open class BaseDialog : DialogFragment() {
    companion object {
        fun tagPrefix(): String = "BaseDialog"

        fun getTag(): String = tagPrefix()
    }

    var onConfirm: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    private var title: String? = null
    private var content: String? = null
    private var confirmText: String? = null
    private var cancelText: String? = null
    /**
     * When false, the cancel button is hidden on the next bind; the defaults give two buttons and
     * a dialog that closes on a touch outside.
     */
    private var showCancelButton = true
    private var canceledOnTouchOutside = true
    /**
     * Holds only views that were found, because getCachedView returns before storing a miss, so a
     * lookup that fails early is tried again later.
     */
    private val viewCache = HashMap<Int, View?>()

    fun setTitle(text: String?) {
        title = text
        bindTexts()
    }

    fun setContent(text: String?) {
        content = text
        bindTexts()
    }

    fun setMessage(text: String?) = setContent(text)

    fun setConfirmText(text: String?) {
        confirmText = text
        bindTexts()
    }

    fun setPositiveText(text: String?) = setConfirmText(text)

    fun setPositiveButton(text: String?) = setConfirmText(text)

    fun setCancelText(text: String?) {
        cancelText = text
        bindTexts()
    }

    fun setNegativeButton(text: String?) = setCancelText(text)

    fun setShowCancelButton(show: Boolean) {
        showCancelButton = show
        bindTexts()
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    fun setPositiveAction(action: () -> Unit) = setOnConfirmListener(action)

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        canceledOnTouchOutside = cancel
        // Applied now if the dialog exists, and again in onActivityCreated for a value set before
        // that.
        dialog?.setCanceledOnTouchOutside(cancel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window feature has to be requested before the fragment's view becomes the dialog's
        // content, which happens after onCreateView returns.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.searchcraft_widget_alert_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
        getCachedView(R.id.dialog_btn_confirm)?.setOnClickListener {
            // dismissAllowingStateLoss does not throw when the host's state has already been
            // saved.
            dismissAllowingStateLoss()
            onConfirm?.invoke()
        }
        getCachedView(R.id.dialog_btn_cancel)?.setOnClickListener {
            dismissAllowingStateLoss()
            onCancel?.invoke()
        }
        bindTexts()
    }

    private fun bindTexts() {
        (getCachedView(R.id.dialog_title) as? TextView)?.let {
            it.text = title
            // A null or empty title hides its view rather than leaving a blank line; the message
            // below follows the same rule.
            it.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        (getCachedView(R.id.dialog_message) as? TextView)?.let {
            it.text = content
            it.visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        (getCachedView(R.id.dialog_btn_confirm) as? TextView)?.let { button ->
            confirmText?.let { button.text = it }
        }
        (getCachedView(R.id.dialog_btn_cancel) as? TextView)?.let { button ->
            cancelText?.let { button.text = it }
            button.visibility = if (showCancelButton) View.VISIBLE else View.GONE
        }
    }

    open fun getCachedView(id: Int): View? {
        // Views are kept by id until clearViewCache; before the fragment has a view this returns
        // null.
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
