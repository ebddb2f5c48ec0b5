/*
 * Shows a product listing screen built from a collapsing header, which holds a looping slide
 * banner, and a tab strip with one list page per product category after a leading all-items page.
 * initData sets up the views first and then requests categories from CategoryListManager. Each
 * non-null result replaces productCats and refreshes the pager, so the page count grows from one
 * to the category count plus one. Each page is created with a position argument, and the data
 * source that createDataSource builds for that position does the rest. It builds a paged request
 * URL, fetches it through ApiClient, wraps the results as HaitaoItem rows and caches page one.
 * Banner slides arrive separately, through an EventBus focus-group event whose title matches this
 * screen's title.
 */
package com.jalvanex.lapin.activity;

import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.DataSourceProvider;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.ListItemViewProviders.HaitaoProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.controls.MyCollapsingToolbarLayout;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.HaitaoItem;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinFocusItem;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ProductCat;
import com.jalvanex.lapin.fragment.FilterBarFragment;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.CategoryListManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.holder.HomeTabs;
import com.jalvanex.lapin.utils.ApiClient;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.FragmentUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.TestModeManager;
import com.jalvanex.lapin.utils.ViewUtils;
import com.jalvanex.lapin.views.ListPaper;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DataSourceProvider so each list page can get a data source for its tab position.
 * productCats is shared by the pager adapter and every data source, and it decides the tab layout.
 */
