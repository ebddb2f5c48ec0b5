/*
 * Shows a tabbed, paged list of recommended products for a device name, taken from the "name"
 * extra or, when that is empty, from this device. The tabs come from LapinEventHandler's
 * device-related categories. If there are none, a single category with an empty key is used and
 * the tab strip is hidden. Each page is a ListFragment whose arguments hold only its position.
 * createDataSource, the DataSourceProvider method, maps that position back to a category and
 * builds that category's paged fetch and item view provider.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.ListItemViewProviders.LapinItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.DeviceRelatedCat;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.rensadex.multitypeadapter.DataSourceProvider;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备相关推荐：按设备相关分类分页列出适合某设备（默认本机）的商品。
 */
public class RecommendActivity extends BaseActivity implements DataSourceProvider {

    AppBarLayout appBar;
    Toolbar toolbar;
    TabLayout tl_recommend;
    ViewPager vp_recommend;

    /**
     * Resolved once in initData and then used both in the title and in every request.
     */
    private String deviceName;
    /**
     * List order is the tab order and pager position. It is filled only in initData, so positions
     * stay valid for the pager and createDataSource.
     */
    private final List<DeviceRelatedCat> cats = new ArrayList<>();

    /**
     * @param name device to recommend for; null means this device
     */
    public static void start(Activity activity, String name) {
        Intent intent = new Intent(activity, RecommendActivity.class);
        intent.putExtra("name", name);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The status bar is made translucent here; initData then pads the app bar to match on
        // KitKat and later.
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_recommend;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        appBar = (AppBarLayout) findViewById(R.id.appBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tl_recommend = (TabLayout) findViewById(R.id.tl_recommend);
        vp_recommend = (ViewPager) findViewById(R.id.vp_recommend);

        deviceName = getIntent().getStringExtra("name");
        // Both null and an empty string fall back to this device's own name.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = LapinEventHandler.getDeviceName(this);
        }
        setupToolbar(toolbar);
        setActionBarTitle(deviceName + " 相关推荐");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pushes the toolbar below the translucent status bar by its height.
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        List<DeviceRelatedCat> list = LapinEventHandler.getInstance().getDeviceRelatedCats();
        if (list != null) {
            cats.addAll(list);
        }
        // The fallback guarantees at least one category, so the pager is never empty and the clamp
        // in createDataSource always finds an index.
        if (cats.isEmpty()) {
            cats.add(new DeviceRelatedCat().setKey("").setText("全部"));
        }
        // Tabs are shown only when there is more than one category to choose from.
        tl_recommend.setVisibility(cats.size() > 1 ? View.VISIBLE : View.GONE);
        vp_recommend.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only the position goes into the arguments; the category is looked up again from
                // cats when the data source is created.
                ListFragment fragment = new ListFragment();
                Bundle args = new Bundle();
                args.putInt("position", position);
                // The theme color is captured when the fragment is created.
                fragment.putOptions(args, new ListFragment.ListOptions()
                        .setAsyncLoad(true)
                        .setThemeColor(ThemeManager.getInstance().getPrimaryColor()));
                return fragment;
            }

            @Override
            public int getCount() {
                return cats.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return cats.get(position).getText();
            }
        });
        tl_recommend.setupWithViewPager(vp_recommend);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        // appBar is null until initData binds it, so an earlier theme refresh skips the background
        // color.
        if (appBar != null) {
            appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        }
    }

    @Override
    public ListFragment.ListDataSource createDataSource(Bundle args) {
        // Missing arguments fall back to the first category.
        int position = args != null ? args.getInt("position", 0) : 0;
        // Positions past the end are clamped to the last category; for example, position 3 with
        // two categories uses index 1.
        final DeviceRelatedCat cat = cats.get(Math.min(position, cats.size() - 1));
        return new ListFragment.ListDataSource() {
            @Override
            public List<Object> fetchPage(List<Object> exists, int page, MultiTypeAdapter adapter) throws ListFragment.LoadException {
                // Builds one page request: the URI-encoded device name, the category key (empty
                // for the fallback), a raw count=20, the last productid of the items already
                // loaded for paging, an imagetype equal to the span count of the adapter's style,
                // and app version, platform and channel.
                String url = new Api(CloudConfigManager.getInstance().getApi().getRecommend())
                        .addParam("device", Uri.encode(deviceName))
                        .addParam("cat", cat.getKey())
                        .addEndStr("count=20")
                        .addLastId("productid", exists)
                        .addParam("imagetype", MultiTypeAdapter.spanCountFor(RecommendActivity.this, adapter.getStyle()))
                        .addAppVer().addPlatform().addChannel().toString();
                LapinApiListMsg<LapinItem> msg;
                try {
                    msg = new Gson().fromJson(NetworkUtils2.fetchUrl(RecommendActivity.this, url),
                            new TypeToken<LapinApiListMsg<LapinItem>>() {
                            }.getType());
                } catch (NetworkUtils2.HttpException e) {
                    // An HTTP error keeps its status code in the LoadException; any other network
                    // or parse failure gives a LoadException with no status code.
                    throw new ListFragment.LoadException(e.getStatusCode());
                } catch (Exception e) {
                    throw new ListFragment.LoadException();
                }
                // A null parse result or a response not marked as successful is treated as a
                // failed load.
                if (msg == null || !msg.isSuccess()) {
                    throw new ListFragment.LoadException();
                }
                // The items are copied into a List<Object> for the adapter; null content is passed
                // on as null.
                return msg.getContent() != null ? new ArrayList<Object>(msg.getContent()) : null;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter adapter) {
                // Each item view is tagged with a source that includes the category text, and with
                // a fixed page type.
                adapter.registerProvider(LapinItem.class, new LapinItemViewProvider()
                        .setSourceAndPageType("设备推荐——" + cat.getText(), "设备推荐"));
            }
        };
    }
}
