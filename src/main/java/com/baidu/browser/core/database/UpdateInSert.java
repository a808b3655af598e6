/*
 * Performs an upsert on the table mapped from a model class. For each row's ContentValues it runs
 * an UPDATE matched on the chosen key fields, and if no row changed it runs an INSERT with the
 * same values. Callers set one data source (a model list, one model or raw ContentValues) and may
 * call by(fields) to build the WHERE clause. They then call excute, which stores the callback and
 * passes the command to BdDbManager.excuteSql. excuteOnDb does the database work and reports
 * through the callback; mWhere is built once by by(), while mWhereArgs is rebuilt for each row.
 */
package com.baidu.browser.core.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.browser.core.database.callback.BdDbCallBack;

import java.util.Iterator;
import java.util.List;

public class UpdateInSert extends SqliteCmd {

    /**
     * Only one source is used per run, checked in this order: the list, then the single entity,
     * then the raw ContentValues; later ones are ignored when an earlier one is set.
     */
    private List<BdDbDataModel> mEntities = null;
    private ContentValues mContentValues = null;
    private BdDbDataModel mEntity = null;
    /**
     * Stays null until by() receives a non-null array; SQLiteDatabase.update with a null where
     * clause matches every row of the table.
     */
    private String mWhere;
    private String[] mFields;
    /**
     * Overwritten for each row by generateArgs, so the values always line up with mFields for the
     * row being written.
     */
    private String[] mWhereArgs;

    /**
     * 事件回调
     */
    private BdDbCallBack mCallback;

    /**
     * 构造
     */
    public UpdateInSert(final Class<? extends BdDbDataModel> cls) {
        mModule = cls;
    }

    public UpdateInSert set(final List<BdDbDataModel> entities) {
        mEntities = entities;
        return this;
    }

    public UpdateInSert set(final ContentValues contentValues) {
        mContentValues = contentValues;
        return this;
    }

    public UpdateInSert set(final BdDbDataModel entity) {
        mEntity = entity;
        return this;
    }

    /**
     * A null array is ignored, leaving any earlier fields and where clause in place.
     */
    public UpdateInSert by(final String[] fields) {
        if (fields != null) {
            mFields = fields;
            generateWhere();
        }
        return this;
    }

    /**
     * Joins each field as a placeholder test, e.g. {"url","title"} gives "url=? AND title=?".
     */
    private void generateWhere() {
        StringBuilder sb = new StringBuilder();
        String seperator = " AND ";
        if (mFields != null) {
            for (int i = 0; i < mFields.length; i++) {
                sb.append(mFields[i] + "=?");
                if (i < mFields.length - 1) {
                    sb.append(seperator);
                }
            }
        }
        mWhere = sb.toString();
    }

    /**
     * Values are looked up by column name; a field absent from the row yields a null argument for
     * that placeholder.
     */
    private void generateArgs(final ContentValues contentValues) {
        if (mFields != null) {
            mWhereArgs = new String[mFields.length];
            for (int i = 0; i < mFields.length; i++) {
                mWhereArgs[i] = contentValues.getAsString(mFields[i]);
            }
        }
    }

    @Override
    public void toSql() {

    }

    @Override
    public void excute(final BdDbCallBack callback) {
        // Kept so excuteOnDb can report progress and results.
        mCallback = callback;
        BdDbManager.getInstance().excuteSql(this, mModule);

    }

    @Override
    long excuteOnDb(final SQLiteDatabase db) {
        long count = 0;
        String table = BdDbManager.getInstance().getTableName(mModule);
        // With no table name nothing runs, no callback fires and 0 is returned.
        if (TextUtils.isEmpty(table)) {
            count = 0;
        } else {
            try {
                if (mCallback != null) {
                    mCallback.doPreTask();
                }
                if (mEntities != null) {
                    Iterator<BdDbDataModel> iterator = mEntities.iterator();
                    while (iterator.hasNext()) {
                        BdDbDataModel bookData = iterator.next();
                        ContentValues contentValues = bookData.toContentValues();
                        try {
                            generateArgs(contentValues);
                            // The row's full values are written to every row matching the key
                            // fields.
                            int ret = db.update(table, contentValues,
                                    mWhere, mWhereArgs);
                            // Zero changed rows means no match, so the row is inserted; inserts do
                            // not add to count. For example, three entities where two each update
                            // one row and one is inserted give count 2.
                            if (ret <= 0) {
                                db.insert(table, null, contentValues);
                            } else {
                                count += ret;
                            }
                        } catch (Exception e) {
                            Log.d("Insert", "::excuteOnDb:" + e);
                            // 主动返回异常消息
                            if (mCallback != null) {
                                mCallback.doOnTaskFailed(e);
                            }
                        }
                    }
                } else if (mEntity != null) {
                    try {
                        ContentValues contentValues = mEntity.toContentValues();
                        generateArgs(contentValues);
                        int ret = db.update(table, contentValues,
                                mWhere, mWhereArgs);
                        if (ret <= 0) {
                            db.insert(table, null, contentValues);
                        } else {
                            count += ret;
                        }
                    } catch (Exception e) {
                        Log.d("Insert", "::excuteOnDb:" + e);
                        // 主动返回异常消息
                        if (mCallback != null) {
                            mCallback.doOnTaskFailed(e);
                        }
                    }
                } else if (mContentValues != null) {
                    try {
                        ContentValues contentValues = mContentValues;
                        generateArgs(contentValues);
                        int ret = db.update(table, contentValues,
                                mWhere, mWhereArgs);
                        if (ret <= 0) {
                            db.insert(table, null, contentValues);
                        } else {
                            count += ret;
                        }
                    } catch (Exception e) {
                        Log.d("Insert", "::excuteOnDb:" + e);
                        // 主动返回异常消息
                        if (mCallback != null) {
                            mCallback.doOnTaskFailed(e);
                        }
                    }
                }
                if (mCallback != null) {
                    // Reports only the updated-row total, narrowed to int.
                    mCallback.doOnTaskSucceed((int) count);
                }
            } catch (Exception e) {
                Log.d("Update", "::excuteOnDb:" + e);
                // 主动返回异常消息
                if (mCallback != null) {
                    mCallback.doOnTaskFailed(e);
                }
            }
        }
        return count;
    }
}
