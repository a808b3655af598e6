/*
 * Maps UserSettings rows to table SSSEARCH_HISTORY. The static createTable and dropTable serve
 * DatabaseOpenHelper, and SSBaseDao does reading, binding and keys.
 */
package com.baidu.searchcraft.model.entity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Table SSSEARCH_HISTORY of UserSettings rows.
 */
public class SSSearchHistoryDao extends SSBaseDao<UserSettings> {

    public static final String TABLENAME = "SSSEARCH_HISTORY";

    /**
     * UserSettings must declare fields id, key, level and timestamp of these types. createTable
     * turns them into "_id" INTEGER PRIMARY KEY AUTOINCREMENT, "KEY" TEXT, "LEVEL" INTEGER and
     * "TIMESTAMP" INTEGER.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Key = new Property(1, String.class, "key", false, "KEY");
        public static final Property Level = new Property(2, Integer.class, "level", false, "LEVEL");
        public static final Property Timestamp = new Property(3, Long.class, "timestamp", false, "TIMESTAMP");
    }

    public SSSearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        // Passing UserSettings.class lets SSBaseDao resolve the four fields when the session
        // builds this DAO.
        super(config, daoSession, UserSettings.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, new DaoConfig(db, SSSearchHistoryDao.class).properties);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected UserSettings newEntity() {
        return new UserSettings();
    }
}