public class HaiTaoActivity extends BaseActivity implements DataSourceProvider {
    @BindView(R.id.fab_top)
    FloatingActionButton fab_top;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tl_category)
    TabLayout tl_category;
    @BindView(R.id.vp_list)
    ViewPager vp_list;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.ctl_haitao)
    MyCollapsingToolbarLayout ctl_haitao;
    @BindView(R.id.rg_indicator)
    RadioGroup indicatorView;
    @BindView(R.id.vp_slider)
    ListPaper vp_slider;
    @BindView(R.id.rl_slide_container)
    RelativeLayout rl_slide_container;
    @BindView(R.id.ll_toolbar_container)
    LinearLayout ll_toolbar_container;

    /**
     * Created in initViews. onDestroy removes its pending auto-scroll callback so the handler
     * stops reposting once the screen is gone.
     */
    private SlideBanner slideBanner;

    private HaiTaoPagerAdapter pagerAdapter;
    /**
     * Set to this in initData before any view setup, because later code, including anonymous
     * callbacks, passes it as the Context.
     */
    Activity activity;

    /**
     * Opens this screen with a push-in/zoom-in animation pair. finish plays the reverse pair,
     * zoom_out then push_right_out.
     */
    public static void start(Activity _this) {
        Intent intent = new Intent(_this, HaiTaoActivity.class);
        _this.startActivity(intent);
        _this.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The status bar is made translucent here, which is why initViews pushes the toolbar down
        // by the status-bar height on KitKat and later.
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();

        ll_toolbar_container.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        ctl_haitao.setContentScrimColor(ThemeManager.getInstance().getPrimaryColor());
        ctl_haitao.setStatusBarScrimColor(ThemeManager.getInstance().getPrimaryColor());
        fab_top.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getInstance().getPrimaryColor()));
        ViewUtils.setEdgeGlowColor(vp_slider, ThemeManager.getInstance().getPrimaryColor());
        ViewUtils.setEdgeGlowColor(vp_list, ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_hai_tao;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        PushAgent.getInstance(this).onAppStart();
        activity = this;
        // initViews must come first: it creates slideBanner, which onShowFocusEvent uses, and it
        // installs the pager adapter before the category callback tries to refresh it.
        initViews();
        loadCategories();
    }

    private void initViews() {

        setupToolbar(toolbar);
        setActionBarTitle("海淘");

        // The cast assumes the toolbar's parent is a LinearLayout. The top margin equals the
        // status-bar height, so the toolbar sits below the translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            lp.setMargins(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
            toolbar.setLayoutParams(lp);
        }

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

            }
        });
        // The first setupViewPager call shows a single all-items tab, because productCats is still
        // null at this point.
        slideBanner = new SlideBanner(vp_slider, indicatorView);

        setupViewPager();
    }

    private void loadCategories() {
        // Announces this activity and its title on the bus. Each data source posts the same event
        // again whenever it fetches page one.
        EventBus.getDefault().post(new HomeTabs.ContextAndTitle(activity, "海淘"));
        CategoryListManager.getInstance(activity).loadCategories(new ResultCallback2<List<ProductCat>>() {

            @Override
            public void onCacheLoaded(List<ProductCat> cats) {

            }

            @Override
            public void onResult(int action, int result, List<ProductCat> cats) {
                // A null result keeps the current tabs. A non-null list, even an empty one,
                // replaces productCats and refreshes the pager; an empty list leaves only the
                // all-items tab.
                if (cats != null) {
                    productCats = cats;
                    setupViewPager();
                }
            }

        });
    }

    @OnClick({R.id.fab_top})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fab_top:
                // Expands the header and scrolls the current list to the top together, so the
                // whole screen returns to its starting layout.
                appBar.setExpanded(true, true);
                FragmentUtils.scrollToTop(this);
                break;

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFocusEvent(HomeTabs.FocusItemGroup tag) {

        // Only focus groups carrying this screen's title are handled, and other groups on the same
        // bus are ignored. A null or empty item list hides the whole banner container instead of
        // showing an empty pager.
        if (tag.title.equals("海淘")) {
            if (tag.getItems() == null || tag.getItems().isEmpty()) {
                rl_slide_container.setVisibility(View.GONE);
            } else {
                rl_slide_container.setVisibility(View.VISIBLE);
                slideBanner.setFocusItems(tag.getItems());
            }
        }
    }

    private void setupViewPager() {
        // The adapter is created and tied to the tab strip only once. Later calls only notify it,
        // and because getItemPosition returns POSITION_NONE, every existing page is recreated for
        // the new category list.
        if (vp_list.getAdapter() == null) {
            vp_list.setAdapter(new HaiTaoPagerAdapter(getSupportFragmentManager()));
            // With a limit of 50 on each side, neighbouring pages are kept alive instead of being
            // rebuilt when swiped away.
            vp_list.setOffscreenPageLimit(50);
            tl_category.setupWithViewPager(vp_list);
        }
        vp_list.getAdapter().notifyDataSetChanged();

        // Runs after each refresh because the tab strip rebuilds its tabs from the adapter's
        // titles when the adapter changes.
        CommonUtils.styleTabLayoutThemed(activity, vp_list, tl_category);
    }

    /**
     * Null until the first category result arrives. Entry i is shown at pager position i + 1, and
     * position 0 is the all-items tab.
     */
    List<ProductCat> productCats;

    /**
     * Each call returns a new source bound to the page's position, read from args with a default
     * of 0. The source reads the activity's productCats on every fetch rather than keeping its own
     * list.
     */
    @Override
    public ListFragment.ListDataSource createDataSource(Bundle args) {
        return new ListFragment.ListDataSource() {
            int position = args.getInt("position", 0);
            // Zero until a fetch succeeds, so canRefresh lets a brand-new source refresh.
            long lastRequestTime = 0;
            // Cache key: the base list URL, plus catid for category pages, without paging
            // parameters. It stays null until the first fetch, so loadCached returns null before
            // then.
            String lastUrl;

            @Override
            public void fetchPageAsync(final List<Object> dataList, int page, final MultiTypeAdapter adapter, final ListFragment.LoadCallback callbackHandler) {
                final List<Object> items = new ArrayList<>();
                // A category position with no matching entry is reported as a load error and no
                // request is sent. For example, position 3 with 2 categories needs index 2, which
                // is out of range. Position 0 needs no categories.
                if (position > 0 && (productCats == null || position - 1 >= productCats.size())) {
                    callbackHandler.onLoaded(null, new ListFragment.LoadException());
                    return;
                }
                String haitaoList = CloudConfigManager.getInstance().getApi().getHaitaoList();
                String title = position == 0 ?
                        "全部" : productCats.get(position - 1).getName();
                String url;
                // Both branches add the same paging tail. pagenumber is page + 1, so page 0
                // requests pagenumber 1; the page size is fixed at 20; imagetype is the span count
                // of the adapter's current style. Category pages first add catid to the base URL,
                // and that intermediate URL becomes the cache key.
                if (position == 0) {
                    Api api = new Api(haitaoList).addParam("pagenumber", (page + 1))
                            .addEndStr("pagesize=20")
                            .addParam("imagetype", MultiTypeAdapter.spanCountFor(activity, adapter.getStyle()))
                            .addPlatform().addChannel();
                    url = api.toString();
                } else {
                    ProductCat productCat = productCats.get(position - 1);
                    Api catApi = new Api(haitaoList).addParam("catid", productCat.getId());
                    haitaoList = catApi.toString();
                    url = new Api(haitaoList).addParam("pagenumber", (page + 1))
                            .addEndStr("pagesize=20")
                            .addParam("imagetype", MultiTypeAdapter.spanCountFor(activity, adapter.getStyle()))
                            .addPlatform().addChannel().toString();
                }
                // Set before the request completes. For the all-items page it is the bare
                // configured list URL.
                lastUrl = haitaoList;
                TestModeManager.logError("request", "url: " + url);
                ApiClient.createApi().getProductList(url).enqueue(new Callback<LapinApiListMsg<LapinItem>>() {

                    @Override
                    public void onResponse(Call<LapinApiListMsg<LapinItem>> call, Response<LapinApiListMsg<LapinItem>> response) {

                        boolean success = false;
                        // Success needs a successful response with a body whose content is
                        // non-null. An empty content list still counts as success and is delivered
                        // as an empty page.
                        if (response.isSuccessful() && response.body() != null) {
                            LapinApiListMsg<LapinItem> msg = response.body();
                            if (msg != null && msg.getContent() != null) {
                                success = true;
                                // Only a successful response resets the refresh timer, so
                                // canRefresh keeps allowing refreshes after failures.
                                lastRequestTime = System.currentTimeMillis();
                                items.addAll(toHaitaoItems(msg.getContent()));

                                callbackHandler.onLoaded(items, null);
                                // Only page one is stored, so loadCached can restore page one
                                // alone, keyed by lastUrl.
                                if (page == 0) {
                                    LapinEventHandler.cacheList(lastUrl, msg);
                                }
                            }
                        }

                        // Every other outcome, including a successful status with a missing body
                        // or content, reports the HTTP status code and the one-based page number.
                        if (!success) {
                            callbackHandler.onLoaded(null, new ListFragment.LoadException(response.code()));
                            ClickEventReporter.reportApiRequestError(activity, "海淘——" + title, response.code(), page + 1);
                        }

                    }

                    @Override
                    public void onFailure(Call<LapinApiListMsg<LapinItem>> call, Throwable t) {
                        // A transport or parsing failure has no status code, so -1 is reported in
                        // its place.
                        callbackHandler.onLoaded(null, new ListFragment.LoadException());
                        ClickEventReporter.reportApiRequestError(activity, "海淘——" + title, -1, page + 1);
                    }

                });
                // Runs right after enqueueing, not when the response arrives, so a first-page load
                // announces this screen whatever the request's outcome.
                if (page == 0) {
                    EventBus.getDefault().post(new HomeTabs.ContextAndTitle(activity, "海淘"));
                }
            }

            @Override
            public List<Object> loadCached(MultiTypeAdapter adapter) {
                List<Object> items = new ArrayList<>();
                if (!TextUtils.isEmpty(lastUrl)) {
                    List<LapinItem> content = LapinEventHandler.loadCachedList(lastUrl);
                    if (content != null && content.size() > 0) {
                        items.addAll(toHaitaoItems(content));
                        return items;
                    }
                }
                return null;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter adapter) {
                // Each bound adapter renders HaitaoItem rows through a provider whose stats source
                // names the page. Position 0 gets the all-items label and other positions get the
                // category name; if categories are not loaded or too few, the bare number position
                // - 1 is used instead.
                HaitaoProvider haitaoProvider = new HaitaoProvider();
                if (position == 0) {
                    haitaoProvider.setStatSource("海淘——全部", "海淘");
                } else {
                    haitaoProvider.setStatSource("海淘——" +
                            ((productCats == null || position - 1 >= productCats.size()) ?
                                    (position - 1) + "" : productCats.get(position - 1).getName()), "海淘");
                }
                adapter.registerProvider(HaitaoItem.class, haitaoProvider);
            }

            @Override
            public boolean canRefresh() {
                // Allows a refresh once MainActivity.refreshInterval has passed since the last
                // successful fetch. The interval is compared against milliseconds from
                // currentTimeMillis.
                return System.currentTimeMillis() - lastRequestTime >= MainActivity.refreshInterval;
            }
        };
    }

    /**
     * Wraps each LapinItem in a HaitaoItem, keeping the order. Null or empty input gives an empty
     * list, never null, so callers can pass the result straight to addAll.
     */
    public static List<Object> toHaitaoItems(List<LapinItem> content) {
        List<Object> items = new ArrayList<>();
        if (content != null && content.size() > 0) {
            int size = content.size();
            for (int i = 0; i < size; ++i) {
                HaitaoItem haitaoItem = new HaitaoItem(content.get(i));
                items.add(haitaoItem);
            }
        }
        return items;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleSelectedToolbarItem(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Only the search action is handled. It passes the action bar title (set in initViews) as the
     * search category name, or a fixed fallback string when there is no title. Returning false
     * lets onOptionsItemSelected hand the item to the superclass.
     */
    private boolean handleSelectedToolbarItem(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_search:
                String categoryName = getSupportActionBar() != null &&
                        getSupportActionBar().getTitle() != null ? getSupportActionBar().getTitle().toString()
                        : "未知";
                MaterialSearchActivity.start(this, new MaterialSearchActivity.SearchParams(categoryName)
                        .setCircularReveal(true));
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Back is handled in stages. The header is expanded every time. If FragmentUtils.scrollToTop
     * returns true, nothing else happens; otherwise a tab other than the first switches to tab 0,
     * and only on tab 0 does the superclass decide.
     */
    @Override
    public boolean interceptBackPress() {
        appBar.setExpanded(true, true);

        if (!FragmentUtils.scrollToTop(this)) {

            if (vp_list.getCurrentItem() != 0) {
                vp_list.setCurrentItem(0);
            } else {
                return super.interceptBackPress();
            }
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
        // Stops the banner's auto-scroll task, which otherwise keeps reposting itself through the
        // handler every 4000 ms.
        if (slideBanner != null) {
            slideBanner.handler.removeCallbacks(slideBanner.autoScrollTask);
        }
        super.onDestroy();
    }

    /**
     * The page count and titles come from productCats at the time of each call: position 0 is the
     * all-items page and position n shows category n - 1.
     */
    private class HaiTaoPagerAdapter extends FragmentStatePagerAdapter {
        public HaiTaoPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        /**
         * Stores the position under the same key that createDataSource reads, and themes the list
         * with the primary color current at creation time.
         */
        public FilterBarFragment createPage(int position) {
            Bundle args = new Bundle();
            args.putInt("position", position);

            ListFragment.ListOptions config = new ListFragment.ListOptions();
            config.setPaddingTop(5)
                    .setThemeColor(ThemeManager.getInstance().getPrimaryColor())
            ;
            FilterBarFragment page = new FilterBarFragment();
            page.putOptions(args, config);
            return page;
        }

        @Override
        public Fragment getItem(int position) {
            return createPage(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so each notifyDataSetChanged drops and
            // recreates all pages. This is how a new category list replaces pages built for the
            // old one.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Null or empty categories give a single all-items page; for example, 5 categories
            // give 6 pages.
            if (productCats == null || productCats.isEmpty()) {
                return 1;
            } else {
                return productCats.size() + 1;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "全部";
            } else {
                // Positions above 0 exist only when getCount saw a non-empty productCats, so the
                // lookup here expects that list to still match.
                return productCats.get(position - 1).getName();
            }
        }
    }

    /**
     * Runs a looping image slider. With N real slides and N > 1, the pager holds N + 2 views: a
     * copy of the last slide at index 0, the real slides, and a copy of the first at index N + 1.
     * currentPosition is the real index 0..N-1 and the indicator buttons use it as their ids. A
     * handler moves to the next slide every 4000 ms unless TalkBack is on.
     */
    private static class SlideBanner {
        Context context;
        ListPaper pager;
        RadioGroup indicatorGroup;
        private List<View> focusViews;
        LayoutInflater inflater;
        /**
         * True from a down or move until an up or cancel. autoScroll does not advance while a
         * finger is on the pager.
         */
        private boolean touching;
        private int currentPosition;
        /**
         * Read once at construction. When true, the banner never schedules auto-scrolling, but
         * manual swiping still works.
         */
        private boolean talkBack;
        private List<LapinFocusItem> focusItems;
        public boolean loading = false;
        PagerAdapter slidePagerAdapter;
        private Runnable autoScrollTask;
        private Handler handler;

        public SlideBanner(ListPaper pagerView, RadioGroup indicatorGroup) {
            this.focusViews = new ArrayList<>();
            touching = false;
            currentPosition = 0;
            this.focusItems = new ArrayList<>();
            this.context = pagerView.getContext();
            this.pager = pagerView;
            this.indicatorGroup = indicatorGroup;
            this.inflater = LayoutInflater.from(pagerView.getContext());
            // These casts assume the pager's context is an Activity.
            talkBack = CommonUtils.isTalkBackEnabled((Activity) context);
            handler = new Handler();
            float screenHeight = StatusBarUtils.getScreenHeight(((Activity) context).getWindowManager().getDefaultDisplay());
            // The pager height is set to half the screen height; for example, a 1920 px screen
            // gives 960 px.
            int imageHeight = (int) (screenHeight / 2.0f);
            ViewGroup.LayoutParams lp = pager.getLayoutParams();
            lp.height = imageHeight;
            pager.setLayoutParams(lp);
            slidePagerAdapter = new PagerAdapter() {

                @Override
                public int getCount() {
                    return focusViews.size();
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
                    View focusView = focusViews.get(position);
                    container.addView(focusView);
                    return focusView;
                }

                /**
                 :保证调用notifyDataSetChanged后更新图片*
                 */
                private int pendingRefreshCount = 0;

                @Override
                public void notifyDataSetChanged() {
                    // The counter is set to the new slide count before super runs. During the
                    // pager's refresh, the next that many getItemPosition calls return
                    // POSITION_NONE, so every existing slide view is removed and recreated from
                    // focusViews.
                    pendingRefreshCount = getCount();
                    super.notifyDataSetChanged();

                    // With more than one item, the pager jumps without animation to index 1, the
                    // first real slide after the leading copy, and the first indicator is checked.
                    if (focusItems.size() > 1) {
                        SlideBanner.this.pager.setCurrentItem(1, false);
                        indicatorGroup.check(0);
                    } else {
                        updateIndicator(0);
                    }
                    // Restarts the 4000 ms auto-scroll countdown from this refresh. A banner with
                    // a single item never auto-scrolls.
                    if (!talkBack) {
                        handler.removeCallbacks(autoScrollTask);
                        if (focusItems.size() > 1) {
                            handler.postDelayed(autoScrollTask, 4000);
                        }
                    }
                }

                @Override
                public int getItemPosition(Object object) {
                    int retVal;
                    if (pendingRefreshCount > 0) {
                        retVal = POSITION_NONE;
                        pendingRefreshCount--;
                    } else {
                        retVal = super.getItemPosition(object);
                    }
                    return retVal;
                }
            };
            pager.setAdapter(slidePagerAdapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Every page change, whether from a swipe, auto-scroll or a jump in code, goes
                    // through updateIndicator, which keeps currentPosition and the checked
                    // indicator in step.
                    updateIndicator(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // With a limit of 10 on each side, a banner of up to 21 pager views keeps all its
            // slide views attached.
            pager.setOffscreenPageLimit(10);
            // A short touch without much horizontal movement counts as a click on the current slide
            pager.setOnTouchListener(new View.OnTouchListener() {
                private int touchDownX;
                private long touchDownTime;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touching = true;
                        touchDownX = (int) event.getX();
                        touchDownTime = System.currentTimeMillis();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        touching = false;
                        // A tap is an up within 500 ms of the down and under 30 px of horizontal
                        // travel. For example, an up after 200 ms and 10 px opens the current
                        // slide, while a 40 px drag is left to the pager as a swipe. The slide is
                        // found through currentPosition, the real index kept by updateIndicator.
                        if (System.currentTimeMillis() - touchDownTime < 500 && Math.abs(touchDownX - event.getX()) < 30) {
                            LapinFocusItem focusItem = focusItems.get(currentPosition);
                            int productid = focusItem.getProductid();
                            String url = focusItem.getUrl();
                            String link = focusItem.getLink();
                            ClickEventReporter.reportProductListItem(context,
                                    "幻灯", "海淘幻灯", "幻灯",
                                    focusItem.getProductid(), false);

                            // The link is offered first. The url is used only when the link was
                            // not handled and the product id is not positive.
                            if (SchemeActivity.handleScheme((Activity) context, link, true)) {

                            } else if (productid > 0) {

                            } else if (!TextUtils.isEmpty(url)) {
                                SchemeActivity.handleScheme((Activity) context, url, true);
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        touching = false;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        touching = true;
                    }
                    // Returns false so the pager still receives every event and can scroll
                    // normally.
                    return false;
                }
            });

            // Reposts itself every 4000 ms after each advance, so it keeps running until
            // handler.removeCallbacks removes it.
            autoScrollTask = new Runnable() {
                @Override
                public void run() {
                    autoScroll();
                    handler.postDelayed(this, 4000);
                }
            };
        }

        /**
         * Rebuilds every slide and indicator view from the current list, which also reads the
         * theme color again for the indicators.
         */
        public void reloadSlides() {
            setFocusItems(focusItems);
        }

        /**
         * Keeps the given list by reference, clears the old indicators, and rebuilds the
         * indicators and slide views before notifying the adapter.
         */
        private void setFocusItems(final List<LapinFocusItem> focusItems) {
            loading = true;
            this.focusItems = focusItems;
            indicatorGroup.removeAllViews();

            for (int i = 0; i < focusItems.size(); i++) {
                RadioButton indicatorView = (RadioButton) inflater.inflate(R.layout.slide_indicator_rect, indicatorGroup, false);
                // The id equals the real slide index, which indicatorGroup.check(position2) relies
                // on.
                indicatorView.setId(i);
                StateListDrawable selector = new StateListDrawable();
                // Unchecked indicators are white; the checked one uses the primary color as read
                // at this moment.
                selector.addState(new int[]{-android.R.attr.state_checked}, new ColorDrawable(Color.WHITE));
                selector.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(ThemeManager.getInstance().getPrimaryColor()));
                selector.setBounds(0, 0, selector.getMinimumWidth(), selector.getMinimumHeight());
                if (Build.VERSION.SDK_INT >= 16) {
                    indicatorView.setBackground(selector);
                } else {
                    indicatorView.setBackgroundDrawable(selector);
                }
                indicatorView.setChecked(i == 0);
                indicatorGroup.addView(indicatorView);
                // Every indicator except the first gets a 4 dp left margin, which spaces them
                // apart.
                if (i > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                    params.setMargins(StatusBarUtils.dp2px(context, 4.0f), 0, 0, 0);
                    indicatorView.setLayoutParams(params);
                }
            }

            focusViews.clear();
            // The last and first slides are duplicated at the ends so the pager can loop
            if (focusItems.size() > 1) {
                View itemView = inflater.inflate(R.layout.lapin_slide_list_item, pager, false);
                // For items A, B, C the pager views become C, A, B, C, A: five views, with the
                // real slides at indices 1 to 3.
                addSlide(itemView, focusItems.get(focusItems.size() - 1), 1);
            }
            for (final LapinFocusItem focusItem : focusItems) {
                View itemView = inflater.inflate(R.layout.lapin_slide_list_item, pager, false);
                addSlide(itemView, focusItem, 2);
            }
            if (focusItems.size() > 1) {
                View itemView = inflater.inflate(R.layout.lapin_slide_list_item, pager, false);
                addSlide(itemView, focusItems.get(0), 3);
            }
            // Runs only after focusViews is complete, so the adapter's count and views match the
            // new list.
            slidePagerAdapter.notifyDataSetChanged();
            loading = false;
        }

        /**
         * The image URL is the configured picture prefix joined to the item's picture path, and
         * the view is cast to ImageView. Any exception in these steps is caught and the view is
         * still added, so slide indices stay aligned with the item list.
         */
        private void addSlide(View itemView, final LapinFocusItem focusItem, final int position) {
            try {
                String url = CloudConfigManager.getInstance().getApi().getPd() + focusItem.getPicture();
                ImageLoader2.loadImageDefault(context, url, (ImageView) itemView);
                itemView.setContentDescription(focusItem.getTitle());
            } catch (Exception ex) {
            }
            focusViews.add(itemView);
        }

        /**
         * Maps a pager index to the real index. With N items there are N + 2 views: index N + 1
         * maps to 0, index 0 maps to N - 1, and any other index maps to index - 1. For example,
         * with 3 items (5 views), index 4 gives 0, index 0 gives 2 and index 2 gives 1.
         */
        private void updateIndicator(final int position) {
            if (focusItems.size() > 1) {
                // Jump from a duplicated edge slide to the real one it mirrors
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 50 ms, landing on the trailing copy jumps to view 1, and landing
                        // on the leading copy jumps to view N, the last real slide. Both jumps
                        // skip the animation, so the loop looks continuous.
                        if (position == focusViews.size() - 1) {
                            pager.setCurrentItem(1, false);
                        } else if (position == 0) {
                            pager.setCurrentItem(focusViews.size() - 2, false);
                        }
                    }
                }, 50);
                int position2 = 0;
                if (position == focusViews.size() - 1) {
                    position2 = 0;
                } else if (position == 0) {
                    position2 = focusViews.size() - 3;
                } else {
                    position2 = position - 1;
                }
                if (currentPosition != position2) {
                    currentPosition = position2;
                }
                // Any page change restarts the 4000 ms countdown, so a manual swipe delays the
                // next automatic advance.
                if (!talkBack) {
                    handler.removeCallbacks(autoScrollTask);
                    if (focusItems.size() > 1) {
                        handler.postDelayed(autoScrollTask, 4000);
                    }
                }
                indicatorGroup.check(position2);
            }
        }

        /**
         * currentPosition is a real index, and real index i is shown at view i + 1, so
         * currentPosition + 2 is the next view. For example, with 3 items and currentPosition 2
         * this targets view 4, the trailing copy, which updateIndicator then swaps for view 1.
         */
        private void autoScroll() {
            if (!touching) {
                int position = currentPosition + 2;
                pager.setCurrentItem(position, true);
            }
        }
    }

    /**
     * Holds an image view and a text view for a country row. The constructor binds both fields
     * from the item view.
     */
    public static class ViewHolder4CountryItem extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_haitao_country)
        ImageView iv_haitao_country;

        @BindView(R.id.tv_haitao_country)
        TextView tv_haitao_country;

        public ViewHolder4CountryItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
