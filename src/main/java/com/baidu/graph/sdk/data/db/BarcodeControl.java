/*
 * Stores scanned barcode history in the SQLite table "barcode_history" and reads it back as
 * BarcodeInfo objects. Each public write method takes a runAsync flag. When it is true, the work
 * is queued on the shared helper's executor and the method returns true at once. When it is false,
 * the work runs on the caller's thread and the return value is the real outcome. Varargs and list
 * overloads route down to private per-row methods that take an open SQLiteDatabase, and the list
 * forms run in one transaction when synchronous. Reads always run synchronously and return rows
 * newest timestamp first, or null when nothing matches.
 */
package com.baidu.graph.sdk.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.models.BarcodeInfo;
import com.baidu.graph.sdk.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BarcodeControl {

    private static final String TAG = "BarcodeDBOpenHelper";

    private static final boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG();

    /**
     * Column names and SQL for the history table, reused by the helper's onCreate and onUpgrade;
     * the _ID column comes from BaseColumns.
     */
    public static class BarcodeColumns implements BaseColumns {

        public static final String TABLE_NAME = "barcode_history";

        public static final String TYPE = "type";

        public static final String CONTENT = "content";

        public static final String SUBTYPE = "subtype";

        public static final String TIMESTAMP = "timestamp";

        public static final String DISPLAYNAME = "displayname";

        public static final String IMAGEKEYPATH = "image_keypath";

        public static final String IMAGECOMMAND = "image_command";

        public static final String WHERE_TYPE = "type=?";

        public static final String WHERE_CONTENT = "content=?";

        public static final String WHERE_SUBTYPE = "subtype=?";

        public static final String WHERE_ID = "_id=?";

        /**
         * Kept as a string because it is spliced into the trigger SQL; when the 101st row is
         * inserted the count is 101 > 100, so every row outside the 75 highest _id values is
         * deleted, leaving 75.
         */
        public static final String LIMIT = "75";

        public static final String TRIGGER_NAME = "DELETE_BARCODE_TRIGGER";

        /**
         * Columns with defaults matter because convert omits some fields: an omitted subtype is
         * stored as -1, while an omitted content breaks NOT NULL, so that insert throws and is
         * reported as false.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + " ("
                + _ID
                + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + TYPE
                + " INTEGER, "
                + SUBTYPE
                + " INTEGER DEFAULT -1, "
                + CONTENT
                + " TEXT NOT NULL, "
                + TIMESTAMP
                + " LONG, "
                + DISPLAYNAME
                + " TEXT, "
                + IMAGEKEYPATH
                + " TEXT, "
                + IMAGECOMMAND
                + " TEXT);";

        // Keeps only the newest LIMIT rows once the table grows past 100 entries
        public static final String SQL_CREATE_TRIGGER =
                "CREATE TRIGGER " + TRIGGER_NAME + " AFTER INSERT ON " + TABLE_NAME + " WHEN ( SELECT count(*) FROM "
                        + TABLE_NAME + ") > 100 BEGIN DELETE FROM " + TABLE_NAME + " WHERE ( " + _ID + " NOT IN (SELECT "
                        + _ID + " FROM " + TABLE_NAME + " ORDER BY " + _ID + " DESC LIMIT " + LIMIT + " )); END";

        /**
         * These two ALTER statements add the image columns to a table created before they existed;
         * on a table built from SQL_CREATE_TABLE the columns already exist and SQLite would reject
         * the ALTER.
         */
        public static final String SQL_UPDATE_TABLE_IMAGEKEYPATH =
                "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + IMAGEKEYPATH + " TEXT";

        public static final String SQL_UPDATE_TABLE_IMAGECOMMAND =
                "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + IMAGECOMMAND + " TEXT";

        public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String SQL_DROP_TRIGGER = "DROP TRIGGER IF EXISTS " + TRIGGER_NAME;
    }

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile BarcodeControl sInstance;

    private Context mContext;

    private BarcodeControl(Context context) {
        // Only the application context is kept, so the process-wide singleton does not hold on to
        // the caller's context.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static BarcodeControl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BarcodeControl.class) {
                if (sInstance == null) {
                   sInstance = new BarcodeControl(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Called from the helper's onCreate; the trigger refers to the table, so the table must be
     * created first, and the trigger statement has no IF NOT EXISTS, so this runs once per
     * database.
     */
    static void createBarcodeTable(SQLiteDatabase db) {
        db.execSQL(BarcodeColumns.SQL_CREATE_TABLE);
        db.execSQL(BarcodeColumns.SQL_CREATE_TRIGGER);
    }

    static void dropBarcodeTable(SQLiteDatabase db) {
        db.execSQL(BarcodeColumns.SQL_DROP_TRIGGER);
        db.execSQL(BarcodeColumns.SQL_DROP_TABLE);
    }

    /**
     * Upgrade step for databases whose table predates the image columns.
     */
    static void updateBarcodeTable(SQLiteDatabase db) {
        db.execSQL(BarcodeColumns.SQL_UPDATE_TABLE_IMAGEKEYPATH);
        db.execSQL(BarcodeColumns.SQL_UPDATE_TABLE_IMAGECOMMAND);
    }

    /**
     * In async mode the result only means the work was queued; the row id is written into barcode
     * later, on the executor thread, and an insert failure there is not reported back.
     */
    public boolean insert(boolean runAsync, final BarcodeInfo barcode) {
        boolean result = false;
        if (barcode != null) {
            BarcodeDBOpenHelper dbHelper = BarcodeDBOpenHelper.getInstance(mContext);
            if (runAsync) {
                dbHelper.runTransactionAsync(new SQLiteTransaction() {

                    @Override
                    protected boolean performTransaction(SQLiteDatabase db) {
                        return insert(db, barcode);
                    }
                });
                result = true;
            } else {
                result = insert(dbHelper.getWritableDatabase(), barcode);
            }
        }
        return result;
    }

    /**
     * A single barcode takes the single-row path without an explicit transaction; two or more go
     * through the list overload, which batches them.
     */
    public boolean insert(boolean runAsync, BarcodeInfo... barcodes) {
        if (barcodes != null && barcodes.length > 0) {
            if (1 == barcodes.length) {
                return insert(runAsync, barcodes[0]);
            } else {
                return insert(runAsync, Arrays.asList(barcodes));
            }
        }
        return false;
    }

    /**
     * In the synchronous path, per-row SQL errors are caught inside the per-row insert, so the
     * transaction is still marked successful and every row that did insert is committed; the
     * result is true if at least one row went in.
     */
    public boolean insert(boolean runAsync, final List<BarcodeInfo> barcodes) {
        boolean result = false;
        if (barcodes != null && !barcodes.isEmpty()) {
            BarcodeDBOpenHelper dbHelper = BarcodeDBOpenHelper.getInstance(mContext);
            if (runAsync) {
                dbHelper.runTransactionAsync(new SQLiteTransaction() {

                    @Override
                    protected boolean performTransaction(SQLiteDatabase db) {
                        return insert(db, barcodes);
                    }
                });
                result = true;
            } else {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                db.beginTransaction();
                try {
                    result = insert(db, barcodes);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
        return result;
    }

    /**
     * The non-short-circuit |= makes every barcode get attempted even after an earlier success,
     * and yields true if any insert succeeded; an empty or null list gives false.
     */
    private boolean insert(SQLiteDatabase db, List<BarcodeInfo> barcodes) {
        boolean result = false;
        if (barcodes != null && !barcodes.isEmpty()) {
            for (BarcodeInfo barcode : barcodes) {
                result |= insert(db, barcode);
            }
        }
        return result;
    }

    /**
     * insertOrThrow signals failure by exception, which is caught and logged only in debug; on
     * success the new row id is copied into barcode, which is what later update(...) and
     * delete(...) calls match on.
     */
    private boolean insert(SQLiteDatabase db, BarcodeInfo barcode) {
        boolean result = false;
        if (barcode != null) {
            ContentValues values = convert(barcode);
            if (values != null) {
                try {
                    long row = db.insertOrThrow(BarcodeColumns.TABLE_NAME, null, values);
                    if (-1 != row) {
                        barcode.setId(row);
                        result = true;
                    }
                } catch (SQLException e) {
                    if (DEBUG) {
                        Log.e(TAG, "BarcodeControl insert " + barcode + " exception occurs.", e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Matches the row by barcode.getId(), so the object must come from a successful insert or from
     * query; the async result is only "queued".
     */
    public boolean update(boolean runAsync, final BarcodeInfo barcode) {
        boolean result = false;
        if (barcode != null) {
            BarcodeDBOpenHelper dbHelper = BarcodeDBOpenHelper.getInstance(mContext);
            if (runAsync) {
                dbHelper.runTransactionAsync(new SQLiteTransaction() {

                    @Override
                    protected boolean performTransaction(SQLiteDatabase db) {
                        return update(db, barcode);
                    }
                });
                result = true;
            } else {
                result = update(dbHelper.getWritableDatabase(), barcode);
            }
        }
        return result;
    }

    /**
     * Matches on the content column instead of the id, so every row with the same content gets all
     * of the converted values.
     */
    public boolean updateByContent(boolean runAsync, final BarcodeInfo barcode) {
        boolean result = false;
        if (barcode != null) {
            BarcodeDBOpenHelper dbHelper = BarcodeDBOpenHelper.getInstance(mContext);
            if (runAsync) {
                dbHelper.runTransactionAsync(new SQLiteTransaction() {

                    @Override
                    protected boolean performTransaction(SQLiteDatabase db) {
                        return updateByContent(db, barcode);
                    }
                });
                result = true;
            } else {
                result = updateByContent(dbHelper.getWritableDatabase(), barcode);
            }
        }
        return result;
    }

    /**
     * Same dispatch as the varargs insert: one element goes to the single path, more go to the
     * batched list path.
     */
    public boolean update(boolean runAsync, BarcodeInfo... barcodes) {
        if (barcodes != null && barcodes.length > 0) {
            if (1 == barcodes.length) {
                return update(runAsync, barcodes[0]);
            } else {
                return update(runAsync, Arrays.asList(barcodes));
            }
        }
        return false;
    }

    /**
     * Synchronous batches share one transaction, and rows whose update fails are skipped without
     * rolling back the others; the result is true if any row changed.
     */
    public boolean update(boolean runAsync, final List<BarcodeInfo> barcodes) {
        boolean result = false;
        if (barcodes != null && !barcodes.isEmpty()) {
            BarcodeDBOpenHelper dbHelper = BarcodeDBOpenHelper.getInstance(mContext);
            if (runAsync) {
                dbHelper.runTransactionAsync(new SQLiteTransaction() {

                    @Override
                    protected boolean performTransaction(SQLiteDatabase db) {
                        return update(db, barcodes);
                    }
                });
                result = true;
            } else {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                db.beginTransaction();
                try {
                    result = update(db, barcodes);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
        return result;
    }

    private boolean update(SQLiteDatabase db, List<BarcodeInfo> barcodes) {
        boolean result = false;
        if (barcodes != null && !barcodes.isEmpty()) {
            for (BarcodeInfo barcode : barcodes) {
                result |= update(db, barcode);
            }
        }
        return result;
    }

    /**
     * Returns true when at least one row has the same content; zero matches or a caught
     * SQLException give false.
     */
    private boolean updateByContent(SQLiteDatabase db, BarcodeInfo barcode) {
        boolean result = false;
        if (barcode != null) {
            ContentValues values = convert(barcode);
            if (values != null) {
                try {
                    int updateRows = db.update(BarcodeColumns.TABLE_NAME, values, BarcodeColumns.WHERE_CONTENT,
                            new String[]{barcode.getContent()});
                    if (updateRows > 0) {
                        result = true;
                    }
                } catch (SQLException e) {
                    if (DEBUG) {
                        Log.e(TAG, "BarcodeControl insert " + barcode + " exception occurs.", e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * An id that matches no row, such as one never set by insert or query, updates zero rows and
     * returns false.
     */
    private boolean update(SQLiteDatabase db, BarcodeInfo barcode) {
        boolean result = false;
        if (barcode != null) {
            ContentValues values = convert(barcode);
            if (values != null) {
                try {
                    int updateRows = db.update(BarcodeColumns.TABLE_NAME, values, BarcodeColumns.WHERE_ID,
                            new String[]{
                                    Long.toString(barcode.getId())});
                    if (updateRows > 0) {
                        result = true;
                    }
                } catch (SQLException e) {
                    if (DEBUG) {
                        Log.e(TAG, "BarcodeControl insert " + barcode + " exception occurs.", e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null only for a null barcode. Subtype -1, empty content and a timestamp of zero or
     * less are left out, so inserts fall back to column defaults and updates leave those columns
     * as they are. Display name and both image fields are always put, even when null, so an update
     * can clear them. Example: type 1, subtype -1, content "abc", time 0 yields type, content,
     * displayname, image_keypath and image_command only.
     */
    private ContentValues convert(BarcodeInfo barcode) {
        ContentValues values = null;
        if (barcode != null) {
            values = new ContentValues();
            values.put(BarcodeColumns.TYPE, barcode.getType());
            if (-1 != barcode.getSubType()) {
                values.put(BarcodeColumns.SUBTYPE, barcode.getSubType());
            }
            if (!TextUtils.isEmpty(barcode.getContent())) {
                values.put(BarcodeColumns.CONTENT, barcode.getContent());
            }
            if (barcode.getLastUpdateTime() > 0) {
                values.put(BarcodeColumns.TIMESTAMP, barcode.getLastUpdateTime());
            }
            values.put(BarcodeColumns.DISPLAYNAME, barcode.getDisplayName());
            values.put(BarcodeColumns.IMAGEKEYPATH, barcode.getImageKeyPath());
            values.put(BarcodeColumns.IMAGECOMMAND, barcode.getImageCommand());
        }
        return values;
    }

    /**
     * Clears the whole history; in async mode true means only that the delete was queued.
     */
    public boolean deleteAll(boolean runAsync) {
        BarcodeDBOpenHelper dbHelper = BarcodeDBOpenHelper.getInstance(mContext);
        boolean result;
        if (runAsync) {
            dbHelper.runTransactionAsync(new SQLiteTransaction() {

                @Override
                protected boolean performTransaction(SQLiteDatabase db) {
                    return deleteAll(db);
                }
            });
            result = true;
        } else {
            result = deleteAll(dbHelper.getWritableDatabase());
        }
        return result;
    }

    /**
     * The where clause "1" makes SQLite report the number of rows removed, so the result is true
     * only when the table had rows.
     */
    private boolean deleteAll(SQLiteDatabase db) {
        return db.delete(BarcodeColumns.TABLE_NAME, "1", null) > 0;
    }

    /**
     * One barcode is deleted directly by its id; several are collected into an id list and deleted
     * in one transaction when synchronous.
     */
    public boolean delete(boolean runAsync, BarcodeInfo... barcodes) {
        if (barcodes != null && barcodes.length > 0) {
            if (1 == barcodes.length) {
                return deleteById(runAsync, barcodes[0].getId());
            } else {
                return delete(runAsync, Arrays.asList(barcodes));
            }
        }
        return false;
    }

    /**
     * Ids are gathered first so the batch can go through the id-based delete that wraps all rows
     * in one transaction.
     */
    public boolean delete(boolean runAsync, List<BarcodeInfo> barcodes) {
        boolean result = false;
        if (barcodes != null && !barcodes.isEmpty()) {
            final int size = barcodes.size();
            if (1 == size) {
                result = deleteById(runAsync, barcodes.get(0).getId());
            } else {
                final List<Long> ids = new ArrayList<Long>(size);
                for (BarcodeInfo barcode : barcodes) {
                    ids.add(barcode.getId());
                }
                result = deleteById(runAsync, ids);
            }
        }
        return result;
    }

    public boolean delete(boolean runAsync, BarcodeInfo barcode) {
        boolean result = false;
        if (barcode != null) {
            result = deleteById(runAsync, barcode.getId());
        }
        return result;
    }

    public boolean deleteById(boolean runAsync, Long... ids) {
        if (ids != null && ids.length > 0) {
            if (1 == ids.length) {
                return deleteById(runAsync, ids[0].longValue());
            } else {
                return deleteById(runAsync, Arrays.asList(ids));
            }
        }
        return false;
    }

    /**
     * In the synchronous path all deletes run in one transaction; an id that matches nothing
     * simply contributes false, and the result is true if any row was removed.
     */
    public boolean deleteById(boolean runAsync, final List<Long> ids) {
        boolean result = false;
        if (ids != null && !ids.isEmpty()) {
            BarcodeDBOpenHelper dbHelper = BarcodeDBOpenHelper.getInstance(mContext);
            if (runAsync) {
                dbHelper.runTransactionAsync(new SQLiteTransaction() {

                    @Override
                    protected boolean performTransaction(SQLiteDatabase db) {
                        return delete(db, ids);
                    }
                });
                result = true;
            } else {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                db.beginTransaction();
                try {
                    result = delete(db, ids);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }

        return result;
    }

    /**
     * Ids of 0 or below are rejected before touching the database, since AUTOINCREMENT ids start
     * at 1; the async result only reports that the delete was queued.
     */
    public boolean deleteById(boolean runAsync, final long id) {
        if (id > 0) {
            BarcodeDBOpenHelper dbHelper = BarcodeDBOpenHelper.getInstance(mContext);
            if (runAsync) {
                dbHelper.runTransactionAsync(new SQLiteTransaction() {

                    @Override
                    protected boolean performTransaction(SQLiteDatabase db) {
                        return delete(db, id);
                    }
                });
                return true;
            } else {
                return delete(dbHelper.getWritableDatabase(), id);
            }
        } else {
            return false;
        }
    }

    /**
     * Every id is attempted because |= does not short-circuit.
     */
    private boolean delete(SQLiteDatabase db, List<Long> ids) {
        boolean result = false;
        if (ids != null && !ids.isEmpty()) {
            for (Long id : ids) {
                result |= delete(db, id);
            }
        }
        return result;
    }

    /**
     * Repeats the id > 0 check because the list path reaches here without going through the public
     * guard.
     */
    private boolean delete(SQLiteDatabase db, long id) {
        boolean result = false;
        if (id > 0) {
            int row = db.delete(BarcodeColumns.TABLE_NAME, BarcodeColumns.WHERE_ID, new String[]{
                    Long.toString(id)});
            if (row > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A limit of -1 makes query pass no LIMIT clause.
     */
    public List<BarcodeInfo> query() {
        return query(null, null, -1);
    }

    /**
     * Any limit of 0 or below also means no limit, because query only applies positive values.
     */
    public List<BarcodeInfo> queryLimit(int limit) {
        return query(null, null, limit);
    }

    /**
     * The int is bound as a text argument, as SQLiteDatabase.query only accepts string selection
     * arguments.
     */
    public List<BarcodeInfo> queryByType(int type) {
        return query(BarcodeColumns.WHERE_TYPE, new String[]{Long.toString(type)}, -1);
    }

    public List<BarcodeInfo> queryBySubtype(int type) {
        return query(BarcodeColumns.WHERE_SUBTYPE, new String[]{Long.toString(type)}, -1);
    }

    /**
     * Returns the first matching row, or null when query finds nothing.
     */
    public BarcodeInfo queryById(Context context, long id) {
        BarcodeInfo barcodeInfo = null;
        List<BarcodeInfo> codes = query(BarcodeColumns.WHERE_ID, new String[]{Long.toString(id)}, -1);
        if (codes != null && !codes.isEmpty()) {
            barcodeInfo = codes.get(0);
        }
        return barcodeInfo;
    }

    /**
     * Returns null, not an empty list, both when no row matches and when a SQLException is caught.
     * Rows come newest timestamp first; rows with a NULL timestamp sort last, because SQLite
     * treats NULL as the smallest value.
     */
    private List<BarcodeInfo> query(String selection, String[] selectionArgs, int limit) {
        BarcodeDBOpenHelper dbHelper = BarcodeDBOpenHelper.getInstance(mContext);
        List<BarcodeInfo> barcodes = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(BarcodeColumns.TABLE_NAME, null, selection, selectionArgs,
                    null, null, BarcodeColumns.TIMESTAMP + " DESC", (limit > 0 ? String.valueOf(limit) : null));
            // On a fresh cursor moveToNext lands on the first row, so the do-while below starts
            // with that row already loaded.
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToNext()) {
                barcodes = new ArrayList<BarcodeInfo>(cursor.getCount());
                // Column indexes are looked up once before the loop instead of once per row.
                int id_index = cursor.getColumnIndex(BarcodeColumns._ID);
                int type_index = cursor.getColumnIndex(BarcodeColumns.TYPE);
                int subtype_index = cursor.getColumnIndex(BarcodeColumns.SUBTYPE);
                int timestamp_index = cursor.getColumnIndex(BarcodeColumns.TIMESTAMP);
                int displayname_index = cursor.getColumnIndex(BarcodeColumns.DISPLAYNAME);
                int content_index = cursor.getColumnIndex(BarcodeColumns.CONTENT);
                int imageKeyPathId = cursor.getColumnIndex(BarcodeColumns.IMAGEKEYPATH);
                int imageCmdKeyPath = cursor.getColumnIndex(BarcodeColumns.IMAGECOMMAND);
                do {
                    BarcodeInfo barcode = new BarcodeInfo();
                    barcode.setId(cursor.getInt(id_index));
                    barcode.setType(cursor.getInt(type_index));
                    // Rows inserted without a subtype hold the column default, so they come back
                    // as -1, which convert treats as "not set".
                    barcode.setSubType(cursor.getInt(subtype_index));
                    barcode.setContent(cursor.getString(content_index));
                    barcode.setLastUpdateTime(cursor.getLong(timestamp_index));
                    barcode.setDisplayName(cursor.getString(displayname_index));
                    barcode.setImageKeyPath(cursor.getString(imageKeyPathId));
                    barcode.setImageCommand(cursor.getString(imageCmdKeyPath));
                    barcodes.add(barcode);
                } while (cursor.moveToNext());
            }
        } catch (SQLException ex) {
            if (DEBUG) {
                Log.e(TAG, "db exception:" + ex.getMessage());
            }
        } finally {
            // The cursor is released on every path, including when the query threw.
            Utility.closeSafely(cursor);
        }
        return barcodes;
    }
}
