/*
 * Maps FileEntity to table SSBASE_CONFIG. createTable and dropTable are the static hooks
 * DatabaseOpenHelper invokes by name, and all row handling comes from SSBaseDao.
 */
package com.baidu.searchcraft.model.entity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Table SSBASE_CONFIG of FileEntity rows.
 */
public class SSBaseConfigDao extends SSBaseDao<FileEntity> {

    public static final String TABLENAME = "SSBASE_CONFIG";

    /**
     * SSBaseDao looks up fields by the third argument, not by the constant name: keyProperty binds
     * field name, dataTypeProperty binds status and bigVersionProperty binds size. Ordinals run 0
     * to 5 in table order, with 0 as the Long key.
     */
    public static class Properties {
        public static final Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public static final Property keyProperty = new Property(1, String.class, "name", false, "KEY");
        public static final Property valueProperty = new Property(2, String.class, "value", false, "VALUE");
        public static final Property versionProperty = new Property(3, String.class, "version", false, "VERSION");
        public static final Property dataTypeProperty = new Property(4, Integer.class, "status", false, "DATA_TYPE");
        public static final Property bigVersionProperty = new Property(5, Integer.class, "size", false, "BIG_VERSION");
    }

    public SSBaseConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, FileEntity.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // greenDAO's DaoConfig gathers the Property constants of the nested Properties class, so
        // no session is needed to build the table here.
        createTable(db, ifNotExists, TABLENAME, new DaoConfig(db, SSBaseConfigDao.class).properties);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected FileEntity newEntity() {
        return new FileEntity();
    }
}
