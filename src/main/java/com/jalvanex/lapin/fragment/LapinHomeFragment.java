/*
 * Builds the home feed as a 4-column grid RecyclerView. refreshItems assembles it from separately
 * loaded sections (carousel, banner, shortcuts, invite setting, headlines, recommended articles,
 * labang, limited-time offers), then the paged digest list, then a load-more footer. Loading runs
 * over EventBus: loadData posts request events, and main-thread @Subscribe handlers match replies
 * by layoutRes and tag, store them in fields and rebuild the whole list. The `loading` flag lets
 * only one digest page be in flight at a time. Home settings and shortcuts arrive through
 * repository callbacks that give a cached value first and then a result.
 */
package com.jalvanex.lapin.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensadex.multitypeadapter.LoadMoreFooterItem;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.rensadex.multitypeadapter.BaseLoadMoreAdapter;
import com.rensadex.multitypeadapter.LoadMoreAdapter2;
import com.jalvanex.lapin.LapinEventHandler.BannerResult;
import com.jalvanex.lapin.LapinEventHandler.HomeBannerRequest;
import com.jalvanex.lapin.LapinEventHandler.ListEvent;
import com.jalvanex.lapin.LapinEventHandler.ListRequest;
import com.jalvanex.lapin.LapinEventHandler.MainEntryRequest;
import com.jalvanex.lapin.LapinEventHandler.ShortcutEvent;
import com.jalvanex.lapin.LapinEventHandler.SlideListEvent;
import com.jalvanex.lapin.LapinEventHandler.SlideRequest;
import com.jalvanex.lapin.ListItemViewProviders.BannerItemViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.BannerProvider;
import com.jalvanex.lapin.ListItemViewProviders.HeaderItem2;
import com.jalvanex.lapin.ListItemViewProviders.HeaderStyleSwitchProvider;
import com.jalvanex.lapin.ListItemViewProviders.HeadlinesData;
import com.jalvanex.lapin.ListItemViewProviders.HeadlinesItemViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.LabangProvider;
import com.jalvanex.lapin.ListItemViewProviders.LabangSection;
import com.jalvanex.lapin.ListItemViewProviders.LapinItemViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.LimitedTimeOffer;
import com.jalvanex.lapin.ListItemViewProviders.LimitedTimeOfferViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.RecommendArticleProvider;
import com.jalvanex.lapin.ListItemViewProviders.ShortcutSlideProvider;
import com.jalvanex.lapin.ListItemViewProviders.SlideProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.HomeUISetting;
import com.jalvanex.lapin.entity.LapinBannerEntity;
import com.jalvanex.lapin.entity.LapinColumnEntity;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.LapinShortcutEntity;
import com.jalvanex.lapin.entity.provider.SliderItemNew;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.HomeUISettingRepository;
import com.jalvanex.lapin.helper.ShortcutRepository;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.holder.EnabledHolder;
import com.jalvanex.lapin.holder.HomeUISettingHolder;
import com.jalvanex.lapin.holder.ToolbarVisibilityEvent;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.PageStateHelper;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LapinHomeFragment extends GlobalEventFragment {

    private static String TAG = "LapinHomeFragment";
    @BindView(R.id.srl_refresh_tool)
    SwipeRefreshLayout srl_refresh_tool;
    @BindView(R.id.rcv_main)
    RecyclerView rcv_main;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    private View rootView;
    private Unbinder unbinder;
    private MainActivity mainActivity;
    /**
     * Set in loadData and cleared only in OnShowLapinListEvent after a digest reply, so while a
     * digest request is unanswered every further loadData call returns at once.
     */
    boolean loading = false;
    /**
     * Set when a digest reply carries an error; stops the scroll listener's auto-paging until the
     * next loadData call clears it.
     */
    boolean loadFailed = false;
    /**
     * Set in initData and sent as the type2 key on every ListRequest; each ListEvent handler
     * ignores events whose getType2 differs.
     */
    private int layoutRes;
    private HomeUISetting homeSetting;
    private LapinColumnEntity columnEntity;
    private SliderItemNew focusItems;
    private MultiTypeAdapter adapter;
    private LapinBannerEntity bannerEntity;
    private HeadlinesData headLineEntity;
    private LabangSection labangEntity;
    private LimitedTimeOffer limitTimeEntity;
    private HeaderItem2 digestHeader;
    private LoadMoreAdapter2 footerProvider;
    // 上下滑动标记
    boolean scrolledUp;
    boolean scrolledDown;
    /**
     * Running sum of dy from onScrolled, reset to 0 by scrollToTop; onScrollToDigestEvent
     * subtracts it from a fixed target to get the distance still to scroll.
     */
    private int scrollOffset;
    // 是否还有更多内容
    boolean hasMore = true;
    /**
     * filterLoading is the overlay shown while a first page loads; digestLoading is the error view
     * with retry shown when a first page fails; both go into ll_loading.
     */
    PageStateHelper filterLoading;
    PageStateHelper digestLoading;
    /**
     * Updated on each successful digest reply and starts at 0; pull-to-refresh and
     * scrollToTopAndRefresh reload only once MainActivity.refreshInterval has passed since this
     * time.
     */
    private long lastRefreshTime = 0;
    private LapinShortcutEntity shortcutEntity = null;
    /**
     * Digest pages in load order; the last item's productid is the paging cursor, and an empty
     * list marks the next request as a first page.
     */
    private List<LapinItem> digestItems = new ArrayList<>();
    // 编辑精选加载完成后通知滚动
    private boolean pendingDigestScroll;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields (adapter, digestItems, section data) across
        // activity recreation, which is why initViews reuses an existing adapter.
        setRetainInstance(true);
        mainActivity = (MainActivity) getActivity();
        // registered before the view's first requests go out (BaseFragment registers only after the
        // view is made), so that replies coming back quickly are not missed
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read again here because a retained fragment can be attached to a new activity without
        // onCreate running again.
        mainActivity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_lapin_home, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // initData must run first: the loadData call at the end of initViews reads columnEntity,
        // which initData sets.
        initData();
        initViews();
        return rootView;
    }

    @Override
    public void refreshUi() {
        super.refreshUi();
        srl_refresh_tool.setColorSchemeColors(ThemeManager.getInstance().getPrimaryColor());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        layoutRes = R.layout.fragment_lapin_home;
        // The arguments must hold a LapinColumnEntity under this key; loadData and
        // OnShowFocusEvent use columnEntity without a null check.
        columnEntity = (LapinColumnEntity) getArguments().getSerializable("lapinColumnEntity");
        loadHomeSetting();
        // The cached shortcut is only stored, since refreshItems will pick it up; a non-null
        // network result also rebuilds the list.
        ShortcutRepository.getInstance().loadShortcut(new ResultCallback2<LapinShortcutEntity>() {
            @Override
            public void onCacheLoaded(LapinShortcutEntity shortcut) {
                shortcutEntity = shortcut;
            }

            @Override
            public void onResult(int errorType, int failedCount, LapinShortcutEntity shortcut) {
                if (shortcut != null) {
                    shortcutEntity = shortcut;
                    refreshItems();
                }
            }
        });
    }

    private void initViews() {
        srl_refresh_tool.setColorSchemeResources(R.color.colorPrimary);
        srl_refresh_tool.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads only when no digest request is in flight and the refresh interval has
                // passed; otherwise the spinner is just dismissed after 500 ms.
                if (!loading && System.currentTimeMillis() - lastRefreshTime >= MainActivity.refreshInterval) {
                    loadHomeSetting();
                    // Clearing first makes loadData send no productid and set the fallback URL, so
                    // the reply becomes a new first page instead of being appended.
                    digestItems.clear();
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
        final GridLayoutManager layoutManager = new GridLayoutManager(getMainActivity(), 4);
        rcv_main.setLayoutManager(layoutManager);
        rcv_main.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // On view recreation of the retained fragment the existing adapter keeps its providers and
        // items and is only attached to the new RecyclerView.
        if (adapter == null) {
            adapter = new MultiTypeAdapter();
            adapter.registerProvider(SliderItemNew.class, new SlideProvider().setSourcePage("首页——幻灯"));
            adapter.registerProvider(LapinBannerEntity.class, new BannerProvider().setTag("首页——横幅"));
            adapter.registerProvider(LapinShortcutEntity.class, new ShortcutSlideProvider());
            adapter.registerProvider(HomeUISetting.class, new BannerItemViewProvider());
            adapter.registerProvider(HeadlinesData.class, new HeadlinesItemViewProvider());
            adapter.registerProvider(HomeUISetting.RecommendArticle.class, new RecommendArticleProvider());
            adapter.registerProvider(LabangSection.class, new LabangProvider());
            adapter.registerProvider(LimitedTimeOffer.class, new LimitedTimeOfferViewProvider());
            adapter.registerProvider(LapinItem.class, new LapinItemViewProvider().setSourceAndPageType("首页——编辑精选", "首页"));
            adapter.registerProvider(HeaderItem2.class, new HeaderStyleSwitchProvider(new HeaderStyleSwitchProvider.OnStyleChangeListener() {
                @Override
                public void onStyleChanged(int newStyle) {
                    if (adapter != null) {
                        adapter.setStyle(newStyle);
                    }
                    MultiTypeAdapter.saveStyle(getMainActivity(), newStyle);
                }
            }));
            // The footer's load-more callback asks only for the next digest page, not the other
            // sections.
            if (footerProvider == null) {
                footerProvider = new LoadMoreAdapter2(new BaseLoadMoreAdapter.LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadData(false, false);
                    }
                });
                adapter.registerProvider(LoadMoreFooterItem.class, footerProvider);
            }
            adapter.setStyle(MultiTypeAdapter.getSavedStyle(getMainActivity()));
        }
        rcv_main.setAdapter(adapter);
        rcv_main.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                int total = layoutManager.getItemCount();
                // Auto-paging: with 30 items, scrolling down with item 27 visible triggers
                // loadData (27 >= 30 - 3); repeated triggers are dropped by the loading check.
                if (!loadFailed && hasMore) {
                    if (lastPosition >= total - 3 && dy > 0) { // 手指上拉
                        loadData(false, false);
                    }
                }
                // The two flags latch the direction, so a long downward scroll posts one hide
                // event, and the show event is posted only once the direction reverses.
                if (dy > 0 && !scrolledDown) {
                    scrolledDown = true;
                    scrolledUp = false;
                    EventBus.getDefault().post(new ToolbarVisibilityEvent(false, true));
                } else if (dy < 0 && !scrolledUp) {
                    scrolledUp = true;
                    scrolledDown = false;
                    EventBus.getDefault().post(new ToolbarVisibilityEvent(true, true));
                }
            }
        });
        // The first load also requests the sections, and as it is not a refresh the loading
        // overlay appears while the digest is empty.
        loadData(false, true);
    }

    /**
     * Every ListEvent reaches all four ListEvent handlers here; only the reply tagged with the
     * digest tag used in loadData is handled by this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLapinListEvent(ListEvent event) {
        if (event.getType2() == layoutRes && "首页——编辑精选".equals(event.getTag())) {
            // Any digest reply, failed or not, ends the pull-to-refresh spinner.
            srl_refresh_tool.setRefreshing(false);
            final List<LapinItem> lapinItems = event.getItems();
            if (event.getError() != null) {
                loadFailed = true;
                PageStateHelper.hideWithAnimation(filterLoading, false);
                // On error with pages already shown, the footer goes to state 1; with nothing
                // shown and an empty reply, the footer goes to state 3 and a full error view
                // offers a retry; items in an error reply are kept only when the list was empty.
                if (!digestItems.isEmpty()) {
                    footerProvider.setState(1);
                } else {
                    if (lapinItems == null || lapinItems.isEmpty()) {
                        footerProvider.setState(3);
                        digestLoading = PageStateHelper.create(getMainActivity())
                                .setContainer(ll_loading)
                                .showError(event.getError().getErrorType(), event.getError().getStatusCode())
                                .setOnRetryClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                loadData(false, false);
                                            }
                                        });
                    } else {
                        digestItems.addAll(lapinItems);
                    }
                }
            } else {
                lastRefreshTime = System.currentTimeMillis();
                PageStateHelper.hideWithAnimation(filterLoading, true);
                if (lapinItems == null || lapinItems.isEmpty()) {
                    hasMore = false;
                    if (digestItems.isEmpty()) {
                        footerProvider.setNoMoreText("没找到数据~%>_<%");
                    } else {
                        footerProvider.setState(2);
                    }
                } else {
                    // Pages hold at most 20 items (count=20): a 12-item page sets hasMore false
                    // and footer state 2, while a full 20-item page sets state 0 and paging goes
                    // on.
                    if (lapinItems != null && lapinItems.size() < 20) {
                        hasMore = false;
                        footerProvider.setState(2);
                    } else {
                        hasMore = true;
                        footerProvider.setState(0);
                    }
                }
                if (digestItems.isEmpty()) {
                    // 加载第一页
                }
                // A null result is skipped here. addAll of an empty list
                // changes nothing.
                if (lapinItems != null) {
                    digestItems.addAll(lapinItems);
                }
            }
            // Runs on both the error and the success path; loading is cleared only after the list
            // is rebuilt.
            refreshItems();
            loading = false;
            // Set by onScrollToDigestEvent: the posted EnabledHolder with false comes back to this
            // fragment's own subscriber, whose else branch then does the scroll.
            if (pendingDigestScroll) {
                pendingDigestScroll = false;
                EventBus.getDefault().post(new EnabledHolder().setEnabled(false));
            }
        }
    }

    private MainActivity getMainActivity() {
        return mainActivity;
    }

    /**
     * Posts the digest request every time. refreshing suppresses the loading overlay, and
     * loadSlide also posts the carousel, banner, shortcut and setting-driven section requests.
     */
    private void loadData(boolean refreshing, boolean loadSlide) {
        boolean showFilterLoading = false;
        if (loading) {
            return;
        }
        loading = true;
        loadFailed = false;
        // The overlay is shown only for a first page that is not a pull-to-refresh.
        if (digestItems.isEmpty() && !refreshing) {
            showFilterLoading = true;
            filterLoading = PageStateHelper.create(getMainActivity())
                    .setContainer(ll_loading)
                    .setLayoutRes(R.layout.loading_filter);
        }
        // Without the overlay, any earlier first-page error view is hidden so it does not stay
        // over the reloaded list.
        if (!showFilterLoading) {
            PageStateHelper.hideWithAnimation(digestLoading, false);
        }
        if (loadSlide) {
            // 轮播图
            if (columnEntity.isHasCarousel()) {
                // The column title is the tag that OnShowFocusEvent compares the carousel reply
                // against.
                EventBus.getDefault().post(new SlideRequest(mainActivity, columnEntity.getCarouselUrl(), columnEntity.getTitle()));
            }
            // 横幅
            if (columnEntity.isHasBanner()) {
                String url = columnEntity.getBannerUrl();
                String apiUrl = new Api(url).addPlatform().addAppVer().addChannel().toString();
                // The "首页——推荐" tag is what OnShowHomeBannerEvent checks before taking the banner.
                EventBus.getDefault().post(new HomeBannerRequest(mainActivity, apiUrl, url, "首页——推荐"));
            }
            //入口
            String url = CloudConfigManager.getInstance().getApi().getShortcut();
            String apiUrl = new Api(url).addPlatform().addAppVer().addChannel().toString();
            EventBus.getDefault().post(new MainEntryRequest(mainActivity,apiUrl,url));
            // These three sections are requested only if homeSetting is already set when loadSlide
            // runs; each endpoint is the "api" query parameter of the link in the setting.
            if (homeSetting!=null && homeSetting.isShowLabang()) {
                String labangUrl = UrlUtils.getQueryParam(Uri.parse(homeSetting.getLabangLink()), "api");
                String labangApiUrl = new Api(labangUrl).addEndStr("&count=20").addEndStr("imagetype=1").addPlatform().addAppVer().addChannel().toString();
                EventBus.getDefault().post(new ListRequest(getMainActivity(), labangApiUrl, layoutRes, "首页——辣榜", labangUrl));
            }
            if (homeSetting!=null && homeSetting.isShowLimitTime()) {
                String limitTimeUrl = UrlUtils.getQueryParam(Uri.parse(homeSetting.getLimitTimeLink()), "api");
                String limitTimeApiUrl = new Api(limitTimeUrl).addEndStr("imagetype=1").addPlatform().addAppVer().addChannel().toString();
                EventBus.getDefault().post(new ListRequest(getMainActivity(), limitTimeApiUrl, layoutRes, "首页——限时优惠券", limitTimeUrl));
            }
            if (homeSetting!=null && homeSetting.isShowTouTiao()) {
                String touTiaoUrl = UrlUtils.getQueryParam(Uri.parse(homeSetting.getTouTiaoLink()), "api");
                String touTiaoApiUrl = new Api(touTiaoUrl).addEndStr("imagetype=1").addPlatform().addAppVer().addChannel().toString();
                EventBus.getDefault().post(new ListRequest(getMainActivity(), touTiaoApiUrl, layoutRes, "首页——辣头条", touTiaoUrl));
            }
        }
        // 请求正常数据
        String url = CloudConfigManager.getInstance().getApi().getDigest();
        // imagetype is the span count of the current style, so items come back sized for the grid
        // layout in use.
        Api api = new Api(url)
                .addEndStr("ver=3")
                .addEndStr("count=20")
                .addPlatform()
                .addAppVer()
                .addChannel()
                .addParam("imagetype",
                MultiTypeAdapter.spanCountFor(getMainActivity(), adapter.getStyle()));
        // Cursor paging: after a 20-item page the next request carries the productid of item 20,
        // the last one loaded.
        if (digestItems != null && digestItems.size() > 0) {
            api.addParam("productid", digestItems.get(digestItems.size() - 1).getProductid());
        }
        String apiUrl = api.toString();
        // Only a first page gets a fallback URL, the digest endpoint without the added parameters.
        String fallBackUrl = digestItems.isEmpty() ? url : null;
        EventBus.getDefault().post(new ListRequest(getMainActivity(), apiUrl, layoutRes, "首页——编辑精选", fallBackUrl));
    }


    /**
     * Rebuilds the whole list in a fixed order on every call. Each section appears only when its
     * data is present, and for headlines, labang, limited-time and recommendations only when the
     * setting flag is on. The shortcut row and the footer are always added. The adapter must
     * already exist.
     */
    public void refreshItems() {
        List<Object> datas = new ArrayList<>();
        if (focusItems != null) datas.add(focusItems);
        if (bannerEntity != null) datas.add(bannerEntity);
        // A blank entity keeps the shortcut row in place until real shortcut data arrives.
        if (shortcutEntity == null) shortcutEntity = new LapinShortcutEntity();
        datas.add(shortcutEntity);
        if (homeSetting != null && homeSetting.isShowInvite()) datas.add(homeSetting);
        if (headLineEntity!=null && homeSetting!=null && homeSetting.isShowTouTiao()) datas.add(headLineEntity);
        if (homeSetting!=null && homeSetting.isShowLapinRecommends()) {
            if(homeSetting.getItems() != null) datas.add(new HomeUISetting.RecommendArticle(homeSetting.getItems()));
        }
        if (labangEntity != null && homeSetting!=null && homeSetting.isShowLabang()) datas.add(labangEntity);
        if (limitTimeEntity != null && homeSetting!=null && homeSetting.isShowLimitTime()) datas.add(limitTimeEntity);
        if (digestItems != null && !digestItems.isEmpty()) {
            // Created once and reused, so the header is not replaced by a new instance on each
            // rebuild.
            if (digestHeader == null) {
                digestHeader = new HeaderItem2()
                        .setTitle("编辑精选")
                        .setTitleColor("#505e6c")
                        .setIconRes(R.drawable.home_head_digest)
                        .setVisible(true);
            }
            datas.add(digestHeader);
            datas.addAll(digestItems);
        }
        datas.add(new LoadMoreFooterItem());
        adapter.setItems(datas);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowHomeBannerEvent(BannerResult event) {
        if (event.getBanner() != null && event.getTag().equals("首页——推荐")) {
            if (bannerEntity == null) bannerEntity = new LapinBannerEntity();
            bannerEntity = event.getBanner();
            refreshItems();
        }
    }

    //主页入口
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowMainEntryEvent(ShortcutEvent event) {
        // Unlike the other handlers, this one takes any ShortcutEvent with a non-null shortcut,
        // without a tag check.
        if (event.getShortcut() != null) {
            if (shortcutEntity == null) shortcutEntity = new LapinShortcutEntity();
            shortcutEntity = event.getShortcut();
            refreshItems();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLapinHeadLineEvent(ListEvent event) {
        if (event.getType2() == layoutRes
                && "首页——辣头条".equals(event.getTag())
                && event.getItems()!=null
                && !event.getItems().isEmpty()) {
            if (headLineEntity == null) headLineEntity = new HeadlinesData();
            headLineEntity.setItems(event.getItems());
            // The headline update time comes from the first item's expired timestamp.
            headLineEntity.setUpdateTime(event.getItems().get(0).getExpiredTimestamp());
            refreshItems();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLabangListEvent(ListEvent event) {
        if (event.getType2() == layoutRes
                && "首页——辣榜".equals(event.getTag())
                && event.getItems()!=null
                && !event.getItems().isEmpty()) {
            if (labangEntity == null) labangEntity = new LabangSection();
            labangEntity.setItems(event.getItems());
            refreshItems();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLapinTimeListEvent(ListEvent event) {
        if (event.getType2() == layoutRes
                && "首页——限时优惠券".equals(event.getTag())
                && event.getItems()!=null
                && !event.getItems().isEmpty()) {
            if (limitTimeEntity == null) limitTimeEntity = new LimitedTimeOffer();
            limitTimeEntity.setItems(event.getItems());
            // The offer end time comes from the first item's expired timestamp.
            limitTimeEntity.setEndTime(event.getItems().get(0).getExpiredTimestamp());
            refreshItems();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowFocusEvent(SlideListEvent event) {
        // Carousel replies are matched by column title, the tag sent in loadData.
        if (event.tag.equals(columnEntity.getTitle())) {
            if (event.getSlides() != null && !event.getSlides().isEmpty()) {
                if (focusItems == null) focusItems = new SliderItemNew();
                focusItems.setLapinFocusItems(event.getSlides());
                refreshItems();
            }
        }
    }
    /**
     * With an empty digest, enabled true and no load in flight, this loads the first page and
     * defers the scroll until the reply. Otherwise it scrolls by a fixed target minus
     * scrollOffset: 617 dp on M and later, 610 dp on Lollipop, otherwise 600 dp plus the status
     * bar height. For example, a target of 1800 px with scrollOffset 300 scrolls 1500 px.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollToDigestEvent(EnabledHolder enableHolder) {
        if (digestItems.isEmpty() && enableHolder.isEnabled() && !loading) {
            loadData(false, false);
            pendingDigestScroll = true;
        } else {
            int y = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    StatusBarUtils.dp2px(mainActivity, 617.0f) :
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                            StatusBarUtils.dp2px(mainActivity, 610.0f) :
                            (StatusBarUtils.dp2px(mainActivity, 600.0f) +
                                    CommonUtils.getStatusBarHeight(mainActivity)))
            ) - scrollOffset;
            rcv_main.smoothScrollBy(0, y);
        }
    }

    @Override
    public boolean onBackPressed() {
        return scrollToTop();
    }

    /**
     * Scrolls only when the list is more than 20 px from the top. It resets the direction flags
     * and scrollOffset and returns whether it scrolled, which onBackPressed passes on.
     */
    private boolean scrollToTop() {
        boolean scrolled = false;
        if (rcv_main != null && rcv_main.computeVerticalScrollOffset() > 20) {
            scrolledUp = false;
            scrolledDown = false;
            rcv_main.scrollToPosition(0);
            scrollOffset = 0;
            scrolled = true;
        }
        return scrolled;
    }

    @Override
    public void scrollToTopAndRefresh() {
        // Does nothing while a digest request is in flight; if the interval has not passed, the
        // spinner is shown and removed after 1000 ms.
        if (!loading) {
            scrollToTop();
            srl_refresh_tool.setRefreshing(true);
            if (System.currentTimeMillis() - lastRefreshTime >= MainActivity.refreshInterval) {
                // 刷新数据
                digestItems.clear();
                loadData(true, true);
                // 加载homeSetting
                loadHomeSetting();
            } else {
                srl_refresh_tool.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        srl_refresh_tool.setRefreshing(false);
                    }
                }, 1000);
            }
        }
    }
    /**
     * The cached setting is only stored; a non-null network result also rebuilds the list and
     * posts a HomeUISettingHolder with the new setting.
     */
    private void loadHomeSetting() {
        HomeUISettingRepository.getInstance().loadSetting(new ResultCallback2<HomeUISetting>() {
            @Override
            public void onCacheLoaded(HomeUISetting setting) {
                if (setting != null) {
                    homeSetting = setting;
                }
            }
            @Override
            public void onResult(int errorType, int failedCount, HomeUISetting setting) {
                if (setting != null) {
                    homeSetting = setting;
                    refreshItems();
                    EventBus.getDefault().post(new HomeUISettingHolder(homeSetting));
                }
            }
        });
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Resetting the flags makes the next scroll post a toolbar event again, whatever direction
        // was last seen.
        scrolledUp = false;
        scrolledDown = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields; the retained instance keeps adapter and data for the next
        // onCreateContentView.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
