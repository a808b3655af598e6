/*
 * Lazily creates one process-wide handle to the voice log database. getInstance uses
 * double-checked locking and keeps only the application context, and getDatabase opens the
 * database file on its first call while holding the instance lock.
 */
package com.baidu.searchcraft.voice.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.LogDao;

public class VoiceDatabase {
    private static VoiceDatabase instance;
    private LogDao database;
    private Context context;

    private VoiceDatabase(Context context) {
        this.context = context;
    }

    /**
     * A context passed on later calls is ignored, because only the first one is kept.
     */
    public static VoiceDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (VoiceDatabase.class) {
                if (instance == null) {
                    instance = new VoiceDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls create the handle only once.
     */
    public synchronized LogDao getDatabase() {
        if (this.database == null) {
            this.database = LogDao.create(this.context, "mmsvoicesearch.db", false, 1, new LogDao.UpgradeListener() {
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            });
        }
        return this.database;
    }
}
