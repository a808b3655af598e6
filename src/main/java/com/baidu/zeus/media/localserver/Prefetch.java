/*
 * Entry points for video prefetching. init sets up CacheUtils and ConfigManager, add checks a
 * request and hands it to the LocalServer singleton as a PreloadRequest, and removeAll resets that
 * server.
 */
package com.baidu.zeus.media.localserver;

import android.content.Context;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.core.ConfigManager;
import com.baidu.cyberplayer.core.CyberLog;

public class Prefetch {
    public static String TAG = "filecache-" + Prefetch.class.getSimpleName();

    public static void init(Context context) {
        CacheUtils.setPackageName(context.getPackageName());
        ConfigManager.getInstance().init(context.getApplicationContext());
    }
    /**
     * prefetch video file
     */
    public static void add(String strUrl, String protocol, String soName, int maxcachesize, BVideoView.HttpDNS httpDns) {
        // maxcachesize is clamped to the range 30720 to 2097152: 10000 becomes 30720, and 5000000
        // becomes 2097152.
        if (maxcachesize < 30 * 1024) {
            maxcachesize = 30 * 1024;
        } else if (maxcachesize > 2 * 1024 * 1024) {
            maxcachesize = 2 * 1024 * 1024;
        }
        CyberLog.debug(TAG, "can prefetch = " + ConfigManager.getInstance().canPrefetch());
        // A non-empty URL is required. Then prefetch must be enabled with free space above
        // CacheUtils.minSpace, unless CyberLog.debugFlag equals 1, which skips both checks.
        if (strUrl != null && strUrl.length() > 0 && ((ConfigManager.getInstance().canPrefetch() == true &&
        		CacheUtils.getAvailableSpace() > CacheUtils.minSpace) || CyberLog.debugFlag == 1)){
            CyberLog.debug(TAG, "call LocalServer.getInstance().add");
            LocalServer.getInstance().setTask(
                    new PreloadRequest(strUrl, protocol, soName, maxcachesize, httpDns));
        }
    }
    /**
     * remove all prefetch
     */
    public static void removeAll() {
        LocalServer.getInstance().reset();
    }

}
