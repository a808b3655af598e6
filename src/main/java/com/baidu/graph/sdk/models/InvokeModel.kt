/*
 * Holds one required UIType string with no default, so callers must supply it.
 */
package com.baidu.graph.sdk.models

data class InvokeModel (
    var UIType: String
) {
}
