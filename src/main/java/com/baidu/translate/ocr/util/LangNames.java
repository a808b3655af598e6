package com.baidu.translate.ocr.util;

import android.content.Context;

import com.baidu.translate.ocr.OcrResources;

/** Display names and flags of language codes, from OcrResources' bdtrans_ocr_lang_/flag_ entries. */
public class LangNames {
    private static int lookup(Class<?> kind, String name) {
        try {
            // Reads the static int field of that name.
            return kind.getField(name).getInt(null);
        } catch (Exception e) {
            // A missing field or any other reflection failure gives 0, meaning no resource.
            return 0;
        }
    }

    public static String getDisplayName(Context context, String code) {
        int id = lookup(OcrResources.Strings.class, "bdtrans_ocr_lang_" + code);
        // Falls back to the code itself; a null code becomes "null".
        return id == 0 ? String.valueOf(code) : context.getString(id);
    }

    public static CharSequence getName(Context context, String code) {
        return getDisplayName(context, code);
    }

    /** 0 (no image) for a language without a flag. */
    public static int getFlagResource(String code) {
        return lookup(OcrResources.Drawables.class, "bdtrans_ocr_flag_" + code);
    }
}
