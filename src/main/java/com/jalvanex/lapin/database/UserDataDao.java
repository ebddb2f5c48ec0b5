/*
 * Reads and writes the search history and the contribution draft through SearchDbHelper. Each
 * method opens the database and closes it before returning. Saving a keyword that already exists
 * only refreshes its date. The draft is kept as a single row that each save overwrites.
 */
package com.jalvanex.lapin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvanex.lapin.entity.ContributionDraft;
import com.jalvanex.lapin.entity.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class UserDataDao {
    
    private Context context;
    private SearchDbHelper dbHelper;

    public static UserDataDao create(Context context) {
        return new UserDataDao(context);
    }

    public UserDataDao(Context context) {
        this.context = context;
        this.dbHelper = new SearchDbHelper(context);
    }

    /**
     * Matching is on the exact keyword text. A repeated search updates the date of the existing
     * row, which moves it to the top of loadSearchHistory, and no duplicate row is added.
     */
    public void saveSearchKeyword(String keyword) {
        long currentDate = System.currentTimeMillis();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from searchHistory where keyword=?", new String[]{keyword});
        if (!cursor.moveToNext()) {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("keyword", keyword);
            values.put("date", currentDate);
            db.insert(SearchDbHelper.TABLE_SEARCH_HISTORY, null, values);
        } else {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("date", currentDate);
            db.update(SearchDbHelper.TABLE_SEARCH_HISTORY, values, "keyword=?", new String[]{keyword});
        }
        db.close();
    }

    /**
     * Returns every keyword, most recent first; the result is an empty list when there is no
     * history.
     */
    public List<SearchHistory> loadSearchHistory() {
        List<SearchHistory> dataList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from searchHistory order by date desc", null);
        while (cursor.moveToNext()) {
            // Column 0 is keyword and column 1 is date, following the table definition.
            String keyword = cursor.getString(0);
            long searchDate = cursor.getLong(1);
            dataList.add(new SearchHistory(keyword, searchDate));
        }
        cursor.close();
        db.close();

        return dataList;
    }

    /**
     * Deletes every row whose keyword matches exactly.
     */
    public void deleteSearchKeyword(String keyword) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from searchHistory where keyword=?", new String[]{keyword});
        db.close();
    }

    public void clearSearchHistory() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from searchHistory");
        db.close();
    }

    /**
     * Keeps one draft. When the table is empty, it inserts a row. Otherwise it runs an update with
     * no where clause, which overwrites link, reason, author and date in every existing row.
     */
    public void saveContributionDraft(String url, String reason, String author) {
        long currentDate = System.currentTimeMillis();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from contributionDraft", null);
        if (!cursor.moveToNext()) {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("link", url);
            values.put("reason", reason);
            values.put("author", author);
            values.put("date", currentDate);
            db.insert(SearchDbHelper.TABLE_CONTRIBUTION_DRAFT, null, values);
        } else {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("link", url);
            values.put("reason", reason);
            values.put("author", author);
            values.put("date", currentDate);
            // A null whereClause means the update applies to all rows.
            db.update(SearchDbHelper.TABLE_CONTRIBUTION_DRAFT, values, null, null);
        }
        db.close();
    }

    /**
     * Reads all draft rows newest first and returns the first one, or null when none are stored.
     */
    public ContributionDraft loadContributionDraft() {
        List<ContributionDraft> dataList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from contributionDraft order by date desc", null);
        while (cursor.moveToNext()) {
            // Columns come by position: link, reason, author, then date.
            String url = cursor.getString(0);
            String reason = cursor.getString(1);
            String author = cursor.getString(2);
            long createDate = cursor.getLong(3);
            dataList.add(new ContributionDraft(url, reason, author, createDate));
        }
        cursor.close();
        db.close();

        return dataList.size() > 0 ? dataList.get(0) : null;
    }

    public void clearContributionDraft() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from contributionDraft");
        db.close();
    }

}
