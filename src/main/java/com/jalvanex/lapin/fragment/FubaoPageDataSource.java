/*
 * Supplies one category tab's list: it builds the request URL for a page, sends it through
 * ApiClient and hands the reply to FubaoPageCallback. The page's index into the fragment's
 * categories comes from the "position" argument, so categories must hold that index whenever a
 * page is fetched. Fetching page 0 also reloads the mall slider. bindAdapter registers the item
 * view provider tagged with the category name. loadCached converts the list cached for the last
 * requested URL. setChromeVisible posts a FilterToggleEvent on the default event bus.
 */
package com.jalvanex.lapin.fragment;

import com.rensadex.multitypeadapter.ListFragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.ListItemViewProviders.FubaoItemViewProvider;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.FubaoCatItem;
import com.jalvanex.lapin.entity.FubaoItem;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.event.FilterToggleEvent;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.utils.ApiClient;
import com.jalvanex.lapin.utils.TestModeManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

class FubaoPageDataSource extends ListFragment.ListDataSource {
    final FubaoFragment fragment;
    final Bundle bundle;
    final int position;

    FubaoPageDataSource(FubaoFragment fragment, Bundle arguments) {
        super();
        this.fragment = fragment;
        this.bundle = arguments;
        // Defaults to 0 when the argument is missing.
        position = bundle.getInt("position", 0);
    }

    /**
     * The category URL without paging or display parameters, used as the cache key. It stays null
     * until the first fetch, so loadCached returns null before then.
     */
    String requestUrl;

    @Override
    public void fetchPageAsync(final List<Object> lastItems, final int page, MultiTypeAdapter config, ListFragment.LoadCallback callback) {
        List<Object> items = new ArrayList<>();
        FubaoCatItem category = fragment.categories.get(position);
        String categoryName = category.getName();
        String fubaoListApi = new Api(CloudConfigManager.getInstance().getApi().getFubaoList())
                .addParam("malltype", category.getID())
                .toString();
        // Pages by the last product id in lastItems at twenty items per request. imagetype is the
        // span count for the list's current style.
        String url = new Api(fubaoListApi)
                .addLastId("productid", lastItems)
                .addEndStr("&count=20")
                .addParam("imagetype", MultiTypeAdapter.spanCountFor(fragment.activity, config.getStyle()))
                .addPlatform()
                .addChannel().toString();
        requestUrl = fubaoListApi;
        TestModeManager.logDebug("request", "url: " + url);
        ApiClient.createApi().requestList(url)
                .enqueue(new FubaoPageCallback(this, items, callback, page, categoryName));
        // Page 0 is a first load or a refresh, so the mall slider is reloaded too.
        if (page == 0) {
            fragment.loadMalls();
        }
    }

    @Override
    public void bindAdapter(MultiTypeAdapter adapter) {
        FubaoItemViewProvider provider = new FubaoItemViewProvider();
        String appTag = "福包——";
        // Tags with the bare index when categories has no entry for this position.
        if (fragment.categories != null && position < fragment.categories.size()) {
            appTag += fragment.categories.get(position).getName();
        } else {
            appTag += position;
        }
        provider.setChannelAndType(appTag, "福包");
        adapter.registerProvider(FubaoItem.class, provider);
    }

    @Override
    public List<Object> loadCached(MultiTypeAdapter adapter) {
        List<Object> result = null;
        if (!TextUtils.isEmpty(requestUrl)) {
            List<LapinItem> items = LapinEventHandler.loadCachedList(requestUrl);
            result = FubaoFragment.convertToFubaoItems(items);
        }
        return result;
    }

    @Override
    public void setChromeVisible(boolean isLoading) {
        // Posts the inverse of isLoading as the first event value.
        EventBus.getDefault().post(new FilterToggleEvent(!isLoading, true));
    }

}
