package com.jalvanex.lapin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.ListItemViewProviders.BrowserHistoryHeaderViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.DeadlineItem;
import com.jalvanex.lapin.ListItemViewProviders.LapinItemViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.MallItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ProductTypeEntity;
import com.jalvanex.lapin.entity.mall.LapinMallItem;
import com.jalvanex.lapin.helper.ProductTypeHelper;
import com.jalvanex.lapin.helper.ThemeManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 浏览足迹: the locally kept browse history (CacheManager), one tab per product type, grouped by
 * day under date headers. Mall products (type 4) are stored as LapinMallItem.
 */
public class MyHistoryActivity extends BaseActivity {

    private static final int TYPE_MALL = 4;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private TextView tv_empty;
    private MultiTypeAdapter adapter;
    private List<ProductTypeEntity> productTypes;
    private int currentType;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyHistoryActivity.class));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_list;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        RecyclerView rcv_history = (RecyclerView) findViewById(R.id.rcv_list);
        setupToolbar(toolbar);
        setActionBarTitle("浏览足迹");

        adapter = new MultiTypeAdapter();
        adapter.registerProvider(DeadlineItem.class, new BrowserHistoryHeaderViewProvider());
        adapter.registerProvider(LapinItem.class, new LapinItemViewProvider().setSourceAndPageType("足迹", "足迹"));
        adapter.registerProvider(LapinMallItem.class, new MallItemViewProvider().configure("足迹", "足迹"));
        rcv_history.setLayoutManager(new LinearLayoutManager(this));
        rcv_history.setAdapter(adapter);

        productTypes = ProductTypeHelper.getInstance().getProductTypes();
        if (productTypes != null && productTypes.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            for (ProductTypeEntity type : productTypes) {
                tabLayout.addTab(tabLayout.newTab().setText(type.getName()));
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    currentType = productTypes.get(tab.getPosition()).getProducttype();
                    loadHistory();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
        if (productTypes != null && !productTypes.isEmpty()) {
            currentType = productTypes.get(0).getProducttype();
        }
        loadHistory();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadHistory();
    }

    private void loadHistory() {
        CacheManager cacheManager = CacheManager.create(this);
        List<Object> items = new ArrayList<>();
        int lastDay = -1;
        if (currentType == TYPE_MALL) {
            for (LapinMallItem item : cacheManager.loadMallBrowserHistory()) {
                lastDay = addDayHeader(items, item.getBrowserHistoryTime(), lastDay);
                items.add(item);
            }
        } else {
            for (LapinItem item : cacheManager.loadBrowserHistory(currentType)) {
                lastDay = addDayHeader(items, item.getBrowserHistoryTime(), lastDay);
                items.add(item);
            }
        }
        adapter.setItems(items);
        tv_empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds a date header when time falls on another day than the item before it; returns the day.
     */
    private int addDayHeader(List<Object> items, long time, int lastDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int day = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        if (day != lastDay) {
            items.add(new DeadlineItem().setDeadline(time));
        }
        return day;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menu_clear, 0, "清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_clear) {
            CacheManager.create(this).clearBrowserHistory();
            loadHistory();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        toolbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        tabLayout.setSelectedTabIndicatorColor(ThemeManager.getInstance().getPrimaryColor());
    }
}
