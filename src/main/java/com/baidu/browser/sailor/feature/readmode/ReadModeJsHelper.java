package com.baidu.browser.sailor.feature.readmode;

import android.content.Context;
import android.net.Uri;

import com.baidu.browser.sailor.webkit.BdWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The read mode script and its files. The script finds an article (three or more paragraphs of
 * 40 characters or more) and reports to the feature through the kernel view's hybrid bridge.
 */
public final class ReadModeJsHelper {
    /**
     * _bdReadMode is defined only once per page, so loading the script again only detects anew.
     * Without the bridge object the script calls nothing. detect answers 'yes' for three or more p
     * elements of 40 or more characters, else 'no'. finish always reports y 0 and num 1.
     */
    static final String SCRIPT = "(function(){var f='_bdbrowser_readmode';"
            + "function call(m,p){var b=window." + BdWebView.HYBRID_BRIDGE + ";if(b){b.exec(f,m,p,document.title);}}"
            + "if(!window._bdReadMode){window._bdReadMode={"
            + "detect:function(){var n=0,ps=document.getElementsByTagName('p');"
            + "for(var i=0;i<ps.length;i++){if((ps[i].textContent||'').length>=40){n++;}}"
            + "call('onReadModeDetected',n>=3?'yes':'no');},"
            + "finish:function(){call('onReadModeFinished',JSON.stringify({url:location.href,y:0,num:1,"
            + "height:window.innerHeight,needTop:false,needBottom:false}));},"
            + "exit:function(){call('onReadModeExit',JSON.stringify({url:location.href,title:document.title}));}};}"
            + "})();";

    private ReadModeJsHelper() {
    }

    /** A file of the app's files directory, or else of its assets; null when neither has it. */
    public static String readFile(Context context, String name) {
        InputStream in = null;
        try {
            // A copy in the files directory wins over the asset of the same name.
            File file = new File(context.getFilesDir(), name);
            in = file.isFile() ? new FileInputStream(file) : context.getAssets().open(name);
            return StreamUtils.readStream(in);
        } catch (Exception e) {
            // Any failure, including a file missing in both places, gives null.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    StreamUtils.logText("close " + name + " failed");
                }
            }
        }
    }

    /** Entries {"host": ..., ...} by host. */
    public static Map<String, ReadModeSite> parseSiteMap(JSONArray array) {
        Map<String, ReadModeSite> map = new HashMap<String, ReadModeSite>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            // Entries that are not objects or have no host are skipped. A later entry for the same
            // host replaces an earlier one.
            String host = entry == null ? null : entry.optString("host", null);
            if (host != null) {
                map.put(host, new ReadModeSite(host, entry));
            }
        }
        return map;
    }

    /** The site list is small and read once, so its loading is never skipped. */
    public static boolean shouldSkipInit(Context context) {
        return false;
    }

    public static void prepareModel(ReadModeModel model, String url) {
        model.setUrl(url);
        // A null URL, or one without a host, gives no site.
        model.setSite(ReadModeRegistry.getInstance().getSite(url == null ? null : Uri.parse(url).getHost()));
    }

    /** The script is built in. */
    public static boolean isResourceReady(Context context, ReadModeModel model) {
        return true;
    }

    public static String buildJs(Context context, ReadModeModel model, String url) {
        // Nothing passed in changes the result: every page gets the same script followed by a
        // detect call.
        return "javascript:" + SCRIPT + "window._bdReadMode.detect();";
    }

    /** Loads the script again into a page that was detected before, and detects again. */
    public static String getLoadJs(Context context) {
        return buildJs(context, null, null);
    }
}
