/*
 * Wraps the API 23 permission calls. The annotations let it compile for older targets, so callers
 * must check the API level before calling.
 */
package com.baidu.permission.compat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;

@TargetApi(23)
@SuppressLint("NewApi")
public class PermissionCompatM {

	public interface PermissionRequestCallback {
		void onRequestCodeAssigned(int requestCode);
	}

	@TargetApi(23)
	public static void requestPermissionsOnMarshmallow(Activity activity, String[] permissions, int requestCode) {
		// An activity implementing PermissionRequestCallback learns the request code before the
		// system request is made.
		if (activity instanceof PermissionRequestCallback) {
			((PermissionRequestCallback)activity).onRequestCodeAssigned(requestCode);
		}
		activity.requestPermissions(permissions, requestCode);
	}
	
	@TargetApi(23)
	public static boolean shouldShowRequestRationale(Activity activity, String permission) {
		
		// Delegates to the platform API, which exists only from level 23.
		return activity.shouldShowRequestPermissionRationale(permission);

	};

}
