/*
 * Subclasses supply only the endpoint URL, a parser and, if they need one, their own cache slot.
 * This class owns the in-memory copy in data, fills it lazily from the database cache, and
 * replaces it only when a fetch parses to a non-null result. onPreExecute runs on the thread that
 * calls load, and the fetch and parse run on the AsyncTask worker thread.
 */
package com.jalvanex.lapin.helper;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.utils.NetworkUtils2;

/**
 * Common part of the repositories of one cloud endpoint: the reply last fetched is kept in the
 * CacheManager cache and in memory. load() hands the cached value to onCacheLoaded, fetches the
 * endpoint (platform, channel, appver added) and answers onResult(0, 1, fresh) or, on failure,
 * onResult(2, 0, cached) - the states CategoryListManager uses.
 */
abstract class CloudRepository<T> {

    /**
     * Shared by getCached and onPostExecute. It stays null until a cache read or a fetch succeeds,
     * so a failed cache parse is tried again on the next getCached call.
     */
    private T data;

    /**
     * The endpoint URL from the cloud config.
     */
    abstract String getApiUrl();

    /**
     * The content of a successful reply, or null.
     */
    abstract T parse(Gson gson, String json);

    JsonDataCache loadCache(CacheManager cacheManager) {
        return cacheManager.loadApiData(getApiUrl());
    }

    void saveCache(CacheManager cacheManager, String json) {
        cacheManager.saveApiData(getApiUrl(), json);
    }

    /**
     * Reads the database cache only while data is null. Any exception from reading or parsing is
     * swallowed, and null is returned.
     */
    T getCached() {
        if (data == null) {
            try {
                JsonDataCache cache = loadCache(CacheManager.create(LapinApplication.appContext));
                if (cache != null && !TextUtils.isEmpty(cache.getJson())) {
                    data = parse(new Gson(), cache.getJson());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    void load(final ResultCallback2<T> callback) {
        new AsyncTask<Void, Void, T>() {
            @Override
            protected void onPreExecute() {
                // The cached value reaches the callback before the fetch starts, so the caller can
                // show old data at once.
                if (callback != null) callback.onCacheLoaded(getCached());
            }

            @Override
            protected T doInBackground(Void... voids) {
                try {
                    String url = new Api(getApiUrl()).addPlatform().addChannel().addAppVer().toString();
                    String json = NetworkUtils2.fetchUrl(LapinApplication.appContext, url);
                    if (!TextUtils.isEmpty(json)) {
                        T result = parse(new Gson(), json);
                        // A reply that parses to null, such as one with success false, is neither
                        // cached nor returned, so the previous cache survives.
                        if (result != null) {
                            saveCache(CacheManager.create(LapinApplication.appContext), json);
                            return result;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(T result) {
                if (result != null) {
                    // Only a fresh, non-null result replaces the memory copy. The failure branch
                    // calls getCached again, and it may still give null if nothing was ever
                    // cached.
                    data = result;
                    if (callback != null) callback.onResult(0, 1, result);
                } else {
                    if (callback != null) callback.onResult(2, 0, getCached());
                }
            }
        }.execute();
    }
}
