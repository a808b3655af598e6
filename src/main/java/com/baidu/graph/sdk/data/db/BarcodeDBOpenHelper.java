/*
 * Owns the single SQLite database file "barcode.db" that holds the barcode history table and the
 * good-case table. One shared instance, created lazily under a class lock, is what BarcodeControl
 * uses for its synchronous reads and writes. The same instance runs queued transactions on its own
 * single-thread executor, so async writes run one at a time in the order they were submitted.
 * Schema creation and upgrades call back into the static table methods of BarcodeControl and
 * GoodCaseDB.
 */
package com.baidu.graph.sdk.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BarcodeDBOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "BarcodeDBOpenHelper";

    public static final String DB_NAME = "barcode.db";

    /**
     * Raising this requires a matching case in upgradeDatabase for the version being left, and
     * onCreate must still build the full current schema.
     */
    public static final int DB_VERSION = 3;

    private static final boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG();

    private static volatile BarcodeDBOpenHelper sOpenHelper;

    /**
     * One worker thread means queued transactions never overlap each other and run in submission
     * order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(Executors
            .defaultThreadFactory());

    private BarcodeDBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static BarcodeDBOpenHelper getInstance(Context context) {
        if (sOpenHelper == null) {
            synchronized (BarcodeDBOpenHelper.class) {
                if (sOpenHelper == null) {
                    sOpenHelper = new BarcodeDBOpenHelper(context);
                }
            }
        }
        return sOpenHelper;
    }

    /**
     * Closes the database and clears the singleton so the next getInstance call opens a new
     * helper.
     */
    public static void release() {
        if (sOpenHelper != null) {
            sOpenHelper.close();
            sOpenHelper = null;
        }
    }

    private void shutdowExecutor() {
        mExecutor.shutdown();
    }

    /**
     * A failure to queue the task, for example after the executor has been shut down, is only
     * printed; callers in BarcodeControl have already returned true.
     */
    public void runTransactionAsync(final SQLiteTransaction transaction) {

        try {
            mExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    transaction.run(getWritableDatabase());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fresh install already gets the image columns from SQL_CREATE_TABLE, so no upgrade step
     * runs for it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        BarcodeControl.createBarcodeTable(db);
        GoodCaseDB.createGoodCaseTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (DEBUG) {
            Log.d(TAG, "onUpgrade(oldVersion=" + oldVersion + ", newVersion=" + newVersion + ")");
        }
        if (oldVersion == newVersion) {
            if (DEBUG) {
                Log.d(TAG, "oldVersion == newVersion: database do nothing.");
            }
        } else if (oldVersion > newVersion) {
            if (DEBUG) {
                Log.d(TAG, "oldVersion > newVersion: database should downgrade.");
            }
            degradeDatabase(db, oldVersion, newVersion);
        } else if (oldVersion < newVersion) {
            if (DEBUG) {
                Log.d(TAG, "oldVersion < newVersion: database should upgrade.");
            }
            upgradeDatabase(db, oldVersion, newVersion);
        }
    }

    private void degradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        int nextVersion = oldVersion;
        while (nextVersion < newVersion) {
            switch (newVersion) {

            }
            nextVersion--;
        }
    }

    // Applies each schema step from oldVersion up to newVersion
    private void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        int nextVersion = oldVersion;
        while (nextVersion < newVersion) {
            // Each case upgrades from the version named by nextVersion; for example, going from
            // version 1 to 3 first creates the good-case table, then adds the two image columns.
            switch (nextVersion) {
                case 1:
                    GoodCaseDB.createGoodCaseTable(db);
                    break;
                case 2:
                    BarcodeControl.updateBarcodeTable(db);
                    break;
                default:
                    break;
            }
            nextVersion++;
        }
    }
}
