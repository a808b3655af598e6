package com.baidu.graph.sdk.ui.fragment

import com.baidu.graph.sdk.R
import com.baidu.graph.sdk.ui.FragmentType
import com.baidu.graph.sdk.ui.fragment.params.StringParam
import com.baidu.graph.sdk.ui.fragment.result.StringResult

/** The page listing the several subjects found in one picture; its address comes as the StringParam. */
class MultiSubjectFragment : WebViewFragment() {

    override fun title(): String = getString(R.string.graph_multi_subject_title)

    /**
     * Without a StringParam the address is the empty string.
     */
    override fun url(): String = (param as? StringParam)?.param ?: ""

    override fun handleResult(data: String) {
        callback?.finish(StringResult(data, FragmentType.MultiSubjectView))
    }

    /**
     * Network errors on this page are not logged.
     */
    override fun logNetError(code: String) {
    }
}
