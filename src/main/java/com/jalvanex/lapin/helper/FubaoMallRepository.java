/*
 * Process-wide repository for the mall item list. It reuses CloudRepository's flow, caching the
 * raw JSON under the endpoint URL and keeping the last list that parsed successfully in memory.
 */
package com.jalvanex.lapin.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.FubaoMallItem;

import java.util.List;

/**
 * The cloud config's FubaoMallList endpoint (reply LapinApiListMsg<FubaoMallItem>).
 */
public class FubaoMallRepository extends CloudRepository<List<FubaoMallItem>> {

    private static volatile FubaoMallRepository instance;

    /**
     * Double-checked locking on a volatile field, so concurrent first calls get the same instance.
     */
    public static FubaoMallRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (FubaoMallRepository.class) {
                if (instance == null) instance = new FubaoMallRepository();
            }
        }
        return instance;
    }

    @Override
    String getApiUrl() {
        return CloudConfigManager.getInstance().getApi().getFubaoMallList();
    }

    @Override
    List<FubaoMallItem> parse(Gson gson, String json) {
        // The TypeToken carries the element type FubaoMallItem through generic erasure to Gson.
        LapinApiListMsg<FubaoMallItem> msg = gson.fromJson(json, new TypeToken<LapinApiListMsg<FubaoMallItem>>() {
        }.getType());
        // Null here, for an empty or unsuccessful reply, makes load report a failure and leaves
        // the stored JSON untouched.
        return msg != null && msg.isSuccess() ? msg.getContent() : null;
    }

    public void loadItems(ResultCallback2<List<FubaoMallItem>> callback) {
        load(callback);
    }
}
