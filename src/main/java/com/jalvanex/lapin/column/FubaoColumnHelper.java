/*
 * Keeps the column lists for the fubao screen in one shared instance. fetchRemoteColumns downloads
 * the menu in the background and then, on the main thread, saves either the new response or the
 * previous cachedJson. It then forces a reload and posts ColumnResetEvent. ensureLoaded reads
 * serverColumns from that cache, restores the user and full lists from shared preferences, lets
 * mergeColumns reconcile them with the server list and writes them back. The getters hand out the
 * live lists, not copies.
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
import com.jalvanex.lapin.fragment.LapinFubaoFragment;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

public class FubaoColumnHelper {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile FubaoColumnHelper instance;
    /**
     * serverColumns holds the last good server list, allColumns every known column, and
     * userColumns the selected columns in display order.
     */
    private List<LapinColumnEntity> serverColumns = new ArrayList<>();
    private List<LapinColumnEntity> userColumns = new ArrayList<>();
    private List<LapinColumnEntity> allColumns = new ArrayList<>();

    /**
     * Set once ensureLoaded has built the lists; saveCacheAndReload clears it to force a rebuild.
     */
    private boolean loaded;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The last accepted response text, saved again when a fetch fails.
     */
    private String cachedJson;
    private static String TAG = "FubaoColumnHelper";

    /**
     * Uses the stored cache if there is one, otherwise the bundled asset text.
     */
    private FubaoColumnHelper() {
        JsonDataCache jdc = CacheManager.create(LapinApplication.appContext).loadFubaoColumnCache();
        if (jdc != null) {
            cachedJson = jdc.getJson();
        } else {
            cachedJson = CommonUtils.readAssetText("Json/FubaoColumnList.json");
        }
    }

    public static FubaoColumnHelper getInstance() {
        if (instance == null) {
            synchronized (FubaoColumnHelper.class) {
                if (instance == null) {
                    instance = new FubaoColumnHelper();
                }
            }
        }
        return instance;
    }

    public void fetchRemoteColumns(final Context context) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                String json = null;
                try {
                    String topMenuUrl = CloudConfigManager.getInstance().getApi().getTopMenus();
                    if (TextUtils.isEmpty(topMenuUrl)) {
                        topMenuUrl = "http://api.deals.example/ui/gettopmenus";
                    }
                    topMenuUrl = new Api(topMenuUrl)
                            .addParam("topMenuType", 1)
                            .addPlatform()
                            .addAppVer()
                            .addChannel()
                            .toString();
                    // Any failure in the download or the parse falls through to the same fallback
                    // as a rejected response.
                    json = NetworkUtils2.fetchUrl(context, topMenuUrl);
                    LapinApiListMsg<LapinColumnEntity> msg = parseMessage(json);
                    // A response counts only if it reports success and has a non-empty content
                    // list. Otherwise the last good fallback text is saved instead.
                    if (!msg.isSuccess() || msg.getContent() == null || msg.getContent() == null || msg.getContent().isEmpty()) {
                        json = null;
                    }
                } catch (Exception e) {
                    json = null;
                }
                final String result = json;
                // Posted to the main looper so the cache write, the list rebuild and the event all
                // run on the UI thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveCacheAndReload(context, result != null ? result : cachedJson);
                    }
                });
            }
        });
    }

    private LapinApiListMsg<LapinColumnEntity> parseMessage(String json) {
        return new Gson().fromJson(json, new TypeToken<LapinApiListMsg<LapinColumnEntity>>() {
        }.getType());
    }

    /**
     * The cache is saved before loaded is cleared so that ensureLoaded reads this text back. The
     * event is posted last, so subscribers see the rebuilt lists.
     */
    private void saveCacheAndReload(Context context, String json) {
        CacheManager.create(context).saveFubaoColumnCache(json);
        cachedJson = json;
        loaded = false;
        ensureLoaded(context);
        org.greenrobot.eventbus.EventBus.getDefault().post(new LapinFubaoFragment.ColumnResetEvent());
    }

    /**
     * If the cache is missing, unsuccessful or empty, serverColumns keeps its previous value,
     * which starts out empty.
     */
    public void ensureLoaded(Context context) {
        if (loaded) {
            return;
        }
        userColumns.clear();
        allColumns.clear();
        loadCachedColumns(context);

        // Saved lists replace the cleared ones only when the stored text is non-empty.
        String userStr = (String) SharedPrefUtils.getSharedPref(context, "user_sections_fubao", "");
        String allStr = (String) SharedPrefUtils.getSharedPref(context, "user_sections_all_fubao", "");
        if (!TextUtils.isEmpty(userStr)) {
            userColumns = new Gson().fromJson(userStr, new TypeToken<List<LapinColumnEntity>>() {
            }.getType());
        }
        if (!TextUtils.isEmpty(allStr)) {
            allColumns = new Gson().fromJson(allStr, new TypeToken<List<LapinColumnEntity>>() {
            }.getType());
        }
        mergeColumns(context);
        loaded = true;
    }

    private void loadCachedColumns(Context context) {
        try {
            JsonDataCache jdc = CacheManager.create(context).loadFubaoColumnCache();
            if (jdc != null && !TextUtils.isEmpty(jdc.getJson())) {
                LapinApiListMsg<LapinColumnEntity> msg = parseMessage(jdc.getJson());
                if (msg != null && msg.isSuccess()) {
                    List<LapinColumnEntity> content = msg.getContent();
                    if (content != null && !content.isEmpty()) {
                        serverColumns = content;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Once the user has edited, the saved order is kept but limited to the server's tokens.
     * Example: server A,B,C with C new and default, saved user B,X, saved all A,B,X. The merge
     * ends with all A,B,C and user B,C.
     */
    private void mergeColumns(Context context) {
        boolean alreadyUserEdit = (boolean) SharedPrefUtils.getSharedPref(context, "alreadyEditFubaoColumn", false);
        if (alreadyUserEdit) {
            // 先删除user和all中服务器上已经被删除的栏目
            for (int i = 0; i < allColumns.size(); i++) {
                boolean needDelete = true;
                for (LapinColumnEntity serverClm : serverColumns) {
                    if (serverClm.getToken().equals(allColumns.get(i).getToken())) {
                        needDelete = false;
                        break;
                    }
                }
                if (needDelete) {
                    userColumns.remove(allColumns.get(i));
                    allColumns.remove(i);
                }
            }

            // 再在All和user中增加服务器新增的栏目
            for (int i = 0; i < serverColumns.size(); i++) {
                boolean needAdd = true;
                for (LapinColumnEntity serverClm : allColumns) {
                    if (serverClm.getToken().equals(serverColumns.get(i).getToken())) {
                        needAdd = false;
                        break;
                    }
                }
                if (needAdd) {
                    allColumns.add(serverColumns.get(i));
                    if (serverColumns.get(i).isDefault()) {
                        // A new default column goes in at its server index when the user list is
                        // long enough, otherwise at the end.
                        if (userColumns.size() > i) {
                            userColumns.add(i, serverColumns.get(i));
                        } else {
                            userColumns.add(serverColumns.get(i));
                        }
                    }
                }
            }
            // Final rebuild: allColumns becomes exactly the server list, and the user entries are
            // swapped for the server's objects with the same token. Any user entry whose token the
            // server lacks is dropped.
            List<LapinColumnEntity> tempUser = new ArrayList<>();
            tempUser.addAll(userColumns);
            userColumns.clear();
            allColumns.clear();
            allColumns.addAll(serverColumns);
            for (int i = 0; i < tempUser.size(); i++) {
                for (LapinColumnEntity serverClm : serverColumns) {
                    if (serverClm.getToken().equals(tempUser.get(i).getToken())) {
                        userColumns.add(serverClm);
                        break;
                    }
                }
            }
            saveColumns(context);
        } else {
            // Without user edits, the user list is the server's default columns in server order.
            userColumns.clear();
            allColumns.clear();
            allColumns.addAll(serverColumns);
            for (int i = 0; i < serverColumns.size(); i++) {
                if (serverColumns.get(i).isDefault()) {
                    userColumns.add(serverColumns.get(i));
                }
            }
            saveColumns(context);
        }
    }

    /**
     * Writes both lists under the keys that ensureLoaded reads.
     */
    private void saveColumns(Context context) {
        SharedPrefUtils.putSharedPref(context, "user_sections_fubao", new Gson().toJson(userColumns));
        SharedPrefUtils.putSharedPref(context, "user_sections_all_fubao", new Gson().toJson(allColumns));
    }

    /**
     * An empty list triggers a load; the returned list is the live one that mergeColumns fills.
     */
    public List<LapinColumnEntity> getUserColumns(Context context) {
        if (userColumns == null || userColumns.isEmpty()) {
            ensureLoaded(context);
        }
        return userColumns;
    }

    /**
     * A null or empty list is ignored, so the selection cannot be emptied here. Only memory is
     * changed; nothing is written to shared preferences.
     */
    public void setUserColumns(List<LapinColumnEntity> userColumns) {
        if (userColumns != null && !userColumns.isEmpty()) {
            this.userColumns = userColumns;
        }
    }

    public List<LapinColumnEntity> getAllColumns(Context context) {
        if (allColumns == null) {
            ensureLoaded(context);
        }
        return allColumns;
    }

    /**
     * Drops the shared instance, so the next getInstance builds a new one that reads the cache
     * again. Anyone still holding this instance sees empty lists.
     */
    public void reset() {
        serverColumns = new ArrayList<>();
        userColumns = new ArrayList<>();
        allColumns = new ArrayList<>();
        instance = null;
        cachedJson = null;
    }
}
