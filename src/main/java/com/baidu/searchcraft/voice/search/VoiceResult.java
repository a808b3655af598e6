/*
 * Holds one recognition result: a type code, two word lists and a corpus number set by the
 * constructor, plus a command object that the constructor leaves null.
 */
package com.baidu.searchcraft.voice.search;

import java.util.List;

import org.json.JSONObject;

public class VoiceResult {

    public int type;

    public List<String> words;

    public List<String> displayWords;

    public String corpusNo;

    public JSONObject command;

    public VoiceResult(int type, List<String> candidates, List<String> tokens, String text) {
        this.type = type;
        this.words = candidates;
        this.displayWords = tokens;
        this.corpusNo = text;
    }
}
