/*
 * Event keys for the start, ongoing input, end and command stages of voice input.
 */
package com.baidu.searchcraft.browser.javascriptapi;

public enum VoiceSearchEventKey {
    SSVoiceEventKeyInputStart,
    SSVoiceEventKeyInputing,
    SSVoiceEventKeyInputEnd,
    SSVoiceEventKeyCommand
}
