/*
 * Run-length encodes text, int arrays and pixel masks. The string pair writes each run as a
 * decimal count followed by its character and reads it back by regex. The int-array pair keeps
 * counts and values to one digit each, so decoding can step through fixed two-character pairs.
 * relEncodeByte packs a binary mask of an int array into (count, byte) pairs in a caller's buffer,
 * and getCopperedMaskByte turns a bitmap's alpha into an inverted mask at a given size.
 */
package com.baidu.graph.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RLE(游程编码)计算
 */
public final class RleEncoderUtil {
    /**
     * 编码
     */
    public static String rleEncode(String eStr) {
        // Counts are not capped, so twelve 'x' become "12x" and "aaab" becomes "3a1b"; an empty
        // input gives an empty string.
        StringBuffer sb = new StringBuffer();
        char ch;
        int i = 0;
        int len;
        while (i < eStr.length()) {
            ch = eStr.charAt(i);
            len = 1;
            while (i + 1 < eStr.length() && ch == eStr.charAt(i + 1)) {
                len++;
                i++;
            }
            sb.append(len);
            sb.append(ch);
            i++;
        }
        return sb.toString();
    }

    /**
     * 解码
     */
    public static String rleDecode(String eStr) {
        StringBuffer sb = new StringBuffer();
        Pattern p = Pattern.compile("[0-9]+|[a-zA-Z]");
        Matcher m = p.matcher(eStr);
        // Matches alternate between count and letter; the inner find() moves to the letter that
        // the count applies to, so "3a1b" yields "aaab".
        while (m.find()) {
            int i = Integer.parseInt(m.group());
            m.find();
            while (0 != i--) {
                sb.append(m.group());
            }
        }
        return sb.toString();
    }

    /**
     * 编码int[]为可存储的字符串
     */
    public static String rleEncoderString(int[] eStr) {
        // Counts and values are appended as decimal text with no separator, e.g. {7,7,7,1} becomes
        // "3711". Runs are cut at 9, so that each count stays the one digit the decoder reads.
        StringBuffer sb = new StringBuffer();
        int ch;
        int i = 0;
        int len;
        while (i < eStr.length) {
            ch = eStr[i];
            len = 1;
            while (i + 1 < eStr.length && eStr[i] == eStr[i + 1] && len < 9) {
                len++;
                i++;
            }
            sb.append(len);
            sb.append(ch);
            i++;
        }
        return sb.toString();
    }

    /**
     * 解码上面的按规则编码了的字符串为int[]
     */
    public static int[] rleDecodeString(String eStr) {
        int length = 0;
        int i = 0;
        // The first pass sums the count digit at every even index to size the array exactly, e.g.
        // "3711" gives 3 + 1 = 4.
        while (i < eStr.length()) {
            length += Character.getNumericValue(eStr.charAt(i));
            i = i + 2;
        }
        int[] ints = new int[length];
        i = 0;
        int position = 0;
        while (i < eStr.length()) {
            int repeat = Character.getNumericValue(eStr.charAt(i));
            for (int j = 0; j < repeat; j++) {
                ints[j + position] = Character.getNumericValue(eStr.charAt(i + 1));
            }
            position = position + repeat;
            i = i + 2;
        }
        return ints;
    }


    /**
     * 用于把具备透明度的int数组转换为最高是255的可存储值
     * 由传入的buffer存储
     */
    public static int relEncodeByte(byte[] img, int[] eStr, int length) {
        // Returns the number of bytes written, two per run, so img needs at most 2 * length bytes.
        // For masks FF,FF,00 it writes 2,FF when the value changes, then 1,00 after the loop, and
        // returns 4. Counts above 127 read back as negative if the bytes are treated as signed.
        int currIndex = 0;
        byte ch = getMaskByte(eStr[0]);
        byte prevch = ch;
        int len = 0;
        int count = length;
        int i = 1;
        byte nextch;
        while (count > 0) {
            if (ch == prevch) {
                len++;
                // a run longer than 255 is split into several pairs
                if (len > 255) {
                    img[currIndex++] = (byte) 255;
                    img[currIndex++] = ch;
                    len = 1;
                }
            } else {
                img[currIndex++] = (byte) len;
                img[currIndex++] = prevch;
                len = 1;
            }
            // Once count falls to 2, i stops at length - 1, so the look-ahead never passes the
            // last element and the last value is read again.
            if (count > 2) {
                nextch = getMaskByte(eStr[i]);
                i++;
            } else {
                nextch = getMaskByte(eStr[i]);
            }
            count--;
            prevch = ch;
            ch = nextch;
        }
        img[currIndex++] = (byte) len;
        img[currIndex++] = prevch;
        return currIndex;
    }

    /**
     * Zero maps to 0xff and anything else to 0, so the mask marks the zero entries.
     */
    private static byte getMaskByte(int int1) {
        if (int1 == 0) {
            return (byte) 0xff;
        } else {
            return (byte) 0;
        }
    }

    /**
     *
     * 获取缩放后的mask Bitmap
     */
    public static Bitmap getCopperedMaskByte(Bitmap foreground, int srcWidth, int srcHeight) {
        if (foreground == null) {
            return null;
        }
        Bitmap maskeImg = Bitmap.createScaledBitmap(foreground, srcWidth, srcHeight, true);
        // createScaledBitmap may return the source itself, hence the identity check; otherwise the
        // source is recycled and callers must not use it again.
        if(foreground != maskeImg){
            foreground.recycle();
        }
        int pixel = 0;
        for (int i = 0; i < srcWidth; i++) {
            for (int j = 0; j < srcHeight; j++) {
                pixel = Color.alpha(maskeImg.getPixel(i, j));
                // Fully transparent pixels become opaque black, and any nonzero alpha becomes
                // fully transparent.
                if (pixel == 0) {
                    maskeImg.setPixel(i, j, Color.argb(255, 0, 0, 0));
                } else {
                    maskeImg.setPixel(i, j, Color.argb(0, 0, 0, 0));
                }
            }
        }
        return maskeImg;
    }
}
