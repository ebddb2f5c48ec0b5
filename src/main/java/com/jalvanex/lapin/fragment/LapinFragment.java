/*
 * Builds a home screen: a collapsing app bar holding an image slider and search controls, above a
 * swipe-to-refresh grid that shows header sections, then pages of product items, then a load-more
 * footer. Data requests go out as EventBus posts of ListRequest, each tagged with a section name
 * and this fragment's layout id. Results come back as ListEvent; each handler keeps only its own
 * tag, updates its section and rebuilds the whole list in refreshAdapter. The list scroll listener
 * and the app bar offset listener share scrollOffset and appBarOffset, which decide when the
 * floating nav bar appears. The loading flag lets only one request round run at a time, and only
 * the digest result clears it.
 */
package com.jalvanex.lapin.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.rensadex.multitypeadapter.BaseLoadMoreAdapter;
import com.rensadex.multitypeadapter.LoadMoreAdapter2;
import com.rensadex.multitypeadapter.LoadMoreFooterItem;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.ListItemViewProviders.LapinItemViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.HeaderItem2;
import com.jalvanex.lapin.ListItemViewProviders.HeaderStyleSwitchProvider;
import com.jalvanex.lapin.ListItemViewProviders.HeaderItem;
import com.jalvanex.lapin.ListItemViewProviders.HeaderProvider;
import com.jalvanex.lapin.ListItemViewProviders.LabangSection;
import com.jalvanex.lapin.ListItemViewProviders.LabangProvider;
import com.jalvanex.lapin.ListItemViewProviders.TagNewFilter;
import com.jalvanex.lapin.ListItemViewProviders.MainEntryProvider;
import com.jalvanex.lapin.ListItemViewProviders.LimitedTimeOffer;
import com.jalvanex.lapin.ListItemViewProviders.LimitedTimeOfferViewProvider;
import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.MaterialSearchActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.activity.SearchActivity;
import com.jalvanex.lapin.activity.WebBrowserActivity;
import com.jalvanex.lapin.adapter.FloatNavAdapter;
import com.jalvanex.lapin.controls.MyCollapsingToolbarLayout;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.LapinActivity;
import com.jalvanex.lapin.entity.LapinCloud;
import com.jalvanex.lapin.entity.LapinFocusItem;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.event.FilterToggleEvent;
import com.jalvanex.lapin.event.ScrollDigestEvent;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.LinkHelper;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.PageStateHelper;
import com.jalvanex.lapin.views.ListPaper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Expects its host to be MainActivity, since onCreate and onCreateContentView cast getActivity()
 * to it. It subscribes to ListEvent, FocusEvent and ScrollDigestEvent on the main thread.
 */
public class LapinFragment extends GlobalEventFragment {
    @BindView(R.id.ctl_main)
    MyCollapsingToolbarLayout ctl_main;
    @BindView(R.id.main_toolbar)
    Toolbar main_toolbar;
    @BindView(R.id.main_appbar)
    AppBarLayout main_appbar;
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;
    private Unbinder unbinder;
    /**
     * statusBarHeight and toolbarMinHeight are pixel sizes set in initToolbarAndAppBar.
     * currentHeaderHeight is the floating nav bar height that the offset listener computes.
     * collapseThreshold is how far the list must scroll before the nav bar can show. appBarOffset
     * is the last app bar offset: 0 when fully expanded and negative as it collapses.
     */
    private int statusBarHeight, toolbarMinHeight, currentHeaderHeight, collapseThreshold, appBarOffset;
    /**
     * Tracks whether the floating nav bar is shown, so the show and hide animations run only on a
     * change.
     */
    private boolean navBarVisible;
    //搜索区域
    @BindView(R.id.ib_searchBtn)
    ImageButton ib_searchBtn;
    @BindView(R.id.ib_qr)
    ImageButton ib_qr;
    @BindView(R.id.ib_mic)
    ImageButton ib_mic;
    @BindView(R.id.tv_hot_search_word)
    TextView tv_hot_search_word;

    //悬浮导航区域
    @BindView(R.id.rl_float_navbar)
    RelativeLayout rl_float_navbar;
    @BindView(R.id.vp_slider)
    ListPaper vp_slider;
    @BindView(R.id.rg_indicator)
    RadioGroup indicatorView;
    //活动区域
    @BindView(R.id.btn_float_btn)
    ImageView btn_float_btn;

    //列表区域
    @BindView(R.id.srl_refresh_tool)
    SwipeRefreshLayout srl_refresh_tool;
    @BindView(R.id.rcv_main)
    RecyclerView rcv_main;
    @BindView(R.id.rcv_main_nav)
    RecyclerView rcv_main_nav;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    MultiTypeAdapter multiTypeAdapter;
    /**
     * These five fields are list entries, not adapter providers. Each is created once and reused,
     * so refreshAdapter can put them back in a fixed order on every rebuild.
     */
    private TagNewFilter navHeaderProvider;
    private HeaderItem headerProvider;
    private LabangSection labangProvider;
    private LimitedTimeOffer timeCouponProvider;
    private HeaderItem2 digestHeaderProvider;
    /**
     * Digest items gathered across pages. The last item's productid is the cursor for the next
     * page request.
     */
    private List<LapinItem> items = new ArrayList<>();
    private LoadMoreAdapter2 loadMoreProvider;
    /**
     * Sent as part of every ListRequest and compared with event.getType2(), so this fragment
     * ignores list results meant for other screens.
     */
    private int layoutResId;

    //悬浮条等悬浮视图
    private FocusSlider focusSlider;

