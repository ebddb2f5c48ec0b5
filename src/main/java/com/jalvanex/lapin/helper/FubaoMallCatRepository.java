/*
 * Process-wide repository for the mall category list. It uses CloudRepository's fetch-then-cache
 * flow unchanged, storing the raw JSON under the endpoint URL and keeping the last good list in
 * memory.
 */
package com.jalvanex.lapin.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.FubaoMallCat;

import java.util.List;

/**
 * The cloud config's MallCatList endpoint (reply LapinApiListMsg<FubaoMallCat>).
 */
public class FubaoMallCatRepository extends CloudRepository<List<FubaoMallCat>> {

    private static volatile FubaoMallCatRepository instance;

    /**
     * Double-checked creation under the class lock with a volatile field, so concurrent first
     * calls share one instance.
     */
    public static FubaoMallCatRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (FubaoMallCatRepository.class) {
                if (instance == null) instance = new FubaoMallCatRepository();
            }
        }
        return instance;
    }

    @Override
    String getApiUrl() {
        return CloudConfigManager.getInstance().getApi().getMallCatList();
    }

    @Override
    List<FubaoMallCat> parse(Gson gson, String json) {
        // The anonymous TypeToken keeps the generic element type, so Gson builds FubaoMallCat
        // objects rather than maps.
        LapinApiListMsg<FubaoMallCat> msg = gson.fromJson(json, new TypeToken<LapinApiListMsg<FubaoMallCat>>() {
        }.getType());
        // A reply with success false gives null, which CloudRepository treats as a failed fetch,
        // so the old cache is kept.
        return msg != null && msg.isSuccess() ? msg.getContent() : null;
    }

    public void loadCats(ResultCallback2<List<FubaoMallCat>> callback) {
        load(callback);
    }
}
