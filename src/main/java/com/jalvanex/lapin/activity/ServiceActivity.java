/*
 * Shows a login-only, tabbed list of after-sale service records. onPreCreate stores the activity
 * and sets a translucent status bar. initData sizes the status-bar placeholder, parses the tab
 * list from an asset JSON file, then builds the pager. Each tab's fragment carries an order-status
 * "type" in its arguments. createDataSource turns that type into paged requests against the
 * after-sales API and registers the row view for ServiceEntity. A main-thread event handler opens
 * a refund-result dialog for an order id.
 */
package com.jalvanex.lapin.activity;

import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.DataSourceProvider;
import android.app.Activity;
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
import com.jalvanex.lapin.ListItemViewProviders.ServiceItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.mall.MallApiListMsg;
import com.jalvanex.lapin.entity.mall.MyOrderTabEntity;
import com.jalvanex.lapin.entity.mall.ServiceEntity;
import com.jalvanex.lapin.fragment.FilterBarFragment;
import com.jalvanex.lapin.fragment.RefundResultDialog;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.ViewUtils;
import com.jalvanex.lapin.views.LockableViewPaper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceActivity extends BaseActivity implements DataSourceProvider {

    /**
     * The same object as this, set in onPreCreate. Inside the anonymous data source, this is the
     * data source, so this field supplies the Context.
     */
    private Activity activity;


    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    LockableViewPaper viewPager;
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;


    /**
     * Starts empty, so the adapter has zero pages until initData replaces the list with the parsed
     * tabs. Count, titles and each tab's type are all read from it by position.
     */
    private List<MyOrderTabEntity> tabEntities = new ArrayList<>();
    private ServiceTabAdapter pagerAdapter;


    public static void start(Activity startingActivity) {

        Intent intent = new Intent(startingActivity, ServiceActivity.class);
        startingActivity.startActivity(intent);
        // Called right after startActivity, so the custom enter and exit animations apply to this
        // transition.
        startingActivity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public boolean requiresLogin() {
        // Reports that this screen needs a signed-in user.
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_service;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        activity = this;
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        setupToolbar(toolbar);
        // On API 19 and up the placeholder is shown at the status-bar height. The cast assumes its
        // parent is a RelativeLayout; below 19 it keeps its layout state.
        if (Build.VERSION.SDK_INT >= 19) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            params.height = StatusBarUtils.getStatusBarHeight(this);
            v_statusBar_placeholder.setLayoutParams(params);
        }
        setActionBarTitle(getString(R.string.toolbar_title_my_service));
        // Must run before initPager, because the adapter reads tabEntities for the page count and
        // for each page's type.
        String str = CommonUtils.readAssetText("Json/ServiceTabList.json");
        Gson gson = new Gson();
        tabEntities = gson.fromJson(str, new TypeToken<List<MyOrderTabEntity>>() {
        }.getType());

        initPager();
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        // All three views take the same primary color: the app bar, the placeholder behind the
        // status bar, and the pager's over-scroll glow.
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        v_statusBar_placeholder.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        ViewUtils.setEdgeGlowColor(viewPager, ThemeManager.getInstance().getPrimaryColor());

    }


    private void initPager() {

        pagerAdapter = new ServiceTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to 3 pages alive on each side of the current one. For example, while on tab 0,
        // tabs 1 to 3 stay created.
        viewPager.setOffscreenPageLimit(3);
        // The tabs are built from the adapter's getPageTitle, so titles come from each entity's
        // order name.
        tabLayout.setupWithViewPager(viewPager);
        // Because getItemPosition returns POSITION_NONE, this notify makes the pager recreate
        // every page's fragment.
        viewPager.getAdapter().notifyDataSetChanged();
        CommonUtils.styleTabLayout(this, viewPager, tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public ListFragment.ListDataSource createDataSource(Bundle fragmentArgs) {
        return new ListFragment.ListDataSource() {
            // Read once when the data source is built; 0 when the arguments carry no type.
            final int type = fragmentArgs.getInt("type", 0);


            @Override
            public List<Object> fetchPage(List<Object> adapterItems, int page, MultiTypeAdapter adapter) throws ListFragment.LoadException {
                List<Object> items = new ArrayList<>();


                try {

                    String url = MallConfigLoader.getInstance().getApi().getGetaftersales();

                    // Type and Page go in as parameters, the fixed page size as a raw suffix, then
                    // the user, app version, platform and channel values.
                    String uri = new Api(url)
                            .addParam("Type", type)
                            .addParam("Page", page + 1)
                            .addEndStr("PageSize=20")
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel()
                            .toString();


                    // Only an HttpException becomes a load error; it is rethrown as LoadException
                    // below.
                    String apiMsgStr = NetworkUtils2.fetchUrl(activity, uri);
                    Gson gson = new Gson();
                    MallApiListMsg<ServiceEntity> reviewApiMsg = gson.fromJson(apiMsgStr, new TypeToken<MallApiListMsg<ServiceEntity>>() {
                    }.getType());


                    // A null, failed or content-less response, or an empty content list, returns
                    // an empty list. The list then sees no data rather than an error.
                    if (reviewApiMsg != null && reviewApiMsg.isSuccess() && reviewApiMsg.getContent() != null) {

                        List<ServiceEntity> serverApiMsgContent = reviewApiMsg.getContent();
                        if (serverApiMsgContent != null && !serverApiMsgContent.isEmpty()) {
                            items.addAll(serverApiMsgContent);
                        }
                    }

                } catch (NetworkUtils2.HttpException e) {
                    throw new ListFragment.LoadException();
                }

                return items;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter adapter) {
                // Without this registration, the ServiceEntity items returned by fetchPage would
                // have no row view.
                adapter.registerProvider(ServiceEntity.class, new ServiceItemViewProvider());
            }

            // Only the no-data case gets the order-specific empty view. On an error, the default
            // view from the config is used.
            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup container, boolean error, int errorCode) {
                View view;
                if (!error) {
                    // Inflated with the activity and no parent. The container and inflater passed
                    // in are used only on the error path.
                    view = LayoutInflater.from(activity).inflate(R.layout.loading_empty, null, false);
                    ((TextView) view.findViewById(R.id.tv_tip)).setText("暂无相关订单");
                    ((ImageView) view.findViewById(R.id.iv_logo)).setImageResource(R.drawable.ic_empty_order);

                } else {
                    view = super.createTipView(inflater, container, error, errorCode);
                }
                return view;
            }


        };
    }


    /**
     * Runs on the main thread when an OrderRefreshEvent is posted, and shows the refund-result
     * dialog for that event's order id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefundResult(ServiceItemViewProvider.OrderRefreshEvent event) {
        RefundResultDialog.newInstance().showForOrder(getSupportFragmentManager(), event.orderId);
    }


    /**
     * Creates one FilterBarFragment per tab entity. Fragment state is saved and the fragment
     * destroyed when a page leaves the offscreen window.
     */
    public class ServiceTabAdapter extends FragmentStatePagerAdapter {

        public ServiceTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createTabFragment(position);
        }

        public FilterBarFragment createTabFragment(int position) {
            Bundle args = new Bundle();
            // The tab's order status becomes the "type" that createDataSource later reads from
            // these arguments.
            args.putInt("type", tabEntities.get(position).getOrderStatus());
            // The theme color is fixed in the options when the fragment is created. A later theme
            // change does not reach fragments that already exist.
            ListFragment.ListOptions config = new ListFragment.ListOptions().setPagingEnabled(true).setThemeColor(ThemeManager.getInstance().getPrimaryColor());
            FilterBarFragment fragment = new FilterBarFragment();
            fragment.putOptions(args, config);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabEntities.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabEntities.get(position).getOrderName();
        }

        @Override
        public int getItemPosition(Object object) {
            // Tells the pager that no existing fragment keeps its position, so every data-set
            // change rebuilds all pages.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }


}
