/*
 * Static helpers that find, extract and load the auto-scan model files, whose paths all come from
 * ImageFileCacheUtils. isAutoScanModelZipExist unpacks a downloaded zip under the app files path
 * and then deletes the zip. loadAutoScanData checks that the folder, data file, JSON file and
 * native library exist, loads the library with System.load, and passes the JSON and data paths to
 * MDL.load. Two static flags cache whether the library and the model loaded, so repeated loads
 * return at once until release or the setters reset them. Failure reasons go to
 * LogContents.autoScanLogContent when that record is set.
 */
package com.baidu.graph.sdk.autoscanner;

import android.content.Context;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.log.LogContents;
import com.baidu.graph.sdk.utils.image.ImageFileCacheUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class AutoScannerFileManager {
    private static final boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG();
    private static String TAG = "AutoScannerFileManager";

    // 记录是否解析成功
    private static boolean mLoadModelSuccess = false;
    /**
     * Kept separate from mLoadModelSuccess: a library that loaded stays marked as loaded even if
     * the model load then fails, so a retry skips System.load.
     */
    private static boolean mLoadJniLibrarySuccess = false;

    public static final boolean getMLoadJniLibrarySuccess() {
        return mLoadJniLibrarySuccess;
    }

    public static final void setMLoadJniLibrarySuccess(boolean loadJniLibrarySuccess) {
        mLoadJniLibrarySuccess = loadJniLibrarySuccess;
    }

    public static final boolean getMLoadModelSuccess() {
        return mLoadModelSuccess;
    }

    public static final void setMLoadModelSuccess(boolean loadModelSuccess) {
        mLoadModelSuccess = loadModelSuccess;
    }

    /**
     * Returns true at once when an earlier call succeeded, without touching any files. Otherwise
     * it runs the full check-and-load and caches the outcome. No locking guards the flags; the
     * detector calls this only from its worker thread.
     */
    public static final boolean loadAutoScanData(Context context) {
        boolean retVal = false;

        if (DEBUG) {
            Log.d(TAG, "开始加载模型 mLoadModelSuccess =" + mLoadModelSuccess);
        }

        if (mLoadModelSuccess) {
            retVal = true;
        } else {
            boolean success = loadAutoScanModelData(context);
            if (!success) {
                if (DEBUG) {
                    Log.d(TAG, "loadAutoScanModelData 失败");
                }
                mLoadModelSuccess = false;
            } else {
                if (DEBUG) {
                    Log.d(TAG, "loadAutoScanModelData 成功");
                }
                mLoadModelSuccess = true;
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Loads the native library by absolute path. A null path returns false before System.load is
     * reached. SecurityException, UnsatisfiedLinkError and NullPointerException are reported as
     * false.
     */
    private static final boolean loadJniLibrary(Context context) {

        String LibraryPath = ImageFileCacheUtils.getAutoScanLibraryPath(context);
        if (LibraryPath == null) {
            return false;
        }

        boolean result = true;
        try {
            System.load(LibraryPath);
        } catch (SecurityException e) {
            e.printStackTrace();
            result = false;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            result = false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = false;
        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * Has three stages, and each stops at its first failure and records a reason: the files must
     * be present, the native library must load, then MDL.load must succeed. A library failure also
     * clears mLoadJniLibrarySuccess.
     */
    private static final boolean loadAutoScanModelData(Context context) {
        boolean retVal = false;

        boolean exit = isAutoScanModelFolderExit(context);
        if (!exit) {
            if (LogContents.autoScanLogContent != null) {
                LogContents.autoScanLogContent.setAutoScanLoadFailReason("easy_image files not found");
            }
            return retVal;
        }

        if (DEBUG) {
            Log.d(TAG, "开始加载模型 mLoadJniLibrarySuccess = " + mLoadJniLibrarySuccess);
        }

        // Short-circuits, so a library loaded by an earlier call is not loaded a second time.
        if (mLoadJniLibrarySuccess ||
                loadJniLibrary(context)) {
            if (DEBUG) {
                Log.d(TAG, "loadJniLibrary 成功");
            }
            mLoadJniLibrarySuccess = true;
        } else {
            if (DEBUG) {
                Log.d(TAG, "loadJniLibrary 失败");
            }
            mLoadJniLibrarySuccess = false;
            if (LogContents.autoScanLogContent != null) {
                LogContents.autoScanLogContent.setAutoScanLoadFailReason("so load fail");
            }
            return retVal;
        }

        if (loadJniData(context)) {
            retVal = true;
        } else {
            if (LogContents.autoScanLogContent != null) {
                LogContents.autoScanLogContent.setAutoScanLoadFailReason("model or json load fail");
            }
        }

        return retVal;
    }

    /**
     * Checks four paths in order: the folder must be a directory, and the data, JSON and library
     * must be regular files. It returns false at the first null path or missing entry. For
     * example, a folder that holds only the data and JSON files fails at the library check.
     */
    private static final boolean isAutoScanModelFolderExit(Context context) {
        boolean retVal = false;

        String folderPath = ImageFileCacheUtils.getAutoScanFolderPath(context);

        if (folderPath == null) {
            return retVal;
        }

        File f = new File(folderPath);
        if (!f.isDirectory()) {
            if (DEBUG) {
                Log.d(TAG, "模型文件夹不存在");
            }
            return retVal;
        }

        String dataPath = ImageFileCacheUtils.getAutoScanDataPath(context);

        if (dataPath == null) {
            return retVal;
        }

        f = new File(dataPath);
        if (!f.isFile()) {
            if (DEBUG) {
                Log.d(TAG, "模型文件data不存在");
            }
            return retVal;
        }

        String jsonPath = ImageFileCacheUtils.getAutoScanJsonPath(context);

        if (jsonPath == null) {
            return retVal;
        }

        f = new File(jsonPath);
        if (!f.isFile()) {
            if (DEBUG) {
                Log.d(TAG, "网络描述文件不存在");
            }
            return retVal;
        }

        String libraryPath = ImageFileCacheUtils.getAutoScanLibraryPath(context);

        if (libraryPath == null) {
            return retVal;
        }

        f = new File(libraryPath);
        if (!f.isFile()) {
            if (DEBUG) {
                Log.d(TAG, "扫立搜so不存在");
            }
            return retVal;
        }

        retVal = true;
        return retVal;
    }

    // 是否需要拷贝模型文件
    public static final boolean checkAutoScanAutoModelZip(Context context) {
        boolean retVal = false;
        String srcZipPath = ImageFileCacheUtils.getAutoScanZipPath(context);
        if (srcZipPath == null) {
            return retVal;
        }

        File f = new File(srcZipPath);
        if (!f.isFile()) {
            return retVal;
        }

        retVal = true;
        return retVal;
    }

    /**
     * Extracts the zip rather than only checking for it. Each entry is written under the app files
     * path, replacing files already there, and the zip is deleted after the last entry. Returns
     * true only when that whole pass finishes. A missing zip, a null app path or any IOException
     * gives false and leaves the zip in place.
     */
    public static final boolean isAutoScanModelZipExist(Context context) {
        boolean retVal = false;
        String srcZipPath = ImageFileCacheUtils.getAutoScanZipPath(context);
        if (srcZipPath == null) {
            return retVal;
        }

        File f = new File(srcZipPath);
        if (!f.isFile()) {
            return retVal;
        }

        boolean success = false;

        String appPath = ImageFileCacheUtils.getAppFilesPath(context);
        try {
            if (appPath != null) {
                String zipPath = srcZipPath;
                int BUFFER_SIZE = 1024;
                // Entries are listed through the ZipInputStream, but their bytes are read through
                // the ZipFile, so the archive is opened twice.
                ZipFile zipFile = new ZipFile(new File(srcZipPath));
                ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipPath));
                ZipEntry zipEntry;
                String szName;
                do {
                    zipEntry = zipInputStream.getNextEntry();
                    if (zipEntry != null) {
                        szName = zipEntry.getName();
                        // Entry names are joined to the app path as they are, so entry
                        // "model/a.bin" under base "files" becomes "files/model/a.bin".
                        szName = appPath + File.separator + szName;
                        //创建该文件对象
                        File file = new File(szName);
                        // Entries whose canonical path falls outside the app folder, for example
                        // through ".." segments, are skipped and never written.
                        if (!isInsideFolder(appPath, file)) {
                            continue;
                        }
                        if (zipEntry.isDirectory()) {
                            // A directory entry first passes its path to deleteFile and then
                            // recreates the directory with mkdirs.
                            ImageFileCacheUtils.deleteFile(szName);
                            file.mkdirs();
                        } else {
                            if (file.exists()) {
                                ImageFileCacheUtils.deleteFile(szName);
                            }

                            //保证这个文件的父文件夹必须要存在
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            file.createNewFile();

                            //获取文件的输入流
                            InputStream zis = zipFile.getInputStream(zipEntry);
                            BufferedInputStream bufferedInputStream = new BufferedInputStream(zis);

                            //建立一个字节数组
                            byte[] buffer = new byte[BUFFER_SIZE];
                            int len;
                            //创建一个文件输出流
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            //创建一个缓冲流
                            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                            //以下是写数据
                            while (true) {
                                // Reads until -1 and writes only len bytes each time, so a short
                                // final read is copied without padding. For example, a 2500-byte
                                // entry could take reads of 1024, 1024 and 452.
                                len = bufferedInputStream.read(buffer);
                                if (-1 == len) {
                                    break;
                                }
                                bufferedOutputStream.write(buffer, 0, len);
                            }
                            bufferedInputStream.close();
                            bufferedOutputStream.close();
                        }
                    }
                } while (zipEntry != null);
                zipInputStream.close();

                zipFile.close();
                // Deleting the zip means the next start finds no zip and takes the direct-load
                // path.
                f.delete();
                success = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (success) {
            retVal = true;
        }

        return retVal;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator is appended to the base before the prefix test, so a sibling such as "files2" does
     * not pass as inside "files". The base folder itself also counts as inside.
     */
    private static boolean isInsideFolder(String folderPath, File file) throws IOException {
        String basePath = new File(folderPath).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * Passes the JSON path first and the data path second to MDL.load and returns its result. A
     * null path or an MDLException yields false, and the exception message is stored when a log
     * record exists.
     */
    private static final boolean loadJniData(Context context) {
        boolean result = false;

        String modelDataPath = ImageFileCacheUtils.getAutoScanDataPath(context);
        if (modelDataPath == null) {
            return result;
        }

        String jsonPath = ImageFileCacheUtils.getAutoScanJsonPath(context);
        if (jsonPath == null) {
            return result;
        }

        try {
            result = MDL.load(jsonPath, modelDataPath);
            if (DEBUG) {
                Log.d(TAG, "MDL.load return " + result);
            }
        } catch (MDLException e) {
            if (e != null && LogContents.autoScanLogContent != null) {
                LogContents.autoScanLogContent.setMdlExceptionMsg(e.getMessage());

                if (DEBUG) {
                    Log.d(TAG, e.getMessage());
                }
            }
        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * Resets only the two flags and unloads nothing. The next loadAutoScanData therefore repeats
     * the file checks, System.load and MDL.load.
     */
    public static final void release() {
        mLoadJniLibrarySuccess = false;
        mLoadModelSuccess = false;
    }
}
