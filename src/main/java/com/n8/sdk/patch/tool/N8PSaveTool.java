/*
 * Records whether a purchase has completed in two places: a boolean in shared preferences through
 * N8Tool, and a small text file on external storage, or in the download cache directory when no
 * card is mounted. getPayState checks preferences first, then the file, and reports paid as soon
 * as either says true. On a hit it calls savePayState again to write both copies. Each public
 * method sets mContext on entry, because getFileName needs it to build the file path.
 */
package com.n8.sdk.patch.tool;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class N8PSaveTool {
    /**
     * Relative directory under the storage root, joined with getFileName so saveFile and
     * readSDFile resolve the same path.
     */
    private static final String FILE_PATH = "data/.cache/.1270f37f6c8";
    private static final String SHARED_PREFERENCES_NAME = "pay_cache";
    /**
     * Application context kept so getFileName can read the package name; it must be set before
     * saveFile or readSDFile runs.
     */
    private static Context mContext;

    //设置是否购买完成
    public static void savePayState(Context context, boolean isPaySuccess) {
        mContext = context.getApplicationContext();

        //保存到本地
        N8Tool.putBoolean(context, N8Tool.KEY_PAY, isPaySuccess);

        //保存到文件
        String content = String.valueOf(isPaySuccess);
        saveFile(content);
    }

    //获取是否购买完成
    public static boolean getPayState(Context context) {
        mContext = context.getApplicationContext();

        //优先从SP获取赋值
        boolean isPayFinish = N8Tool.getBoolean(context, N8Tool.KEY_PAY, false);
        // Only true short-circuits; a stored false falls through to the file, so one true copy is
        // enough to report paid.
        if (isPayFinish) {
            // Writing again here copies the state into both stores, though saveFile leaves an
            // existing file unchanged.
            savePayState(mContext, isPayFinish);
            return isPayFinish;
        }

        //再从缓存文件
        isPayFinish = Boolean.valueOf(readSDFile());
        if (isPayFinish) {
            savePayState(mContext, isPayFinish);
            return isPayFinish;
        }

        return isPayFinish;
    }

    //缓存数据
    private static void saveFile(String content) {
        //判断SD卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        String filePath;
        // Same storage choice as in readSDFile, so a read finds what a write produced as long as
        // the card state has not changed in between.
        if (sdCardExist) {
            filePath = Environment.getExternalStorageDirectory().toString() + File.separator + FILE_PATH + File.separator + getFileName();
        } else {
            filePath = Environment.getDownloadCacheDirectory().toString() + File.separator + FILE_PATH + File.separator + getFileName();
        }

        try {
            File path = new File(filePath);
            // An existing file is left as it is, so saving false after true keeps "true" on disk.
            if (!path.exists()) {
                Log.d("N8PSaveTool", "saveFile filePath:" + filePath);

                // Parent directories are created first so that createNewFile and the output stream
                // open under a path that exists.
                File dir = new File(path.getParent());
                dir.mkdirs();
                path.createNewFile();

                FileOutputStream fos = new FileOutputStream(path);
                // Writes "true" or "false" in the default charset; readSDFile decodes as UTF-8,
                // which gives the same bytes for these ASCII words.
                fos.write(content.getBytes());
                fos.close();
            } else {
                Log.d("N8PSaveTool", "saveFile 文件已存在:" + filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取缓存的文件名
    private static String getFileName() {
        // A leading dot plus the package name gives each app its own hidden file within the shared
        // directory.
        String fileName = "." + mContext.getPackageName() + ".abcdefgYOUR_APP_KEY";
        return fileName;
    }

    //读取缓存数据
    private static String readSDFile() {
        try {
            //判断SD卡是否存在
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            String filePath;
            if (sdCardExist) {
                filePath = Environment.getExternalStorageDirectory().toString() + File.separator + FILE_PATH + File.separator + getFileName();
            } else {
                filePath = Environment.getDownloadCacheDirectory().toString() + File.separator + FILE_PATH + File.separator + getFileName();
            }
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);

            // available() is taken as the whole length; the file holds only a few bytes ("true" is
            // 4), which are read in one call.
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);

            String res = new String(buffer, "utf-8");
            fis.close();

            Log.d("N8PSaveTool", "readSDFile filePath:" + filePath);
            Log.d("N8PSaveTool", "readSDFile res:" + res);
            return res;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after any caught error; getPayState treats this null as not paid.
        return null;
    }
}
