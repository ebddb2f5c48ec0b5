/*
 * Supplies the category list from three sources: a bundled default, the local API cache and a
 * network fetch. The constructor builds defaultCategories once, from the cached reply for the
 * category endpoint or, if nothing is cached, from the asset file. loadCategories answers from
 * memory when a fetched list is held and returns the defaults when offline. Otherwise it hands the
 * defaults to onPreLoad and fetches in the background, storing a non-empty success both in the
 * cache and in memory. It then reports either the fresh list or the defaults. The cache key is the
 * bare endpoint URL, which ties each save to the constructor's next read.
 */
package com.jalvanex.lapin.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.FubaoCatItem;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.NetworkUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

public class FubaoCategoryManager {

    private static volatile FubaoCategoryManager instance;
    /**
     * Replaced on every getInstance call, so network checks and fetches use the latest caller's
     * context, while the constructor's cache and asset reads used the first one.
     */
    private Context context;
    private List<FubaoCatItem> defaultCategories;
    /**
     * Null until a fetch returns a non-empty list. After that it is served from memory with no
     * further fetch until reset builds a new instance.
     */
    private List<FubaoCatItem> categories;

    public FubaoCategoryManager(Context context) {
        this.context = context;
        List<FubaoCatItem> tempDefaultCategories = new ArrayList<>();

        // assemble default data
        String fubaoCatListUrl = CloudConfigManager.getInstance().getApi().getFubaoCategory();
        // Keyed by the endpoint without platform or channel parameters, which is the same key
        // saveApiData uses in loadCategories.
        JsonDataCache jsonDataCache = CacheManager.create(context).loadApiData(fubaoCatListUrl);

        String json;
        if (jsonDataCache != null) {
            json = jsonDataCache.getJson();
        } else {
            json = CommonUtils.readAssetText("Json/FubaoCatList.json");
        }
        // With no JSON, defaultCategories stays an empty list. With JSON, it is the message
        // content, taken regardless of the message's success flag.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<LapinApiListMsg<FubaoCatItem>>() {
            }.getType();
            LapinApiListMsg<FubaoCatItem> lapinApiListMsg = gson.fromJson(json, type);
            tempDefaultCategories = lapinApiListMsg.getContent();
        }

        defaultCategories = tempDefaultCategories;
    }

    public static FubaoCategoryManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FubaoCategoryManager.class) {
                if (instance == null) {
                    instance = new FubaoCategoryManager(context);
                }
            }
        }

        instance.context = context;
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    /**
     * onResult codes: 0 with the fetched list, 1 when offline with the defaults, 2 when the fetch
     * failed or was empty with the defaults. The second argument is 1 only when fetched data is
     * returned.
     */
    public void loadCategories(final ResultCallback2<List<FubaoCatItem>> callback) {
        if (categories != null && !categories.isEmpty()) {
            if (callback != null) {
                callback.onResult(0, 1, categories);
            }
            return;
        }

        // The offline path skips onPreLoad, so the callback gets a single onResult.
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onResult(1, 0, defaultCategories);
            }
            return;
        }

        new AsyncTask<Void, Void, List<FubaoCatItem>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (callback != null) {
                    // The defaults go out first, so the caller has data to show while the fetch
                    // runs.
                    callback.onPreLoad(defaultCategories);
                }
            }

            @Override
            protected List<FubaoCatItem> doInBackground(Void... params) {
                String fubaoCatListUrl = CloudConfigManager.getInstance().getApi().getFubaoCategory();
                String url = new Api(fubaoCatListUrl).addPlatform().addChannel().toString();
                String json;
                // Any failure in the fetch or parse, including a reply Gson cannot read, is caught
                // and yields null, which onPostExecute reports as code 2.
                try {
                    json = NetworkUtils2.fetchUrl(context, url);

                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<LapinApiListMsg<FubaoCatItem>>() {
                    }.getType();
                    LapinApiListMsg<FubaoCatItem> lapinApiListMsg = gson.fromJson(json, type);
                    if (lapinApiListMsg.isSuccess()) {
                        List<FubaoCatItem> content = lapinApiListMsg.getContent();
                        if (content != null && !content.isEmpty()) {

                            // save cache
                            CacheManager.create(context).saveApiData(fubaoCatListUrl, json);

                            return content;

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<FubaoCatItem> result) {
                super.onPostExecute(result);
                if (result != null && !result.isEmpty()) {
                    // Stored only on success, which makes every later call return immediately from
                    // memory.
                    categories = result;
                    if (callback != null) {
                        callback.onResult(0, 1, categories);
                    }
                } else {
                    // fallback to default data
                    if (callback != null) {
                        callback.onResult(2, 0, defaultCategories);
                    }
                }
            }

        }.execute();
    }

}
