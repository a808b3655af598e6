/*
 * Maps BrowseFavorite to table SSRESOURCE_CONFIG. createTable and dropTable are the static hooks
 * DatabaseOpenHelper calls by name, and SSBaseDao handles rows and keys.
 */
package com.baidu.searchcraft.model.entity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Table SSRESOURCE_CONFIG of BrowseFavorite rows.
 */
public class SSResourceConfigDao extends SSBaseDao<BrowseFavorite> {

    public static final String TABLENAME = "SSRESOURCE_CONFIG";

    /**
     * SSBaseDao resolves each property by its third argument. So key, version, dataType and
     * bigVersion read and write BrowseFavorite's description, category, sortOrder and visits, and
     * the constant names play no part in the mapping.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property key = new Property(1, String.class, "description", false, "KEY");
        public static final Property version = new Property(2, String.class, "category", false, "VERSION");
        public static final Property dataType = new Property(3, Integer.class, "sortOrder", false, "DATA_TYPE");
        public static final Property bigVersion = new Property(4, Integer.class, "visits", false, "BIG_VERSION");
        /**
         * Field group lives in column RES_GROUP; query conditions built from this Property use
         * that column name.
         */
        public static final Property group = new Property(5, String.class, "group", false, "RES_GROUP");
        public static final Property url = new Property(6, String.class, "url", false, "URL");
        public static final Property icon = new Property(7, String.class, "icon", false, "ICON");
        public static final Property md5 = new Property(8, String.class, "md5", false, "MD5");
        /**
         * Wifi maps field pinned to column WIFI, stored as 0 or 1.
         */
        public static final Property Wifi = new Property(9, Boolean.class, "pinned", false, "WIFI");
        /**
         * Field title is stored as TEXT in column LOCAL_PATH.
         */
        public static final Property title = new Property(10, String.class, "title", false, "LOCAL_PATH");
    }

    public SSResourceConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, BrowseFavorite.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, new DaoConfig(db, SSResourceConfigDao.class).properties);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected BrowseFavorite newEntity() {
        return new BrowseFavorite();
    }
}
