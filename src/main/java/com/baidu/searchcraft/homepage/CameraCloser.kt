/*
 * Function object that, when invoked, looks up the OpenCameraView in the given view and calls
 * release on it.
 */
package com.baidu.searchcraft.homepage

import com.jhgd.zuoye3.ssk.R

import android.view.View
import com.baidu.searchcraft.widgets.view.OpenCameraView

class CameraCloser(private val view: View) : () -> Unit {
    override fun invoke() = closeCamera()

    fun closeCamera() =
            (view.findViewById<OpenCameraView>(R.id.openCameraView)).release()
}
