/*
 * Maps KeyValuePair to table SSADFILTER_RULE and supplies the static createTable and dropTable
 * that DatabaseOpenHelper calls by reflection. Reading, binding and keys all come from SSBaseDao.
 */
package com.baidu.searchcraft.model.entity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Table SSADFILTER_RULE of KeyValuePair rows.
 */
public class SSADFilterRuleDao extends SSBaseDao<KeyValuePair> {

    public static final String TABLENAME = "SSADFILTER_RULE";

    /**
     * The ordinals give column order, the third argument names the entity field and the last names
     * the column, so field key goes to HOST and value goes to SELECTOR.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Host = new Property(1, String.class, "key", false, "HOST");
        public static final Property Selector = new Property(2, String.class, "value", false, "SELECTOR");
    }

    public SSADFilterRuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, KeyValuePair.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, new DaoConfig(db, SSADFilterRuleDao.class).properties);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected KeyValuePair newEntity() {
        return new KeyValuePair();
    }
}
