/*
 * Collects voice-search timing and event statistics in static buffers shared by all callers and
 * hands them to the log manager. A speed log is a query-style string started by setSpeedStartTime,
 * extended by addSpeedStep and appendSpeedLog, and emitted as log code 0018 by writeSpeedLog.
 * Speed items are LogRecord objects per type; collectSpeedItems turns types 50 to 55 into JSON and
 * empties the table. Third-party entries build up until flushThirdPartyLogs joins them into one
 * code 0019 log and clears the list.
 */
package com.baidu.searchcraft.voice.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchcraft.library.utils.debug.DebugUtil;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.voice.api.VoiceSearchManager;
import com.baidu.searchcraft.voice.search.VoiceSearchConfig;
import com.baidu.searchcraft.voice.vglog.VgLogManager;
import com.baidu.searchcraft.voice.vglog.VgLogUtils.LogRecord;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class StatisticProcessor {
    private static final boolean debugEnabled = DebugUtil.isDebug() & true;
    private static String speedLog = "";
    private static long speedStartTime = 0;
    private static ArrayList<String> thirdPartyLogs = new ArrayList<>();
    private static HashMap<Integer, LogRecord> speedItems = new HashMap<>();

    /**
     * A time of 0 means start now; the speed log is reset to "dTime=<start>", which discards any
     * earlier steps.
     */
    public static void setSpeedStartTime(long time) {
        if (time != 0) {
            speedStartTime = time;
        } else {
            speedStartTime = System.currentTimeMillis();
        }
        speedLog = String.format("dTime=%d", new Object[]{Long.valueOf(speedStartTime)});
    }

    /**
     * Appends the offset from the start time: with a start of 1000, a current time of 1350 and
     * step "rec", it adds "&rec=350". Without setSpeedStartTime the start is 0, so the value is
     * the raw epoch time.
     */
    public static void addSpeedStep(String step) {
        long currentTime = System.currentTimeMillis();
        speedLog += "&" + step + "=" + String.valueOf(currentTime - speedStartTime);
        Logger.debug("StatisticProcessor", "StatisticProcessor mSpeedLog = " + speedLog);
    }

    public static void appendSpeedLog(String key, String value) {
        // Key and value are appended as given, without URL encoding.
        speedLog += "&" + key + "=" + value;
    }

    public static void clearSpeedItems() {
        speedItems.clear();
    }

    /**
     * Starting a type replaces any earlier record of that type. Type 51 also creates a type 52
     * record with the same up time and time, so both begin at the same instant.
     */
    public static void startSpeedItem(int type) {
        LogRecord item = new LogRecord(type);
        speedItems.put(Integer.valueOf(type), item);
        if (type == 51) {
            LogRecord item2 = new LogRecord(52);
            item2.setUpTime(item.getUpTime());
            item2.setTime(item.getTime());
            speedItems.put(Integer.valueOf(52), item2);
        }
    }

    /**
     * Nothing is written while the speed log is empty; the log is not cleared afterwards, so a
     * second call logs the same string again.
     */
    public static void writeSpeedLog(Context localContext, HashMap<String, String> params) {
        Logger.debug("StatisticProcessor", "writeSpeedLog() " + speedLog);
        if (!TextUtils.isEmpty(speedLog)) {
            addOldLog(localContext, "0018", speedLog, params);
            VgLogManager.getInstance().addLog("0018", speedLog, params);
        }
    }

    /**
     * Slot i-50 holds the JSON of type i, and types with no record leave null in their slot; if
     * only types 50 and 53 were started, logs[0] and logs[3] are filled.
     */
    public static String[] collectSpeedItems() {
        String[] logs = new String[6];
        for (int i = 50; i <= 55; i++) {
            LogRecord logRecord = speedItems.get(Integer.valueOf(i));
            if (logRecord != null) {
                String json = logRecord.toJson().toString();
                if (json != null) {
                    logs[i - 50] = json;
                } else {
                    logs[i - 50] = "";
                }
            }
        }
        // Every record is cleared, including types outside 50 to 55.
        speedItems.clear();
        return logs;
    }

    public static void addThirdPartyLog(String key, String value) {
        long currentTime = System.currentTimeMillis();
        try {
            // Each entry has the form key=<millis>+<URL-encoded value>; key "a" with value "x y"
            // gives "a=<millis>+x+y".
            thirdPartyLogs.add(String.format("%s=%d+%s", new Object[]{key, Long.valueOf(currentTime), URLEncoder.encode(value, "UTF-8")}));
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        } catch (Exception e) {
            // A null value makes encode throw; the exception lands here and the entry is skipped.
            e.printStackTrace();
        }
    }

    public static void flushThirdPartyLogs(Context context, HashMap<String, String> params) {
        // Entries are joined with "&", the first one without a prefix; an empty list logs nothing.
        if (thirdPartyLogs.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(thirdPartyLogs.get(0));
            for (int i = 1; i < thirdPartyLogs.size(); i++) {
                buffer.append("&").append(thirdPartyLogs.get(i));
            }
            VgLogManager.getInstance().addLog("0019", buffer.toString(), params);
            thirdPartyLogs.clear();
        }
    }

    public static void addOldLog(Context context, String code, String msg, HashMap<String, String> params) {
        if (debugEnabled) {
            Log.d("StatisticProcessor", String.format("addThirdPartyUserActionWithPCode:%s %s=%s", new Object[]{"FC", code, msg}));
        }
        ArrayList<String> list = new ArrayList<>();
        String type = "";
        String btn = "";
        if (params != null) {
            type = params.get("type");
            btn = params.get("btn");
        }
        String paramString = (!TextUtils.isEmpty(msg) ? msg : "") + "&type=" + type + "&btn=" + btn + "&plv=3.3.5.0";
        // Codes other than 0018 also carry the serial number when one is set and the retry count
        // as mode.
        if (!"0018".equals(code)) {
            String snStr = VoiceSearchConfig.getInstance().getSerialNumber();
            if (!TextUtils.isEmpty(snStr)) {
                paramString = paramString + "&sn=" + snStr;
            }
            paramString = paramString + "&mode=" + VoiceSearchConfig.getInstance().getRetryCount();
        }
        // Only code 0005 adds the network type code.
        if ("0005".equals(code)) {
            paramString = paramString + "&nt=" + VoiceToolUtils.getNetworkTypeCode(context);
        }
        Logger.error("StatisticProcessor", "oldlog key:" + code + " value:" + paramString);
        list.add(paramString);
    }

    /**
     * Skips the call when either the code or the value is empty; the value goes to the search
     * callback as a one-element list.
     */
    public static void addUserEventLog(Context context, String actionPcode, String actionValue) {
        if (!TextUtils.isEmpty(actionValue) && !TextUtils.isEmpty(actionPcode)) {
            ArrayList<String> list = new ArrayList<>();
            list.add(actionValue);
            VoiceSearchManager.getInstance().getVoiceSearchCallback().addUserEventLog(context, actionPcode, list);
        }
    }
}
