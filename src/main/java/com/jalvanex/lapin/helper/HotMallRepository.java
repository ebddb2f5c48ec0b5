/*
 * Repository for the hot mall list. It relies on CloudRepository to fetch, validate and cache the
 * reply, so only the URL and the parsing live here.
 */
package com.jalvanex.lapin.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.HotMall;

import java.util.List;

/**
 * The cloud config's Rmmall endpoint (reply LapinApiListMsg<HotMall>).
 */
public class HotMallRepository extends CloudRepository<List<HotMall>> {

    private static volatile HotMallRepository instance;

    /**
     * Lazily creates one shared instance, with double-checked locking on a volatile field.
     */
    public static HotMallRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (HotMallRepository.class) {
                if (instance == null) instance = new HotMallRepository();
            }
        }
        return instance;
    }

    @Override
    String getApiUrl() {
        return CloudConfigManager.getInstance().getApi().getRmmall();
    }

    @Override
    List<HotMall> parse(Gson gson, String json) {
        // The TypeToken keeps HotMall as the element type for Gson.
        LapinApiListMsg<HotMall> msg = gson.fromJson(json, new TypeToken<LapinApiListMsg<HotMall>>() {
        }.getType());
        // Null for a missing or unsuccessful message, which sends load down its failure path with
        // the cached list.
        return msg != null && msg.isSuccess() ? msg.getContent() : null;
    }

    public void loadHotMalls(ResultCallback2<List<HotMall>> callback) {
        load(callback);
    }
}
