/*
 * Locates JavaScript files and a JSON settings file for page injection under directories that
 * ResourceConfigManager resolves from resource-string keys. The ad-block script and the JSON file
 * come from the directory named by volatileFilesKey, and the auto-play script from the one named
 * by jsFilesKey. The JSON is parsed once and cached in a static field, while script text is read
 * from disk again on every call.
 */
package com.baidu.searchcraft.common;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.text.TextUtils;

import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.DirUtils;
import com.baidu.searchcraft.model.ResourceConfigManager;
import com.jhgd.zuoye3.ssk.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsInjectionConfig {
    /**
     * Holds the parsed JSON after the first successful load. A failed read or parse leaves it
     * null, so the next call tries again.
     */
    private static JSONObject cachedConfig = null;
    public static final JsInjectionConfig INSTANCE;
    private static final String jsFilesKey;
    private static String scriptDir = "/js/";
    private static String adBlockScriptName = "adBlock.js";
    private static String autoPlayScriptName = "autoPlayVideoInject.js";
    private static String volatileConfigName = "ss_js_volatile_injection.json";
    private static final String volatileFilesKey;

    private JsInjectionConfig() {
    }

    static {
        JsInjectionConfig ssConfigJsInjection = new JsInjectionConfig();
        INSTANCE = ssConfigJsInjection;
        // The two directory keys are resource strings, so AppContextHolder must already have a
        // context when this class is first used.
        String string = AppContext.AppContextHolder.getString(R.string.kSSConfigJsVolatileFiles);
        volatileFilesKey = string;
        String string2 = AppContext.AppContextHolder.getString(R.string.kSSConfigJsFiles);
        jsFilesKey = string2;
    }

    /**
     * Builds the file path by appending "/js/" plus the file name to the resolved directory; a
     * directory of "/d" gives "/d/js/ss_js_volatile_injection.json". A missing directory, missing
     * file or empty text returns null, and a JSON syntax error is printed and also returns null.
     */
    private final JSONObject loadConfig() {
        if (cachedConfig != null) {
            return cachedConfig;
        }
        String configPath = ResourceConfigManager.instance.getConfigPath(volatileFilesKey);
        if (TextUtils.isEmpty(configPath)) {
            return null;
        }
        String stringPlus = Intrinsics.stringPlus(configPath, scriptDir + volatileConfigName);
        String str = null;
        if (DirUtils.isFileExists(stringPlus)) {
            str = DirUtils.readText(stringPlus, "utf-8");
        }
        if (!TextUtils.isEmpty(str)) {
            try {
                cachedConfig = new JSONObject(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedConfig;
    }

    public final boolean isWhiteListed(String str) {
        JSONObject optJSONObject;
        try {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            JSONObject loadConfig = loadConfig();
            JSONArray jSONArray = null;
            if (!(loadConfig == null || (optJSONObject = loadConfig.optJSONObject("adBlock")) == null)) {
                jSONArray = optJSONObject.optJSONArray("white_list");
            }
            if (jSONArray != null) {
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    String obj = jSONArray.get(i).toString();
                    if (!TextUtils.isEmpty(obj)) {
                        // str is already known to be non-empty here, so this null branch is not
                        // taken.
                        if (str != null) {
                            if (StringsKt.contains((CharSequence) str, (CharSequence) obj, false)) {
                                return true;
                            }
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }
                }
            }
            return false;
        } catch (Throwable th) {
            // Passes any exception from the JSON calls on unchanged, without wrapping it or
            // declaring it.
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns the text of adBlock.js from the volatile-files directory, or null when the directory
     * or the file is missing.
     */
    public final String getAdBlockScript() {
        String configPath = ResourceConfigManager.instance.getConfigPath(volatileFilesKey);
        if (TextUtils.isEmpty(configPath)) {
            return null;
        }
        String stringPlus = Intrinsics.stringPlus(configPath, scriptDir + adBlockScriptName);
        if (DirUtils.isFileExists(stringPlus)) {
            return DirUtils.readText(stringPlus, "utf-8");
        }
        return null;
    }

    /**
     * Same as getAdBlockScript, but reads from the directory resolved by jsFilesKey instead of the
     * volatile-files one.
     */
    public final String getAutoPlayScript() {
        String configPath = ResourceConfigManager.instance.getConfigPath(jsFilesKey);
        if (TextUtils.isEmpty(configPath)) {
            return null;
        }
        String stringPlus = Intrinsics.stringPlus(configPath, scriptDir + autoPlayScriptName);
        if (DirUtils.isFileExists(stringPlus)) {
            return DirUtils.readText(stringPlus, "utf-8");
        }
        return null;
    }

    // Rethrows any throwable, including checked JSON exceptions, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
