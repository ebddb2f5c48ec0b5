/*
 * Shows a pull-to-refresh, paged four-column feed for one column: an optional slide carousel, a
 * banner, a mall block, a header and the item list, closed by a load-more footer. Carousel, banner
 * and list pages are requested by posting EventBus events, and the replies come back to the
 * @Subscribe handlers on the main thread, which store the data and call refreshList to rebuild the
 * whole adapter list. The mall block arrives through a repository callback instead. The isLoading
 * flag allows one list request at a time and is cleared only by a matching list reply, and each
 * later page is asked for after the productid of the last item held.
 */
package com.jalvanex.lapin.fragment;

import android.net.Uri;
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

import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.rensadex.multitypeadapter.BaseLoadMoreAdapter;
import com.rensadex.multitypeadapter.LoadMoreAdapter2;
import com.rensadex.multitypeadapter.LoadMoreFooterItem;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.ListItemViewProviders.BannerProvider;
import com.jalvanex.lapin.ListItemViewProviders.FubaoMallProvider;
import com.jalvanex.lapin.ListItemViewProviders.HeaderItem2;
import com.jalvanex.lapin.ListItemViewProviders.HeaderStyleSwitchProvider;
import com.jalvanex.lapin.ListItemViewProviders.LapinItemViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.SlideProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.FubaoMallItem;
import com.jalvanex.lapin.entity.LapinBannerEntity;
import com.jalvanex.lapin.entity.LapinColumnEntity;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.provider.FubaoMall;
import com.jalvanex.lapin.entity.provider.SliderItemNew;
import com.jalvanex.lapin.helper.FubaoMallRepository;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.holder.ToolbarVisibilityEvent;
import com.jalvanex.lapin.utils.PageStateHelper;
import com.jalvanex.lapin.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on setRetainInstance, so the adapter, the item list and the top-of-list entities outlive
 * a recreated view and are reused by the next initView.
 */
public class FubaoHomeFragment extends GlobalEventFragment {
    @BindView(R.id.srl_refresh_tool)
    SwipeRefreshLayout srl_refresh_tool;
    @BindView(R.id.rcv_main)
    RecyclerView rcv_main;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;

    private static String TAG = "FubaoHomeFragment";
    private Unbinder unbinder;
    /**
     * Pair of flags that lets each change of scroll direction post exactly one
     * ToolbarVisibilityEvent; they are reset by a scroll to top and by a visibility change.
     */
    boolean isScrollDownSent, isScrollUpSent;
    PageStateHelper loadingTip, emptyTip;
    /**
     * isDataLoaded is set only by an error reply and cleared by every loadData, so after a failed
     * page the scroll listener stops preloading until the next explicit load; hasMore turns false
     * once a page brings fewer than 20 items.
     */
    boolean isLoading = false, isDataLoaded = false, hasMore = true;
    /**
     * Set only on a successful list reply; manual refreshes are ignored until
     * MainActivity.refreshInterval milliseconds have passed since then.
     */
    private long lastRefreshTime = 0;

    private MainActivity activity;
    private MultiTypeAdapter adapter;
    private LapinColumnEntity column;
    private SliderItemNew focusSlider;
    private LapinBannerEntity bannerEntity; // banner
    private FubaoMall mall = new FubaoMall();
    private HeaderItem2 headItem;
    /**
     * Pages are appended here in order, and the productid of the last entry is the cursor for the
     * next page request.
     */
    private List<LapinItem> items = new ArrayList<>();
    private LoadMoreAdapter2 footerProvider;
    /**
     * scrollOffset sums every vertical dy and is zeroed when the list jumps back to the top.
     */
    private int scrollOffset, scrollDistance;
    private boolean isRefreshing;
    /**
     * isMallEnded, once true, keeps every later top-of-list load from asking for the mall block
     * again.
     */
    private boolean isMallLoading = false, isMallEnded = false;
    /**
     * The layout resource id doubles as the request type, so a list reply is accepted only when it
     * carries the same value back.
     */
    private int layoutId;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        activity = (MainActivity) getActivity();
        // registered before the view's first requests go out (BaseFragment registers only after the
        // view is made), so that replies coming back quickly are not missed
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fubao_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Assigned again here because a retained fragment can be attached to a new activity after
        // a configuration change, while onCreate ran only once.
        activity = (MainActivity) getActivity();

