/*
 * Small URL helpers for building OkHttp requests and adding query parameters to a URL string.
 */
package com.baidu.searchcraft.net;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

import okhttp3.Request;

import java.util.Map;

public final class UrlKt {
    /**
     * Wraps the string in a new OkHttp Request.Builder; OkHttp's url method throws
     * IllegalArgumentException for a string it cannot parse as an HTTP URL.
     */
    public static final Request.Builder toRequestBuilder(String str) {
        Intrinsics.checkParameterIsNotNull(str, "$receiver");
        Request.Builder url = new Request.Builder().url(str);
        Intrinsics.checkExpressionValueIsNotNull(url, "Request.Builder().url(this)");
        return url;
    }

    public static final String appendQueryParams(String str, Map<String, String> map) {
        Intrinsics.checkParameterIsNotNull(str, "$receiver");
        if (map == null || map.isEmpty()) {
            return str;
        }
        Uri.Builder buildUpon = Uri.parse(str).buildUpon();
        for (String next : map.keySet()) {
            buildUpon.appendQueryParameter(next, (String) map.get(next));
        }
        String builder = buildUpon.build().toString();
        Intrinsics.checkExpressionValueIsNotNull(builder, "builder.build().toString()");
        return builder;
    }
}
