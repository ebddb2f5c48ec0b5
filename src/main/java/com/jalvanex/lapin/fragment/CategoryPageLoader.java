/*
 * Supplies one category page's list data to ListFragment. fetchPageAsync builds the request URL
 * for this page's position: a general list endpoint for position 0, and a category endpoint with
 * the category's id for the others. It hands the reply to CategoryPageCallback. It also records a
 * paging-free requestUrl that serves as the cache key, which loadCached reads back. The category
 * is looked up by position in CatFragment's shared list on each call, so after a reorder the same
 * position fetches whichever category now sits there.
 */
package com.jalvanex.lapin.fragment;

import com.rensadex.multitypeadapter.ListFragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.ListItemViewProviders.LapinItemViewProvider;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ProductCat;
import com.jalvanex.lapin.event.FilterToggleEvent;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.ApiClient;
import com.jalvanex.lapin.utils.NetworkUtils;
import com.jalvanex.lapin.utils.TestModeManager;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

class CategoryPageLoader extends ListFragment.ListDataSource {
    /**
     * Page position from the bundle: 0 is the fixed first page, and p maps to categories.get(p -
     * 1).
     */
    final int position;
    final CatFragment catFragment;
    final Bundle bundle;
    /**
     * Cache key for this page, set on each fetch; it stays null until the first fetch, so
     * loadCached returns null before then.
     */
    String requestUrl;

    CategoryPageLoader(CatFragment fragment, Bundle bundle) {
        this.catFragment = fragment;
        this.bundle = bundle;
        this.position = bundle.getInt("position", 0);
    }

    @Override
    public void fetchPageAsync(List<Object> lastIds, int page, MultiTypeAdapter registry, ListFragment.LoadCallback callback) {
        List items = new ArrayList();
        // The title is used only in error reports.
        String title = position == 0 ? "全部" : catFragment.categories.get(position - 1).getName();
        String requestUrl;
        final String url;
        if (position == 0) {
            requestUrl = CloudConfigManager.getInstance().getApi().getIl();
            // lastIds are appended as productid for paging, and imagetype follows the span count
            // for the list's current style.
            url = new Api(requestUrl).addEndStr("count=20")
                    .addLastId("productid", lastIds)
                    .addParam("imagetype", MultiTypeAdapter.spanCountFor(catFragment.mainActivity, registry.getStyle()))
                    .addParam("producttype", 0)
                    .addPlatform()
                    .addChannel()
                    .toString();
        } else {
            ProductCat cat = catFragment.categories.get(position - 1);
            // The cache key for a category holds only the endpoint and catid, so it is the same
            // for every page and every user.
            requestUrl = new Api(CloudConfigManager.getInstance().getApi().getSc())
                    .addParam("catid", cat.getId())
                    .toString();
            // The full URL adds paging by lastIds and the user id, which is empty when no one is
            // logged in.
            url = new Api(CloudConfigManager.getInstance().getApi().getSc())
                    .addParam("catid", cat.getId())
                    .addEndStr("&count=20")
                    .addLastId("productid", lastIds)
                    .addParam("producttype", 0)
                    .addPlatform()
                    .addChannel()
                    .addParam("userid", UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getUser().getUserID() : "")
                    .addParam("ip", NetworkUtils.getLocalIpAddress())
                    .toString();
        }
        this.requestUrl = requestUrl;
        TestModeManager.logDebug("request", "url: " + url);
        Call<LapinApiListMsg<LapinItem>> call = ApiClient.createApi().getProductList(url);
        // Each call uses a fresh items list, so the callback fills it with this page's results
        // only.
        call.enqueue(new CategoryPageCallback(this, items, callback, page, title));
    }

    @Override
    public List<Object> loadCached(MultiTypeAdapter registry) {
        List data = new ArrayList();
        // Returns null, not an empty list, when nothing has been fetched yet or the cache holds no
        // items.
        if (!TextUtils.isEmpty(requestUrl)) {
            List<LapinItem> cached = LapinEventHandler.loadCachedList(requestUrl);
            if (cached != null && cached.size() > 0) {
                data.addAll(cached);
            } else {
                return null;
            }
        } else {
            return null;
        }
        return data;
    }

    @Override
    public void bindAdapter(MultiTypeAdapter registry) {
        LapinItemViewProvider viewProvider = new LapinItemViewProvider();
        if (position == 0) {
            viewProvider.setSourceAndPageType("分类——全部", "分类");
        } else {
            // When categories is missing or too short for this position, the label uses the index
            // instead; position 3 with two categories gives the suffix "2".
            viewProvider.setSourceAndPageType("分类——" + (catFragment.categories == null || position - 1 >= catFragment.categories.size() ? "" + (position - 1) : catFragment.categories.get(position - 1).getName()), "分类");
        }
        // Every LapinItem in this page's list is drawn by this provider, which carries the page's
        // source label.
        registry.registerProvider(LapinItem.class, viewProvider);
    }

    @Override
    public void setChromeVisible(boolean firstTimeLoad) {
        // Posts the same event type as the panel toggle; a firstTimeLoad of true sends false as
        // the first value.
        EventBus.getDefault().post(new FilterToggleEvent(!firstTimeLoad, true));
    }
}
