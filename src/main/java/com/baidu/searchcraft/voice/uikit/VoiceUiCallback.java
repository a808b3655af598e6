/*
 * Declares an empty callback type that SmallUpScreenRootView.bindListener accepts.
 */
package com.baidu.searchcraft.voice.uikit;

public interface VoiceUiCallback {
}
