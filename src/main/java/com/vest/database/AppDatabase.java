/*
 * Opens the app's SQLite database through a single shared helper with one step table, and hands
 * out the one StepDao built on it. getInstance creates the helper on its first call; onCreate
 * builds the table the first time the database file is created, and onUpgrade does nothing at
 * version 1.
 */
package com.vest.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vest.database.dao.StepDao;

/**
 * 应用数据库，每日步数一行，以当日零点的毫秒值为键
 */
public class AppDatabase extends SQLiteOpenHelper {
    // 版本号
    private static final int DATABASE_VERSION = 1;
    // 数据库名称
    private static final String DATABASE_NAME = "app.db";
    // 步数表
    public static final String TABLE_NAME_STEP = "step_info";
    /**
     * Column names shared with StepDao, which reads and writes every column through these
     * constants.
     */
    public static final String FIELD_TIME = "time";
    public static final String FIELD_STEP_NUM = "step_num";
    public static final String FIELD_CALORIES = "calories";
    public static final String FIELD_ADDED_STEPS = "added_steps";
    public static final String FIELD_EXCHANGED_STEPS = "exchanged_steps";

    private static AppDatabase instance;
    private final StepDao stepDao;

    private AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        stepDao = new StepDao(this);
    }

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // hold on to an activity.
            instance = new AppDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public StepDao stepDao() {
        return stepDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time is the primary key, so each day start has at most one row; calories is text and may
        // be NULL, while the three counts default to 0.
        db.execSQL(new StringBuilder("CREATE TABLE ").append(TABLE_NAME_STEP).append(" (")
                .append(FIELD_TIME).append(" INTEGER PRIMARY KEY,")
                .append(FIELD_STEP_NUM).append(" INTEGER NOT NULL DEFAULT 0,")
                .append(FIELD_CALORIES).append(" TEXT,")
                .append(FIELD_ADDED_STEPS).append(" INTEGER NOT NULL DEFAULT 0,")
                .append(FIELD_EXCHANGED_STEPS).append(" INTEGER NOT NULL DEFAULT 0)")
                .toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
