/*
 * Keeps phone strings in a one-column SQLite table and answers substring and exact-match lookups
 * on it. The open helper and database handle are static, so all instances share them, and
 * getDatabase reopens both when the file is missing or no helper exists yet. savePhone opens the
 * database, ensures the table exists, deletes any earlier row for the phone and inserts it again
 * through the helper.
 */
package com.gardetor.bearbill.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavafen.base.db.BaseDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InputHistoryDb extends BaseDatabase {

    private Context context;

    static final String TAG = "HistoryDB";

    public static final String DB_NAME = "history.db";
    /**
     * Checked through DB_FILE; if this file disappears, the next getDatabase call reopens the
     * database.
     */
    public static final String DB_PATH = "/data/data/com.fenlara.bearsports/databases/history.db";
    private volatile static InputHistoryOpenHelper helper;

    public static final String TABLE_NAME = "inputHistory";
    public static final String COLUMN_PHONE = "phone";

    private volatile static SQLiteDatabase db;
    private final static File DB_FILE = new File(DB_PATH);

    public static String SQL_DROP_TABLE = "drop table if exists "+TABLE_NAME;
    public static String SQL_SELECT_LIKE = "SELECT*FROMinputHistory wherephonelike :";
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME +" ("+ COLUMN_PHONE + " TEXT)";
    /**
     * Passed to the open helper as the schema version.
     */
    private static int DB_VERSION = 3;

    public InputHistoryDb(Context context) {
        this.context = context;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public synchronized SQLiteDatabase getDatabase() {
        if (!DB_FILE.exists() || helper == null) {
            openDatabase(context);
        }
        return db;
    }

    private void openDatabase(Context context) {
        helper = new InputHistoryOpenHelper(context, DB_NAME, null, DB_VERSION);
        // Falls back to a read-only handle if a writable one fails; if both fail, db keeps its
        // earlier value, null at first.
        try {
            db = helper.getWritableDatabase();
        } catch (Exception e) {
            try {
                db = helper.getReadableDatabase();
            } catch (Exception ex) {
                e.printStackTrace();
            }
        }
    }

    public List<String> searchPhones(String queryText){
        List<String> phones = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // Wrapping the text in % matches it anywhere in the phone; an empty text matches every
            // non-null row, % or _ in it act as wildcards, and null becomes the literal text null.
            cursor = super.query(null,
                    "phone like ?",
                    new String[]{"%"+queryText+"%"},
                    null);

            while (cursor!=null && cursor.moveToNext()){
                String phone = cursor.getString(cursor.getColumnIndex(COLUMN_PHONE));
                phones.add(phone);
            }
        } catch (Exception e) {
            // A failure mid-read returns the phones collected so far.
            if (cursor != null)
                cursor.close();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return phones;
    }

    public boolean containsPhone(String phone) {
        Cursor cursor = null;
        try {
            cursor = super.query(null,
                    "phone = ? ",
                    new String[]{phone},
                    null);

            // The first row is enough to answer; any error gives false.
            if (cursor!=null && cursor.moveToNext()){
                return true;
            }
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * Opens the database first if needed. Does nothing if it cannot be opened.
     */
    void savePhone(String phone){
        if (getDatabase()==null || helper==null){
            return;
        }
        synchronized (this){
            // Creating the table if absent lets the delete run on a database that lacks it.
            db.execSQL(CREATE_TABLE_SQL);
            // Removes an earlier entry of the same phone only, so each phone is kept once and the
            // other entries stay.
            db.delete(TABLE_NAME, COLUMN_PHONE + " = ?", new String[]{phone});
        }
        // The insert runs outside the synchronized block, through the helper with the shared
        // handle.
        helper.insertPhone(phone, db);
    }
}
