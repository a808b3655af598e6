package com.baidu.zeus.media.localserver;

/**
 * Entry points that give player code access to the local cache server singleton.
 */
public class CyberPlayerBridge {

  /**
   * 获取本地缓存服务的端口号
   * 
   * @return 本地缓存服务的端口号
   */
  public int fileCachePort() {
    return LocalServer.getInstance().getPort();
  }

  /**
   * 更新本地缓存服务使用的鉴权字符串
   * 
   * @param url 鉴权字符串
   */
  public void updateAuthenticationString(String url) {
    // The argument is stored as the server's auth token.
    LocalServer.getInstance().setAuthToken(url);
  }

  /**
   * 生成T5鉴权字符串
   * 
   * @param u 输入字符串
   * @return 鉴权字符串
   */
  public static native String nativeBuildT5Auth(String u);
}
