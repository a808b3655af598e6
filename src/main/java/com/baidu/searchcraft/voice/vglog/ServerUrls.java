/*
 * Holds one public, static, non-final base URL string that any code can read or reassign.
 */
package com.baidu.searchcraft.voice.vglog;

public class ServerUrls {

    public static String baseUrl = "https://voice.example";

}
