/*
 * Repository for the single home-screen setting object. It reuses CloudRepository's
 * fetch-and-cache flow, but reads and writes CacheManager's dedicated home-UI slot instead of the
 * cache keyed by URL.
 */
package com.jalvanex.lapin.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.LapinApiItemMsg;
import com.jalvanex.lapin.entity.HomeUISetting;

/**
 * The cloud config's HomeUISetting endpoint (reply LapinApiItemMsg<HomeUISetting>), kept in CacheManager's own cache.
 */
public class HomeUISettingRepository extends CloudRepository<HomeUISetting> {

    private static volatile HomeUISettingRepository instance;

    public static HomeUISettingRepository getInstance() {
        if (instance == null) {
            synchronized (HomeUISettingRepository.class) {
                if (instance == null) instance = new HomeUISettingRepository();
            }
        }
        return instance;
    }

    @Override
    String getApiUrl() {
        return CloudConfigManager.getInstance().getApi().getHomeUISetting();
    }

    @Override
    HomeUISetting parse(Gson gson, String json) {
        // LapinApiItemMsg wraps one content object, not a list, so a successful reply gives one
        // HomeUISetting.
        LapinApiItemMsg<HomeUISetting> msg = gson.fromJson(json, new TypeToken<LapinApiItemMsg<HomeUISetting>>() {
        }.getType());
        return msg != null && msg.isSuccess() ? msg.getContent() : null;
    }

    @Override
    JsonDataCache loadCache(CacheManager cacheManager) {
        return cacheManager.loadHomeUiSettingCache();
    }

    @Override
    void saveCache(CacheManager cacheManager, String json) {
        cacheManager.saveHomeUiSettingCache(json);
    }

    /**
     * Synchronous. On the first call, while nothing is in memory, it may read the database on the
     * caller's thread. It gives null if no setting was ever cached.
     */
    public HomeUISetting getCachedSetting() {
        return getCached();
    }

    public void loadSetting(ResultCallback2<HomeUISetting> callback) {
        load(callback);
    }
}
