/*
 * Reacts to edits in the search bar's keyword field and checks whether the text has any
 * non-whitespace character. When it doesn't, it dims navigation and zeroes the bar's matchCount
 * and currentIndex. It then shows or hides the count label and forwards the text and flag to
 * onInputChangedCallback.
 */
package com.baidu.searchcraft.widgets.toolbar

import com.jhgd.zuoye3.ssk.R

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

internal class SearchTextWatcher(val searchBar: SSSearchBarView) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        // A null editable is invalid, and so is whitespace-only text such as "   ", which trims to
        // empty.
        val validInput = editable?.let {
            it.isNotEmpty() && it.trim().isNotEmpty()
        } ?: false

        if (!validInput) {
            searchBar.findViewById<ImageView>(R.id.btn_last)?.alpha = 0.36f
            searchBar.findViewById<ImageView>(R.id.btn_next)?.alpha = 0.36f

            searchBar.matchCount = 0
            searchBar.currentIndex = 0
        }

        searchBar.findViewById<TextView>(R.id.tv_search_count)?.visibility = if (validInput) View.VISIBLE else View.GONE

        // Runs on every change, valid or not, with the untrimmed text.
        searchBar.onInputChangedCallback?.invoke(editable.toString(), validInput)
    }

    /**
     * Only afterTextChanged acts; TextWatcher requires this and onTextChanged, so both stay empty.
     */
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
