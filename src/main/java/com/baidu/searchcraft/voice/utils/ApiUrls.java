/*
 * Holds mutable static endpoint strings for suggestion and resource-sync requests.
 */
package com.baidu.searchcraft.voice.utils;

public class ApiUrls {
    public static String sugUrl = "https://voice.example/api/sug";
    public static String resSyncUrl = "https://voice.example/openapi/ressync/ressyncv1/voice?token=YOUR_TOKEN";
}
