/*
 * Maps BrowseItem to table SSBROWSE_FAVORITE. DatabaseOpenHelper finds the static createTable and
 * dropTable by name, and everything else comes from SSBaseDao.
 */
package com.baidu.searchcraft.model.entity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Table SSBROWSE_FAVORITE of BrowseItem rows.
 */
public class SSBrowseFavoriteDao extends SSBaseDao<BrowseItem> {

    public static final String TABLENAME = "SSBROWSE_FAVORITE";

    /**
     * Ten properties cover BrowseItem's ten stored fields; checked has no property, so it never
     * reaches the table. Each third argument must equal a BrowseItem field name exactly, and the
     * ordinals fix both column order and bind position.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Url = new Property(1, String.class, "url", false, "URL");
        public static final Property Title = new Property(2, String.class, "title", false, "TITLE");
        public static final Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public static final Property ItemId = new Property(4, Long.class, "itemId", false, "ITEM_ID");
        public static final Property UserID = new Property(5, String.class, "userId", false, "USER_ID");
        /**
         * SSBaseDao.createTable wraps every column name in double quotes, which lets this SQL
         * keyword serve as a name.
         */
        public static final Property Index = new Property(6, Long.class, "index", false, "INDEX");
        public static final Property IsDelete = new Property(7, Integer.class, "isDelete", false, "IS_DELETE");
        public static final Property IsSynToServer = new Property(8, Integer.class, "isSynToServer", false, "IS_SYN_TO_SERVER");
        public static final Property Duration = new Property(9, Long.class, "duration", false, "DURATION");
    }

    public SSBrowseFavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, BrowseItem.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, as DatabaseOpenHelper passes it, the SQL gets IF NOT EXISTS, so a
        // second call leaves an existing table as it is.
        createTable(db, ifNotExists, TABLENAME, new DaoConfig(db, SSBrowseFavoriteDao.class).properties);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected BrowseItem newEntity() {
        return new BrowseItem();
    }
}
