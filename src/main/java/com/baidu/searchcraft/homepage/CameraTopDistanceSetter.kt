/*
 * Function object that passes a Float distance to setTopDistance on the OpenCameraView, which is
 * found in the given view on each invocation.
 */
package com.baidu.searchcraft.homepage

import com.jhgd.zuoye3.ssk.R

import android.view.View
import com.baidu.searchcraft.widgets.view.OpenCameraView

class CameraTopDistanceSetter(private val view: View) : (Float) -> Unit {
    override fun invoke(p1: Float) {
        setTopDistance2(p1)
    }

    internal fun setTopDistance2(distance: Float) =
            (view.findViewById<OpenCameraView>(R.id.openCameraView)).setTopDistance(distance)
}
