package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.ListItemViewProviders.BurstItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.MainThreadHelper;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.MyBurstEntity;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的爆料: the deal tips the user sent and their review state (getMyBurstList, paged).
 */
public class MyBurstActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tv_empty;
    private MultiTypeAdapter adapter;
    private final List<Object> items = new ArrayList<>();
    private int page;
    private boolean loading;
    private boolean noMore;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyBurstActivity.class));
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_list;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        RecyclerView rcv_burst = (RecyclerView) findViewById(R.id.rcv_list);
        setupToolbar(toolbar);
        setActionBarTitle("我的爆料");

        adapter = new MultiTypeAdapter();
        adapter.registerProvider(MyBurstEntity.class, new BurstItemViewProvider());
        rcv_burst.setLayoutManager(new LinearLayoutManager(this));
        rcv_burst.setAdapter(adapter);
        rcv_burst.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        final int nextPage = page + 1;
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                LapinApiListMsg<MyBurstEntity> msg = null;
                try {
                    String url = new Api(CloudConfigManager.getInstance().getApi().getMyBurstList())
                            .addUserhash()
                            .addParam("page", nextPage)
                            .addAppVer().addPlatform().addChannel()
                            .toString();
                    msg = new Gson().fromJson(NetworkUtils2.fetchUrl(MyBurstActivity.this, url),
                            new TypeToken<LapinApiListMsg<MyBurstEntity>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final LapinApiListMsg<MyBurstEntity> result = msg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (isFinishing()) {
                            return;
                        }
                        if (result == null || !result.isSuccess()) {
                            Toast.makeText(MyBurstActivity.this, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                        } else if (result.getContent() == null || result.getContent().isEmpty()) {
                            noMore = true;
                        } else {
                            page = nextPage;
                            items.addAll(result.getContent());
                            adapter.setItems(new ArrayList<>(items));
                        }
                        tv_empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menu_burst, 0, "我要爆料").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_burst) {
            BurstProductActivity.start(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        toolbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }
}
