/*
 * Names the three input modes: text, voice and graph.
 */
package com.baidu.searchcraft.model.message;

public enum InputType {
    eInputTypeText,
    eInputTypeVoice,
    eInputTypeGraph
}
