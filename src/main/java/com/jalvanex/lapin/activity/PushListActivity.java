/*
 * Shows a curated push list split into one tab per day, newest first, and fetches each tab's list
 * from the push API for that day. The options menu drives setup: onCreateOptionsMenu reads the
 * intent's title and date and decides whether the pager may advance by itself. It then calls
 * initTabs, which builds the tabs list, the pager adapter and the page listener. Each page's
 * fragment carries its tab position in a bundle, and createDataSource turns that position back
 * into a date for requests, cache keys and auto-advance. The style flag listStyle is shared by the
 * menu, the adapter and the list fragments.
 */
package com.jalvanex.lapin.activity;

import com.rensadex.multitypeadapter.BaseLoadMoreAdapter;
import com.rensadex.multitypeadapter.ListFragment;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.rensadex.multitypeadapter.DataSourceProvider;
import com.rensadex.multitypeadapter.ItemBinder;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.ListItemViewProviders.LapinItemViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.PushFooterProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.Time;
import com.jalvanex.lapin.fragment.FilterBarFragment;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ApiClient;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.FragmentUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.TestModeManager;
import com.jalvanex.lapin.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PushListActivity extends BaseActivity implements DataSourceProvider {
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Filled by initTabs. An index in this list equals a pager position, and both the adapter and
     * the data sources look up titles and dates by that index.
     */
    List<PushDateTab> tabs = new ArrayList<>();

    /**
     * Assigned in onCreateOptionsMenu before initTabs runs, so the page listener can show or hide
     * it.
     */
    MenuItem goTodayItem;//回到今天
    PushPagerAdapter pagerAdapter;
    /**
     * The day requested by the intent. It is replaced by today when it lies ten or more days back,
     * and it stays empty when the extra is absent.
     */
    String dateStr;
    String todayStr;
    /**
     * Either 0 or 1, read from MultiTypeAdapter's saved style and flipped by the style menu item.
     */
    int listStyle;
    /**
     * The tab to open first. It stays 0 unless some tab's date matches dateStr.
     */
    int selectedIndex = 0;
    /**
     * Set when no date was requested, and cleared by the first empty list that onItemsUpdated
     * sees.
     */
    boolean pendingAutoSelect;

    /**
     * Extras are added only when non-empty, so onCreateOptionsMenu reads null for a missing title
     * or date and falls back to its defaults.
     */
    public static void start(Activity activity, String dateStr, String name) {
        Intent intent = new Intent(activity, PushListActivity.class);
        if (!TextUtils.isEmpty(dateStr)) {
            intent.putExtra("dateStr", dateStr);
        }
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("name", name);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Applied before the layout is set. initData then sizes a placeholder view to the status
        // bar's height.
        StatusBarUtils.setTranslucentStatusBar(this);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_push_list;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupToolbar(toolbar);
        // On KitKat and later the placeholder is made visible and given the status bar height; on
        // older versions it keeps its layout defaults. The cast requires the placeholder's parent
        // to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder = findViewById(R.id.v_statusBar_placeholder);
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            lp.height = StatusBarUtils.getStatusBarHeight(this);
            v_statusBar_placeholder.setLayoutParams(lp);
        }
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();

        // The app bar and the placeholder both take the theme's primary color, and the pager's
        // overscroll edge glow is tinted to match.
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        v_statusBar_placeholder.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        ViewUtils.setEdgeGlowColor(viewPager, ThemeManager.getInstance().getPrimaryColor());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tip_single_menu, menu);
        MenuItem listStyleItem = menu.findItem(R.id.action_list_style);
        listStyleItem.setVisible(true);
        // Style 0 shows the big-style icon and any other value shows the small one;
        // onOptionsItemSelected swaps between the same pair.
        listStyle = MultiTypeAdapter.getSavedStyle(this);
        if (listStyle == 0) {
            listStyleItem.setIcon(R.drawable.toolbar_list_style_big);
        } else {
            listStyleItem.setIcon(R.drawable.toolbar_list_style_small);
        }

        // Captured before initTabs is called, because the page listener created there toggles this
        // item.
        goTodayItem = menu.findItem(R.id.go_to_today);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);

        String title = getIntent().getStringExtra("name");
        setActionBarTitle(TextUtils.isEmpty(title) ? getString(R.string.toolbar_title_daily_chosen) : title);
        // A requested date ten or more days before today is outside the tabs, so today is used
        // instead. An unparseable date yields -99999, so it is kept, and then no tab matches it.
        dateStr = getIntent().getStringExtra("dateStr");
        todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis());
        if (!TextUtils.isEmpty(dateStr) && daysBetween(todayStr, dateStr) >= 10) {
            dateStr = todayStr;
        }
        // With no requested date, the screen may skip past an empty first page; see
        // onItemsUpdated.
        if (TextUtils.isEmpty(dateStr)) {
            pendingAutoSelect = true;
        }
        // Tabs and pager are built here, after the menu items they update have been found.
        initTabs();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.go_to_today:
                // Tab 0 is always today's tab, as built by initTabs.
                viewPager.setCurrentItem(0);
                break;
            case R.id.action_list_style:
                // Toggles between styles 0 and 1, saves the choice and swaps the icon.
                if (listStyle == 0) {
                    MultiTypeAdapter.saveStyle(this, 1);
                    listStyle = 1;
                    item.setIcon(R.drawable.toolbar_list_style_small);
                } else {
                    MultiTypeAdapter.saveStyle(this, 0);
                    listStyle = 0;
                    item.setIcon(R.drawable.toolbar_list_style_big);
                }
                // Pushes the new style to each ListFragment that the helper visits and whose span
                // count differs, so pages already built change layout without being recreated.
                FragmentUtils.forEachFragment(PushListActivity.this, new FragmentUtils.BackStackListener() {
                    @Override
                    public void onFragment(Fragment content, boolean backStackStateChanged) {
                        if (content instanceof ListFragment) {
                            if (((ListFragment) content).getSpanCount() != listStyle) {
                                ((ListFragment) content).setSpanCount(listStyle);
                            }
                        }
                    }
                });
                break;
            default:
                // Other item IDs fall through to BaseActivity.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void initTabs() {
        int tabCount;
        // This counts the days from the fixed start date to today: positive when today is later,
        // negative when earlier.
        int number = daysBetween(todayStr, "2017-04-02");
        if (number >= 0) {
            //number为负表示今日早于2017-04-02；此处决定显示多少个日期tab，最多10天
            if (number < 10) {
                tabCount = number + 1;
            } else {
                tabCount = 10;
            }
        } else {
            // When today is before the start date, three tabs are shown.
            tabCount = 3;
        }
        if (tabCount > 0) {
            Time time = new Time(new Date(System.currentTimeMillis()));
            for (int i = 0; i < tabCount; i++) {
                // Tab i is i whole days before now; for i = 2 that subtracts 172,800,000 ms. With
                // at most 10 tabs the int product stays well within range.
                Time time1 = new Time(new Date(time.getTimeStamp() - (i * 24 * 3600 * 1000)));
                // Tabs 0 and 1 get the fixed labels for today and yesterday; later tabs get a
                // month-and-day label.
                if (i == 0) {
                    tabs.add(new PushDateTab().setTitle("今天").setDate(time1.getYYYYMMDD()));
                } else if (i == 1) {
                    tabs.add(new PushDateTab().setTitle("昨天").setDate(time1.getYYYYMMDD()));
                } else {
                    tabs.add(new PushDateTab().setTitle(time1.getMonth() + "月" + time1.getDay() + "日").setDate(time1.getYYYYMMDD()));
                }
                // The tab whose date is zero days from dateStr becomes the initial selection; with
                // no match, selectedIndex stays 0.
                if (!TextUtils.isEmpty(dateStr)) {
                    int day = daysBetween(time1.getYYYYMMDD(), dateStr);
                    if (day == 0) {
                        selectedIndex = i;
                    }
                }
            }
        }
        pagerAdapter = new PushPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(50);
        tablayout.setupWithViewPager(viewPager);
        CommonUtils.styleTabLayout(this, viewPager, tablayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // A single runnable is reused for every scroll callback.
            Runnable pendingRunnable;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pendingRunnable == null) {
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            refreshFragmentsAfterScroll();
                        }
                    };
                }
                // Removing the runnable before reposting it restarts the 100 ms delay on each
                // scroll frame, so refreshFragmentsAfterScroll runs once, 100 ms after the last
                // movement.
                viewPager.removeCallbacks(pendingRunnable);
                viewPager.postDelayed(pendingRunnable, 100);
            }

            @Override
            public void onPageSelected(int position) {
                // On today's page swipe-back is allowed and the go-to-today item is hidden; on any
                // older day the item is shown and swipe-back is turned off.
                if (position == 0) {
                    goTodayItem.setVisible(false);
                    setSwipeBackEnabled(true);
                } else {
                    goTodayItem.setVisible(true);
                    setSwipeBackEnabled(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            private void refreshFragmentsAfterScroll() {
                FragmentUtils.forEachFragment(PushListActivity.this, new FragmentUtils.BackStackListener() {
                    @Override
                    public void onFragment(Fragment content, boolean backStackStateChanged) {
                        // Unlike the menu toggle, this pass updates only the fragments for which
                        // the helper reports backStackStateChanged.
                        if (backStackStateChanged) {
                            if (content instanceof ListFragment) {
                                if (((ListFragment) content).getSpanCount() != listStyle) {
                                    ((ListFragment) content).setSpanCount(listStyle);
                                }
                            }
                        }
                    }
                });
            }
        });
        // This later call sets the limit that stays in effect: up to five pages on each side of
        // the current one are kept alive.
        viewPager.setOffscreenPageLimit(5);
        // The listener is already attached here, so moving to a non-zero start tab runs
        // onPageSelected, which sets the menu item and the swipe-back state.
        viewPager.setCurrentItem(selectedIndex);
        // Moves the tab strip to the same tab without animation.
        tablayout.setScrollPosition(selectedIndex, 0, false);
    }


    /**
     * Builds one FilterBarFragment per tab; the page count and titles come straight from tabs.
     */
    public class PushPagerAdapter extends FragmentStatePagerAdapter {
        long createdAt;//创建此PagerAdapter时的时间

        public PushPagerAdapter(FragmentManager fm) {
            super(fm);
            createdAt = System.currentTimeMillis();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE marks every page as changed, so notifyDataSetChanged
            // rebuilds all fragments instead of reusing old ones.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public FilterBarFragment getItem(int position) {
            return createFragment(position);
        }

        public FilterBarFragment createFragment(final int position) {
            Bundle bundle = new Bundle();
            // The position is the only link back to the tab; createDataSource reads this same key
            // to pick the date.
            bundle.putInt("position", position);
            ListFragment.ListOptions options = new ListFragment.ListOptions();
            // New pages start with the current style and theme color, so pages created after a
            // toggle match the existing ones.
            options.setSpanCount(listStyle);
            options.setThemeColor(ThemeManager.getInstance().getPrimaryColor());
            FilterBarFragment f = new FilterBarFragment();
            f.putOptions(bundle, options);
            return f;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }
    }

    @Override
    public ListFragment.ListDataSource createDataSource(final Bundle bundle) {
        return new ListFragment.ListDataSource() {
            String cacheUrl;
            // Fixed for each data source. It defaults to 0, today's tab, when the key is missing.
            final int position = bundle.getInt("position", 0);

            @Override
            public void fetchPageAsync(final List<Object> oldList, int page, MultiTypeAdapter adapter, final ListFragment.LoadCallback adapterCallback) {
                final List<Object> newList = new ArrayList<>();
                // The cache key holds only the path and the date, without platform, channel or
                // image type, so one day's cache is found whichever list style was active.
                cacheUrl = new Api(CloudConfigManager.getInstance().getApi().getPush()).addParam("pushdate", tabs.get(position).getDate()).toString();
                String apiUrl = new Api(CloudConfigManager.getInstance().getApi().getPush())
                        .addParam("pushdate", tabs.get(position).getDate())
                        .addPlatform()
                        .addChannel()
                        .addParam("imagetype", MultiTypeAdapter.spanCountFor(PushListActivity.this, listStyle))
                        .toString();
                TestModeManager.logError("request", "url: " + apiUrl);
                ApiClient.createApi().getLapinList(apiUrl).enqueue(new Callback<LapinApiListMsg<LapinItem>>() {
                    @Override
                    public void onResponse(Call<LapinApiListMsg<LapinItem>> call, Response<LapinApiListMsg<LapinItem>> response) {
                        boolean finished = false;
                        // Only a successful response with non-null content counts. An empty
                        // content list still counts: it is delivered and cached.
                        if (response.isSuccessful() && response.body() != null) {
                            LapinApiListMsg<LapinItem> apiMsg = response.body();
                            if (apiMsg != null && apiMsg.getContent() != null) {
                                finished = true;
                                List<LapinItem> dailyPickItems = apiMsg.getContent();
                                newList.addAll(dailyPickItems);
                                // The list is delivered first and then cached under cacheUrl for
                                // loadCached.
                                adapterCallback.onLoaded(newList, null);
                                LapinEventHandler.cacheList(cacheUrl, apiMsg);
                            }
                        }
                        if (!finished) {
                            // Any other response, including a success with no body or no content,
                            // reports an error carrying the HTTP status code.
                            adapterCallback.onLoaded(null, new ListFragment.LoadException(response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<LapinApiListMsg<LapinItem>> call, Throwable t) {
                        // Network or conversion failures carry no status code.
                        adapterCallback.onLoaded(null, new ListFragment.LoadException());
                    }
                });
            }

            @Override
            public List<Object> loadCached(MultiTypeAdapter adapter) {
                List<Object> result = new ArrayList<>();
                // cacheUrl is set only by fetchPageAsync, so before this data source's first
                // request, or when the cached list is empty, the superclass default is used.
                if (!TextUtils.isEmpty(cacheUrl)) {
                    List<LapinItem> cacheList = LapinEventHandler.loadCachedList(cacheUrl);
                    if (cacheList != null && cacheList.size() > 0) {
                        result.addAll(cacheList);
                        return result;
                    }
                }
                return super.loadCached(adapter);
            }

            @Override
            public void bindAdapter(MultiTypeAdapter adapter) {
                LapinItemViewProvider pushProvider = new LapinItemViewProvider();
                // Tags items from this screen with its source and page-type labels, then registers
                // the provider for LapinItem.
                pushProvider.setSourceAndPageType("栏目——每日精选", "栏目");
                adapter.registerProvider(LapinItem.class, pushProvider);
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup parent, boolean error, int errorCode) {
                // error and errorCode are not used: empty and failed loads show the same layout.
                return inflater.inflate(R.layout.loading_empty, parent, false);
            }

            @Override
            public BaseLoadMoreAdapter createLoadingState() {
                return new PushFooterProvider();
            }

            @Override
            public void onItemsUpdated(List<Object> list) {
                // Runs at most once per screen. When no date was requested and a list update comes
                // back empty, the pager steps to the next tab, for example from an empty today
                // page to yesterday. The flag is cleared even when the current page is the last
                // tab, so later empty days never chain.
                if (pendingAutoSelect && list != null && list.size() == 0 && viewPager != null && viewPager.getAdapter() != null) {
                    pendingAutoSelect = false;
                    int newIndex = viewPager.getCurrentItem();
                    if (newIndex + 1 < viewPager.getAdapter().getCount()) {
                        viewPager.setCurrentItem(newIndex + 1, true);
                    }
                }
            }
        };
    }

    /**
     * 计算两个日期之间相差的天数
     * 如果startStr早于endStr，返回负数
     */
    public static int daysBetween(String startStr, String endStr) {
        // -99999 marks an empty or unparseable date, and 99999 an empty end. Both lie far outside
        // the small thresholds that callers compare against.
        int days = -99999;
        if (!TextUtils.isEmpty(startStr)) {
            if (TextUtils.isEmpty(endStr)) {
                days = 99999;
            } else {
                Date d1 = parseDate(startStr);
                Date d2 = parseDate(endStr);
                if (d1 != null && d2 != null) {
                    // Example: a start three days after the end gives 259,200,000 ms, which
                    // divides to 3. Integer division drops any partial day, truncating toward
                    // zero.
                    long betweenTime = d1.getTime() - d2.getTime();
                    days = (int) (betweenTime / (1000 * 60 * 60 * 24));
                }
            }
        }

        return days;
    }

    /**
     * 字符串转日期，支持简单格式的日期，如2015-8-1等
     *
     * @param date 要转换的日期字符串
     * @return 成功：返回Date类型的日期  失败：返回null
     */
    public static Date parseDate(@NonNull String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // Exactly three dash-separated parts are required; anything else returns null.
        String[] ymd = date.split("-");
        if (ymd != null && ymd.length == 3) {
            String format = "";
            // The pattern comes from each part's length: parts of lengths 4, 1 and 2 give
            // yyyy-M-dd, and a year that is not four characters long uses yy.
            if (ymd[0].length() == 4) {
                format = format + "yyyy-";
            } else {
                format = format + "yy-";
            }

            if (ymd[1].length() == 1) {
                format = format + "M-";
            } else {
                format = format + "MM-";
            }

            if (ymd[2].length() == 1) {
                format = format + "d";
            } else {
                format = format + "dd";
            }
            // The format uses the default locale and time zone and is lenient by default, so the
            // result is local midnight of the parsed day.
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            try {
                return dateFormat.parse(date);
            } catch (ParseException e) {
                // Text that does not fit the pattern returns null, which leaves daysBetween at
                // -99999.
                return null;
            }
        }
        return null;

    }

    /**
     * Holds one tab's label and the date sent as pushdate. The setters return this, so initTabs
     * can chain them.
     */
    public class PushDateTab {
        String title;
        String date;

        public String getTitle() {
            return title;
        }

        public PushDateTab setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getDate() {
            return date;
        }

        public PushDateTab setDate(String date) {
            this.date = date;
            return this;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the animations used by start.
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }
}
