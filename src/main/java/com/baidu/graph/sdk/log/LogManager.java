/*
 * Collects statistics log entries as JSON strings. Each entry is either uploaded at once or
 * buffered in memory, then spilled to a FinalDb table and later uploaded in batches from it. Every
 * add path needs a context set by initAppContext and a true result from checkLogOpen. The level
 * and the current network name then choose between addErrorLog, a one-entry upload, and
 * addInfoLog, the buffer. When the buffer reaches the preference count, uploadCacheDb starts a
 * thread that writes it to the database and, on wifi, 4G or 3G, uploads the oldest rows; a
 * successful batch deletes those rows by id, and a failed single upload is buffered again.
 */
package com.baidu.graph.sdk.log;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.AppContextKt;
import com.baidu.graph.sdk.data.http.IResponse;
import com.baidu.graph.sdk.data.requests.BaseResponse;
import com.baidu.graph.sdk.data.requests.LogRequest;
import com.baidu.graph.sdk.machinelearning.ar.ARDetector;
import com.baidu.graph.sdk.opensource.afinal.FinalDb;
import com.baidu.graph.sdk.utils.NetTools;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计日志模块，缓存日志，并向云端上传日志。
 *
 * 发送日志的条件：手动触发发送日志，3g，4g，wifi环境，满足缓存数目。
 */
public class LogManager {

    public static final String TAG = LogManager.class.getSimpleName();

    /**
     * Lazily created singleton; getInstance fills it with double-checked locking on the class
     * object.
     */
    private static LogManager mLogManger;

    /**
     * Set once by initAppContext; while it is null, every add, upload and build method returns
     * early or returns an empty result.
     */
    private Context mContext;

    /**
     * In-memory entries waiting to be written to the database; reached only through the
     * synchronized addInfoLog and writeCacheToDb, so the instance lock guards it.
     */
    private List<String> logCacheList = new ArrayList<String>();

    /**
     * Query string from the last buildHalfScreenAPILogInfo call, returned unchanged by
     * getHalfScreenAPILogInfo; null until that first call.
     */
    private String mHalfScreenLogPrefix;

    /**
     * Routing used by addLog: ERROR uploads at once on wifi, 4G or 3G; WARN uploads at once only
     * on wifi; INFO is always buffered. An entry that is not uploaded at once goes to the buffer.
     */
    public enum Level {
        /**
         * 错误级别纠错日志，新增纠错日志
         */
        ERROR,

        /**
         * 错误级别纠错日志，点击入口日志
         */
        WARN,

        /**
         * 信息级别纠错日志
         */
        INFO
    }

    private Boolean mIsHideAutoScanner = false;
    /**
     * Read by getInfoParam for main-click entries while auto scan is on: true selects the
     * auto-scan log, false the take-photo log.
     */
    private Boolean mIsAutoScanner = false;

    private LogManager() {

    }

    public static LogManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (mLogManger == null) {
            synchronized (LogManager.class) {
                if (mLogManger == null) {
                    mLogManger = new LogManager();
                }
            }
        }

