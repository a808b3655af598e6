/*
 * Names the four kinds an SSSerialVoiceCommand can take.
 */
package com.baidu.searchcraft.model.message;

public enum SSSerialVoiceType {
    SSSerialVoiceTypeSearchOrDirect,
    SSSerialVoiceTypeJs,
    SSSerialVoiceTypeTts,
    SSSerialVoiceTypeVideoAutoPlay
}
