/*
 * Function object returning the Boolean from startOpening on the OpenCameraView, which is looked
 * up in the given view on each call.
 */
package com.baidu.searchcraft.homepage

import com.jhgd.zuoye3.ssk.R

import android.view.View
import com.baidu.searchcraft.widgets.view.OpenCameraView

class CameraOpenQuery(private val view: View) : () -> Boolean {
    override fun invoke() = isCameraOpened()

    fun isCameraOpened() =
            (view.findViewById<OpenCameraView>(R.id.openCameraView)).startOpening()
}
