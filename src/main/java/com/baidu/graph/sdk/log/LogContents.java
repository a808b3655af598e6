/*
 * Keeps process-wide logging state in static fields: start and build times, camera id, the barcode
 * entry caller, a performance KeyTimeStamp and a key-timestamp map.
 */
package com.baidu.graph.sdk.log;

import com.baidu.graph.sdk.utils.KeyTimeStamp;

import java.util.HashMap;

public class LogContents {

	/**启动时间**/
	public static long mStartTime = 0;
	/**build时间**/
	public static String mBuildTime = "";
	/**所有入口**/
	public static String MULTI_ENTRANCE = "ALL";
	/**表示主摄像头**/
	public static int cameraId = 0;

	/**性能统计的log**/
	public static KeyTimeStamp mKeyTimeStamp = null;
	/** 主动识别打点*/
	public static AutoScanLogContent autoScanLogContent = null;
	/**关键时间戳(kts)记录*/
	private static HashMap<String, Long> ktsMap = new HashMap<String, Long>();
	

	/**记录从哪里进的条码入口 */
	public static String barcodeCaller = Caller.unknown.name();

	/**
	 * 关键时间戳(kts)记录
	 */
	public static HashMap<String, Long> getKtsMap() {
		// Returns the live shared map, so a caller's puts and removes are seen by all users.
		return ktsMap;
	}

	/**
	 * Until this runs, getMKeyTimeStamp returns null.
	 */
	public static void init() {
		mKeyTimeStamp = new KeyTimeStamp();
	}
	
	public static KeyTimeStamp getMKeyTimeStamp() {
		return mKeyTimeStamp;
	}
}
