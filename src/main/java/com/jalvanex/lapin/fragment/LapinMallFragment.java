/*
 * Shows a shop home screen: a search header and cart button above a four-span grid that holds a
 * slide carousel, a promotion banner, a section header, a paged product list and a load-more
 * footer. loadData posts request objects on the EventBus. The @Subscribe handlers receive the
 * results, match them by tag (and, for the list, by layout id), append to items and rebuild the
 * adapter contents through updateList. The loading flag is set in loadData and cleared only when a
 * matching list result arrives, so at most one list request is outstanding. page, hasMore and
 * loadFailed drive paging from the scroll listener and the footer callback, and pull-to-refresh
 * empties items and resets page before reloading.
 */
package com.jalvanex.lapin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensadex.multitypeadapter.LoadMoreFooterItem;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.rensadex.multitypeadapter.BaseLoadMoreAdapter;
import com.rensadex.multitypeadapter.LoadMoreAdapter2;
import com.jalvanex.lapin.ListItemViewProviders.HeaderItem2;
import com.jalvanex.lapin.ListItemViewProviders.HeaderStyleSwitchProvider;
import com.jalvanex.lapin.ListItemViewProviders.HomeSlideViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.MallBannerViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.MallItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.CartActivity;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.MaterialSearchActivity;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.controls.MyCollapsingToolbarLayout;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.mall.LapinMallItem;
import com.jalvanex.lapin.entity.mall.MallBannerEntity;
import com.jalvanex.lapin.entity.mall.MallHomePageEntity;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.holder.ToolbarVisibilityEvent;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.FragmentUtils;
import com.jalvanex.lapin.utils.PageStateHelper;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LapinMallFragment extends GlobalEventFragment {
    
    /**
     * Set in onCreateContentView and released in onDestroyView; the bound view fields are valid
     * only between those two calls.
     */
    private Unbinder unbinder;
    
    @BindView(R.id.v_statusBar_placeholder) View v_statusBar_placeholder;
    @BindView(R.id.ib_searchBtn) ImageButton ib_searchBtn;
    @BindView(R.id.tv_hot_search_word) TextView tv_hot_search_word;
    @BindView(R.id.ib_mic) ImageButton ib_mic;
    @BindView(R.id.ll_search_bar) LinearLayout ll_search_bar;
    @BindView(R.id.ib_more) ImageButton ib_more;
    @BindView(R.id.tv_cart_count) TextView tv_cart_count;
    @BindView(R.id.ctl_main) MyCollapsingToolbarLayout ctl_main;
    @BindView(R.id.main_appbar) AppBarLayout main_appbar;
    @BindView(R.id.rcv_mall) MyRecyclerView rcv_mall;
    @BindView(R.id.srl_refresh_tool) SwipeRefreshLayout srl_refresh_tool;
    @BindView(R.id.ll_loading) LinearLayout ll_loading;

    private MainActivity activity;
    /**
     * Time of the last successful list load. Pull-to-refresh is ignored until
     * MainActivity.refreshInterval ms have passed since this time; the starting value of 0 lets
     * the first refresh through.
     */
    private long lastRefreshTime = 0;
    /**
     * Set in loadData and cleared when the matching list result is handled. While it is set,
     * loadData returns at once, so repeated scroll events and footer callbacks cannot stack
     * requests.
     */
    boolean loading = false;
    /**
     * Set when a list result carries an error. It stops the scroll listener from requesting again,
     * but a retry or footer callback still can, and loadData resets it.
     */
    boolean loadFailed = false;
    /**
     * Becomes false when a page comes back empty or with fewer than 20 items, which stops
     * scroll-triggered loads.
     */
    boolean hasMore = true;
    /**
     * hideTopBar and showTopBar record which toolbar event was posted last, so each change in
     * scroll direction posts one event and not one per scroll frame.
     */
    boolean hideTopBar;
    boolean showTopBar;
    private int scrollOffset;
    /**
     * Count of full pages already loaded. Requests ask for page+1, so the first request sends
     * Page=1.
     */
    private int page = 0;

    private MultiTypeAdapter adapter;
    private LoadMoreAdapter2 loadMoreProvider;
    private MallHomePageEntity homePage;
    /**
     * Products gathered across every loaded page; pull-to-refresh empties it first.
     */
    private List<LapinMallItem> items = new ArrayList<>();
    /**
     * Also serves as the type that a list result must carry before OnShowLapinListEvent accepts
     * it.
     */
    private int homeLayoutId;
    PageStateHelper loadingView;
    PageStateHelper errorView;
    private HeaderItem2 headerItem;// "编辑精选"的头
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps adapter, items and page when the activity is recreated; only
        // the view is rebuilt, which is why initRecyclerView checks whether the adapter already
        // exists.
        setRetainInstance(true);
        activity = (MainActivity) getActivity();
    }
    
    
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read again because a retained fragment can be attached to a new activity instance.
        activity = (MainActivity) getActivity();
        View rootView = inflater.inflate(R.layout.activity_lapin_mall, container, false);
        // Binding must come before initViews and initRecyclerView, which both use the bound
        // fields.
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        initRecyclerView();
        return rootView;
    }
    
    @Override
    public void refreshUi() {
        super.refreshUi();
        // Applies the theme's primary colour to the app bar, both scrims, the refresh spinner and
        // the status bar placeholder.
        main_appbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        ctl_main.setContentScrimColor(ThemeManager.getInstance().getPrimaryColor());
        ctl_main.setStatusBarScrimColor(ThemeManager.getInstance().getPrimaryColor());
        srl_refresh_tool.setColorSchemeColors(ThemeManager.getInstance().getPrimaryColor());
        v_statusBar_placeholder.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }
    
    private void initViews() {
        homeLayoutId = R.layout.fragment_lapin_home;
        // On API 19 and later the placeholder is shown and given the status bar's height so the
        // header sits below it.
        if (Build.VERSION.SDK_INT >= 19) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            params.height = StatusBarUtils.getStatusBarHeight(activity);//状态栏高度
            v_statusBar_placeholder.setLayoutParams(params);
        }
        // Stored keyword under "MallKey", defaulting to empty; an empty value falls back to the
        // fixed "搜索" label.
        String hotSearchKeyword = (String) SharedPrefUtils.getSharedPref(activity, "MallKey", "");
        tv_hot_search_word.setText(TextUtils.isEmpty(hotSearchKeyword)? "搜索": hotSearchKeyword);

        ib_more.setImageResource(R.drawable.ic_mall_cart_white);
    }
    
    private void initRecyclerView() {
        srl_refresh_tool.setColorSchemeResources(R.color.colorPrimary);
        srl_refresh_tool.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh runs only when no request is in flight and the interval has passed.
                // Otherwise the spinner the gesture started is stopped after 500 ms.
                if (!loading && System.currentTimeMillis() - lastRefreshTime >= MainActivity.refreshInterval) {
                    items.clear();
                    page = 0;
                    // Marked as a user refresh so no full-page loading view is created, and the
                    // slides are requested again.
                    loadData(true, true);
                } else {
                    srl_refresh_tool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srl_refresh_tool.setRefreshing(false);
                        }
                    }, 500);
                }
            }
        });

        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        rcv_mall.setLayoutManager(layoutManager);
        rcv_mall.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        // Providers are registered only once; when the view is rebuilt, the existing adapter and
        // its contents are reattached.
        if (adapter == null) {
            adapter = new MultiTypeAdapter();
            // 用于加载首页的Slide
            adapter.registerProvider(MallHomePageEntity.class, new HomeSlideViewProvider().setTitle("辣店首页——幻灯"));

            // 用于加载首页活动广告信息
            adapter.registerProvider(MallBannerEntity.class, new MallBannerViewProvider().setTitle("辣店——横幅"));

            // 用于加载精选列表的Item
            adapter.registerProvider(LapinMallItem.class, new MallItemViewProvider().configure("辣店首页——编辑精选", "辣店首页"));

            adapter.registerProvider(HeaderItem2.class, new HeaderStyleSwitchProvider(null));

            adapter.setStyle(1);

            if (loadMoreProvider == null) {
                // The footer's callback asks for the next page without reloading the home content.
                loadMoreProvider = new LoadMoreAdapter2(new BaseLoadMoreAdapter.LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadData(false, false);
                    }
                });
                adapter.registerProvider(LoadMoreFooterItem.class, loadMoreProvider);
            }

        }

        rcv_mall.setAdapter(adapter);

        rcv_mall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                scrollOffset += dy;

                int lastPos = layoutManager.findLastVisibleItemPosition();
                int count = layoutManager.getItemCount();
                // Loads the next page while scrolling down once the last visible position is
                // within 3 of the item count. For example, with 23 entries the load starts at
                // position 20. loadData's own guard drops the call if a request is already
                // running.
                if (!loadFailed && hasMore && lastPos >= count - 3 && dy > 0) {
                    loadData(false, false);
                }
                // Scrolling down posts (false, true) and scrolling up posts (true, true), each
                // only once until the direction reverses.
                if (dy > 0 && !showTopBar) {
                    showTopBar = true;
                    hideTopBar = false;
                    EventBus.getDefault().post(new ToolbarVisibilityEvent(false, true));
                } else if (dy < 0 && !hideTopBar) {
                    hideTopBar = true;
                    showTopBar = false;
                    EventBus.getDefault().post(new ToolbarVisibilityEvent(true, true));
                }

            }
        });
        
        // First load: not a user refresh, and it includes the home slides.
        loadData(false, true);
    }

    private void loadData(boolean isRefreshByUser, boolean updateHome) {
        boolean requestAll = true;
        if (!loading) {
            loading = true;
            loadFailed = false;
            if (items.isEmpty() && !isRefreshByUser) {
                loadingView = PageStateHelper.create(activity)
                        .setContainer(ll_loading)
                        .setLayoutRes(R.layout.loading_filter);
            } else {
                requestAll = false;
            }
            if (!requestAll) {
                PageStateHelper.hideWithAnimation(errorView, false);
            }
            
            // 获取幻灯信息
            if (updateHome) {
                String url = MallConfigLoader.getInstance().getApi().getGethomepagecontent();
                // Adds the user hash, app version, platform and channel; the result returns tagged
                // "辣店首页——幻灯".
                String u = new Api(url).addUserhash().addAppVer().addPlatform().addChannel().toString();
                EventBus.getDefault().post(new MallDataController.MallSlideRequest(activity, u, "辣店首页——幻灯"));
            }
            
            // 获取精选列表
            String u2;
            String url2 = MallConfigLoader.getInstance().getApi().getHomepageproducts();
            // The page size of 20 matches the full-page check in OnShowLapinListEvent.
            u2 = new Api(url2).addParam("Page", page+1).addParam("PageSize", 20).addUserhash().addAppVer().addPlatform().addChannel().toString();
            final String requestTag = "辣店首页——编辑精选";
            // The raw list URL is passed as a cache key only while nothing is loaded; later pages
            // pass null.
            final String cacheKey = (!items.isEmpty())? null: url2;
            EventBus.getDefault().post(new MallDataController.MallListRequest(activity, u2, homeLayoutId, requestTag, cacheKey));
        }
    }
    
    /**
     * Rebuilds the whole adapter list on each call. Slides are added only when there are any, the
     * banner only when it has both a picture URL and a link, the header and products only when
     * products exist, and the footer always goes last. For example, slides, no banner and 20
     * products give 1 + 1 + 20 + 1 = 23 entries.
     */
    public void updateList() {
        List<Object> data = new ArrayList<>();
        if (homePage != null) {
            if (homePage.getSlides() != null && !homePage.getSlides().isEmpty()) {
                data.add(homePage);
            }

            MallBannerEntity banner = homePage.getPromotion();
            if (banner != null && !TextUtils.isEmpty(banner.getPictureUrl()) && !TextUtils.isEmpty(banner.getLink())) {
                data.add(banner);
            }
        }

        if (items != null && !items.isEmpty()) {

            // Created once, so every rebuild reuses the same header instance.
            if (headerItem == null) {
                headerItem = new HeaderItem2().setTitle("编辑精选").setTitleColor("#505e6c").setIconRes(R.drawable.home_head_digest).setVisible(false);
            }
            data.add(headerItem);

            data.addAll(items);
        }

        data.add(new LoadMoreFooterItem());

        adapter.setItems(data);
    }
    
    @OnClick(R.id.main_toolbar)
    public void openSearchView() {
        // When the label has text, the keyword stored under "MallWordKey" is passed to the search
        // screen.
        if (!TextUtils.isEmpty(tv_hot_search_word.getText())) {
            MaterialSearchActivity.start(activity,
                    new MaterialSearchActivity.SearchParams("辣店").setKeyword((String) SharedPrefUtils.getSharedPref(activity, "MallWordKey", "")));
        } else {
            MaterialSearchActivity.start(activity,
                    new MaterialSearchActivity.SearchParams("辣店"));
        }
    }

    @OnClick(R.id.ib_mic)
    public void OnMicSearchClick() {
        // Opens search with voice input starting straight away.
        MaterialSearchActivity.start(activity,
                new MaterialSearchActivity.SearchParams("辣店").setAutoStartVoice(true));
    }

    @OnClick(R.id.ib_more)
    public void onBtnCart() {
        // Opens the cart and reports the click with a button name.
        CartActivity.start(activity);
        ClickEventReporter.reportEvent(activity,"commonBtnClick",new String[][]{{"btnName", "购物车_辣店"}});
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowHomeBannerEvent(MallDataController.MallSlideResult event) {
        if (event.getHomePage() != null && event.getTag().equals("辣店首页——幻灯")) {
            if (homePage == null) {
                homePage = new MallHomePageEntity();
            }
            homePage = event.getHomePage();

            updateList();
            
            EventBus.getDefault().post(new CartActivity.CartCountEvent(homePage.getShoppingCartItemCount()));

        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLapinListEvent(MallDataController.MallListResult event) {
        if (event.getType() == homeLayoutId && "辣店首页——编辑精选".equals(event.getTag())) {
            // The spinner stops on both success and failure.
            srl_refresh_tool.setRefreshing(false);
            List<LapinMallItem> list = event.getList();
            if (event.getError() != null) {
                loadFailed = true;
                PageStateHelper.hideWithAnimation(loadingView, false);
                // With nothing loaded, any list that came with the error is still shown. Otherwise
                // the footer is set to state 3 and an error view with a retry button is shown. If
                // products already exist, the footer is set to state 1 instead.
                if (items.isEmpty()) {
                    if (list != null && !list.isEmpty()) {
                        items.addAll(list);
                    } else {
                        loadMoreProvider.setState(3);

                        errorView = PageStateHelper.create(activity)
                                .setContainer(ll_loading)
                                .showError(event.getError().getErrorType(), event.getError().getStatusCode())
                                .setOnRetryClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadData(false, false);
                                    }
                                });
                    }
                } else {
                    loadMoreProvider.setState(1);
                }
            } else {
                // Stamped only on success, so a failed load does not delay the next
                // pull-to-refresh.
                lastRefreshTime = System.currentTimeMillis();
                PageStateHelper.hideWithAnimation(loadingView, true);
                // An empty first page shows a "no data" footer text. A short page such as 12 items
                // ends paging. A full page of 20 advances page: from 0 to 1, so the next request
                // sends Page=2.
                if (list == null || list.isEmpty()) {
                    hasMore = false;
                    if (items.isEmpty()) {
                        loadMoreProvider.setNoMoreText("没找到数据~%>_<%");
                    } else {
                        loadMoreProvider.setState(2);
                    }
                } else if (list.size() < 20) {
                    hasMore = false;
                    loadMoreProvider.setState(2);
                } else {
                    page++;
                    hasMore = true;
                    loadMoreProvider.setState(0);
                }
                if (items.isEmpty()) {
                }

                if (list != null) {
                    items.addAll(list);
                }
            }
            updateList();
            // This is the only place loading is cleared; a slide result alone leaves it set.
            loading = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCount(CartActivity.CartCountEvent event) {
        // Any non-zero count is shown in the badge; zero hides it.
        if (event.count != 0) {
            tv_cart_count.setText("" + event.count);
            tv_cart_count.setVisibility(View.VISIBLE);
        } else {
            tv_cart_count.setVisibility(View.GONE);
        }
    }


    @Override
    public void scrollToTopAndRefresh() {
        // Expands the app bar and hands the list scroll to FragmentUtils; no data is requested
        // here.
        main_appbar.setExpanded(true, true);
        FragmentUtils.scrollToTop(this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request 73 opens the cart.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 73:
                    onBtnCart();
                    break;
            }
        }
    }
    
    @Override
    public boolean onBackPressed() {
        return false;
    }
    
    @Override
    public void onDestroyView() {
        // Unbinding clears the bound view fields, so the retained fragment does not keep the old
        // view hierarchy after it is destroyed.
        unbinder.unbind();
        super.onDestroyView();
    }
}
