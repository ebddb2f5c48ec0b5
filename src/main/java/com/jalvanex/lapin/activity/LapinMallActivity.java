/*
 * Shows the mall home page as a four-column grid: a slide show and promotion banner from one
 * request, then a product list loaded in pages of twenty. loadData posts request events on the
 * EventBus, and the @Subscribe handlers receive the results on the main thread. They store
 * homePage and the product items, update the paging state and the load-more footer, and call
 * rebuildItems, which replaces the whole adapter list. Pull-to-refresh clears the items, resets
 * the page index and increments requestCode, so list results from earlier requests no longer
 * match. Scrolling near the end loads the next page and posts toolbar show/hide events, and cart
 * count events update the badge in the menu.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rensadex.multitypeadapter.BaseLoadMoreAdapter;
import com.rensadex.multitypeadapter.LoadMoreAdapter2;
import com.rensadex.multitypeadapter.LoadMoreFooterItem;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.ListItemViewProviders.HeaderItem2;
import com.jalvanex.lapin.ListItemViewProviders.HeaderStyleSwitchProvider;
import com.jalvanex.lapin.ListItemViewProviders.HomeSlideViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.MallBannerViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.MallItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.mall.LapinMallItem;
import com.jalvanex.lapin.entity.mall.MallBannerEntity;
import com.jalvanex.lapin.entity.mall.MallHomePageEntity;
import com.jalvanex.lapin.holder.ToolbarVisibilityEvent;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.PageStateHelper;
import com.jalvanex.lapin.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 辣店首页
 */
