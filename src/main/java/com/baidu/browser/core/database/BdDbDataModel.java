package com.baidu.browser.core.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of a table declared with BdTable; subclasses keep a public no-arg constructor.
 */
public abstract class BdDbDataModel {
    /**
     * Public and empty, so subclass no-arg constructors compile without an explicit super call.
     */
    public BdDbDataModel() {
    }

    public abstract ContentValues toContentValues();

    public abstract void convertFromCursor(Cursor cursor);
}
