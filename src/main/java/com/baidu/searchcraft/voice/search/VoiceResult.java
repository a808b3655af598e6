package com.baidu.searchcraft.voice.search;

import java.util.List;

import org.json.JSONObject;

/**
 * Plain holder for one recognition result; fields are public and assigned as given, so callers may
 * see null lists or text.
 */
public class VoiceResult {

    public int type;

    public List<String> candidates;

    public List<String> tokens;

    public String text;

    public JSONObject json;

    public VoiceResult(int type, List<String> candidates, List<String> tokens, String text) {
        this.type = type;
        this.candidates = candidates;
        this.tokens = tokens;
        this.text = text;
    }
}
