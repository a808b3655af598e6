/*
 * Singleton that maps a model class's BdTable annotation to a database name. It opens that
 * database on first use, caches it, and runs a command against it. All command execution is
 * serialized through one lock.
 */
package com.baidu.browser.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.browser.core.BdCore;
import com.baidu.browser.core.database.annotation.BdTable;
import com.baidu.browser.core.util.BdLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs commands on the database that a model's BdTable names, one open database per name.
 */
public final class BdDbManager {
    private static final BdDbManager INSTANCE = new BdDbManager();
    private final Map<String, SQLiteDatabase> mDatabases = new HashMap<String, SQLiteDatabase>();

    private BdDbManager() {
    }

    public static BdDbManager getInstance() {
        return INSTANCE;
    }

    public String getTableName(Class<? extends BdDbDataModel> module) {
        BdTable table = module == null ? null : module.getAnnotation(BdTable.class);
        return table == null ? null : table.name();
    }

    public synchronized long excuteSql(SqliteCmd cmd, Class<? extends BdDbDataModel> module) {
        BdTable table = module == null ? null : module.getAnnotation(BdTable.class);
        if (table == null) {
            // A model without BdTable gets a warning and the result 0, and no command runs.
            BdLog.w("BdDbManager", "no BdTable on " + module);
            return 0;
        }
        SQLiteDatabase db = mDatabases.get(table.storeddb());
        // A cached database that has since been closed is reopened and replaces the stale map
        // entry.
        if (db == null || !db.isOpen()) {
            Context context = BdCore.getInstance().getContext();
            db = context.openOrCreateDatabase(table.storeddb(), Context.MODE_PRIVATE, null);
            mDatabases.put(table.storeddb(), db);
        }
        // The command's own return value is passed through unchanged.
        return cmd.excuteOnDb(db);
    }
}