    //其他视图
    private View rootView;
    private MainActivity mainActivity;
    PageStateHelper loadingView;
    PageStateHelper errorView;

    //状态记录
    boolean loading = false;
    boolean requestFailed = false;
    /**
     * Becomes false when a digest page comes back with fewer than 20 items, which stops the scroll
     * listener from asking for more.
     */
    boolean hasMore = true;
    /**
     * Remember the last scroll direction, so a FilterToggleEvent is posted only when the direction
     * changes and not on every scroll frame.
     */
    boolean scrollingUp, scrollingDown;
    /**
     * Running total of vertical scroll distance added up from onScrolled deltas. Only scrollToTop
     * resets it.
     */
    private int scrollOffset;
    /**
     * Set when a scroll to the digest section has to wait for the first page to load. It is
     * consumed after that page is handled.
     */
    private boolean pendingScrollToDigest;

    private MainActivity getMainActivity() {
        return mainActivity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps items, multiTypeAdapter and loadMoreProvider across a
        // configuration change, which is why initViews reuses them when they are not null.
        setRetainInstance(true);
        mainActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The retained fragment can be attached to a new activity, so the reference is taken again
        // whenever the view is rebuilt.
        mainActivity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_lapin_new, container, false);
        layoutResId = R.layout.fragment_lapin_new;
        // Views must be bound before the init calls below use them. The binder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        initToolbarAndAppBar();
        initViews();
        updateFloatButton();
        return rootView;
    }

    @Override
    public void refreshUi() {
        super.refreshUi();
        // Applies the current theme color to every themed surface. The adapters and slider are
        // then redrawn so their items and indicators pick up the color too.
        srl_refresh_tool.setColorSchemeColors(ThemeManager.getInstance().getThemeColor());
        main_appbar.setBackgroundColor(ThemeManager.getInstance().getThemeColor());
        ctl_main.setContentScrimColor(ThemeManager.getInstance().getThemeColor());
        ctl_main.setStatusBarScrimColor(ThemeManager.getInstance().getThemeColor());
        v_statusBar_placeholder.setBackgroundColor(ThemeManager.getInstance().getThemeColor());
        if (multiTypeAdapter != null) {
            multiTypeAdapter.notifyDataSetChanged();
        }
        if (rcv_main_nav.getAdapter() != null) {
            rcv_main_nav.getAdapter().notifyDataSetChanged();
        }
        if (focusSlider != null) {
            focusSlider.refresh();
        }
    }

    private void initViews() {
        srl_refresh_tool.setColorSchemeResources(R.color.colorPrimary);
        srl_refresh_tool.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is running does nothing. Otherwise items are cleared
                // first, so the request starts again at the first page with no productid cursor.
                // Passing refresh=true skips the full-page loading view, because the pull spinner
                // is already showing.
                if (!loading) {
                    items.clear();
                    requestData(true, true);//refresh
                }
            }
        });

        // Four spans. The view providers and the chosen style decide how many columns each item
        // uses.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getMainActivity(), 4);
        rcv_main.setLayoutManager(gridLayoutManager);
        rcv_main.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A retained adapter keeps its registered providers and style, so providers are registered
        // only when the adapter is first created.
        if (multiTypeAdapter == null) {
            multiTypeAdapter = new MultiTypeAdapter();
            multiTypeAdapter.registerProvider(LapinItem.class, new LapinItemViewProvider()
                    .setSourceAndPageType("首页——编辑精选", "首页"));
            multiTypeAdapter.registerProvider(TagNewFilter.class, new MainEntryProvider());
            multiTypeAdapter.registerProvider(LabangSection.class, new LabangProvider());
            multiTypeAdapter.registerProvider(HeaderItem.class, new HeaderProvider());
            multiTypeAdapter.registerProvider(LimitedTimeOffer.class, new LimitedTimeOfferViewProvider());
            multiTypeAdapter.registerProvider(HeaderItem2.class, new HeaderStyleSwitchProvider(new HeaderStyleSwitchProvider.OnStyleChangeListener() {
                @Override
                public void onStyleChanged(int actionId) {
                    if (multiTypeAdapter != null) {
                        multiTypeAdapter.setStyle(actionId);
                    }
                    MultiTypeAdapter.saveStyle(getMainActivity(), actionId);
                }
            }));

            //尝试重用加载更多Provider
            if (loadMoreProvider == null) {
                // The footer asks for the next digest page without headers. requestData's loading
                // guard drops this call if the scroll listener already started the same request.
                loadMoreProvider = new LoadMoreAdapter2(new BaseLoadMoreAdapter.LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        requestData(false, false);
                    }
                });
                multiTypeAdapter.registerProvider(LoadMoreFooterItem.class, loadMoreProvider);
            }

            multiTypeAdapter.setStyle(MultiTypeAdapter.getSavedStyle(getMainActivity()));
        }
        rcv_main.setAdapter(multiTypeAdapter);

        rcv_main.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when the content moves up. Adding it up gives the distance from
                // the top, which updateNavBarVisibility and the digest scroll depend on.
                scrollOffset += dy; //记住滚动偏移量
                int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = gridLayoutManager.getItemCount();
                updateNavBarVisibility();
                // dy>0 表示向下滑动
                if (!loading && hasMore) {
                    // Loads ahead when the last visible position is within three of the end while
                    // scrolling down. With 43 items, position 40 or later triggers it.
                    if (lastVisibleItem >= totalItemCount - 3 && dy > 0) {
                        requestData(false, false);
                    }
                }
                // Posts FilterToggleEvent(false, true) once when a downward scroll starts and
                // FilterToggleEvent(true, true) once when an upward scroll starts.
                if (dy > 0 && !scrollingDown) {
                    scrollingDown = true;
                    scrollingUp = false;
                    EventBus.getDefault().post(new FilterToggleEvent(false, true));
                } else if (dy < 0 && !scrollingUp) {
                    scrollingUp = true;
                    scrollingDown = false;
                    EventBus.getDefault().post(new FilterToggleEvent(true, true));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        if (CloudConfigManager.getInstance().getHotSearchKey() != null) {
            tv_hot_search_word.setText(CloudConfigManager.getInstance().getHotSearchKey().getKey());
        }

        // The same TagNewFilter instance supplies both the first grid entry and the tags of the
        // horizontal floating nav list.
        if (navHeaderProvider == null) {
            navHeaderProvider = new TagNewFilter(getMainActivity());
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_main_nav.setLayoutManager(linearLayoutManager);
        FloatNavAdapter navAdapter = new FloatNavAdapter(navHeaderProvider.getValidTags());
        rcv_main_nav.setAdapter(navAdapter);
        // First load at view creation: it asks for the headers and the first digest page, and
        // shows the full-page loading view if items is empty.
        requestData(false, true);

        EventBus.getDefault().post(new ApiCache.InitEvent(mainActivity));
    }

    private void updateNavBarVisibility() {
        // y is the part of the slider not covered by the toolbar and status placeholder. For
        // example, a 540 slider, 150 toolbar and 72 placeholder give 318, so the app bar must be
        // collapsed by at least 318 pixels.
        int y = vp_slider.getHeight() - main_toolbar.getHeight() - v_statusBar_placeholder.getHeight();
        // Both conditions must hold: the list has scrolled at least collapseThreshold and the app
        // bar has collapsed past the slider. If either fails, the bar hides.
        if (scrollOffset >= collapseThreshold && appBarOffset <= -y) {
            if (!navBarVisible) {
                navBarVisible = true;
                rl_float_navbar.setVisibility(View.VISIBLE);
                rl_float_navbar.setAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.dropdown_menu_menu_in));
            }

        } else {
            if (navBarVisible) {
                navBarVisible = false;
                rl_float_navbar.setVisibility(View.GONE);
                rl_float_navbar.setAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.dropdown_menu_menu_out));
                // The nav strip is reset to its first tag when hidden, so it shows from the start
                // when it appears again.
                rcv_main_nav.scrollToPosition(0);
            }

        }
    }

    private void requestData(boolean refresh, boolean requestHeaders) {
        // Only one request round can run at a time. The flag is cleared in OnShowLapinListEvent,
        // so a digest result must arrive before another call takes effect.
        if (loading) return;
        loading = true;
        requestFailed = false;
        // The full-page loading view is used only for a first page that is not a pull-to-refresh.
        boolean showLoading = items.isEmpty() && !refresh;
        if (showLoading) {//第一页刷新时
            loadingView = PageStateHelper.create(getMainActivity()).setContainer(ll_loading).setLayoutRes(R.layout.loading_filter);
        }
        if (!showLoading) {
            PageStateHelper.hideWithAnimation(errorView, false);
        }
        // Header sections are requested only on the first load or a full refresh. Their results
        // come back under the tags "首页——辣榜" and "首页——限时优惠券".
        if (requestHeaders) {
            //获取辣榜
            EventBus.getDefault().post(new ApiCache.ClearEvent(getMainActivity()));
            String url = new Api(CloudConfigManager.getInstance().getApi().getHb())
                    .addEndStr("&count=20")
                    .addEndStr("imagetype=1")
                    .addPlatform()
                    .addChannel()
                    .toString();
            EventBus.getDefault().post(new LapinEventHandler.ListRequest(getMainActivity(), url, layoutResId, "首页——辣榜", CloudConfigManager.getInstance().getApi().getHb()));
            //获取限时优惠
            url = new Api(CloudConfigManager.getInstance().getApi().getTimeCoupon())
                    .addEndStr("imagetype=1")
                    .addPlatform()
                    .addChannel()
                    .toString();
            EventBus.getDefault().post(new LapinEventHandler.ListRequest(getMainActivity(), url, layoutResId, "首页——限时优惠券", CloudConfigManager.getInstance().getApi().getTimeCoupon()));
        }
        //获取精选
        Api api = new Api(CloudConfigManager.getInstance().getApi().getDigest())
                .addEndStr("count=20")
                .addPlatform()
                .addChannel()
                .addParam("imagetype", MultiTypeAdapter.spanCountFor(getMainActivity(), multiTypeAdapter.getStyle()));
        // With items present, the last item's productid is sent, so the server returns the page
        // after it.
        if (items != null && items.size() > 0) {
            api.addParam("productid", items.get(items.size() - 1).getProductid());
        }
        String digestUrl = api.toString();
        // The base digest API value is passed only for the first page; later pages pass null.
        String pre = items.isEmpty() ? CloudConfigManager.getInstance().getApi().getDigest() : null;
        EventBus.getDefault().post(new LapinEventHandler.ListRequest(getMainActivity(), digestUrl, layoutResId, "首页——编辑精选", pre));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLapinListEvent(LapinEventHandler.ListEvent event) {
        // Every ListEvent reaches all three list handlers. This one handles only the digest tag
        // for this layout.
        if (event.getType2() != layoutResId || !"首页——编辑精选".equals(event.getTag())) {
            return;
        }
        srl_refresh_tool.setRefreshing(false);
        List<LapinItem> list = event.getItems();
        if (event.getError() != null) {
            requestFailed = true;
            PageStateHelper.hideWithAnimation(loadingView, false);

            // If the first page fails but the event still carries items, they are shown with a
            // toast. With nothing to show, the footer is set to state 3, a retry error view is
            // shown and the app bar collapses, so the error view has room.
            if (items.isEmpty()) {
                if (list != null && !list.isEmpty()) {
                    items.addAll(list);
                    Toast.makeText(getMainActivity(), "刷新失败，请稍后再试~", Toast.LENGTH_SHORT).show();
                } else {
                    loadMoreProvider.setState(3);
                    errorView = PageStateHelper.create(getMainActivity()).setContainer(ll_loading).showError(event.getError().getErrorType(), event.getError().getStatusCode()).setOnRetryClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry asks for the digest page again and expands the app bar that
                            // the error branch collapsed.
                            requestData(false, false);
                            main_appbar.setExpanded(true, false);//需要展开
                        }
                    });
                    //第一页完全没有可用数据时，折叠大图部分
                    main_appbar.setExpanded(false, false);
                }
            } else {
                // A failed later page keeps the items already shown and only sets the footer to
                // state 1.
                loadMoreProvider.setState(1);
            }
        } else {//加载成功
            PageStateHelper.hideWithAnimation(loadingView, true);
            // An empty page ends paging. If no item was ever loaded, the footer shows a no-data
            // text; otherwise it is set to state 2.
            if (list == null || list.isEmpty()) {
                hasMore = false;
                if (items.isEmpty()) {//本来就一条都没有
                    loadMoreProvider.setNoMoreText("没找到数据~%>_<%");
                } else {
                    loadMoreProvider.setState(2);
                }
            } else if (list != null && list.size() < 20) {
                hasMore = false;
                loadMoreProvider.setState(2);
            } else {
                hasMore = true;
                loadMoreProvider.setState(0);
            }
            // Checked before addAll, so the app bar expands only when the first page arrives.
            if (items.isEmpty()) {//展开大图部分
                main_appbar.setExpanded(true, false);
            }
            if (list != null) {
                items.addAll(list);
            }
        }
        // Rebuilds the list before loading is cleared, so a scroll-triggered request can't start
        // while the old list is still showing.
        refreshAdapter();
        loading = false;
        if (pendingScrollToDigest) {
            pendingScrollToDigest = false;
            // Sent with loadIfEmpty false, so onScrollToDigestEvent now scrolls instead of
            // starting another load.
            EventBus.getDefault().post(new ScrollDigestEvent().setLoadIfEmpty(false));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLabangListEvent(LapinEventHandler.ListEvent event) {
        if (event.getType2() == layoutResId && "首页——辣榜".equals(event.getTag())) {
            // An empty or missing result keeps whatever section was there before, so a failed
            // refresh doesn't remove it.
            if (event.getItems() == null || event.getItems().isEmpty()) {
                return;
            }
            if (labangProvider == null) {
                labangProvider = new LabangSection();
            }
            labangProvider.setItems(event.getItems());
            refreshAdapter();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLapinTimeListEvent(LapinEventHandler.ListEvent event) {
        if (event.getType2() == layoutResId && "首页——限时优惠券".equals(event.getTag())) {
            if (event.getItems() == null || event.getItems().isEmpty()) {
                return;
            }
            if (timeCouponProvider == null) {
                timeCouponProvider = new LimitedTimeOffer();
            }
            timeCouponProvider.setItems(event.getItems());
            // The countdown end comes from the first item's expired timestamp. The cast assumes
            // the event items are LapinItem instances.
            timeCouponProvider.setEndTime(((LapinItem) event.getItems().get(0)).getExpiredTimestamp());
            refreshAdapter();
        }
    }

    public void refreshAdapter() {
        // Builds a new list every time in a fixed order: the nav entry, the labang section if
        // loaded, the time-coupon section if loaded, the digest header and items if any, and a
        // footer that is always last.
        List items2 = new ArrayList();
        if (navHeaderProvider == null) {
            navHeaderProvider = new TagNewFilter(getMainActivity());
        }
        items2.add(navHeaderProvider);
        if (labangProvider != null) {
            items2.add(labangProvider);
        }
        if (timeCouponProvider != null) {
            items2.add(timeCouponProvider);
        }
        if (items != null && !items.isEmpty()) {
            if (digestHeaderProvider == null) {
                digestHeaderProvider = new HeaderItem2().setTitle("编辑精选").setTitleColor("#505e6c").setIconRes(R.drawable.home_head_digest);
            }
            items2.add(digestHeaderProvider);
            items2.addAll(items);
        }
        items2.add(new LoadMoreFooterItem());
        multiTypeAdapter.setItems(items2);
    }

    private void initToolbarAndAppBar() {
        statusBarHeight = StatusBarUtils.getStatusBarHeight(getMainActivity());
        // toolbarMinHeight is 50dp. The floating nav bar grows from this height by up to the
        // status bar height as the app bar collapses.
        toolbarMinHeight = StatusBarUtils.dp2px(mainActivity, 50);
        currentHeaderHeight = toolbarMinHeight;
        // Before KitKat the threshold also counts the status bar height on top of 90dp.
        collapseThreshold = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                StatusBarUtils.dp2px(mainActivity, 90) : StatusBarUtils.dp2px(mainActivity, 90) + statusBarHeight;
        // From KitKat on, the toolbar gets a top margin of the status bar height, and the
        // placeholder view is sized to that height to fill the same strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CollapsingToolbarLayout.LayoutParams toolbarParams = (CollapsingToolbarLayout.LayoutParams) main_toolbar.getLayoutParams();
            toolbarParams.setMargins(0, StatusBarUtils.getStatusBarHeight(getMainActivity()), 0, 0);
            main_toolbar.setLayoutParams(toolbarParams);
            RelativeLayout.LayoutParams statusPlaceholderParam = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            statusPlaceholderParam.height = statusBarHeight;
            v_statusBar_placeholder.setLayoutParams(statusPlaceholderParam);
        }

        main_appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean pendingVisible = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Stored for updateNavBarVisibility, which the list scroll listener calls.
                appBarOffset = verticalOffset;
                // After onDestroyView unbinds, the bound field is null, so it is looked up again
                // from rootView.
                if (v_statusBar_placeholder == null) {
                    v_statusBar_placeholder = rootView.findViewById(R.id.v_statusBar_placeholder);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // With H as the app bar height and s as the status bar height, the extra
                    // height goes from 0 up to s over the last s pixels of collapse. For H=600 and
                    // s=72: offset -100 gives 0, -560 gives 32, and -600 or below gives 72.
                    int offset = verticalOffset >= -appBarLayout.getHeight() && verticalOffset <= statusBarHeight - appBarLayout.getHeight()
                            ? statusBarHeight - appBarLayout.getHeight() - verticalOffset : verticalOffset <= -appBarLayout.getHeight() ? statusBarHeight : 0;
                    currentHeaderHeight = offset + toolbarMinHeight;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//若手机版本支持setElevation方法就使用该方法添加阴影
                        // The shadow is shown only when the nav bar has reached its full collapsed
                        // height.
                        if (currentHeaderHeight == toolbarMinHeight + statusBarHeight) {
                            v_statusBar_placeholder.setElevation(StatusBarUtils.dp2px(mainActivity, 2));
                        } else {
                            v_statusBar_placeholder.setElevation(0);
                        }
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_float_navbar.getLayoutParams();
                    layoutParams.height = currentHeaderHeight;
                    rl_float_navbar.setLayoutParams(layoutParams);
                }

                //改变幻灯片指示器的透明度
                float factor = ((float) -verticalOffset) / (float) (appBarLayout.getHeight() - main_toolbar.getHeight());
                // The indicator fades as the app bar collapses over the range between its height
                // and the toolbar height. For H=600, toolbar 150 and offset -225, factor is 0.5
                // and alpha is 0.5. Alpha is set only when the value is strictly between 0 and 1.
                if (1 - factor > 0 && 1 - factor < 1) {
                    indicatorView.setAlpha(1 - factor);
                }

                //AppBar未完全展开时不允许下拉刷新
                if (verticalOffset < 0) {
                    // A pull-to-refresh can only start when the app bar is fully expanded. Any
                    // toggle also stops a spinner that may be showing.
                    if (srl_refresh_tool.isEnabled()) {
                        srl_refresh_tool.setEnabled(false);
                        srl_refresh_tool.setRefreshing(false);
                    }
                } else {
                    if (!srl_refresh_tool.isEnabled()) {
                        srl_refresh_tool.setEnabled(true);
                        srl_refresh_tool.setRefreshing(false);
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int visibleTrigger = ctl_main.getScrimVisibleHeightTrigger();
                    // The placeholder appears once the visible app bar height drops to the scrim
                    // trigger, after a delay equal to the scrim animation. pendingVisible is
                    // checked again inside the runnable, so it stays hidden if the user expands
                    // the bar during the delay.
                    if (appBarLayout.getHeight() + verticalOffset <= visibleTrigger) {
                        if (!pendingVisible) {//滚动动画完成后，才开始显示状态栏
                            pendingVisible = true;
                            if (v_statusBar_placeholder.getVisibility() != View.VISIBLE) {
                                v_statusBar_placeholder.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pendingVisible && (v_statusBar_placeholder.getVisibility() != View.VISIBLE)) {//再作一次判断
                                            v_statusBar_placeholder.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }, ctl_main.getScrimAnimationDuration());
                            }
                        }
                    } else {
                        // Expanding past the trigger cancels any pending show and hides the
                        // placeholder right away.
                        pendingVisible = false;
                        if (v_statusBar_placeholder.getVisibility() != View.GONE) {
                            v_statusBar_placeholder.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        //初始化幻灯片
        focusSlider = new FocusSlider(vp_slider, indicatorView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLapinFocusEvent(FocusEvent focusEvent) {
        // A FocusEvent built with a link has no items, so it returns here like an empty list. The
        // current slides stay as they are.
        if (focusEvent.getItems() == null || focusEvent.getItems().isEmpty()) {
            return;
        }
        focusSlider.bindFocusItems(focusEvent.getItems());
    }

    /**
     * Carries either slider items or link info, depending on which constructor built it.
     */
    public static class FocusEvent {
        List<LapinFocusItem> focusItems;
        LinkHelper.LinkInfo linkInfo;

        public List<LapinFocusItem> getItems() {
            return focusItems;
        }

        public FocusEvent(List<LapinFocusItem> list) {
            this.focusItems = list;
        }

        public FocusEvent(LinkHelper.LinkInfo link) {
            this.linkInfo = link;
        }

    }

    @OnClick(R.id.ib_searchBtn)
    public void openSearchView() {
        // A visible hot search word means the keyword value from the cloud config is passed on to
        // the search screen.
        if (!TextUtils.isEmpty(tv_hot_search_word.getText())) {
            // 如果hotsearch有数据
            MaterialSearchActivity.start(getMainActivity(), new MaterialSearchActivity.Builder("首页").setKeyword(CloudConfigManager.getInstance().getHotSearchKey().getKeyValue()));
        } else {
            // 如果hotsearch没有数据
            MaterialSearchActivity.start(getMainActivity(), new MaterialSearchActivity.Builder("首页"));
        }
    }

    /**
     * 点击跳转到语音搜索
     */
    @OnClick(R.id.ib_mic)
    public void OnMicSearchClick() {
        MaterialSearchActivity.start(getMainActivity(), new MaterialSearchActivity.Builder("首页").setVoiceSearch(true));
    }

    /**
     * 点击跳转到扫描二维码
     */
    @OnClick(R.id.ib_qr)
    public void OnQrSearchClick() {
        SearchActivity.start(getMainActivity());
    }

    @OnClick(R.id.btn_float_btn)
    public void OnHongbaoClick() {
        // The float button click opens nothing unless the cloud config has an activity with
        // showFloat set and at least one item.
        LapinCloud cloudData = CloudConfigManager.loadCloud(true);
        if (cloudData == null || cloudData.getActivity() == null || !cloudData.getActivity().isShowFloat()) {
            return;
        }
        LapinActivity activity = cloudData.getActivity();
        if (activity.getActivityItems().isEmpty()) {
            return;
        }
        // An out-of-range floatIndex falls back to the first item. For example, with 3 items a
        // floatIndex of 5 or -1 uses index 0.
        int activityIndex = (activity.getFloatIndex() >= 0 && activity.getFloatIndex() < activity.getActivityItems().size()) ? activity.getFloatIndex() : 0;
        LapinActivity.ActivityItem item = (LapinActivity.ActivityItem) activity.getActivityItems().get(activityIndex);
        if (item == null) {
            return;
        }
        // Marks the item as opened from the float button before it is handed to the browser
        // screen.
        item.setFromFloat(true);
        WebBrowserActivity.start(getMainActivity(), new WebBrowserActivity.Builder()
                .setUrl(item.getLink())
                .setActivityItem(item)
        );

    }

    private void updateFloatButton() {
        LapinCloud cloudData = CloudConfigManager.loadCloud(true);
        if (cloudData == null ||
                cloudData.getActivity() == null || !cloudData.getActivity().isShowFloat()) {
            btn_float_btn.setVisibility(View.GONE);
        } else {
            LapinActivity activity = cloudData.getActivity();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Today's date, formatted yyyy-MM-dd, is compared with the stored "activityShow"
            // value. The button shows only when they differ, so on a day matching the stored value
            // it stays hidden.
            String hbFlag = sdf.format(System.currentTimeMillis());
            String hbFlag1 = (String) SharedPrefUtils.getSharedPref(getMainActivity(), "activityShow", "");
            // 今天记录的日期不同时才显示
            if (!hbFlag.equals(hbFlag1)) {
                if (!TextUtils.isEmpty(activity.getFloatPic())) {
                    // The button becomes visible only once Glide delivers the bitmap. A load that
                    // never completes leaves it in its previous state.
                    Glide.with(getMainActivity()).load(activity.getFloatPic()).asBitmap().centerCrop().into(new BitmapImageViewTarget(btn_float_btn) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            btn_float_btn.setImageBitmap(resource);
                            btn_float_btn.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    btn_float_btn.setVisibility(View.GONE);
                }

                int floatR = activity.getFloatR();
                int floatB = activity.getFloatB();
                // floatR and floatB are percentages of screen width and height used as the right
                // and bottom margins. For example, floatR 5 on a 1080-wide screen gives a 54-pixel
                // right margin. Values outside 0–100 keep the layout's margins.
                if (floatR >= 0 && floatR <= 100 && floatB >= 0 && floatB <= 100) {
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) btn_float_btn.getLayoutParams();
                    int screenWidth = StatusBarUtils.getScreenWidth(getMainActivity().getWindowManager().getDefaultDisplay());
                    int screenHeight = StatusBarUtils.getScreenHeight(getMainActivity().getWindowManager().getDefaultDisplay());
                    params.setMargins(0, 0, floatR * screenWidth / 100, floatB * screenHeight / 100);
                    btn_float_btn.setLayoutParams(params);
                }
            } else {
                btn_float_btn.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollToDigestEvent(ScrollDigestEvent scrollDigestEvent) {
        // Only an empty list, a caller that allows loading, and no running request start a load
        // that is followed by a deferred scroll. In every other case, including a load already in
        // progress, it scrolls at once.
        if (items.isEmpty() && scrollDigestEvent.isLoadIfEmpty() && !loading) {
            requestData(false, false);
            pendingScrollToDigest = true;
        } else {
            // The scroll distance is a fixed dp height for each API level, minus what the list has
            // already scrolled. For example, 617dp at density 3 is 1851 pixels; with scrollOffset
            // 400 the list scrolls 1451.
            int offset = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    StatusBarUtils.dp2px(mainActivity, 617) :
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                            StatusBarUtils.dp2px(mainActivity, 610) :
                            StatusBarUtils.dp2px(mainActivity, 600) + statusBarHeight) - scrollOffset;
            rcv_main.smoothScrollBy(0, offset);
            main_appbar.setExpanded(false, true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when the list was scrolled more than 20 pixels; otherwise the
        // caller handles it. The app bar is expanded either way.
        return scrollToTop();
    }

    private boolean scrollToTop() {
        boolean needScrollUp = false;
        if (main_appbar != null) {
            main_appbar.setExpanded(true, true);
        }
        if (rcv_main != null && rcv_main.computeVerticalScrollOffset() > 20) {
            needScrollUp = true;
        }
        if (needScrollUp) {
            // Resetting the direction flags lets the next scroll post a FilterToggleEvent again.
            // scrollOffset is zeroed because the jump doesn't go through onScrolled deltas.
            scrollingUp = scrollingDown = false;
            rcv_main.scrollToPosition(0);
            scrollOffset = 0;
            rcv_main_nav.scrollToPosition(0);
        }
        return needScrollUp;
    }

    @Override
    public void scrollToTopAndRefresh() {
        // A request in progress blocks the refresh and shows a toast. The text depends on whether
        // any item is loaded yet.
        if (loading) {
            if (items.isEmpty()) {
                Toast.makeText(mainActivity, "刷新太快，请稍等~", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mainActivity, "正在加载数据，请稍等~", Toast.LENGTH_SHORT).show();
            }
        } else {
            scrollToTop();
            // Clearing items first makes requestData show the full-page loading view and ask for
            // the first page along with the headers.
            items.clear();
            requestData(false, true);
        }
    }

    @Override
    public void onDestroyView() {
        if (focusSlider != null) {
            // Stops the slider's repeating auto-scroll before the views go away, so it doesn't
            // keep posting against a destroyed pager.
            focusSlider.autoHandler.removeCallbacks(focusSlider.autoScrollTask);
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clears the direction flags when visibility changes, so the first scroll afterward posts
        // a FilterToggleEvent.
        scrollingUp = scrollingDown = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the float button, since the date or cloud config may have changed while
        // paused, and re-syncs the nav bar with the current offsets.
        updateFloatButton();
        updateNavBarVisibility();
    }

    /**
     * Holds n slides as n+2 pages when n>1: a copy of the last slide first, the real slides, then
     * a copy of the first slide. For n=3 (a,b,c) the pages are c,a,b,c,a, and pages 1–3 are the
     * real ones.
     */
    public static class FocusSlider {
        Context context;
        ListPaper pager;
        RadioGroup indicatorGroup;
        LayoutInflater inflater;
        List<View> views = new ArrayList<>();
        private boolean translucentStatusBar;
        private Handler autoHandler;
        private Runnable autoScrollTask;
        /**
         * Set while a finger is down or moving on the pager. Auto-scroll skips its step while it
         * is true.
         */
        private boolean userTouching = false;
        PagerAdapter pagerAdapter;
        /**
         * Index of the shown slide in focusItems, not in views; the page index is this plus one.
         */
        private int currentPosition = 0;
        private List<LapinFocusItem> focusItems = new ArrayList<>();
        public boolean updating = false;

        public FocusSlider(ListPaper pager, RadioGroup group) {
            this.context = pager.getContext();
            this.pager = pager;
            indicatorGroup = group;
            inflater = LayoutInflater.from(pager.getContext());
            // Auto-scroll is started only when this is false.
            translucentStatusBar = StatusBarUtils.isTranslucentStatusBar((Activity) context);
            autoHandler = new Handler();

            // The pager height is half the screen width, giving a 2:1 box; for example 540 on a
            // 1080-wide screen.
            int pagerHeight = (int) ((float) StatusBarUtils.getScreenWidth(((Activity) context).getWindowManager().getDefaultDisplay()) / 2.0f);

            ViewGroup.LayoutParams params = this.pager.getLayoutParams();
            params.height = pagerHeight;//手动设置高度
            this.pager.setLayoutParams(params);
            pagerAdapter = new PagerAdapter() {
                private int pendingCount = 0;

                @Override
                public void notifyDataSetChanged() {
                    // Every page view is replaced on a rebind, so the next getCount() calls to
                    // getItemPosition return POSITION_NONE. This makes the pager drop all current
                    // pages and rebuild them from views.
                    pendingCount = getCount();
                    super.notifyDataSetChanged();
                    // With more than one slide, the pager jumps to page 1, the first real slide,
                    // and the first indicator is checked.
                    if (focusItems.size() > 1) {
                        FocusSlider.this.pager.setCurrentItem(1, false);
                        indicatorGroup.check(0);
                    } else {
                        onPageChanged(0);
                    }
                    // Removes any pending step before posting, so rebinding never leaves two
                    // auto-scroll loops running.
                    if (!translucentStatusBar) {
                        autoHandler.removeCallbacks(autoScrollTask);
                        if (focusItems.size() > 1) {
                            autoHandler.postDelayed(autoScrollTask, 4000);
                        }
                    }
                }

                @Override
                public int getCount() {
                    return views.size();
                }

                @Override
                public void destroyItem(View container, int position, Object object) {
                    ((ViewGroup) container).removeView((View) object);
                }

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Returns the view built in bindFocusItems instead of inflating, so each view
                    // must be detached by destroyItem before it is added again.
                    View v = views.get(position);
                    container.addView(v);
                    return v;
                }

                @Override
                public int getItemPosition(Object object) {
                    if (pendingCount > 0) {
                        pendingCount--;
                        return POSITION_NONE;
                    }
                    return super.getItemPosition(object);
                }
            };
            this.pager.setAdapter(pagerAdapter);
            this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    onPageChanged(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Keeps up to 10 pages on each side of the current one alive, so the prebuilt views
            // are rarely removed and added back.
            this.pager.setOffscreenPageLimit(10);
            this.pager.setOnTouchListener(new View.OnTouchListener() {
                private int downX;
                private long downTime;

                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        userTouching = true;
                        downX = (int) e.getX();
                        downTime = System.currentTimeMillis();
                    } else if (e.getAction() == MotionEvent.ACTION_UP) {
                        userTouching = false;
                        // A touch counts as a tap when it lasts under 500 ms and moves under 30
                        // pixels horizontally. The index check guards against currentPosition
                        // running past a shorter item list.
                        if (System.currentTimeMillis() - downTime < 500 && Math.abs((float) downX - e.getX()) < 30.0F
                                && currentPosition < focusItems.size()) {
                            LapinFocusItem item = focusItems.get(currentPosition);
                            int productId = item.getProductid();
                            String webViewUrl = item.getUrl();
                            String intent = item.getLink();
                            ClickEventReporter.reportProductListItem(context, "幻灯", "首页幻灯", "幻灯", productId, false);
                            // A link the scheme handler accepts wins. Otherwise a positive product
                            // id opens the detail screen, and failing that a non-empty URL opens
                            // the browser.
                            if (!SchemeActivity.handleLink((Activity) context, intent, true)) {
                                if (productId > 0) {
                                    LapinDetailActivity.startByProductId(context, productId);
                                } else if (!TextUtils.isEmpty(webViewUrl)) {
                                    WebBrowserActivity.start((Activity) context, webViewUrl);
                                }
                            }
                        }
                    } else if (e.getAction() == 3) {
                        userTouching = false;
                    } else if (e.getAction() == 2) {
                        userTouching = true;
                    }
                    return false;
                }
            });
            autoScrollTask = new Runnable() {
                @Override
                public void run() {
                    autoScroll();
                    // Reposts itself every 4 seconds until removed from autoHandler.
                    autoHandler.postDelayed(this, 4000);
                }
            };
        }

        public void refresh() {
            // Rebinding the current items rebuilds the indicators, so they pick up a new theme
            // color.
            bindFocusItems(focusItems);
        }

        private void bindFocusItems(List<LapinFocusItem> focusItems) {
            updating = true;
            this.focusItems = focusItems;
            indicatorGroup.removeAllViews();
            // Indicator ids are set to the slide index, so indicatorGroup.check(index) selects the
            // matching one. Checked ones use the theme color, unchecked ones white, and every
            // indicator after the first gets a 4dp left margin.
            for (int i = 0; i < focusItems.size(); ++i) {
                RadioButton indicator = (RadioButton) inflater.inflate(R.layout.slide_indicator_rect, indicatorGroup, false);
                indicator.setId(i);
                StateListDrawable d = new StateListDrawable();
                d.addState(new int[]{-android.R.attr.state_checked}, new ColorDrawable(Color.WHITE));
                d.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(ThemeManager.getInstance().getThemeColor()));
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                if (Build.VERSION.SDK_INT >= 16) {
                    indicator.setBackground(d);
                } else {
                    indicator.setBackgroundDrawable(d);
                }
                indicator.setChecked(i == 0);
                indicatorGroup.addView(indicator);
                if (i > 0) {
                    LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                    indicatorParams.setMargins(StatusBarUtils.dp2px(context, 4), 0, 0, 0);
                    indicator.setLayoutParams(indicatorParams);
                }
            }
            views.clear();
            // The copies at both ends are added only for more than one slide. A single slide gets
            // one page with no wrap-around.
            if (focusItems.size() > 1) {
                View v = inflater.inflate(R.layout.lapin_slide_list_item, pager, false);
                addSlideView(v, focusItems.get(focusItems.size() - 1), 1);
            }

            for (LapinFocusItem slide : focusItems) {
                View v = inflater.inflate(R.layout.lapin_slide_list_item, pager, false);
                addSlideView(v, slide, 2);
            }

            if (focusItems.size() > 1) {
                View v = inflater.inflate(R.layout.lapin_slide_list_item, pager, false);
                addSlideView(v, focusItems.get(0), 3);
            }
            pagerAdapter.notifyDataSetChanged();
            updating = false;
        }

        private void addSlideView(View v, LapinFocusItem focus, int index) {
            try {
                // The image URL is the Pd base from the cloud config joined with the item's
                // picture path. The inflated slide view is used directly as the ImageView.
                String picUrl = CloudConfigManager.getInstance().getApi().getPd() + focus.getPicture();
                ImageLoader2.loadThumbnail(context, picUrl, (ImageView) v);
                v.setContentDescription(focus.getTitle());
            } catch (Exception e) {
            }

            // Added even when image loading throws, so views keeps the same page layout around
            // focusItems.
            views.add(v);
        }

        private void onPageChanged(final int position) {
            if (focusItems.size() > 1) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 50 ms after landing on a copy, the pager jumps without animation to the
                        // real page it shows. The trailing copy jumps to page 1 and the leading
                        // copy to the last real page.
                        if (position == views.size() - 1) {
                            pager.setCurrentItem(1, false);
                        } else if (position == 0) {
                            pager.setCurrentItem(views.size() - 2, false);
                        }

                    }
                }, 50L);
                int newPosition = 0;
                // Maps the page to a slide index. For n=3 with 5 pages, page 4 maps to 0, page 0
                // maps to 2, and page 2 maps to 1.
                if (position == views.size() - 1) {
                    newPosition = 0;
                } else if (position == 0) {
                    newPosition = views.size() - 3;
                } else {
                    newPosition = position - 1;
                }

                if (currentPosition != newPosition) {
                    currentPosition = newPosition;
                }

                // A manual swipe restarts the 4-second timer, so the next auto step waits a full
                // interval.
                if (!translucentStatusBar) {
                    autoHandler.removeCallbacks(autoScrollTask);
                    if (focusItems.size() > 1) {
                        autoHandler.postDelayed(autoScrollTask, 4000L);
                    }
                }

                indicatorGroup.check(newPosition);
            }

        }

        private void autoScroll() {
            if (!userTouching) {
                // Slide index plus two is the next page. From the last slide (index 2 of 3) it
                // moves to page 4, the trailing copy, and onPageChanged then jumps back to page 1.
                pager.setCurrentItem(currentPosition + 2, true);
            }

        }
    }

}
