/*
 * Category data flows from FubaoMallCatRepository into mallCats, which both the outer category
 * adapter and each row's inner logo adapter read. initData first sizes the logo cells and installs
 * the adapters, then starts the load. onResult stores the list and redraws every row. A non-null
 * empty list swaps in an error page with a retry that repeats the load; any other result hides the
 * loading page. Tapping a logo opens MallListActivity for that mall and reports the click.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.entity.FubaoMallCat;
import com.jalvanex.lapin.entity.FubaoMallItem;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.FubaoMallCatRepository;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.PageStateHelper;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.ViewUtils;
import com.jalvanex.lapin.views.GridSpaceDecoration;

import java.util.List;

/**
 * Lists every mall category as a vertical list; each row holds a four-column grid of mall logos.
 * Data comes from FubaoMallCatRepository and fills the adapter set up in initMallList.
 */
public class AllMallActivity extends BaseActivity {

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    @BindView(R.id.sv_list)
    NestedScrollView sv_list;
    @BindView(R.id.rcv_main)
    RecyclerView rcv_main;

    private Activity activity;

    /**
     * Shared by the outer adapter and replaced as a whole by onResult; while it is null,
     * getItemCount reports zero rows.
     */
    private List<FubaoMallCat> mallCats;

    /**
     * Pixel height given to every logo cell; set once in initData before any cell is inflated.
     */
    private int itemHeight;

    /**
     * Page-state overlays drawn into ll_loading. loadingView is built when cached data is
     * reported, emptyView when a loaded list turns out empty.
     */
    PageStateHelper emptyView, loadingView;

