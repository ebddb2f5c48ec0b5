/*
 * Supplies the product type list, preferring a cached API response and falling back to a JSON file
 * bundled in assets. refresh fetches the list on an ExecutorUtils task, parses it with Gson, and
 * saves the raw JSON through CacheManager only when the response reports success with a non-empty
 * list. getProductTypes reads that cache on the calling thread. The two share productTypeRequest
 * as the cache key, so reads use whatever request string the last fetch stored.
 */
package com.jalvanex.lapin.helper;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.ProductTypeEntity;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.HttpUtils;

import java.lang.reflect.Type;
import java.util.List;

public class ProductTypeHelper {

    public static final int STATE_IDLE = 0;

    public static final int STATE_LOADING = 1;

    public static final int STATE_LOADED = 2;

    public static final int STATE_FAILED = 3;

    public static final int STATE_EXPIRED = 4;

    private static volatile ProductTypeHelper instance;

    /**
     * Assigned only inside the background fetch. It stays null until the first refresh task runs;
     * getProductTypes uses it as the cache key, or the configured request while it is null.
     */
    private String productTypeRequest;

    private ProductTypeHelper() {

    }

    public static ProductTypeHelper getInstance() {
        if (instance == null) {
            synchronized (ProductTypeHelper.class) {
                if (instance == null) {
                    instance = new ProductTypeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the singleton so the next getInstance builds a new object whose productTypeRequest
     * starts null again.
     */
    public static void resetInstance() {
        instance = null;
    }

    public void refresh() {
        fetchProductTypesFromNetwork();
    }

    /**
     * 从网络获取产品类型列表
     */
    private void fetchProductTypesFromNetwork() {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stored before the network call, so the key is set even if the fetch then
                    // fails. The key is this bare request string, not the URL with app version,
                    // platform and channel appended below.
                    productTypeRequest = CloudConfigManager.getInstance().getApi().getProductTypeList();
                    String productTypeListJson = HttpUtils.getText(new Api(productTypeRequest).addAppVer().addPlatform().addChannel().toString());
                    LapinApiListMsg<ProductTypeEntity> listMsg = parseProductTypes(productTypeListJson);
                    if (listMsg != null && listMsg.isSuccess()) {
                        List<ProductTypeEntity> data = listMsg.getContent();
                        if (data != null && !data.isEmpty()) {
                            // Only a successful, non-empty response overwrites the cache, so a
                            // failed or empty fetch leaves the previously saved JSON in place.
                            CacheManager.create(LapinApplication.appContext).saveApiData(productTypeRequest, productTypeListJson);
                        }
                    }
                } catch (Exception ex) {
                    // Failures are only printed; refresh gives the caller no result, and
                    // getProductTypes keeps serving the cache or the asset.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 返回当前的解析结果
     */
    public List<ProductTypeEntity> getProductTypes() {
        List<ProductTypeEntity> data = null;
        try {
            String request = productTypeRequest != null ? productTypeRequest : CloudConfigManager.getInstance().getApi().getProductTypeList();
            final JsonDataCache productTypesCache = CacheManager.create(LapinApplication.appContext).loadApiData(request);
            if (productTypesCache != null && !TextUtils.isEmpty(productTypesCache.getJson())) {
                LapinApiListMsg<ProductTypeEntity> listMsg = parseProductTypes(productTypesCache.getJson());
                if (listMsg != null && listMsg.isSuccess()) {
                    data = listMsg.getContent();
                    // An empty list counts as missing so that the asset fallback applies; an
                    // unsuccessful message also leaves data null.
                    if (data == null || data.isEmpty()) {
                        data = null;
                    }
                }
            }
        } catch (Exception ex) {
            data = null;
        }
        if (data == null) {
            // Reached when the cache is absent, unparsable or empty; the asset's list is returned
            // without checking isSuccess.
            LapinApiListMsg<ProductTypeEntity> listMsg = parseProductTypes(CommonUtils.readAssetText("Json/ProductTypeList.json"));
            assert listMsg != null;
            data = listMsg.getContent();
        }
        return data;
    }

    /**
     * Parse json string into ProductType Entity
     * @param json json string
     * @return parsed message holding the ProductType list
     */
    @Nullable
    private LapinApiListMsg<ProductTypeEntity> parseProductTypes(String json) {
        Gson gson = new Gson();
        Type listType = new TypeToken<LapinApiListMsg<ProductTypeEntity>>(){}.getType();
        // Gson returns null for null or empty JSON text, which is why callers test the result for
        // null.
        return gson.fromJson(json, listType);
    }
}
