/*
 * Holds, in one lazily created instance, a map of hosts on which the reader is offered, and
 * answers whether a given host is in it. loadSiteList starts a SiteListInitTask, which reads the
 * stored JSON through ReaderStorage off the main thread, turns its "data" array into a host map
 * with parseSiteMap, and installs it in onPostExecute. While no map is installed, isReaderSite
 * returns false. Lookups first reduce the host with extractHost, which uses isTopLevelDomain to
 * peel off trailing domain labels.
 */
package com.baidu.browser.sailor.feature.reader;

import android.content.Context;

import android.os.AsyncTask;
import com.baidu.browser.core.util.BdLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Keeps the list of hosts that support the reader.
 */
public class ReaderSiteManager {

    /** Instance of ReaderSiteManager */
    private static ReaderSiteManager instance = null;

    /**
     * doInBackground runs loadSiteMap on a worker thread, and onPostExecute hands the result to
     * setSiteMap on the main thread, where the shared map is replaced.
     */
    public class SiteListInitTask extends AsyncTask<String, Void, Map<String, Boolean>> {

        private Context context;

        public SiteListInitTask(Context aContext) {
            context = aContext;
        }

        @Override
        protected Map<String, Boolean> doInBackground(String... params) {
            return loadSiteMap(params);
        }

        @Override
        protected void onPostExecute(Map<String, Boolean> result) {
            applySiteMap(result);
        }

        protected void applySiteMap(Map<String, Boolean> siteMap) {
            setSiteMap(siteMap);
        }

        /**
         * Returns null when nothing is stored, when the JSON is malformed, or when "data" is
         * empty; otherwise each element's "h" string becomes a key.
         */
        protected Map<String, Boolean> loadSiteMap(String... params) {
            Map<String, Boolean> siteMap = null;

            ReaderUtils.logDebug("BdReaderSiteManagerInitTask init site list");
            String siteListJson = ReaderStorage.getInstance().loadSiteListJson(context);
            if (siteListJson != null && siteListJson.length() > 0) {
                try {
                    JSONObject jobj = null;
                    jobj = new JSONObject(siteListJson);

                    // The string form only checks that "data" is present and non-empty; a missing
                    // key throws JSONException, which is logged below, and the method then returns
                    // null.
                    String data = jobj.getString("data");
                    if (data != null && data.length() > 0) {
                        JSONArray jsonArray = jobj.getJSONArray("data");
                        siteMap = parseSiteMap(jsonArray);
                    }

                } catch (JSONException e) {
                    BdLog.w("BdReaderSiteManager", "init exception");
                    e.printStackTrace();
                }
            }

            return siteMap;
        }
    }

    /** Site list for ReaderPageView */
    private Map<String, Boolean> siteMap = null;

    private ReaderSiteManager() {

    }

    public static ReaderSiteManager getInstance() {
        if (instance == null) {
            instance = new ReaderSiteManager();
        }

        return instance;
    }

    /**
     * A null map is ignored, so a failed load keeps whatever map was installed before.
     */
    private void setSiteMap(Map<String, Boolean> aSiteMap) {
        if (aSiteMap != null) {
            siteMap = aSiteMap;
        }
    }

    /**
     * @param aDomain
     * @return whether the given part is a top level domain
     */
    public static boolean isTopLevelDomain(String aDomain) {
        if (aDomain == null || aDomain.length() <= 0) {
            return false;
        }

        String domainString = ".com.cn.net";
        int pos = domainString.indexOf(aDomain);
        if (pos != -1) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Strips the host down to the site name and its top level domains.
     *
     * @param aHost
     * @return the site host
     */
    public static String extractHost(String aHost) {
        String string = aHost;
        int last = string.lastIndexOf(".");

        while (last != -1) {
            String domain = string.substring(last + 1, string.length());
            if (isTopLevelDomain(domain)) {
                string = string.substring(0, last);
                last = string.lastIndexOf(".");
            } else {
                break;
            }
        }

        // At this point last is the dot before the first kept label, or -1, so the substring
        // starts right after it.
        if ((last + 1) < aHost.length() && last >= (-1)) {
            aHost = aHost.substring(last + 1, aHost.length());
            ReaderUtils.logDebug("last host:" + aHost);
        }

        return aHost;

    }

    /**
     * Every value is true, because only the presence of a key matters to isReaderSite. A null
     * array gives null, an element without "h" throws JSONException, and duplicate hosts collapse
     * into one key.
     */
    public Map<String, Boolean> parseSiteMap(JSONArray aJsonArray) throws JSONException {

        Map<String, Boolean> siteMap = null;

        if (aJsonArray != null) {
            siteMap = new HashMap<String, Boolean>();
            ReaderUtils.logDebug("createReaderSiteHostMap jsonArray.length():" + aJsonArray.length());

            for (int i = 0; i < aJsonArray.length(); ++i) {
                JSONObject jobj = aJsonArray.getJSONObject(i);
                String host = jobj.getString("h");
                if (host != null && host.length() > 0) {
                    siteMap.put(host, true);
                }
            }
        }

        return siteMap;
    }

    /**
     * A null context starts nothing. Each call builds a fresh task, and any exception from execute
     * is printed rather than thrown.
     */
    public void loadSiteList(Context aContext) {
        if (aContext != null) {
            SiteListInitTask initTask = new SiteListInitTask(aContext);
            try {
                initTask.execute(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Site can be Parsed or not
     * 
     * @param aUrl
     * @return
     */
    public boolean isReaderSite(String aUrl) {
        if (siteMap != null && aUrl != null && aUrl.length() > 0) {

            String url = extractHost(aUrl);

            Boolean hostBoolean = siteMap.get(url);
            if (hostBoolean != null) {
                return true;
            }

            hostBoolean = siteMap.get(aUrl);
            if (hostBoolean != null) {
                return true;
            }
        }

        return false;
    }
}
