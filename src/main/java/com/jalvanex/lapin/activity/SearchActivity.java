/*
 * Shows one keyword's search results on four tabs, each a ListFragment page of a
 * FragmentPagerAdapter. A page carries only its tab index in its arguments; createDataSource turns
 * those arguments into a source. That source reads the activity's keyword field and the tab's
 * settings. Three tabs query the deal search API with a list filter and count=20, paged from the
 * items already shown. The mall tab posts a JSON search to the mall API with numbered pages. The
 * search box and microphone open MaterialSearchActivity tagged with the current tab's source.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.ListItemViewProviders.LapinItemViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.MallItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.FilterBarSupportLayout;
import com.jalvanex.lapin.controls.MyCollapsingToolbarLayout;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.HotSearchKey;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.mall.LapinMallItem;
import com.jalvanex.lapin.entity.mall.MallApiItemMsg;
import com.jalvanex.lapin.entity.mall.SearchMallEntity;
import com.jalvanex.lapin.entity.mall.SearchPostEntity;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.rensadex.multitypeadapter.DataSourceProvider;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索结果：按标签页（辣品、福利、海淘、辣店）列出关键词的搜索结果。
 */
public class SearchActivity extends BaseActivity implements DataSourceProvider {

    /**
     * Tab indices are positions in TAB_TITLES and TAB_SOURCES. Only the first three index
     * TAB_LISTS, because TAB_MALL (3) takes the mall branch and never reads it.
     */
    public static final int TAB_LAPIN = 0;
    public static final int TAB_FUBAO = 1;
    public static final int TAB_HAITAO = 2;
    public static final int TAB_MALL = 3;
    private static final String[] TAB_TITLES = {"辣品", "福利", "海淘", "辣店"};
    /** The deal lists searched on each tab but the mall's ("" = all deals). */
    private static final String[] TAB_LISTS = {"", "fubao", "haitao"};
    /** Where the search page is opened from, per tab. */
    private static final String[] TAB_SOURCES = {"搜索", "福利", "海淘", "辣店"};

    FilterBarSupportLayout rl_main;
    MyCollapsingToolbarLayout ctl_main;
    AppBarLayout main_appbar;
    TabLayout tl_search;
    ViewPager vp_search;
    TextView tv_hot_search_word;
    View v_statusBar_placeholder;

    /**
     * Set once from the intent in initData. When it is null or empty, every tab's fetchPage
     * requests nothing.
     */
    private String keyword;

    public static void start(Activity activity) {
        start(activity, null, TAB_LAPIN);
    }

