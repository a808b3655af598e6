package com.baidu.searchcraft.voice.api;

/**
 * The small input-box mic's controller.
 */
public interface ISmallMicController {
    /**
     * Called when the small mic in the input box is tapped.
     */
    void onClick();
}
