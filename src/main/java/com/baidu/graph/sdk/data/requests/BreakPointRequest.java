/*
 * Downloads a file with resume support, keeping partial bytes in a .temp sibling across attempts.
 * Before the request goes out, addBreakPointHeader compares the temp file's size with the full
 * length stored in shared preferences under mKey and, when a tail is missing, asks for it with a
 * Range header. The callback either appends the server's partial body at the saved offset or
 * rewrites the whole temp file and stores the new Content-Length. It then renames the temp file
 * onto the target, notifies the listener and calls AutoScannerConfigUtils.setShouldUpdatemodel(0).
 * mIsBreakPoint, mTotalLen and mDownloadLen carry the decision from header building into the
 * callback.
 */
package com.baidu.graph.sdk.data.requests;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.data.http.HttpRequestQueue;
import com.baidu.graph.sdk.utils.AutoScannerConfigUtils;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 文件下载请求类
 *
 */
public class BreakPointRequest {

    private static final String tag = "BreakPointRequest";
    private static final boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG();
    private static final String TEMP_SUFFIX = ".temp";
    private String mUrl;
    private String mPath;
    private String mTempPath;
    private String mDeletePath;
    private String mKey;
    private Object mTag;
    private RandomAccessFile mRandomAccessFile;
    /**
     * True only when a Range header was added, and after the response only when the server also
     * answered 206.
     */
    private boolean mIsBreakPoint = false;
    private boolean mIsAllDownLoad = false;
    private Request.Builder mBuilder;
    /**
     * Held as int, matching the int preference stored under mKey.
     */
    private int mTotalLen;
    private int mDownloadLen;

    private AutoScanRequestCallBack mAutoScanRequestCallBack = null;

    public BreakPointRequest(String url, String path, String deletePath, String key,
            AutoScanRequestCallBack autoScanRequestCallBack, Object tag) {
        mUrl = url;
        mPath = path;
        mTempPath = this.mPath + TEMP_SUFFIX;
        mDeletePath = deletePath;
        mKey = key;
        mTag = tag;
        mAutoScanRequestCallBack = autoScanRequestCallBack;
    }

