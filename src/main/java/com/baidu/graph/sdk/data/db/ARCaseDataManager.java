/*
 * Keeps the AR recommendation config up to date by fetching it over the network and caching the
 * raw reply in shared preferences, and also holds SQLite helpers that store lists of AR case
 * models in named tables. A public request is posted to a private background looper thread, which
 * builds a ConfigRequest whose reply comes back through onSuccess or onFailure. A usable reply is
 * posted back to the same thread, where its JSON text and version are committed to preferences for
 * the next request to send. Both handlers route into handleMessage, so each message code decides
 * the work and the thread it runs on is set by the handler it was sent to. release stops the
 * thread, the handlers, the database and any pending request.
 */
package com.baidu.graph.sdk.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.graph.sdk.data.http.HttpRequestQueue;
import com.baidu.graph.sdk.data.http.IResponse;
import com.baidu.graph.sdk.data.requests.BaseResponse;
import com.baidu.graph.sdk.data.requests.ConfigRequest;
import com.baidu.graph.sdk.models.ARCaseModel;
import com.baidu.graph.sdk.models.ARCaseSetModel;
import com.baidu.graph.sdk.utils.SharePreferencesHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * AR 赋能案例和AR 引导数据管理，内部包含数据库读写操作
 */
public class ARCaseDataManager implements Handler.Callback, IResponse<ConfigRequest.ConfigResponse> {

    // 本地数据库版本
    private static final int AR_CASE_DB_VERSION = 1;
    /**
     * Name of the background thread; the database helpers and preference writes run on its looper.
     */
    private static final String DB_THREAD_NAME = "ARCaseDataManager";
    /**
     * Message codes shared by both handlers; handleMessage switches on these three values, so each
     * must stay distinct.
     */
    private static final int REQUEST_AR_DATA_MSG = 0;
    private static final int ON_LOAD_AR_DATA_SUCESS = 1;
    private static final int NET_AR_DATA_MSG = 2;

    /**
     * Database file opened by ARCaseDataSQLHelper; tables are created on demand by
     * createARCaseModelTable, not in onCreate.
     */
    private static final String AR_CASE_DB_NAME = "arcase.db";
    private static final String AR_HELP_CASE_TABLE_NAME = "ar_help_case";
    private static final String AR_GUIDE_CASE_TABLE_NAME = "ar_guide_case";
    private static final String AR_RECOMMEND_CASE_TABLE_NAME = "ar_recommend_case";

    /**
     * Preference key under which the raw recommendation JSON is cached; its presence decides the
     * "res" flag sent with the next request.
     */
    public static final String AR_RECOMMEND = "ar_recommend";

    /**
     * Preference keys for the last version received per case type; only the recommend key is read
     * or written here.
     */
    private static final String AR_GUIDE_CASE_VERION_KEY = "ar_guide_case_version_key";
    private static final String AR_HELP_CASE_VERION_KEY = "ar_help_case_version_key";
    private static final String AR_RECOMMEND_CASE_VERION_KEY = "ar_recommend_case_version_key";

    /**
     * Tag put on every ConfigRequest built here, so release can cancel all of them through
     * HttpRequestQueue.
     */
    private static final String NET_TAG = "ar_case_request";

    private Context mContext = null;
    private ARCaseDataSQLHelper mARCaseDataSQLHelper = null;
    /**
     * Bound to mDBThread's looper; messages sent here run handleMessage off the main thread.
     */
    private Handler mDBHandler = null;
    /**
     * Bound to the main looper with the same callback, so handleMessage also runs on the UI thread
     * for messages sent here.
     */
    private Handler mMainHandler = null;
    private HandlerThread mDBThread = null;
    private HashSet<String> mLoadDataFromDB = new HashSet<>();

    /**
     * The single request in flight; cancelRequest detaches and drops it before a new one is made.
     */
    private ConfigRequest mRequest;

    /**
     * Builds a manager with no listener, so network failures and loaded data are not reported to
     * anyone.
     */
    public ARCaseDataManager(Context context) {
        this(context, null);
    }

    public ARCaseDataManager(Context context, ARCaseDataListener listener) {
        mContext = context;
        // Version 1 with empty onCreate and onUpgrade: the schema is handled by the table helpers
        // below, not by the helper's version.
        mARCaseDataSQLHelper = new ARCaseDataSQLHelper(context, AR_CASE_DB_NAME, null, AR_CASE_DB_VERSION);

        // The thread has to be started before getLooper is called, otherwise the looper is not
        // ready for the handler.
        mDBThread = new HandlerThread(DB_THREAD_NAME);
        mDBThread.start();

        mDBHandler = new Handler(mDBThread.getLooper(), this);
        mMainHandler = new Handler(Looper.getMainLooper(), this);
        mARCaseDataListener = listener;
    }

