package com.baidu.graph.sdk.data.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Wraps performTransaction in a database transaction that commits only on a true result.
 */
public abstract class SQLiteTransaction {
    public void run(SQLiteDatabase db) {
        try {
            // Held until the transaction ends, so that a close elsewhere does not close the
            // database under it.
            db.acquireReference();
            db.beginTransaction();
            // A false result or any exception rolls the transaction back when it ends; exceptions
            // are printed, not rethrown.
            if (performTransaction(db)) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Skips ending the transaction when the database is already closed, to avoid an
                // error on end.
                if (db != null && db.isOpen()) {
                    db.endTransaction();
                    db.releaseReference();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract boolean performTransaction(final SQLiteDatabase db);
}
