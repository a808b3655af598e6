/*
 * Click handler that asks the shared history record layout to delete its selected items.
 */
package com.baidu.searchcraft.widgets.historyrecord

import android.view.View

class DeleteClickHandler(private val clickHandlers: SSHistoryRecordLayout.ClickHandlers) {
    operator fun invoke(view: View?) {
        clickHandlers.layout.deleteSelected()
    }
}