    // 在数据库线程中发起 AR 推荐案例的网络请求
    public void requestARRecommendCaseData() {
        // Only posts the work; the preference reads and the network call happen later on the
        // background thread via handleMessage.
        mDBHandler.obtainMessage(REQUEST_AR_DATA_MSG, ConfigRequest.ResArrayType.ar_recommend).sendToTarget();
    }

    /**
     * Runs on the background thread. The request asks for one resource type and sends the cached
     * version plus a flag saying whether a local copy exists.
     */
    private void requestDataByType(ConfigRequest.ResArrayType type) {
        String version = "";
        String localData = null;
        // Only ar_recommend has stored state; any other type is sent with an empty version and no
        // local data.
        if (type == ConfigRequest.ResArrayType.ar_recommend) {
            version = SharePreferencesHelper.INSTANCE.getSharePreferences().getString(AR_RECOMMEND_CASE_VERION_KEY, "");
            localData = SharePreferencesHelper.INSTANCE.getSharePreferences().getString(AR_RECOMMEND, null);
        }
        String res;
        // Example: with no JSON cached, res is "1"; once a non-empty JSON string has been saved,
        // res becomes "0".
        if (null == localData || localData.isEmpty()) {
            res = "1";
        } else {
            res = "0";
        }

        // Drops any earlier request first so its late reply cannot reach onSuccess after the new
        // one is issued.
        cancelRequest();

        mRequest = new ConfigRequest(mContext, "",
                new String[]{type.name()},
                new String[]{res},
                new String[]{version},
                new String[]{});
        mRequest.setTag(NET_TAG);
        mRequest.setMResponse(this);
        mRequest.request();
    }

    /**
     * Runs on the background thread after onSuccess. Persists the reply so later requests send its
     * version and a res of "0".
     */
    private void getNetARData(ARCategoryData arCategoryData) {
        if (arCategoryData != null) {

            ConfigRequest.ResArrayType type = arCategoryData.mType;
            SharedPreferences.Editor editor = SharePreferencesHelper.INSTANCE.getSharePreferences().edit();
            if (ConfigRequest.ResArrayType.ar_recommend == type) {
                // 存储AR 赋能CASE 配置信息
                if (arCategoryData.json != null && !arCategoryData.json.isEmpty()) {
                    // Each commit writes synchronously; the JSON is stored before the version that
                    // describes it.
                    editor.putString(AR_RECOMMEND, arCategoryData.json).commit();
                    editor.putString(AR_RECOMMEND_CASE_VERION_KEY, arCategoryData.mVersion).commit();

                }
            }
        }
    }


