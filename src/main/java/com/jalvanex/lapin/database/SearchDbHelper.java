/*
 * Opens a separate database that holds the search keyword history and one contribution draft.
 */
package com.jalvanex.lapin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_SEARCH_HISTORY = "searchHistory";
    public static final String TABLE_CONTRIBUTION_DRAFT = "contributionDraft";

    public SearchDbHelper(Context context) {
        // The database file takes the searchHistory name and is opened at version 1.
        super(context, TABLE_SEARCH_HISTORY, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table " + TABLE_SEARCH_HISTORY + "(keyword varchar,date integer)";
        db.execSQL(sql);

        // UserDataDao reads these columns by position: link, reason, author, then date at index 3.
        sql = "create table " + TABLE_CONTRIBUTION_DRAFT + "(link varchar,reason varchar,author varchar,date integer)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
