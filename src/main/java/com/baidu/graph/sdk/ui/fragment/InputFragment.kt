/*
 * Shows a manual-entry screen. Its search button hands the trimmed text back through the fragment
 * callback as an InputResut wrapping a GraphBarcodeResult, and its back button pops the back stack
 * instead. Nothing is kept between taps, because the field is read again on each one.
 */
package com.baidu.graph.sdk.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.baidu.graph.sdk.R
import com.baidu.graph.sdk.barcode.BarcodeType
import com.baidu.graph.sdk.barcode.GraphBarcodeResult
import com.baidu.graph.sdk.ui.RootFragment
import com.baidu.graph.sdk.ui.fragment.params.BaseParam
import com.baidu.graph.sdk.ui.fragment.result.InputResut

/** Manual code input from the scan menu: the typed code goes back as a bar code result. */
class InputFragment : RootFragment<BaseParam>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.barcode_input_layout, container, false)
        root.findViewById<TextView>(R.id.title).setText(R.string.barcode_manual_input_title)
        val input = root.findViewById<EditText>(R.id.input_code)
        root.findViewById<View>(R.id.back).setOnClickListener { callback?.goBackStack() }
        root.findViewById<Button>(R.id.input_search).setOnClickListener {
            // Trimming first makes a field of only spaces count as empty, so a tap then does
            // nothing and the screen stays open. Otherwise the code, e.g. ' abc ' becoming 'abc',
            // is always tagged BAR_CODE, whatever was typed.
            val code = input.text.toString().trim()
            if (!TextUtils.isEmpty(code)) {
                callback?.finish(InputResut(GraphBarcodeResult(code, BarcodeType.BAR_CODE)))
            }
        }
        return root
    }
}
