/*
 * SQLite helper for the input-history table, whose SQL and names come from InputHistoryDb. It
 * creates the table on first open, drops and recreates it on upgrade, and inserts phone numbers.
 */
package com.gardetor.bearbill.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 输入历史数据库
 */
public class InputHistoryOpenHelper extends SQLiteOpenHelper {

    public InputHistoryOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(InputHistoryDb.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored row.
        db.execSQL(InputHistoryDb.SQL_DROP_TABLE);
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 if the insert fails; the caller supplies an open, writable
     * database.
     */
    public long insertPhone(String phone, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(InputHistoryDb.COLUMN_PHONE, phone);
        return db.insert(InputHistoryDb.TABLE_NAME, null, values);
    }
}
