// Stand-in for the maker's small log ORM: one SQLite table per stored class, one column per field,
// "id" an autoincrement key; rows come back as objects of that class.
package com.baidu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LogDao {
    public interface UpgradeListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> tables = new HashSet<>();

    private LogDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static LogDao create(Context context, String name, boolean debug, int version, final UpgradeListener listener) {
        return new LogDao(new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        });
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private synchronized SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                if (!"id".equals(field.getName())) {
                    sql.append(", ").append(field.getName()).append(isNumber(field) ? " INTEGER" : " TEXT");
                }
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static boolean isNumber(Field field) {
        Class<?> t = field.getType();
        return t == int.class || t == long.class || t == boolean.class || t == Integer.class || t == Long.class;
    }

    public long insert(Object entity) {
        try {
            ContentValues values = new ContentValues();
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                if ("id".equals(field.getName()) || value == null) {
                    continue;
                }
                if (isNumber(field)) {
                    values.put(field.getName(), value instanceof Boolean ? ((Boolean) value ? 1L : 0L) : ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
            return table(entity.getClass()).insert(entity.getClass().getSimpleName(), null, values);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public int delete(Class<?> type, String where) {
        return table(type).delete(type.getSimpleName(), where, null);
    }

    public <T> List<T> query(Class<T> type, String where, String orderBy) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = table(type).query(type.getSimpleName(), null, where, null, null, null, orderBy);
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    if (t == int.class || t == Integer.class) {
                        field.set(row, cursor.getInt(index));
                    } else if (t == long.class || t == Long.class) {
                        field.set(row, cursor.getLong(index));
                    } else if (t == boolean.class) {
                        field.set(row, cursor.getInt(index) != 0);
                    } else {
                        field.set(row, cursor.getString(index));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
