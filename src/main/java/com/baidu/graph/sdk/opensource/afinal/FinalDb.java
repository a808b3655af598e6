package com.baidu.graph.sdk.opensource.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.baidu.graph.sdk.opensource.afinal.annotation.sqlite.Id;
import com.baidu.graph.sdk.opensource.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's small object store on SQLite: one table per class (@Table), one column per field,
 * the @Id field as the auto-increment key. Tables are made on first use.
 */
public final class FinalDb {
    /**
     * One instance per database name for the whole process; a later call with the same name gets
     * it whatever context it passes.
     */
    private static final Map<String, FinalDb> DBS = new HashMap<>();
    private final SQLiteDatabase db;

    /**
     * Opens, creating if needed, the database at once on the calling thread, through the
     * application context.
     */
    private FinalDb(Context context, String dbName) {
        // Version 1 with empty onCreate and onUpgrade: tables come from ensureTable, not from the
        // helper.
        db = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static synchronized FinalDb create(Context context, String dbName) {
        FinalDb finalDb = DBS.get(dbName);
        if (finalDb == null) {
            finalDb = new FinalDb(context, dbName);
            DBS.put(dbName, finalDb);
        }
        return finalDb;
    }

    private static String table(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        // For example com.x.Item becomes com_x_Item.
        return table != null ? table.name() : clazz.getName().replace('.', '_');
    }

    /**
     * Only the class's own fields, so inherited fields get no column; statics and synthetic fields
     * such as an inner class's outer reference are skipped.
     */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static boolean isInteger(Field f) {
        Class<?> t = f.getType();
        // Booleans count as integers and are stored as 0 or 1.
        return t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class;
    }

    private synchronized void ensureTable(Class<?> clazz) {
        // IF NOT EXISTS leaves an existing table as it is, so a field added later has no column
        // and reads skip it.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(clazz)).append(" (");
        boolean first = true;
        for (Field f : fields(clazz)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(f.getName());
            // The @Id field becomes the rowid alias, which SQLite fills on insert.
            if (f.isAnnotationPresent(Id.class)) {
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(isInteger(f) ? " INTEGER" : " TEXT");
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    /** Inserts the objects; their @Id is given by the database. */
    public synchronized <T> void save(Class<T> clazz, List<T> list) {
        ensureTable(clazz);
        // One transaction: all objects go in together, and an IllegalAccessException rolls every
        // insert back.
        db.beginTransaction();
        try {
            for (T item : list) {
                ContentValues values = new ContentValues();
                for (Field f : fields(clazz)) {
                    if (f.isAnnotationPresent(Id.class)) {
                        // Left out so the database assigns the key; the new id is not written back
                        // to the object.
                        continue;
                    }
                    Object v = f.get(item);
                    if (v == null) {
                        values.putNull(f.getName());
                    } else if (v instanceof Boolean) {
                        values.put(f.getName(), (Boolean) v ? 1 : 0);
                    } else if (isInteger(f)) {
                        values.put(f.getName(), ((Number) v).longValue());
                    } else {
                        values.put(f.getName(), v.toString());
                    }
                }
                db.insert(table(clazz), null, values);
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            db.endTransaction();
        }
    }

    public synchronized int getTableCount(Class<?> clazz) {
        ensureTable(clazz);
        // ensureTable first, so a class never saved counts 0 instead of failing on a missing
        // table.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table(clazz), null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Rows matching the where clause (all for null), in the given order (which may end in a limit). */
    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
        ensureTable(clazz);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table(clazz));
        if (!TextUtils.isEmpty(where)) {
            sql.append(" WHERE ").append(where);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        List<T> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql.toString(), null);
        try {
            while (c.moveToNext()) {
                // Needs a no-arg constructor the code can reach; a failure becomes an
                // IllegalStateException.
                T item = clazz.newInstance();
                for (Field f : fields(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    // A missing or NULL column leaves the field at what the constructor set.
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == int.class || t == Integer.class) {
                        f.set(item, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(item, c.getLong(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(item, c.getInt(i) != 0);
                    } else {
                        f.set(item, c.getString(i));
                    }
                }
                list.add(item);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void deleteByWhere(Class<?> clazz, String where) {
        ensureTable(clazz);
        // A null where deletes every row.
        db.delete(table(clazz), where, null);
    }
}
