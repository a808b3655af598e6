/*
 * Process-wide singleton that downloads one APK on a background thread. It resumes with an HTTP
 * Range request from however many bytes the file already holds. The download id, final state and
 * total size are kept in preferences, and the transferred size is read back from the file's length
 * at startup. Setting pauseRequested stops the worker before its next read. Listeners hear RUNNING
 * after each chunk and then the final state, all on the worker thread.
 */
package com.baidu.browser.sailor.feature.appswitch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.baidu.browser.core.util.BdLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads the browser's APK to AppSwitchUtil.browserApkPath in the background; a paused or
 * broken download resumes from the bytes on disk. State and sizes survive in preferences.
 */
public final class BdDownloadHelper {
    public enum DownloadState {
        RUNNING, PAUSED, SUCCESS
    }

    public interface DownloadListener {
        void onDownloadStateChanged(DownloadState state, Bundle downloadInfo);
    }

    private static final String PREFS = "sailor_appswitch_download";
    private static BdDownloadHelper sInstance;

    private final SharedPreferences prefs;
    /**
     * Copy-on-write lets a listener remove itself inside its callback without disturbing the loop
     * in notifyListeners.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
    private volatile boolean running;
    private volatile boolean pauseRequested;
    long mTotalSize;
    long mCurFilePos;

    private BdDownloadHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mTotalSize = prefs.getLong("total", 0L);
        // Bytes already on disk count as transferred, so progress shows correctly before any
        // download resumes.
        mCurFilePos = apkFile().length();
    }

    public static synchronized BdDownloadHelper getInstance(Context context) {
        if (sInstance == null) {
            // Holding the application context keeps the singleton from keeping an activity alive.
            sInstance = new BdDownloadHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private static File apkFile() {
        return new File(AppSwitchUtil.browserApkPath);
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** A new id starts the download over; the empty id forgets it. */
    public synchronized void saveDownloadId(String id) {
        // The same id does nothing; a different one flags any running worker to stop, deletes the
        // file, and clears the state and total.
        if (!id.equals(prefs.getString("download_id", ""))) {
            pauseRequested = true;
            apkFile().delete();
            mCurFilePos = 0L;
            mTotalSize = 0L;
            prefs.edit().putString("download_id", id).remove("state").putLong("total", 0L).apply();
        }
    }

    public boolean isDownloadSuccess() {
        return DownloadState.SUCCESS.name().equals(prefs.getString("state", "")) && apkFile().exists();
    }

    public boolean isPaused() {
        return DownloadState.PAUSED.name().equals(prefs.getString("state", ""));
    }

    public void pauseDownload() {
        pauseRequested = true;
    }

    public synchronized void startDownload(final String url) {
        // A second call while a worker runs is ignored, even with another URL.
        if (running) {
            return;
        }
        running = true;
        pauseRequested = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadState end = download(url);
                // running is cleared before the final state is stored and announced, so a listener
                // may start again from its callback.
                running = false;
                setState(end);
            }
        }, "appswitch-download").start();
    }

    private DownloadState download(String url) {
        File file = apkFile();
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            long start = file.length();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // For example, 1000 bytes on disk ask for bytes=1000-, and a 206 reply with a length
            // of 4000 appends, making the total 5000.
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int status = connection.getResponseCode();
            // Any reply other than 206 means the server sent the whole file, so start drops to 0
            // and the file is overwritten instead of appended.
            if (status != HttpURLConnection.HTTP_PARTIAL) {
                start = 0;
            }
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                // Other statuses end as PAUSED and leave the bytes on disk for the next attempt.
                return DownloadState.PAUSED;
            }
            mTotalSize = start + connection.getContentLength();
            prefs.edit().putLong("total", mTotalSize).apply();
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file, start > 0);
            try {
                mCurFilePos = start;
                byte[] buffer = new byte[16 * 1024];
                int n;
                // The flag is checked before each read, so a pause stops before the next chunk,
                // and the bytes written so far stay for resuming.
                while (!pauseRequested && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    mCurFilePos += n;
                    notifyListeners(DownloadState.RUNNING);
                }
            } finally {
                out.close();
                in.close();
            }
            return pauseRequested ? DownloadState.PAUSED : DownloadState.SUCCESS;
        } catch (IOException e) {
            BdLog.e(e.toString());
            // Network errors also end as PAUSED; there is no separate failure state.
            return DownloadState.PAUSED;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void setState(DownloadState state) {
        prefs.edit().putString("state", state.name()).apply();
        notifyListeners(state);
    }

    private void notifyListeners(DownloadState state) {
        Bundle info = new Bundle();
        info.putLong("download_filelength", mTotalSize);
        info.putLong("download_transferredlength", mCurFilePos);
        info.putString("download_path", apkFile().getAbsolutePath());
        for (DownloadListener listener : listeners) {
            listener.onDownloadStateChanged(state, info);
        }
    }
}
