/*
 * Shows the mall entry block: a four-column grid of mall logos nested inside one row of the outer
 * list, plus an all-malls link. bind hands the FubaoMall to the holder. The holder copies the
 * items into its own list, then installs a new grid layout manager and a new inner adapter that
 * reads that list. Tapping a logo opens that mall's list screen and reports the entry click.
 * Tapping the all-malls area opens the full mall screen and reports a button click.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.AllMallActivity;
import com.jalvanex.lapin.activity.MallListActivity;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.entity.FubaoMallItem;
import com.jalvanex.lapin.entity.provider.FubaoMall;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.views.GridSpaceDecoration;

import java.util.ArrayList;
import java.util.List;

public class FubaoMallProvider extends ItemBinder {
    /**
     * This flag is kept on the provider rather than on each holder. Across all holders the
     * provider creates, the divider decoration is added at most once, and only during a bind that
     * has items.
     */
    private boolean decorationAdded = false;

    @Override
    protected int getItemLayout(int layoutRes, @NonNull Object t) {
        return resolveLayoutId(layoutRes, (FubaoMall) t);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object t, boolean isTop) {
        bindMall((FubaoMallViewHolder) viewHolder, (FubaoMall) t, isTop);
    }


    protected int resolveLayoutId(int position, @NonNull FubaoMall t) {
        return R.layout.layout_provider_fubao_mall;
    }

    protected FubaoMallViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type) {
        final View v = inflater.inflate(type, parent, false);
        return new FubaoMallViewHolder(v);
    }

    protected void bindMall(@NonNull FubaoMallViewHolder viewHolder, @NonNull FubaoMall mall, boolean isTop) {
        viewHolder.bind(mall);
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.layout_provider_fubao_mall};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    public class FubaoMallViewHolder extends RecyclerView.ViewHolder {
        /**
         * The inner adapter reads this list directly, so clearing and refilling it in bind changes
         * what the grid shows.
         */
        List<FubaoMallItem> mallItems = new ArrayList<>();
        Context context;
        LayoutInflater inflater;
        LinearLayout allMallLayout;
        RecyclerView mallList;
        int itemHeight;

        public FubaoMallViewHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.inflater = LayoutInflater.from(itemView.getContext());
            allMallLayout = (LinearLayout) itemView.findViewById(R.id.ll_mall_all);
            mallList = (RecyclerView) itemView.findViewById(R.id.rcv_mall_fubao);
            // Each logo cell is a quarter of 0.6691 times the screen width. On a 1080 px wide
            // screen, 1080 × 0.6691 = 722.6, and dividing by 4 gives 180.6, which is truncated to
            // 180 px.
            itemHeight = (int) (StatusBarUtils.getScreenWidth(context) * 0.6691 / 4);
        }

        private void bind(FubaoMall mall) {
            // getMallItems must not return null, since ArrayList.addAll throws on a null
            // collection.
            mallItems.clear();
            mallItems.addAll(mall.getMallItems());

            // A fresh 4-column layout manager is created on every bind, so a recycled holder does
            // not keep the previous one.
            GridLayoutManager mallLayoutManager = new GridLayoutManager(context, 4);
            mallLayoutManager.setAutoMeasureEnabled(true);
            if (!decorationAdded && !mallItems.isEmpty()) {
                mallList.addItemDecoration(new GridSpaceDecoration(context, StatusBarUtils.dp2px(context, 0.3f), Color.parseColor("#dddddd")));
                decorationAdded = true;
            }
            mallList.setLayoutManager(mallLayoutManager);
            // Nested scrolling is turned off so the inner grid does not scroll on its own inside
            // the outer list.
            mallList.setNestedScrollingEnabled(false);
            mallList.setAdapter(new RecyclerView.Adapter<MallItemViewHolder>() {

                @Override
                public MallItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fubao_mall, parent, false);
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    // Applies the cell height computed in the constructor to every inflated logo
                    // cell.
                    layoutParams.height = itemHeight;
                    v.setLayoutParams(layoutParams);
                    return new MallItemViewHolder(v);
                }

                @Override
                public void onBindViewHolder(MallItemViewHolder holder, final int position) {
                    // The icon URL is the cloud config prefix from getPd() joined to the item's
                    // logo path.
                    String mallIconUrl = CloudConfigManager.getInstance().getApi().getPd() + mallItems.get(position).getApplogo();
                    ImageLoader2.loadMallImage(context, mallIconUrl, holder.icon);
                    holder.itemView.setOnClickListener(new SafeClickListener() {
                        @Override
                        protected void onSafeClick(View v) {
                            // position is captured when the cell is bound. context must be an
                            // Activity for this cast to succeed.
                            MallListActivity.start((Activity) context, mallItems.get(position));
                            ClickEventReporter.reportFubaoMallEntryClick(context, mallItems.get(position).getName());
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    // An empty list gives a count of 0, so the grid shows nothing.
                    if (!mallItems.isEmpty()) {
                        return mallItems.size();
                    } else {
                        return 0;
                    }
                }
            });
            // The all-malls listener is set again on every bind. Each tap opens the full mall
            // screen and reports a button click named "全部商家".
            allMallLayout.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    AllMallActivity.start((Activity) context);
                    ClickEventReporter.reportEvent(context, "commonBtnClick", new String[][]{{"btnName", "全部商家"}});
                }
            });
        }
    }

    /**
     * Static, so a cell holder keeps no reference to the provider.
     */
    public static class MallItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public MallItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_fubao_mall_item);
        }
    }
}
