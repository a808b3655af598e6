/*
 * Holds LogRecord, a value that carries a log id plus the uptime and wall-clock time at its
 * creation, and can emit them as JSON. Equality goes by id alone, and as a Comparator every pair
 * compares equal unless a subclass overrides compareRecords.
 */
package com.baidu.searchcraft.voice.vglog;

import android.os.SystemClock;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class VgLogUtils {

    public static class LogRecord implements Comparator {
        protected int logId;

        /**
         * Casts both arguments to LogRecord and delegates, so a subclass changes ordering by
         * overriding compareRecords alone.
         */
        public int compare(Object x, Object y) {
            LogRecord record1 = (LogRecord) x;
            LogRecord record2 = (LogRecord) y;
            return compareRecords(record1, record2);
        }

        protected long upTime = -1;
        protected long time = -1;

        /**
         * Both times are taken at creation; the setters can replace them later.
         */
        public LogRecord(int id) {
            logId = id;
            upTime = SystemClock.uptimeMillis();
            time = System.currentTimeMillis();
        }

        public int compareRecords(LogRecord record1, LogRecord record2) {
            return 0;
        }

        /**
         * A JSONException is ignored, and the object is returned with whatever fields were added.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", logId);
                json.put("time", time);
                json.put("upTime", upTime);
            } catch (JSONException e) {
            }
            return json;
        }

        public int getLogId() {
            return logId;
        }

        /**
         * Only logId is compared; the two time fields play no part.
         */
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            LogRecord record = (LogRecord) obj;
            if (record.getLogId() == this.logId) {
                return true;
            } else {
                return false;
            }
        }


        public long getUpTime() {
            return upTime;
        }

        public long getTime() {
            return time;
        }

        public void setUpTime(long upTime) {
            this.upTime = upTime;
        }

        public void setTime(long time) {
            this.time = time;
        }

    }
}
