/*
 * Creates the share SQLite database with one callback table holding an id and a callback URL. The
 * column name constants are public so the mapper and manager build queries with the same names.
 */
package com.quavafen.share.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class ShareDbHelper extends SQLiteOpenHelper {
    // 版本号
    private static final int DATABASE_VERSION = 1;
    // 数据库名称
    private static final String DATABASE_NAME = "share.db";
    // 保存URL的数据表
    public static final String TABLE_NAME_CALLBACK = "callback";
    // 字段ID
    public static final String FIELD_ID = BaseColumns._ID;
    public static final String FIELD_CALLBACK_URL = "callback_url";
    private Context context;

    public ShareDbHelper(Context context) {
        // Passing null as the cursor factory uses the default cursor; the file is opened only when
        // a readable or writable database is first requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created and builds CREATE TABLE callback (_id
        // INTEGER PRIMARY KEY, callback_url TEXT), making the id an alias of the rowid.
        db.execSQL(new StringBuilder("CREATE TABLE ").append(TABLE_NAME_CALLBACK).append(" (")
                .append(FIELD_ID).append(" INTEGER PRIMARY KEY,")
                .append(FIELD_CALLBACK_URL).append(" TEXT)")
                .toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
