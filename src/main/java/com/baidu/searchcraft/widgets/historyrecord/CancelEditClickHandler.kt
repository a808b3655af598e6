/*
 * Leaves edit mode on the history record layout only when it is editing, then clears its editing
 * flag.
 */
package com.baidu.searchcraft.widgets.historyrecord

import android.view.View

class CancelEditClickHandler(private val clickHandlers: SSHistoryRecordLayout.ClickHandlers) {
    /*取消*/
    operator fun invoke(view: View?) {
        if(clickHandlers.layout.isEditing){
            clickHandlers.layout.exitEditMode()
            clickHandlers.layout.isEditing = false
        }
    }
}
