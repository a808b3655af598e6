package com.baidu.searchcraft.homepage

import android.view.View
import com.baidu.searchcraft.AppResources
import com.baidu.searchcraft.widgets.view.OpenCameraView

/**
 * Passes a distance to the camera view found by id inside the given view.
 */
class CameraTopDistanceSetter(private val view: View) : (Float) -> Unit {
    override fun invoke(p1: Float) {
        setTopDistance2(p1)
    }

    internal fun setTopDistance2(distance: Float) =
            (view.findViewById<OpenCameraView>(AppResources.ViewIds.openCameraView)).setTopDistance(distance)
}
