package com.baidu.browser.sailor.feature.reader;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.browser.core.BdCore;

/**
 * What the reader keeps between runs, in the "reader" preferences: the JS prefix through which its
 * page script is called ("js_prefix", e.g. "javascript:reader.") and the site list JSON
 * ("site_list", {"data":[...]}). Both are absent until saved.
 */
public final class ReaderStorage {
    private static final ReaderStorage INSTANCE = new ReaderStorage();

    private ReaderStorage() {
    }

    public static ReaderStorage getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("reader", Context.MODE_PRIVATE);
    }

    public String getJsPrefix() {
        // Read through the core's context, so no caller context is needed. It is null until a
        // prefix is saved.
        return prefs(BdCore.getInstance().getContext()).getString("js_prefix", null);
    }

    public String loadSiteListJson(Context context) {
        // Returned as saved, unparsed; null until a site list is saved.
        return prefs(context).getString("site_list", null);
    }
}
