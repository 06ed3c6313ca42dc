/*
 * Reads and writes step_info rows through the shared open helper, one StepInfo per row. Both
 * queries go through query, which turns every cursor row into a new StepInfo, sorted by time.
 * insert and update turn a StepInfo into column values with toContentValues, and update finds its
 * row by the time key.
 */
package com.vest.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.vest.database.AppDatabase;
import com.vest.database.entity.StepInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 步数表的读写
 */
public class StepDao {

    private final SQLiteOpenHelper helper;

    public StepDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * 按当日零点查询，没有记录时返回null
     */
    public StepInfo queryByTime(long time) {
        // time is the primary key, so at most one row matches; an empty result gives null, which
        // callers must check before use.
        List<StepInfo> list = query(AppDatabase.FIELD_TIME + " = ?", new String[]{String.valueOf(time)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * startTime 到 endTime（含两端）的记录，按时间升序
     */
    public List<StepInfo> queryByTimeRange(long startTime, long endTime) {
        // Both bounds are inclusive, so a range from one day start to a later day start includes
        // the rows of both days.
        return query(AppDatabase.FIELD_TIME + " >= ? AND " + AppDatabase.FIELD_TIME + " <= ?",
                new String[]{String.valueOf(startTime), String.valueOf(endTime)});
    }

    public long insert(StepInfo stepInfo) {
        // Returns the new row id, or -1 from SQLite when the row cannot be inserted, for example a
        // second row with the same time.
        return helper.getWritableDatabase().insert(AppDatabase.TABLE_NAME_STEP, null, toContentValues(stepInfo));
    }

    public int update(StepInfo stepInfo) {
        // Returns the number of rows changed; 0 means no row has that time yet, and the record has
        // to be inserted instead.
        return helper.getWritableDatabase().update(AppDatabase.TABLE_NAME_STEP, toContentValues(stepInfo),
                AppDatabase.FIELD_TIME + " = ?", new String[]{String.valueOf(stepInfo.getTime())});
    }

    private List<StepInfo> query(String selection, String[] args) {
        List<StepInfo> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(AppDatabase.TABLE_NAME_STEP, null, selection, args,
                null, null, AppDatabase.FIELD_TIME + " ASC");
        // The cursor is closed in finally, so it is released even if reading a column throws.
        try {
            while (cursor.moveToNext()) {
                StepInfo info = new StepInfo();
                info.setTime(cursor.getLong(cursor.getColumnIndex(AppDatabase.FIELD_TIME)));
                info.setStepNum(cursor.getInt(cursor.getColumnIndex(AppDatabase.FIELD_STEP_NUM)));
                info.setCalories(cursor.getString(cursor.getColumnIndex(AppDatabase.FIELD_CALORIES)));
                info.setAddedSteps(cursor.getInt(cursor.getColumnIndex(AppDatabase.FIELD_ADDED_STEPS)));
                info.setExchangedSteps(cursor.getInt(cursor.getColumnIndex(AppDatabase.FIELD_EXCHANGED_STEPS)));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static ContentValues toContentValues(StepInfo stepInfo) {
        ContentValues cv = new ContentValues();
        cv.put(AppDatabase.FIELD_TIME, stepInfo.getTime());
        cv.put(AppDatabase.FIELD_STEP_NUM, stepInfo.getStepNum());
        cv.put(AppDatabase.FIELD_CALORIES, stepInfo.getCalories());
        cv.put(AppDatabase.FIELD_ADDED_STEPS, stepInfo.getAddedSteps());
        cv.put(AppDatabase.FIELD_EXCHANGED_STEPS, stepInfo.getExchangedSteps());
        return cv;
    }
}
