/*
 * Opens the app database on demand and shares one DaoMaster and one DaoSession. Two Kotlin lazy
 * properties wrap the factory singletons. The first getDaoSession call runs DaoSessionFactory,
 * which calls accessDaoMaster, which runs DaoMasterFactory to open the database, so the master is
 * always built before the session. The factories reach the private class list and getter through
 * the static access methods.
 */
package com.baidu.searchcraft.model;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.baidu.searchcraft.model.entity.DaoMaster;
import com.baidu.searchcraft.model.entity.DaoSession;
import com.baidu.searchcraft.model.entity.SSADFilterRuleDao;
import com.baidu.searchcraft.model.entity.SSBaseConfigDao;
import com.baidu.searchcraft.model.entity.SSBrowseFavoriteDao;
import com.baidu.searchcraft.model.entity.SSBrowseHistoryDao;
import com.baidu.searchcraft.model.entity.SSFileEntityDao;
import com.baidu.searchcraft.model.entity.SSResourceConfigDao;
import com.baidu.searchcraft.model.entity.SSSearchHistoryDao;
import com.baidu.searchcraft.model.entity.SSUserSetingsDao;

public final class DatabaseHolder {
  /**
   * Property references for daoMaster at index 0 and daoSession at index 1, the indexes the two
   * getters read.
   */
  static final KProperty[] properties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DatabaseHolder.class), "daoMaster", "getDaoMaster()Lcom/baidu/searchcraft/model/entity/DaoMaster;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DatabaseHolder.class), "daoSession", "getDaoSession()Lcom/baidu/searchcraft/model/entity/DaoSession;"))};
  public static final DatabaseHolder instance = new DatabaseHolder();
  /**
   * Passed as is to the database helper before the database is opened.
   */
  private static final Class[] daoClasses = {SSBaseConfigDao.class, SSBrowseHistoryDao.class, SSBrowseFavoriteDao.class, SSResourceConfigDao.class, SSSearchHistoryDao.class, SSUserSetingsDao.class, SSFileEntityDao.class, SSADFilterRuleDao.class};
  /**
   * LazyKt.lazy with no mode argument initializes under a lock, so concurrent first calls still
   * build one DaoMaster.
   */
  private static final Lazy daoMasterHolder = LazyKt.lazy(DaoMasterFactory.INSTANCE);
  private static final Lazy daoSessionHolder = LazyKt.lazy(DaoSessionFactory.INSTANCE);

  private DatabaseHolder() {
  }

  // Gives the lazy factories access to the private DAO class list.
  public static final Class[] accessDaoClasses(DatabaseHolder holder) {
    // The holder argument is not read.
    return daoClasses;
  }

  // Gives the lazy factories access to the private DaoMaster getter.
  public static final DaoMaster accessDaoMaster(DatabaseHolder holder) {
    return holder.getDaoMaster();
  }

  /**
   * The first call opens the database and creates the session. Later calls return that same
   * session.
   */
  public static DaoSession getDaoSession() {
    Lazy lazy = daoSessionHolder;
    KProperty property = properties[1];
    return (DaoSession) lazy.getValue();
  }

  /**
   * Runs DaoMasterFactory only on the first access.
   */
  private final DaoMaster getDaoMaster() {
    Lazy lazy = daoMasterHolder;
    KProperty property = properties[0];
    return (DaoMaster) lazy.getValue();
  }
}
