/*
 * Shows a paged product list for one column. `readArguments` decodes the column entity and the
 * list parameters parsed from its link, then `createDataSource` returns a ListDataSource. That
 * source builds each request URL, fetches synchronously through ApiClient, caches a non-empty
 * first page and returns the items. It also toggles slide autoplay from visibility and scroll
 * position, and posts `ToolbarVisibilityEvent`s when the scroll direction changes. Filter panel
 * changes store a query string in `filterValue`, which is appended to later requests; the filter
 * bar comes from a parent `LapinNewFragment`.
 */
package com.jalvanex.lapin.fragment;

import com.rensadex.multitypeadapter.ListFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensadex.multitypeadapter.DataSourceProvider;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.ListItemViewProviders.BannerProvider;
import com.jalvanex.lapin.ListItemViewProviders.SlideProvider;
import com.jalvanex.lapin.ListItemViewProviders.LapinItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.LapinItemListActivity;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.controls.FilterBarSupportLayout;
import com.jalvanex.lapin.controls.ProductFilterPanel;
import com.jalvanex.lapin.controls.LapinDataController;
import com.jalvanex.lapin.controls.ProductFilterPanel.FilterListener;
import com.jalvanex.lapin.controls.ProductFilterPanel.FilterParams;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinBannerEntity;
import com.jalvanex.lapin.entity.LapinColumnEntity;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.LapinSlideEntity;
import com.jalvanex.lapin.entity.provider.SliderItemNew;
import com.jalvanex.lapin.holder.ToolbarVisibilityEvent;
import com.jalvanex.lapin.utils.ApiClient;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ColumnItemFragment extends FilterBarFragment implements DataSourceProvider, FilterBarFragment.FilterHost {
    private boolean useFilterBar;

    private MainActivity mainActivity;

    private LapinColumnEntity columnEntity;
    private LapinItemListActivity.ListMessage columnInfo;
    private String bottomNav = "";

    /**
     * Remember the last scroll direction so a `ToolbarVisibilityEvent` is posted once per
     * direction change, not on every scroll callback.
     */
    private boolean scrollingUp;
    private boolean scrollingDown;

    // 筛选工具
    private String filterValue;

    @Override
    public ListFragment.ListDataSource createDataSource(Bundle arguments) {
        // Must run first: `columnInfo`, `columnEntity` and `bottomNav` are read by every method of
        // the source below.
        readArguments(arguments);

        return new ListFragment.ListDataSource() {
            String apiUrl;
            private SlideProvider slideProvider;
            private LapinItemViewProvider itemProvider;

            // Updated after each successful fetch. `visible` and `atTop` together decide slide
            // autoplay in `updateAutoPlay`.
            long lastLoadTime = 0;
            private boolean visible = true;
            private boolean atTop = true;

            @Override
            public List<Object> fetchPage(List<Object> data, int offset, MultiTypeAdapter adapter) throws ListFragment.LoadException {
                List<LapinSlideEntity> slideList = new ArrayList<>();
                LapinBannerEntity bannerEntity = null;

                List<LapinItem> list = new ArrayList<>();

                try {
                    // The URL is stored in a field and is the cache key; loadCached reads the same
                    // key from columnInfo, since before the first load this field is still null.
                    apiUrl = columnInfo.getApiUrl();
                    Api api = new Api(apiUrl);
                    // Mode 0 pages by cursor: 20 items after the last product id found in the
                    // current data. Mode 1 pages by number with size 20; offset 0 sends
                    // pagenumber=1 and offset 2 sends pagenumber=3.
                    if (columnInfo.getListMode() == 0) {
                        api.addEndStr("count=20");
                        api.addLastId("productid", data);
                    } else if (columnInfo.getListMode() == 1) {
                        api.addEndStr("pagesize=20");
                        api.addParam("pagenumber", offset + 1);
                    }
                    // The image type sent is the span count for the adapter's current style.
                    api.addParam("imagetype", MultiTypeAdapter.spanCountFor(mainActivity, adapter.getStyle()));
                    api.addEndStr(filterValue);
                    api.addAppVer();
                    api.addPlatform();
                    api.addChannel();

                    String url = api.toString();
                    // `execute()` blocks the calling thread until the response arrives.
                    retrofit2.Response<LapinApiListMsg<LapinItem>> r = ApiClient.createApi().getLapinItemList(url).execute();

                    if (r.isSuccessful() && r.body() != null) {
                        lastLoadTime = System.currentTimeMillis();

                        list = r.body().getContent();

                        // Null content is treated as an empty page.
                        if (list == null) {
                            list = new ArrayList<>();
                        }

                        // Only a non-empty first page is cached, keyed by the column URL, which is
                        // what `loadCached` reads back.
                        if (offset == 0 && list.size() > 0) {
                            LapinEventHandler.cacheList(apiUrl, r.body());
                        }
                    } else {
                        throw new ListFragment.LoadException(r.code());
                    }
                } catch (Exception exp) {
                    // Every failure while building, sending or reading the request reaches the
                    // list as a LoadException built without arguments.
                    throw new ListFragment.LoadException();
                }

                return toItems(slideList, bannerEntity, list);
            }

            @NonNull
            private List<Object> toItems(List<LapinSlideEntity> slideList, LapinBannerEntity bannerEntity, List<LapinItem> list) {
                List<Object> items = new ArrayList<>();

                if (list != null && list.size() > 0) {
                    items.addAll(list);
                }

                return items;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter adapter) {
                // Slide and banner providers are always registered. The LapinItem provider is
                // registered only when `columnInfo` was parsed, and `columnEntity` is then
                // non-null as well, because `columnInfo` is set only from a non-null entity.
                slideProvider = new SlideProvider();
                adapter.registerProvider(SliderItemNew.class, slideProvider);
                adapter.registerProvider(LapinBannerEntity.class,
                        new BannerProvider().setTag((columnInfo != null ? columnInfo.getTitle() : "") + "——横幅"));

                itemProvider = new LapinItemViewProvider();
                if (columnInfo != null) {
                    itemProvider.setShowSortNum(columnInfo.isHeaderVisible())
                            .setSourceAndPageType(bottomNav + "——栏目——" + columnInfo.getTitle(),"栏目")
                            .setPredefinedTag(columnEntity.getToken());

                    adapter.registerProvider(LapinItem.class, itemProvider);
                }
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup container, boolean error, int errorCode) {
                View inflate;

                // An empty result without error shows a custom "no data" view; errors fall back to
                // the default tip view.
                if (!error) {
                    inflate = LayoutInflater.from(mainActivity).inflate(R.layout.loading_empty, null, false);
                    ((TextView) inflate.findViewById(R.id.tv_tip)).setText("暂无数据");
                } else {
                    inflate = super.createTipView(inflater, container, error, errorCode);
                }

                return inflate;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 首图自动播放
                int firstVisibleItem;
                // Slide autoplay switches only when the first visible position enters or leaves 0.
                firstVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // For example, `atTop` true and first visible 3 sets `atTop` false and stops
                // autoplay; scrolling back to position 0 turns it on again.
                if ((atTop && firstVisibleItem != 0) || (!atTop && firstVisibleItem == 0)) {
                    atTop = (firstVisibleItem == 0);
                    updateAutoPlay();
                }

                // Positive dy posts the event with first argument false and negative dy with true;
                // dy of 0 posts nothing, and repeated callbacks in the same direction post
                // nothing.
                if (dy > 0 && !scrollingDown) {
                    scrollingDown = true;
                    scrollingUp = false;
                    EventBus.getDefault().post(new ToolbarVisibilityEvent(false, true));
                } else if (dy < 0 && !scrollingUp) {
                    scrollingUp = true;
                    scrollingDown = false;
                    EventBus.getDefault().post(new ToolbarVisibilityEvent(true, true));
                }
            }

            @Override
            public List<Object> loadCached(MultiTypeAdapter adapter) {
                // Returns null if anything throws, for example when `columnInfo` is null; the
                // cached slides and banner are read but `toItems` keeps only the list.
                List<Object> items = null;
                try {
                    List<LapinSlideEntity> slideList = LapinDataController.getCachedSlides(getContext(), columnEntity);
                    LapinBannerEntity bannerEntity = LapinDataController.getCachedBanner(getContext(), columnEntity);

                    items = toItems(slideList, bannerEntity, LapinEventHandler.loadCachedList(columnInfo.getApiUrl()));
                } catch (Exception ignored) {
                }
                return items;
            }

            @Override
            public void onVisibilityChanged(boolean isVisibleToUser) {
                super.onVisibilityChanged(isVisibleToUser);
                visible = isVisibleToUser;
                updateAutoPlay();
            }

            private void updateAutoPlay() {
                // Null until `bindAdapter` has run, so visibility changes before that are only
                // recorded.
                if (slideProvider != null) {
                    slideProvider.setAutoPlay(visible && atTop);
                }
            }
        };
    }

    private void readArguments(Bundle args) {
        // Outside the try block, so a host that is not a MainActivity fails here.
        mainActivity = (MainActivity) getActivity();

        // Any exception while reading arguments, for example null arguments, is swallowed and
        // leaves the fields as they were.
        try {
            columnEntity = (LapinColumnEntity) args.getSerializable("lapinColumnEntity");
            bottomNav = args.getString("bottomNav");
            if (columnEntity != null
                    && !TextUtils.isEmpty(columnEntity.getLink())) {
                // `columnInfo` is set only when the entity has a non-empty link; otherwise it
                // stays null.
                columnInfo = SchemeActivity.parseListParams(columnEntity.getLink());
            }
            args.getInt("position", 0);

            useFilterBar = args.getBoolean("useFilterBar");

        } catch (Exception ignored) {
        }
    }

    @Override
    public ProductFilterPanel.FilterListener createFilterListener(Bundle args) {
        // Only filter changes are handled. The new query string is stored and used by the next
        // `fetchPage`; the list style and the reset flag are ignored.
        return new ProductFilterPanel.FilterListener() {
            @Override
            public void onListStyleChanged(int listStyle) {
            }

            @Override
            public void onFilterChanged(ProductFilterPanel.FilterParams params, boolean reset) {
                filterValue = params.toQueryString();
            }
        };
    }

    @Override
    public FilterBarSupportLayout getFilterBar() {
        // Null unless the parent fragment is a LapinNewFragment.
        FilterBarSupportLayout filterBar = null;

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof LapinNewFragment) {
            filterBar = ((LapinNewFragment) parentFragment).getFilterBarLayout();
        }

        return filterBar;
    }
}
