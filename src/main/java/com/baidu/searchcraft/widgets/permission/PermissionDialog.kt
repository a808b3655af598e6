package com.baidu.searchcraft.widgets.permission

import android.support.v4.app.FragmentActivity
import com.baidu.searchcraft.widgets.download.BaseDialog
import com.jhgd.zuoye3.ssk.R

/**
 * Explains why a permission is needed before the system asks for it. When the permission is
 * already held, the pending action runs without a dialog.
 */
object PermissionDialog {
    fun show(permission: BasePermission) {
        if (permission.isGranted()) {
            permission.runGranted()
            return
        }
        val activity = permission.context as? FragmentActivity
        // Without a FragmentActivity there is no fragment manager to host the dialog, so the
        // system is asked directly.
        if (activity == null) {
            permission.requestFromSystem()
            return
        }
        val dialog = BaseDialog()
        dialog.setTitle(permission.rationaleTitle)
        dialog.setMessage(permission.rationaleMessage)
        dialog.setConfirmText(activity.getString(R.string.sc_str_confirm))
        dialog.setCancelText(activity.getString(R.string.sc_str_cancel))
        // Only confirming leads to the system request; cancelling leaves the action pending.
        dialog.setOnConfirmListener { permission.requestFromSystem() }
        // The hash code in the tag keeps two open dialogs from sharing one tag.
        dialog.show(activity.supportFragmentManager, BaseDialog.tagPrefix() + dialog.hashCode())
    }
}

fun showPermissionRationale(permission: BasePermission) = PermissionDialog.show(permission)
