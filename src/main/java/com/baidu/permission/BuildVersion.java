/*
 * Reports whether the device runs API level 23 or higher, where permissions are granted at
 * runtime.
 */
package com.baidu.permission;

import android.os.Build;

public class BuildVersion
{
  public static boolean isRuntimePermissionSupported()
  {
    return Build.VERSION.SDK_INT >= 23;
  }
}
