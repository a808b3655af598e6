// Stand-in for the maker's TTS SDK error (com.baidu.tts.client.SpeechError): a code and a description.
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
