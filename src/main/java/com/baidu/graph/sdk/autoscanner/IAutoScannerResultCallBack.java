/*
 * Notifications a scanner client receives: a found rectangle with its cropped image, a timeout,
 * and loadSuccess.
 */
package com.baidu.graph.sdk.autoscanner;

import android.graphics.Rect;

import com.baidu.graph.sdk.ui.fragment.result.ImageByteWrapper;

public interface IAutoScannerResultCallBack {
	void handleAutoScannerResult(Rect cores, ImageByteWrapper imageBitmapWrapper);

	void handleAutoTimeOut();

	void loadSuccess();
}
