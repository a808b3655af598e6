package com.baidu.graph.sdk.utils;

import java.util.regex.Pattern;

public final class Patterns {
    /** A web url with a query string; group 1 is the address without the query. */
    public static final Pattern PARAM_WEB_URL = Pattern.compile(
            "((?:https?://)?[\\w.-]+(?::\\d+)?(?:/[^\\s?#]*)?)(?:\\?([^\\s#]*))?");

    private Patterns() {
    }
}
