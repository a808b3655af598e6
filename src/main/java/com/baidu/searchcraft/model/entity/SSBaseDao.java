/*
 * Generic greenDAO DAO that maps entity fields by reflection. The constructor resolves one Field
 * per Property by name, readEntity copies cursor columns into those fields, bindValues copies
 * fields into statement parameters, and column 0 serves as the Long key. Subclasses supply the
 * Properties, the table name and newEntity, while createTable and dropTable build the SQL their
 * static hooks run.
 */
package com.baidu.searchcraft.model.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;

/**
 * The common part of the app's DAOs: each property maps to the entity field of the same name,
 * column 0 is the Long primary key "_id". Types: Long, Integer, Boolean, String.
 */
abstract class SSBaseDao<T> extends AbstractDao<T, Long> {

    /**
     * fields[i] matches config.properties[i] and cursor column offset+i, so property ordinals must
     * follow column order.
     */
    private final Field[] fields;

    SSBaseDao(DaoConfig config, DaoSession daoSession, Class<T> entityClass) {
        super(config, daoSession);
        Property[] properties = config.properties;
        fields = new Field[properties.length];
        try {
            for (int i = 0; i < properties.length; i++) {
                // getDeclaredField sees only fields declared on the entity class itself, not
                // inherited ones; an unknown name fails the whole DAO with DaoException.
                fields[i] = entityClass.getDeclaredField(properties[i].name);
                fields[i].setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            throw new DaoException(e);
        }
    }

    protected abstract T newEntity();

    static void createTable(Database db, boolean ifNotExists, String table, Property[] properties) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "")
                .append('"').append(table).append("\" (");
        for (int i = 0; i < properties.length; i++) {
            Property p = properties[i];
            // For properties _id (Long, key), KEY (String) and LEVEL (Integer) on table T this
            // builds CREATE TABLE "T" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT,"KEY" TEXT,"LEVEL"
            // INTEGER); a Boolean also becomes INTEGER.
            sql.append(i == 0 ? "" : ",").append('"').append(p.columnName).append("\" ")
                    .append(p.type == String.class ? "TEXT" : "INTEGER")
                    .append(p.primaryKey ? " PRIMARY KEY AUTOINCREMENT" : "");
        }
        db.execSQL(sql.append(");").toString());
    }

    static void dropTable(Database db, boolean ifExists, String table) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"");
    }

    private Object value(T entity, int i) {
        try {
            return fields[i].get(entity);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected final T readEntity(Cursor cursor, int offset) {
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected final void readEntity(Cursor cursor, T entity, int offset) {
        try {
            for (int i = 0; i < fields.length; i++) {
                // offset lets an entity be read from a later position in a cursor row.
                int column = offset + i;
                Class<?> type = config.properties[i].type;
                Object v;
                // NULL is checked first, so a NULL column gives a null boxed field rather than 0
                // or false.
                if (cursor.isNull(column)) {
                    v = null;
                } else if (type == String.class) {
                    v = cursor.getString(column);
                } else if (type == Long.class) {
                    v = cursor.getLong(column);
                } else if (type == Integer.class) {
                    v = cursor.getInt(column);
                } else {
                    // Any type not matched above is read as Boolean, with nonzero meaning true.
                    v = cursor.getShort(column) != 0;
                }
                fields[i].set(entity, v);
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, T entity) {
        // Cleared first so that, on a statement reused from an earlier row, null fields stay
        // unbound, which SQLite treats as NULL.
        stmt.clearBindings();
        for (int i = 0; i < fields.length; i++) {
            Object v = value(entity, i);
            if (v == null) {
                continue;
            }
            if (v instanceof String) {
                // Parameters are 1-based and fields 0-based, so field i goes to parameter i+1; a
                // null id is skipped, leaving parameter 1 unbound so AUTOINCREMENT picks the key.
                stmt.bindString(i + 1, (String) v);
            } else if (v instanceof Boolean) {
                stmt.bindLong(i + 1, (Boolean) v ? 1 : 0);
            } else {
                stmt.bindLong(i + 1, ((Number) v).longValue());
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        // Same binding as the DatabaseStatement overload above, for greenDAO paths that hand over
        // a raw SQLiteStatement.
        stmt.clearBindings();
        for (int i = 0; i < fields.length; i++) {
            Object v = value(entity, i);
            if (v == null) {
                continue;
            }
            if (v instanceof String) {
                stmt.bindString(i + 1, (String) v);
            } else if (v instanceof Boolean) {
                stmt.bindLong(i + 1, (Boolean) v ? 1 : 0);
            } else {
                stmt.bindLong(i + 1, ((Number) v).longValue());
            }
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(T entity, long rowId) {
        try {
            // rowId is boxed to Long here, so the entity's first property field must be declared
            // Long.
            fields[0].set(entity, rowId);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
        return rowId;
    }

    @Override
    public final Long getKey(T entity) {
        // A null entity yields a null key; otherwise the key is whatever field 0 holds, and hasKey
        // is false while it is null.
        return entity == null ? null : (Long) value(entity, 0);
    }

    @Override
    public final boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
