package com.jalvanex.lapin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.ListItemViewProviders.LapinItemViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.MallItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.MainThreadHelper;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ProductTypeEntity;
import com.jalvanex.lapin.entity.mall.LapinMallItem;
import com.jalvanex.lapin.entity.mall.MallApiListMsg;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.helper.ProductTypeHelper;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: favourites, one tab per product type. Deals come from getCollectList (paged by the
 * last product id), mall products (type 4) from the mall's getfavorites (paged by Page). A long
 * press on a deal removes it (CollectRequestEvent), and the answer reloads the tab.
 */
public class MyFavoriteActivity extends BaseActivity {

    private static final int TYPE_MALL = 4;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private TextView tv_empty;
    private MultiTypeAdapter adapter;
    private List<ProductTypeEntity> productTypes;
    private final List<Object> items = new ArrayList<>();
    private int currentType;
    private int page;
    private boolean loading;
    private boolean noMore;
    /**
     * Bumped on every reload, so a page that arrives for an older tab is dropped.
     */
    private int generation;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyFavoriteActivity.class));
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
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        RecyclerView rcv_favorite = (RecyclerView) findViewById(R.id.rcv_list);
        setupToolbar(toolbar);
        setActionBarTitle("我的收藏");

        adapter = new MultiTypeAdapter();
        adapter.registerProvider(LapinItem.class, new LapinItemViewProvider().setSourceAndPageType("收藏", "收藏"));
        adapter.registerProvider(LapinMallItem.class, new MallItemViewProvider().configure("收藏", "收藏"));
        rcv_favorite.setLayoutManager(new LinearLayoutManager(this));
        rcv_favorite.setAdapter(adapter);
        rcv_favorite.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });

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
                    reload();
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
        reload();
    }

    private void reload() {
        generation++;
        items.clear();
        adapter.setItems(new ArrayList<>(items));
        page = 0;
        noMore = false;
        loading = false;
        loadPage();
    }

    private void loadPage() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        final int gen = generation;
        final int type = currentType;
        final int nextPage = page + 1;
        final int lastId = items.isEmpty() || !(items.get(items.size() - 1) instanceof LapinItem)
                ? 0 : ((LapinItem) items.get(items.size() - 1)).getProductid();
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                List<?> content = null;
                try {
                    if (type == TYPE_MALL) {
                        String url = new Api(MallConfigLoader.getInstance().getApi().getGetfavorites())
                                .addParam("Page", nextPage).addParam("PageSize", 20)
                                .addUserhash().addAppVer().addPlatform().addChannel().toString();
                        MallApiListMsg<LapinMallItem> msg = new Gson().fromJson(NetworkUtils2.fetchUrl(MyFavoriteActivity.this, url),
                                new TypeToken<MallApiListMsg<LapinMallItem>>() {
                                }.getType());
                        if (msg != null && msg.isSuccess()) {
                            content = msg.getContent() == null ? new ArrayList<>() : msg.getContent();
                        }
                    } else {
                        Api api = new Api(CloudConfigManager.getInstance().getApi().getCollectList())
                                .addUserhash().addParam("producttype", type);
                        if (lastId > 0) {
                            api.addParam("productid", lastId);
                        }
                        LapinApiListMsg<LapinItem> msg = new Gson().fromJson(
                                NetworkUtils2.fetchUrl(MyFavoriteActivity.this, api.addAppVer().addPlatform().addChannel().toString()),
                                new TypeToken<LapinApiListMsg<LapinItem>>() {
                                }.getType());
                        if (msg != null && msg.isSuccess()) {
                            content = msg.getContent() == null ? new ArrayList<>() : msg.getContent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<?> result = content;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation || isFinishing()) {
                            return;
                        }
                        loading = false;
                        if (result == null) {
                            Toast.makeText(MyFavoriteActivity.this, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                        } else if (result.isEmpty()) {
                            noMore = true;
                        } else {
                            page = nextPage;
                            items.addAll(result);
                            adapter.setItems(new ArrayList<>(items));
                        }
                        tv_empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Answer to a favourite change made from this list: the tab is loaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChanged(LapinDetailActivity.VoteCollectEvent event) {
        reload();
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        toolbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        tabLayout.setSelectedTabIndicatorColor(ThemeManager.getInstance().getPrimaryColor());
    }
}