        return mLogManger;
    }

    /**
     * 传递application context
     */
    public void initAppContext(Context context) {
        // Only the first non-Activity context is kept, so the singleton never holds an Activity,
        // and later calls cannot replace the stored context.
        if (mContext == null && !(context instanceof Activity)) {
            mContext = context;
        }
    }

    /**
     * 记录执行时间
     */
    public void recordInitTime(String key) {
        // The timestamp is stored only when LogContents supplies a map; otherwise the call has no
        // effect.
        if (LogContents.getKtsMap() != null) {
            LogContents.getKtsMap().put(key, System.currentTimeMillis());
        }
    }

    /**
     * 记录执行时间
     */
    public void recordInitTimeByValue(String key, long init) {
        if (LogContents.getKtsMap() != null) {
            LogContents.getKtsMap().put(key, init);
        }
    }

    /**
     * 添加纠错日志，日志级别区分上传策略
     *
     * @param level
     *      日志级别{@link com.baidu.graph.sdk.log.LogManager.Level}，
     *      Info级别的日志先缓存，达到缓存数目后在wifi，4g，3g环境下批量上传；error级别的日志
     *      在wifi，4g，3g环境下实时上传，其他网络缓存；warn级别的日志在wifi环境下实时上传，其他网络缓存
     * @param key 日志类型
     * @param value 日志内容
     */
    public void addLog(Level level, String key, String value){
        if (mContext == null) {
            return;
        }
        // Nothing is recorded for an empty key or value, or when logging is off; checkLogOpen may
        // also build LogRequest parameters as a side effect.
        if (checkLogOpen(mContext) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (AppConfigKt.getGLOBAL_DEBUG()) {
                Log.d(TAG, "addLog key:" + key + " value:" + value);
            }

            String netState = NetTools.netState(mContext);
            String infoParam = getInfoParam(key, value, netState);
            if (TextUtils.isEmpty(infoParam)) {
                return;
            }
            // Example: ERROR on 4G is uploaded at once, while WARN on 4G is buffered; on any
            // network state other than wifi, 4G or 3G, both levels are buffered.
            switch (level) {
                case ERROR:
                    if (NetTools.NetState.NET_WIFI.getName().equals(netState)
                            || NetTools.NetState.NET_4G.getName().equals(netState)
                            || NetTools.NetState.NET_3G.getName().equals(netState)) {
                        addErrorLog(infoParam);
                    } else {
                        addInfoLog(infoParam);
                    }
                    break;
                case WARN:
                    if (NetTools.NetState.NET_WIFI.getName().equals(netState)) {
                        addErrorLog(infoParam);
                    } else {
                        addInfoLog(infoParam);
                    }
                    break;
                case INFO:
                    addInfoLog(infoParam);
                    break;
                default:
                    addInfoLog(infoParam);
                    break;
            }
        }
    }

    /**
     * 添加错误日志，wifi，4g，3g环境下立刻发送，其他网络缓存
     *
     * @param key 日志类型
     * @param value 日志内容
     */
    public void addError(String key, String value) {
        if (mContext == null) {
            return;
        }
        // Routes like ERROR in addLog, but skips the empty key and value checks, the debug print
        // and the empty-result check.
        if (checkLogOpen(mContext)) {
            String netState = NetTools.netState(mContext);
            String infoParam = getInfoParam(key, value, netState);
            if (NetTools.NetState.NET_WIFI.getName().equals(netState)
                    || NetTools.NetState.NET_4G.getName().equals(netState)
                    || NetTools.NetState.NET_3G.getName().equals(netState)) {
                addErrorLog(infoParam);
            } else {
                addInfoLog(infoParam);
            }
        }
    }

    /**
     * 添加警告日志
     *
     * @param key 日志类型
     * @param value 日志内容
     */
    public void addWarn(String key, String value) {
        if (mContext == null) {
            return;
        }
        if (checkLogOpen(mContext)) {
            String netState = NetTools.netState(mContext);
            String infoParam = getInfoParam(key, value, netState);
            // Same routing as WARN in addLog: an immediate upload only on wifi, otherwise the
            // buffer.
            if (NetTools.NetState.NET_WIFI.getName().equals(netState)) {
                addErrorLog(infoParam);
            } else {
                addInfoLog(infoParam);
            }
        }
    }

    /**
     * 添加Info级别日志，先缓存，达到缓存数目后批量上传
     *
     * @param key 日志类型
     * @param value 日志内容
     */
    public void addInfo(String key, String value) {
        if (mContext == null) {
            return;
        }
        if (checkLogOpen(mContext)) {
            // Buffered on every network; the network name is recorded only as a field of the
            // entry.
            addInfoLog(getInfoParam(key, value, NetTools.netState(mContext)));
        }
    }

    /**
     * 按照ERROR级别添加日志
     *
     * @param info 日志内容
     */
    private void addErrorLog(String info) {
        // Wrapping one entry in brackets makes it a one-element JSON array, the same shape as a
        // batch. The listener keeps this bracketed text so that onFailure can strip the brackets
        // and buffer the entry.
        if (!TextUtils.isEmpty(info)) {
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            builder.append(info);
            builder.append("]");
            UploadLogResponseListener responseListener =
                    new UploadLogResponseListener(false, builder.toString(), null);
            LogRequest.getInstance().uploadLogRequest(builder.toString(), responseListener);
        }
    }

    /**
     * 按照INFO级别添加日志
     *
     * @param info 日志内容
     */
    private synchronized void addInfoLog(String info) {
        // Synchronized because writeCacheToDb reads and clears the same list on the upload thread.
        if (mContext == null) {
            return;
        }
        if (!TextUtils.isEmpty(info)) {
            logCacheList.add(info);
        }
        //缓存条目达到指定数目存储到db
        int cacheNumber = SharePreferencesHelper.INSTANCE.getCachedNumber();
        // The size check runs even when no entry was added. Example: with a cached number of 20,
        // the twentieth entry calls uploadCacheDb, which checks checkLogOpen again before starting
        // its thread.
        if (logCacheList.size() >= cacheNumber) {
            uploadCacheDb();
        }
    }

    /**
     * 添加条码日志
     *
     * @param infoType 日志原始类型
     * @param info 日志原始内容
     */
    public void addBarcodeInfoLog(String infoType, String info) {
        if (mContext == null) {
            return;
        }
        if (checkLogOpen(mContext)) {
            String netState = NetTools.netState(mContext);
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            // Uploaded once on any network, bypassing the buffer. BarcodeResponseListener ignores
            // the result, so a failed send is not buffered.
            builder.append(getInfoParam(infoType, info, netState));
            builder.append("]");
            BarcodeResponseListener responseListener = new BarcodeResponseListener();
            LogRequest.getInstance().uploadLogRequest(builder.toString(), responseListener);
        }
    }

    /**
     * 添加自动识别ar 图片日志
     *
     * @param infoType 日志原始类型
     * @param info 日志原始内容
     */
    public void addARImageLog(String infoType, String info) {
        if (mContext == null) {
            return;
        }
        // Sends only on wifi and only when both ARDetector marks are true; otherwise the entry is
        // dropped, not buffered. Unlike the add methods above, this one does not call
        // checkLogOpen.
        if (NetTools.NetState.NET_WIFI == NetTools.getNetStatus(mContext)
                && ARDetector.UPLOAD_FAIL_LOG_MARK && ARDetector.UPLOAD_SUCCESS_LOG_MARK) {
            String netState = NetTools.netState(mContext);
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            builder.append(getInfoParam(infoType, info, netState));
            builder.append("]");
            BarcodeResponseListener responseListener = new BarcodeResponseListener();
            LogRequest.getInstance().uploadLogRequest(builder.toString(), responseListener);
        }
    }


    /**
     * 缓存日志到数据库。
     */
    private synchronized void writeCacheToDb(FinalDb db) {
        // The list is read and cleared on the upload thread while addInfoLog may add to it on the
        // caller's thread; both methods hold the instance lock.
        if (logCacheList != null && logCacheList.size() > 0) {
            // Null elements are skipped. The list is cleared only after db.save returns, so if
            // saving throws, the entries stay in memory and the next call writes them again.
            List<LogInfo> infos = new ArrayList<LogInfo>();
            for (String ele : logCacheList) {
                if (ele != null) {
                    infos.add(new LogInfo(ele));
                }
            }
            if (infos.size() > 0) {
                try {
                    db.save(LogInfo.class, infos);
                    logCacheList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 主要工作为把缓存持久化到数据库，触发上传数据库里日志到云端存储
     *
     */
    public void uploadCacheDb() {
        if (mContext == null) {
            return;
        }
        //判断日志开关是否打开，没打开不做处理
        if (checkLogOpen(mContext)) {
            //开启线程处理
            Thread cacheThread = new Thread() {

                @Override
                public void run() {
                    try {
                        // A new thread runs for each call. Any exception is printed and ends that
                        // thread, and rows already saved stay in the table for a later call.
                        FinalDb db = FinalDb.create(mContext, LogConfig.INSTANCE.getDB_NAME());
                        //缓存日志写入到数据库
                        writeCacheToDb(db);
                        //存储到云端
                        String netState = NetTools.netState(mContext);
                        //wifi，4g，3g发送缓存数据库日志
                        if (NetTools.NetState.NET_WIFI.getName().equals(netState)
                                | NetTools.NetState.NET_4G.getName().equals(netState)
                                | NetTools.NetState.NET_3G.getName().equals(netState)) {
                            db.getTableCount(LogInfo.class);
                            // The order clause "id limit 0,N" sorts by id and keeps the first N
                            // rows, with N being LOG_UPLOAD_NUM. Repeated calls therefore send the
                            // oldest rows until a success deletes them.
                            List<LogInfo> lists = db.findAllByWhere(LogInfo.class, null,
                                    "id limit " + 0 + "," + LogConfig.INSTANCE.getLOG_UPLOAD_NUM());
                            if (lists != null && lists.size() > 0) {
                                StringBuffer strBuffer = new StringBuffer();
                                List<Integer> ids = new ArrayList<Integer>();
                                for (LogInfo info : lists) {
                                    strBuffer.append(info.getInfo()).append(",");
                                    ids.add(info.getId());
                                }
                                String info = strBuffer.toString();
                                StringBuilder infoBuilder = new StringBuilder();
                                infoBuilder.append("[");
                                // Example: rows holding {a} and {b} build "{a},{b},". The trailing
                                // comma is cut, and the text sent is "[{a},{b}]". The list is
                                // non-empty, so at least one comma exists to cut.
                                infoBuilder.append(info.substring(0, info.length() - 1));
                                infoBuilder.append("]");
                                // The ids travel with the listener, so a success deletes exactly
                                // these rows. On failure they remain in the table and are read
                                // again.
                                UploadLogResponseListener responseListener = new
                                        UploadLogResponseListener(true, null, ids);
                                LogRequest.getInstance().uploadLogRequest(infoBuilder.toString(),
                                        responseListener);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
            cacheThread.start();
        }
    }

    /**
     * 获取请求参数
     */
    private String getInfoParam(String infoType, String logType, String netType) {
        // Result shape is {INFO_TYPE: infoType, INFO_VALUE: {...}}. If put throws a JSONException,
        // it is printed and whatever was added so far is returned.
        JSONObject mainObject = new JSONObject();
        JSONObject secondObject = new JSONObject();
        try {
            //jsup
            String _jsup = AppContextKt.getJsup();
            if (!TextUtils.isEmpty(_jsup)) {
                // The one-argument URLEncoder.encode encodes with the platform default charset.
                secondObject.put(LogConfig.INSTANCE.getJSUP(), URLEncoder.encode(_jsup));
            }

            String displayType = AppContextKt.getDisplayType();
            String displayLog = logType;
            // Example: logType "a=1", display type "x" and edit type "y" give "a=1&K=x&K=y", where
            // K is LogConfig's DISPLAY_TYPE name; both suffixes use that same key.
            if (!TextUtils.isEmpty(displayType)) {
                displayLog = logType + "&" + LogConfig.INSTANCE.getDISPLAY_TYPE()
                        + "=" + displayType;
            }
            String editType = AppContextKt.getEditCustomType();
            if (!TextUtils.isEmpty(editType)) {
                displayLog = displayLog + "&" + LogConfig.INSTANCE.getDISPLAY_TYPE() + "=" + editType;
            }
            String webTips = null;
            // Web tips are appended only while a current category type is set.
            if (AppContextKt.getCurCategoryType() != null
                    && AppContextKt.getWebTipslog() != null) {
                webTips = AppContextKt.getWebTipslog();
            }
            // For main-click entries while auto scan is on, the info starts from the raw logType.
            // The display and edit suffixes built above are left out, and the scan parameter, scan
            // log and web tips are appended instead.
            if (infoType.equals(LogConfig.INSTANCE.getKEY_MAIN_CLICK())
                    && AppContextKt.isAutoScan()) {
                //如果是自动扫描并且开关打开
                String scanLog;
                if (mIsAutoScanner) {
                    scanLog = AppContextKt.getAutoScanLog();
                } else {
                    scanLog = AppContextKt.getTakePhotolog();
                }
                String info = logType + LogConfig.INSTANCE.getVALUE_AUTOSCAN_PARAM() + scanLog;
                if (webTips != null) {
                    info = info + webTips;
                }
                secondObject.put(LogConfig.INSTANCE.getINFO(), info);
            } else {
                if (webTips != null) {
                    displayLog = displayLog + webTips;
                }
                secondObject.put(LogConfig.INSTANCE.getINFO(), displayLog);
            }
            secondObject.put(LogConfig.INSTANCE.getTIMESTAMP(), System.currentTimeMillis());
            // The QID field carries LogContents.mStartTime.
            secondObject.put(LogConfig.INSTANCE.getQID(), LogContents.mStartTime);
            secondObject.put(LogConfig.INSTANCE.getNET_TYPE(), netType);
            secondObject.put(LogConfig.INSTANCE.getAPP_VERSION(),
                    AppContextKt.getBdboxCallback().appVersion());
            secondObject.put(LogConfig.INSTANCE.getSDK_VERSION(), AppContextKt.getSdkVersion());
            secondObject.put(LogConfig.INSTANCE.getCALLER(), LogContents.barcodeCaller);

            //日志类型以05结尾时，添加os信息字段
            if (infoType.endsWith("05")) {
                secondObject.put(LogConfig.INSTANCE.getOS_VERSION(), android.os.Build.VERSION.RELEASE);
            }

            mainObject.put(LogConfig.INSTANCE.getINFO_TYPE(), infoType);
            mainObject.put(LogConfig.INSTANCE.getINFO_VALUE(), secondObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mainObject.toString();
    }

    /**
     * 根据ids删除日志
     */
    private void deleteLogsByIds(final List<Integer> ids) {
        // Example: ids [3, 7] build "id in (3,7,". The last comma is dropped and ")" appended,
        // giving "id in (3,7)". The non-empty check guarantees there is a comma to drop.
        if (mContext != null && ids != null && ids.size() > 0) {
            //开启线程处理
            Thread cacheThread = new Thread() {

                @Override
                public void run() {
                    try {
                        FinalDb db = FinalDb.create(mContext, LogConfig.INSTANCE.getDB_NAME());
                        StringBuilder whereBuilder = new StringBuilder();
                        whereBuilder.append("id in (");
                        for (Integer id : ids) {
                            whereBuilder.append(id).append(",");
                        }
                        String where = whereBuilder.toString();
                        StringBuilder idBuilder = new StringBuilder();
                        idBuilder.append(where.substring(0, where.length() - 1)).append(")");

                        db.deleteByWhere(LogInfo.class, idBuilder.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
            cacheThread.start();
        }
    }

    /**
     * Links an upload to its follow-up. Batch uploads carry row ids to delete on success, and
     * single uploads carry their bracketed text to buffer again on failure.
     */
    private class UploadLogResponseListener implements IResponse<BaseResponse> {

        private boolean isBatchUpload;

        private List<Integer> logIds;

        private String logCache;

        public UploadLogResponseListener(boolean isBatchUpload, String cache, List<Integer> ids) {
            this.isBatchUpload = isBatchUpload;
            this.logIds = ids;
            this.logCache = cache;
        }

        @Override
        public void onSuccess(BaseResponse response) {
            // A failed batch needs no handling, since its rows were never deleted and the next
            // upload reads them again.
            if (isBatchUpload) {
                deleteLogsByIds(logIds);
            }
        }

        @Override
        public void onFailure(BaseResponse response) {
            //如果是实时上传添加到缓存
            if (!isBatchUpload) {
                // A length above 2 means there is content inside the brackets. Example: "[{x}]"
                // becomes "{x}", which addInfoLog buffers and may spill to the database.
                if (logCache != null && logCache.length() > 2) {
                    logCache = logCache.substring(1, logCache.length() - 1);
                    addInfoLog(logCache);
                }
            }
        }
    }

    /**
     * 检查是否日志已经打开
     *
     */
    public boolean checkLogOpen(Context context) {
        boolean isOpen = false;

        // Logging is on when the cached sids preference equals LOG_OPEN_SID; otherwise LogConfig's
        // debug switch decides. In the open case, LogRequest's parameters are built here if they
        // are not built yet.
        String cachedSids = SharePreferencesHelper.INSTANCE.getCachedSidsPre();
        if (!TextUtils.isEmpty(cachedSids)
                && TextUtils.equals(cachedSids, LogConfig.INSTANCE.getLOG_OPEN_SID())) {
            isOpen = true;
            //需要获取参数信息
            if (!LogRequest.getInstance().isBuildParam()) {
                LogRequest.getInstance().buildParam(AppContextKt.getSdkUid(),
                        AppContextKt.getBdboxCallback().appVersion(),
                        AppContextKt.getBdboxCallback().pluginVersion());
            }
        } else {
            isOpen = LogConfig.INSTANCE.getLogOpenDebug();
        }
        return isOpen;
    }

    /**
     * 构建条码日志字符串
     *
     * @throws JSONException
     */
    public String buildBarcodeLogInfo(String logtype) throws JSONException {
        String infoStr;
        // Without a context, this returns the text of an empty JSON object. Otherwise it nests one
        // getInfoParam entry, bracketed as a string under EXT, inside an object of device and app
        // fields. JSON errors go to the caller.
        if (mContext == null) {
            JSONObject object = new JSONObject();
            infoStr = object.toString();
        } else {
            String netType = NetTools.netState(mContext);
            // The fixed type "FD0000" does not end in "05", so the inner entry has no OS version;
            // the outer object adds OS_VERSION itself.
            infoStr = getInfoParam("FD0000", logtype, netType);
            JSONObject object = new JSONObject();
            object.put(LogConfig.INSTANCE.getPRODUCT_NAME(), "mms-image-search");
            object.put(LogConfig.INSTANCE.getPLUGIN_VERSION(),
                    AppContextKt.getBdboxCallback().pluginVersion());
            object.put(LogConfig.INSTANCE.getCUID(), AppContextKt.getSdkUid());
            object.put(LogConfig.INSTANCE.getOS(), 2);//int
            object.put(LogConfig.INSTANCE.getOS_VERSION(), android.os.Build.VERSION.RELEASE);//string
            object.put(LogConfig.INSTANCE.getTERMINAL_TYPE(), android.os.Build.MODEL);//string
            object.put(LogConfig.INSTANCE.getAPP_VERSION(),
                    AppContextKt.getBdboxCallback().appVersion());
            object.put(LogConfig.INSTANCE.getTOKEN(), LogConfig.INSTANCE.getTOKEN_VALUE());
            object.put(LogConfig.INSTANCE.getSDK_VERSION(), AppContextKt.getSdkVersion());
            object.put(LogConfig.INSTANCE.getAPP_KEY(), LogConfig.INSTANCE.getAPP_NAME());

            StringBuilder builder = new StringBuilder();
            builder.append("[");
            builder.append(infoStr);
            builder.append("]");
            object.put(LogConfig.INSTANCE.getEXT(), builder.toString());
            infoStr = object.toString();
        }
        return infoStr;
    }

    /**
     * 构建AR-API返回成功与失败的日志信息
     */
    public String buildARAPILogInfo(String logType, String srcp) {
        // Same layout as buildBarcodeLogInfo plus the SRCP field. It returns "" without a context
        // and on a JSONException instead of throwing.
        String infoStr;
        if (mContext == null) {
            infoStr = "";
        } else {
            String netType = NetTools.netState(mContext);
            infoStr = getInfoParam("FD0000", logType, netType);
            JSONObject object = new JSONObject();

            try {
                object.put(LogConfig.INSTANCE.getPRODUCT_NAME(), "mms-image-search");
                object.put(LogConfig.INSTANCE.getPLUGIN_VERSION(),
                        AppContextKt.getBdboxCallback().pluginVersion());
                object.put(LogConfig.INSTANCE.getCUID(), AppContextKt.getSdkUid());
                object.put(LogConfig.INSTANCE.getOS(), 2);//int
                object.put(LogConfig.INSTANCE.getOS_VERSION(), android.os.Build.VERSION.RELEASE);//string
                object.put(LogConfig.INSTANCE.getTERMINAL_TYPE(), android.os.Build.MODEL);//string
                object.put(LogConfig.INSTANCE.getAPP_VERSION(),
                        AppContextKt.getBdboxCallback().appVersion());
                object.put(LogConfig.INSTANCE.getTOKEN(), LogConfig.INSTANCE.getTOKEN_VALUE());
                object.put(LogConfig.INSTANCE.getSDK_VERSION(), AppContextKt.getSdkVersion());
                object.put(LogConfig.INSTANCE.getAPP_KEY(), LogConfig.INSTANCE.getAPP_NAME());
                object.put(LogConfig.INSTANCE.getSRCP(), srcp);

                StringBuilder builder = new StringBuilder();
                builder.append("[");
                builder.append(infoStr);
                builder.append("]");
                object.put(LogConfig.INSTANCE.getEXT(), builder.toString());
                infoStr = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        return infoStr;
    }

    /**
     * 由于半屏API日志采取log+key=value形式，
     * 与base接口参数类型不同，因此需要单独构造日志信息
     * 当前正常接入模式下，日志字段为
     * ?key1=value1&key2=value2&key3=value3
     *
     * @param configData JSONObject
     * @return String
     */
    public String buildHalfScreenAPILogInfo(JSONObject configData) {
        // Example: {"a":"1","b":"","c":"x"} gives "?a=1&c=x", because empty values are skipped;
        // null input gives "?". Pairs follow the JSONObject's key iteration order and are appended
        // without URL encoding.
        StringBuffer infoStrBuffer = new StringBuffer();
        infoStrBuffer.append("?");
        if (configData != null) {
            Iterator<String> sIterator = configData.keys();
            while (sIterator.hasNext()) {
                String key = sIterator.next();
                if (!TextUtils.isEmpty(configData.optString(key))) {
                    infoStrBuffer.append(key + "=" + configData.optString(key) + "&");
                }
            }
        }

        // A length above 1 means at least one pair was appended, so the last character is a "&".
        if (infoStrBuffer.length() > 1) {
            //去掉末尾的&
            infoStrBuffer.deleteCharAt(infoStrBuffer.length() - 1);
        }

        mHalfScreenLogPrefix = infoStrBuffer.toString();
        return mHalfScreenLogPrefix;
    }

    /**
     * 获取半屏日志字符串
     *
     * @return String
     */
    public String getHalfScreenAPILogInfo() {
        return mHalfScreenLogPrefix;
    }

    /**
     * 设置首页自动扫描开关值
     */
    public void setAutoScanLogParam(boolean mIsHideAutoScanner, boolean mIsAutoScanner) {
        // Of these two flags, only mIsAutoScanner is read within this class, by getInfoParam.
        this.mIsHideAutoScanner = mIsHideAutoScanner;
        this.mIsAutoScanner = mIsAutoScanner;
    }

    /**
     * Ignores both outcomes, so barcode and AR image entries are sent once, with no retry or
     * buffering.
     */
    private class BarcodeResponseListener implements IResponse<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            //do nothing
        }

        @Override
        public void onFailure(BaseResponse response) {
            //do nothing
        }
    }
}
