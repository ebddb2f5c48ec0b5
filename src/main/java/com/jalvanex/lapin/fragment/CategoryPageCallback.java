/*
 * Handles the reply to one page request made by CategoryPageLoader. A successful reply with
 * content appends the items to the list it was given and passes that list to the ListFragment
 * callback. The first page's reply is also cached under the loader's requestUrl so loadCached can
 * show it later. Any other reply, or a failed call, passes a LoadException to the callback and
 * reports the error with the page's title and a one-based page number.
 */
package com.jalvanex.lapin.fragment;

import com.rensadex.multitypeadapter.ListFragment;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.utils.ClickEventReporter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

class CategoryPageCallback implements Callback<LapinApiListMsg<LapinItem>> {
    final List items;
    final ListFragment.LoadCallback callback;
    final int page;
    final CategoryPageLoader pageLoader;
    final String title;

    CategoryPageCallback(CategoryPageLoader loader, List items, ListFragment.LoadCallback callback, int page, String title) {
        this.pageLoader = loader;
        this.items = items;
        this.callback = callback;
        this.page = page;
        this.title = title;
    }

    @Override
    public void onResponse(Call<LapinApiListMsg<LapinItem>> call, Response<LapinApiListMsg<LapinItem>> response) {
        // Success needs a 2xx status, a body and non-null content; a 200 reply with null content
        // still fails, with code 200.
        boolean success = false;
        if (response.isSuccessful() && response.body() != null) {
            LapinApiListMsg<LapinItem> msg = response.body();
            if (msg != null && msg.getContent() != null) {
                success = true;
                List<LapinItem> itemList = msg.getContent();
                items.addAll(itemList);
                callback.onLoaded(items, null);
                // Only page 0 is cached, keyed by the loader's paging-free URL.
                if (page == 0) {
                    LapinEventHandler.cacheList(pageLoader.requestUrl, msg);
                }
            }
        }
        if (!success) {
            callback.onLoaded(null, new ListFragment.LoadException(response.code()));
            // page + 1 makes the reported page number start at 1.
            ClickEventReporter.reportApiRequestError(pageLoader.catFragment.mainActivity, "分类——" + title, response.code(), page + 1);
        }
    }

    @Override
    public void onFailure(Call<LapinApiListMsg<LapinItem>> call, Throwable t) {
        callback.onLoaded(null, new ListFragment.LoadException());
        // A failed call has no HTTP status, so -1 is reported.
        ClickEventReporter.reportApiRequestError(pageLoader.catFragment.mainActivity, "分类——" + title, -1, page + 1);
    }
}
