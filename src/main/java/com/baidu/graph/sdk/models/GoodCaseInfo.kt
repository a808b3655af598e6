/*
 * Mutable record of one case entry: a key, two image URLs, a command, image size and two Int
 * flags.
 */
package com.baidu.graph.sdk.models

data class GoodCaseInfo(
        var IsNew: Int = 0,
        var key: String? = null,
        var imageSaveUrl: String? = null,
        var imageDownUrl: String? = null,
        var command: String? = null,
        var imageWidth: Int = 0,
        var imageHeight: Int = 0,
        var IsVisible: Int = 0
){
    companion object {
        /**
         * One counter shared by all instances.
         */
        var newNum: Int = 0
    }
}
