package com.baidu.searchcraft.homepage

import android.view.View
import com.baidu.searchcraft.AppResources
import com.baidu.searchcraft.widgets.view.OpenCameraView

/**
 * Reports the result of startOpening on the camera view found by id.
 */
class CameraOpenQuery(private val view: View) : () -> Boolean {
    override fun invoke() = isCameraOpened()

    fun isCameraOpened() =
            (view.findViewById<OpenCameraView>(AppResources.ViewIds.openCameraView)).startOpening()
}
