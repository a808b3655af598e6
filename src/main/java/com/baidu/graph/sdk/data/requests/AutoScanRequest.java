/*
 * Downloads one file over HTTP into a given path and reports its absolute path to a listener once
 * it is in place. request() queues a GET with the given tag. The callback writes the body to a
 * .temp sibling, deletes any existing target and renames the temp file onto it. The listener hears
 * only about success: unsuccessful responses, I/O errors, a failed rename and transport failures
 * all end without a call.
 */
package com.baidu.graph.sdk.data.requests;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import com.baidu.graph.sdk.data.http.HttpRequestQueue;
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件下载请求类
 *
 */
public class AutoScanRequest {

    private static final String TEMP_SUFFIX = ".temp";

    private String mUrl;

    private String mPath;

    private String mTempPath;

    private String mDeletePath;

    private Object mTag;

    private AutoScanRequestCallBack mAutoScanRequestCallBack = null;

    /**
     * The temp path is fixed here as path plus .temp; the listener may be null.
     */
    public AutoScanRequest(String url, String path, String deletePath,
            AutoScanRequestCallBack autoScanRequestCallBack, Object tag) {
        mUrl = url;
        mPath = path;
        mTempPath = this.mPath + TEMP_SUFFIX;
        mDeletePath = deletePath;
        mTag = tag;
        mAutoScanRequestCallBack = autoScanRequestCallBack;
    }

    public void request() {
        // With a null or empty URL nothing is queued and the listener is never called.
        if (!TextUtils.isEmpty(mUrl)) {
            Request.Builder builder = new Request.Builder();
            builder.tag(mTag);
            builder.url(mUrl);
            Callback callback = new Callback() {

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (!response.isSuccessful()) {
                            response.body().close();
                            return;
                        }
                        // Clearing a leftover temp file first keeps bytes from an earlier attempt
                        // out of the new download.
                        ImageFileCacheUtils.deleteFile(mTempPath);
                        File tempFile = new File(mTempPath);
                        if (!tempFile.getParentFile().exists()) {
                            tempFile.getParentFile().mkdirs();
                        }
                        tempFile.createNewFile();

                        InputStream inputStream = response.body().byteStream();
                        BufferedOutputStream out = new BufferedOutputStream(
                                new FileOutputStream(tempFile));
                        byte buf[] = new byte[1024];
                        int len = 0;
                        while ((len = inputStream.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        out.flush();
                        out.close();
                        inputStream.close();

                        // The old file must go before renameTo, which may fail when the
                        // destination exists.
                        ImageFileCacheUtils.deleteFile(mPath);
                        File file = new File(mPath);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        // On a failed rename the temp file keeps the download, the old target is
                        // already deleted, and the listener is not called.
                        if (!tempFile.renameTo(file)) {
                            return;
                        }
                        if (mAutoScanRequestCallBack != null) {
                            // Called on the HTTP callback thread with the absolute target path.
                            mAutoScanRequestCallBack.onSuccess(file.getAbsolutePath());
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {

                }
            };
            HttpRequestQueue.INSTANCE.add(builder.build(), callback);
        }

    }

    /**
     * onSuccess receives the absolute path of the renamed target, only after the whole body was
     * written and moved into place.
     */
    public interface AutoScanRequestCallBack {
        void onSuccess(String path);
    }

}
