/*
 * Runs each download as its own AsyncTask on the shared thread pool. It streams into a .tmp file,
 * optionally checks the MD5, and only then renames the file over the target. Live tasks are
 * tracked so release can cancel them, and a finished task reports its success and the target file
 * on the main thread.
 */
package com.baidu.ar.host.arplugin.loader;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.ar.util.ARLog;
import com.baidu.ar.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the plugin file that an update info names (url, checked against md5 when given) to
 * the plugin's file, and reports on the main thread.
 */
public class PluginUpdateManager {
    private final List<AsyncTask<Void, Void, Boolean>> tasks =
            new ArrayList<AsyncTask<Void, Void, Boolean>>();

    public void handleUpdate(PluginManager pluginManager, final PluginUpdateInfo updateInfo,
            final PluginManager.DownloadCallback callback) {
        final File target = pluginManager.getPluginFile(updateInfo);
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return download(updateInfo.url, updateInfo.md5, target);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // Dropping the finished task keeps release from cancelling work that is already
                // done.
                tasks.remove(this);
                callback.onDownloaded(success, target);
            }
        };
        tasks.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static boolean download(String url, String md5, File target) {
        // Writing to a sibling .tmp file means a failed or mismatched download never replaces the
        // existing target.
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            IoUtils.copyStream(in, out);
            // Closing before hashing makes sure every byte is on disk when md5Of reads the file
            // back.
            IoUtils.closeQuietly(out);
            // An empty or null md5 skips verification, and the comparison ignores case, so
            // upper-case hex also matches.
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(temp))) {
                ARLog.e("plugin md5 mismatch: " + url);
                return false;
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            ARLog.e("plugin download failed: " + e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            // Runs on every path; after a successful rename the temp file is already gone, and
            // otherwise this discards the partial data.
            temp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String md5Of(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            digest.update(buffer, 0, n);
        }
        in.close();
        // %032x pads to 32 hex digits, so a digest whose first byte is 0x0a keeps its leading
        // zero.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    /**
     * cancel(true) interrupts running downloads, and AsyncTask then skips onPostExecute, so
     * cancelled tasks never call their callback.
     */
    public void release() {
        for (AsyncTask<Void, Void, Boolean> task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }
}
