/*
 * Serves the product category list from three sources: a cached copy of the last category API
 * response (or the bundled asset), read once at construction; a list fetched over the network and
 * held in memory; and a separately cached sort order. loadCategories reports the in-memory network
 * list when there is one. Otherwise it reports the local list, and when online it fetches in the
 * background. Each successful fetch overwrites the response cache and rebuilds the sort cache
 * through mergeCategories. requestCategories prefers the sort cache and falls back to
 * loadCategories, and the name lookup searches whichever list is current.
 */
package com.jalvanex.lapin.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.callback.CategoryCallback;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.ProductCat;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.NetworkUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

public class CategoryListManager {

    private static volatile CategoryListManager instance;
    private Context context;
    private List<ProductCat> localCategories;
    /**
     * Stays null until the first successful fetch; once it is non-empty, loadCategories returns it
     * without any network call.
     */
    private List<ProductCat> remoteCategories;

    public static CategoryListManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CategoryListManager.class) {
                if (instance == null)
                    instance = new CategoryListManager(context);
            }
        }
        // Runs on every call, even when the instance already existed, so the latest caller's
        // context replaces the one used by the constructor for all later cache and network access.
        instance.context = context;
        return instance;
    }

    /**
     * The next getInstance builds a new instance, which rereads the response cache and drops the
     * in-memory network list.
     */
    public static void clearInstance() {
        instance = null;
    }

    private CategoryListManager(Context context) {
        this.context = context;

        List<ProductCat> productCatList = new ArrayList<>();

        JsonDataCache jsonDataCache;
        String jsonString = "";
        // The response cache wins over the asset; it holds the raw text saved by deliverResult, so
        // it parses with the same envelope type as the asset.
        if ((jsonDataCache = CacheManager.create(context).loadCategoryListCache()) != null) {
            jsonString = jsonDataCache.getJson();
        } else {
            jsonString = CommonUtils.readAssetText("Json/CategoryList.json");
        }

        // With no text, the local list stays an empty ArrayList rather than null.
        if (!TextUtils.isEmpty(jsonString)) {
            LapinApiListMsg<ProductCat> apiListMsg = new Gson().fromJson(jsonString,
                    new TypeToken<LapinApiListMsg<ProductCat>>() {
                    }.getType());
            productCatList = apiListMsg.getContent();
        }

        this.localCategories = productCatList;
    }

    public void loadCategories(final ResultCallback2<List<ProductCat>> callback) {
        // A held network list is delivered synchronously with state 0 and source 1, and neither a
        // request nor onCacheLoaded follows.
        if (remoteCategories != null && !remoteCategories.isEmpty()) {
            if (callback != null) callback.onResult(0, 1, remoteCategories);
            return;
        }

        // When offline, the local list is delivered synchronously with state 1 and source 0.
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (callback != null) callback.onResult(1, 0, localCategories);
            return;
        }

        new AsyncTask<Void, Void, List<ProductCat>>() {

            // Kept as a field so that deliverResult, on the main thread, caches exactly the text
            // that was parsed.
            String json = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the calling thread before the fetch starts, so the local list arrives
                // ahead of the final onResult.
                if (callback != null) callback.onCacheLoaded(localCategories);
            }

            @Override
            protected List<ProductCat> doInBackground(Void... params) {
                // The endpoint comes from the API block of the applied cloud configuration.
                String url = CloudConfigManager.getInstance().getApi().getAllc();
                try {
                    json = NetworkUtils2.fetchUrl(context, url);
                    Gson gson = new Gson();
                    LapinApiListMsg<ProductCat> apiListMsg = gson.fromJson(json,
                            new TypeToken<LapinApiListMsg<ProductCat>>() {
                            }.getType());

                    // A failed response, empty content and any exception during fetch or parse all
                    // end as null, which deliverResult treats as failure.
                    if (apiListMsg.isSuccess()) {
                        List<ProductCat> productCats = apiListMsg.getContent();
                        if (productCats != null && !productCats.isEmpty()) {
                            return productCats;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(List<ProductCat> productCatList) {
                deliverResult(productCatList);
            }

            protected void deliverResult(List<ProductCat> productCatList) {
                super.onPostExecute(productCatList);
                // The response cache is overwritten so that a later constructor starts from this
                // list. The sort order is rebuilt before the callback runs, so a callback that
                // reads the sort cache sees the merged order.
                if (productCatList != null && !productCatList.isEmpty()) {
                    remoteCategories = productCatList;
                    CacheManager.create(context).saveCategoryListCache(json);
                    mergeCategories(remoteCategories);
                    if (callback != null)
                        callback.onResult(0, 1, remoteCategories);
                } else {
                    // On failure, state 2 with source 0 and the local list.
                    if (callback != null)
                        callback.onResult(2, 0, localCategories);
                }
            }
        }.execute();
    }

    // Keeps the saved category order and inserts categories missing from it at their network position
    private void mergeCategories(List<ProductCat> networkList) {
        // Without a saved order, the network list is saved as it is.
        JsonDataCache jsonDataCache;
        if ((jsonDataCache = CacheManager.create(context).loadCategorySortCache()) != null) {
            String json = jsonDataCache.getJson();
            Gson gson = new Gson();
            List<ProductCat> localList = gson.fromJson(json, new TypeToken<List<ProductCat>>() {
            }.getType());
            List<ProductCat> resultList = new ArrayList<>();
            List<String> cateNames = new ArrayList<>();

            // Saved names missing from the network list are dropped, and a repeated saved name is
            // kept once. Network objects are used, so fields come from the latest fetch.
            for (int i = 0; i < localList.size(); i++) {
                ProductCat item = findCategoryByName(networkList, localList.get(i).getName());
                if (item != null && !cateNames.contains(item.getName())) {
                    resultList.add(item);
                    cateNames.add(item.getName());
                }
            }

            // Example: saved order [A, B], network [C, A, B]. The first loop gives [A, B]. C at
            // i=0 is missing and goes to index 0, giving [C, A, B]. The index is clamped to the
            // list size, so a late missing entry is appended.
            for (int i = 0; i < networkList.size(); i++) {
                ProductCat item = findCategoryByName(resultList, networkList.get(i).getName());
                if (item == null) resultList.add(i <= resultList.size() ? i : resultList.size(), networkList.get(i));
            }

            saveCategories(resultList);
        } else {
            saveCategories(networkList);
        }
    }

    public void requestCategories(final CategoryCallback<List<ProductCat>> categoryCallback) {
        JsonDataCache jsonDataCache;
        // A saved order is delivered synchronously. A callback-less fetch starts only when no
        // network list is held, so the refreshed order reaches the cache for a later call, not
        // this one.
        if ((jsonDataCache = CacheManager.create(context).loadCategorySortCache()) != null) {
            Gson gson = new Gson();
            List<ProductCat> categories = gson.fromJson(jsonDataCache.getJson(),
                    new TypeToken<List<ProductCat>>() {
                    }.getType());
            if (categoryCallback != null) categoryCallback.onCategories(categories);
            if (remoteCategories == null) loadCategories(null);
        } else {
            loadCategories(new ResultCallback2<List<ProductCat>>() {
                @Override
                public void onCacheLoaded(List<ProductCat> data) {
                }

                @Override
                public void onResult(int requestState, int msgSource, List<ProductCat> data) {
                    JsonDataCache sortCache;
                    // The sort cache is reread because a successful fetch has just rewritten it.
                    // Without one, non-empty data (network or local) is passed on; with neither,
                    // categoryCallback is never called.
                    if ((sortCache = CacheManager.create(context).loadCategorySortCache()) != null) {
                        Gson gson = new Gson();
                        List<ProductCat> productCatList = gson.fromJson(sortCache.getJson(),
                                new TypeToken<List<ProductCat>>() {
                                }.getType());

                        if (categoryCallback != null) categoryCallback.onCategories(productCatList);
                    } else if (data != null && !data.isEmpty()) {
                        if (categoryCallback != null) categoryCallback.onCategories(data);
                    }

                }
            });
        }
    }

    public void saveCategories(List<ProductCat> categories) {
        // Null or empty input is ignored, so an existing saved order is never wiped.
        if (categories != null && !categories.isEmpty()) {
            Gson gson = new Gson();
            CacheManager.create(context).saveCategorySortCache(gson.toJson(categories));
        }
    }

    public ProductCat getCategoryByName(String name) {
        // Prefers the network list once one is held.
        List<ProductCat> productCatList = remoteCategories != null && !remoteCategories.isEmpty() ?
                remoteCategories : localCategories;

        return findCategoryByName(productCatList, name);
    }

    private ProductCat findCategoryByName(List<ProductCat> productCatList, String name) {
        // Returns the first entry whose name equals exactly, or null for an empty name or a null
        // or empty list.
        if (!TextUtils.isEmpty(name) && productCatList != null && !productCatList.isEmpty()) {
            for (int i = 0; i < productCatList.size(); i++) {
                if (name.equals(productCatList.get(i).getName())) {
                    return productCatList.get(i);
                }
            }
        }
        return null;
    }

    public String getCategoryNameById(List<ProductCat> productCatList, int id) {
        // Returns the name of the first matching entry in the caller's list, or an empty string
        // when nothing matches.
        if (productCatList != null && !productCatList.isEmpty()) {
            for (int i = 0; i < productCatList.size(); i++) {
                if (id == productCatList.get(i).getId()) {
                    return productCatList.get(i).getName();
                }
            }
        }
        return "";
    }
}
