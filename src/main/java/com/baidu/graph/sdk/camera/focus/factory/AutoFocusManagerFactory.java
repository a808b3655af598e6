package com.baidu.graph.sdk.camera.focus.factory;

import android.content.Context;
import android.hardware.Camera;

import com.baidu.graph.sdk.camera.focus.manager.AutoFocusManager;
import com.baidu.graph.sdk.camera.focus.manager.IAutoFocusManager;

/** Makes the focus manager of a camera; scanners may hand in their own. */
public class AutoFocusManagerFactory {
    public IAutoFocusManager createAutoFocusManager(Context context, Camera camera) {
        return new AutoFocusManager(context, camera);
    }
}
