/*
 * Singleton action that, when invoked, loads the video player core libraries and then requests a
 * location through LocationHelper.
 */
package com.baidu.searchcraft.homepage

import com.baidu.searchcraft.location.LocationHelper
import com.baidu.searchcraft.videoplayer.controller.VideoPlayerController

object HomeCleanupAction : () -> Unit {
    override fun invoke() = cleanup()

    fun cleanup() {
        VideoPlayerController.loadCoreLibraries()
        LocationHelper.requestLocation()
    }
}
