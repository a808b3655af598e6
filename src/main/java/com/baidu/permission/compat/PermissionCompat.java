package com.baidu.permission.compat;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.permission.base.PermissionBase;
import com.baidu.permission.BuildVersion;

/**
 * Routes permission requests to the runtime API on API 23 and later, and emulates the result
 * callback on older systems.
 */
public class PermissionCompat extends PermissionBase {

	/**
	 * callback interface for onRequestPermissionsResult
	 * 
	 */
	public interface PermissionResultCallback {
	    void onRequestPermissionsResult(int requestCode,
				String[] permissions, int[] grantResults);
	}
	
	/**
	 * On Android M and later the request is passed to the system. On older systems the current
	 * grant state of each permission is checked and delivered to the callback on the main looper.
	 * 
	 * @param activity target activity
	 * @param permissions permissions in the request
	 * @param requestCode The rquest code passed in requestPermissions method
	 * @param callback receives the results on older systems
	 */
	public static void requestPermissionsWithCallback(Activity activity, 
			String [] permissions, int requestCode, PermissionResultCallback callback) {
		// On API 23 and later the callback is ignored; results arrive through the activity's own
		// result handler.
		if (BuildVersion.isRuntimePermissionSupported()) {
			PermissionCompatM.requestPermissionsOnMarshmallow(activity, permissions, requestCode);
		} else {
			// Nothing is delivered for a finishing activity or a null callback, so the caller gets
			// no result at all.
			if (activity.isFinishing()) return;
			if (null == callback) return;
			// Posting makes delivery asynchronous, like the runtime flow, so the callback never
			// runs inside the caller's stack.
			new Handler(Looper.getMainLooper()).post(new Runnable() { //post Runnable to main looper message quene

				@Override
				public void run() {
					int [] grantResults = new int[permissions.length];
					PackageManager pm = activity.getPackageManager();
					String pkgName = activity.getPackageName();
					int permCount = permissions.length;
					for (int i = 0; i < permCount; i++) {
						// Holds the install-time grant state, which cannot change on these
						// systems.
						grantResults[i] = pm.checkPermission(permissions[i], pkgName);	
					}
					callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
					
				}
				
			});
			
		}
		
	}
	
	
	/**
	 * Requests permissions. On older systems only an activity that implements
	 * {@link PermissionResultCallback} receives the results.
	 */
	public static void requestPermissions(Activity activity, String [] permissions, int requestCode) {
		if (BuildVersion.isRuntimePermissionSupported()) {
			PermissionCompatM.requestPermissionsOnMarshmallow(activity, permissions, requestCode);
		} else {
			// An activity that does not implement the callback gets no result on older systems.
			if (activity instanceof PermissionResultCallback) {
				// use the caller instance as require(reuse) callback 
				requestPermissionsWithCallback(activity, permissions, requestCode, (PermissionResultCallback)activity);
			}
		}	
	}
	
	
	// always false before Android M
	public static boolean shouldShowPermissionRationale(Activity activity, String permission) {
		if (BuildVersion.isRuntimePermissionSupported()) {
			return PermissionCompatM.shouldShowRequestRationale(activity, permission);
		} 
		
		return false;
	}

}
