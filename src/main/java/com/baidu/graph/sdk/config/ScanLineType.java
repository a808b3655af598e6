package com.baidu.graph.sdk.config;

/**
 * Scan line type
 */
public enum ScanLineType {
    /**
     * Listed first, so UNKNOWN has ordinal 0.
     */
    UNKNOWN,     // unknown type
    NONE,        // no scan line
    CROSS,       // cross line
    LINE,        // single line
    MOVING_LINE  // moving line
}
