/*
 * Handles the reply to one category page request. A successful reply with content is converted to
 * FubaoItems, appended to items and passed to the list callback. For the first page, the raw reply
 * is also cached under the data source's request URL, which loadCached reads later. Any other
 * reply, or a network failure, passes a load error to the callback and reports an API error tagged
 * with the category name and a one-based page number.
 */
package com.jalvanex.lapin.fragment;

import com.rensadex.multitypeadapter.ListFragment;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.TestModeManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

class FubaoPageCallback  implements Callback<LapinApiListMsg<LapinItem>> {
    final FubaoPageDataSource dataSource;
    final List items;
    final ListFragment.LoadCallback callback;
    final int pageIndex;
    final String categoryName;

    FubaoPageCallback(FubaoPageDataSource dataSource, List items, ListFragment.LoadCallback callback, int pageIndex, String categoryName) {
        this.dataSource = dataSource;
        this.items = items;
        this.callback = callback;
        this.pageIndex = pageIndex;
        this.categoryName = categoryName;
    }

    @Override
    public void onResponse(Call<LapinApiListMsg<LapinItem>> call, Response<LapinApiListMsg<LapinItem>> response) {
        TestModeManager.logDebug("TAG", "responseCode: " + response.code());
        boolean setDataSuccess = false;
        // A successful status with a null body, or a body without content, counts as a failure
        // below.
        if (response.isSuccessful() && response.body() != null) {
            LapinApiListMsg<LapinItem> msg = response.body();
            if (msg != null && msg.getContent() != null) {
                setDataSuccess = true;
                items.addAll(FubaoFragment.convertToFubaoItems(msg.getContent()));
                callback.onLoaded(items, null);
                if (pageIndex == 0) {
                    // Only page 0 is cached, so cached data always shows the start of the list.
                    LapinEventHandler.cacheList(dataSource.requestUrl, msg);
                }
            }
        }
        if (!setDataSuccess) {
            callback.onLoaded(null, new ListFragment.LoadException(response.code()));
            ClickEventReporter.reportApiRequestError(dataSource.fragment.activity, "福包——" + categoryName, response.code(), pageIndex + 1);
        }
    }

    @Override
    public void onFailure(Call<LapinApiListMsg<LapinItem>> call, Throwable t) {
        callback.onLoaded(null, new ListFragment.LoadException());
        // There is no HTTP status after a network failure, so -1 is reported as the code.
        ClickEventReporter.reportApiRequestError(dataSource.fragment.activity, "福包——" + categoryName, -1, pageIndex + 1);
    }
}
