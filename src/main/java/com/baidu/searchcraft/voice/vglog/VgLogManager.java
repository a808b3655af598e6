/*
 * Stores client log events in a local database and later uploads them in batches. addLog stamps
 * the caller's parameters and queues writeLog, which builds a {t, v} JSON record, picks a level
 * from its key and inserts it through saveLogToDb. flushLogs runs uploadPendingLogs on the same
 * executor: it reads stored rows, joins them into one JSON array, attaches the cached parameters
 * from buildParams and sends them. The uploading flag keeps one batch in flight, and only a
 * successful response deletes the sent rows, so failed batches go out again on the next flush.
 */
package com.baidu.searchcraft.voice.vglog;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;

import com.baidu.LogDao;
import com.baidu.searchcraft.library.utils.log.Logger;
import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;
import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.library.utils.common.AppInfo;
import com.baidu.searchcraft.library.utils.common.NetworkUtils;
import com.baidu.searchcraft.library.utils.common.SearchCraftPrefs;
import com.baidu.searchcraft.voice.search.VoiceSearchConfig;
import com.baidu.searchcraft.voice.net.RequestParams;
import com.baidu.searchcraft.voice.net.VoiceSdkManager;
import com.baidu.searchcraft.voice.utils.VoiceDatabase;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VgLogManager {

    /**
     * Built once by buildParams and reused for every upload; each upload overwrites its ext and
     * ntpr entries.
     */
    private JSONObject baseParams;
    /**
     * Holds the SIM operator name; it is filled on the first upload and never refreshed, so a
     * later SIM change is not seen.
     */
    private JSONObject simParams;
    private final String sidsKey = "sids";
    private static final String tag = VgLogManager.class.getSimpleName();
    /**
     * Wall-clock millis of the last upload attempt; 0 means none yet, which checkInterval treats
     * as due.
     */
    private long lastUploadTime = 0;
    private static VgLogManager instance;
    /**
     * True from a request's onStart until a callback's task clears it; while set,
     * uploadPendingLogs returns without querying.
     */
    private boolean uploading = false;
    private Context context;

    private VgLogManager() {
        baseParams = null;
        simParams = null;

        context = AppContext.INSTANCE.getContext();
    }

    /**
     * Double-checked lazy creation; the constructor reads the context from AppContext once, so
     * later changes there are not picked up.
     */
    public static VgLogManager getInstance() {
        if (null == instance) {
            synchronized (VgLogManager.class) {
                if (null == instance) {
                    instance = new VgLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the caller's thread: it writes curTime, pSdk (config mode) and currentMode (retry
     * count) into the caller's own map and reads the serial number now, so config changes after
     * this call do not affect this record. Only the database write runs on TaskExecutor. A null
     * map drops the event with just a debug message.
     */
    public void addLog(final String code, final String info, final HashMap<String, String> commonParams) {
        if (null == commonParams) {
            Logger.debug(tag, "commonParams == null");
        } else {
            long curTime = System.currentTimeMillis();
            int mode = VoiceSearchConfig.getInstance().getMode();

            commonParams.put("curTime", String.valueOf(curTime));
            commonParams.put("pSdk", String.valueOf(mode));
            String currentMode = Integer.toString(VoiceSearchConfig.getInstance().getRetryCount());
            commonParams.put("currentMode", currentMode);
            final String serialNumber = VoiceSearchConfig.getInstance().getSerialNumber();

            TaskExecutor.getInstance().execute(
                    new BaseTask() {

                        @Override
                        public void doTask() {
                            writeLog(code, info, serialNumber, commonParams);
                        }
                    });
        }

    }

    /**
     * Example: code 0005, info "a=1" and serial "42" give key FC0005 and info "a=1&sn=42"; keys
     * FC0018, FC0019 and FC0037 never get the serial. A null or empty code stores nothing.
     */
    private void writeLog(final String code, String info, String serialNumber, HashMap<String, String> commonParams) {
        if (!TextUtils.isEmpty(code)) {
            String key = "FC" + code;
            if (info == null) {
                info = "";
            }
            if (!"FC0018".equals(key) && !"FC0019".equals(key) && !"FC0037".equals(key)) {
                if (!TextUtils.isEmpty(serialNumber)) {
                    info += "&sn=" + serialNumber;
                }
            }

            // If a put throws, the partly built record is still saved below.
            JSONObject log = new JSONObject();
            JSONObject vJson = new JSONObject();
            try {
                vJson.put("info", info);
                vJson.put("av", "b/" + AppInfo.INSTANCE.getAppVersionName());

                // Map entries that are absent come back null, and org.json's put removes the key
                // for a null value, so those fields are left out of v rather than stored as null.
                if (commonParams != null) {
                    vJson.put("ts", commonParams.get("curTime"));
                    vJson.put("ty", commonParams.get("type"));
                    vJson.put("btn", commonParams.get("btn"));
                    vJson.put("qid", commonParams.get("qid"));
                    vJson.put("p", commonParams.get("pSdk"));
                    vJson.put("mode", commonParams.get("currentMode"));
                    String type = commonParams.get("type");
                    String btn = commonParams.get("btn");
                    String qid = commonParams.get("qid");
                    String pSdk = commonParams.get("pSdk");
                    String currentMode = commonParams.get("currentMode");
                    Logger.verbose(tag, "addlog key:" + key + " value:" + info + " type:" + type + " btn:" + btn + " qid:" + qid + " p:" + pSdk + " currentMode:" + currentMode);
                }
                vJson.put("nt", NetworkUtils.getNetworkInfoCode());
                log.put("t", key);
                log.put("v", vJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            saveLogToDb(log.toString(), getLogLevel(key));
        }
    }

    /**
     * Only queues the upload; the work itself and the check of the uploading flag happen on the
     * executor.
     */
    public void flushLogs() {
        TaskExecutor.getInstance().execute(
                new BaseTask() {

                    @Override
                    public void doTask() {
                        uploadPendingLogs();
                    }
                });
    }

    public boolean checkLogOpen() {
        // The stored sids are read, but logging stays enabled either way.
        if (context != null) {
            String sids = SearchCraftPrefs.getString(context, sidsKey, "[]");
            if (!TextUtils.isEmpty(sids) && sids.contains("8100")) {
            }
        }
        return true;
    }

    /**
     * True when no upload has happened yet or at least 3000 ms have passed; with a last upload at
     * 10000 and now 12500 the gap is 2500, so false. uploadPendingLogs only logs this value.
     */
    private boolean checkInterval() {
        if (0 == this.lastUploadTime || System.currentTimeMillis() - this.lastUploadTime >= 3000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first call fills baseParams and simParams; later calls reuse both and only rewrite ntpr,
     * which holds simParams as a JSON string such as {"opt":"..."}. The same object is returned
     * each time, so the ext the caller adds stays in the cache until the next upload replaces it.
     */
    private JSONObject buildParams() {
        if (baseParams == null) {
            baseParams = new JSONObject();
            try {
                baseParams.put("pname", "mms-voice-search");
                baseParams.put("plv", AppInfo.INSTANCE.getAppVersionName());
                baseParams.put("cuid", RequestParams.cuid);
                baseParams.put("os", 2);
                baseParams.put("ov", Build.VERSION.RELEASE);
                baseParams.put("tt", Build.MODEL);
                baseParams.put("av", "b/" + AppInfo.INSTANCE.getAppVersionName());
                baseParams.put("an", "searchcraft");
                baseParams.put("token", "YOUR_TOKEN");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (simParams == null) {
            simParams = new JSONObject();
            // SIM operator name
            String opt = "";
            // Any exception here, such as a missing service, leaves the operator name empty; it is
            // also empty when the SIM state is not ready.
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    opt = manager.getSimOperatorName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                simParams.put("opt", opt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            baseParams.put("ntpr", simParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.info(tag, "NTPR参数为：" + simParams.toString());
        return baseParams;
    }


    /**
     * Only FC0005 gets level 1 and every other key gets 2; uploadPendingLogs reads level 1 rows
     * ahead of level 2 rows in each batch.
     */
    private int getLogLevel(String code) {
        if ("FC0005".equals(code)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Database exceptions are printed and swallowed, so a failed insert loses that record without
     * the caller knowing.
     */
    private void saveLogToDb(final String log, final int level) {
        Logger.info(tag, tag + " saveLogToDb = " + log);
        final VgLogInfo logInfo = new VgLogInfo(log, level);
        try {
            LogDao logDao = VoiceDatabase.getInstance(context).getDatabase();
            if (logDao != null) {
                logDao.insert(logInfo);
                Logger.verbose(tag, "saveFinish");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty-list guard matters for the string building below: with no ids, cutting the last
     * character would remove "(" and leave a malformed clause.
     */
    private void deleteLogsByIds(List<Integer> logIds) {
        if (context == null
                || logIds == null
                || logIds.size() <= 0) {
            return;
        }
        try {
            Logger.debug(tag, "deleteLogsByIdCount:" + logIds.size());
            LogDao logDao = VoiceDatabase.getInstance(context).getDatabase();
            if (logDao != null) {
                // For ids 3, 7 and 9 this builds "id in (3,7,9," and the substring below replaces
                // the last comma with ")".
                String whereClause = "id in (";
                for (Integer logId : logIds) {
                    whereClause += logId + ",";
                }
                whereClause = whereClause.substring(0, whereClause.length() - 1) + ")";
                logDao.delete(VgLogInfo.class, whereClause);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadPendingLogs() {
        // Open and interval states are only logged; an upload still in progress blocks a new one.
        Logger.info(tag, tag + " checkLogOpen() = " + checkLogOpen() + " checkInterval = " + checkInterval() + " mIsUploading = " + uploading);
        if (uploading) {
            return;
        }

        // Stamped before any query, so an attempt that finds nothing or fails still counts as the
        // last upload.
        this.lastUploadTime = System.currentTimeMillis();
        final String logNumber = NetworkUtils.getNetworkTypeValue();

        try {
            LogDao logDao = VoiceDatabase.getInstance(AppContext.INSTANCE.getContext()).getDatabase();
            if (logDao != null) {
                List<VgLogInfo> logInfoList = new ArrayList<VgLogInfo>();
                // Rows are read only on Wi-Fi, 4G or 3G; on any other network type nothing is read
                // and nothing is sent.
                if (NetworkUtils.NetworkType.NET_WIFI.getName().equals(logNumber)
                        || NetworkUtils.NetworkType.NET_4G.getName().equals(logNumber)
                        || NetworkUtils.NetworkType.NET_3G.getName().equals(logNumber)) {
                    // Each query takes up to 50 rows of its level in id order, so one batch holds
                    // at most 100 records, level 1 first.
                    List<VgLogInfo> innerList = logDao.query(VgLogInfo.class, "level = 1", "id limit 0,50");
                    if (innerList.size() > 0) {
                        logInfoList.addAll(innerList);
                    }
                }
                if (NetworkUtils.NetworkType.NET_WIFI.getName().equals(logNumber)
                        || NetworkUtils.NetworkType.NET_4G.getName().equals(logNumber)
                        || NetworkUtils.NetworkType.NET_3G.getName().equals(logNumber)) {
                    List<VgLogInfo> innerList = logDao.query(VgLogInfo.class, "level = 2", "id limit 0,50");
                    if (innerList.size() > 0) {
                        logInfoList.addAll(innerList);
                    }
                }
                if (logInfoList != null && logInfoList.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    final List<Integer> ids = new ArrayList<Integer>();
                    // Each stored info is already a JSON object string, so joining with commas and
                    // wrapping in brackets gives JSON array text, e.g. two rows become
                    // "[{...},{...}]". The ids are kept for deletion after success.
                    for (VgLogInfo logInfo : logInfoList) {
                        sb.append(logInfo.getInfo());
                        sb.append(",");
                        ids.add(logInfo.getId());
                    }

                    String s1 = sb.toString();
                    String ext = "[" + s1.substring(0, s1.length() - 1) + "]";
                    // ext goes in as a string holding the array text, not as a nested JSON array.
                    JSONObject params = buildParams();
                    params.put("ext", ext);

                    // The handlers reach the sent ids through the captured final list, since the
                    // callback's own field is private.
                    LogUploadCallback listener = new LogUploadCallback(ids) {

                        @Override
                        public void onStart() {
                            Logger.debug(tag, "before upload");
                            // Set when the request is sent, before any callback can clear it.
                            uploading = true;
                        }

                        // On failure the rows stay in the database, so the next flush sends them
                        // again along with newer ones.
                        @Override
                        public void onFailure(Request request, Exception exception) {
                            Logger.debug(tag, "UploadLogResponseListener onErrorResponse : " + exception);

                            TaskExecutor.getInstance()
                                    .execute(
                                            new BaseTask() {
                                                @Override
                                                public void doTask() {
                                                    uploading = false;
                                                }
                                            });
                        }

                        @Override
                        public void onSuccess(JsonObject reponse) {
                            Logger.debug(tag, "UploadLogResponseListener finish");
                            // The flag is cleared only after the delete in the same task, so a
                            // flush that sees it false does not re-read the rows just sent.
                            TaskExecutor.getInstance()
                                    .execute(
                                            new BaseTask() {
                                                @Override
                                                public void doTask() {
                                                    deleteLogsByIds(ids);
                                                    uploading = false;
                                                }
                                            });
                        }

                        @Override
                        public void onHttpError(Response response, int errorCode, Exception exception) {
                            Logger.debug(tag, "UploadLogResponseListener onErrorResponse : " + exception);
                            TaskExecutor.getInstance()
                                    .execute(
                                            new BaseTask() {
                                                @Override
                                                public void doTask() {
                                                    uploading = false;
                                                }
                                            });
                        }
                    };

                    VoiceSdkManager.getInstance().uploadLog(params, listener);

                    Logger.error(tag, "after upload");
                }
            }
        } catch (Exception e) {
            // Catches query errors, a JSONException from putting ext, or an exception from the
            // send; clearing the flag here lets the next flush try again.
            uploading = false;
            e.printStackTrace();
        }
    }
}
