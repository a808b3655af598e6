/*
 * Maps SearchHistory rows to table SSBROWSE_HISTORY. The static createTable and dropTable serve
 * DatabaseOpenHelper, and row handling is inherited from SSBaseDao.
 */
package com.baidu.searchcraft.model.entity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Table SSBROWSE_HISTORY of SearchHistory rows.
 */
public class SSBrowseHistoryDao extends SSBaseDao<SearchHistory> {

    public static final String TABLENAME = "SSBROWSE_HISTORY";

    /**
     * SearchHistory must declare fields named id, keyword, title, url, source, timestamp and
     * duration with these types, or building this DAO throws DaoException.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
        public static final Property Title = new Property(2, String.class, "title", false, "TITLE");
        public static final Property Url = new Property(3, String.class, "url", false, "URL");
        /**
         * The constant and column say Day, but the value read and written is SearchHistory's
         * source field, kept in a TEXT column.
         */
        public static final Property Day = new Property(4, String.class, "source", false, "DAY");
        /**
         * Timestamp and Duration are Long and stored as INTEGER.
         */
        public static final Property Timestamp = new Property(5, Long.class, "timestamp", false, "TIMESTAMP");
        public static final Property Duration = new Property(6, Long.class, "duration", false, "DURATION");
    }

    public SSBrowseHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SearchHistory.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, new DaoConfig(db, SSBrowseHistoryDao.class).properties);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected SearchHistory newEntity() {
        return new SearchHistory();
    }
}
