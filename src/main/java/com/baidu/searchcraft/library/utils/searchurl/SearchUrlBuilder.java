/*
 * Builds search URLs and query strings from a keyword and extra parameters. A static host, chosen
 * once at class initialization from the configured network type, is combined with fixed paths.
 * buildBaseParams assembles an ordered map of extras, encoded keyword, network code and timestamp,
 * and joinParams flattens it into key=value pairs. The voice variants add a caller-supplied prefix
 * and a fixed pu parameter. Only the keyword is URL-encoded, and every other value is joined as
 * given.
 */
package com.baidu.searchcraft.library.utils.searchurl;

import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

import com.baidu.searchcraft.library.utils.common.AppConfig;
import com.baidu.searchcraft.library.utils.common.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SearchUrlBuilder {
    public static final SearchUrlBuilder INSTANCE = new SearchUrlBuilder();
    private static final String antCtKey = "ant_ct";
    private static String host;
    private static String hostUrl;
    private static String debugHost;
    private static String networkKey;
    private static String timestampKey;
    private static String searchFramePath;
    private static String searchPath;
    private static String wordKey;

    static {
        wordKey = "word";
        networkKey = "network";
        timestampKey = "ts";
        hostUrl = "https://m.baidu.com";
        debugHost = "http://search-dev.example:8003";
        // The host is fixed here, and later configuration changes take effect only through
        // setHost.
        host = INSTANCE.resolveHost();
        searchPath = "/s?";
        searchFramePath = "/searchframe";
    }

    private SearchUrlBuilder() {
    }

    public static String getHostUrl() {
        return hostUrl;
    }

    public static String getDebugHost() {
        return debugHost;
    }

    /**
     * Network type 1 selects hostUrl and 2 selects debugHost. Any other type uses the configured
     * host string with an empty default, and only a null result falls back to hostUrl.
     */
    private static String resolveHost() {
        int _type = AppConfig.INSTANCE.getInt(AppConfig.INSTANCE.getNetworkTypeKey(), AppConfig.INSTANCE.getDefaultNetworkType());
        String _host = null;
        if (_type == 1) {
            _host = hostUrl;
        } else if (_type == 2) {
            _host = debugHost;
        } else {
            _host = AppConfig.INSTANCE.getString(AppConfig.INSTANCE.getHostKey(), "");
            if (_host == null) {
                _host = hostUrl;
            }
        }
        return _host;
    }
    public static void setHost(String host) {
        // Throws on null, so host stays non-null after any call.
        Intrinsics.checkParameterIsNotNull(host, "<set-?>");
        SearchUrlBuilder.host = host;
    }

    public static String getHost() {
        return host;
    }

    /**
     * For example, keyword "a b" with no extras gives host +
     * "/s?word=a+b&network=<code>&ts=<millis>".
     */
    public static String buildSearchUrl(String keyword, Map<String, String> params) {
        String query = joinParams(buildBaseParams(keyword, params));
        return host + searchPath + query;
    }

    public static String buildSearchUrlWithParams(String keyword, String params) {
        String query = buildPrefixedParams(keyword, params);
        return host + searchPath + query;
    }

    public static String buildEncodedQuery(String keyword, Map<String, String> extra) {
        String encoded = joinParams(buildParams(keyword, extra));
        return encoded;
    }

    public static Map<String, String> buildParams(String keyword, Map<String, String> extra) {
        Map<String, String> paramMap = buildBaseParams(keyword, extra);
        // Removes only an entry with this literal key, which can come only from extra. The encoded
        // "word" entry stays.
        paramMap.remove("SSUrlParamWordKey");
        return paramMap;
    }

    public static Map<String, String> buildBaseParams(String keyword, Map<String, String> extra) {
        // LinkedHashMap keeps insertion order, so extras come first, followed by word, network and
        // ts. An extra with one of those keys is overwritten in place and keeps its earlier
        // position.
        Map<String, String> paramMap = (Map) new LinkedHashMap();
        if (extra != null) {
            paramMap.putAll(extra);
        }
        try {
            String value = "";
            // A null keyword yields an empty word value. If encoding throws, the word entry is
            // left out.
            if (keyword != null) {
                value = URLEncoder.encode(keyword, "UTF-8");
                Intrinsics.checkExpressionValueIsNotNull(value, "URLEncoder.encode(query, \"UTF-8\")");
            }
            paramMap.put(wordKey, value);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String network = NetworkUtils.getNetworkInfoCode();
        paramMap.put(networkKey, network);
        long ts = System.currentTimeMillis();
        paramMap.put(timestampKey, String.valueOf(ts));
        return paramMap;
    }

    /**
     * No encoding is done here. For example, {word=x, ts=5} becomes "word=x&ts=5" once the
     * trailing "&" is removed, and an empty map gives an empty string.
     */
    public static String joinParams(Map<String, String> map) {
        Intrinsics.checkParameterIsNotNull(map, "map");
        StringBuffer sb = new StringBuffer();
        if ((!map.isEmpty() ? 1 : 0) != 0) {
            for (Map.Entry entry : map.entrySet()) {
                sb.append(((String) entry.getKey()) + "=" + ((String) entry.getValue()) + "&");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }


    public static String getSearchFrameUrl() {
        return host + searchFramePath;
    }

    /**
     * An empty or null extraQuery adds no leading "&". The pu value is appended already
     * percent-encoded.
     */
    public static String buildVoiceQueryString(String query, String extraQuery) {
        String encoded = joinParams(buildParams(query, null));
        String prefix;
        if (!TextUtils.isEmpty(extraQuery)) {
            prefix = extraQuery + "&";
        } else {
            prefix = "";
        }
        return prefix + encoded + "&pu=csrc%40app_secr_voice";
    }

    /**
     * Unlike buildVoiceQueryString, this prepends extraQuery and "&" unconditionally.
     */
    public static String buildPrefixedParams(String query, String extraQuery) {
        String encoded = joinParams(buildBaseParams(query, null));
        return extraQuery + "&" + encoded + "&pu=csrc%40app_secr_voice";
    }
}
