/*
 * Deletes files under the cache directory whose last-modified time is more than 30 days old,
 * walking subdirectories recursively. Directories themselves are never deleted, even when they end
 * up empty.
 */
package com.baidu.translate.ocr.cache;

import android.content.Context;

import com.baidu.translate.ocr.util.PathUtils;

import java.io.File;

/**
 * 缓存清理器
 */
public class CacheCleaner {
	/** 缓存最大存活秒数 */
	private long maxAgeSeconds;
	/** 缓存文件夹 */
	private File cacheDir;

	public CacheCleaner(Context context) {
		String cacheDirPath = PathUtils.getCacheDirPath(context);
		cacheDir = new File(cacheDirPath);
		maxAgeSeconds = 30 * 24 * 60 * 60; // 30天过期
	}

	/** 清理过期缓存 */
	public void clean() {
		deleteExpired(cacheDir);
	}

	/**
	 * 删除超过指定时间的文件
	 *
	 * @param file 要检查的目录
	 */
	private void deleteExpired(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles may return null, for example on an I/O error, and that case is treated as
			// an empty directory.
			int length = children == null ? 0 : children.length;
			for (int i = 0; i < length; i++) {
				deleteExpired(children[i]);
			}
		} else if (file.exists()) {
			long lastModify = file.lastModified();
			// maxAgeSeconds is a long, so converting to milliseconds (2,592,000,000) is done in
			// long arithmetic and does not overflow int.
			if (System.currentTimeMillis() - lastModify > maxAgeSeconds * 1000) {
				file.delete();
			}
		}
	}
}
