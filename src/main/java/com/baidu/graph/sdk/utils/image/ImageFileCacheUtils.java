/*
 * Builds file-system paths for the SDK's cache, picture, feature and model files, and reads,
 * writes and deletes the files at those paths. Cache paths hang off AppContextKt.getSdkCacheDir()
 * plus a "BaiduGraphSearch" folder. App-private paths hang off Context.getFilesDir(), and picture
 * paths off the public Pictures directory; each getter returns null when its base is unavailable.
 * Saving a bitmap goes from saveImage to getImagePath, which creates the folder and picks the name
 * through getFileNameFromUrl, then to saveBitmapToFile, which picks the format from the suffix and
 * compresses. The shared DATE_FORMAT stamps generated file names with a yyyyMMddHHmmss time.
 */
package com.baidu.graph.sdk.utils.image;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageFileCacheUtils {

    /**
     * Uses the device default locale and time zone, and one instance serves every name-generating
     * method, so names generated within the same second carry the same 14-digit stamp.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * 返回缓存根路径
     * 
     * @return String
     */
    public static String getCacheRootDir() {
        String rootDir = AppContextKt.getSdkCacheDir();
        // Rejects both null and "" so callers never get a bare "/BaiduGraphSearch" at the top of
        // the file system; null tells them the SDK cache is unavailable.
        if (rootDir != null && !TextUtils.isEmpty(rootDir)) {
            return rootDir + File.separator + "BaiduGraphSearch";
        }
        return null;
    }

    /**
     * 返回图片缓存路径
     *
     * @return String
     */
    public static String getPicsCacheDir() {
        // This is the shared public Pictures folder, not app-private storage, so files saved under
        // it are visible to other apps; savePicture creates the subfolder on first use.
        String rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        if (!TextUtils.isEmpty(rootDir)) {
            return rootDir + File.separator + "baidu/百度图像搜索";
        }
        return null;
    }
    
    /**
     * Like the other getFilesDir-based getters, this returns null when context is null or the
     * files directory is not an existing directory; otherwise it only builds the path and never
     * checks that the file exists.
     */
    public static String getARJniLibraryPath(Context context) {
        String jniPath = null;
        if (context != null) {
            File appFilesDir = context.getFilesDir();
            if (appFilesDir != null && appFilesDir.isDirectory()) {
                jniPath = appFilesDir.getAbsolutePath() + File.separator + "libSameSearch.so";
            }
        }
        
        return jniPath;
    }
    
    public static String getARFeatureZipPath(Context context) {
        String zipPath = null;
        if (context != null) {
            File appFilesDir = context.getFilesDir();
            if (appFilesDir != null && appFilesDir.isDirectory()) {
                zipPath = appFilesDir.getAbsolutePath() + File.separator + "features.zip";
            }
        }
        
        return zipPath;
    }

    public static String getAutoScanZipPath(Context context) {
        String zipPath = null;
        if (context != null) {
            File appFilesDir = context.getFilesDir();
            if (appFilesDir != null && appFilesDir.isDirectory()) {
                zipPath = appFilesDir.getAbsolutePath() + File.separator + "easy_image.zip";
            }
        }
        
        return zipPath;
    }
    
    /**
     * Parent folder of the fea and fea.json files, so a null here makes getARFeatureDataPath and
     * getARFeatureJsonPath return null too.
     */
    public static String getARFeaturePath(Context context) {
        String folderPath = null;
        if (context != null) {
            File appFilesDir = context.getFilesDir();
            if (appFilesDir != null && appFilesDir.isDirectory()) {
                folderPath = appFilesDir.getAbsolutePath() + File.separator + "features";
            }
        }
        
        return folderPath;
    }
    
    public static String getAppFilesPath(Context context) {
        String appFileRootPath = null;
        if (context != null) {
            File appFilesDir = context.getFilesDir();
            if (appFilesDir != null && appFilesDir.isDirectory()) {
                appFileRootPath = appFilesDir.getAbsolutePath();
            }
        }
        
        return appFileRootPath;
    }
    
    public static String getARFeatureDataPath(Context context) {
        String fullPath = null;
        // A null context or missing files directory comes back from getARFeaturePath as null;
        // otherwise the result is <filesDir>/features/fea.
        String featureFolder = ImageFileCacheUtils.getARFeaturePath(context);
        if (featureFolder == null) {
            return fullPath;
        }
        fullPath = featureFolder + File.separator + "fea";
        return fullPath;
    }
    
    public static String getARFeatureJsonPath(Context context) {
        String fullPath = null;
        String featureFolder = ImageFileCacheUtils.getARFeaturePath(context);
        if (featureFolder == null) {
            return fullPath;
        }
        fullPath = featureFolder + File.separator + "fea.json";
        return fullPath;
    }
    
    public static String getAutoScanFolderPath(Context context) {
        String folderPath = null;
        if (context != null) {
            File appFilesDir = context.getFilesDir();
            if (appFilesDir != null && appFilesDir.isDirectory()) {
                folderPath = appFilesDir.getAbsolutePath() + File.separator + "easy_image";
            }
        }
        
        return folderPath;
    }
    
    public static String getAutoScanTempFolderPath(Context context) {
        String folderPath = null;
        if (context != null) {
            File appFilesDir = context.getFilesDir();
            if (appFilesDir != null && appFilesDir.isDirectory()) {
                folderPath = appFilesDir.getAbsolutePath() + File.separator + "easy_image_temp";
            }
        }
        
        return folderPath;
    }

    /**
     * Checks context itself and then relies on getAutoScanFolderPath, giving
     * <filesDir>/easy_image/libmdl.so; the data and json getters below use the same folder and the
     * same null rule.
     */
    public static String getAutoScanLibraryPath(Context context) {
        String fullPath = null;
        if (context != null) {
            String folderPath = getAutoScanFolderPath(context);
            if (folderPath != null) {
                fullPath = folderPath + File.separator + "libmdl.so";
            }
        }

        return fullPath;
    }

    public static String getAutoScanDataPath(Context context) {
        String fullPath = null;
        String featureFolder = ImageFileCacheUtils.getAutoScanFolderPath(context);
        if (featureFolder == null) {
            return fullPath;
        }
        fullPath = featureFolder + File.separator + "data.min.bin";
        return fullPath;
    }
    
    public static String getAutoScanJsonPath(Context context) {
        String fullPath = null;
        String featureFolder = ImageFileCacheUtils.getAutoScanFolderPath(context);
        if (featureFolder == null) {
            return fullPath;
        }
        fullPath = featureFolder + File.separator + "model.min.json";
        return fullPath;
    }
    
    /**
     * Returns true only for an existing regular file; a directory at the path, a missing path,
     * null and "" all give false.
     */
    public static boolean isFileExits(String path) {
        boolean isExist = false;
        if (TextUtils.isEmpty(path)) {
            return isExist;
        }
        
        File file = new File(path);
        if (file != null && file.isFile()) {
            return true;
        }
        
        return isExist;
    }
    
    /**
     * Deletes recursively: a file is removed directly, while a directory has each child deleted
     * first, because File.delete removes only empty directories, and is then removed itself. A
     * missing path matches neither branch, so nothing happens. Results of delete are ignored, and
     * a SecurityException is caught in the call that raised it, so sibling entries are still
     * attempted.
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        
        File file = new File(path);
        try {
            if (file == null) {
                return;
            } else if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // list() returns null when the directory cannot be read, and the check below skips
                // the loop in that case.
                String[] files = file.list();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteFile(file.getAbsolutePath() + File.separator + files[i]);
                    }
                }
                file.delete();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回视觉ar 里特征存储路径
     * 
     * @return String
     */
    public static String getARCacheDir() {
        // Unlike the other getters, this returns "" instead of null when external storage is not
        // mounted, so callers must test for empty rather than null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "AR";
        }
        return "";
    }
    
    /**
     * 返回历史文件路径
     *
     * @return String
     */
    public static String getHistoryDir() {
        String rootDir = AppContextKt.getSdkCacheDir();
        if (rootDir != null && !TextUtils.isEmpty(rootDir)) {
            // Uses the same base rule as getCacheRootDir, giving <sdk
            // cache>/BaiduGraphSearch/History; the Goodcase and Guide getters below differ only in
            // the last segment.
            return rootDir + File.separator + "BaiduGraphSearch" + File.separator + "History";
        }
        return null;
    }

    /**
     * good case 数据
     */
    public static String getCoodcaseDir() {
        String rootDir = AppContextKt.getSdkCacheDir();
        if (rootDir != null && !TextUtils.isEmpty(rootDir)) {
            return rootDir + File.separator + "BaiduGraphSearch" + File.separator + "Goodcase";
        }
        return null;
    }

    /**
     * guide 数据
     */
    public static String getGuideDir() {
        String rootDir = AppContextKt.getSdkCacheDir();
        if (rootDir != null && !TextUtils.isEmpty(rootDir)) {
            return rootDir + File.separator + "BaiduGraphSearch" + File.separator + "Guide";
        }
        return null;
    }

    /**
     * load bitmap from file.
     * 
     * @param filePath
     *            file path 
     * @return Bitmap
     */
    public static Bitmap loadBitmapFromFile(String filePath) {
        Bitmap bitmap = null;
        if (filePath != null) {
            try {
                // decodeFile returns null for a missing or undecodable file, and an
                // OutOfMemoryError on a large image is caught as well, so in these cases the
                // caller gets null instead of a thrown error.
                bitmap = BitmapFactory.decodeFile(filePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 根据文件路径的格式获取图片的压缩格式.
     * 
     * @param path
     *            the file name with suffix.
     * @return the compress format.
     */
    private static Bitmap.CompressFormat getCompressFormatByPath(String path) {
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

        if (path != null && !TextUtils.isEmpty(path)) {
            // Only the last dot counts, and case is ignored. For example, "a/b.PNG" gives "png"
            // and PNG; "photo" has no dot and gives JPEG; "x.gif" and a trailing dot (empty
            // suffix) both stay JPEG.
            int dotIndex = path.lastIndexOf(".");
            if (-1 == dotIndex) {
                return Bitmap.CompressFormat.JPEG;
            }
            String suffix = path.substring(dotIndex + 1).toLowerCase();

            if (suffix != null && !TextUtils.isEmpty(suffix)) {
                if (TextUtils.equals("jpg", suffix) || TextUtils.equals("jpeg", suffix)) {
                    compressFormat = Bitmap.CompressFormat.JPEG;
                } else if (TextUtils.equals("png", suffix)) {
                    compressFormat = Bitmap.CompressFormat.PNG;
                } else if (TextUtils.equals("webp", suffix)) {
                    compressFormat = Bitmap.CompressFormat.WEBP;
                } else {
                    compressFormat = Bitmap.CompressFormat.JPEG;
                }
            }
        }
        return compressFormat;
    }

    /**
     * 保存bitmap到相应路径，方便直接调用没有缓存机制
     * 
     * @param filePath
     *            图片文件路径
     * @param bitmap
     *            bitmap
     * @return boolean
     */
    private static boolean saveBitmapToFile(String filePath, Bitmap bitmap) {
        boolean isCompressOk = false;
        // Returns false without writing when the path is null or empty, the bitmap is null, or the
        // bitmap was already recycled, because compress cannot run on recycled pixels.
        if (filePath != null && !TextUtils.isEmpty(filePath) && bitmap != null && !bitmap.isRecycled()) {
            File file = new File(filePath);

            File parent = file.getParentFile();
            // Missing parent folders are created first, because FileOutputStream cannot create
            // directories.
            if (parent.exists() == false) {
                parent.mkdirs();
            }

            Bitmap.CompressFormat compressFormat = getCompressFormatByPath(filePath);

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Quality 100 is the top of the 0–100 range, and PNG ignores it. An exception from
                // opening, compressing or closing the stream makes the result false.
                isCompressOk = bitmap.compress(compressFormat, 100, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                isCompressOk = false;
            }
        }
        return isCompressOk;
    }

    /**
     * Get the file name by current date.
     * 
     * @return the file name by current date with suffix.
     */
    public static String getFileNameByDateWithSuffix() {
        // The stamp has second precision, so two calls within the same second return the same
        // name; ".jpg" is added whatever the image's real format.
        return DATE_FORMAT.format(new Date()) + ".jpg";
    }

    /**
     * Get file name choose whether it is from url or md5;
     * 
     * @param url
     *            file url
     * @param isFromUrl
     *            true get file name from url; false get file name from md5.
     * @return the file name.
     */
    public static String getFileNameFromUrl(String url, boolean isFromUrl) {
        String retFileName = null;
        
        if (url == null) {
            return null;
        }
        
        // With isFromUrl, the name is the stamp plus everything after the last separator, so
        // ".../img/cat.png" becomes the 14-digit stamp followed by "cat.png", and a url with no
        // separator gets the bare stamp. Otherwise the name is Utility.toMd5(url), the same name
        // getPathFromKey builds, so such files can be found again from the url alone.
        if (isFromUrl) {
            int beginIndex = url.lastIndexOf(File.separator);
            if (-1 == beginIndex) {
                retFileName = DATE_FORMAT.format(new Date());
            } else {
                String fileName = url.substring(beginIndex + 1);
                retFileName = DATE_FORMAT.format(new Date()) + fileName;
            }
        } else {
            retFileName = Utility.toMd5(url);
        }
        return retFileName;
    }

    /**
     * save image to a sub directory of the cache root dir.
     * 
     * @param url
     *            the image's url
     * @param bmp
     *            image bitmap
     * @param dir
     *            the directory for saving
     * @param isFromUrl
     *            true get file name from url; false get file name from md5.
     * @return image path
     */
    public static String saveImage(String url, Bitmap bmp, String dir, boolean isFromUrl) {
        // getImagePath has already created the target folder. A null path from it (no cache root,
        // null url or empty dir) and a failed write both turn into null, so a non-null return
        // means compress reported success.
        String filePath = getImagePath(url, dir, isFromUrl);
        if (filePath != null && !TextUtils.isEmpty(filePath)) {
            boolean result = saveBitmapToFile(filePath, bmp);
            if (result == false) {
                filePath = null;
            }
        } else {
            filePath = null;
        }

        return filePath;
    }

    /**
     * save image to a sub directory of the cache root dir, file name from md5.
     * 
     * @param url
     *            the image's url
     * @param bmp
     *            image bitmap
     * @param dir
     *            the directory for save image
     * @return image path
     */
    public static String saveImage(String url, Bitmap bmp, String dir) {
        // md5 naming makes the path stable for each url, so saving again for the same url
        // overwrites the same file.
        return saveImage(url, bmp, dir, false);
    }

    /**
     * Writes the raw bytes, not a re-encoded bitmap, to <Pictures>/baidu/百度图像搜索/<stamp>.jpg.
     * Returns null when the Pictures path is empty or the write fails.
     */
    public static File savePicture(byte[] data) {
        File dbFile = null;
        String pathrec = getPicsCacheDir();
        if (pathrec != null && !TextUtils.isEmpty(pathrec)) {
            String imgname = getFileNameByDateWithSuffix();
            dbFile = new File(pathrec, imgname);

            File file = dbFile.getParentFile();
            if (file.exists() == false) {
                file.mkdirs();
            }

            return saveImage(data, dbFile);
        } else {
            return dbFile;
        }
    }

    /**
     * On success it returns the same File it was given. On failure it deletes the partly written
     * file so no truncated image is left behind, then returns null; the finally block closes the
     * stream in both cases.
     */
    public static File saveImage(byte[] data, File fileCache) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileCache);
            fos.write(data);
            fos.flush();
            return fileCache;
        } catch (Exception e) {
            e.printStackTrace();
            if (fileCache != null) {
                try {
                    if (fileCache.exists() && fileCache.isFile()) {
                        fileCache.delete();
                    }
                } catch (Exception deleteE) {
                    deleteE.printStackTrace();
                }
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    
    /**
     * 缓存图片到缓存根目录(或其下的 key 子目录)，文件名为 url 的 md5，保存后回收 bitmap
     * 
     * @param context 上下文对象
     * @param url 图片的url
     * @param bmp bitmap对象
     * @param key 子目录名
     * @return String 图片路径
     */
    public static String saveImageWithRecycle(Context context, String url, Bitmap bmp, String key) {
        FileOutputStream fos = null;
        if (bmp != null) {
            // Unlike saveImage, the name is always Utility.toMd5(url) with no suffix, and the
            // content is always JPEG.
            String rootCacheDir = getCacheRootDir();
            // Returns null when the cache root is unavailable.
            if (rootCacheDir == null) {
                return null;
            }
            File fDir = new File(rootCacheDir);
            if (!fDir.exists()) {
                // mkdir creates only one level, so this step needs the SDK cache directory itself
                // to exist already.
                fDir.mkdir();
            }
            // cache\\$key
            if (key != null) {
                rootCacheDir += File.separator + key;
                fDir = new File(rootCacheDir);
                if (!fDir.exists()) {
                    fDir.mkdir();
                }
            }

            // 生成图片名
            url = Utility.toMd5(url);
            String filePath = rootCacheDir + File.separator + url;

            File fileCache = null;
            try {
                fileCache = new File(filePath);
                fos = new FileOutputStream(fileCache);
                
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                
                return filePath;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Whenever the stream was opened, the bitmap is recycled here whether or not the
                // write succeeded, so callers must not use bmp afterwards; if opening the stream
                // threw, bmp is left as it was.
                if (fos != null) {
                    try {
                        fos.close();
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    
                }
            }
            return filePath;
        }
        return null;
    }

    /**
     * Registers an existing file in the MediaStore images table so gallery apps can list it. The
     * MIME type is fixed to image/jpeg, and DATE_TAKEN is the registration time in milliseconds,
     * not the capture time; any failure from the insert is printed and swallowed.
     */
    public static void saveInGallary(Context context, File saveFile) {
        if (context != null && saveFile != null && saveFile.exists()) {
            try {
                long athenStamp = System.currentTimeMillis();
                String filePath = saveFile.getAbsolutePath();
                String fileName = saveFile.getName();
                ContentValues values = new ContentValues(7);
                values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, athenStamp);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                context.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据 url 和子目录得到缓存文件路径，文件名为 url 的 md5
     *
     * @param url
     *            image url
     * @param dir
     *            sub directory in cache
     * @return image path
     */
    public static String getPathFromKey(String url, String dir) {
        // Builds the same path that saveImage(url, bmp, dir) writes to, <sdk
        // cache>/BaiduGraphSearch/<dir>/<md5 of url>, without touching the disk, so a cached image
        // can be looked up by its url.
        String rootDir = AppContextKt.getSdkCacheDir();
        if (rootDir != null && !TextUtils.isEmpty(rootDir)) {
            return rootDir + File.separator + "BaiduGraphSearch" + File.separator + dir
                    + File.separator + Utility.toMd5(url);
        }
        return null;
    }
    
    /**
     * get image path by url and sub directory in cache.
     * 
     * @param url
     *            image url
     * @param dir
     *            sub directory in cache
     * @param isFromUrl
     *            true get file name from url; false get file name from md5.
     * @return image path
     */
    public static String getImagePath(String url, String dir, boolean isFromUrl) {
        String retFilPath = null;
        // An empty dir is rejected so that files never land directly in the cache root.
        if (url == null || dir == null || TextUtils.isEmpty(dir)) {
            return null;
        }
        String rootPath = getCacheRootDir();
        
        if (rootPath != null) {
            String filePath = rootPath + File.separator + dir;
            File fileDir = new File(filePath);
            if (fileDir.exists() == false) {
                // The folder is created as a side effect, even if no file is written afterwards.
                fileDir.mkdirs();
            }
            
            String fileName = getFileNameFromUrl(url, isFromUrl);
            if (fileName != null) {
                retFilPath = filePath + File.separator + fileName;
            } 
        } 
        return retFilPath;
    }

    /**
     * Reports only whether something exists at the Goodcase path; it checks neither that it is a
     * directory nor that it has content.
     */
    public static boolean isGoodcaseFolderExist() {
        boolean isExist = false;

        String graphOfflineCacheDir = getCoodcaseDir();
        if (graphOfflineCacheDir != null && !TextUtils.isEmpty(graphOfflineCacheDir)) {
            File offlineCacheFile = new File(graphOfflineCacheDir);
            if (offlineCacheFile != null && offlineCacheFile.exists()) {
                isExist = true;
            }
        }
        return isExist;
    }
}
