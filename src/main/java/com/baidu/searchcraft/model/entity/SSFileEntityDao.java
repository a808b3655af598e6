/*
 * Maps ResourceConfig to table SSFILE_ENTITY. createTable and dropTable are the static hooks
 * DatabaseOpenHelper invokes, and SSBaseDao does the rest.
 */
package com.baidu.searchcraft.model.entity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Table SSFILE_ENTITY of ResourceConfig rows.
 */
public class SSFileEntityDao extends SSBaseDao<ResourceConfig> {

    public static final String TABLENAME = "SSFILE_ENTITY";

    /**
     * Ten properties cover every ResourceConfig field except extra, which is therefore neither
     * written nor overwritten on read. Each third argument must match a field name, and ordinals 0
     * to 9 set the column order.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property name = new Property(1, String.class, "name", false, "FILE_NAME");
        public static final Property serverUrl = new Property(2, String.class, "serverUrl", false, "SERVER_URL");
        public static final Property localPath = new Property(3, String.class, "localPath", false, "LOCAL_PATH");
        public static final Property mimeType = new Property(4, String.class, "mimeType", false, "MIME_TYPE");
        public static final Property status = new Property(5, Integer.class, "status", false, "STATUS");
        /**
         * Field index is stored in column SLOT_INDEX, not in a column named after the field.
         */
        public static final Property index = new Property(6, Integer.class, "index", false, "SLOT_INDEX");
        public static final Property validLength = new Property(7, Long.class, "validLength", false, "VALID_LENGTH");
        public static final Property contentLength = new Property(8, Long.class, "contentLength", false, "CONTENT_LENGTH");
        /**
         * The only Boolean here: it is bound as 1 or 0 in an INTEGER column and read back as true
         * for any nonzero value.
         */
        public static final Property isSelf = new Property(9, Boolean.class, "isSelf", false, "IS_SELF");
    }

    public SSFileEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, ResourceConfig.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, new DaoConfig(db, SSFileEntityDao.class).properties);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected ResourceConfig newEntity() {
        return new ResourceConfig();
    }
}
