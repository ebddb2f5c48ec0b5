/*
 * Shows a paged list of products or coupons in one of four modes, which the launching intent
 * chooses: a configured list, a time-limited coupon list, a category or a mall. The static openers
 * store a pageType and extras for that mode in the intent. onCreateOptionsMenu then calls
 * initListFragment, which reads them back, sets the title and filter bar and attaches a
 * FilterBarFragment. The data source from createDataSource builds a URL for the current mode and
 * page, requests it and returns the items. It caches the first page under a URL without paging
 * parameters so loadCached can show it. Filter changes and the list-style menu item feed
 * filterParams and the span count into the same fragment.
 */
package com.jalvanex.lapin.activity;

import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.DataSourceProvider;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.ListItemViewProviders.CountdownItem;
import com.jalvanex.lapin.ListItemViewProviders.FubaoItemViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.LapinItemViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.TimeLimitedHeaderProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.controls.FilterBarSupportLayout;
import com.jalvanex.lapin.controls.ProductFilterPanel;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.FubaoItem;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ProductCat;
import com.jalvanex.lapin.fragment.FilterBarFragment;
import com.jalvanex.lapin.helper.CategoryListManager;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.ApiClient;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.FragmentUtils;
import com.jalvanex.lapin.utils.NetworkUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.TestModeManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * createDataSource supplies the data source that fetches, caches and binds list items for
 * whichever mode this activity was opened in.
 */
