/*
 * Integer skin identifiers: 0 for normal mode, 1 for night mode.
 */
package com.baidu.searchcraft.voice.api;

/**
 * 数据常量
 */
public final class VoiceSearchManagerConstant {
    public static final int SKIN_NORMAL_ID = 0;

    public static final int SKIN_NIGHT_ID = 1;
}
