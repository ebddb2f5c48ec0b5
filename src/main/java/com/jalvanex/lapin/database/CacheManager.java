/*
 * Stores and reads JSON snapshots in the database from CacheDbHelper. Most caches share the
 * dataCache table: each public pair hashes a fixed label into a row id and goes through saveCache
 * and loadCache. Product details, coupon history and browsing history have tables of their own.
 * Every save works as an upsert: it selects by key, then inserts if no row exists or updates json
 * and date if one does. Each public method opens a database from the helper and closes it before
 * returning, and a set of clear and remove methods deletes rows.
 */
package com.jalvanex.lapin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.entity.CouponInfo;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.mall.LapinMallItem;
import com.jalvanex.lapin.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CacheManager {

    /**
     * These values go into the type column only when a row is first inserted. clearCaches is the
     * only reader, using them to decide which dataCache rows survive. Some keys share a value:
     * both category keys use 104, and both the festival and home UI keys use 112.
     */
    private static final int TYPE_TAG = 101;
    private static final int TYPE_SLIDE = 102;
    private static final int TYPE_HOT_MALL = 103;
    private static final int TYPE_CATEGORY_LIST = 104;
    private static final int TYPE_TAB = 105;
    private static final int TYPE_HOME_BANNER = 106;
    private static final int TYPE_CLOUD = 107;
    private static final int TYPE_RESERVED_109 = 109;
    private static final int TYPE_COUPON = 110;
    private static final int TYPE_API = 111;
    private static final int TYPE_HOME_UI = 112;
    private static final int TYPE_LAPIN_COLUMN = 113;
    private static final int TYPE_SHORTCUT = 114;
    private static final int TYPE_FUBAO_COLUMN = 115;

    private Context context;
    private CacheDbHelper dbHelper;

    /**
     * Instances come from create; each one builds its own helper over the same database file.
     */
    private CacheManager(Context context) {
        this.context = context;
        this.dbHelper = new CacheDbHelper(context);
    }

    public static CacheManager create(Context context) {
        return new CacheManager(context);
    }

    /**
     * Saves a coupon to the history table under the MD5 of its uland URL. It does nothing when
     * that URL is empty or the product name equals one fixed string. Saving again keeps a single
     * row and refreshes its date, which moves the coupon to the front of loadCoupons.
     */
    public void saveCoupon(CouponInfo couponInfo) {
        String ulandUrl = couponInfo.getUlandURL();
        if (TextUtils.isEmpty(ulandUrl) || "\u8fa3\u54c1 - \u706b\u8fa3\u7684\u5546\u54c1\uff0c\u706b\u8fa3\u4ef7\u683c".equals(couponInfo.getProductName())) {
            return;
        }
        String cacheId = CommonUtils.md5(ulandUrl);
        String json = new Gson().toJson(couponInfo);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The select only checks whether the key is present. Its result chooses between the
        // insert, which writes the id, and the update, which leaves the id unchanged.
        Cursor cursor = db.rawQuery("select * from digCoupon where id=?", new String[]{"" + cacheId});
        long currentDate = System.currentTimeMillis();
        if (!cursor.moveToNext()) {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("id", cacheId);
            values.put("json", json);
            values.put("date", currentDate);
            db.insert(CacheDbHelper.TABLE_DIG_COUPON, null, values);
        } else {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("json", json);
            values.put("date", currentDate);
            db.update(CacheDbHelper.TABLE_DIG_COUPON, values, "id=?", new String[]{"" + cacheId});
        }
        db.close();
    }

    /**
     * Returns one page of coupon history, newest first: rows dated strictly before lastCouponTime,
     * at most limitSize of them. To get the next page, pass the dig time of the last coupon from
     * the previous page. A row with exactly that date is excluded by the strict comparison.
     */
    public List<CouponInfo> loadCoupons(long lastCouponTime, int limitSize) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from digCoupon where date < ? order by date desc limit ?", new String[]{"" + lastCouponTime, "" + limitSize});
        List<CouponInfo> dataList = new ArrayList<>();
        Gson gson = new Gson();
        Type type = new TypeToken<CouponInfo>() {
        }.getType();
        while (cursor.moveToNext()) {
            // Index 1 is json and index 2 is date in the digCoupon layout (id, json, date). The
            // date is copied back onto the object as its dig time.
            String dataJson = cursor.getString(1);
            long collectTime = cursor.getLong(2);
            CouponInfo couponInfo = gson.fromJson(dataJson, type);
            if (couponInfo != null) {
                couponInfo.setDigTime(collectTime);
                dataList.add(couponInfo);
            }
        }
        cursor.close();
        db.close();
        return dataList;
    }

    /**
     * Records that an item was viewed. The key is the MD5 of its share URL, and producttype comes
     * from the item, so loadBrowserHistory can filter by it. Viewing the same URL again updates
     * the one row and its date.
     */
    public void saveBrowserHistory(LapinItem lapinItem) {
        try {
            String id = CommonUtils.md5(lapinItem.getShareurl());
            String json = new Gson().toJson(lapinItem);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from browserHistory where id=?", new String[]{"" + id});
            long currentDate = System.currentTimeMillis();
            if (!cursor.moveToNext()) {
                cursor.close();
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("json", json);
                values.put("date", currentDate);
                values.put("producttype", lapinItem.getProductType());
                db.insert(CacheDbHelper.TABLE_BROWSER_HISTORY, null, values);
            } else {
                cursor.close();
                ContentValues values = new ContentValues();
                values.put("json", json);
                values.put("date", currentDate);
                values.put("producttype", lapinItem.getProductType());
                db.update(CacheDbHelper.TABLE_BROWSER_HISTORY, values, "id=?", new String[]{"" + id});
            }
            db.close();
        } catch (Exception e) {
            String msg = e.getMessage();
        }
    }

    /**
     * Mall items share the browserHistory table. The key is prefixed with LapinMallItem_id_ before
     * hashing, which keeps their ids apart from share-URL keys.
     */
    public void saveMallBrowserHistory(LapinMallItem lapinMallItem) {
        try {
            String id = CommonUtils.md5("LapinMallItem_id_" + lapinMallItem.getId());
            String json = new Gson().toJson(lapinMallItem);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from browserHistory where id=?", new String[]{"" + id});
            long currentDate = System.currentTimeMillis();
            if (!cursor.moveToNext()) {
                cursor.close();
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("json", json);
                values.put("date", currentDate);
                // Mall rows always carry producttype 4, and that value is what
                // loadMallBrowserHistory selects by.
                values.put("producttype", 4);
                db.insert(CacheDbHelper.TABLE_BROWSER_HISTORY, null, values);
            } else {
                cursor.close();
                ContentValues values = new ContentValues();
                values.put("json", json);
                values.put("date", currentDate);
                values.put("producttype", 4);
                db.update(CacheDbHelper.TABLE_BROWSER_HISTORY, values, "id=?", new String[]{"" + id});
            }
            db.close();
        } catch (Exception e) {
            String msg = e.getMessage();
        }
    }

    /**
     * Returns viewed items of one product type, newest first, with each item's view time taken
     * from the date column. If an exception occurs partway through, the items collected so far are
     * returned instead of an error.
     */
    public List<LapinItem> loadBrowserHistory(int productType) {
        List<LapinItem> list = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from browserHistory where producttype = ? and date order by date desc", new String[]{productType + ""});
            while (cursor.moveToNext()) {
                // Column 1 holds json and column 2 holds date in the browserHistory layout (id,
                // json, date, producttype).
                String dataJson = cursor.getString(1);
                long collectTime = cursor.getLong(2);
                Gson gson = new Gson();
                Type type = new TypeToken<LapinItem>() {
                }.getType();
                LapinItem entity = gson.fromJson(dataJson, type);
                if (entity != null) {
                    entity.setBrowserHistoryTime(collectTime);
                    list.add(entity);
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            String msg = e.getMessage();
        }
        return list;
    }

    /**
     * Same read as loadBrowserHistory, fixed to producttype 4 and parsed as mall items. Failures
     * return whatever was parsed before them.
     */
    public List<LapinMallItem> loadMallBrowserHistory() {
        List<LapinMallItem> list = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from browserHistory where producttype = ? and date order by date desc", new String[]{"4"});
            while (cursor.moveToNext()) {
                String dataJson = cursor.getString(1);
                long collectTime = cursor.getLong(2);
                Gson gson = new Gson();
                Type type = new TypeToken<LapinMallItem>() {
                }.getType();
                LapinMallItem entity = gson.fromJson(dataJson, type);
                if (entity != null) {
                    entity.setBrowserHistoryTime(collectTime);
                    list.add(entity);
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Stores a response body under the request URL, dated with the current time.
     */
    public void saveApiData(String url, String json) {
        saveApiData(url, json, System.currentTimeMillis());
    }

    public void saveApiData(String url, String json, long time) {
        // The API* prefix keeps URL keys apart from the label keys the other caches hash into the
        // same table.
        String cacheId = CommonUtils.md5("API*" + url);
        saveCache(cacheId, TYPE_API, json, time);
    }

    public JsonDataCache loadApiData(String url) {
        String cacheId = CommonUtils.md5("API*" + url);
        return loadCache(cacheId);
    }

    /**
     * Keeps a single serialized coupon: the key is always the same, so each save replaces the
     * previous one.
     */
    public void saveCouponCache(CouponInfo data) {
        // Every single-slot cache below builds its id the same way, by hashing its own label plus
        // *#, which gives exactly one dataCache row per label.
        String cacheId = CommonUtils.md5("ID_IDEN_coupon" + "*#");
        String json = new Gson().toJson(data);
        saveCache(cacheId, TYPE_COUPON, json);
    }

    public JsonDataCache loadCouponCache() {
        String cacheId = CommonUtils.md5("ID_IDEN_coupon" + "*#");
        return loadCache(cacheId);
    }

    /**
     * Unlike most caches, the caller supplies the stored time. Rows of this type survive
     * clearCaches(false).
     */
    public void saveCloudCache(String json, long time) {
        String cacheId = CommonUtils.md5("ID_IDEN_cloud" + "*#");
        saveCache(cacheId, TYPE_CLOUD, json, time);
    }

    public JsonDataCache loadCloudCache() {
        String cacheId = CommonUtils.md5("ID_IDEN_cloud" + "*#");
        return loadCache(cacheId);
    }

    public void saveLapinColumnCache(String json) {
        String cacheId = CommonUtils.md5("ID_IDEN_LAPINCOLUMN" + "*#");
        saveCache(cacheId, TYPE_LAPIN_COLUMN, json);
    }

    public JsonDataCache loadLapinColumnCache() {
        String cacheId = CommonUtils.md5("ID_IDEN_LAPINCOLUMN" + "*#");
        return loadCache(cacheId);
    }

    public void saveFubaoColumnCache(String jsonString) {
        String cacheId = CommonUtils.md5("ID_IDEN_FUBAOCOLUMN" + "*#");
        saveCache(cacheId, TYPE_FUBAO_COLUMN, jsonString);
    }

    public JsonDataCache loadFubaoColumnCache() {
        String cacheId = CommonUtils.md5("ID_IDEN_FUBAOCOLUMN" + "*#");
        return loadCache(cacheId);
    }

    /**
     * Shares type 112 with the home UI setting cache but uses a different label, so each keeps its
     * own row.
     */
    @Deprecated
    public void saveFestivalCache(String json) {
        String cacheId = CommonUtils.md5("ID_IDEN_festival" + "*#");
        saveCache(cacheId, TYPE_HOME_UI, json);
    }

    @Deprecated
    public JsonDataCache loadFestivalCache() {
        String cacheId = CommonUtils.md5("ID_IDEN_festival" + "*#");
        return loadCache(cacheId);
    }

    public void saveHomeUiSettingCache(String json) {
        String cacheId = CommonUtils.md5("ID_IDEN_HOMEUISETTING" + "*#");
        saveCache(cacheId, TYPE_HOME_UI, json);
    }

    public JsonDataCache loadHomeUiSettingCache() {
        String cacheId = CommonUtils.md5("ID_IDEN_HOMEUISETTING" + "*#");
        return loadCache(cacheId);
    }

    public void saveShortcutCache(String json) {
        String cacheId = CommonUtils.md5("ID_IDEN_SHORTCUT" + "*#");
        saveCache(cacheId, TYPE_SHORTCUT, json);
    }

    public JsonDataCache loadShortcutCache() {
        String cacheId = CommonUtils.md5("ID_IDEN_SHORTCUT" + "*#");
        return loadCache(cacheId);
    }

    /**
     * Upserts the JSON for one product, keyed by product id. The caller's timestamp is what
     * clearDetailCacheBefore later compares against.
     */
    public void saveDetailCache(int productId, String json, long timestamp) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from detailCache where productid=?", new String[]{"" + productId});
        if (!cursor.moveToNext()) {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("productid", productId);
            values.put("json", json);
            values.put("date", timestamp);
            db.insert(CacheDbHelper.TABLE_DETAIL_CACHE, null, values);
        } else {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("json", json);
            values.put("date", timestamp);
            db.update(CacheDbHelper.TABLE_DETAIL_CACHE, values, "productid=?", new String[]{"" + productId});
        }
        db.close();
    }

    /**
     * Returns null when no row exists for the product. Otherwise the result's id is the product id
     * as text, with json from index 1 and date from index 2.
     */
    public JsonDataCache loadDetailCache(int productId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from detailCache where productid=?", new String[]{"" + productId});
        JsonDataCache cacheItem = null;
        if (cursor.moveToNext()) {
            String json = cursor.getString(1);
            long cacheTime = cursor.getLong(2);
            cursor.close();
            db.close();
            cacheItem = new JsonDataCache("" + productId, json, cacheTime);
        } else {
            cursor.close();
            db.close();
        }
        return cacheItem;
    }

    /**
     * Putting the site before the label gives each site its own tag row. The slide cache below
     * does the same.
     */
    @Deprecated
    public void saveTagCache(String site, String json) {
        String cacheId = CommonUtils.md5(site + "ID_IDEN_tag" + "*#");
        saveCache(cacheId, TYPE_TAG, json);
    }

    @Deprecated
    public JsonDataCache loadTagCache(String site) {
        String cacheId = CommonUtils.md5(site + "ID_IDEN_tag" + "*#");
        return loadCache(cacheId);
    }

    @Deprecated
    public void saveSlideCache(String site, String json) {
        String cacheId = CommonUtils.md5(site + "ID_IDEN_slide" + "*#");
        saveCache(cacheId, TYPE_SLIDE, json);
    }

    @Deprecated
    public JsonDataCache loadSlideCache(String site) {
        String cacheId = CommonUtils.md5(site + "ID_IDEN_slide" + "*#");
        return loadCache(cacheId);
    }

    public void saveHotMallCache(String json) {
        String cacheId = CommonUtils.md5("ID_IDEN_hotM" + "*#");
        saveCache(cacheId, TYPE_HOT_MALL, json);
    }

    public JsonDataCache loadHotMallCache() {
        String cacheId = CommonUtils.md5("ID_IDEN_hotM" + "*#");
        return loadCache(cacheId);
    }

    public void saveCategoryListCache(String json) {
        String cacheId = CommonUtils.md5("ID_IDEN_catL" + "*#");
        saveCache(cacheId, TYPE_CATEGORY_LIST, json);
    }

    public JsonDataCache loadCategoryListCache() {
        String cacheId = CommonUtils.md5("ID_IDEN_catL" + "*#");
        return loadCache(cacheId);
    }

    /**
     * Uses the category type 104 as well, so clearCaches keeps this row along with the category
     * list.
     */
    public void saveCategorySortCache(String json) {
        String cacheId = CommonUtils.md5("ID_IDEN_catLSort" + "*#");
        saveCache(cacheId, TYPE_CATEGORY_LIST, json);
    }

    public JsonDataCache loadCategorySortCache() {
        String cacheId = CommonUtils.md5("ID_IDEN_catLSort" + "*#");
        return loadCache(cacheId);
    }

    @Deprecated
    public void saveTabCache(String json) {
        String cacheId = CommonUtils.md5("ID_IDEN_tb" + "*#");
        saveCache(cacheId, TYPE_TAB, json);
    }

    @Deprecated
    public JsonDataCache loadTabCache() {
        String cacheId = CommonUtils.md5("ID_IDEN_tb" + "*#");
        return loadCache(cacheId);
    }

    @Deprecated
    public void saveHomeBannerCache(String json) {
        String cacheId = CommonUtils.md5("106ID_IDEN_hb" + "*#");
        saveCache(cacheId, TYPE_HOME_BANNER, json);
    }

    @Deprecated
    public JsonDataCache loadHomeBannerCache() {
        String cacheId = CommonUtils.md5("106ID_IDEN_hb" + "*#");
        return loadCache(cacheId);
    }

    /**
     * Empties detailCache, then deletes from dataCache every row whose type is not kept. With
     * keepCategories true, only type 104 rows survive, so cloud rows are removed. With false, both
     * type 104 and type 107 rows survive. Each table is checked for existence first, so a missing
     * table is skipped instead of failing.
     */
    public void clearCaches(boolean keepCategories) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (dbHelper.isTableExists(CacheDbHelper.TABLE_DETAIL_CACHE)) {
            db.execSQL("delete from " + CacheDbHelper.TABLE_DETAIL_CACHE);
        }
        if (dbHelper.isTableExists(CacheDbHelper.TABLE_DATA_CACHE)) {
            if (keepCategories) {
                db.execSQL("delete from " + CacheDbHelper.TABLE_DATA_CACHE + " where type<>" + TYPE_CATEGORY_LIST);
            } else {
                db.execSQL("delete from " + CacheDbHelper.TABLE_DATA_CACHE + " where type<>" + TYPE_CLOUD + " and type<>" + TYPE_CATEGORY_LIST);
            }
        }
        db.close();
    }

    public void clearCouponHistory() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (dbHelper.isTableExists(CacheDbHelper.TABLE_DIG_COUPON)) {
            db.execSQL("delete from " + CacheDbHelper.TABLE_DIG_COUPON);
        }
        db.close();
    }

    public void clearBrowserHistory() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (dbHelper.isTableExists(CacheDbHelper.TABLE_BROWSER_HISTORY)) {
            db.execSQL("delete from " + CacheDbHelper.TABLE_BROWSER_HISTORY);
        }
        db.close();
    }

    /**
     * Rebuilds the same MD5 of the share URL used by saveBrowserHistory, so the item must carry
     * the share URL it had when saved.
     */
    public void removeBrowserHistory(LapinItem lapinItem) {
        String id = CommonUtils.md5(lapinItem.getShareurl());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (dbHelper.isTableExists(CacheDbHelper.TABLE_BROWSER_HISTORY)) {
            db.execSQL("delete from " + CacheDbHelper.TABLE_BROWSER_HISTORY + " where id=?", new String[]{"" + id});
        }
        db.close();
    }

    /**
     * Uses the same prefixed key as saveMallBrowserHistory.
     */
    public void removeMallBrowserHistory(LapinMallItem lapinMallItem) {
        String id = CommonUtils.md5("LapinMallItem_id_" + lapinMallItem.getId());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (dbHelper.isTableExists(CacheDbHelper.TABLE_BROWSER_HISTORY)) {
            db.execSQL("delete from " + CacheDbHelper.TABLE_BROWSER_HISTORY + " where id=?", new String[]{"" + id});
        }
        db.close();
    }

    /**
     * Deletes detail rows dated strictly before cacheBefore. For example, passing now minus
     * 86400000 keeps only entries written in the last 24 hours, measured by the timestamps callers
     * passed to saveDetailCache.
     */
    public void clearDetailCacheBefore(long cacheBefore) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (dbHelper.isTableExists(CacheDbHelper.TABLE_DETAIL_CACHE)) {
            db.execSQL("delete from " + CacheDbHelper.TABLE_DETAIL_CACHE + " where date<" + cacheBefore);
        }
        db.close();
    }

    /**
     * Dates the entry with the current time.
     */
    private void saveCache(String cacheId, int typeId, String json) {
        saveCache(cacheId, typeId, json, System.currentTimeMillis());
    }

    /**
     * Inserts id, type, json and date for a new key. An existing key gets only json and date
     * rewritten, so its type stays whatever the first insert stored.
     */
    private void saveCache(String cacheId, int typeId, String json, long time) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from dataCache where id=?", new String[]{cacheId});
        long currentDate = time;
        if (!cursor.moveToNext()) {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("id", cacheId);
            values.put("type", typeId);
            values.put("json", json);
            values.put("date", currentDate);
            db.insert(CacheDbHelper.TABLE_DATA_CACHE, null, values);
        } else {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("json", json);
            values.put("date", currentDate);
            db.update(CacheDbHelper.TABLE_DATA_CACHE, values, "id=?", new String[]{cacheId});
        }
        db.close();
    }

    /**
     * Returns null when the id is absent. Otherwise it wraps json from index 2 and date from index
     * 3 with the id that was passed in.
     */
    private JsonDataCache loadCache(String cacheId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from dataCache where id=?", new String[]{cacheId});
        JsonDataCache cacheItem = null;
        if (cursor.moveToNext()) {
            String json = cursor.getString(2);
            long cacheTime = cursor.getLong(3);
            cursor.close();
            db.close();
            cacheItem = new JsonDataCache(cacheId, json, cacheTime);
        } else {
            cursor.close();
            db.close();
        }
        return cacheItem;
    }

}
