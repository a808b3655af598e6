package com.baidu.searchcraft.voice.api;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.List;

/**
 * What the host app does with voice results; VoiceSearchManager loads the implementation named by
 * the manifest meta-data "speech.voice.search.callback".
 */
public interface IVoiceSearchCallback {
    /**
     * Returns whether the host ran the search for the recognised words.
     */
    boolean executeWiseSearch(Context context, List<String> wordList, JSONObject command, Bundle voiceSourceData);

    void addUserEventLog(Context context, String key, List<String> values);

    String getCommonParams();

    /**
     * The three voiceInput calls bracket one voice input: start, updates while it runs, then end.
     */
    void voiceInputStart(Bundle data);

    void voiceInputting(Bundle data);

    void voiceInputEnd(Bundle data);

    /**
     * Receives the result of a search started through startThirdEntryVoiceSearch.
     */
    interface IThirdPartSearchCallBack {
        void executeThirdSearch(Context context, List<String> wordList, String result);
    }
}
