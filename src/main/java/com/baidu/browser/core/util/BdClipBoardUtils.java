/*
 * Reads and writes plain text on the system clipboard through the shared context from BdCore,
 * choosing the legacy android.text.ClipboardManager on API level 10 and below and
 * android.content.ClipboardManager above it. The two getters split by version: getLastCopyText
 * returns one string, getLastCopyTexts returns one entry per clip item. Writes go through
 * setClipBoardText, which picks the matching private helper. Every clipboard access catches
 * Exception and only logs it, so failures show up as null results or silently skipped writes.
 */
package com.baidu.browser.core.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import com.baidu.browser.core.BdCore;

/**
 * 剪切板工具类，只处理文字内容
 *
 */
public class BdClipBoardUtils {
    
    /**
     * 为防止new此类对象，定义protected型构造函数
     */
    protected BdClipBoardUtils() {

    }
    
    /**
     * 获取剪切板的文字，即获取最后被复制的文字内容,<br />
     * 适用于Android版本号10及以下
     */
    @SuppressWarnings("deprecation")
    public static String getLastCopyText() {
        // Service lookup and clipboard reads may throw; the exception is logged and swallowed, so
        // callers only ever see null.
        try {
            ClipboardManager cb =
                    (ClipboardManager) BdCore.getInstance().getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
            // On API levels above 10 this returns null without reading anything; getLastCopyTexts
            // must be used there instead.
            if (cb != null && Build.VERSION.SDK_INT <= 10) {
                // 判断剪贴板中有没有文字,取出来的文字可能为null
                if (cb.hasText()) {
                    CharSequence charSequence = cb.getText();
                    if (charSequence != null) {
                        return charSequence.toString();
                    }
                }
            }
        } catch (Exception e) {
            BdLog.d("wgn_clip:" + e);
        }
        // Null covers every failure case: no service, wrong API level, no text on the clipboard,
        // or an exception.
        return null;
    }
    
    /**
     * 获取剪切板中所有条目的文字,<br />
     * 适用于高于Android版本号10<br />
     * 出错时返回已经读取到的部分
     */
    @SuppressLint("NewApi")
    public static String[] getLastCopyTexts() {
        // Stays null when the API level is 10 or below, no primary clip exists, or the lookup
        // fails before the array is allocated.
        String[] content = null;
        try {
            android.content.ClipboardManager cb =
                    (android.content.ClipboardManager) BdCore.getInstance().getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
            if (cb != null && Build.VERSION.SDK_INT > 10) {
                // 剪切板为空或没有数据时返回null
                // ClipData就是剪切板数据在新版本里面的体现,ClipData可以包含一个或者多个对象ClipData.Item
                if (cb.hasPrimaryClip()) {
                    ClipData clipData = cb.getPrimaryClip();
                    if (clipData != null) {
                        // 每个条目对应数组中的一项,没有文字的条目为null
                        int countItems = clipData.getItemCount();
                        // The array length equals the item count, and slots for items without text
                        // stay null; for example, a clip holding a URI item and then a text item
                        // gives [null, "text"].
                        content = new String[countItems];
                        for (int i = 0; i < countItems; i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            if (item != null && item.getText() != null) {
                                content[i] = item.getText().toString();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The array is assigned before the loop, so an exception partway through returns the
            // entries filled so far, with the rest still null.
            BdLog.d("wgn_clip:" + e);
        }
        return content;
    }
    
    /**
     * 将文字内容放到系统剪切板,<br />
     * 根据系统版本选择新旧接口
     *
     * @param txt 将要粘贴在剪切板上的文字，即将要复制的文字内容
     */
    public static void setClipBoardText(String txt) {
        // android 3.0及以上
        if (Build.VERSION.SDK_INT > 10) {
            // API level 11 and above uses the newer clipboard class; 10 and below falls through to
            // the deprecated one.
            setClipBoardTextOnNewAPI(txt);
        } else {
            // android 2.3及以下
            setClipBoardTextOnOldAPI(txt);
        }
    }
    
    /**
     * 调用剪切板的函数，将数据放在剪切板上,适用于android版本号10及以下
     */
    @SuppressWarnings("deprecation")
    private static void setClipBoardTextOnOldAPI(String txt) {
        try {
            ClipboardManager cmb =
                    (ClipboardManager) BdCore.getInstance().getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
            // The version check repeats the dispatch in setClipBoardText, so a call on the wrong
            // API level does nothing instead of failing.
            if (cmb != null && Build.VERSION.SDK_INT <= 10) {
                // 将内容放到剪切板上
                cmb.setText(txt);
            }
        } catch (Exception e) {
            BdLog.d("wgn_clip:" + e);
        }
    }
    
    /**
     * 调用剪切板的函数，将数据放在剪切板上,适用于高于android版本号10
     */
    @SuppressLint("NewApi")
    private static void setClipBoardTextOnNewAPI(String txt) {
        try {
            android.content.ClipboardManager cmb =
                    (android.content.ClipboardManager) BdCore.getInstance().getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
            // The text replaces whatever clip was there; write failures are only logged, and the
            // caller is not told.
            if (cmb != null && Build.VERSION.SDK_INT > 10) {
                // 将内容放到剪切板上
                cmb.setText(txt);
            }
        } catch (Exception e) {
            BdLog.d("wgn_clip:" + e);
        }
    }
    
}
