/*
 * Shows the user's discounts in three tabs of a view pager: status 1, 2 and 3, listed as unused,
 * used and expired. Each tab is a FilterBarFragment whose bundle carries its status. The activity
 * supplies the matching list source through `createDataSource`, which loads pages of 20 from the
 * mall discount API. The first successful response fills the tab titles with per-status counts. It
 * then rebuilds the pager on the main thread. `tabTitles` is shared state: the pager adapter reads
 * its size and entries, and the data source replaces its contents.
 */
package com.jalvanex.lapin.activity;

import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.DataSourceProvider;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.ListItemViewProviders.DiscountItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.mall.AllCouponEntity;
import com.jalvanex.lapin.entity.mall.DiscountBean;
import com.jalvanex.lapin.entity.mall.MallApiItemMsg;
import com.jalvanex.lapin.fragment.FilterBarFragment;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.ViewUtils;
import com.jalvanex.lapin.views.LockableViewPaper;
import com.jalvanex.lapin.controls.MainThreadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠活动, 已经废弃
 */

@Deprecated
public class DiscountCenterActivity extends BaseActivity implements DataSourceProvider {
    /**
     * Set in `initData()`. The data source uses it for network calls and for inflating tip views,
     * so the source must not be used before then.
     */
    private Context activityContext;
    /**
     * The pager's page count and tab labels both come from this list, so it must be filled before
     * `setupViewPager()` runs.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Stays true once set, so the titles are rebuilt once even though the rebuilt pages fetch
     * again.
     */
    private boolean tabsLoaded;

