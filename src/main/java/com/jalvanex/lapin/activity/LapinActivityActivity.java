/*
 * Shows the items of the cloud config's activity section as a four-column grid under a toolbar.
 * Setup runs through overridden BaseActivity hooks: onPreCreate makes the status bar translucent,
 * initData builds the toolbar and then fills the grid, and refreshTheme recolours the app bar. The
 * item list comes from CloudConfigManager.loadCloud(true), and ActivityProvider draws each entry
 * through the MultiTypeAdapter.
 */
package com.jalvanex.lapin.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.ListItemViewProviders.ActivityProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.LapinActivity;
import com.jalvanex.lapin.entity.LapinCloud;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class LapinActivityActivity extends BaseActivity {

    @BindView(R.id.rl_main)
    RelativeLayout rl_main;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_main_container)
    LinearLayout ll_main_container;
    @BindView(R.id.rcv_activity)
    RecyclerView rcv_activity;

    /**
     * Created on the first successful fill and then reused, so the provider is registered only
     * once per activity instance.
     */
    MultiTypeAdapter adapter;

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Paired with the top padding added to the app bar in initToolbar, which keeps the toolbar
        // clear of the translucent status bar.
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_acticity;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initToolbar();

        // The toolbar is set up first; the grid fill may return early and leave the screen with
        // only the toolbar.
        showActivityItems();
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();

        // Reads the primary colour at call time, so a theme change recolours the app bar.
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    private void showActivityItems() {
        List<Object> items = new ArrayList<>();
        LapinCloud lapinCloud= CloudConfigManager.loadCloud(true);
        // If the cloud config, its activity section or its item list is null or empty, the method
        // returns before touching the RecyclerView, so no layout manager or adapter is attached.
        if (lapinCloud!=null&& lapinCloud.getActivity()!=null){
            List<LapinActivity.ActivityItem> activityItems=lapinCloud.getActivity().getActivityItems();
            if (activityItems!=null&&activityItems.size()>0){
                items.addAll(activityItems);
            }else {
                return;
            }
        }else {
            return;
        }

        if (adapter == null) {
            adapter = new MultiTypeAdapter();
            adapter.registerProvider(LapinActivity.ActivityItem.class, new ActivityProvider());
        }
        // Four columns per row: for example, seven items give one full row of four and a second
        // row of three.
        GridLayoutManager layoutManager = new GridLayoutManager(this,4);
        layoutManager.setAutoMeasureEnabled(true);
        rcv_activity.setLayoutManager(layoutManager);
        rcv_activity.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rcv_activity.setAdapter(adapter);

        // The list is built fresh on each call and handed over only after the adapter is attached.
        adapter.setItems(items);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.top_bar_back);
        toolbar.setNavigationContentDescription("返回上一个页面");
        toolbar.setTitle("活动中心");
        toolbar.setTitleTextAppearance(this, R.style.toolbar_title_text);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back button.
                onBackPressed();
            }
        });
        // The title is also set through the support action bar, which wraps this toolbar after
        // setSupportActionBar.
        getSupportActionBar().setTitle("活动中心");
        // Leave room for the status bar drawn over the content
        if (Build.VERSION.SDK_INT >= 19) {
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }
}
