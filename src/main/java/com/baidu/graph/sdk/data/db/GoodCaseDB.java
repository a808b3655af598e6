/*
 * Keeps a local SQLite cache of good-case records (key, image URLs, command, size, new and visible
 * flags) and an in-memory list loaded from it. saveAllGoodCaseRecords reconciles the table with a
 * fresh list inside one transaction: rows whose key is in the list are kept or updated, other rows
 * are deleted with their image files, and list entries with no stored row are inserted. The
 * positions of matched entries are kept in mRecordSameList, and findInsertRecodes relies on them
 * to pick the inserts. loadAllGoodCaseRecords fills mGoodCaseInfo, which the count and getter
 * methods read.
 */
package com.baidu.graph.sdk.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.models.GoodCaseInfo;
import com.baidu.graph.sdk.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class GoodCaseDB {

    private static final String TAG = GoodCaseDB.class.getSimpleName();

    private static final boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG();

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile GoodCaseDB sInstance;

    /**
     * In-memory copy of the table as of the last loadAllGoodCaseRecords; the constructor always
     * sets it, so the readers below assume it is non-null.
     */
    private List<GoodCaseInfo> mGoodCaseInfo = null;
    /**
     * Indexes into the list passed to the current save whose key already had a row; cleared at the
     * start of each save and read by findInsertRecodes.
     */
    private List<Integer> mRecordSameList = new ArrayList<Integer>();
    private BarcodeDBOpenHelper mDBHelper;
    private Context mContext;
    /**
     * Static, so it applies to every load in the process; when false, loads skip rows that are new
     * but not yet visible.
     */
    private static boolean mIsShowNew = true;

    public static boolean getIsShowNew() {
        return mIsShowNew;
    }

    public static void setIsShowNew(boolean isshownew) {
        mIsShowNew = isshownew;
    }

    /**
     * Told the outcome of the insert step of a save; findInsertRecodes only ever calls it with
     * true.
     */
    public interface InsertCallback {

        void insertSucced(boolean result);
    }

    private InsertCallback mInsertCallback;

    /**
     * The context is used only by the first call that builds the instance; later calls return that
     * instance whatever context they pass.
     */
    public static GoodCaseDB getInstance(Context ctx) {
        if (sInstance == null) {
            synchronized (GoodCaseDB.class) {
                if (sInstance == null) {
                    sInstance = new GoodCaseDB(ctx);
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps the application context so the process-wide singleton does not hold on to a
     * shorter-lived context.
     */
    private GoodCaseDB(Context ctx) {
        mContext = ctx.getApplicationContext();
        mDBHelper = BarcodeDBOpenHelper.getInstance(mContext);
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // Creates the table up front so the queries in save and load never run against a missing
        // table.
        createGoodCaseTable(db);
        if (mGoodCaseInfo == null) {
            mGoodCaseInfo = new ArrayList<GoodCaseInfo>();
        }
    }

    /**
     * Column names and schema for the table; isnew and isvisible hold 0 or 1, as insertRecode sets
     * them.
     */
    public static class GoodCaseColumns implements BaseColumns {
        public static final String TABLE_NAME = "barcode_goodcase";

        public static final String KEY = "key";
        public static final String IMAGEDOWNURL = "imagedownurl";
        public static final String IMAGESAVEURL = "imagesaveurl";
        public static final String COMMAND = "command";
        public static final String ISNEW = "isnew";
        public static final String IMAGEWIDTH = "imagewidth";
        public static final String IMAGEHEIGHT = "imageheight";
        public static final String ISVISIBLE = "isvisible";

        public static final String WHERE_KEY = KEY + "=?";

        /**
         * KEY is the primary key, so inserting a key that already exists fails and insertRecode
         * reports false.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                KEY + " TEXT NOT NULL PRIMARY KEY, " +
                IMAGESAVEURL + " TEXT, " +
                IMAGEDOWNURL + " TEXT, " +
                ISNEW + " INTEGER, " +
                IMAGEWIDTH + " INTEGER, " +
                IMAGEHEIGHT + " INTEGER, " +
                ISVISIBLE + " INTEGER, " +
                COMMAND + " TEXT);";
    }

    public static void createGoodCaseTable(SQLiteDatabase db) {
        db.execSQL(GoodCaseColumns.SQL_CREATE_TABLE);
    }

    /**
     * Same as the two-argument form with isFirstRequest false, so inserted records are marked new.
     */
    public void saveAllGoodCaseRecords(final List<GoodCaseInfo> infos) {
        saveAllGoodCaseRecords(infos,false);
    }

    /**
     * The work runs in performTransaction when the helper runs the transaction; when it goes
     * through SQLiteTransaction.run, only a true return marks it successful so the changes commit.
     */
    public void saveAllGoodCaseRecords(final List<GoodCaseInfo> infos, final boolean isFirstRequest) {

        mDBHelper.runTransactionAsync(new SQLiteTransaction() {

            @Override
            protected boolean performTransaction(final SQLiteDatabase db) {

                // An empty or null list returns before any row is read, so nothing is deleted and
                // the callback is not called.
                if (infos == null || infos.size() == 0) {
                    return false;
                }

                // positions refer to this call's list only
                mRecordSameList.clear();

                Cursor cursor = null;
                try {
                    if (db != null) {
                        cursor = db.query(GoodCaseColumns.TABLE_NAME, null, null, null, null, null, null);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                String key = cursor.getString(cursor.getColumnIndex(GoodCaseColumns.KEY));
                                String downUrl = cursor.getString(cursor.getColumnIndex(GoodCaseColumns.IMAGEDOWNURL));
                                String saveUrl = cursor.getString(cursor.getColumnIndex(GoodCaseColumns.IMAGESAVEURL));
                                int isNew = cursor.getInt(cursor.getColumnIndex(GoodCaseColumns.ISNEW));
                                int isVisible = cursor.getInt(cursor.getColumnIndex(GoodCaseColumns.ISVISIBLE));
                                boolean isSame = false;
                                // Example: the table has A (downUrl u1) and B, and infos is [A
                                // with u2, C]. Row A matches index 0, its URL differs, so it is
                                // updated and index 0 is recorded; row B matches nothing and is
                                // deleted; findInsertRecodes then inserts C.
                                for (int i = 0; i < infos.size(); i++) {
                                    if (infos.get(i).getKey().equals(key)) {
                                        //get the same record
                                        isSame = true;
                                        // On a changed download URL the entry takes over the
                                        // stored new/visible flags before the update, so a
                                        // re-fetched image does not reset them; the old image file
                                        // is removed. With an equal URL the row is left as stored.
                                        if (!infos.get(i).getImageDownUrl().equals(downUrl)) {
                                            infos.get(i).setIsNew(isNew);
                                            infos.get(i).setIsVisible(isVisible);
                                            upadteRecode(db, infos.get(i));
                                            deleteImage(saveUrl);
                                        }
                                        //record the same record position
                                        mRecordSameList.add(i);
                                        
                                        break;
                                    }
                                }
                                //delete no same record
                                if (!isSame && infos.size() != 0) {
                                    deleteRecode(db, key, saveUrl);
                                }
                            }
                        }
                    }
                } catch (SQLException e) {
                    if (DEBUG) {
                        Log.e(TAG, "db exception:" + e.getMessage());
                    }
                } finally {
                    Utility.closeSafely(cursor);
                    // Runs in finally, so inserts still happen after an SQLException during the
                    // scan, using whatever matches were recorded before it.
                    findInsertRecodes(db, infos, isFirstRequest);
                }

                return true;
            }
        });
    }

    private void findInsertRecodes(SQLiteDatabase db, List<GoodCaseInfo> infos) {
        findInsertRecodes(db, infos, false);
    }

    /**
     * An entry is inserted only if its index is absent from mRecordSameList. newIinsertCount
     * counts attempts and actInsertCount counts successes.
     */
    private void findInsertRecodes(SQLiteDatabase db, List<GoodCaseInfo> infos, boolean isFirstRequest) {
        boolean isFind = false;
        int newIinsertCount = 0;
        int actInsertCount = 0;
        for (int i = 0; i < infos.size(); i++) {
            isFind = false;
            for (int m = 0; m < mRecordSameList.size(); m++) {
                if (i == mRecordSameList.get(m).intValue()) {
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                newIinsertCount++;
                boolean isInsert = insertRecode(db, infos.get(i), isFirstRequest);
                if (isInsert) {
                    actInsertCount++;
                }
            }
        }
        // With no inserts needed both counts are 0, so the callback still gets true; if any insert
        // fails it is not called at all.
        if (mInsertCallback != null && newIinsertCount == actInsertCount) {
            mInsertCallback.insertSucced(true);
        }
    }

    private boolean insertRecode(SQLiteDatabase db, GoodCaseInfo info) {
        return insertRecode(db, info, false);
    }

    /**
     * New rows start hidden (isvisible 0); isnew is 0 on a first request and 1 otherwise. These
     * fields are set on the passed object itself, so the caller's list reflects them too.
     */
    private boolean insertRecode(SQLiteDatabase db, GoodCaseInfo info, boolean isFirstRequest) {
        boolean result = false;
        if (db == null || info == null) {
            return result;
        }

        if (isFirstRequest) {
            info.setIsNew(0); //0:not new, 1:is new
        } else {
            info.setIsNew(1);
        }
        info.setIsVisible(0); //0:not visible, 1:is visible

        ContentValues cv = convert(info);
        if (cv == null) {
            return result;
        }

        try {
            // SQLiteDatabase.insert returns -1 on failure, including a duplicate key, so only a
            // real row id counts as success.
            if (db.insert(GoodCaseColumns.TABLE_NAME, null, cv) != -1) {
                result = true;
            }
        } catch (SQLException e) {
            if (DEBUG) {
                Log.e(TAG, "GoodCaseInfo insert " + info + " exception occurs.", e);
            }
        }
        return result;
    }

    /**
     * Removes the row by key and then its saved image file; false for a null db or key, or when
     * the delete throws.
     */
    private boolean deleteRecode(SQLiteDatabase db, String key, String saveUrl) {
        if (db == null || key == null) {
            return false;
        }

        try {
            db.delete(GoodCaseColumns.TABLE_NAME, GoodCaseColumns.WHERE_KEY, new String[]{key});
            deleteImage(saveUrl);
            return true;
        } catch (SQLException e) {
            if (DEBUG) {
                Log.e(TAG, "GoodCaseInfo delete exception occurs.", e);
            }
        }
        return false;
    }

    /**
     * Public entry point that passes no database, so upadteRecode opens a writable one through the
     * helper.
     */
    public boolean updateRecode(GoodCaseInfo info) {
        return upadteRecode(null, info);
    }

    /**
     * Synchronized so updates made through this instance run one at a time.
     */
    private synchronized boolean upadteRecode(SQLiteDatabase db, GoodCaseInfo info) {
        boolean result = false;

        if (db == null) {
            db = mDBHelper.getWritableDatabase();
        }

        if (db == null || info == null) {
            return result;
        }

        ContentValues cv = convert(info);
        if (cv == null) {
            return result;
        }

        try {
            db.update(GoodCaseColumns.TABLE_NAME, cv, GoodCaseColumns.WHERE_KEY,
                    new String[]{info.getKey()});
            // True means the update did not throw, even if no row had this key.
            result = true;
        } catch (SQLException e) {
            if (DEBUG) {
                Log.e(TAG, "GoodCaseInfo insert " + info + " exception occurs.", e);
            }
        }
        return result;
    }

    /**
     * Writes every column, key included, so an update rewrites the whole row from the object.
     */
    private ContentValues convert(GoodCaseInfo info) {
        ContentValues cv = new ContentValues();

        cv.put(GoodCaseColumns.KEY, info.getKey());
        cv.put(GoodCaseColumns.ISNEW, info.getIsNew());
        cv.put(GoodCaseColumns.IMAGESAVEURL, info.getImageSaveUrl());
        cv.put(GoodCaseColumns.COMMAND, info.getCommand());
        cv.put(GoodCaseColumns.IMAGEDOWNURL, info.getImageDownUrl());
        cv.put(GoodCaseColumns.IMAGEWIDTH, info.getImageWidth());
        cv.put(GoodCaseColumns.IMAGEHEIGHT, info.getImageHeight());
        cv.put(GoodCaseColumns.ISVISIBLE, info.getIsVisible());
        return cv;
    }

    private void deleteImage(String imageSaveUrl) {
        if (imageSaveUrl != null) {
            File image = null;
            try {
                image = new File(imageSaveUrl);
                // The boolean returned by File.delete is ignored; a file that cannot be removed
                // stays on disk without notice.
                image.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns 1 if the table had at least one row and 0 if it was empty or the read failed. A row
     * filtered out by mIsShowNew still counts, so 1 can come with an empty list.
     */
    public int loadAllGoodCaseRecords() {
        Cursor cursor = null;
        int loadCount = 0;
        SQLiteDatabase db = null;
        try {
            db = mDBHelper.getReadableDatabase();
            if (db != null) {
                cursor = db.query(GoodCaseColumns.TABLE_NAME, null, null, null, null, null, null);
                if (cursor != null) {
                    // Cleared only once a cursor is obtained, so a failure before the query leaves
                    // the previous list in place.
                    mGoodCaseInfo.clear();
                    while (cursor.moveToNext()) {
                        GoodCaseInfo item = new GoodCaseInfo();
                        item.setKey(cursor.getString(cursor.getColumnIndex(GoodCaseColumns.KEY)));
                        item.setImageSaveUrl(cursor.getString(cursor.getColumnIndex(GoodCaseColumns.IMAGESAVEURL)));
                        item.setImageDownUrl(cursor.getString(cursor.getColumnIndex(GoodCaseColumns.IMAGEDOWNURL)));
                        item.setCommand(cursor.getString(cursor.getColumnIndex(GoodCaseColumns.COMMAND)));
                        item.setImageWidth(cursor.getInt(cursor.getColumnIndex(GoodCaseColumns.IMAGEWIDTH)));
                        item.setImageHeight(cursor.getInt(cursor.getColumnIndex(GoodCaseColumns.IMAGEHEIGHT)));
                        int isNew = cursor.getInt(cursor.getColumnIndex(GoodCaseColumns.ISNEW));
                        item.setIsNew(isNew);
                        int isVisible = cursor.getInt(cursor.getColumnIndex(GoodCaseColumns.ISVISIBLE));
                        item.setIsVisible(isVisible);
                        // Example: with mIsShowNew false, a row with isnew 1 and isvisible 0 is
                        // skipped, while isnew 1 with isvisible 1 is kept.
                        if ((!mIsShowNew) && isNew == 1 && isVisible == 0) {
                            if (DEBUG) {
                                Log.d(TAG, "not add new record");
                            }
                        } else {
                            mGoodCaseInfo.add(item);
                        }
                        // 1 once at least one record was read
                        loadCount = 1;
                    }

                }
            }
        } catch (SQLException e) {
            if (DEBUG) {
                Log.e(TAG, "db exception:" + e.getMessage());
            }
        } finally {
            Utility.closeSafely(cursor);
            // Closes the database after every load, so later writes reopen it through the helper;
            // a running transaction keeps it open until it ends.
            if (db != null) {
                db.close();
            }
        }
        return loadCount;
    }

    public int getGoodCaseRecordCount() {
        return mGoodCaseInfo != null ? mGoodCaseInfo.size() : 0;
    }

    /**
     * Counts isnew == 1 in the cached list, so it reflects the last load, not the table right now.
     */
    public int getGoodCaseItemNewNum() {
        int newNum = 0;
        for (GoodCaseInfo item : mGoodCaseInfo) {
            if (item.getIsNew() == 1) {
                newNum++;
            }
        }
        return newNum;
    }

    /**
     * Returns the list object this class holds, so later loads and clears change what the caller
     * holds.
     */
    public List<GoodCaseInfo> getGoodCaseRecords() {
        return mGoodCaseInfo;
    }

    /**
     * Empties only the in-memory list; the table rows and image files stay.
     */
    public void clearGoodCaseRecords() {
        mGoodCaseInfo.clear();
    }

    public void setInsertCallback(InsertCallback callback) {
        mInsertCallback = callback;
    }

    /**
     * After this, saves run without notifying anyone until setInsertCallback is called again.
     */
    public void releaseCallback() {
        if (mInsertCallback != null) {
            mInsertCallback = null;
        }
    }

}
