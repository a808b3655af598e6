/*
 * Builds the DaoMaster that DatabaseHolder shares, by opening the app's database file through
 * DatabaseOpenHelper and wrapping the writable database. The holder passes INSTANCE to a lazy
 * property, so invoke runs on first access rather than at class load.
 */
package com.baidu.searchcraft.model;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.baidu.searchcraft.library.utils.common.AppContext;
import com.baidu.searchcraft.model.database.DatabaseOpenHelper;
import com.baidu.searchcraft.model.entity.DaoMaster;

final class DaoMasterFactory extends Lambda<DaoMaster> implements Function0<DaoMaster> {
  public static final DaoMasterFactory INSTANCE = new DaoMasterFactory();

  DaoMasterFactory() {
    super(0);
  }

  public final DaoMaster invoke() {
    return createDaoMaster();
  }

  public final DaoMaster createDaoMaster() {
    DatabaseOpenHelper databaseOpenHelper = new DatabaseOpenHelper(AppContext.Companion.getContext(), "SearchCraftDataBase.db");
    // The holder's DAO class list is handed to the helper before the writable database is
    // requested.
    databaseOpenHelper.setDaoClasses(DatabaseHolder.accessDaoClasses(DatabaseHolder.instance));
    return new DaoMaster(databaseOpenHelper.getWritableDatabase());
  }
}
