/*
 * Either shows one goods page in a web view or pages through the coin goods list into a two-column
 * grid. initData picks the mode from the intent: a "url" extra wins, otherwise an "id" extra is
 * turned into the goodsContent address, and with neither the list is built. In list mode loadPage
 * fetches and parses on a background thread, then posts the result back. page, loading and noMore
 * are changed only in that main-thread step. The scroll listener calls loadPage again whenever the
 * grid can no longer scroll down.
 */
package com.jalvanex.lapin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseWebView;
import com.jalvanex.lapin.controls.MainThreadHelper;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.GoldMallProductItem;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币商城. Without an extra it lists the coin goods (goldMallList, paged); with "id" (a goods id)
 * or "url" it shows that goods page in a BaseWebView, whose JS bridge gives the page the user hash.
 */
public class JalvanexMallActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView rcv_mall;
    private BaseWebView mWebView;
    private GoldMallAdapter adapter;
    /**
     * Last page loaded successfully; 0 before any, so the first request asks for page 1.
     */
    private int page = 0;
    /**
     * True while a request is in flight, so the scroll listener cannot send the same page twice.
     */
    private boolean loading;
    /**
     * Set once a page comes back empty; after that loadPage does nothing for the life of the
     * screen.
     */
    private boolean noMore;

    public static void start(Context context) {
        context.startActivity(new Intent(context, JalvanexMallActivity.class));
    }

    /**
     * idOrUrl is a goods id (lapin://?coinshop=ID) or a full goods link (http...).
     */
    public static void start(Context context, String idOrUrl) {
        Intent intent = new Intent(context, JalvanexMallActivity.class);
        // Anything not starting with "http", including null, goes in as "id". A null id still
        // leads to the list screen, because initData treats an empty id as absent.
        if (idOrUrl != null && idOrUrl.startsWith("http")) {
            intent.putExtra("url", idOrUrl);
        } else {
            intent.putExtra("id", idOrUrl);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_jalvanex_mall;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rcv_mall = (RecyclerView) findViewById(R.id.rcv_mall);
        mWebView = (BaseWebView) findViewById(R.id.mWebView);
        setupToolbar(toolbar);
        setActionBarTitle("金币商城");

        String url = getIntent().getStringExtra("url");
        String id = getIntent().getStringExtra("id");
        // An explicit url is used as is; the id is only turned into an address when no url came.
        // For example, id "12" gives the goodsContent address with an id parameter of 12.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(id)) {
            url = new Api(CloudConfigManager.getInstance().getApi().getGoodsContent()).addParam("id", id).toString();
        }
        if (!TextUtils.isEmpty(url)) {
            rcv_mall.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.loadUrl(url);
            // Web mode returns here, so adapter stays null and no scroll listener or page load is
            // set up.
            return;
        }
        mWebView.setVisibility(View.GONE);
        adapter = new GoldMallAdapter(this);
        rcv_mall.setLayoutManager(new GridLayoutManager(this, 2));
        rcv_mall.setAdapter(adapter);
        rcv_mall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom, and also when the list is shorter
                // than the screen. The guards in loadPage keep repeated calls from stacking
                // requests.
                if (!recyclerView.canScrollVertically(1)) {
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
        // The requested page number is fixed before the background work. page only advances after
        // success, so a failed request asks for the same page again next time.
        final int nextPage = page + 1;
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                List<GoldMallProductItem> list = null;
                try {
                    String url = new Api(CloudConfigManager.getInstance().getApi().getGoldMallList())
                            .addParam("page", nextPage).toString();
                    String json = NetworkUtils2.fetchUrl(JalvanexMallActivity.this, url);
                    list = new Gson().fromJson(json, new TypeToken<List<GoldMallProductItem>>() {
                    }.getType());
                } catch (Exception e) {
                    // Network or parse failures leave list null, which is reported as a connection
                    // error below.
                    e.printStackTrace();
                }
                final List<GoldMallProductItem> result = list;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the finishing check so the flag never stays stuck on.
                        loading = false;
                        if (isFinishing()) {
                            return;
                        }
                        if (result == null) {
                            Toast.makeText(JalvanexMallActivity.this, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        page = nextPage;
                        // An empty page ends paging for good; a failed (null) result does not, so
                        // scrolling can retry.
                        noMore = result.isEmpty();
                        adapter.addItems(result);
                    }
                });
            }
        });
    }

    @Override
    public boolean interceptBackPress() {
        // Back walks the web view's history first. In list mode the web view is hidden, so back
        // falls through to the default handling.
        if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        toolbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    /**
     * Grid cells of coin goods (picture, name, coins); a tap opens the goods link. Also used by
     * the check-in screen.
     */
    public static class GoldMallAdapter extends RecyclerView.Adapter<GoldMallAdapter.Holder> {
        private final Context context;
        private final List<GoldMallProductItem> items = new ArrayList<>();

        public GoldMallAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the whole list; a null list leaves it empty.
         */
        public void setItems(List<GoldMallProductItem> list) {
            items.clear();
            addItems(list);
        }

        /**
         * Appends to the existing items. A null list adds nothing but still refreshes the whole
         * grid.
         */
        public void addItems(List<GoldMallProductItem> list) {
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.list_item_gold_mall, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final GoldMallProductItem item = items.get(position);
            ImageLoader2.loadImageSource(context, item.getImgUrl(), holder.iv_img);
            holder.tv_name.setText(item.getShopName());
            // gold_mall_coin is a format string that takes the coin count.
            holder.tv_coin.setText(context.getString(R.string.gold_mall_coin, item.getCoin()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goods without a link do nothing on tap. A link goes through start(Context,
                    // String), which opens it as a url when it starts with "http" and as an id
                    // otherwise.
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        JalvanexMallActivity.start(context, item.getUrl());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            ImageView iv_img;
            TextView tv_name;
            TextView tv_coin;

            Holder(View itemView) {
                super(itemView);
                iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_coin = (TextView) itemView.findViewById(R.id.tv_coin);
            }
        }
    }
}
