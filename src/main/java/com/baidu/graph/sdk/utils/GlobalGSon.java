/*
 * Holds a single Gson created at class load and hands the same instance to each getInstance call.
 */
package com.baidu.graph.sdk.utils;

import com.google.gson.Gson;

public final class GlobalGSon {
    private static final Gson GSON = new Gson();

    private GlobalGSon() {
    }

    public static Gson getInstance() {
        return GSON;
    }
}
