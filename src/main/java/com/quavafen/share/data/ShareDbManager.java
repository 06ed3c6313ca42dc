/*
 * Owns the one share database helper and wraps query, insert, delete and update in synchronized
 * methods. The callback methods pair those calls with ShareContentMapper. The instance is created
 * lazily as a singleton. After close or release, the generic methods return null, -1 or 0 instead
 * of touching the database, and release also clears the singleton so the next getInstance builds a
 * fresh helper.
 */
package com.quavafen.share.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * 数据库操作管理类
 * 
 */
public class ShareDbManager {

    private Context context;
    private static ShareDbManager instance;
    private ShareDbHelper dbHelper;

    private ShareDbManager(Context context) {
        this.context = context;
        dbHelper = new ShareDbHelper(this.context);
    }

    /**
     * Only the first context passed is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized ShareDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareDbManager(context);
        }
        return instance;
    }

    /**
     * The caller owns the returned cursor and must close it; null means the manager has been
     * closed.
     */
    public synchronized Cursor queryRecords(String tableName, String[] columns, String selection,
                                            String[] selectionArgs, String groupBy,
                                            String having, String orderBy) {
        if (dbHelper != null) {
            return dbHelper.getReadableDatabase().query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        }
        return null;
    }

    /**
     * -1 is also SQLiteDatabase.insert's own failure value, so a closed manager and a failed
     * insert look the same to callers.
     */
    public synchronized long insertRecord(String tableName, String nullColumnHack, ContentValues values) {
        if (dbHelper != null) {
            return dbHelper.getWritableDatabase().insert(tableName, nullColumnHack, values);
        }
        return -1;
    }

    public synchronized int deleteRecords(String tableName, String whereClause, String[] whereArgs) {
        if (dbHelper != null) {
            return dbHelper.getWritableDatabase().delete(tableName, whereClause, whereArgs);
        }
        return 0;
    }

    public synchronized int updateRecords(String tableName, ContentValues values,
                                          String whereClause, String[] whereArgs) {
        if (dbHelper != null) {
            return dbHelper.getWritableDatabase().update(tableName, values, whereClause, whereArgs);
        }
        return 0;
    }

    /**
     * 插入回调记录
     */
    public long insertCallback(CallbackRecord record) {
        return insertRecord(ShareDbHelper.TABLE_NAME_CALLBACK, null, ShareContentMapper.toContentValues(record));
    }

    /**
     * 删除记录
     * 
     * @param callbackId 回调ID
     */
    public int deleteCallback(long callbackId) {
        // The id is written into the where clause, so 42 gives "_id = 42" and whereArgs stays
        // null; the result is the number of rows deleted.
        return deleteRecords(ShareDbHelper.TABLE_NAME_CALLBACK, ShareDbHelper.FIELD_ID
                + " = " + callbackId, null);
    }

    /**
     * 获取所有的回调对象
     */
    public ArrayList<CallbackRecord> getAllCallbacks() {
        // Always returns a list, empty when the table has no rows or the manager is closed; the
        // cursor is closed once all rows are read.
        ArrayList<CallbackRecord> callbackRecords = new ArrayList<CallbackRecord>();
        Cursor cursor = queryRecords(ShareDbHelper.TABLE_NAME_CALLBACK, null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    CallbackRecord record = ShareContentMapper.fromCursor(cursor);
                    if (record != null) {
                        callbackRecords.add(record);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return callbackRecords;
    }

    /**
     * Closes the database and drops the references.
     */
    public synchronized void close() {
        if (dbHelper != null) dbHelper.close();
        context = null;
        dbHelper = null;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

}
