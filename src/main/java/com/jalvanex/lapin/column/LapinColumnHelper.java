/*
 * Keeps the home screen's column lists: the source list of columns, the user's chosen columns, and
 * all columns known to the user. The latter two are saved as JSON in shared preferences. The
 * source JSON comes from the database cache or a bundled asset. fetchColumns refreshes it from the
 * network on a background thread, then on the main thread caches it, rebuilds the lists and posts
 * a ColumnRefreshEvent. Loading is lazy and guarded by the loaded flag. mergeColumns reconciles
 * the saved choices with the current source list.
 */
package com.jalvanex.lapin.column;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinColumnEntity;
import com.jalvanex.lapin.fragment.LapinNewFragment;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.SharedPrefUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LapinColumnHelper {

    private static volatile LapinColumnHelper instance = null;

    private static String TAG = "LapinColumnHelper";

    /**
     * Fallback source JSON: the cached column response if one existed at construction, otherwise
     * the bundled asset.
     */
    private String defaultJson;

    /**
     * Cleared by saveAndNotify to force a rebuild; while true, ensureLoaded does nothing.
     */
    private boolean loaded;

    /**
     * Replaced only by a successfully parsed, non-empty column list, so a failed parse keeps the
     * previous columns.
     */
    private List<LapinColumnEntity> defaultColumns = new ArrayList<>();

    private List<LapinColumnEntity> userColumns;

    private List<LapinColumnEntity> allColumns;

    private Handler handler = new Handler(Looper.getMainLooper());


    private LapinColumnHelper() {

        JsonDataCache jsonDataCache = CacheManager.create(LapinApplication.appContext).loadLapinColumnCache();

        if (jsonDataCache != null) {

            defaultJson = jsonDataCache.getJson();


        } else {

            defaultJson = CommonUtils.readAssetText("Json/LapinColumnList.json");

        }

    }


    public static LapinColumnHelper getInstance() {
        if (instance == null) {
            synchronized (LapinColumnHelper.class) {
                if (instance == null) {
                    instance = new LapinColumnHelper();
                }
            }
        }

        return instance;
    }

    public void fetchColumns(final Context context) {

        ExecutorUtils.execute(new Runnable() {

            @Override
            public void run() {

                String jsonString = null;
                try {

                    String menuApi = CloudConfigManager.getInstance().getApi().getTopMenus();

                    // An empty cloud setting falls back to a built-in address.
                    if (TextUtils.isEmpty(menuApi)) {
                        menuApi = "http://api.shop.example/ui/gettopmenus";
                    }

                    String url = new Api(menuApi)
                            .addParam("topMenuType", 0)
                            .addPlatform()
                            .addAppVer()
                            .toString();


                    jsonString = NetworkUtils2.fetchUrl(context, url);

                    LapinApiListMsg<LapinColumnEntity> msg = parseColumnMsg(jsonString);

                    // A response that is not a successful, non-empty list is discarded. A null
                    // body or malformed JSON makes the parse or this check throw, which lands in
                    // the catch with the same outcome.
                    if (!(msg.isSuccess() && msg.getContent() != null && msg.getContent() != null &&
                            !msg.getContent().isEmpty())) {
                        jsonString = null;
                    }
                } catch (Exception e) {

                    jsonString = null;

                }

                String content = jsonString;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If release has dropped or replaced the singleton, this helper's result
                        // is ignored.
                        if (instance != LapinColumnHelper.this) {
                            return;
                        }
                        // On failure, defaultJson is saved instead, so a failed response is not
                        // written to the cache.
                        saveAndNotify(context, content != null ? content : defaultJson);
                    }
                });
            }
        });
    }

    private LapinApiListMsg<LapinColumnEntity> parseColumnMsg(String jsonString) {

        Type type = new TypeToken<LapinApiListMsg<LapinColumnEntity>>() {
        }.getType();

        return new Gson().fromJson(jsonString, type);

    }

    private void saveAndNotify(Context context, String json) {
        CacheManager.create(context).saveLapinColumnCache(json);

        // Clearing the flag makes ensureLoaded rebuild from the cache just written, so the event
        // posted next sees the new lists.
        loaded = false;

        ensureLoaded(context);

        EventBus.getDefault().post(new LapinNewFragment.ColumnRefreshEvent());
    }

    public void ensureLoaded(Context context) {
        if (!loaded) {

            // Lists are emptied in place. Saved preference data below replaces them with newly
            // parsed lists, so a list handed out earlier may no longer be the one held here.
            if (userColumns != null) {
                userColumns.clear();
            } else {
                userColumns = new ArrayList<>();
            }

            if (allColumns != null) {
                allColumns.clear();
            } else {
                allColumns = new ArrayList<>();
            }

            loadCachedColumns(context);


            String userColumnsData = (String) SharedPrefUtils.getSharedPref(context, "user_sections", "");
            String allColumnsData = (String) SharedPrefUtils.getSharedPref(context, "user_sections_all", "");

            if (!TextUtils.isEmpty(userColumnsData)) {
                Type listType = new TypeToken<List<LapinColumnEntity>>() {
                }.getType();
                userColumns = new Gson().fromJson(userColumnsData, listType);
            }

            if (!TextUtils.isEmpty(allColumnsData)) {
                Type listType = new TypeToken<List<LapinColumnEntity>>() {
                }.getType();
                allColumns = new Gson().fromJson(allColumnsData, listType);
            }

            mergeColumns(context);

            loaded = true;
        }
    }

    private void loadCachedColumns(Context context) {
        try {

            JsonDataCache jsonDataCache = CacheManager.create(context).loadLapinColumnCache();

            // A missing or empty cache falls back to defaultJson. In both branches a failed or
            // empty parse leaves defaultColumns as it was.
            if (jsonDataCache != null && !TextUtils.isEmpty(jsonDataCache.getJson())) {
                LapinApiListMsg<LapinColumnEntity> msg = parseColumnMsg(jsonDataCache.getJson());
                if (msg != null && msg.isSuccess()) {
                    List<LapinColumnEntity> topMenus = msg.getContent();
                    if (topMenus != null && !topMenus.isEmpty()) {
                        defaultColumns = topMenus;
                    }
                }
            } else {
                LapinApiListMsg<LapinColumnEntity> msg = parseColumnMsg(defaultJson);
                if (msg != null && msg.isSuccess()) {
                    List<LapinColumnEntity> topMenus = msg.getContent();
                    if (topMenus != null && !topMenus.isEmpty()) {
                        defaultColumns = topMenus;
                    }
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void mergeColumns(Context context) {
        boolean hadEdited = (boolean) SharedPrefUtils.getSharedPref(context, "alreadyEditLapinColumn", false);

        // After the user has edited the columns, their saved choices are reconciled with the
        // source; otherwise the lists are rebuilt from the source defaults.
        if (hadEdited) {

            // drop saved columns that no longer exist in the current column list
            for (int i = 0; i < allColumns.size(); i++) {
                boolean missing = true;
                for (LapinColumnEntity column : defaultColumns) {
                    if (column.getToken().equals(allColumns.get(i).getToken())) {
                        missing = false;
                        break;
                    }
                }
                if (missing) {
                    userColumns.remove(allColumns.get(i));
                    allColumns.remove(i);
                }
            }

            // add columns that are new in the current column list
            for (int i = 0; i < defaultColumns.size(); i++) {
                boolean missing = true;
                for (LapinColumnEntity column : allColumns) {
                    if (column.getToken().equals(defaultColumns.get(i).getToken())) {
                        missing = false;
                        break;
                    }
                }
                // A new column flagged as default goes in at its source index in the user list
                // when that index exists, otherwise it is appended. For example, with user [A, C]
                // and source [A, B, C, D], where B and D are new defaults: B goes in at index 1
                // giving [A, B, C], then D at index 3 is appended giving [A, B, C, D].
                if (missing) {
                    allColumns.add(defaultColumns.get(i));
                    if (defaultColumns.get(i).isDefault()) {
                        if (userColumns.size() > i) {
                            userColumns.add(i, defaultColumns.get(i));
                        } else {
                            userColumns.add(defaultColumns.get(i));
                        }
                    }
                }
            }

            // Both lists are then rebuilt from the source. All columns take the source order, and
            // each saved user column is swapped for the source entry with the same token, so
            // source fields win and columns the source lacks drop out.
            List<LapinColumnEntity> copyColumns = new ArrayList<>();
            copyColumns.addAll(userColumns);

            userColumns.clear();

            allColumns.clear();
            allColumns.addAll(defaultColumns);

            for (int i = 0; i < copyColumns.size(); i++) {

                for (LapinColumnEntity channelItem : defaultColumns) {
                    // A column that can be neither removed nor sorted is not matched by token; the
                    // source column at the same position i is taken instead.
                    if (copyColumns.get(i).isCanBeRemoved() || copyColumns.get(i).isCanBeSorted()) {
                        if (copyColumns.get(i).getToken().equals(channelItem.getToken())) {
                            userColumns.add(channelItem);
                            break;
                        }
                    } else {
                        userColumns.add(defaultColumns.get(i));
                        break;
                    }
                }
            }


            saveColumns(context);

        } else {

            // With no edits, the user list is the source columns flagged as default, in source
            // order. For example, source [A, B, C] with A and C flagged gives [A, C].
            userColumns.clear();
            allColumns.clear();
            allColumns.addAll(defaultColumns);
            for (int i = 0; i < defaultColumns.size(); i++) {
                if (defaultColumns.get(i).isDefault()) {
                    userColumns.add(defaultColumns.get(i));
                }
            }
            saveColumns(context);

        }
    }

    private void saveColumns(Context context) {
        // Stored under the keys that ensureLoaded reads back.
        SharedPrefUtils.putSharedPref(context, "user_sections", new Gson().toJson(userColumns));
        SharedPrefUtils.putSharedPref(context, "user_sections_all", new Gson().toJson(allColumns));
    }

    public List<LapinColumnEntity> getUserColumns(Context context) {
        // An empty list triggers loading only before the first load. Once loaded is true, the
        // empty list is returned as is.
        if (userColumns == null || userColumns.isEmpty()) {
            ensureLoaded(context);
        }
        return userColumns;
    }

    /**
     * Null or empty input is ignored. Only the in-memory reference changes, to the caller's own
     * list; nothing is written to preferences here.
     */
    public void setUserColumns(List<LapinColumnEntity> columns) {
        if (columns != null && !columns.isEmpty()) {
            userColumns = columns;
        }
    }

    public List<LapinColumnEntity> getAllColumns(Context context) {
        // Unlike getUserColumns, only a null list triggers loading.
        if (allColumns == null) {
            ensureLoaded(context);
        }
        return allColumns;
    }

    /**
     * Clearing the static instance makes the next getInstance build a new helper that rereads the
     * cache. Fetch callbacks still pending for this helper are then skipped by the instance check.
     */
    public void release() {
        defaultColumns = null;
        userColumns = null;
        allColumns = null;
        instance = null;
        defaultJson = null;
    }
}
