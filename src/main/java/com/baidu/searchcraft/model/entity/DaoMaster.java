/*
 * Builds one greenDAO config for each class in DAO_CLASSES over a wrapped database and hands those
 * configs to every DaoSession it creates. All sessions of one master share the database but each
 * gets its own DAO objects.
 */
package com.baidu.searchcraft.model.entity;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry to the app database: knows all DAO classes and opens sessions on it.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * DatabaseOpenHelper passes this to SQLiteOpenHelper; raising it sends existing databases
     * through its onUpgrade, which drops and recreates the tables it was given.
     */
    public static final int SCHEMA_VERSION = 1;

    @SuppressWarnings("unchecked")
    static final Class<? extends AbstractDao<?, ?>>[] DAO_CLASSES = new Class[]{
            SSBaseConfigDao.class, SSBrowseHistoryDao.class, SSBrowseFavoriteDao.class, SSResourceConfigDao.class,
            SSSearchHistoryDao.class, SSUserSetingsDao.class, SSFileEntityDao.class, SSADFilterRuleDao.class};

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            registerDaoClass(daoClass);
        }
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches entities by key inside the session, so loading the same row twice
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
