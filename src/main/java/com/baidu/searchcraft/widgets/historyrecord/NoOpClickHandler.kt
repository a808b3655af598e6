/*
 * Click handler that takes any view, even null, and does nothing.
 */
package com.baidu.searchcraft.widgets.historyrecord

import android.view.View

class NoOpClickHandler {
    operator fun invoke(view: View?) {}
}
