/*
 * Maps a ScanLineType to the matching ScanLine subclass: cross, fixed line or moving line; the
 * caller still has to set the host view and bound.
 */
package com.baidu.graph.sdk.ui.view.scanline;

import android.content.Context;

import com.baidu.graph.sdk.config.ScanLineType;

/**
 * 创建 ScanLine 的工厂接口
 */
public final class ScanLineFactory {
    private ScanLineFactory() {}

    /**
     * 创建对应的 ScanLine 类
     */
    public static ScanLine newScanLine(Context context, ScanLineType scanLineType) {
        // Any type other than the three handled stays null here, and a null scanLineType makes the
        // switch throw NullPointerException.
        ScanLine scanLine = null;
        switch (scanLineType) {
            case CROSS:
                scanLine = new Cross(context);
                break;
            case LINE:
                scanLine = new Line(context);
                break;
            case MOVING_LINE:
                scanLine = new MovingLine(context);
                break;
        }
        return scanLine;
    }
}