    /**
     * Replaces a table's content with dataList: the old rows are removed, the table is created if
     * missing, old tables gain the later columns, then all rows are inserted in one transaction.
     * Null or empty input leaves the table as it was.
     */
    private void saveDataToDataBase(String tableName, List<ARCaseModel> dataList) {
        if (TextUtils.isEmpty(tableName) || dataList == null || dataList.isEmpty()) {
            return;
        }

        // Clearing happens before any insert, so a table never mixes rows from two lists.
        deleteAllDataByTableName(tableName);

        // createARCaseModelTable returns true for an existing table too, so the column check runs
        // for old and new tables alike.
        if (createARCaseModelTable(tableName)) {
            addColumnForArSet(tableName);
        } else {
            return;
        }

        if (mARCaseDataSQLHelper == null) {
            return;
        }

        SQLiteDatabase db = mARCaseDataSQLHelper.getWritableDatabase();
        if (db != null) {
            db.beginTransaction();
            // Column order matters: getDataByTableName reads the first fifteen columns by
            // position, from id at 0 to videoUrl at 14.
            for (ARCaseModel temp : dataList) {
                ContentValues values = new ContentValues();
                values.put("id", temp.getId());
                values.put("title", temp.getTitle());
                values.put("brief", temp.getBrief());
                values.put("content", temp.getContent());
                values.put("img", temp.getImage());
                values.put("arkey", temp.getArkey());
                values.put("artype", temp.getArtype());
                values.put("heat", temp.getHeat());
                values.put("removed", temp.getRemoved());
                values.put("rights", temp.getRights());
                values.put("iosDisplay", temp.getIosDisplay());
                values.put("androidDisplay", temp.getAndroidDisplay());
                values.put("targetImg", temp.getTargetImg());
                values.put("videoImage", temp.getVideoImage());
                values.put("videoUrl", temp.getVideoUrl());
                values.put("pageTitle", temp.getPageTitle());
                values.put("caseType", temp.getCaseType());
                values.put("caseCount", temp.getCaseCount());
                values.put("webUrl", temp.getWebUrl());

                db.insert(tableName, null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Returns every row of the table as models, or null when the table is missing, holds no rows,
     * or reading throws.
     */
    private List<ARCaseModel> getDataByTableName(String tableName) {
        List<ARCaseModel> dataList = null;
        if (checkTableExit(tableName) && mARCaseDataSQLHelper != null) {
            String findData = "select * from " + tableName + ";";
            SQLiteDatabase db = mARCaseDataSQLHelper.getReadableDatabase();
            if (db != null) {
                Cursor cursor = db.rawQuery(findData, null);
                List<ARCaseModel> tmpDataList = new ArrayList<>();
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            ARCaseModel temp = new ARCaseModel();
                            // The first fifteen columns are read by position, matching the order
                            // in the create statement.
                            temp.setId(cursor.getString(0));
                            temp.setTitle(cursor.getString(1));
                            temp.setBrief(cursor.getString(2));
                            temp.setContent(cursor.getString(3));
                            temp.setImage(cursor.getString(4));
                            temp.setArkey(cursor.getString(5));
                            temp.setArtype(cursor.getString(6));
                            temp.setHeat(cursor.getString(7));
                            temp.setRemoved(cursor.getString(8));
                            temp.setRights(cursor.getString(9));
                            temp.setIosDisplay(cursor.getString(10));
                            temp.setAndroidDisplay(cursor.getString(11));
                            temp.setTargetImg(cursor.getString(12));
                            temp.setVideoImage(cursor.getString(13));
                            temp.setVideoUrl(cursor.getString(14));

                            // The last four columns are looked up by name because tables made
                            // before they existed lack them until addColumnForArSet runs; a
                            // missing column yields an index of -1 and the field is left unset.
                            int pageTitleIndex = cursor.getColumnIndex("pageTitle");
                            if (pageTitleIndex >= 0) {
                                temp.setPageTitle(cursor.getString(pageTitleIndex));
                            }

                            int typeIndex = cursor.getColumnIndex("caseType");
                            if (typeIndex >= 0) {
                                // The column is declared VARCHAR; getInt converts the stored text,
                                // so a value like "3" yields 3.
                                temp.setCaseType(cursor.getInt(typeIndex));
                            }

                            int countIndex = cursor.getColumnIndex("caseCount");
                            if (countIndex >= 0) {
                                temp.setCaseCount(cursor.getInt(countIndex));
                            }

                            int webUrlIndex = cursor.getColumnIndex("webUrl");
                            if (webUrlIndex >= 0) {
                                temp.setWebUrl(cursor.getString(webUrlIndex));
                            }

                            tmpDataList.add(temp);
                        }
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a read error any rows gathered so far are dropped and null is
                        // returned.
                        return dataList;
                    }
                }
                // An empty result is reported as null, not as an empty list.
                if (!tmpDataList.isEmpty()) {
                    dataList = tmpDataList;
                }
            }
        }

        return dataList;
    }

    /**
     * Counts sqlite_master entries of type table with this exact name; any count above zero means
     * it exists. An empty name, a missing helper or a query error gives false.
     */
    private boolean checkTableExit(String tableName) {
        boolean isTableExit = false;
        if (!TextUtils.isEmpty(tableName) && mARCaseDataSQLHelper != null) {
            String checkExit;
            checkExit = "select count(*) as c from sqlite_master where type ='table' and name ='"
                    + tableName + "';";
            try {
                SQLiteDatabase db = mARCaseDataSQLHelper.getReadableDatabase();
                if (db != null) {
                    Cursor cursor = db.rawQuery(checkExit, null);
                    if (cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0) {
                        cursor.close();
                        isTableExit = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isTableExit;
    }

    /**
     * Matches the column name as a substring of the table's stored CREATE statement, so any text
     * in that statement containing the name counts as a hit. Errors give false.
     */
    private boolean checkColumnExists(String tableName, String columnName) {
        Cursor cursor = null;

        boolean ret = false;
        try {
            cursor = mARCaseDataSQLHelper.getReadableDatabase().rawQuery("select * from sqlite_master where name = '"
                    + tableName + "' and sql like '%" + columnName + "%';", null);
            if (null != cursor && cursor.moveToFirst()) {
                ret = true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Upgrades an old table by adding pageTitle, caseType, caseCount and webUrl together. caseType
     * stands as the marker for all four, so a table that already has it is left alone and false is
     * returned.
     */
    private boolean addColumnForArSet(String tableName) {
        boolean ret = false;
        if (!TextUtils.isEmpty(tableName) && mARCaseDataSQLHelper != null) {
            if (!(checkColumnExists(tableName, "caseType"))) {
                String addColumnForPageTitle = "alter table " + tableName + " add pageTitle varchar;";
                String addColumnForCaseType = "alter table " + tableName + " add caseType varchar;";
                String addColumnForCaseCount = "alter table " + tableName + " add caseCount varchar;";
                String addColumnForWebUrl = "alter table " + tableName + " add webUrl varchar;";

                try {
                    SQLiteDatabase db = mARCaseDataSQLHelper.getReadableDatabase();

                    if (db != null) {
                        db.beginTransaction();
                        // All four ALTERs are in one transaction, so they take effect together;
                        // ret is true only after it is marked successful and ended.
                        db.execSQL(addColumnForPageTitle);
                        db.execSQL(addColumnForCaseType);
                        db.execSQL(addColumnForCaseCount);
                        db.execSQL(addColumnForWebUrl);
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        ret = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Returns true if the table already exists or was just created with all nineteen columns;
     * false for an empty name, a missing helper or a failed CREATE.
     */
    private boolean createARCaseModelTable(String tableName) {
        boolean ret = false;
        if (TextUtils.isEmpty(tableName)) {
            return ret;
        }

        if (checkTableExit(tableName)) {
            return true;
        }

        String createTableSQL = "create table " + tableName + " (id VARCHAR, title VARCHAR, brief VARCHAR, content VARCHAR, img VARCHAR,"
                + "arkey VARCHAR,artype VARCHAR,heat VARCHAR,removed VARCHAR,rights VARCHAR,"
                + "iosDisplay VARCHAR,androidDisplay VARCHAR,targetImg VARCHAR,videoImage VARCHAR,"
                + "videoUrl VARCHAR,pageTitle VARCHAR,caseType VARCHAR,caseCount VARCHAR,webUrl VARCHAR"
                + ")";
        if (mARCaseDataSQLHelper != null) {
            SQLiteDatabase db = mARCaseDataSQLHelper.getWritableDatabase();
            if (db != null) {
                try {
                    db.execSQL(createTableSQL);
                    ret = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Removes every row but keeps the table and its columns; does nothing when the table is
     * absent.
     */
    private void deleteAllDataByTableName(String tableName) {
        if (TextUtils.isEmpty(tableName) || !checkTableExit(tableName)) {
            return;
        }

        if (mARCaseDataSQLHelper != null) {
            SQLiteDatabase db = mARCaseDataSQLHelper.getWritableDatabase();
            if (db != null) {
                // Null where clause and arguments make the delete apply to all rows.
                db.delete(tableName, null, null);
            }
        }
    }

    /**
     * Tears the instance down for good: the handlers, helper and context are nulled, so it can't
     * be used again afterwards.
     */
    public void release() {
        if (mDBThread != null) {
            mDBThread.quit();
            mDBThread = null;
        }

        if (mDBHandler != null) {
            // A null token removes every pending message and callback, so queued requests or saves
            // are dropped.
            mDBHandler.removeCallbacksAndMessages(null);
            mDBHandler = null;
        }

        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }

        if (mARCaseDataSQLHelper != null) {
            mARCaseDataSQLHelper.close();
            mARCaseDataSQLHelper = null;
        }

        mARCaseDataListener = null;
        mContext = null;

        cancelRequest();

        // Also cancels any queued requests tagged NET_TAG, beyond the one held in mRequest.
        HttpRequestQueue.INSTANCE.cancleRequest(NET_TAG);

    }

    /**
     * Clears the response callback first so a reply already on its way no longer reaches this
     * object.
     */
    private void cancelRequest() {
        if (mRequest != null) {
            mRequest.setMResponse(null);
            HttpRequestQueue.INSTANCE.cancleRequest("ConfigRequest");
            mRequest = null;
        }
    }

    /**
     * Called with the network reply. A null reply or one without recommendation data goes to the
     * listener as a failure; otherwise the data is copied into an ARCategoryData for saving.
     */
    @Override
    public void onSuccess(ConfigRequest.ConfigResponse response) {
        if (null != response && response instanceof ConfigRequest.ConfigResponse) {
            ConfigRequest.ConfigResponse configResponse = response;
            if (configResponse.arRecommendCasesResponse == null) {
                if (mARCaseDataListener != null) {
                    mARCaseDataListener.onNetFailure(response);
                }
            } else if (configResponse.arRecommendCasesResponse != null) {
                ARCategoryData arArCaseData = new ARCategoryData();

                arArCaseData.mVersion = configResponse.arRecommendCasesResponse.version;
                arArCaseData.mType = ConfigRequest.ResArrayType.ar_recommend;
                arArCaseData.mARCaseModelList = configResponse.arRecommendCasesResponse.arCaseModels;
                arArCaseData.mARCaseSetModelList = configResponse.arRecommendCasesResponse.arCaseSetModels;
                arArCaseData.mARFailCaseModelList = configResponse.arRecommendCasesResponse.arFailCaseModels;
                arArCaseData.json = configResponse.arRecommendCasesResponse.json;

                // 数据合理判断
                if (arArCaseData != null
                        && arArCaseData.mARCaseModelList != null
                        && arArCaseData.mARCaseModelList.size() > 0
                        && arArCaseData.mARCaseSetModelList != null
                        && arArCaseData.mARCaseSetModelList.size() > 0
                        && mDBHandler != null) {
                    // 交给数据库线程，将配置信息存储在本地
                    mDBHandler.obtainMessage(NET_AR_DATA_MSG, arArCaseData).sendToTarget();
                }
            }

        } else {
            if (mARCaseDataListener != null) {
                mARCaseDataListener.onNetFailure(response);
            }
        }
    }

    /**
     * Forwards the failed reply unchanged to the listener, if one is set.
     */
    @Override
    public void onFailure(ConfigRequest.ConfigResponse response) {
        if (mARCaseDataListener != null) {
            mARCaseDataListener.onNetFailure(response);
        }
    }

    /**
     * Shared by both handlers, so each case runs on the thread of the handler its message was sent
     * to. Returns true for the three known codes and false for any other.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = false;

        switch (msg.what) {
            case REQUEST_AR_DATA_MSG:
                requestDataByType((ConfigRequest.ResArrayType) msg.obj);
                ret = true;
                break;
            case NET_AR_DATA_MSG: // 新数据加载成功，本地保存
                getNetARData((ARCategoryData) msg.obj);
                ret = true;
                break;
            case ON_LOAD_AR_DATA_SUCESS:
                // Hands the finished category data to the listener; a null payload or a missing
                // listener skips the call.
                ARCategoryData arCategorData = (ARCategoryData) msg.obj;
                if (arCategorData != null && mARCaseDataListener != null) {
                    mARCaseDataListener.onSuccess(arCategorData.mType, arCategorData);
                }
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Inner class carrying one parsed reply: its type, version, case lists and the raw JSON that
     * gets cached.
     */
    public class ARCategoryData {
        public ConfigRequest.ResArrayType mType;
        public String mVersion;
        public List<ARCaseModel> mARCaseModelList;
        public List<ARCaseSetModel> mARCaseSetModelList;
        public List<ARCaseModel> mARFailCaseModelList;
        public String json;
    }

    public enum DataState {
        NORMAL,
        NET_ERROR
    }

    /**
     * Receives parsed data per type and network failures; onNetFailure may get a null response
     * when onSuccess was passed null.
     */
    public interface ARCaseDataListener {
        void onSuccess(ConfigRequest.ResArrayType type, ARCategoryData arCategoryData);

        void onNetFailure(BaseResponse response);
    }

    /**
     * Set only by the constructor and cleared by release; every use checks it for null first.
     */
    private ARCaseDataListener mARCaseDataListener;

    /**
     * Only opens the database file; onCreate and onUpgrade do nothing, since tables and added
     * columns are handled by the manager's own helpers.
     */
    class ARCaseDataSQLHelper extends SQLiteOpenHelper {

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        public ARCaseDataSQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Same as the other constructor, but passes a custom handler for database corruption on to
         * SQLiteOpenHelper.
         */
        public ARCaseDataSQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