    /**
     * Opens this screen with a slide-in/zoom transition; finish plays the matching reverse pair.
     */
    public static void start(final Activity activity) {
        activity.startActivity(new Intent(activity, AllMallActivity.class));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The status bar is made translucent before the layout exists, which is why initData pads
        // the app bar on API 19 and up.
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_mall_all;
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        // The app bar and the scroll view's edge glow both follow the theme's current primary
        // color.
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        ViewUtils.setEdgeGlowColor(sv_list, ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        activity = this;
        setupToolbar(toolbar);
        setActionBarTitle("全部商家");
        if (Build.VERSION.SDK_INT >= 19) {
            // Content runs under the translucent status bar, so the app bar is pushed down by the
            // status bar height.
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // Cell height is 0.6691 of a quarter of the screen width. A 1080-pixel-wide screen gives
        // 1080 × 0.6691 / 4 = 180.66, truncated to 180 pixels.
        itemHeight = (int) (StatusBarUtils.getScreenWidth(this) * 0.6691 / 4);
        // The adapter must be set before loading starts, because onResult only notifies an adapter
        // that already exists.
        initMallList();
        loadMallCats();
    }

    private void loadMallCats() {
        FubaoMallCatRepository.getInstance(activity).loadCats(new ResultCallback2<List<FubaoMallCat>>() {
            @Override
            public void onCacheLoaded(List<FubaoMallCat> data) {
                // The loading overlay is created once cached data is reported; onResult later
                // hides this same instance.
                loadingView = PageStateHelper.create(activity).setContainer(findViewById(R.id.ll_loading)).setLayoutRes(R.layout.loading_filter);
            }

            @Override
            public void onResult(int code, int msg, List<FubaoMallCat> data) {
                // The notify below makes the outer adapter re-read this list, so every category
                // row and its inner grid are rebound.
                mallCats = data;
                if (rcv_main.getAdapter() != null) {
                    rcv_main.getAdapter().notifyDataSetChanged();
                }

                // Only a non-null list with zero entries counts as empty. Codes 1 and 2 choose
                // different error styles through showError's first argument, and any other code
                // shows no error page.
                if (data != null && data.size() == 0) {
                    if (1 == code) {
                        emptyView = PageStateHelper.create(activity)
                                .setContainer(findViewById(R.id.ll_loading))
                                .showError(0, -1)
                                .setOnRetryClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry repeats the whole load through the repository.
                                        loadMallCats();
                                    }
                                });
                    } else if (2 == code) {
                        emptyView = PageStateHelper.create(activity)
                                .setContainer(findViewById(R.id.ll_loading))
                                .showError(1, -1)
                                .setOnRetryClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadMallCats();
                                    }
                                });
                    }

                } else {
                    // A non-empty or null result hides the loading overlay with an animation.
                    PageStateHelper.hideWithAnimation(loadingView, true);
                    PageStateHelper.hideWithAnimation(loadingView, true);
                }
            }
        });
    }

    private void initMallList() {
        // Auto-measure lets the list size itself to all of its rows inside the NestedScrollView.
        LinearLayoutManager l = new LinearLayoutManager(this);
        l.setAutoMeasureEnabled(true);
        rcv_main.setLayoutManager(l);

        // Nested scrolling is turned off so the outer NestedScrollView does all the scrolling, and
        // the list shows no overscroll effect of its own.
        rcv_main.setNestedScrollingEnabled(false);
        rcv_main.setOverScrollMode(View.OVER_SCROLL_NEVER);

        rcv_main.setAdapter(new RecyclerView.Adapter() {

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindCatHolder((CatHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createCatHolder(parent, viewType);
            }

            public CatHolder createCatHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_malls, parent, false);
                // Theme colors are applied to each category row once, when it is inflated, not on
                // every bind.
                ThemeManager.applyThemeToViews((ViewGroup) v);
                return new CatHolder(v);
            }

            // Fills one category row with its name, then rebuilds its inner logo grid from that
            // category's mall list.
            public void bindCatHolder(CatHolder holder, int position) {
                holder.catName.setText(mallCats.get(position).getCateName());
                bindMallList(holder, mallCats.get(position).getMallList());
            }

            @Override
            public int getItemCount() {
                return mallCats == null || mallCats.isEmpty() ? 0 : mallCats.size();
            }

            //商家列表
            private void bindMallList(CatHolder holder, final List<FubaoMallItem> mallList) {
                // Each bind gives the inner list a new layout manager, a 0.3 dp #dddddd grid
                // divider and a new adapter over this category's malls.
                GridLayoutManager g = new GridLayoutManager(activity, 4);
                holder.mallList.addItemDecoration(new GridSpaceDecoration(AllMallActivity.this, StatusBarUtils.dp2px(AllMallActivity.this, 0.3f), Color.parseColor("#dddddd")));
                holder.mallList.setLayoutManager(g);
                holder.mallList.setAdapter(new RecyclerView.Adapter() {
                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        bindMallItemHolder((MallItemHolder) holder, position);
                    }

                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return createMallItemHolder(parent, viewType);
                    }

                    public MallItemHolder createMallItemHolder(ViewGroup parent, int viewType) {
                        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fubao_mall, parent, false);
                        // The inflated height is overridden with itemHeight so that every logo
                        // cell has the same height.
                        ViewGroup.LayoutParams lp = v.getLayoutParams();
                        lp.height = itemHeight;
                        v.setLayoutParams(lp);
                        return new MallItemHolder(v);
                    }

                    public void bindMallItemHolder(MallItemHolder holder, final int position) {
                        // The logo address is the prefix from the cloud config's getPd followed by
                        // the mall's applogo path.
                        String img = CloudConfigManager.getInstance().getApi().getPd() + mallList.get(position).getApplogo();
                        ImageLoader2.loadMallImage(activity, img, holder.logo);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the mall's list page first, then reports the mall name as
                                // an entry click.
                                MallListActivity.start(activity, mallList.get(position));
                                ClickEventReporter.reportFubaoMallEntryClick(activity, mallList.get(position).getName());
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        // A null or empty mall list yields an empty grid.
                        return mallList == null || mallList.isEmpty() ? 0 : mallList.size();
                    }
                });
            }
        });


    }


    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the transition used in start.
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    /**
     * One category row: its title and the nested grid that bindMallList fills.
     */
    public static class CatHolder extends RecyclerView.ViewHolder {

        TextView catName;
        RecyclerView mallList;

        public CatHolder(View itemView) {
            super(itemView);
            catName = (TextView) itemView.findViewById(R.id.tv_mall_cat);
            mallList = (RecyclerView) itemView.findViewById(R.id.rcv_list);
        }
    }

    /**
     * One logo cell of a category's inner grid.
     */
    public static class MallItemHolder extends RecyclerView.ViewHolder {

        ImageView logo;

        public MallItemHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.iv_fubao_mall_item);
        }
    }


}