public class LapinItemListActivity extends BaseActivity implements DataSourceProvider {
    /**
     * Values for the intent's pageType extra. An intent without that extra yields -1, which
     * matches none of them, so no mode-specific setup or request building runs.
     */
    public static final int TYPE_LIST = 1;
    public static final int TYPE_COUPON = 2;
    public static final int TYPE_CATEGORY = 3;
    public static final int TYPE_MALL = 4;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.fl_tag_container)
    FrameLayout fl_tag_container;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_labang_filter)
    RelativeLayout rl_labang_filter;
    @BindView(R.id.rl_main)
    FilterBarSupportLayout rl_main;
    /**
     * This is only a default; initListFragment overwrites it with the intent's pageType.
     */
    int pageType = TYPE_LIST;
    FilterBarFragment listFragment;
    MenuItem listStyleItem;
    /**
     * Current span count, shown through the toolbar icon. updateListStyle treats 0 as one case and
     * any other value as the other, so a start value of 2 toggles to 0.
     */
    int listStyle;
    int catId;
    /**
     * filterParams is the query string from the filter panel and is appended to every request URL;
     * it stays null until the panel reports a change. For categories, title is filled in later by
     * the category-list callback.
     */
    String title, filterParams;
    int mallId;
    /**
     * Only set for TYPE_LIST launches; every other opener leaves the "listmsg" extra out.
     */
    ListMessage listMsg;
    ProductFilterPanel filterBar;

    /**
     * Each opener puts pageType in the intent, and initListFragment reads it back to
     * decide title, filter bar and request URL.
     */
    public static void openListMessage(Activity activity, @NonNull ListMessage listMessage) {
        Intent intent = new Intent(activity, LapinItemListActivity.class);
        intent.putExtra("pageType", TYPE_LIST);
        Bundle bundle = new Bundle();
        // ListMessage travels as a Serializable extra; both initListFragment and fetchPageAsync
        // read it back from this intent.
        bundle.putSerializable("listmsg", listMessage);
        intent.putExtras(bundle);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    public static void openCoupons(Activity activity) {
        Intent intent = new Intent(activity, LapinItemListActivity.class);
        intent.putExtra("pageType", TYPE_COUPON);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    public static void openCategory(Activity activity, int catId) {
        Intent intent = new Intent(activity, LapinItemListActivity.class);
        intent.putExtra("pageType", TYPE_CATEGORY);
        // initListFragment finishes the activity when this id is missing, because the default -1
        // is negative.
        intent.putExtra("catId", catId);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    public static void openMall(Activity activity, int mallId, String mallName) {
        Intent intent = new Intent(activity, LapinItemListActivity.class);
        intent.putExtra("pageType", TYPE_MALL);
        intent.putExtra("mallid", mallId);
        // The mall name feeds both the page title and the tracking label set in bindAdapter.
        intent.putExtra("name", mallName);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_lapin_tag;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The status bar is made translucent here, so initToolbar pads the app bar by the status
        // bar height on SDK 19 and up.
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public void initData(@Nullable Bundle state) {
        // Only the toolbar is set up here. The list is built later in onCreateOptionsMenu, because
        // updateListStyle needs the menu item.
        initToolbar();
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());

        // filterBar exists only after initListFragment has created it for a mode with a filter, so
        // a theme refresh may run without it.
        if (filterBar != null) {
            filterBar.applyTheme();
        }
    }

    private void initListFragment() {
        pageType = getIntent().getIntExtra("pageType", -1);
        listMsg = (ListMessage) getIntent().getSerializableExtra("listmsg");
        listFragment = new FilterBarFragment();
        boolean showFilter = false;

        // The span count starts from the saved list style. TYPE_LIST then replaces it with
        // listMsg.getColumns, whose default is also the saved style.
        ListFragment.ListOptions builder = new ListFragment.ListOptions().setThemeColor(ThemeManager.getInstance().getPrimaryColor())
                .setSpanCount(MultiTypeAdapter.getSavedStyle(this));

        if (pageType == TYPE_LIST && listMsg != null) {
            title = listMsg.getTitle();
            showFilter = listMsg.isFilterEnabled();
            builder.setSpanCount(listMsg.getColumns());

            // listMode -1 turns paging off. Modes 0 and 1 pick cursor or page-number paging in
            // fetchPageAsync.
            if (listMsg.getListMode() == -1) {
                builder.setPagingEnabled(false);
            }
        } else if (pageType == TYPE_COUPON) {
            title = "限时优惠券";
            showFilter = true;
        } else if (pageType == TYPE_CATEGORY) {
            // Category pages never show the filter bar, and showFilter stays false for them.
            rl_labang_filter.setVisibility(View.GONE);
            final int categoryId = getIntent().getIntExtra("catId", -1);
            if (categoryId < 0) {
                finish();
            }
            catId = categoryId;

            // The title is the category's name, found in the category list once it loads.
            CategoryListManager.getInstance(this).loadCategories(new ResultCallback2<List<ProductCat>>() {
                @Override
                public void onCacheLoaded(List<ProductCat> result) {
                }

                @Override
                public void onResult(int code, int failureOperationCode, List<ProductCat> res) {
                    title = CategoryListManager.getInstance(LapinItemListActivity.this)
                            .getCategoryNameById(res, categoryId);
                    //noinspection ConstantConditions
                    getSupportActionBar().setTitle(title);
                }
            });
        } else if (pageType == TYPE_MALL) {
            title = getIntent().getStringExtra("name") + "优惠券";
            mallId = getIntent().getIntExtra("mallid", -1);
            if (mallId < 0) {
                finish();
            }
        }

        // For categories the title is still empty at this point, because the callback above sets
        // it asynchronously.
        if (!TextUtils.isEmpty(title)) {
            //noinspection ConstantConditions
            getSupportActionBar().setTitle(title);
        }

        if (showFilter) {
            // The panel starts at the builder's span count. Its style switch is hidden just below,
            // so style changes come only from the toolbar item.
            filterBar = new ProductFilterPanel(rl_labang_filter, builder.getSpanCount(), new ProductFilterPanel.FilterListener() {
                @Override
                public void onListStyleChanged(int listStyle) {
                    listFragment.setSpanCount(listStyle);
                }

                @Override
                public void onFilterChanged(ProductFilterPanel.FilterParams params, boolean isFilterEnabled) {
                    // A filter change replaces filterParams and then reloads the list, so the next
                    // fetchPageAsync appends the new query string.
                    filterParams = params.toQueryString();

                    listFragment.reload();
                }
            });
            filterBar.attachSupportLayout(rl_main);
            filterBar.setStyleSwitchVisible(false);

            // When the filter bar is shown, the list gets a top padding of 44 instead of 5.
            builder.setPaddingTop(44);
        } else {
            rl_labang_filter.setVisibility(View.GONE);
            builder.setPaddingTop(5);
        }

        // listStyle must be set before updateListStyle(true), which picks the toolbar icon from
        // it.
        listStyle = builder.getSpanCount();
        updateListStyle(true);

        listFragment.setOptions(builder);

        // The fragment is attached last, after its options are complete.
        listFragment.attachToActivity(this, R.id.fl_tag_container);
    }

    @Override
    public ListFragment.ListDataSource createDataSource(Bundle args) {
        return new ListFragment.ListDataSource() {
            // URL of the latest request without paging or filter parameters, used as the cache key
            // in loadCached. It is null until the first fetch.
            String lastUrl;

            @Override
            public void fetchPageAsync(final List<Object> currentList, final int page, MultiTypeAdapter adapter, final ListFragment.LoadCallback callback) {
                // The list is a raw List because it can hold CountdownItem, LapinItem or FubaoItem
                // objects.
                final List results = new ArrayList();
                String url = "", nonParamUrl = "";

                if (pageType == TYPE_LIST && listMsg != null) {
                    ListMessage msg = (ListMessage) getIntent().getSerializableExtra("listmsg");
                    nonParamUrl = msg.getApiUrl();
                    Api tempApi = new Api(nonParamUrl);

                    // listMode 0 pages by cursor, using the last productid in currentList.
                    // listMode 1 uses 1-based page numbers, so page 0 sends pagenumber=1. Any
                    // other mode adds neither parameter.
                    if (msg.getListMode() == 0) {
                        tempApi.addEndStr("count=20");
                        tempApi.addLastId("productid", currentList);
                    } else if (msg.getListMode() == 1) {
                        tempApi.addEndStr("pagesize=20");
                        tempApi.addParam("pagenumber", page + 1);
                    }

                    // imagetype follows the adapter's current style, so after a style switch the
                    // next page asks for images that fit it.
                    tempApi.addParam("imagetype", MultiTypeAdapter.spanCountFor(LapinItemListActivity.this, adapter.getStyle()));
                    tempApi.addPlatform();
                    tempApi.addChannel();
                    tempApi.addEndStr(filterParams);
                    url = tempApi.toString();
                } else if (pageType == TYPE_COUPON) {
                    nonParamUrl = CloudConfigManager.getInstance().getApi().getTimeCoupon();
                    Api tempApi = new Api(nonParamUrl);
                    tempApi.addEndStr("pagesize=20");
                    // The first coupon page omits pagenumber. Later pages are 1-based: page 2
                    // sends pagenumber=3.
                    if (page > 0) {
                        tempApi.addParam("pagenumber", page + 1);
                    }
                    tempApi.addParam("imagetype", MultiTypeAdapter.spanCountFor(LapinItemListActivity.this, adapter.getStyle()));
                    tempApi.addPlatform();
                    tempApi.addChannel();
                    tempApi.addEndStr(filterParams);
                    url = tempApi.toString();
                } else if (pageType == TYPE_CATEGORY) {
                    // The cache key holds only catid. The full URL also adds a productid cursor,
                    // the user ID (empty when there is no user info) and the device's local IP.
                    nonParamUrl = new Api(CloudConfigManager.getInstance().getApi().getSc())
                            .addParam("catid", catId).toString();

                    url = new Api(CloudConfigManager.getInstance().getApi().getSc())
                            .addParam("catid", catId)
                            .addEndStr("count=20")
                            .addLastId("productid", currentList)
                            .addPlatform()
                            .addChannel()
                            .addParam("userid", UserManager.getInstance().hasUserInfo()
                                    ? UserManager.getInstance().getUserInfo2().getUserID() : "")
                            .addParam("ip", NetworkUtils.getLocalIpAddress())
                            .toString();
                } else if (pageType == TYPE_MALL) {
                    // The cache key includes mallid, so each mall's first page is cached apart
                    // from the others. imagetype here is always based on style 1, whatever the
                    // adapter's style is.
                    nonParamUrl = new Api(CloudConfigManager.getInstance().getApi().getFubaoMallId())
                            .addParam("mallid", mallId)
                            .toString();

                    Api api = new Api(nonParamUrl);

                    if (page > 0) {
                        api.addParam("pagenumber", page + 1);
                    }
                    api.addEndStr("pagesize=20");
                    api.addParam("imagetype", MultiTypeAdapter.spanCountFor(LapinItemListActivity.this, 1));
                    api.addPlatform();
                    api.addChannel();
                    api.addEndStr(filterParams);
                    url = api.toString();
                }

                TestModeManager.logError("request", "url: " + url);

                // lastUrl is set before the request, so loadCached uses the newest key even when
                // this request fails.
                lastUrl = nonParamUrl;

                ApiClient.createApi().<LapinApiListMsg<LapinItem>>getItemList(url)
                        .enqueue(new Callback<LapinApiListMsg<LapinItem>>() {
                            @Override
                            public void onResponse(Call<LapinApiListMsg<LapinItem>> call, Response<LapinApiListMsg<LapinItem>> response) {
                                boolean flag = false;
                                LapinApiListMsg<LapinItem> msg = null;

                                // Success needs a 2xx status, a body and non-null content. Any
                                // other response falls through to the error branch with the HTTP
                                // code.
                                if (response.isSuccessful() && response.body() != null
                                        && (msg = response.body()) != null && msg.getContent() != null) {
                                    List<LapinItem> tempList = msg.getContent();

                                    // On the first coupon page, a countdown header set to the
                                    // first item's expiry time goes in front of the items.
                                    if (pageType == TYPE_COUPON && page == 0
                                            && tempList != null && tempList.size() > 0) {
                                        long timestamp = tempList.get(0).getExpiredTimestamp();
                                        results.add(new CountdownItem().setDeadline(timestamp));
                                    }

                                    if (tempList != null && tempList.size() > 0) {
                                        // Mall items are wrapped as FubaoItem so that the provider
                                        // registered for FubaoItem in bindAdapter draws them.
                                        if (pageType == TYPE_MALL) {
                                            results.addAll(toFubaoItems(tempList));
                                        } else {
                                            results.addAll(tempList);
                                        }
                                    }

                                    // Empty content still counts as success: the callback gets an
                                    // empty list and no error.
                                    callback.onLoaded(results, null);
                                    flag = true;

                                    // Only the first page is cached, keyed by lastUrl, which is
                                    // what loadCached reads back.
                                    if (page == 0) {
                                        LapinEventHandler.cacheList(lastUrl, msg);
                                    }
                                }

                                if (!flag) {
                                    // The failure goes to the fragment with the HTTP status code.
                                    // It is reported with the 1-based page number, but only when a
                                    // title is known.
                                    callback.onLoaded(null, new ListFragment.LoadException(response.code()));

                                    if (!TextUtils.isEmpty(title)) {
                                        ClickEventReporter.reportApiRequestError(LapinItemListActivity.this,
                                                "福利——" + title, response.code(), page + 1);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<LapinApiListMsg<LapinItem>> call, Throwable t) {
                                // A transport failure has no HTTP code, so the error report uses
                                // -1.
                                callback.onLoaded(null, new ListFragment.LoadException());

                                if (!TextUtils.isEmpty(title)) {
                                    ClickEventReporter.reportApiRequestError(LapinItemListActivity.this,
                                            "福利——" + title, -1, page + 1);
                                }
                            }
                        });
            }

            @Override
            public List<Object> loadCached(MultiTypeAdapter adapter) {
                List<Object> results = new ArrayList<>();

                // With no key yet this returns null. It returns an empty list when a key exists
                // but nothing usable is cached.
                if (!TextUtils.isEmpty(lastUrl)) {
                    List<LapinItem> cache = LapinEventHandler.<LapinItem>loadCachedList(lastUrl);
                    if (cache != null && cache.size() > 0) {
                        if (pageType == TYPE_MALL) {
                            results.addAll(toFubaoItems(cache));
                        } else {
                            results.addAll(cache);
                        }
                    }
                } else {
                    results = null;
                }

                return results;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter adapter) {
                // One provider is registered for each item class that fetchPageAsync can produce
                // in the current mode.
                LapinItemViewProvider provider = new LapinItemViewProvider();

                if (listMsg != null) {
                    provider.setShowSortNum(listMsg.isHeaderVisible());

                    // The source label is the remark, or a fixed default when the remark is empty,
                    // joined to the title. getRemark returns "" for a null remark, so the default
                    // then applies.
                    provider.setSourceAndPageType((TextUtils.isEmpty(listMsg.getRemark()) ? "栏目" : listMsg.getRemark())
                            + "——" + listMsg.getTitle(), "栏目");
                } else if (pageType == TYPE_COUPON) {
                    provider.setSourceAndPageType("栏目——限时优惠券", "栏目");
                }

                adapter.registerProvider(LapinItem.class, provider);

                if (pageType == TYPE_COUPON) {
                    TimeLimitedHeaderProvider headerProvider = new TimeLimitedHeaderProvider();

                    adapter.registerProvider(CountdownItem.class, headerProvider);
                }

                if (pageType == TYPE_MALL) {
                    String name = getIntent().getStringExtra("name");
                    FubaoItemViewProvider provider1 = new FubaoItemViewProvider()
                            .setChannelAndType("福利商城——" + name, "福利商城");

                    adapter.registerProvider(FubaoItem.class, provider1);
                }
            }

            @Override
            public void setChromeVisible(boolean b) {
                if (filterBar != null) {
                    if (b) {
                        filterBar.hide(true);
                    } else {
                        filterBar.show(true);
                    }
                }
            }
        };
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.top_bar_back);
        toolbar.setNavigationContentDescription("返回上一个页面");

        toolbar.setTitleTextAppearance(this, R.style.toolbar_title_text);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With a translucent status bar, the app bar is padded down by the status bar height so
        // the toolbar is not drawn under it.
        if (Build.VERSION.SDK_INT >= 19) {
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_tool_bar_menu, menu);

        menu.findItem(R.id.action_search).setVisible(false);

        listStyleItem = menu.findItem(R.id.action_list_style);

        // The list is built here because listStyleItem must exist first; while it is null,
        // updateListStyle returns without doing anything.
        initListFragment();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;

        switch (item.getItemId()) {
            case R.id.action_list_style:
                updateListStyle(false);

                flag = true;

                break;
            default:
                flag = super.onOptionsItemSelected(item);

                break;
        }

        return flag;
    }

    /**
     * With isInit it shows the item and picks the icon for listStyle. Otherwise it toggles:
     * listStyle 0 becomes span 1, is saved and shows the small icon, and any other value becomes 0
     * with the big icon. Mall pages always hide the item afterwards.
     */
    private void updateListStyle(boolean isInit) {
        if (listFragment == null || listStyleItem == null) {
            return;
        }

        if (isInit) {
            listStyleItem.setVisible(true);

            if (listStyle == 0) {
                listStyleItem.setIcon(R.drawable.toolbar_list_style_big);
            } else {
                listStyleItem.setIcon(R.drawable.toolbar_list_style_small);
            }
        } else {
            if (listStyle == 0) {
                listFragment.setSpanCount(1);
                listStyle = 1;

                MultiTypeAdapter.saveStyle(this, 1);

                listStyleItem.setIcon(R.drawable.toolbar_list_style_small);
            } else {
                listFragment.setSpanCount(0);
                listStyle = 0;

                MultiTypeAdapter.saveStyle(this, 0);

                listStyleItem.setIcon(R.drawable.toolbar_list_style_big);
            }
        }

        // This runs after either branch, so mall pages end with the style item hidden even right
        // after it was made visible.
        if (pageType == TYPE_MALL) {
            listStyleItem.setVisible(false);
        }
    }

    /**
     * Wraps each LapinItem in a FubaoItem in the same order. A null or empty list yields an empty
     * list.
     */
    public static List<Object> toFubaoItems(List<LapinItem> items) {
        List<Object> result = new ArrayList<>();

        if (items != null && items.size() > 0) {
            int size = items.size();

            for (int i = 0; i < size; i++) {
                FubaoItem item = new FubaoItem(items.get(i));
                result.add(item);
            }
        }

        return result;
    }

    @Override
    public boolean interceptBackPress() {
        boolean flag = true;

        if (filterBar != null) {
            if (filterBar.isFilterPanelShown()) {
                filterBar.setFilterPanelVisible(false);
                return true;
            } else if (filterBar.isSortPanelShown()) {
                filterBar.toggleSortPanel();
                return true;
            }
        }

        if (!FragmentUtils.handleBackPress(this)) {
            flag = super.interceptBackPress();
        }

        return flag;
    }

    /**
     * Launch settings for TYPE_LIST pages, passed as a Serializable extra. Each setter except
     * setSubtitle returns this, so calls can be chained.
     */
    public static class ListMessage implements Serializable {
        /**
         * Defaults to the saved list style, read through the application instance when the object
         * is created.
         */
        int columns = MultiTypeAdapter.getSavedStyle(LapinApplication.instance);
        boolean filterEnabled, headerVisible;
        String title, apiUrl, remark, subtitle;
        /**
         * 0 pages by productid cursor and 1 by page number, as in fetchPageAsync. -1 disables
         * paging in initListFragment.
         */
        int listMode;

        public String getRemark() {
            // A null or empty remark is returned as "", so callers can test it with isEmpty and
            // need no null check.
            return !TextUtils.isEmpty(remark) ? remark : "";
        }

        public ListMessage setRemark(String remark) {
            this.remark = remark;

            return this;
        }

        public int getColumns() {
            return columns;
        }

        public ListMessage setColumns(int columns) {
            this.columns = columns;
            return this;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public ListMessage setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
            return this;
        }

        public boolean isFilterEnabled() {
            return filterEnabled;
        }

        public ListMessage setFilterEnabled(boolean filterEnabled) {
            this.filterEnabled = filterEnabled;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public ListMessage setTitle(String title) {
            this.title = title;
            return this;
        }

        public int getListMode() {
            return listMode;
        }

        public ListMessage setListMode(int listMode) {
            this.listMode = listMode;
            return this;
        }

        public boolean isHeaderVisible() {
            return headerVisible;
        }

        public ListMessage setHeaderVisible(boolean headerVisible) {
            this.headerVisible = headerVisible;
            return this;
        }


    }
}
