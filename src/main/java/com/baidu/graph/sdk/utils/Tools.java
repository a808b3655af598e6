/*
 * Static helpers used across the SDK for hex and MD5 strings, number and date formatting, pinyin
 * initials, a derived 24-byte key, nine-patch chunks, drawn bitmaps, view tweaks and device
 * queries. Most methods stand alone; the few chains are MD5 into the uppercase hex encoder, getPY
 * into getWord, getCombination into getFactorial, getNinePatch into getChunk and putInt,
 * makeCircleBitmap into getScaledCenterBitmap and makeDst, and getFilePath into makeRootDirectory.
 * The only shared mutable state is the static simpledate formatter that getDate uses on every
 * call. Many helpers catch exceptions themselves and return a fallback such as null, 0, -1, "" or
 * their input, so callers must check for those values.
 */
package com.baidu.graph.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {

    /**
     * Holds the fully qualified class name; the log call in this class uses its own tag instead.
     */
    public static final String TAG = Tools.class.getName();
    /**
     * Uppercase digit table indexed by a 4-bit value from 0 to 15; both table-based hex encoders
     * read it.
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Emits two uppercase hex characters per byte; masking with 0xf0 before the unsigned shift
     * keeps a negative byte from sign-extending, so byte -1 (0xFF) gives "FF" and 0x0A gives "0A".
     */
    public static String toHexStringNew(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0xf]);
        }
        return sb.toString();
    }

    /**
     * Same output as toHexStringNew; the MD5 helpers below call this one.
     */
    public static String toHexString2(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0xf]);
        }
        return sb.toString();
    }

    /**
     * Returns the 32-character uppercase hex MD5 of the UTF-8 bytes, or "" if the digest or
     * charset cannot be obtained; a null password throws.
     */
    public static String md5New(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(password.getBytes("UTF-8"));
            return toHexString2(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, so its output differs in case from md5New
     * for the same input; if hashing fails it returns the input unchanged rather than "".
     */
    public static String getMD5(String info) {
        String res = info;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            byte[] bytes = md.digest(info.getBytes("UTF-8"));
            res = toHexString2(bytes);
            res = res.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String splitNumber(String numberStr) {
        // Null and "" come back as given, so callers can pass either.
        if (Tools.isEmpty(numberStr)) {
            return numberStr;
        }
        String resultstr = "";
        // 先分割小数点
        String[] str = numberStr.split("\\.");
        if (str.length > 0) {
            int length = str[0].length();
            // Walks the integer digits from the right and prepends each one; before each digit
            // whose distance from the end is a multiple of three a comma is put between it and the
            // text so far. Trace "1234567.89": after 7,6,5 the text is "567", i=3 gives "4,567",
            // i=6 gives "1,234,567", and the fraction makes "1,234,567.89".
            for (int i = 0; i < length; ++i) {
                if (i == 0) {
                    resultstr = str[0].charAt(length - 1 - i) + resultstr;
                } else if (i % 3 == 0) {
                    resultstr = str[0].charAt(length - 1 - i) + "," + resultstr;
                } else {
                    resultstr = str[0].charAt(length - 1 - i) + resultstr;
                }
            }
        }
        // 拼接
        if (str.length > 1) {
            resultstr += "." + str[1];
        }
        return resultstr;
    }

    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0, j = b.length; i < j; ++i) {
            String temp = Integer.toHexString(b[i] & 0xFF);
            while (temp.length() < 2) {
                temp = "0" + temp;
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    /**
     * 从m个不同元素中取出n个元素的组合数
     * @param n
     * @param m
     * @return
     */
    public static long getCombination(int n, int m) {
        // Computes C(m, n) as the product of the top n factors of m! divided by n!, with n swapped
        // for m-n when that is smaller so fewer factors are multiplied. Example n=2, m=5: larger
        // is 3, the loop multiplies 5*4=20, then divides by 2! to give 10. For n=4, m=5 the swap
        // makes n=1 and the result is 5. Returns 0 when m < n; long arithmetic wraps without any
        // check for large m.
        long combination = 1L;
        if (m < n) {
            combination = 0;
        } else {
            int larger;
            if (n > m - n) {
                larger = n;
                n = m - n;
            } else {
                larger = m - n;
            }
            while (m > larger) {
                combination *= m;
                m--;
            }
            // Division happens only when n! is positive; a factorial that has wrapped to zero or
            // below leaves the product undivided.
            if (getFactorial(n) > 0) {
                combination /= getFactorial(n);
            }
        }
        return combination;
    }

    /**
     * dp转化pix
     * @param context
     * @param dp
     * @return
     */
    public static int getPixelByDip(Context context, int dp) {
        // Multiplies by display density and adds 0.5 before truncating, so the result rounds to
        // the nearest pixel: 10dp at density 2.75 is 27.5 + 0.5, giving 28.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * dp转化pix
     * @param context
     * @param dp
     * @return
     */
    public static int getPixelFByDip(Context context, float dp) {
        // Truncates instead of rounding, so 10dp at density 2.75 gives 27 here but 28 from
        // getPixelByDip.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     * pix转化sp
     * @param context
     * @param sp
     * @return
     */
    public static int getPixelBySp(Context context, int sp) {
        // Divides by scaledDensity, so the argument is treated as pixels and the result is in sp,
        // truncated: 30 at scaledDensity 3 gives 10.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp / scale);
    }

    /**
     * 计算n!
     * @param n
     * @return
     */
    public static long getFactorial(int n) {
        // Returns 1 for n of 0 or below because the loop does not run; long overflows silently
        // once n exceeds 20.
        long result = 1;
        for (int i = 1; i <= n; i++) {
            result = result * i;
        }
        return result;
    }


    /**
     * 把时间字符串转成毫秒数
     * @param timeStr
     * @return
     */
    public static long convertTimeMillis(String timeStr) {
        // Parses the date as midnight in the default time zone and returns epoch milliseconds, or
        // -1 when the text does not match yyyy-MM-dd.
        long fanhuiTimeLong = -1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            fanhuiTimeLong = date.getTime();
        }

        return fanhuiTimeLong;
    }

    /**
     * InputStream转字节数组,并没有关流
     * @param is
     * @return
     */
    public static byte[] inputStreamToBytes(InputStream is) {
        // Returns null when the stream is null or a read fails, otherwise every byte read in
        // 512-byte chunks until read returns 0 or less; the caller keeps ownership of the stream.
        byte[] dataBytes = null;
        if (is != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] arrayBytes = new byte[512];
            try {
                while (true) {
                    int len = is.read(arrayBytes, 0, 512);
                    if (len > 0) {
                        bos.write(arrayBytes, 0, len);
                    } else {
                        break;
                    }
                }
                dataBytes = bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return dataBytes;
    }

    public static boolean isEmpty(final CharSequence str) {
        // Chosen for non-String CharSequence arguments; String arguments bind to the overload
        // below, and both treat null and zero length as empty.
        return (str == null || str.length() == 0);
    }

    public static boolean isEmpty(String str) {
        if (str == null || "".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 把异常的堆栈信息变成字符串
     * @param e
     * @return
     */
    public static String getStackTrace(final Throwable e) {
        // Returns null for a null throwable; otherwise one line per stack frame, each ending in a
        // newline, without the exception message or causes, and "" for an empty trace.
        String res = null;
        if (e != null && e.getStackTrace() != null) {
            res = "";
            final StackTraceElement[] ss = e.getStackTrace();
            StackTraceElement s = null;
            for (int i = 0, length = ss.length; i < length; i++) {
                s = ss[i];
                res += s.toString();
                res += "\n";
            }
        }
        return res;
    }

    /**
     * 从一个arraylist中随机抽取count个元素, 如果原始list没有这么多
     * 就原样返回
     * @param arrList
     * @param count
     * @return
     */
    public static ArrayList<Integer> randomPick(ArrayList<Integer> arrList,
            int count) {
        // A null list yields a new empty list, and a count larger than the list returns the same
        // list object unchanged.
        if (arrList == null) {
            arrList = new ArrayList<Integer>();
        } else if (count <= arrList.size()) {
            // Shuffles the positions 0..size-1 rather than the values, so duplicate values in the
            // list are picked independently.
            int num = arrList.size();
            Integer[] step_in = new Integer[num];
            for (int j = 0; j < step_in.length; j++) {
                step_in[j] = j;
            }
            int i, j, t, l;
            l = step_in.length;
            Random rnd = new Random();
            // Fisher–Yates shuffle: step i swaps slot i with a random slot from i to the end,
            // giving every ordering of positions the same chance.
            for (i = 0; i < l; i++) {
                j = rnd.nextInt(l - i);
                t = step_in[j + i];
                step_in[j + i] = step_in[i];
                step_in[i] = t;
            }
            ArrayList<Integer> arrTemp = new ArrayList<Integer>();
            // Takes the values at the first count shuffled positions; a count of zero or below
            // leaves the result empty.
            for (int k = 0; k < count; k++) {
                Integer pos = step_in[k];
                arrTemp.add(arrList.get(pos));
            }
            arrList = arrTemp;
            // Sorts the picked values ascending, so the output keeps which values were chosen but
            // not their random order.
            Collections.sort(arrList, new Comparator<Integer>() {
                @Override
                public int compare(Integer arg0, Integer arg1) {
                    return arg0.intValue() < arg1.intValue() ? -1 : (arg0.equals(arg1) ? 0 : 1);
                }
            });
        }
        return arrList;
    }

    /**
     * 时间戳获取时间
     * @param sjc
     * @return yyyy年MM月dd日
     */
    public static String getDate(String sjc) {
        // Treats the string as epoch milliseconds; text that does not parse falls back to 0, and 0
        // returns "", so a real timestamp of 0 cannot be formatted.
        String dateReturn = "";
        Long sjcLong = 0l;
        try {
            sjcLong = Long.valueOf(sjc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Date date = null;
        if (sjcLong != 0) {
            Calendar calendar = Calendar.getInstance();
            date = new Date(sjcLong);
            calendar.setTime(date);
            // Uses the static simpledate formatter, which every call shares.
            dateReturn = simpledate.format(calendar.getTime());
        }
        return dateReturn;
    }

    /**
     * Formatter for year, month and day with Chinese unit characters; getDate reads it on each
     * call.
     */
    static SimpleDateFormat simpledate = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * Writes val in little-endian order at off..off+3, so 10 becomes bytes 10, 0, 0, 0 and
     * 0x01020304 becomes 04 03 02 01; the caller must leave four bytes of room.
     */
    static void putInt(byte[] b, int off, int val) {
        b[off + 3] = (byte) (val >> 24 & 0xFF);
        b[off + 2] = (byte) (val >> 16 & 0xFF);
        b[off + 1] = (byte) (val >> 8 & 0xFF);
        b[off + 0] = (byte) (val >> 0 & 0xFF);
    }

    /**
     * 根据传进来的x和y刻度， 生成.9图的数据块
     * @param xDivs
     * @param yDivs
     * @return
     */
    public static byte[] getChunk(int[] xDivs, int[] yDivs) {
        // Sizes the chunk as 32 bytes plus four per x div, y div and color entry, where entries
        // are (x divs + 1) * (y divs + 1); two x divs and two y divs give 9 entries and 84 bytes.
        byte[] chunks = new byte[32 + 4 * (xDivs.length + yDivs.length + 1 * (xDivs.length + 1)
                * (yDivs.length + 1))];
        int current = 0;
        // Header bytes: a zero flag, then the x div count, the y div count and the entry count,
        // each cast to one byte, so counts above 127 store as negative bytes.
        chunks[current++] = (byte) (0);
        chunks[current++] = (byte) (xDivs.length);
        chunks[current++] = (byte) (yDivs.length);
        chunks[current++] = (byte) (1 * (xDivs.length + 1) * (yDivs.length + 1));
        // Skips eight bytes left as zero, then writes four ints of 10 before the div lists.
        current += 8;
        for (int index = 0; index < 4; index++) {
            putInt(chunks, current, (10));
            current += 4;
        }
        for (int index = 0; index < xDivs.length; index++) {
            putInt(chunks, current, (xDivs[index]));
            current += 4;
        }
        for (int index = 0; index < yDivs.length; index++) {
            putInt(chunks, current, (yDivs[index]));
            current += 4;
        }
        int color = 16777185 / (1 * (xDivs.length + 1) * (yDivs.length + 1));
        // Every region entry is written as the int 1, whatever the number of regions.
        for (int index = 0; index < 1 * (xDivs.length + 1) * (yDivs.length + 1); index++) {
            putInt(chunks, current, 1);
            current += 4;
        }
        return chunks;
    }

    /**
     * 通过bitmap按x y的刻度来生成9.png的bitmap
     * @param bitmap
     * @param xDivs
     * @param yDivs
     * @return
     */
    public static NinePatch getNinePatch(Bitmap bitmap, int[] xDivs, int[] yDivs) {
        // Builds the chunk from the divs and hands it to NinePatch with no source name; the div
        // values must lie within the bitmap's size for the patch to stretch as intended.
        byte[] chunks2 = getChunk(xDivs, yDivs);
        NinePatch patch = new NinePatch(bitmap, chunks2, null);
        return patch;
    }

    /**
     * Returns "" for null, blank or unencodable input; the text is trimmed before encoding.
     */
    public static String getPY(String chinese) {
        String pinyinName = "";
        byte[] bytes = null;
        if (chinese == null || chinese.trim().length() == 0) {
            return pinyinName;
        }
        try {
            bytes = chinese.trim().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return pinyinName;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return pinyinName;
        }
        // A positive byte is copied as one character; any other byte starts a two-byte code that
        // getWord maps to one letter, and the index skips the second byte.
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] > 0) {
                pinyinName += new String(bytes, i, 1);
            } else {
                // Adding 256 to the lead byte gives its unsigned value; e.g. bytes -80 and -95
                // give 176*256 + 161 = 45217, which getWord maps to "A".
                int temp_key = (bytes[i] + 256) * 256 + (bytes[i + 1] + 256);
                String py = getWord(temp_key);
                pinyinName += py;
                i++;
            }
        }

        return pinyinName;
    }

    /**
     * Maps a two-byte code to an uppercase letter by fixed inclusive ranges checked in rising
     * order; codes outside every range give "?", and no range yields I, U or V.
     */
    private static String getWord(int key) {
        String word = "?";
        if (key >= 45217 && key <= 45252) {
            word = "A";
        } else if (key >= 45253 && key <= 45760) {
            word = "B";
        } else if (key >= 45761 && key <= 46317) {
            word = "C";
        } else if (key >= 46318 && key <= 46825) {
            word = "D";
        } else if (key >= 46826 && key <= 47009) {
            word = "E";
        } else if (key >= 47010 && key <= 47296) {
            word = "F";
        } else if (key >= 47297 && key <= 47613) {
            word = "G";
        } else if (key >= 47614 && key <= 48118) {
            word = "H";
        } else if (key >= 48119 && key <= 49061) {
            word = "J";
        } else if (key >= 49062 && key <= 49323) {
            word = "K";
        } else if (key >= 49324 && key <= 49895) {
            word = "L";
        } else if (key >= 49896 && key <= 50370) {
            word = "M";
        } else if (key >= 50371 && key <= 50613) {
            word = "N";
        } else if (key >= 50614 && key <= 50621) {
            word = "O";
        } else if (key >= 50622 && key <= 50905) {
            word = "P";
        } else if (key >= 50906 && key <= 51386) {
            word = "Q";
        } else if (key >= 51387 && key <= 51445) {
            word = "R";
        } else if (key >= 51446 && key <= 52217) {
            word = "S";
        } else if (key >= 52218 && key <= 52697) {
            word = "T";
        } else if (key >= 52698 && key <= 52979) {
            word = "W";
        } else if (key >= 52980 && key <= 53688) {
            word = "X";
        } else if (key >= 53689 && key <= 54480) {
            word = "Y";
        } else if (key >= 54481 && key <= 55289) {
            word = "Z";
        }
        return word;
    }


    /**
     * Returns null unless key is exactly 24 bytes and the UTF-8 form of time is 8 to 20 bytes
     * long.
     */
    public static byte[] genCroptyKey(byte[] key, String time) {
        byte[] res = null;
        if (key == null) {
            return res;
        }
        byte[] b = null;
        try {
            b = time.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return res;
        }
        int length = b.length;
        if (key.length != 24 || length < 8 || length > 20) {
            return res;
        }

        res = new byte[24];
        // Mixes each key byte with a time byte chosen cyclically by i % length, picking AND, OR or
        // XOR by i % 3. Because + binds tighter than the bit operators, i is added to the time
        // byte first: res[1] = key[1] | (b[1] + 1). For 10 time bytes, position 12 reuses b[2] and
        // ANDs it with 12 added.
        for (int i = 0; i < key.length; i++) {
            switch (i % 3) {
                case 0:
                    res[i] = (byte) (key[i] & b[i % b.length] + i);
                    break;
                case 1:
                    res[i] = (byte) (key[i] | b[i % b.length] + i);
                    break;
                case 2:
                    res[i] = (byte) (key[i] ^ b[i % b.length] + i);
                    break;
            }
        }
        // Concatenating the array prints its type and identity hash, not the derived bytes.
        System.out.println("key=" + res.toString());
        return res;
    }

    /**
     * ascent is negative, so descent minus ascent is the full glyph height; it is rounded up and 2
     * pixels are added: ascent -28.5 and descent 7.5 give 36 + 2 = 38.
     */
    public static int measureTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);
    }

    /**
     * 获取包版本号
     * @param context
     * @return
     * @throws PackageManager.NameNotFoundException
     */
    public static int getPackageVersionCode(Context context)
            throws PackageManager.NameNotFoundException {
        // Looks up this app's own package, so the declared NameNotFoundException is not expected
        // for it.
        String packageName = context.getPackageName();
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                PackageManager.GET_CONFIGURATIONS);
        return packageInfo.versionCode;
    }

    /**
     * Accepts exactly 11 characters: a three-character prefix from the listed 13x, 15x and 18x
     * families followed by eight digits; a null argument throws.
     */
    public static boolean isMobileNO(String telephone) {
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(telephone);
        return m.matches();
    }


    public static boolean isEmailValid(String email) {
        boolean isValid = false;
        if (!isEmpty(email) && email.contains("@") && email.contains(".")) {
            int indexOfAt = email.indexOf("@");
            if (indexOfAt != -1 && indexOfAt != 0 && indexOfAt != email.length()) {
                int indexOfBlock = email.indexOf(".");
                if (indexOfBlock != -1 && indexOfBlock != 0 && indexOfBlock != email.length()) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }


    /**
     * TextView根据最大的行数来确定截断问题
     * @param view
     * @param maxLine
     */
    public static void truncateTextViewByMaxLine(final TextView view, final int maxLine) {
        // The listener is added and never removed, so it runs on every later layout pass; setText
        // triggers another pass, where the line count is checked again.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (view.getLineCount() > maxLine) {
                            // Cuts at the end of line maxLine-1 (the last allowed line) and drops
                            // three more characters to make room for "..."; building a String
                            // drops any spans on the text.
                            int lineEndIndex = view.getLayout().getLineEnd(maxLine - 1);
                            String text =
                                    view.getText().subSequence(0, lineEndIndex - 3) + "...";
                            view.setText(text);
                        }
                    }
                });
    }

    /**
     * Masks the middle four characters of an 11-character string, so "13812345678" becomes
     * "138****5678"; any other length or null is returned unchanged.
     */
    public static String parseSellPhoneNumber(String tel) {
        if (!isEmpty(tel) && tel.length() == 11) {
            StringBuilder sb = new StringBuilder();
            sb.append(tel.substring(0, 3)).append("****").append(tel.substring(7, 11));
            return sb.toString();
        }
        return tel;
    }

    /**
     * <p>去掉float小数点后面多余的0</p>
     * @param f
     * @return
     */
    public static String floatToStr(float f, boolean isHaveOnePointZero) {
        // Keeps only the first digit after the decimal point by cutting, without rounding: 3.14f
        // gives "3.1" and 3.99f gives "3.9".
        String resultStr = "" + f;
        int dian = resultStr.indexOf(".");
        if (dian != -1 && resultStr.length() > dian + 1) {
            try {
                resultStr = resultStr.substring(0, dian + 2);
                // When the flag is false a trailing ".0" is removed too, so 2.0f gives "2" here
                // and "2.0" with the flag set.
                if (!isHaveOnePointZero) {
                    if (".0".equals(resultStr.subSequence(dian, dian + 2))) {
                        resultStr = resultStr.substring(0, dian);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultStr;
    }

    /**
     * Returns 0 for null or unparsable text, which callers cannot tell apart from a real zero.
     */
    public static float strToFloat(final String src) {
        float f = 0;
        try {
            f = Float.parseFloat(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * Same fallback as strToFloat but without logging: null or non-numeric text returns 0
     * silently.
     */
    public static int strToInt(final String src) {
        int ret = 0;
        try {
            ret = Integer.parseInt(src);
        } catch (Exception e) {
        }
        return ret;
    }

    /** 当前时间段的上下午问题 */
    public static String currentTimeSection() {
        // Uses the device's local hour: 6 to 11 gives morning, 12 to 17 afternoon, and every other
        // hour, including 0 to 5, evening.
        Date date = new Date();
        if (date.getHours() >= 6 &&
                date.getHours() < 12) {
            return "上午";
        } else if (date.getHours() >= 12 &&
                date.getHours() < 18) {
            return "下午";
        } else {
            return "晚上";
        }
    }

    public static int getSreenWidth(Context context) {
        // Reports the default display width in pixels as the window manager sees it.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getWidth();
    }

    public static int getSreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getHeight();
    }

    /**
     * Joins the map as key=value pairs separated by '&' in the map's iteration order, with no
     * encoding, and logs them at verbose level; a null map logs nothing.
     */
    public static void printLog(HashMap<String, String> parms) {
        if (parms != null) {
            Iterator<String> keys = parms.keySet().iterator();
            StringBuffer sb = new StringBuffer();
            boolean first = true;
            while (keys.hasNext()) {
                String key = keys.next();
                String value = parms.get(key);
                if (!first) {
                    sb.append("&" + key + "=" + value);
                } else {
                    sb.append(key + "=" + value);
                    first = false;
                }
            }
            Log.v("httpRequest", "request parameter is " + sb.toString());
        }
    }


    /**
     * 获取CPU名称
     * @return CPU名称, 读取失败为null
     */
    public static String getCpuName() {
        // Reads only the first line of /proc/cpuinfo and returns the text after the first colon
        // and any whitespace, so "name : value" yields "value"; any read error or a line without a
        // colon returns null.
        String str = null, strCpu = null;
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            localBufferedReader = new BufferedReader(fr);
            str = localBufferedReader.readLine();
            String[] array = str.split(":\\s+", 2);
            for (int i = 0; i < array.length; i++) {
            }
            strCpu = array[1];
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing the FileReader releases the file that the BufferedReader wraps.
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strCpu;
    }

    public static Bitmap makeRect(int w, int h, int color) {
        // Returns a new w-by-h ARGB bitmap filled entirely with the given color.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        mCanvas.drawRect(new Rect(0, 0, w, h), mPaint);
        return bitmap;
    }

    /**
     * 从父布局中移除自己
     * @param child
     */
    public static void removeFromParent(final View child) {
        // The parent is cast to ViewGroup, so a child whose parent is some other ViewParent would
        // throw here.
        if (child != null && child.getParent() != null) {
            ViewGroup group = (ViewGroup) child.getParent();
            group.removeView(child);
        }
    }

    /**
     * 生成三角形
     * @param bottom
     * @param color
     * @param isfull ture-实心 false-空心
     * @param isdown true-尖朝下 false-尖朝上
     * @return
     */
    public static Bitmap makeTriangle(int bottom, int color, boolean isfull, boolean isdown) {
        // Height is bottom * sin(60°), the height of an equilateral triangle, truncated: bottom 20
        // gives 17.
        int height = (int) (bottom * Math.sin(Math.toRadians(60)));
        Bitmap bitmap = Bitmap.createBitmap(bottom, height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isfull) {
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            // The stroke width is left at its default of 0, which Android draws as a one-pixel
            // hairline.
            mPaint.setStyle(Paint.Style.STROKE);
        }
        Path path = new Path();
        // Pointing down puts the base along the top edge and the apex at the bottom center;
        // pointing up reverses this.
        if (isdown) {
            path.moveTo(0, 0);
            path.lineTo(bottom, 0);
            path.lineTo(bottom / 2, height);
            path.close();
        } else {
            path.moveTo(bottom / 2, 0);
            path.lineTo(bottom, height);
            path.lineTo(0, height);
            path.close();
        }
        mPaint.setColor(color);
        mCanvas.drawPath(path, mPaint);
        return bitmap;
    }

    public static File getFilePath(String path, String file) {
        makeRootDirectory(path);
        File saveFile = null;
        try {
            saveFile = new File(path + file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveFile;
    }

    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasInstalled(Context context, String pack) {
        boolean flag = false;

        if (context == null || Tools.isEmpty(pack)) {
            return flag;
        }

        // 检查手机是否安装了之类的应用
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pack, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            System.out.println("没有安装");
        } else {
            System.out.println("已经安装");
            flag = true;
        }
        return flag;
    }

    /**
     * 获得系统当前时间的年月日时分秒，毫秒，星期等
     * yyyyMMddHHmmss
     * @return
     */
    public static String getDateStr(String str) {
        // The caller supplies the pattern, for example yyyyMMddHHmmss; an invalid pattern makes
        // the SimpleDateFormat constructor throw.
        SimpleDateFormat df = new SimpleDateFormat(str);
        Calendar calendar = Calendar.getInstance();
        Date d = new Date();
        calendar.setTime(d);
        return df.format(calendar.getTime());
    }


    /**
     * 获取当期时间格式为: yyyy年MM月dd日 HH:mm
     * @return
     */
    public static String getCurrentDateStr() {
        // Formats the current local time to the minute with Chinese year, month and day markers.
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Calendar calendar = Calendar.getInstance();
        Date d = new Date();
        calendar.setTime(d);
        return df.format(calendar.getTime());
    }

    /**
     * Draws a circle filling a 2r-by-2r bitmap; in border mode the stroke straddles the edge, so
     * the outer half of a wide border falls outside the bitmap.
     */
    public static Bitmap makeCircle(int radius, boolean needBorder, float borderWidth,
            int alpha, int r, int g, int b) {
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (needBorder) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(borderWidth);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
        }
        mPaint.setColor(Color.argb(alpha, r, g, b));
        mCanvas.drawCircle(radius, radius, radius, mPaint);
        return bitmap;
    }

    /**
     * 判断在滑动范围中
     * @param view
     * @param ev
     */
    public static boolean isInScroll(View view, MotionEvent ev) {
        // Checks only the vertical axis: the touch's raw screen Y must lie strictly between the
        // view's top and bottom on screen, so touches exactly on an edge return false.
        if (view == null || ev == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = (int) ev.getRawY();

        int height = view.getHeight();
        if (y > location[1]
                && y < (location[1] + height)) {
            return true;
        }

        return false;
    }

    /**
     * Reads the internal status_bar_height resource id by reflection and returns its pixel size,
     * or 0 if any reflective step fails.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }


    /**
     * Returns null for a missing bitmap or a radius of zero or below.
     */
    public static Bitmap makeCircleBitmap(int radius, Bitmap mBitmap) {
        if (mBitmap == null || radius <= 0) {
            return null;
        }
        Canvas mCanvas = new Canvas();
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path mPath = new Path();

        mPaint.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(output);
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        Bitmap scaleBitmap = getScaledCenterBitmap(radius, mBitmap);
        // Center-crops the source: the shorter side is scaled to 2r and the longer side is
        // centered by a negative offset. A 200x100 source with radius 50 scales to 200x100 and is
        // drawn at x = -50, showing the middle 100 columns.
        if (mBitmap.getWidth() > mBitmap.getHeight()) {
            Bitmap scaleBgBitmap = Bitmap.createScaledBitmap(mBitmap, radius * 2 * mBitmap.getWidth() / mBitmap.getHeight(), radius * 2, true);
            mCanvas.drawBitmap(scaleBgBitmap, -(scaleBgBitmap.getWidth() - scaleBgBitmap.getHeight()) / 2, 0, mPaint);
        } else {
            Bitmap scaleBgBitmap = Bitmap.createScaledBitmap(mBitmap, radius * 2, radius * 2 * mBitmap.getHeight() / mBitmap.getWidth(), true);
            mCanvas.drawBitmap(scaleBgBitmap, 0, -(scaleBgBitmap.getHeight() - scaleBgBitmap.getWidth()) / 2, mPaint);
        }
        // Draws the same center crop from getScaledCenterBitmap over the first one.
        mCanvas.drawBitmap(scaleBitmap, 0, 0, mPaint);
        // DST_IN keeps the drawn pixels only where the mask is opaque, so everything outside the
        // circle from makeDst turns transparent; the xfermode is cleared afterwards.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(makeDst(radius), 0, 0, mPaint);
        mPaint.setXfermode(null);
        return output;
    }

    /**
     * Returns a 2r-by-2r bitmap holding the center crop of the source, built with the same scaling
     * and offsets as makeCircleBitmap.
     */
    private static Bitmap getScaledCenterBitmap(int radius, Bitmap mBitmap) {
        if (mBitmap == null || radius <= 0) {
            return null;
        }
        Canvas mCanvas = new Canvas();
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path mPath = new Path();

        mPaint.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(output);
        if (mBitmap.getWidth() > mBitmap.getHeight()) {
            Bitmap scaleBgBitmap = Bitmap.createScaledBitmap(mBitmap, radius * 2 * mBitmap.getWidth() / mBitmap.getHeight(), radius * 2, true);
            mCanvas.drawBitmap(scaleBgBitmap, -(scaleBgBitmap.getWidth() - scaleBgBitmap.getHeight()) / 2, 0, mPaint);
        } else {
            Bitmap scaleBgBitmap = Bitmap.createScaledBitmap(mBitmap, radius * 2, radius * 2 * mBitmap.getHeight() / mBitmap.getWidth(), true);
            mCanvas.drawBitmap(scaleBgBitmap, 0, -(scaleBgBitmap.getHeight() - scaleBgBitmap.getWidth()) / 2, mPaint);
        }
        return output;
    }

    /**
     * Builds the opaque white circle used as the DST_IN mask; only its alpha matters when it is
     * composited.
     */
    private static Bitmap makeDst(int radius) {
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.argb(255, 255, 255, 255));
        mCanvas.drawCircle(radius, radius, radius, mPaint);
        return bitmap;
    }
}
