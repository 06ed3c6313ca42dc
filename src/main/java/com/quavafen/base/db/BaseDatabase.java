/*
 * Subclasses supply a table name and an open database. query then runs a plain single-table SELECT
 * with no grouping.
 */
package com.quavafen.base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 单表数据库基类，子类给出表名和打开的数据库
 */
public abstract class BaseDatabase {

    public abstract String getTableName();

    public abstract SQLiteDatabase getDatabase();

    /**
     * 查询本表，数据库未打开时返回null
     */
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // getDatabase is called again for every query, so a subclass may open or close the
        // database between calls.
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return null;
        }
        return db.query(getTableName(), columns, selection, selectionArgs, null, null, orderBy);
    }
}
