/*
 * Extracts the native libraries under lib/ in a plugin archive into a target directory. For each
 * library file name it copies the version from the ABI that ranks highest on the device among
 * those the archive contains. installSoLibs lists the lib entries, narrows the device's ABI list
 * to the ABIs present, then copies each distinct file name once. A null result means the archive
 * could not be read, while libraries with no matching ABI are only logged and left out of the
 * returned set.
 */
package com.baidu.ar.host.arplugin.loader;

import android.os.Build;
import android.util.Log;

import com.baidu.ar.util.IoUtils;
import com.baidu.ar.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SoLibInstaller {

    public static Set<File> installSoLibs(final File file, File soPluginDir) {
        // A null or missing file, or an IOException while reading the zip, returns null; an
        // archive without lib entries returns an empty set.
        if (file == null || !file.exists()) {
            return null;
        }

        Set<File> soLibs = new HashSet<File>();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            List<String> soEntries = listLibEntries(zipFile);
            List<String> capableAbis = filterByAbi(soEntries);
            List<String> fileNames = getFileNames(soEntries);
            for (String libFileName : fileNames) {
                List<String> filtedLibs = filterByName(soEntries, libFileName);
                File soFile = installSoLib(zipFile, capableAbis, filtedLibs, libFileName, soPluginDir);
                // A library with no matching ABI, or whose copy failed, is skipped while the
                // others still install.
                if (soFile == null) {
                    Log.d("SoLibUtils", "Can not install " + libFileName + ", NO_MATCHING_ABIS");
                } else {
                    soLibs.add(soFile);
                }
            }
        } catch (IOException e) {
            Log.w("SoLibUtils", e);
            return null;
        } finally {
            // The zip is closed on every path, including the IOException return.
            ZipUtils.closeZipFile(zipFile);
        }
        return soLibs;
    }

    private static List<String> getSupportedAbis() {
        List<String> abis = new ArrayList<String>();
        // Order matters: the list follows the device's preference, most preferred first, and
        // installSoLib takes the first ABI the archive has. Before Lollipop only the two legacy
        // fields are available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.SUPPORTED_ABIS != null) {
                Collections.addAll(abis, Build.SUPPORTED_ABIS);
            } else {
                Log.w("SoLibUtils", "Cpu abis is null.");
            }
        } else {
            abis.add(Build.CPU_ABI);
            abis.add(Build.CPU_ABI2);
        }
        return abis;
    }

    /**
     * Produces base names without duplicates, in first-seen order: lib/arm64-v8a/libfoo.so and
     * lib/armeabi-v7a/libfoo.so give a single libfoo.so.
     */
    private static List<String> getFileNames(List<String> soLibEntryPath) {
        List<String> fileNames = new ArrayList<String>();
        for (String path : soLibEntryPath) {
            File file = new File(path);
            String fileName = file.getName();
            if (!fileNames.contains(fileName)) {
                fileNames.add(fileName);
            }
        }
        return fileNames;
    }

    /**
     * Collects the full entry path of every ABI's copy of one library.
     */
    private static List<String> filterByName(List<String> soLibEntryPath, String soLibName) {
        List<String> filtedPath = new ArrayList<String>();
        for (String path : soLibEntryPath) {
            File file = new File(path);
            String fileName = file.getName();
            if (fileName.equals(soLibName)) {
                filtedPath.add(path);
            }
        }
        return filtedPath;
    }

    private static List<String> listLibEntries(ZipFile zipFile) {
        List<String> entries = new ArrayList<String>();
        Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();

        while (zipEntries.hasMoreElements()) {
            String entryName = zipEntries.nextElement().getName();
            // Names containing ../ are dropped, along with everything outside lib/, so later steps
            // see only paths under lib/.
            if (entryName == null || entryName.contains("../")) {
                continue;
            }
            if (!entryName.startsWith("lib/")) {
                Log.v("SoLibUtils", "not lib dir entry, skip " + entryName);
                continue;
            }
            entries.add(entryName);
        }
        return entries;
    }

    /**
     * Keeps the device order and drops ABIs the archive lacks: device [arm64-v8a, armeabi-v7a,
     * armeabi] with archive ABIs {armeabi-v7a} gives [armeabi-v7a]. With no lib entries the device
     * list is returned whole, but then there are no names to install.
     */
    private static List<String> filterByAbi(List<String> soLibEntryPath) {
        Set<String> zipLibAbis = getApkAbis(soLibEntryPath);
        List<String> cupAbis = getSupportedAbis();

        Log.d("SoLibUtils", "Build cpu abis = " + cupAbis);
        Log.d("SoLibUtils", "Apk cpu abis = " + zipLibAbis);

        if (zipLibAbis.size() > 0) {
            Iterator<String> iterator = cupAbis.iterator();
            while (iterator.hasNext()) {
                String abi = iterator.next();
                if (!zipLibAbis.contains(abi)) {
                    iterator.remove();
                }
            }
        }

        Log.d("SoLibUtils", "Capable cpu abis = " + cupAbis);
        return cupAbis;
    }

    /**
     * The ABI is each entry's parent directory name, such as armeabi-v7a for
     * lib/armeabi-v7a/libfoo.so.
     */
    private static Set<String> getApkAbis(List<String> soLibEntryPath) {
        Set<String> apkAbis = new HashSet<String>();
        for (String path : soLibEntryPath) {
            File parent = new File(path).getParentFile();
            if (parent != null) {
                apkAbis.add(parent.getName());
            }
        }
        return apkAbis;
    }

    // copies the library of the first capable abi into libDir
    private static File installSoLib(ZipFile zipFile, List<String> capableAbis,
            List<String> soLibFiles, String libName, File libDir) {
        File installFile = null;
        // The loop stops at the first capable ABI whose entry exists, so a failed copy returns
        // null without trying a later ABI. The output is named by base name, so it overwrites any
        // earlier file of that name in libDir.
        for (String abi : capableAbis) {
            Log.v("SoLibUtils", "Try install soLib, supported abi = " + abi);
            String libEntry = "lib/" + abi + "/" + libName;
            if (soLibFiles.contains(libEntry)) {
                ZipEntry zipEntry = zipFile.getEntry(libEntry);
                installFile = new File(libDir, libName);
                if (!copyEntry(zipFile, zipEntry, installFile)) {
                    installFile = null;
                }
                break;
            }
        }
        return installFile;
    }

    /**
     * Both streams are closed in finally on success and failure alike; an IOException is logged
     * and yields false.
     */
    private static boolean copyEntry(ZipFile zipFile, ZipEntry entry, File svedFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = zipFile.getInputStream(entry);
            out = new FileOutputStream(svedFile);
            IoUtils.copyStream(in, out);
            out.flush();
            return true;
        } catch (IOException e) {
            Log.w("SoLibUtils", e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
