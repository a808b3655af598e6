/*
 * Lazy initializer for the shared DaoSession. It asks DatabaseHolder for its DaoMaster, which
 * opens the database if this is the first use, and starts a new session from it; the holder's lazy
 * property calls invoke.
 */
package com.baidu.searchcraft.model;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.baidu.searchcraft.model.entity.DaoSession;

final class DaoSessionFactory extends Lambda<DaoSession> implements Function0<DaoSession> {
  public static final DaoSessionFactory INSTANCE = new DaoSessionFactory();

  DaoSessionFactory() {
    super(0);
  }

  public final DaoSession invoke() {
    return createDaoSession();
  }

  public final DaoSession createDaoSession() {
    return DatabaseHolder.accessDaoMaster(DatabaseHolder.instance).newSession();
  }
}
