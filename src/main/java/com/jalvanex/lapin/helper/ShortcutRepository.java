/*
 * Repository for the single shortcut object. It uses CloudRepository's fetch-then-cache flow but
 * stores the JSON in CacheManager's dedicated shortcut slot rather than the cache keyed by URL.
 */
package com.jalvanex.lapin.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.LapinApiItemMsg;
import com.jalvanex.lapin.entity.LapinShortcutEntity;

/**
 * The cloud config's Shortcut endpoint (reply LapinApiItemMsg<LapinShortcutEntity>), kept in CacheManager's own cache.
 */
public class ShortcutRepository extends CloudRepository<LapinShortcutEntity> {

    private static volatile ShortcutRepository instance;

    /**
     * Double-checked locking on the volatile field gives one shared instance.
     */
    public static ShortcutRepository getInstance() {
        if (instance == null) {
            synchronized (ShortcutRepository.class) {
                if (instance == null) instance = new ShortcutRepository();
            }
        }
        return instance;
    }

    @Override
    String getApiUrl() {
        return CloudConfigManager.getInstance().getApi().getShortcut();
    }

    @Override
    LapinShortcutEntity parse(Gson gson, String json) {
        // LapinApiItemMsg carries one content object; the TypeToken keeps LapinShortcutEntity as
        // its type for Gson.
        LapinApiItemMsg<LapinShortcutEntity> msg = gson.fromJson(json, new TypeToken<LapinApiItemMsg<LapinShortcutEntity>>() {
        }.getType());
        return msg != null && msg.isSuccess() ? msg.getContent() : null;
    }

    @Override
    JsonDataCache loadCache(CacheManager cacheManager) {
        return cacheManager.loadShortcutCache();
    }

    @Override
    void saveCache(CacheManager cacheManager, String json) {
        cacheManager.saveShortcutCache(json);
    }

    /**
     * Synchronous. It may hit the database on the caller's thread the first time, and gives null
     * if nothing was ever cached.
     */
    public LapinShortcutEntity getCachedShortcut() {
        return getCached();
    }

    public void loadShortcut(ResultCallback2<LapinShortcutEntity> callback) {
        load(callback);
    }
}
