/*
 * Checks, requests and dispatches Android runtime permissions through the support library. A
 * screen first calls checkPermissions and asks for what is missing with one of the
 * requestPermissions overloads. It then forwards the arguments of its own
 * onRequestPermissionsResult here, which sorts them into granted and denied lists for each
 * PermissionCallbacks receiver.
 */
package com.baidu.graph.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions: check, ask, and hand the answer to the screen. */
public final class PermissionUtils {
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private PermissionUtils() {
    }

    /**
     * True only when every listed permission is granted; with no permissions given the loop never
     * runs and the answer is true, while a null context gives false.
     */
    public static boolean checkPermissions(Context context, String... perms) {
        if (context == null) {
            return false;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... perms) {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... perms) {
        if (fragment != null) {
            fragment.requestPermissions(perms, requestCode);
        }
    }

    /** Splits the answer into granted and denied permissions for each receiver that listens. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Pairs names and results by index and stops at the shorter array, so {A, B} with results
        // {granted, denied} gives granted [A] and denied [B].
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Receivers that do not implement PermissionCallbacks are skipped, each listener gets the
        // same two list objects, and an empty list is never reported.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
