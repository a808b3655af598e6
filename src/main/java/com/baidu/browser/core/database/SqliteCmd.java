package com.baidu.browser.core.database;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.browser.core.database.callback.BdDbCallBack;

/**
 * One database command on the table of a model class.
 */
public abstract class SqliteCmd {
    protected Class<? extends BdDbDataModel> mModule;

    public abstract void toSql();

    public abstract void excute(BdDbCallBack callback);

    /**
     * Package-private, so only subclasses in this package implement it, and BdDbManager runs it on
     * the model's database.
     */
    abstract long excuteOnDb(SQLiteDatabase db);
}
