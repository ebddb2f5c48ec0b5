/*
 * Supplies the rows of a product list to a RecyclerView, where each row shows a thumbnail, a name,
 * a promo price, a coupon or buy button and an optional rank badge. Callers hand in a list through
 * setItems and may call setTrackInfo and setShowRank. onCreateViewHolder inflates rows through
 * inflateViewHolder, and onBindViewHolder fills them through bindItem. The context captured at the
 * first inflation is shared by binding, click handling and reportClick. Taps open the item detail,
 * log a click when tracking info is set and save the item to browsing history, while a long press
 * opens the share screen.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.ShareHelperActivity;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ShareEntity;
import com.jalvanex.lapin.helper.JumpLinkHelper;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.ClickEventReporter;

import java.util.List;

public class BestListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * Taken from the parent of the first inflated row and reused for image loading, for resources
     * and for the Activity casts in the click handlers, so rows must be inflated in a parent whose
     * context is an Activity.
     */
    private Context context;
    private List<LapinItem> items;
    /**
     * Read only while binding; setShowRank does not notify, so a change shows only on rows bound
     * afterwards.
     */
    private boolean showRank;
    /**
     * Both must be non-empty for reportClick to send anything; until setTrackInfo is called they
     * are null and clicks go unreported.
     */
    private String sourceTag;
    private String sourceCategory;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    public void setShowRank(boolean showRank) {
        this.showRank = showRank;
    }

    /**
     * Keeps the caller's list reference and redraws every row; passing null brings back the five
     * placeholder rows counted by getItemCount.
     */
    public void setItems(List<LapinItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns this so it can be chained right after construction.
     */
    public BestListAdapter setTrackInfo(@NonNull String tag, @NonNull String category) {
        this.sourceTag = tag;
        this.sourceCategory = category;
        return this;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.lapin_best_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItem(BestListAdapter.ItemViewHolder holder, int position) {
        // With no list set, the five rows counted by getItemCount return here and keep the
        // layout's placeholder visible; the size check guards positions past the end of the list.
        if (items == null || position >= items.size()) return;
        final LapinItem item = items.get(position);
        holder.placeholderView.setVisibility(View.GONE);
        holder.productIcon.setVisibility(View.VISIBLE);
        ImageLoader2.loadThumbnail(context, item.getPicture_square(), holder.productIcon);
        holder.productName.setVisibility(View.VISIBLE);
        holder.productName.setText(item.getProductName());

        // The text is set only for products that have a price string. Other rows have the text
        // cleared.
        if (item.isProduct() && !TextUtils.isEmpty(item.getProPriceStr())) {
            String promoText = item.getProPriceStr();
            // A positive coupon price adds a prefix, so price string 19.9 with quanPrice 5 shows
            // 券后 19.9.
            if (item.getQuanPrice() > 0) {
                promoText = "券后 " + promoText;
            }
            holder.promoText.setText(promoText);
        } else {
            holder.promoText.setText("");
        }
        holder.promoText.setTextColor(ThemeManager.getInstance().getPrimaryColor());


        holder.promoText.setVisibility(View.VISIBLE);

        // Listeners are replaced on every bind so that a recycled row acts on the item it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when ClickThrottle allows the tap does the row open the detail, report with
                // btnClick false and record history, in that order.
                if (ClickThrottle.canTriggerClick()) {
                    JumpLinkHelper.openItemDetail((Activity) context, item, false);
                    reportClick(false, item);
                    CacheManager.create(LapinApplication.instance).saveBrowserHistory(item);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ShareEntity shareEntity = new ShareEntity(item.getProductName(), item.getProductName(), item.getShareurl(),
                        item.getPicture_square(), item);
                // Returning true consumes the long press.
                ShareHelperActivity.start((Activity) context, shareEntity);
                return true;
            }
        });


        // Both branches fall back to the fixed label when there is no coupon info; the coupon
        // background is used only when both the coupon URL and the coupon info are non-empty, and
        // every other case gets the buy background.
        if (TextUtils.isEmpty(item.getQuanUrl())) {
            holder.couponButton.setText(TextUtils.isEmpty(item.getQuanInfo()) ? "立即前往" : item.getQuanInfo());
            holder.couponButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_item_buy));
        } else {

            holder.couponButton.setText(TextUtils.isEmpty(item.getQuanInfo()) ? "立即前往" : item.getQuanInfo());

            if (TextUtils.isEmpty(item.getQuanInfo())) {
                holder.couponButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_item_buy));
            } else {
                holder.couponButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_item_coupon));
            }
        }

        // Unlike the row tap, the button reports first and then opens the detail with the flag set
        // to true.
        holder.couponButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                reportClick(true, item);
                JumpLinkHelper.openItemDetail((Activity) context, item, true);
                CacheManager.create(LapinApplication.instance).saveBrowserHistory(item);
            }
        });

        // The rank is 1-based and capped: position 998 shows 999, and position 999 or later shows
        // 999+. The content description carries the same value for screen readers.
        if (showRank) {
            holder.rankText.setVisibility(View.VISIBLE);
            String rank;
            if (position + 1 > 999) {
                rank = "999+";
            } else
                rank = position + 1 + "";
            holder.rankText.setText(rank);
            holder.rankText.setContentDescription("第" + rank + "个商品");
            // View.setBackground exists only from API 16, so on older devices the badge keeps the
            // background from its layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.rankText.setBackground(context.getResources().getDrawable(R.drawable.labang_flag_small));
            }
        } else
            holder.rankText.setVisibility(View.GONE);
    }

    /**
     * btnClick tells the report whether the coupon button or the row itself was tapped.
     */
    private void reportClick(boolean btnClick, LapinItem lapinItem) {
        if (TextUtils.isEmpty(sourceTag) || TextUtils.isEmpty(sourceCategory)) {
            return;
        }
        ClickEventReporter.reportProductListClick(context,sourceCategory,sourceTag,btnClick,lapinItem.getProductid(),lapinItem.isHighCommission());
    }

    @Override
    public int getItemCount() {
        // With no list set, five rows are counted so that placeholder rows show until setItems
        // supplies data.
        return items != null ? items.size() : 5;
    }


    /**
     * Looks up each child view once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView productName;
        TextView promoText;
        TextView couponButton;
        ImageView productIcon;
        ImageView placeholderView;
        TextView rankText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            placeholderView = (ImageView) itemView.findViewById(R.id.iv_item_placeholder);
            productIcon = (ImageView) itemView.findViewById(R.id.iv_product_icon);
            productName = (TextView) itemView.findViewById(R.id.iv_product_name);
            promoText = (TextView) itemView.findViewById(R.id.iv_product_promo);
            couponButton = (TextView) itemView.findViewById(R.id.btn_getCoupon);
            rankText = (TextView) itemView.findViewById(R.id.tv_sort_num);
        }
    }
}