public class LapinMallActivity extends BaseActivity {

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rcv_mall)
    MyRecyclerView rcv_mall;
    @BindView(R.id.srl_refresh_tool)
    SwipeRefreshLayout srl_refresh_tool;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;

    /**
     * Badge text inside the cart menu's action view. It stays null until onCreateOptionsMenu runs,
     * so before then onCartCount only stores the count.
     */
    private TextView cartCountView;

    private MultiTypeAdapter adapter;
    /**
     * Footer provider driven by the list results: setState(0) after a full page, 1 when a later
     * page fails, 2 when the list has run out and 3 when the first load fails with nothing to
     * show.
     */
    private LoadMoreAdapter2 loadMoreProvider;

    private long lastRefreshTime = 0;
    /**
     * Remember the last scroll direction, so a ToolbarVisibilityEvent is posted once per change of
     * direction rather than on every scroll callback.
     */
    boolean scrollingUp;
    boolean scrollingDown;
    /**
     * Guards loadData so only one list request is in flight; it is cleared when a matching
     * list result arrives or on pull-to-refresh, so a lost result blocks further page loads.
     */
    boolean loading = false;
    /**
     * Cleared when a request starts and set when a list error arrives. Scroll-triggered loading
     * runs only while this is false and hasMore is true, so after an error it stops until another
     * request is made.
     */
    boolean hasData = false;
    /**
     * Set false when a page returns fewer than 20 items or none, and set true again only when a
     * full page arrives.
     */
    boolean hasMore = true;
    private int scrollDistance;
    /**
     * Count of full pages received. Requests ask for Page = pageIndex + 1, so the first request is
     * page 1, and the index advances only on a page of exactly 20 or more items.
     */
    private int pageIndex = 0;
    /**
     * Products received so far across all pages, in arrival order. rebuildItems places them after
     * the section header.
     */
    private List<LapinMallItem> items = new ArrayList<>();
    int lastPosition;
    /**
     * Latest slide and promotion data. It is null until the first matching slide result arrives.
     */
    private MallHomePageEntity homePage;

    /**
     * Changed on each pull-to-refresh; list results are matched on it together with the tag.
     */
    private int requestCode;
    /**
     * Last cart count received, replayed into the badge when the menu is created.
     */
    private int cartCount;
    /**
     * Section header above the products, created once and reused on every rebuild.
     */
    private HeaderItem2 digestHeader;

    /**
     * Full-page loader in ll_loading. It is created only when a request starts with no items and
     * no refresh spinner.
     */
    PageStateHelper loadingView;
    /**
     * Error page with a retry button, created when the first page fails. loadData hides it
     * whenever it does not show the full-page loader.
     */
    PageStateHelper emptyView;

    /**
     * Opens the mall with a slide-in/zoom transition. No title extra is set, so initData falls
     * back to the default title.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LapinMallActivity.class));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The status bar is made translucent before the layout is set, which is why initData pads
        // the app bar by the status bar height.
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_lapin_mall;
    }

    /***
     * 初始化Views
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupToolbar(toolbar);

        // With a translucent status bar, the app bar would draw underneath it, so on KitKat and
        // later its top padding equals the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        // The title extra is optional; a null or empty value keeps the default title.
        String title = getIntent().getStringExtra("title");

        if (TextUtils.isEmpty(title)) {
            setActionBarTitle("辣店");
        } else {
            setActionBarTitle(title);
        }
        initViews();
    }

    private void initViews() {

        srl_refresh_tool.setColorSchemeResources(R.color.colorPrimary);
        srl_refresh_tool.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // After a 500 ms delay, resets paging: it empties the items, returns to
                        // page 0 and increments requestCode so older list results are dropped. It
                        // also clears loading, so the new request goes out even while an earlier
                        // one is pending.
                        srl_refresh_tool.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                items.clear();
                                pageIndex = 0;
                                requestCode++;
                                loading = false;
                                loadData(true, true);
                            }
                        }, 500);
                    }
                });

        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rcv_mall.setLayoutManager(layoutManager);
        rcv_mall.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        // The adapter is created only once. Each provider is keyed by one of the item classes that
        // rebuildItems puts in the list.
        if (adapter == null) {
            adapter = new MultiTypeAdapter();
            adapter.registerProvider(MallHomePageEntity.class, new HomeSlideViewProvider().setTitle("辣店首页——幻灯"));
            adapter.registerProvider(MallBannerEntity.class, new MallBannerViewProvider().setTitle("辣店——横幅"));
            adapter.registerProvider(LapinMallItem.class, new MallItemViewProvider().configure("辣店首页——编辑精选", "辣店首页"));
            adapter.registerProvider(HeaderItem2.class, new HeaderStyleSwitchProvider(null));
            adapter.setStyle(1);


            if (loadMoreProvider == null) {
                // The footer's load-more callback requests the next page through the same loadData
                // guard as scrolling.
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

        rcv_mall.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        scrollDistance += dy;
                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        int itemCount = layoutManager.getItemCount();

                        // 接近底部时加载下一页
                        if (!hasData && hasMore) {
                            itemCount -= 3;
                            if (lastVisiblePosition >= itemCount && dy > 0) {
                                loadData(false, false);
                            }
                        }
                        // dy > 0 hides the toolbar and dy < 0 shows it. dy == 0 changes nothing.
                        if (dy > 0) {
                            // 向下滚动
                            if (!scrollingDown) {

                                scrollingDown = true;
                                scrollingUp = false;
                                //向下滚，隐藏工具条
                                EventBus.getDefault().post(new ToolbarVisibilityEvent(false, true));
                            }
                        } else if (dy < 0) {
                            // 向上滚动
                            if (!scrollingUp) {

                                scrollingUp = true;
                                scrollingDown = false;
                                //向上滚，展示工具条
                                EventBus.getDefault().post(new ToolbarVisibilityEvent(true, true));
                            }
                        }
                    }
                });
        // First load: items is empty and no refresh header is in use, so the full-page loader
        // appears, and isFirst also requests the slides.
        loadData(false, true);
    }

    /**
     * Unless a list request is pending, sends the slide request when isFirst is true, and always
     * sends the list request for page pageIndex + 1. useRefreshHeader means the swipe spinner is
     * already showing, so no full-page loader is created.
     */
    private void loadData(boolean useRefreshHeader, boolean isFirst) {
        if (!loading) {
            loading = true;
            hasData = false;

            boolean showLoading = false;
            if (items.isEmpty() && !useRefreshHeader) {
                showLoading = true;
                loadingView = PageStateHelper.create(activity)
                        .setContainer(ll_loading)
                        .setLayoutRes(R.layout.loading_filter);
            }
            // When no full-page loader is shown, any earlier error page is removed before the new
            // request.
            if (!showLoading) {
                PageStateHelper.hideWithAnimation(emptyView, false);
            }

            if (isFirst) {

                // Home page content request. Its tag must equal the one OnShowHomeBannerEvent
                // checks, or the result is ignored.
                String url = MallConfigLoader.getInstance().getApi().getGethomepagecontent();
                Api api = new Api(url)
                        .addUserhash()
                        .addAppVer()
                        .addPlatform()
                        .addChannel();
                //请求幻灯片
                EventBus.getDefault().post(new MallDataController.MallSlideRequest(
                        activity, api.toString(), "辣店首页——幻灯"
                ));
            }
            String url = MallConfigLoader.getInstance().getApi().getHomepageproducts();
            // Page is one-based, and PageSize 20 must match the 20 that OnShowLapinListEvent
            // compares against to decide whether more pages exist.
            Api api = new Api(url)
                    .addParam("Page", pageIndex + 1)
                    .addParam("PageSize", 20)
                    .addUserhash()
                    .addAppVer()
                    .addPlatform()
                    .addChannel();
            // The bare product URL is passed only when no items are held, that is, for the first
            // page after start or refresh; later pages pass null.
            String tempUrl = null;
            if (items.isEmpty()) {
                tempUrl = url;
            }
            // requestCode travels with the request and comes back as the result's type, which is
            // how stale results are told apart.
            EventBus.getDefault().post(new MallDataController.MallListRequest(activity, api.toString(), requestCode, "辣店首页——编辑精选", tempUrl));
        }
    }

    /**
     * Builds a fresh list and hands it to the adapter. It adds the slides only if there are any,
     * the promotion only with both a picture URL and a link, and the header plus products only
     * when products exist. The local list shadows the items field, hence this.items.
     */
    public void rebuildItems() {

        List<Object> items = new ArrayList<>();

        if (homePage != null) {
            if (homePage.getSlides() != null && !homePage.getSlides().isEmpty()) {
                items.add(homePage);
            }
            MallBannerEntity promotion = homePage.getPromotion();
            if (promotion != null && !TextUtils.isEmpty(promotion.getPictureUrl())
                    && !TextUtils.isEmpty(promotion.getLink())) {
                items.add(promotion);
            }
        }
        if (this.items != null && !this.items.isEmpty()) {
            if (digestHeader == null) {
                digestHeader = new HeaderItem2()
                        .setTitle("编辑精选")
                        .setTitleColor("#505e6c")
                        .setIconRes(R.drawable.home_head_digest)
                        .setVisible(false);
            }
            items.add(digestHeader);
            items.addAll(this.items);
        }
        // The footer is always last, so its loading, no-more or empty text shows even when there
        // are no products.
        items.add(new LoadMoreFooterItem());
        adapter.setItems(items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowHomeBannerEvent(MallDataController.MallSlideResult event) {

        // Only results that carry home page data and have the slide tag are applied.
        if (event.getHomePage() != null && event.getTag().equals("辣店首页——幻灯")) {
            if (homePage == null) {
                homePage = new MallHomePageEntity();
            }
            homePage = event.getHomePage();
            rebuildItems();

            // Forwards the cart item count from the home page data as a CartCountEvent.
            EventBus.getDefault().post(new CartActivity.CartCountEvent(homePage.getShoppingCartItemCount()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLapinListEvent(MallDataController.MallListResult event) {

        // Only results for the current requestCode and tag are handled. Results from before a
        // refresh are dropped, and loading stays set until the current result arrives.
        if (event.getType() == requestCode
                && "辣店首页——编辑精选".equals(event.getTag())) {
            srl_refresh_tool.setRefreshing(false);

            List<LapinMallItem> list = event.getList();

            // On error with no items held, any list the result still carries is shown; otherwise
            // the error page with retry appears. When items are already held, only the footer
            // state changes.
            if (event.getError() != null) {
                //加载有误
                hasData = true;

                PageStateHelper.hideWithAnimation(loadingView, false);
                if (items.isEmpty()) {
                    if (list != null && !list.isEmpty()) {
                        items.addAll(list);
                    } else {
                        loadMoreProvider.setState(3);

                        emptyView = PageStateHelper.create(activity)
                                .setContainer(ll_loading)
                                .showError(event.getError().getErrorType(), event.getError().getStatusCode())
                                .setOnRetryClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry asks for the same page again with the full-page
                                        // loader, since items is empty; the slides are not
                                        // requested again.
                                        loadData(false, false);
                                    }
                                });
                    }
                } else {
                    loadMoreProvider.setState(1);
                }

            } else {
                //加载成功
                lastRefreshTime = System.currentTimeMillis();
                PageStateHelper.hideWithAnimation(loadingView, true);

                // A page of 20 advances pageIndex so the next request asks for the following page.
                // A page of 13, for example, leaves pageIndex unchanged and marks no more data.
                if (list != null && !list.isEmpty()) {
                    // 不满一页，即没有更多数据了
                    if (list.size() < 20) {
                        hasMore = false;
                        loadMoreProvider.setState(2);
                    } else {
                        pageIndex++;
                        hasMore = true;
                        loadMoreProvider.setState(0);
                    }
                } else {
                    // An empty result ends paging. With nothing held, the footer shows the
                    // not-found text instead of the no-more state.
                    hasMore = false;
                    if (items.isEmpty()) {
                        loadMoreProvider.setNoMoreText("没找到数据~%>_<%");
                    } else {
                        loadMoreProvider.setState(2);
                    }
                }
                if (items.isEmpty()) {

                }
                if (list != null) {
                    items.addAll(list);
                }
            }

            // The list is rebuilt after both success and error, and only then is loading released
            // for the next request.
            rebuildItems();

            loading = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCount(CartActivity.CartCountEvent event) {
        // A count of 0 hides the badge. A count that comes before the menu is kept for
        // onCreateOptionsMenu.
        cartCount = event.count;
        if (cartCountView == null) {
            return;
        }
        if (event.count != 0) {
            cartCountView.setText(event.count + "");
            cartCountView.setVisibility(View.VISIBLE);
        } else {
            cartCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lapin_mall, menu);

        MenuItem item = menu.findItem(R.id.action_cart);


        // The badge lives in the cart item's custom action view. Replaying the stored count makes
        // a count that arrived before the menu existed appear now.
        cartCountView = (TextView) item.getActionView().findViewById(R.id.tv_cart_count);
        onCartCount(new CartActivity.CartCountEvent(cartCount));
        // Clicks go to the action view's content layout and open the cart.
        item.getActionView().findViewById(R.id.rl_content).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                CartActivity.start(activity);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hasReturned = true;
        switch (item.getItemId()) {
            case R.id.action_search:

                // Search opens with a circular reveal; every other item is passed to the base
                // class.
                MaterialSearchActivity.start(activity,
                        new MaterialSearchActivity.SearchParams("辣店").setCircularReveal(true));
                break;
            default:
                hasReturned = super.onOptionsItemSelected(item);
                break;
        }
        return hasReturned;
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();

        // The app bar takes the current theme's primary color so it matches after a theme change.
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

}