    /**
     * Opens the screen with a slide-in-from-right animation.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DiscountCenterActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_discount;
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();

        // The app bar, status bar placeholder and pager edge glow all use the current primary
        // color.
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        v_statusBar_placeholder.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());

        ViewUtils.setEdgeGlowColor(viewPager, ThemeManager.getInstance().getPrimaryColor());
    }

    @BindView(R.id.viewPager)
    LockableViewPaper viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);

        // Runs before the content view exists, so the status bar is translucent by the time
        // `initData()` sizes the placeholder.
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        activityContext = this;

        setupToolbar(toolbar);
        // On KitKat and later the placeholder is shown with the status bar's height, so it fills
        // the strip behind the translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            layoutParams.height = StatusBarUtils.getStatusBarHeight(this);
            v_statusBar_placeholder.setLayoutParams(layoutParams);
        }

        setActionBarTitle(getString(R.string.toolbar_title_discount_center));

        // These titles carry no counts yet. Three entries give three pages, with statuses 1, 2 and
        // 3.
        tabTitles.add("未使用");
        tabTitles.add("已使用");
        tabTitles.add("已过期");

        setupViewPager();
    }

    private void setupViewPager() {
        // Each call installs a fresh adapter, so this method can be rerun to rebuild every page.
        pagerAdapter = new DiscountPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 50 is far above the three pages, so all pages are created and kept. Each page
        // can then load, and any of them may be the first to report counts.
        viewPager.setOffscreenPageLimit(50);
        tabLayout.setupWithViewPager(viewPager);
        // Forces the pager to re-read count and titles. With `POSITION_NONE`, it also recreates
        // every page.
        viewPager.getAdapter().notifyDataSetChanged();
        CommonUtils.styleTabLayout(this, viewPager, tabLayout);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private DiscountPagerAdapter pagerAdapter;

    @Override
    public ListFragment.ListDataSource createDataSource(Bundle passedData) {
        return new ListFragment.ListDataSource() {

            // Bundle key written by `createFragment`. It falls back to status 1 when absent.
            final int status = passedData.getInt("status", 1);

            @Override
            public List<Object> fetchPage(List<Object> inBasket, int pageIndex, MultiTypeAdapter adapter) throws ListFragment.LoadException {
                List<Object> data = new ArrayList<>();
                try {
                    String baseUrl = MallConfigLoader.getInstance().getApi().getDiscountget();
                    // Example: status 2 on the first page sends DiscountStatus=2, Page=1 and
                    // PageSize=20, plus user hash, app version, platform and channel.
                    String url = new Api(baseUrl)
                            .addParam("DiscountStatus", status)
                            .addParam("Page", pageIndex + 1)
                            .addEndStr("PageSize=20")
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    Context context = DiscountCenterActivity.this.activityContext;
                    String json = NetworkUtils2.fetchUrl(context, url);
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic argument, so Gson parses the content as
                    // AllCouponEntity. The raw declared type is why the cast below is needed.
                    MallApiItemMsg apiItemMsg = gson.fromJson(json, new TypeToken<MallApiItemMsg<AllCouponEntity>>() {
                    }.getType());
                    if (apiItemMsg.isSuccess() && apiItemMsg.getContent() != null) {
                        AllCouponEntity allCouponEntity = (AllCouponEntity) apiItemMsg.getContent();
                        // Whichever page answers first sets the counts for all three tabs.
                        if (!tabsLoaded) {
                            tabsLoaded = true;
                            // With 3 valid, 1 used and 0 expired, the tabs read 未使用(3), 已使用(1) and
                            // 已过期(0). Their order matches status 1, 2 and 3.
                            final String[] titles = {"未使用(" + allCouponEntity.getValidDiscountCount() + ")",
                                    "已使用(" + allCouponEntity.getUsedDiscountCount() + ")",
                                    "已过期(" + allCouponEntity.getInvalidDiscountCount() + ")"};

                            // The titles back the pager and setup touches views, so both change on the main thread.
                            MainThreadHelper.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The list's size stays three, so the rebuilt pager keeps the
                                    // same statuses with new labels.
                                    tabTitles.clear();
                                    tabTitles.addAll(java.util.Arrays.asList(titles));
                                    setupViewPager();
                                }
                            });
                        }
                        List<DiscountBean> tempList = allCouponEntity.getDiscounts();
                        if (tempList != null && !tempList.isEmpty()) {
                            data.addAll(tempList);
                        }
                    }
                } catch (NetworkUtils2.HttpException e) {
                    throw new ListFragment.LoadException();
                }
                return data;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter adapter) {
                // Maps status 1 to `TYPE_UNUSED`, status 2 to `TYPE_UNUSED + 1` and status 3 to
                // `TYPE_UNUSED + 2`. The item layout therefore follows the tab's status.
                adapter.registerProvider(DiscountBean.class, new DiscountItemViewProvider(status + DiscountItemViewProvider.TYPE_UNUSED - 1, adapter));
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup container, boolean error, int errorCode) {
                // An empty list shows a custom empty view with its own text and icon. Errors fall
                // back to the default tip view.
                if (!error) {
                    // Inflated with no parent and returned, so the caller decides where it is
                    // attached.
                    View view = LayoutInflater.from(DiscountCenterActivity.this.activityContext).inflate(R.layout.loading_empty, null, false);
                    TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
                    tv_tip.setText("这里竟然是空的");
                    ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
                    iv_logo.setImageResource(R.drawable.ic_empty_discount);
                    return view;
                }
                return super.createTipView(inflater, container, error, errorCode);
            }
        };
    }

    /**
     * Builds one FilterBarFragment per entry in `tabTitles`. Its state adapter lets page fragments
     * be destroyed and recreated.
     */
    public class DiscountPagerAdapter extends FragmentStatePagerAdapter {

        public DiscountPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone, so `notifyDataSetChanged` recreates all fragments rather
            // than reusing them.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }


        public FilterBarFragment createFragment(int position) {
            Bundle bundle = new Bundle();
            // Tab position 0 becomes status 1, which is the value `createDataSource` reads back.
            bundle.putInt("status", position + 1);
            // Each list starts 5 below the tabs, allows pull to refresh, and uses the current
            // theme color.
            ListFragment.ListOptions options = new ListFragment.ListOptions()
                    .setPaddingTop(5)
                    .setRefreshDisabled(false)
                    .setThemeColor(ThemeManager.getInstance().getPrimaryColor());
            FilterBarFragment f = new FilterBarFragment();
            f.putOptions(bundle, options);
            return f;
        }

        @Override
        public int getCount() {
            // Follows `tabTitles`, so the count is three after `initData()`.
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

}