    /**
     * keyword may be null. An out-of-range tab is not rejected here; initData replaces it with
     * TAB_LAPIN.
     */
    public static void start(Activity activity, String keyword, int tab) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("tab", tab);
        activity.startActivity(intent);
        // The transition is set right after startActivity so it applies to this screen's opening.
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The status bar is made translucent before the layout is set, so content can draw under
        // it; the placeholder view sized in initData keeps the header below it.
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        keyword = getIntent().getStringExtra("keyword");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the placeholder takes the status bar's height, so the search
            // header is not drawn under the translucent bar.
            v_statusBar_placeholder.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(this);
        }
        // The header shows the searched keyword, or the cloud config's hot key (getKey) when there
        // is none; with neither, it keeps its layout text.
        if (!TextUtils.isEmpty(keyword)) {
            tv_hot_search_word.setText(keyword);
        } else {
            HotSearchKey hot = CloudConfigManager.getInstance().getHotSearchKey();
            if (hot != null) {
                tv_hot_search_word.setText(hot.getKey());
            }
        }

        vp_search.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A new page per position, holding only its tab index. It loads asynchronously and
                // takes the theme colour current at creation.
                ListFragment fragment = new ListFragment();
                Bundle args = new Bundle();
                args.putInt("tab", position);
                fragment.putOptions(args, new ListFragment.ListOptions()
                        .setAsyncLoad(true)
                        .setThemeColor(ThemeManager.getInstance().getPrimaryColor()));
                return fragment;
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        tl_search.setupWithViewPager(vp_search);
        int tab = getIntent().getIntExtra("tab", TAB_LAPIN);
        // An out-of-range tab from the intent falls back to the first tab, e.g. tab 7 or -1 gives
        // TAB_LAPIN.
        vp_search.setCurrentItem(tab >= 0 && tab < TAB_TITLES.length ? tab : TAB_LAPIN);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        // Recolours the app bar and tab strip with the current primary colour whenever the theme
        // is refreshed.
        int color = ThemeManager.getInstance().getPrimaryColor();
        main_appbar.setBackgroundColor(color);
        tl_search.setBackgroundColor(color);
    }

    public void openSearchView() {
        // The search box starts with the current keyword. Only when that is empty does it use the
        // hot key's getKeyValue, which is not the getKey shown in the header.
        String hint = keyword;
        HotSearchKey hot = CloudConfigManager.getInstance().getHotSearchKey();
        if (TextUtils.isEmpty(hint) && hot != null) {
            hint = hot.getKeyValue();
        }
        MaterialSearchActivity.start(this, new MaterialSearchActivity.SearchParams(currentSource()).setKeyword(hint));
    }

    public void OnMicSearchClick() {
        MaterialSearchActivity.start(this, new MaterialSearchActivity.SearchParams(currentSource()).setVoiceSearch(true));
    }

    public void OnQrSearchClick() {
        QrCameraActivity.start(this);
    }

    private String currentSource() {
        // Maps the visible page to where the search is opened from, e.g. page 2 gives "海淘".
        // vp_search must already be set up.
        return TAB_SOURCES[vp_search.getCurrentItem()];
    }

    /** The tab for the place a search was opened from ("福包" is the older fubao tab's name). */
    static int tabFor(String source) {
        // Unknown names give indexOf -1, which Math.max raises to TAB_LAPIN. For example "海淘"
        // gives 2, "搜索" gives 0 and "xyz" gives 0.
        return "福包".equals(source) ? TAB_FUBAO : Math.max(TAB_LAPIN, Arrays.asList(TAB_SOURCES).indexOf(source));
    }

    @Override
    public ListFragment.ListDataSource createDataSource(Bundle args) {
        // Missing arguments or a missing "tab" key mean TAB_LAPIN.
        final int tab = args != null ? args.getInt("tab", TAB_LAPIN) : TAB_LAPIN;
        return new ListFragment.ListDataSource() {
            @Override
            public List<Object> fetchPage(List<Object> exists, int page, MultiTypeAdapter adapter) throws ListFragment.LoadException {
                // With no keyword, no request is made and null is returned instead of a list.
                if (TextUtils.isEmpty(keyword)) {
                    return null;
                }
                try {
                    List<Object> result = new ArrayList<>();
                    if (tab == TAB_MALL) {
                        // Mall search: the URL carries user hash, app version, platform and
                        // channel, and the query goes in a JSON POST body.
                        String url = new Api(MallConfigLoader.getInstance().getApi().getSearchproducts())
                                .addUserhash().addAppVer().addPlatform().addChannel().toString();
                        // page counts from 0 here but the mall API counts from 1, so the first
                        // load (page 0) asks for page 1, 20 items per page.
                        String body = new Gson().toJson(new SearchPostEntity().setKeyword(keyword)
                                .setPage(page + 1).setPageSize(20).setSpecOptionIds());
                        MallApiItemMsg<SearchMallEntity> msg = new Gson().fromJson(NetworkUtils2.postJsonBody(url, body),
                                new TypeToken<MallApiItemMsg<SearchMallEntity>>() {
                                }.getType());
                        // A null or unsuccessful reply becomes a LoadException. The catch below
                        // rethrows it as is.
                        if (msg == null || !msg.isSuccess()) {
                            throw new ListFragment.LoadException();
                        }
                        // A successful reply without content or products yields an empty list
                        // rather than an error.
                        if (msg.getContent() != null && msg.getContent().getProducts() != null) {
                            result.addAll(msg.getContent().getProducts());
                        }
                    } else {
                        // Deal search: the keyword is UTF-8 URL-encoded and lists comes from
                        // TAB_LISTS ("" on tab 0). page is unused on this branch; the request is
                        // built from the items in exists through addLastId keyed "productid".
                        // imagetype is the span count for the adapter's current style.
                        String url = new Api(CloudConfigManager.getInstance().getApi().getScp())
                                .addParam("keyword", URLEncoder.encode(keyword, "utf-8"))
                                .addParam("lists", TAB_LISTS[tab])
                                .addEndStr("count=20")
                                .addLastId("productid", exists)
                                .addParam("imagetype", MultiTypeAdapter.spanCountFor(SearchActivity.this, adapter.getStyle()))
                                .addAppVer().addPlatform().addChannel().toString();
                        // The URL is fetched with this activity as context, unlike the mall
                        // branch, which posts without one.
                        LapinApiListMsg<LapinItem> msg = new Gson().fromJson(NetworkUtils2.fetchUrl(SearchActivity.this, url),
                                new TypeToken<LapinApiListMsg<LapinItem>>() {
                                }.getType());
                        if (msg == null || !msg.isSuccess()) {
                            throw new ListFragment.LoadException();
                        }
                        if (msg.getContent() != null) {
                            result.addAll(msg.getContent());
                        }
                    }
                    return result;
                } catch (NetworkUtils2.HttpException e) {
                    throw new ListFragment.LoadException(e.getStatusCode());
                } catch (ListFragment.LoadException e) {
                    throw e;
                } catch (Exception e) {
                    throw new ListFragment.LoadException();
                }
            }

            @Override
            public void bindAdapter(MultiTypeAdapter adapter) {
                // Each tab's adapter registers only the item type its fetchPage returns:
                // LapinMallItem on the mall tab, LapinItem on the others, each with its own source
                // labels.
                if (tab == TAB_MALL) {
                    adapter.registerProvider(LapinMallItem.class, new MallItemViewProvider().configure("搜索——辣店", "搜索"));
                } else {
                    adapter.registerProvider(LapinItem.class, new LapinItemViewProvider().setSourceAndPageType("搜索——辣品", "搜索"));
                }
            }
        };
    }
}
