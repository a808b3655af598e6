/*
 * Shared, stateless click listener for dialogs whose onClick does nothing.
 */
package com.baidu.graph.sdk.ui.fragment

import android.content.DialogInterface

internal object ErrorDialogConfirmListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