    public void request() {
        if (!TextUtils.isEmpty(mUrl)) {
            mBuilder = new Request.Builder();
            mBuilder.tag(mTag);
            mBuilder.url(mUrl);
            // Must run after mBuilder exists, since it may add the Range header to it.
            addBreakPointHeader();
            Callback callback = new Callback() {

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream inputStream = null;
                    BufferedOutputStream out = null;
                    try {
                        if (!response.isSuccessful()) {
                            response.close();
                            return;
                        }
                        // A server that ignores Range answers 200 with the whole body, so writing
                        // it at the old offset would mix two copies; clearing the flag sends it
                        // down the full-download branch.
                        if (mIsBreakPoint && response.code() != 206) {
                            mIsBreakPoint = false;
                        }
                        File tempFile = new File(mTempPath);
                        // mIsBreakPoint was set in addBreakPointHeader before the request went
                        // out and is cleared above unless the server returned a partial response
                        // with the bytes from mDownloadLen on.
                        if (mIsBreakPoint) {
                            inputStream = response.body().byteStream();
                            // 设置文件总长度
                            mRandomAccessFile = new RandomAccessFile(tempFile, "rwd");
                            // Example: a stored total of 1000 and 400 bytes on disk give Range
                            // bytes=400-. The file is sized to 1000, and the 600 received bytes
                            // are written from offset 400.
                            mRandomAccessFile.setLength(mTotalLen);
                            // 跳过之前下载的字节数
                            mRandomAccessFile.seek(mDownloadLen);
                            byte buf[] = new byte[1024];
                            int len;
                            while ((len = inputStream.read(buf)) > 0) {
                                mRandomAccessFile.write(buf, 0, len);
                            }
                            mRandomAccessFile.close();
                            inputStream.close();
                        } else {
                            // The full branch restarts from an empty temp file, dropping any
                            // partial bytes.
                            ImageFileCacheUtils.deleteFile(mTempPath);
                            if (!tempFile.getParentFile().exists()) {
                                tempFile.getParentFile().mkdirs();
                            }
                            tempFile.createNewFile();
                            // The full length is stored so a later request can resume; a missing
                            // header clears the stored length, so a later request fetches the
                            // full file.
                            String length = response.headers().get("Content-Length");
                            SharedPreferences.Editor editor = getPref().edit();
                            if (length != null) {
                                // A Content-Length that is not an int throws NumberFormatException
                                // before commit, so the stored length stays as it was and this
                                // download is abandoned.
                                editor.putInt(mKey, Integer.valueOf(length));
                            } else {
                                editor.remove(mKey);
                            }
                            editor.commit();
                            inputStream = response.body().byteStream();

                            out = new BufferedOutputStream(new FileOutputStream(tempFile));
                            byte buf[] = new byte[1024];
                            int len = 0;
                            while ((len = inputStream.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                            out.flush();
                            out.close();
                            inputStream.close();
                        }


                        // As in the plain download, the target is deleted before renameTo, which
                        // may fail when the destination exists; a failed rename returns without
                        // notifying the listener or resetting the model flag.
                        ImageFileCacheUtils.deleteFile(mPath);
                        File file = new File(mPath);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        if (!tempFile.renameTo(file)) {
                            return;
                        }
                        if (mAutoScanRequestCallBack != null) {
                            if (DEBUG) {
                                Log.d(tag, "download success");
                            }
                            mAutoScanRequestCallBack.onSuccess(file.getAbsolutePath());
                        }
                        // Runs after every successful rename, whether or not a listener was given.
                        AutoScannerConfigUtils.setShouldUpdatemodel(0);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        // Closes whichever writer the taken branch opened, then the input; a close
                        // that throws here escapes onResponse as an IOException.
                        if (mIsBreakPoint) {
                            if (mRandomAccessFile != null) {
                                mRandomAccessFile.close();
                            }
                        } else {
                            if (out != null) {
                                out.flush();
                                out.close();
                            }
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {

                }
            };
            HttpRequestQueue.INSTANCE.add(mBuilder.build(), callback);
        }

    }

    private void addBreakPointHeader() {
        // No temp file means no resume; mIsBreakPoint keeps its current value, which is false for
        // a new instance.
        if (ImageFileCacheUtils.isFileExits(mTempPath)) {
            int totalLen = getPref().getInt(mKey, 0);
            int downloadLen = (int) getFileSize(mTempPath);
            if (DEBUG) {
                Log.d(tag, "totalLen = " + totalLen + " downloadlen = " + downloadLen);
            }
            // Resume is skipped when nothing is on disk, when no length was stored, or when the
            // file already holds the full length, as after a complete download whose rename
            // failed.
            if (downloadLen == 0
                    || totalLen == 0
                    || downloadLen >= totalLen) {
                mIsBreakPoint = false;
            } else {
                // 已下载的字节数即下一个字节的偏移
                mTotalLen = totalLen;
                mDownloadLen = downloadLen;
                mBuilder.header("Range", "bytes=" + downloadLen + "-");
                mIsBreakPoint = true;
            }

        }
    }

    private SharedPreferences getPref() {
        return SharePreferencesHelper.INSTANCE.getSharePreferences();
    }

    private long getFileSize(String file) {
        long size = 0l;
        try (FileInputStream fis = new FileInputStream(file)) {
            // available() serves as the file length here; any failure returns 0, which makes
            // addBreakPointHeader skip resuming.
            size = fis.available();
        } catch (Exception e) {
        }

        return size;
    }

    /**
     * onSuccess receives the absolute path of the renamed file and is called only after a
     * successful rename.
     */
    public interface AutoScanRequestCallBack {
        void onSuccess(String path);
    }

}
