// Stand-in for the maker's TTS SDK engine modes (com.baidu.tts.client.TtsMode).
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
