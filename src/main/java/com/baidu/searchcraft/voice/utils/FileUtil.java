/*
 * Reads a whole text file into a String, either from a filesystem path or from the app's assets.
 * Both methods return an empty string for a null or empty name and on read failures, printing or
 * logging the error rather than passing checked exceptions to the caller. The path reader keeps
 * characters exactly as read, while the asset reader rebuilds the text line by line so that each
 * line ends with a newline.
 */
package com.baidu.searchcraft.voice.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {
    /**
     * Returns "" when the path does not exist, and also on any read error, because result is
     * assigned only after the last chunk has been read.
     */
    public static String readFile(String fileName) {
        String result = "";
        if (TextUtils.isEmpty(fileName)) {
            return result;
        }
        File file = new File(fileName);
        if (file.exists()) {
            // Reads in 1024-char chunks; a 2500-char file takes reads of 1024, 1024 and 452, then
            // a -1 that ends the loop.
            char[] buf = new char[1024];
            FileReader fr = null;
            try {
                fr = new FileReader(file);
                StringBuffer strbuf = new StringBuffer();
                while (true) {
                    int len = fr.read(buf);
                    if (len > 0) {
                        strbuf.append(new String(buf, 0, len));
                    } else {
                        // Content is published only here, so a failure midway leaves the caller
                        // with an empty string, not a partial file.
                        result = strbuf.toString();
                        try {
                            fr.close();
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            } catch (IOException e4) {
                e4.printStackTrace();
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e5) {
                        e5.printStackTrace();
                    }
                }
            } catch (Exception e6) {
                e6.printStackTrace();
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e7) {
                        e7.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e8) {
                        e8.printStackTrace();
                    }
                }
                throw th;
            }
        }
        return result;
    }

    /**
     * Reads through the context's AssetManager, so context must be non-null.
     */
    public static String readAssetFile(Context context, String fileName) {
        String Result = "";
        if (TextUtils.isEmpty(fileName)) {
            return Result;
        }
        InputStreamReader inputStreamReader = null;
        try {
            // A missing asset makes open throw an IOException, which is logged with the file name
            // and yields "".
            InputStream in = context.getAssets().open(fileName);
            if (in != null) {
                inputStreamReader = new InputStreamReader(in);
                BufferedReader bufReader = new BufferedReader(inputStreamReader);
                while (true) {
                    String line = bufReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Each line gets a newline appended, so "a\r\nb" becomes "a\nb\n".
                    Result = Result + line + "\n";
                }
                inputStreamReader.close();
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e2) {
            Log.e("FileUtil", "文件读取出错。filename=" + fileName);
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
        return Result;
    }
}
