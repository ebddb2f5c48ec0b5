/*
 * Creates and upgrades the SQLite database behind the JSON cache, and reports whether a named
 * table exists. onCreate builds all four tables at once for a new install. onUpgrade adds only the
 * tables an older file lacks, so both paths end with the same four tables at version 5.
 */
package com.jalvanex.lapin.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDbHelper extends SQLiteOpenHelper {

    /**
     * Table names are also joined into SQL strings in CacheManager, so renaming one changes every
     * query that uses it.
     */
    public static final String TABLE_DATA_CACHE = "dataCache";
    public static final String TABLE_DETAIL_CACHE = "detailCache";
    public static final String TABLE_DIG_COUPON = "digCoupon";
    public static final String TABLE_BROWSER_HISTORY = "browserHistory";

    public CacheDbHelper(Context context) {
        // The database file takes the dataCache name and is opened at version 5; opening a file
        // with a lower stored version runs onUpgrade first.
        super(context, TABLE_DATA_CACHE, null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order is relied on by position: CacheManager reads json at index 2 and date at
        // index 3 of a select-star row.
        String sql = "create table " + TABLE_DATA_CACHE + "(id varchar,type integer,json text,date integer)";
        db.execSQL(sql);

        // Readers take json from index 1 and date from index 2, with productid at index 0.
        sql = "create table " + TABLE_DETAIL_CACHE + "(productid integer,json text,date integer)";
        db.execSQL(sql);

        sql = "create table " + TABLE_DIG_COUPON + "(id varchar,json text,date integer)";
        db.execSQL(sql);

        sql = "create table " + TABLE_BROWSER_HISTORY + "(id varchar,json text,date integer,producttype integer)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through so every missing table is created in turn
        switch (oldVersion) {
            // Starting from version 1, dataCache is dropped and rebuilt, so its old rows are lost,
            // and then detailCache is added. Starting from 3, only digCoupon and browserHistory
            // are created.
            case 1:
                String sql = "DROP TABLE " + TABLE_DATA_CACHE;
                db.execSQL(sql);

                sql = "create table " + TABLE_DATA_CACHE + "(id varchar,type integer,json text,date integer)";
                db.execSQL(sql);

                sql = "create table " + TABLE_DETAIL_CACHE + "(productid integer,json text,date integer)";
                db.execSQL(sql);
            case 2:
            case 3:
                sql = "create table " + TABLE_DIG_COUPON + "(id varchar,json text,date integer)";
                db.execSQL(sql);
            case 4:
                sql = "create table " + TABLE_BROWSER_HISTORY + "(id varchar,json text,date integer,producttype integer)";
                db.execSQL(sql);
        }
    }

    /**
     * Counts sqlite_master rows of type table whose name matches the trimmed argument. A null name
     * returns false, and any exception also returns false. The cursor is closed in finally on
     * every path.
     */
    public boolean isTableExists(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
