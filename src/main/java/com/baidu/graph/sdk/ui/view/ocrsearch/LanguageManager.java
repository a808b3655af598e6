/*
 * Maps a short language code to resources by building a resource name from a fixed prefix and
 * looking it up at run time. For example, "en" resolves the string "ocr_search_lang_en" and both
 * the drawable and id named "ocr_search_flag_en".
 */
package com.baidu.graph.sdk.ui.view.ocrsearch;

import android.content.Context;
import android.content.res.Resources;

/**
 * 语言管理类，用来根据语言标识获取相应资源
 */
public class LanguageManager {

    /**
     * 根据 语言的短标识来读取 对应的长语言名称
     */
    public static String getLongLang(Context context, String lang){
        // Stays empty when the lookup fails: getIdentifier yields 0 for an unknown name,
        // getString(0) throws, and the catch keeps "".
        String longLang =  "";
        try{
            Resources resources = context.getResources();
            int id =  resources.getIdentifier("ocr_search_lang_" + lang, "string", context.getPackageName());
            longLang = resources.getString(id);
        }catch (Exception e){
            e.printStackTrace();
        }

        return longLang;
    }

    /**
     * 根据 语言的短标识来 获取国旗icon
     */
    public static int getFlag(Context context, String lang){
        Resources resources = context.getResources();
        // Returns 0 when no drawable has that name, so callers must check before using it.
        int id = resources.getIdentifier("ocr_search_flag_" + lang, "drawable", context.getPackageName());
        return id;
    }

    /**
     * 根据 语言的短标识来 获取icon应该在显示的icon视图ID
     */
    public static int getId(Context context, String lang){
        Resources resources = context.getResources();
        // Uses the same name as the flag drawable but in the "id" type; 0 means no view id
        // matches.
        int id = resources.getIdentifier("ocr_search_flag_" + lang, "id", context.getPackageName());
        return id;
    }
}
