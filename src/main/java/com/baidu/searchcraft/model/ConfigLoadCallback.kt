/*
 * Handles the config request result. A response with no error is applied together with its
 * headers, while any failure resets lastUpdateTime to 0.
 */
package com.baidu.searchcraft.model

import java.io.IOException

internal object ConfigLoadCallback : (IOException?, HashMap<String, Any>?, Map<String, List<String>>?) -> Unit {
    override fun invoke(error: IOException?, response: HashMap<String, Any>?, headers: Map<String, List<String>>?) {
        if (error == null && response != null) {
            // response success
            ResourceConfigManager.applyResponse(response, headers)
        } else {
            // response fail
            // still fetch configs if needed
            ResourceConfigManager.lastUpdateTime = 0
        }
    }
}
