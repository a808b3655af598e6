/*
 * Helpers for database code: turns a query cursor into model objects, turns numbers into string
 * arguments, and strips null-valued columns from ContentValues before they are written.
 */
package com.baidu.browser.core.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.baidu.browser.core.database.BdDbDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据库功能框架对外接口类，定义公用接口；
 */
public final class BdDbUtils {

    private BdDbUtils() {
    };

    /**
     * Builds one new entity per row through the class's no-argument constructor and lets it fill
     * itself from the current row. An empty cursor yields an empty list, and any exception stops
     * the loop and returns the rows read so far. The cursor is left open for the caller.
     */
    public static <T extends BdDbDataModel> List<T> processCursor(
            Class<T> clazz, Cursor cursor) {
        List<T> entityList = new ArrayList<T>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    T entity = clazz.newInstance();
                    if (null != entity) {
                        entity.convertFromCursor(cursor);
                        entityList.add(entity);
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("BdDbUtils", "::processCursor:" + e);
        }
        return entityList;
    }

    public static String toArgs(long data) {
        return String.valueOf(data);
    }

    public static String toArgs(int data) {
        return String.valueOf(data);
    }

    public static String toArgs(String data) {
        return data;
    }

    /** 移除空的数据 (防止数据库存空指针) **/
    public static void removeNull(ContentValues values) {
        // Keys are gathered first and removed afterwards so the values are not changed while their
        // entry set is being iterated.
        List<String> removeList = new ArrayList<String>();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if (entry.getValue() == null) {
                removeList.add(entry.getKey());
            }
        }
        int size = removeList.size();
        for (int index = 0; index < size; index++) {
            values.remove(removeList.get(index));
        }

    }
}
