/*
 * Creates or rebuilds tables by reflection: onCreate and onUpgrade call each DAO class's static
 * createTable or dropTable with the flag true. setDaoClasses must run before the database is first
 * opened, because opening it is what triggers those callbacks.
 */
package com.baidu.searchcraft.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.searchcraft.model.entity.DaoMaster;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens the app database and creates the tables of the DAO classes it is given; an upgrade
 * drops and recreates them.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * Empty by default, so a database opened before setDaoClasses gets no tables.
     */
    private Class[] daoClasses = new Class[0];

    public DatabaseOpenHelper(Context context, String name) {
        super(context, name, null, DaoMaster.SCHEMA_VERSION);
    }

    public void setDaoClasses(Class[] daoClasses) {
        this.daoClasses = daoClasses;
    }

    private void callOnAll(SQLiteDatabase db, String method) {
        Database database = new StandardDatabase(db);
        try {
            for (Class daoClass : daoClasses) {
                // Each class needs a public static method of that name taking (Database, boolean).
                // A missing or throwing one ends the loop with IllegalStateException, after the
                // earlier classes have already run.
                daoClass.getMethod(method, Database.class, boolean.class).invoke(null, database, true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callOnAll(db, "createTable");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both version numbers are ignored: every listed table is dropped and then recreated
        // empty, so stored rows do not survive a schema change.
        callOnAll(db, "dropTable");
        onCreate(db);
    }
}
