/*
 * Language entry with an optional title and value, plus a preferred-strings list that defaults to
 * empty.
 */
package com.baidu.graph.sdk.models

data class LanguageInfo (
    var mTitle: String? = null,
    var mValue: String? = null,
    var mPrefer: List<String> = ArrayList<String>()
) {
}
