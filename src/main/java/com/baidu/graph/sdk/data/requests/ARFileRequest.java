/*
 * Downloads one file over HTTP and, once it is fully in place, records settings for it and removes
 * an older file. request() queues a GET carrying the given tag. The callback streams the body into
 * a sibling .temp file and replaces the target with it by rename. Only then does it write the
 * string and boolean maps to shared preferences and delete the optional delete path. Unsuccessful
 * responses, I/O errors and a failed rename stop the sequence early and store nothing, and
 * transport failures are ignored.
 */
package com.baidu.graph.sdk.data.requests;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import com.baidu.graph.sdk.data.http.HttpRequestQueue;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 文件下载请求类
 *
 */
public class ARFileRequest {

    private static final String TEMP_SUFFIX = ".temp";

    private String url;

    private String mPath;

    private String mTempPath;

    private String mDeletePath = null;

    private Object tag;

    //下载之后需要保存的api
    private Map<String, String> mAttrsMap = null;

    /**
     * Boolean counterpart of mAttrsMap, saved through saveBooleanByMap after a successful
     * download; null skips it.
     */
    private Map<String, Boolean> mSwitchMap = null;

    public ARFileRequest(String url, String path, String deletePath, Map<String, String> attrsMap,
                         Object tag) {
        this(url, path, deletePath, attrsMap, null, tag);
    }

    public ARFileRequest(String url, String path,
                         Map<String, String> attrsMap, Map<String, Boolean> switchMap, Object tag) {
        this(url, path, null, attrsMap, switchMap, tag);
    }

    /**
     * The temp path is derived once here, so for a target x the body lands in x.temp first; either
     * map and deletePath may be null to skip that step.
     */
    public ARFileRequest(String url, String path, String deletePath, Map<String, String> attrsMap,
                         Map<String, Boolean> switchMap, Object tag) {
        this.url = url;
        mPath = path;
        mDeletePath = deletePath;
        mAttrsMap = attrsMap;
        mSwitchMap = switchMap;
        this.tag = tag;
        mTempPath = this.mPath + TEMP_SUFFIX;
    }

    public void request() {
        // A null or empty URL queues nothing and leaves the files untouched.
        if (!TextUtils.isEmpty(url)) {
            Request.Builder builder = new Request.Builder();
            builder.tag(tag);
            builder.url(url);
            Callback callback = new Callback() {



                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (!response.isSuccessful()) {
                            // The body is closed so the connection is released even though nothing
                            // is read.
                            response.body().close();
                            return;
                        }
                        // A temp file left from an earlier attempt is removed so the new body
                        // starts from an empty file.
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

                        // The old target is removed first because renameTo may fail when the
                        // destination already exists; between these steps the target path has no
                        // file.
                        ImageFileCacheUtils.deleteFile(mPath);
                        File file = new File(mPath);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        // If the rename fails, the temp file stays behind and neither preferences
                        // nor the delete path are touched.
                        if (!tempFile.renameTo(file)) {
                            return;
                        }

                        if (mAttrsMap != null) {
                            SharePreferencesHelper.INSTANCE.saveStringByMap(mAttrsMap);
                        }

                        if (mSwitchMap != null) {
                            SharePreferencesHelper.INSTANCE.saveBooleanByMap(mSwitchMap);
                        }

                        // Deleted last, so the old file goes only once the new one is in place.
                        if (mDeletePath != null) {
                            ImageFileCacheUtils.deleteFile(mDeletePath);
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
}
