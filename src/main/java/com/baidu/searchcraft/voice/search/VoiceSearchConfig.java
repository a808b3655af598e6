/*
 * Process-wide holder for the state of a voice search session, reached through getInstance, plus
 * static helpers that edit URLs and JSON actions. Setters simply store values for other code to
 * read, except setSerialNumber, which extracts the value after "&sn=" from a URL; setSn stores a
 * value as given. The URL helpers work on raw strings. addUrlParam inserts a parameter before any
 * "#" anchor unless the name is already present, extractUrlParam finds a value after the query
 * mark, and replaceCsrcInJson combines both to rewrite an action's csrc value.
 */
package com.baidu.searchcraft.voice.search;

import android.text.TextUtils;

import com.baidu.searchcraft.voice.api.IVoiceSearchCallback;
import com.baidu.searchcraft.voice.net.RequestParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceSearchConfig {
    private String query = "";
    private IVoiceSearchCallback.IThirdPartSearchCallBack thirdPartCallback;

    private String serialNumber = "";

    /**
     * The getter hands out this map itself, so changes made by callers are seen by every later
     * reader; setExtraParams swaps in a whole new map.
     */
    private HashMap<String, String> extraParams = new HashMap<>();

    private String tag = "";

    private int mode = 0;

    private int retryCount = 0;

    private boolean enabled = false;

    private String cancelReason = "";

    private int cancelState;

    private int autoLongState;

    private boolean bluetoothOn;

    public static VoiceSearchConfig getInstance() {
        if (instance == null) {
            synchronized (VoiceSearchConfig.class) {
                if (instance == null) {
                    instance = new VoiceSearchConfig();
                }
            }
        }
        return instance;
    }

    private static VoiceSearchConfig instance;

    private VoiceSearchConfig() {

    }

    public String getSourceApp() {
        // Null and empty both come back as an empty string, so callers need no null check.
        if (TextUtils.isEmpty(RequestParams.sourceApp)) {
            return "";
        } else {
            return RequestParams.sourceApp;
        }
    }


    public void setQuery(String query) {
        this.query = query;
    }

    public IVoiceSearchCallback.IThirdPartSearchCallBack getThirdPartCallback() {
        return thirdPartCallback;
    }

    public void setThirdPartCallback(IVoiceSearchCallback.IThirdPartSearchCallBack thirdPartCallback) {
        this.thirdPartCallback = thirdPartCallback;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = parseSerialNumber(serialNumber);
    }

    /**
     * Takes everything after the first "&sn=" to the end of the string, so later parameters stay
     * attached: "a?x=1&sn=abc&y=2" gives "abc&y=2". An "sn=" directly after "?" is not matched,
     * and a missing value gives an empty string.
     */
    private String parseSerialNumber(String url) {

        String parseResult = "";

        if (TextUtils.isEmpty(url)) {

            return parseResult;
        }

        try {

            if (!TextUtils.isEmpty(url)) {
                char[] paraName = "&sn=".toCharArray();

                int paraNameStartIndex = url.indexOf(String.valueOf(paraName));
                int valueStartIndex = paraNameStartIndex + paraName.length;

                // valueStartIndex equals the length when "&sn=" ends the URL, leaving nothing to
                // take.
                if (paraNameStartIndex >= 0 && valueStartIndex < url.length()) {
                    parseResult = url.substring(valueStartIndex);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parseResult;
    }


    public String getSerialNumber() {
        return serialNumber;
    }

    /** The session's serial number as the engine reports it; the same value getSerialNumber gives. */
    public String getSn() {
        return serialNumber;
    }

    /**
     * Stores the value as given, without the parsing that setSerialNumber applies.
     */
    public void setSn(String sn) {
        this.serialNumber = sn;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCancelState(int cancelState) {
        this.cancelState = cancelState;
    }

    public void setAutoLongState(int autoLongState) {
        this.autoLongState = autoLongState;
    }

    public void setBluetoothOn(boolean bluetoothOn) {
        this.bluetoothOn = bluetoothOn;
    }

    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns null only for a null action; otherwise the same object comes back, changed in place.
     */
    public static JSONObject addUrlParamToJson(JSONObject action, String name, String value) throws JSONException {

        JSONObject resultAction = null;
        if (action == null) {

            return resultAction;
        }

        resultAction = action;

        // A missing or JSON-null url is written as an empty string, so the action gains a url key
        // even when nothing is appended.
        if(action.isNull("url")){
            action.put("url","");
        }
        String actionUrl = action.optString("url");
        // An empty url is left alone, since there is no address to carry the parameter.
        if (!TextUtils.isEmpty(actionUrl)) {

            String newActionUrl = addUrlParam(actionUrl, name, value);


            try {
                action.put("url", newActionUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        return resultAction;
    }

    /**
     * 给url添加一个参数；url中已存在同名参数时不添加;
     *  @param url       url大致形式：xxx.yyy?zzz=qqq#hhhh；
     *                   “#”之后的字符串视为锚点，参数添加在锚点之前;
     * @param paramName  参数名字；
     * @param paramValue 参数值；
     * @return 添加完参数后的url；
     */
    public static String addUrlParam(String url, String paramName, String paramValue) {

        String resultUrl = url;

        if (!TextUtils.isEmpty(url)) {

            StringBuilder paramBuilder = null;

            String mark = null;
            String paramStr = paramName + "=";

            // Without a "?" there is no query yet, so "a.com#top" with x=1 becomes
            // "a.com?x=1#top".
            int startIndex = url.indexOf("?");
            if (startIndex < 0) {

                startIndex = url.indexOf("#");
                if (startIndex < 0) {
                    paramBuilder = new StringBuilder(url);
                } else {

                    mark = url.substring(startIndex);
                    url = url.substring(0, startIndex);
                    paramBuilder = new StringBuilder(url);
                }

                paramBuilder.append("?").append(paramStr).append(paramValue);

                if (mark != null) {

                    paramBuilder.append(mark);
                }

                resultUrl = paramBuilder.toString();
            } else {

                // Looks for the name with either separator after the "?"; if it is found, the URL
                // is returned unchanged, so an existing value is never replaced.
                int flag = url.indexOf("&" + paramStr, startIndex);
                if (flag < 0) {

                    flag = url.indexOf("?" + paramStr, startIndex);
                    if (flag < 0) {

                        startIndex = url.indexOf("#");
                        if (startIndex < 0) {

                            paramBuilder = new StringBuilder(url);
                        } else {

                            mark = url.substring(startIndex);
                            url = url.substring(0, startIndex);
                            paramBuilder = new StringBuilder(url);
                        }

                        // A trailing "&" or "?" already separates, so none is doubled:
                        // "a.com?y=2#top" with x=1 becomes "a.com?y=2&x=1#top", and "a.com?"
                        // becomes "a.com?x=1".
                        if (!url.endsWith("&") && !url.endsWith("?")) {

                            paramBuilder.append("&");
                        }

                        paramBuilder.append(paramStr).append(paramValue);

                        if (mark != null) {

                            paramBuilder.append(mark);
                        }

                        resultUrl = paramBuilder.toString();
                    }
                }
            }
        }

        return resultUrl;
    }

    /**
     * action must be non-null, since isNull is called on it directly.
     */
    public static JSONObject replaceCsrcInJson(JSONObject action, String csrc) {
        String csrcName = "csrc";

        if(!action.isNull("url")) {
            String actionUrl = action.optString("url");
            if (!TextUtils.isEmpty(actionUrl)) {

                if (actionUrl.startsWith("search://")) {

                    String oldValue = getUrlParam(actionUrl, csrcName);
                    String newActionUrl = "";
                    if (!TextUtils.isEmpty(oldValue)) {

                        // Replaces only the value of the csrc parameter, located the same way
                        // getUrlParam finds it.
                        int queryIndex = actionUrl.indexOf("?");
                        int valueStart = actionUrl.indexOf(csrcName + "=", queryIndex < 0 ? 0 : queryIndex) + csrcName.length() + 1;
                        newActionUrl = actionUrl.substring(0, valueStart) + csrc + actionUrl.substring(valueStart + oldValue.length());

                    } else {

                        // When csrc is absent it is appended; when it is present with an empty
                        // value, addUrlParam finds the name and leaves the URL unchanged.
                        newActionUrl = addUrlParam(actionUrl, csrcName, csrc);
                    }

                    try {

                        action.put("url", newActionUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else if (actionUrl.startsWith("http")) {

                    JSONObject apV = action.optJSONObject("ap_v");
                    // Without an ap_v object, the http action is returned unchanged.
                    if (apV != null) {

                        try {

                            apV.put(csrcName, csrc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return action;
    }


    public static String getUrlParam(String url, String paramName) {

        return extractUrlParam(url, paramName, "=", "&");
    }

    /**
     * Returns an empty string when any argument is empty or the name is not found.
     */
    public static String extractUrlParam(String url, String paramName, String separatorBetweenNameAndValue, String endMakerOfValue) {
        String paramValue = "";

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(paramName) && !TextUtils.isEmpty(separatorBetweenNameAndValue)
                && !TextUtils.isEmpty(endMakerOfValue)) {

            paramValue = "";
            String paramStr = paramName + separatorBetweenNameAndValue;

            int startIndex = url.indexOf("?");

            // The search starts at the "?" when there is one, so a match in the path before it is
            // skipped; without one, the whole string is searched.
            startIndex = url.indexOf(paramStr, startIndex < 0 ? 0 : startIndex);
            if (startIndex != -1) {

                // The value runs to the next end marker or to the end of the string: "a?k=v&m=w"
                // with m gives "w".
                int endIndex = url.indexOf(endMakerOfValue, startIndex);
                if (endIndex != -1) {

                    paramValue = url.substring(startIndex + paramStr.length(), endIndex);
                } else {

                    paramValue = url.substring(startIndex + paramStr.length());
                }
            }
        }

        return paramValue;
    }


}
