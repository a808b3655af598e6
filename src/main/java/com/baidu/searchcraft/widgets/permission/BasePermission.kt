package com.baidu.searchcraft.widgets.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

/**
 * One runtime permission with its rationale texts. The action set through any of the setters runs
 * once the permission is granted: at once when it already is, otherwise after the user accepts the
 * rationale dialog and the system request comes back granted through onRequestPermissionsResult.
 */
open class BasePermission(
    var context: Context?,
    val permission: String,
    val requestCode: Int,
    val settingsRequestCode: Int,
    val rationaleMessage: String,
    val rationaleTitle: String
) {
    /**
     * One pending action: a later setter or request replaces it. It is cleared when run, so it
     * fires at most once.
     */
    private var onGranted: (() -> Unit)? = null

    fun isGranted(): Boolean {
        // Without a context the permission counts as not granted.
        val ctx = context ?: return false
        return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun setCallback(action: () -> Unit) {
        onGranted = action
    }

    fun setOnGrantedAction(action: () -> Unit) = setCallback(action)

    fun setOnPermissionGranted(action: () -> Unit) = setCallback(action)

    /** Keeps the action; it runs now if the permission is already held. */
    fun requestPermission(action: () -> Unit) {
        onGranted = action
        if (isGranted()) {
            runGranted()
        }
    }

    fun attachTo(fragment: Fragment) = request(fragment)

    fun show(fragment: Fragment) = request(fragment)

    fun request(fragment: Fragment) {
        // Takes the fragment's activity when it has one, so the dialog and system request can use
        // it; otherwise the earlier context stays.
        fragment.activity?.let { context = it }
        PermissionDialog.show(this)
    }

    /** Asks the system for the permission from the activity this helper belongs to. */
    fun requestFromSystem() {
        // Only an Activity can ask the system; with any other context nothing is asked and the
        // action stays pending.
        val activity = context as? Activity ?: return
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }

    internal fun runGranted() {
        // Cleared before invoking, so a repeated result cannot run it twice, and an action that
        // sets a new one keeps it.
        val action = onGranted
        onGranted = null
        action?.invoke()
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results for other request codes are ignored.
        if (requestCode != this.requestCode) {
            return
        }
        val index = permissions.indexOf(permission)
        // A denial, or a result that omits this permission, leaves the action pending.
        if (index >= 0 && index < grantResults.size && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
            runGranted()
        }
    }
}
