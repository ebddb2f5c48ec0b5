package com.jalvanex.lapin.activity;

import android.app.Activity;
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
import com.jalvanex.lapin.ListItemViewProviders.OrderItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.MainThreadHelper;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.mall.MallApiItemMsg;
import com.jalvanex.lapin.entity.mall.OrderDetailEntity;
import com.jalvanex.lapin.entity.mall.OrderEntity;
import com.jalvanex.lapin.fragment.RefundReasonDialog;
import com.jalvanex.lapin.fragment.RefundResultDialog;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的订单: mall orders by status tab (customerorders, Type = order status, 0 = all; paged).
 * Each tab but 全部 shows its order count (getordercount, by status). Order rows (OrderItemViewProvider) act on the orders and post OrderRefreshEvent, which reloads
 * the tab, or CancelRequestEvent, which opens the refund dialogs.
 */
public class MyOrderActivity extends BaseActivity {

    private static final String[] TAB_NAMES = {"全部", "待付款", "待发货", "待收货", "已完成"};
    private static final int[] TAB_TYPES = {0, OrderDetailActivity.STATUS_UNPAID, OrderDetailActivity.STATUS_PAID,
            OrderDetailActivity.STATUS_SHIPPED, OrderDetailActivity.STATUS_COMPLETED};

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private TextView tv_empty;
    private MultiTypeAdapter adapter;
    private final List<Object> items = new ArrayList<>();
    private int type;
    private int page;
    private boolean loading;
    private boolean noMore;
    private int generation;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyOrderActivity.class));
    }

    /**
     * An order changed. With orderDetail set, that is the changed order as the server returned it.
     */
    public static class OrderRefreshEvent {
        public OrderDetailEntity orderDetail;

        public OrderRefreshEvent() {
        }

        public OrderRefreshEvent(OrderDetailEntity orderDetail) {
            this.orderDetail = orderDetail;
        }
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
        RecyclerView rcv_order = (RecyclerView) findViewById(R.id.rcv_list);
        setupToolbar(toolbar);
        setActionBarTitle("我的订单");

        adapter = new MultiTypeAdapter();
        adapter.registerProvider(OrderEntity.OrdersBean.class, new OrderItemViewProvider());
        rcv_order.setLayoutManager(new LinearLayoutManager(this));
        rcv_order.setAdapter(adapter);
        rcv_order.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });

        tabLayout.setVisibility(View.VISIBLE);
        for (String name : TAB_NAMES) {
            tabLayout.addTab(tabLayout.newTab().setText(name));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                type = TAB_TYPES[tab.getPosition()];
                reload();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                reload();
            }
        });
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
        loadCounts();
    }

    private void loadCounts() {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                MallApiItemMsg<Map<String, Integer>> msg = null;
                try {
                    String url = new Api(MallConfigLoader.getInstance().getApi().getGetordercount())
                            .addUserhash().addAppVer().addPlatform().addChannel().toString();
                    msg = new Gson().fromJson(NetworkUtils2.fetchUrl(MyOrderActivity.this, url),
                            new TypeToken<MallApiItemMsg<Map<String, Integer>>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final MallApiItemMsg<Map<String, Integer>> result = msg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || !result.isSuccess() || result.getContent() == null || isFinishing()) {
                            return;
                        }
                        for (int i = 1; i < TAB_TYPES.length; i++) {
                            Integer n = result.getContent().get(String.valueOf(TAB_TYPES[i]));
                            tabLayout.getTabAt(i).setText(n != null && n > 0 ? TAB_NAMES[i] + "(" + n + ")" : TAB_NAMES[i]);
                        }
                    }
                });
            }
        });
    }

    private void loadPage() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        final int gen = generation;
        final int nextPage = page + 1;
        final int orderType = type;
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                MallApiItemMsg<OrderEntity> msg = null;
                try {
                    String url = new Api(MallConfigLoader.getInstance().getApi().getCustomerorders())
                            .addParam("Type", orderType)
                            .addParam("Page", nextPage)
                            .addEndStr("PageSize=20")
                            .addUserhash().addAppVer().addPlatform().addChannel()
                            .toString();
                    msg = new Gson().fromJson(NetworkUtils2.fetchUrl(MyOrderActivity.this, url),
                            new TypeToken<MallApiItemMsg<OrderEntity>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final MallApiItemMsg<OrderEntity> result = msg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation || isFinishing()) {
                            return;
                        }
                        loading = false;
                        if (result == null || !result.isSuccess()) {
                            Toast.makeText(MyOrderActivity.this, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                        } else if (result.getContent() == null || result.getContent().getOrders() == null
                                || result.getContent().getOrders().isEmpty()) {
                            noMore = true;
                        } else {
                            page = nextPage;
                            items.addAll(result.getContent().getOrders());
                            adapter.setItems(new ArrayList<>(items));
                        }
                        tv_empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderRefresh(OrderRefreshEvent event) {
        reload();
    }

    /**
     * 退款: a paid order without a request opens the reason dialog, otherwise the request's state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequest(OrderItemViewProvider.CancelRequestEvent event) {
        if (event.cancelRequestStatusId == OrderDetailActivity.CANCEL_REQUEST_NONE) {
            RefundReasonDialog.newInstance().showForOrder(getSupportFragmentManager(), event.orderId);
        } else {
            RefundResultDialog.newInstance().showForOrder(getSupportFragmentManager(), event.orderId);
        }
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        toolbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        tabLayout.setSelectedTabIndicatorColor(ThemeManager.getInstance().getPrimaryColor());
    }
}
