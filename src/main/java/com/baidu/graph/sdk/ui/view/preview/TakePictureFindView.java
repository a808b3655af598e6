/*
 * Serves as the viewfinder for the photo page: it draws no frame, grid or tips. Its `calculate`
 * leaves the given rect unchanged, `enter`/`leave` do nothing, and `getCustomViewRect` returns
 * null.
 */
package com.baidu.graph.sdk.ui.view.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 拍摄页面 ViewfinderView
 */
public class TakePictureFindView extends ViewfinderView {

    public TakePictureFindView(Context context) {
        super(context);
    }

    @Override
    public void leave() {

    }

    @Override
    public void enter() {

    }

    @Override
    protected void onDrawFinder(Canvas canvas) {

    }

    @Override
    public Rect getCustomViewRect() {
        return null;
    }

    @Override
    protected void onDrawTips(Canvas canvas) {
        // 重写方法，不画文字提示
    }

    /**
     * The rect keeps whatever values it held before this call.
     */
    @Override
    protected void calculate(int left, int top, int right, int bottom, Rect rect) {
        // 重写方法，不计算取景框
    }


}
