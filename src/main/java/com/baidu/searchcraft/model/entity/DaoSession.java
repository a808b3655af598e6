/*
 * Instantiates every DAO class named in the master's config map, one per class, and keeps them in
 * a map keyed by DAO class, which the typed getters read. Each DAO gets its own copy of the config
 * with an identity scope of the requested type, so that scope belongs to this session alone.
 */
package com.baidu.searchcraft.model.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * One DAO per table, sharing the database and an identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Filled once in the constructor and not changed afterwards.
     */
    private final Map<Class<?>, AbstractDao<?, ?>> daos = new HashMap<>();

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        for (Map.Entry<Class<? extends AbstractDao<?, ?>>, DaoConfig> entry : daoConfigMap.entrySet()) {
            // Cloned so that initIdentityScope does not attach this session's cache to the config
            // the master keeps for later sessions.
            DaoConfig config = entry.getValue().clone();
            config.initIdentityScope(type);
            try {
                // Each DAO class needs a public constructor taking (DaoConfig, DaoSession); if one
                // is missing, the session constructor fails with IllegalStateException.
                AbstractDao<?, ?> dao = entry.getKey().getConstructor(DaoConfig.class, DaoSession.class)
                        .newInstance(config, this);
                daos.put(entry.getKey(), dao);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T dao(Class<T> daoClass) {
        // Returns null for a class that was not in the config map.
        return (T) daos.get(daoClass);
    }

    public SSBaseConfigDao getSSBaseConfigDao() {
        return dao(SSBaseConfigDao.class);
    }

    /**
     * Alias that returns the same DAO object as getSSBaseConfigDao, just as getResourceConfigDao
     * does for getSSResourceConfigDao.
     */
    public SSBaseConfigDao getBaseConfigDao() {
        return getSSBaseConfigDao();
    }

    public SSResourceConfigDao getSSResourceConfigDao() {
        return dao(SSResourceConfigDao.class);
    }

    public SSResourceConfigDao getResourceConfigDao() {
        return getSSResourceConfigDao();
    }

    public SSBrowseHistoryDao getSSBrowseHistoryDao() {
        return dao(SSBrowseHistoryDao.class);
    }

    public SSBrowseFavoriteDao getSSBrowseFavoriteDao() {
        return dao(SSBrowseFavoriteDao.class);
    }

    public SSSearchHistoryDao getSSSearchHistoryDao() {
        return dao(SSSearchHistoryDao.class);
    }

    public SSUserSetingsDao getSSUserSetingsDao() {
        return dao(SSUserSetingsDao.class);
    }

    public SSFileEntityDao getSSFileEntityDao() {
        return dao(SSFileEntityDao.class);
    }

    public SSADFilterRuleDao getSSADFilterRuleDao() {
        return dao(SSADFilterRuleDao.class);
    }
}
