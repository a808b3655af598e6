/*
 * Mutable holder for a single optional URL, null by default.
 */
package com.baidu.graph.sdk.models

data class GuideViewInfo(
    var url: String? = null
) {
}
