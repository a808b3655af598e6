/*
 * Looks up a favicon value for a host in a JSON config file and builds a plain /favicon.ico URL
 * for a host. resolveFavicon reads the shared static initState, and while it is NoInit it calls
 * loadFaviconMap. That method reads the whole file and parses it with Gson into hostFaviconMap.
 * The state never goes back to NoInit, so loading is not retried, and after a failure every lookup
 * returns the caller's default.
 */
package com.baidu.searchcraft.browser.favicon;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.text.TextUtils;

import com.baidu.searchcraft.library.utils.common.AppContext.AppContextHolder;
import com.baidu.searchcraft.model.ResourceConfigManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonSyntaxException;
import com.jhgd.zuoye3.ssk.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Map;

public final class FaviconMapping {
    public static final FaviconMapping instance = new FaviconMapping();
    private static Map<String, String> hostFaviconMap;
    /**
     * This class never changes the prefix, so with the empty value every host passes startsWith
     * and substring leaves it unchanged.
     */
    private static String hostPrefix = "";
    /**
     * Goes from NoInit to InInit, then to FinishInit or FailInit; nothing in this class resets it.
     */
    private static InitState initState = InitState.NoInit;

    public enum InitState {
        NoInit,
        InInit,
        FinishInit,
        FailInit;
    }

    private FaviconMapping() {
    }

    public final String resolveFavicon(String host, String defaultValue) {
        String hostStr = host;
        String defaultStr = defaultValue;
        if (Intrinsics.areEqual(InitState.NoInit, initState)) {
            loadFaviconMap();
        }
        // Only FinishInit reaches the map lookup; InInit and FailInit fall through to
        // defaultValue.
        if (!Intrinsics.areEqual(InitState.FailInit, initState) && Intrinsics.areEqual(InitState.FinishInit, initState)) {
            // The prefix test ignores case, but the map lookup that follows is case-sensitive on
            // the remaining host.
            if (StringsKt.startsWith(hostStr, hostPrefix, true)) {
                String prefixStr = hostPrefix;
                int beginIndex = prefixStr.length();
                hostStr = hostStr.substring(beginIndex, hostStr.length());
            }
            if (hostFaviconMap != null) {
                Map<String, String> map = hostFaviconMap;
                if (map.containsKey(hostStr)) {
                    Map<String, String> map2 = hostFaviconMap;
                    String valueOrNull = MapsKt.getValue(map2, hostStr);
                    return valueOrNull;
                }
            }
        }
        return defaultStr;
    }

    public final String buildFaviconUrl(String scheme, String host) {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(scheme == null ? "http" : scheme);
        sb.append("://");
        sb.append(host);
        sb.append("/favicon.ico");
        return sb.toString();
    }

    private final void loadFaviconMap() {
        // Set before any I/O so that later lookups no longer see NoInit and do not start a second
        // load.
        initState = InitState.InInit;
        String configPath = ResourceConfigManager.instance.getConfigPath(AppContextHolder.INSTANCE.getString(R.string.kSSConfigFaviconUrl));
        // The path is looked up in ResourceConfigManager under a string resource key; an empty
        // path marks failure at once.
        if (TextUtils.isEmpty(configPath)) {
            initState = InitState.FailInit;
            return;
        }
        StringBuilder sb = new StringBuilder();
        try {
            File configFile = new File(configPath);
            BufferedReader reader = new BufferedReader(new FileReader(configFile));
            // Lines are joined without line breaks, and the joined text is then parsed as one JSON
            // object.
            while (true) {
                String readLine = reader.readLine();
                String line = readLine;
                if (readLine == null) {
                    break;
                }
                sb.append(line);
            }
            reader.close();
        } catch (Exception exp) {
            exp.printStackTrace();
            initState = InitState.FailInit;
            return;
        }
        String faviconMapJson = sb.toString();
        if (TextUtils.isEmpty(faviconMapJson)) {
            initState = InitState.FailInit;
            return;
        }
        try {
            // The TypeToken subclass carries the full Map<String, String> type, so Gson can build
            // a map of strings even though generics are erased at runtime.
            Object fromJson = new Gson().fromJson(faviconMapJson, new FaviconMapTypeToken().getType());
            hostFaviconMap = (Map) fromJson;
            initState = InitState.FinishInit;
        } catch (JsonSyntaxException exp2) {
            exp2.printStackTrace();
            initState = InitState.FailInit;
        }
    }

    public static final class FaviconMapTypeToken extends TypeToken<Map<String, ? extends String>> {
        FaviconMapTypeToken() {
        }
    }
}
