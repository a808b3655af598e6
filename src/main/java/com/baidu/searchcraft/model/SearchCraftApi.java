/*
 * Static entry points for the app's network calls: search config, suggestions, feedback,
 * translation and favorite sync. Each builds a URL from AppConfig values and hands its parameters
 * to NetworkClient with a callback adapter that forwards the result to the caller's function.
 * Search-config requests also carry a Cookie header, built from the stored cookie jar plus an
 * extra cookie string, and a User-Agent built from app and device info. The suggestion URL is
 * mutable static state that fetchSuggestions refreshes from config before each request.
 * saveCookies and removeCookies write to the same persistor the Cookie header reads from.
 */
package com.baidu.searchcraft.model;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

import android.os.Build;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.RequestBody;

import com.baidu.searchcraft.library.utils.common.AppConfig;
import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.AppInfo;
import com.baidu.searchcraft.net.NetworkClient;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SearchCraftApi {
  public static final SearchCraftApi instance;
  /**
   * Read by fetchSuggestions. It starts as the production URL and is replaced by updateSugUrl.
   */
  private static String currentSugUrl;
  private static String devSugUrl;
  private static String prodSugUrl;

  static {
    SearchCraftApi searchCraftApi = new SearchCraftApi();
    instance = searchCraftApi;
    devSugUrl = "http://sug-dev.example:8300/sug";
    prodSugUrl = "https://searchcraft.example/sug";
    currentSugUrl = prodSugUrl;
  }

  private SearchCraftApi() {
  }

  /** An address on the app server; AppConfig's server host setting can point it elsewhere. */
  private static String serverUrl(String path) {
    // The path is appended directly, so it needs its own leading slash.
    return AppConfig.getString(AppConfig.serverHostKey(), "https://searchcraft.example") + path;
  }

  public static void updateSugUrl() {
    String url;
    AppConfig.Companion companion = AppConfig.Companion;
    // The environment flag defaults to true when unset, which picks the configured sug host with
    // "/sug" appended. A stored false picks the dev URL.
    if (companion.getBoolean(AppConfig.Companion.getEnvironment(), true)) {
      url = AppConfig.getString(AppConfig.sugHostKey(), "https://searchcraft.example") + "/sug";
    } else {
      url = devSugUrl;
    }
    currentSugUrl = url;
  }

  public static Object fetchSearchConfig(HashMap<String, String> parameters, HashMap<String, String> headers, Function3<? super IOException, ? super HashMap<String, Object>, ? super Map<String, ? extends List<String>>, Unit> callback) {
    Intrinsics.checkParameterIsNotNull(parameters, "parameters");
    Intrinsics.checkParameterIsNotNull(callback, "callback");
    // A null map is replaced with a fresh one. A non-null map is the caller's own, and the Cookie
    // and User-Agent entries are added to it in place.
    if (headers == null) {
      headers = new HashMap<>();
    }
    HashMap<String, String> requestHeaders = headers;
    String cookieHeader = buildCookieHeader();
    // An empty string means no stored cookie matched and no extra cookies exist, so no Cookie
    // header is sent.
    if (!TextUtils.isEmpty(cookieHeader)) {
      requestHeaders.put("Cookie", cookieHeader);
    }
    String userAgent = buildUserAgent();
    if (!TextUtils.isEmpty(userAgent)) {
      requestHeaders.put("User-Agent", userAgent);
    }
    return NetworkClient.INSTANCE.requestGet(serverUrl("/api/sconf"), parameters, requestHeaders, new SearchConfigCallback(callback));
  }

  public static Object fetchSuggestions(String inputText, String category, Function4<? super IOException, ? super HashMap<String, Object>, ? super Map<String, ? extends List<String>>, ? super Long, Unit> callback) {
    Intrinsics.checkParameterIsNotNull(inputText, "inputText");
    Intrinsics.checkParameterIsNotNull(category, "category");
    Intrinsics.checkParameterIsNotNull(callback, "callback");
    // Taken before the URL refresh and the request, so the elapsed time reported to the callback
    // covers the whole round trip.
    long currentTimeMillis = System.currentTimeMillis();
    // Re-reading config on every call lets an environment change apply from the next request.
    updateSugUrl();
    // wd carries the input text and pd the category. No extra headers or cookies are sent.
    return NetworkClient.INSTANCE.requestGet(currentSugUrl, MapsKt.hashMapOf(TuplesKt.to("wd", inputText), TuplesKt.to("pd", category)), null, new SuggestCallback(callback, currentTimeMillis));
  }

  public static Call postFeedback(RequestBody params, Function3<? super IOException, ? super HashMap<String, Object>, ? super Map<String, ? extends List<String>>, Unit> callback) {
    Intrinsics.checkParameterIsNotNull(params, "params");
    Intrinsics.checkParameterIsNotNull(callback, "callback");
    // The host comes from the "feedback_host" config key and is followed by a fixed query path. No
    // extra headers are set.
    return NetworkClient.INSTANCE.requestPost(AppConfig.getString("feedback_host", "https://ufosdk.baidu.com") + "/?m=Client&a=postMsg", null, params, new FeedbackCallback(callback));
  }

  public static Object translate(String query, String from, String to, String appid, String salt, String sign, Function3<? super IOException, ? super HashMap<String, Object>, ? super Map<String, ? extends List<String>>, Unit> callback) {
    Intrinsics.checkParameterIsNotNull(query, "query");
    Intrinsics.checkParameterIsNotNull(from, "from");
    Intrinsics.checkParameterIsNotNull(to, "to");
    Intrinsics.checkParameterIsNotNull(appid, "appid");
    Intrinsics.checkParameterIsNotNull(salt, "salt");
    Intrinsics.checkParameterIsNotNull(sign, "sign");
    Intrinsics.checkParameterIsNotNull(callback, "callback");
    // salt and sign are sent as given. This method does not compute them.
    return NetworkClient.INSTANCE.requestGet(AppConfig.getString("translate_host", "https://fanyi-api.baidu.com") + "/api/trans/vip/translate", MapsKt.hashMapOf(TuplesKt.to("q", query), TuplesKt.to("from", from), TuplesKt.to("to", to), TuplesKt.to("appid", appid.toString()), TuplesKt.to("salt", salt.toString()), TuplesKt.to("sign", sign)), null, new TranslateCallback(callback));
  }

  public static void saveCookies(List<Cookie> cookies) {
    Intrinsics.checkParameterIsNotNull(cookies, "cookies");
    // SharedPrefsCookiePersistor keeps cookies in SharedPreferences, so each new instance sees the
    // same stored set.
    new SharedPrefsCookiePersistor(AppContext.Companion.getContext()).saveAll(cookies);
  }

  public static void removeCookies(List<Cookie> cookies) {
    Intrinsics.checkParameterIsNotNull(cookies, "cookies");
    new SharedPrefsCookiePersistor(AppContext.Companion.getContext()).removeAll(cookies);
  }

  public static Call syncFavorites(RequestBody params, Function3<? super IOException, ? super HashMap<String, Object>, ? super Map<String, ? extends List<String>>, Unit> callback) {
    Intrinsics.checkParameterIsNotNull(params, "params");
    Intrinsics.checkParameterIsNotNull(callback, "callback");
    // Goes through serverUrl, so the configurable server host applies here too.
    return NetworkClient.INSTANCE.requestPost(serverUrl("/secr/favorsync"), null, params, new FavorSyncCallback(callback));
  }

  private static String buildUserAgent() {
    try {
      // Manufacturer and model are URL-encoded, so a model "My Phone" becomes "My+Phone". The OS
      // release string is inserted as is.
      String userAgent = "SearchCraft/" + AppInfo.INSTANCE.getAppVersionName() + " (" + URLEncoder.encode(Build.MANUFACTURER, "utf-8") + " " + URLEncoder.encode(Build.MODEL, "utf-8") + "; Android " + Build.VERSION.RELEASE + ')';
      return userAgent;
    } catch (Throwable throwable) {
      // URLEncoder.encode declares a checked exception. rethrow passes it on unwrapped without a
      // throws clause here.
      throw rethrow(throwable);
    }
  }

  private static List<Cookie> loadCookies(String[] domains) {
    List<Cookie> storedCookies = new SharedPrefsCookiePersistor(AppContext.Companion.getContext()).loadAll();
    ArrayList arrayList = new ArrayList();
    for (Cookie cookie : storedCookies) {
      // Matching is exact string equality on the cookie's domain, so cookies for any domain not
      // listed are left out.
      if (ArraysKt.contains(domains, cookie.domain())) {
        Intrinsics.checkExpressionValueIsNotNull(cookie, "cookie");
        arrayList.add(cookie);
      }
    }
    return arrayList;
  }

  private static String buildCookieHeader() {
    // Dotted and undotted forms are both listed because loadCookies matches domains exactly.
    List<Cookie> cookies = loadCookies(new String[]{".m.baidu.com", ".baidu.com", "m.baidu.com", "baidu.com", "secr.baidu.com"});
    StringBuilder builder = new StringBuilder();
    for (Cookie cookie : cookies) {
      // Example: stored cookies a=1 and b=2 give "a=1; b=2; ", and any extra string follows the
      // trailing separator.
      builder.append(cookie.name() + '=' + cookie.value() + "; ");
    }
    String extraCookies = BaiduCookieHelper.INSTANCE.getCookies();
    // A null result adds nothing.
    if (extraCookies != null) {
      builder.append(extraCookies);
    }
    String cookieString = builder.toString();
    Intrinsics.checkExpressionValueIsNotNull(cookieString, "cookieStr.toString()");
    return cookieString;
  }

  // Rethrows any throwable, checked or not, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site, so no throws clause is demanded. The
    // cast is erased at runtime, so the original throwable propagates unchanged.
    throw (T) thrown;
  }
}
