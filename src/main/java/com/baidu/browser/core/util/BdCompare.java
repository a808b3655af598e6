/*
 * Compares strings in natural order by splitting both into alternating runs of ASCII digits and
 * non-digits, then comparing runs pairwise from the left. Two digit runs compare numerically: a
 * longer run is larger, and runs of equal length compare digit by digit. Any other pair uses
 * String.compareTo. The first unequal pair decides; if one string runs out first, total lengths
 * decide.
 */
package com.baidu.browser.core.util;

/**
 * 字符串大小比较工具类
 *
 */
public class BdCompare {
    
    /**
     * 私有构造器
     */
    private BdCompare() {
    }
    
    /**
     * 字符串大小比较，连续的数字按数值大小比较。
     */
    public static final int compare(String s1, String s2) {
        // Null arguments throw NullPointerException here.
        int s1Length = s1.length();
        int s2Length = s2.length();
        int s1position = 0;
        int s2position = 0;
        int compare = 0;
        while (s1position < s1Length && s2position < s2Length) {
            String s1Chunk = getChunk(s1, s1Length, s1position);
            s1position += s1Chunk.length();
            String s2Chunk = getChunk(s2, s2Length, s2position);
            s2position += s2Chunk.length();
            if (isDigit(s1Chunk.charAt(0)) && isDigit(s2Chunk.charAt(0))) {
                // Length decides first, so "a9" < "a10" (run lengths 1 vs 2 give -1). Leading
                // zeros also count toward length, so "007" > "7".
                int result = s1Chunk.length() - s2Chunk.length();
                if (result == 0) {
                    for (int i = 0; i < s1Chunk.length(); i++) {
                        // With equal lengths, the first differing digit gives the numeric order.
                        result = s1Chunk.charAt(i) - s2Chunk.charAt(i);
                        if (result != 0) {
                            return result;
                        }
                    }
                }
                compare = result;
            } else {
                // This applies when either run is non-digit, for example "a" vs "1":
                // "a".compareTo("1") is positive.
                compare = s1Chunk.compareTo(s2Chunk);
            }
            if (compare != 0) {
                return compare;
            }
        }
        // All compared runs matched, so the shorter string sorts first; "ab" vs "ab1" gives -1.
        return s1Length - s2Length;
    }
    
    /**
     * 判断一个字符是否是数字
     *
     * @param charector 需要判断的字符
     * @return true：是数字，false：非数字
     */
    private static final boolean isDigit(char charector) {
        // 48 to 57 are the character codes of '0' to '9'; other Unicode digits count as
        // non-digits.
        return charector >= 48 && charector <= 57;
    }
    
    /**
     * 从某一个字符开始获取连续的数字或者非数字字符串
     *
     * @param string 字符串
     * @param length 字符串长度
     * @param position 开始索引值
     */
    private static final String getChunk(String string, int length, int position) {
        StringBuilder chunk = new StringBuilder();
        // The caller keeps position < length, and a run always has at least one character, so both
        // positions advance on every loop pass.
        char ch = string.charAt(position);
        chunk.append(ch);
        position++;
        if (isDigit(ch)) {
            while (position < length) {
                ch = string.charAt(position);
                if (!isDigit(ch)) {
                    break;
                }
                chunk.append(ch);
                position++;
            }
        } else {
            while (position < length) {
                ch = string.charAt(position);
                if (isDigit(ch)) {
                    break;
                }
                chunk.append(ch);
                position++;
            }
        }
        return chunk.toString();
    }
}
