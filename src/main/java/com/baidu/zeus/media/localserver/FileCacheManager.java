/*
 * Clears a media cache directory when it is too old or too large. clearIfExpired hands the work to
 * TaskExecutor, and the task runs under lock. There, needsClean compares the time since the last
 * clean, stored in SharedPreferences under KEY_LAST_CACHE, with a configured interval, and the
 * directory's total size with a configured limit. If either is exceeded, the whole cachePath
 * directory is deleted and the current time is recorded as the new last-clean time.
 */
package com.baidu.zeus.media.localserver;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.cyberplayer.core.ConfigManager;
import com.baidu.cyberplayer.core.CyberLog;
import com.baidu.cyberplayer.core.TaskExecutor;

import java.io.File;

public class FileCacheManager {
    private static String TAG = "filecache-" + FileCacheManager.class.getSimpleName();
    public static String KEY_INTERVAL= "interval";
    public static String KEY_LAST_CACHE = "last-cache";
    public static String KEY_MIN_SPACE = "min-space"; 
    public static String PREFS_NAME= "file-cache-interval";
    private String cachePath = null;
    private Context context = null;
    private boolean cleaning = false;
    private boolean initialized = false;
    private FileCacheListener listener = null;
    private FileCacheCallback callback = null;
    private Object lock = new Object();
    private Object cacheLock = new Object();
    
    public interface FileCacheListener {
    }
    
    public interface FileCacheCallback {
    }
    
    public FileCacheManager(Context context, String cachePath) {
        this.cachePath = cachePath;
        this.context = context;
    }
    
    public void clearIfExpired() {
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // lock makes overlapping runs take turns; a run queued behind another re-checks
                // needsClean after the first has restamped the time.
                synchronized (lock) {
                    if (needsClean()) {
                        File cachedir = new File(cachePath);
                        if (cachedir.exists()) {
                            deleteRecursively(cachedir);
                        } else {
                            CyberLog.info(TAG, "Directory not exists.");
                        }
                        
                        // Stamped even when the directory was missing, so the interval restarts
                        // either way.
                        saveLastCacheTime(System.currentTimeMillis());
                    }
                }
            }
        });
    }
    
    private boolean needsClean() {
        // With no stored time the default is 0, so the elapsed time equals the full clock value
        // and the first check counts as expired for any ordinary interval.
        boolean clearTime = System.currentTimeMillis() - getLastCacheTime() > getCacheInterval();
        // For example, 600 * 1024 * 1024 bytes of files against the fallback limit of 512 * 1024 *
        // 1024 triggers a clean even before the interval has passed.
        boolean clearSize = getDirectorySize(new File(cachePath)) > getCacheSizeLimit();
        return clearTime || clearSize;
    }
    
    private long getLastCacheTime() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        CyberLog.info(TAG, "last cache = " + settings.getLong(KEY_LAST_CACHE, 0L));
        return settings.getLong(KEY_LAST_CACHE, 0L);
    }
    
    private void saveLastCacheTime(long time) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(KEY_LAST_CACHE, time);
        // commit writes synchronously; the only caller runs inside the executor task.
        editor.commit();
    }
    
    private long getCacheInterval() {
        long cacheInterval = ConfigManager.getInstance().getLong(this.context, "delete_video_cache_interval", CacheUtils.DEFAULT_INTERVAL);

        if(cacheInterval <= 0){
            // Non-positive config values fall back to 86400000 ms, which is 24 hours.
            cacheInterval = 86400000;
        }
        return cacheInterval;
    }
    
    private long getCacheSizeLimit() {
        long cacheSize = ConfigManager.getInstance().getLong(this.context, "video_cache_size", CacheUtils.DEFAULT_SIZE);

        if(cacheSize <= 0){
            // Non-positive values fall back to 536870912 bytes.
            cacheSize = 512 * 1024 * 1024;
        }
        return cacheSize;
    }

    private long getDirectorySize(File dir) {
        long size = 0;
        if (dir != null && dir.exists()) {
            // listFiles returns null for a non-directory or on an I/O error, so such a directory
            // adds 0.
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        size += getDirectorySize(files[i]); // 如果遇到子文件夹则 递归调用计算方法
                    } else {
                        size += files[i].length();
                    }
                }
            }
        }

        return size;
    }
    
    /**
     * Children are removed first because File.delete fails on a non-empty directory, and the root
     * is deleted last. A path that is neither a file nor a directory, such as a missing one, is
     * left alone.
     */
    public static void deleteRecursively(File files) {  
        if (files.isFile()) {
            files.delete();
        } else if (files.isDirectory()) {
            File list[] = files.listFiles();
            if (list == null || list.length == 0) {
                files.delete();
            } else {
                for (File file : list) {
                    deleteRecursively(file);
                }
                files.delete();
            }
        }
    }
}
