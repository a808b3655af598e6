package com.baidu.searchcraft.location;

import android.util.Log;

public class SSLocationConverter {

  /**
   * Loading failures are logged and swallowed, so construction succeeds even without the native
   * library.
   */
  public SSLocationConverter() {
    try {
      System.loadLibrary("LocationConverter");
    } catch (Throwable throwable) {
      Log.i("LocationConverter", "So Library Load Failed");
      throwable.printStackTrace();
    }
  }

  /**
   * Returns null if the native call throws, for example when the library never loaded.
   */
  public double[] convertToMercator(double lon, double lat) {
    double[] from2mc = null;
    try {
      from2mc = convertLL2MC(lon, lat);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return from2mc;
  }

  /**
   * Returns null if the native key lookup throws.
   */
  public String loadTranslateKey() {
    String key = null;
    try {
      key = getTranslateKey();
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return key;
  }

  /**
   * 经纬度转换成墨卡托
   *
   * @param lon GCJ经度
   * @param lat GCJ纬度
   * @return 墨卡托
   */
  public native double[] convertLL2MC(double lon, double lat);

  /**
   * 获取转换用的密钥
   *
   * @return 密钥
   */
  public native String getTranslateKey();

}
