/*
 * Maps BaseConfig rows to the SSUSER_SETTINGS table, where each row has a string key, a string
 * value and an _id primary key. Creating and dropping the table go through static helpers of
 * SSBaseDao. createTable gets its column list from the Properties declared here, through a
 * DaoConfig built for this class. newEntity gives the base DAO a fresh BaseConfig to fill.
 */
package com.baidu.searchcraft.model.entity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Table SSUSER_SETTINGS of BaseConfig rows.
 */
public class SSUserSetingsDao extends SSBaseDao<BaseConfig> {

    public static final String TABLENAME = "SSUSER_SETTINGS";

    /**
     * Each Property's first argument is its column ordinal (0, 1, 2). Id is the only primary key
     * and is stored in column _id.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Key = new Property(1, String.class, "key", false, "KEY");
        public static final Property Value = new Property(2, String.class, "value", false, "VALUE");
    }

    public SSUserSetingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, BaseConfig.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, new DaoConfig(db, SSUserSetingsDao.class).properties);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected BaseConfig newEntity() {
        return new BaseConfig();
    }
}