        initArguments();
        initView();
        return view;
    }

    @Override public void refreshUi() {
        super.refreshUi();
        // Rebinding every row lets the list pick up the current theme colours as well as the
        // refresh spinner.
        srl_refresh_tool.setColorSchemeColors(ThemeManager.getInstance().getPrimaryColor());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initArguments() {
        layoutId = R.layout.fragment_fubao_home;
        // The column must be passed in the arguments under this key; loadData dereferences it with
        // no null check.
        column = (LapinColumnEntity) getArguments().getSerializable("lapinColumnEntity");
    }

    private void initView() {
        srl_refresh_tool.setColorSchemeResources(R.color.colorPrimary);
        srl_refresh_tool.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh clears the items first, so loadData treats it as a first page (no
                // productid cursor, cache key set), and silent mode avoids the full-page loading
                // tip; a refresh that comes too soon only dismisses the spinner after 500 ms.
                if (!isLoading && System.currentTimeMillis() - lastRefreshTime >= MainActivity.refreshInterval) {
                    items.clear();
                    loadData(true, true);
                } else {
                    srl_refresh_tool.postDelayed(new Runnable() {
                        @Override public void run() {
                            srl_refresh_tool.setRefreshing(false);
                        }
                    }, 500);
                }
            }
        });
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        rcv_main.setLayoutManager(layoutManager);
        rcv_main.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Built once per fragment instance; when the view is recreated the retained adapter, with
        // its items, is simply attached to the new RecyclerView.
        if (adapter == null) {
            adapter = new MultiTypeAdapter();
            adapter.registerProvider(SliderItemNew.class, new SlideProvider().setSourcePage("福利——幻灯"));
            adapter.registerProvider(LapinBannerEntity.class, new BannerProvider().setTag("福利——横幅"));
            adapter.registerProvider(FubaoMall.class, new FubaoMallProvider());
            adapter.registerProvider(LapinItem.class, new LapinItemViewProvider().setSourceAndPageType("福利——编辑精选", "福利"));
            adapter.registerProvider(HeaderItem2.class, new HeaderStyleSwitchProvider(null));
            if (footerProvider == null) {
                footerProvider = new LoadMoreAdapter2(new BaseLoadMoreAdapter.LoadMoreListener() {
                    @Override public void onLoadMore() {
                        // The footer asks for the next page in non-silent mode; if a request is
                        // already running, loadData drops the call.
                        loadData(false, false);
                    }
                });
                adapter.registerProvider(LoadMoreFooterItem.class, footerProvider);
            }
        }
        rcv_main.setAdapter(adapter);

        rcv_main.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override public void onScrolled(RecyclerView rcv, int dx, int dy) {
                super.onScrolled(rcv, dx, dy);
                scrollOffset += dy;
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                int totalCount = layoutManager.getItemCount();
                if (!isDataLoaded && hasMore) {
                    // 最后可见位置接近列表末尾时预加载下一页
                    int preLoadPosition = totalCount - 3;
                    if (lastVisible >= preLoadPosition && dy > 0) {
                        loadData(false, false);
                    }
                }
                // A downward scroll posts false as the first event argument and an upward one
                // posts true, each only once until the direction flips; dy of zero posts nothing.
                if (dy > 0 && !isScrollUpSent) {
                    isScrollUpSent = true;
                    isScrollDownSent = false;
                    EventBus.getDefault().post(new ToolbarVisibilityEvent(false, true));
                } else if (dy < 0 && !isScrollDownSent) {
                    isScrollDownSent = true;
                    isScrollUpSent = false;
                    EventBus.getDefault().post(new ToolbarVisibilityEvent(true, true));
                }
            }
        });

        // First load shows the loading tip and fetches the top blocks too; on a recreated view
        // with retained items it instead asks for the page after the last retained item.
        loadData(false, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLapinListEvent(LapinEventHandler.ListEvent event) {
        // Only replies to this fragment's own ListRequest pass, matched by the layout id and the
        // same tag posted in loadData.
        if (event.getType2() == layoutId && "福包——编辑精选".equals(event.getTag())) {
            srl_refresh_tool.setRefreshing(false);
            List<LapinItem> newItems = event.getItems();
            // On error with an empty list, items that still come with the reply are shown; with
            // nothing to show, the footer goes to state 3 and a retry tip is placed in the loading
            // container, while a failure on a later page only sets the footer to state 1.
            if (event.getError() != null) {
                isDataLoaded = true;
                PageStateHelper.hideWithAnimation(loadingTip, false);
                // 如果没有数据的情况下
                if (items.isEmpty()) {
                    if (newItems != null && !newItems.isEmpty()) {
                        items.addAll(newItems);
                    } else {
                        footerProvider.setState(3);
                        emptyTip = PageStateHelper.create(activity).setContainer(ll_loading).showError(event.getError().getErrorType(), event.getError().getStatusCode()).setOnRetryClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                loadData(false, false);
                            }
                        });
                    }
                } else {
                    footerProvider.setState(1);
                }
            } else {
                // Page size 20 matches count=20 in the request: for example 12 new items set
                // hasMore false and footer state 2, whereas 20 items keep hasMore true and footer
                // state 0.
                lastRefreshTime = System.currentTimeMillis();
                PageStateHelper.hideWithAnimation(loadingTip, true);
                if (newItems == null || newItems.isEmpty()) {
                    hasMore = false;
                    if (items.isEmpty()) {
                        // No items at all on a first successful load leave the footer showing a
                        // no-data text instead of the end state.
                        footerProvider.setNoMoreText("没找到数据~%>_<%");
                    } else {
                        footerProvider.setState(2);
                    }
                } else {
                    if (newItems != null && newItems.size() < 20) {
                        hasMore = false;
                        footerProvider.setState(2);
                    } else {
                        hasMore = true;
                        footerProvider.setState(0);
                    }
                }
                if (items.isEmpty()) {
                }
                if (newItems != null) {
                    items.addAll(newItems);
                }
            }
            refreshList();
            // Cleared only after the list is rebuilt; until a matching reply arrives, every
            // further loadData call is dropped.
            isLoading = false;
        }
    }

    /**
     * silent suppresses the full-page loading tip; loadTop also requests the carousel, the banner
     * and the mall block alongside the list page.
     */
    private void loadData(boolean silent, boolean loadTop) {
        if (!isLoading) {
            isLoading = true;
            isDataLoaded = false;
            boolean showLoading = false;
            // A loading tip is shown only for a non-silent load into an empty list; in every other
            // case any earlier error tip is hidden instead.
            if (items.isEmpty()) {
                if (!silent) {
                    showLoading = true;
                    loadingTip = PageStateHelper.create(activity).setContainer(ll_loading).setLayoutRes(R.layout.loading_filter);
                }
            }
            if (!showLoading) {
                PageStateHelper.hideWithAnimation(emptyTip, false);
            }
            if (loadTop) {
                // The carousel reply is matched by the column title passed here, which
                // OnShowFocusEvent compares against.
                if (column.isHasCarousel()) {
                    EventBus.getDefault().post(new LapinEventHandler.SlideRequest(activity, column.getCarouselUrl(), column.getTitle()));
                }
                if (column.isHasBanner()) {
                    String bannerUrl = column.getBannerUrl();
                    String url = new Api(bannerUrl).addPlatform().addAppVer().addChannel().toString();
                    EventBus.getDefault().post(new LapinEventHandler.HomeBannerRequest(activity, url, bannerUrl, "福包——全部"));
                }
                loadMallItems();
            }
            // The list endpoint is the "api" query parameter of the column link.
            String baseUrl = UrlUtils.getQueryParam(Uri.parse(column.getLink()), "api");
            // imagetype carries the adapter's span count for its current style, so the server can
            // size the images.
            Api api = new Api(baseUrl).addEndStr("count=20").addPlatform().addAppVer().addChannel().addParam("imagetype", MultiTypeAdapter.spanCountFor(activity, adapter.getStyle()));
            // Without this cursor the request fetches the first page again.
            if (items != null && items.size() > 0) {
                api.addParam("productid", items.get(items.size() - 1).getProductid());
            }
            String itemUrl = api.toString();
            String itemCacheKey = null;
            // A cache key is passed only for the first page; later pages send null.
            if (items.isEmpty()) {
                itemCacheKey = baseUrl;
            }
            EventBus.getDefault().post(new LapinEventHandler.ListRequest(activity, itemUrl, layoutId, "福包——编辑精选", itemCacheKey));
        }
    }

    /**
     * Rebuilds the full adapter list from the stored parts in fixed order: carousel, banner, mall,
     * header and items, then a fresh footer item last; each reply handler calls it, so the parts
     * can arrive in any order.
     */
    public void refreshList() {
        List itemsList = new ArrayList();
        if (focusSlider != null) {
            itemsList.add(focusSlider);
        }
        if (bannerEntity != null) {
            itemsList.add(bannerEntity);
        }

        if (mall != null && !mall.getMallItems().isEmpty()) {
            itemsList.add(mall);
        }
        if (items != null && !items.isEmpty()) {
            // The header is created lazily once and reused, and it appears only when there is at
            // least one item.
            if (headItem == null) {
                headItem = new HeaderItem2().setTitle("编辑精选").setTitleColor("#505e6c").setIconRes(R.drawable.home_head_digest).setVisible(false);
            }
            itemsList.add(headItem);
            itemsList.addAll(items);
        }
        itemsList.add(new LoadMoreFooterItem());
        adapter.setItems(itemsList);
    }

    private void loadMallItems() {
        // Guards both against a second concurrent mall request and against asking again once the
        // repository reported the end.
        if (!isMallLoading && !isMallEnded) {
            isMallLoading = true;
            FubaoMallRepository.getInstance(activity).loadItems(new ResultCallback2<List<FubaoMallItem>>() {
                @Override public void onCacheLoaded(List<FubaoMallItem> fubaoMallItems) {
                }

                @Override public void onResult(int offset, int count, List<FubaoMallItem> fubaoMallItems) {
                    // The mall block is filled only when exactly eight items arrive; any other
                    // size leaves the previous mall items in place.
                    if (fubaoMallItems != null && fubaoMallItems.size() == 8) {
                        mall.setMallItems(fubaoMallItems);
                        refreshList();
                    }
                    // A count of 1 from the repository marks the mall as ended, any other value
                    // keeps it loadable for the next refresh.
                    if (1 == count) {
                        isMallEnded = true;
                    } else {
                        isMallEnded = false;
                    }
                    isMallLoading = false;
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowFocusEvent(LapinEventHandler.SlideListEvent event) {
        // Slides are accepted only when the tag equals the column title sent with the
        // SlideRequest; an empty slide list leaves the current carousel unchanged.
        if (event.tag.equals(column.getTitle())) {
            if (event.getSlides() != null && !event.getSlides().isEmpty()) {
                if (focusSlider == null) {
                    focusSlider = new SliderItemNew();
                }
                focusSlider.setLapinFocusItems(event.getSlides());
                refreshList();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowHomeBannerEvent(LapinEventHandler.BannerResult event) {
        // The tag must match the one posted with the HomeBannerRequest in loadData; a null banner
        // is ignored.
        if (event.getBanner() != null && event.getTag().equals("福包——全部")) {
            if (bannerEntity == null) {
                bannerEntity = new LapinBannerEntity();
            }
            bannerEntity = event.getBanner();
            refreshList();
        }
    }

    @Override public boolean onBackPressed() {
        // The back press is consumed only when the list was scrolled and has just been moved back
        // to the top.
        return scrollToTopIfNeeded();
    }

    private boolean scrollToTopIfNeeded() {
        // The list counts as scrolled once it is more than 20 pixels from the top; the toolbar
        // flags are reset so the next scroll posts its event again.
        if (rcv_main != null && rcv_main.computeVerticalScrollOffset() > 20) {
            isScrollDownSent = false;
            isScrollUpSent = false;
            rcv_main.scrollToPosition(0);
            scrollOffset = 0;
            return true;
        }
        return false;
    }

    @Override public void scrollToTopAndRefresh() {
        // Does nothing while a list request is running; otherwise the same refresh-interval gate
        // as pull-to-refresh applies, with a 1000 ms spinner when it is too soon.
        if (!isLoading) {
            scrollToTopIfNeeded();
            srl_refresh_tool.setRefreshing(true);
            if (System.currentTimeMillis() - lastRefreshTime >= MainActivity.refreshInterval) {
                items.clear();
                loadData(true, true);
            } else {
                srl_refresh_tool.postDelayed(new Runnable() {
                    @Override public void run() {
                        srl_refresh_tool.setRefreshing(false);
                    }
                }, 1000);
            }
        }
    }

    @Override public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Reset so that the first scroll after the page becomes visible or hidden again posts a
        // toolbar event.
        isScrollDownSent = false;
        isScrollUpSent = false;
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override public void onDestroyView() {
        // Unbinding sets the three bound view fields to null, while the retained adapter and data
        // stay for the next view.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override public void onResume() {
        super.onResume();
    }
}
