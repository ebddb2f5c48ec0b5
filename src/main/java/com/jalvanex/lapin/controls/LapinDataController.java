/*
 * Static loaders for a column's carousel slides, banner and item lists. Each fetches a URL, parses
 * a Gson envelope and, only after a successful non-empty result, saves the raw JSON in
 * CacheManager. The getCached* readers parse that saved JSON again, so they can supply the same
 * objects when the network fails. Exceptions are caught and printed: slides and banner then come
 * back null, and items an empty list.
 */
package com.jalvanex.lapin.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.LapinApiItemMsg;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinBannerEntity;
import com.jalvanex.lapin.entity.LapinColumnEntity;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.LapinSlideEntity;
import com.jalvanex.lapin.utils.NetworkUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LapinDataController {

    private static String logTag = "LapinDataController";

    /**
     * The request URL gets platform and app-version parameters, but the cache key is the bare
     * carousel URL, which is what getCachedSlides looks up.
     */
    public static List<LapinSlideEntity> loadSlides(Context context, LapinColumnEntity columnEntity) {
        Api api = new Api(columnEntity.getCarouselUrl())
                .addPlatform()
                .addAppVer();
        String slideUrl = api.toString();
        Log.e(logTag, "slideUrl: " + slideUrl);
        List<LapinSlideEntity> slides = null;
        String json = "";
        try {
            json = NetworkUtils2.fetchUrl(context, slideUrl);
            Gson gson = new Gson();
            LapinApiListMsg<LapinSlideEntity> slidesMsg = gson.fromJson(json, new TypeToken<LapinApiListMsg<LapinSlideEntity>>() {
            }.getType());
            if (slidesMsg.isSuccess()) {
                slides = slidesMsg.getContent();
            }
            // A failed or empty response returns before the save, so an earlier good cache entry
            // is kept.
            if(slides==null || slides.isEmpty()){
                return null;
            }
            CacheManager.create(context).saveApiData(columnEntity.getCarouselUrl(), json);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If only the cache save throws, the slides already parsed are still returned.
        return slides;
    }
    /**
     * Returns null when nothing is cached, the cached envelope is not a success, or its list is
     * empty; otherwise it returns the slides that loadSlides stored.
     */
    public static List<LapinSlideEntity> getCachedSlides(Context context, LapinColumnEntity columnEntity){

        JsonDataCache cache = CacheManager.create(context).loadApiData(columnEntity.getCarouselUrl());
        if (cache != null && !TextUtils.isEmpty(cache.getJson())) {
            String json = cache.getJson();
            LapinApiListMsg<LapinSlideEntity> slidesMsg = new Gson().fromJson(json, new TypeToken<LapinApiListMsg<LapinSlideEntity>>() {
            }.getType());
            if(slidesMsg.isSuccess()){
                List<LapinSlideEntity> slides=slidesMsg.getContent();
                if(slides!=null && !slides.isEmpty()){
                    return slides;
                }
            }
        }
        return null;
    }

    /**
     * Same flow as loadSlides, keyed by the bare banner URL; the cache is written only when the
     * envelope succeeds and carries a banner.
     */
    public static LapinBannerEntity loadBanner(Context context, LapinColumnEntity columnEntity) {
        Api api = new Api(columnEntity.getBannerUrl())
                .addPlatform()
                .addAppVer();
        String bannerUrl = api.toString();
        Log.e(logTag, "bannerUrl: " + bannerUrl);
        LapinBannerEntity bannerEntity = null;
        String json = "";

        try {
            json = NetworkUtils2.fetchUrl(context, bannerUrl);
            Gson gson = new Gson();
            Type type = new TypeToken<LapinApiItemMsg<LapinBannerEntity>>() {
            }.getType();
            LapinApiItemMsg<LapinBannerEntity> bannerMsg = gson.fromJson(json, type);
            if (bannerMsg.isSuccess() && bannerMsg.getContent() != null) {
                bannerEntity = bannerMsg.getContent();
                CacheManager.create(context).saveApiData(columnEntity.getBannerUrl(), json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bannerEntity;
    }
    /**
     * Reads the JSON stored by loadBanner under the bare banner URL and returns null unless it
     * parses to a successful envelope with content.
     */
    public static LapinBannerEntity getCachedBanner(Context context, LapinColumnEntity columnEntity){
        JsonDataCache cache = CacheManager.create(context).loadApiData(columnEntity.getBannerUrl());
        if (cache != null && !TextUtils.isEmpty(cache.getJson())) {
            String json = cache.getJson();
            LapinApiItemMsg<LapinBannerEntity> bannerMsg=new Gson().fromJson(json, new TypeToken<LapinApiItemMsg<LapinBannerEntity>>() {
            }.getType());
            if (bannerMsg.isSuccess() && bannerMsg.isSuccess() && bannerMsg.getContent() != null) {
                return bannerMsg.getContent();
            }
        }
        return null;
    }
    /**
     * The URL is fetched as given and saved under the caller's cacheKey. The result is never null:
     * any failure, empty list or exception yields an empty list.
     */
    public static List<LapinItem> loadItems(Context context, String url,String cacheKey) {
        List<LapinItem> items = new ArrayList<>();
        String json = "";
        try {
            json = NetworkUtils2.fetchUrl(context, url);
            Gson gson = new Gson();
            LapinApiListMsg<LapinItem> itemMsg=gson.fromJson(json, new TypeToken<LapinApiListMsg<LapinItem>>() {
            }.getType());
            if (itemMsg == null || !itemMsg.isSuccess()) {
                return items;
            }
            List<LapinItem> content = itemMsg.getContent();
            if(content==null || content.isEmpty()){
                return items;
            }
            items = content;
            // Runs only after a non-empty successful list, so a failed fetch never replaces cached
            // items.
            CacheManager.create(context).saveApiData(cacheKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
