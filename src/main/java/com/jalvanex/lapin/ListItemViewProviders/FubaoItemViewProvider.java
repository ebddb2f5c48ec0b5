/*
 * Binds a FubaoItem's wrapped LapinItem into a product row. The row shows the thumbnail, the title
 * with an optional pinned label, promotion text, relative time, a theme-tinted coupon button and a
 * read highlight. createViewHolder captures the context and the "news_history" preferences, so
 * bind depends on a holder having been created by this provider first. Clicks on the button or the
 * row pass a throttle, are reported only once channel and list type are set, open the detail page
 * and save browsing history. The row click also records the product as read in the preferences,
 * which bind reads back to select the title. A long press opens the share screen instead.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.ShareHelperActivity;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.FubaoItem;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ShareEntity;
import com.jalvanex.lapin.helper.JumpLinkHelper;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.DateUtils;
import com.jalvanex.lapin.utils.ImageLoader2;

@Deprecated
public class FubaoItemViewProvider extends ItemBinder<FubaoItem, FubaoItemViewProvider.ViewHolder4Fubao> {

    /**
     * Reassigned by each createViewHolder call, so it holds the latest parent's context. The click
     * handlers cast it to Activity.
     */
    private Context context;
    private SharedPreferences prefs;

    /**
     * When true, bind fades each row in over 1000 ms. Otherwise the alpha is reset to 1, so a
     * recycled row never stays partly faded.
     */
    private boolean shouldAnimate = false;
    /**
     * Both are required for click reporting. listType also decides whether the pinned label may
     * show.
     */
    private String channel, listType;

    /**
     * Returns this so the call can be chained onto construction.
     */
    public FubaoItemViewProvider setChannelAndType(@NonNull String channel, @NonNull String listType) {
        this.channel = channel;
        this.listType = listType;
        return this;
    }

    @Override
    protected ViewHolder4Fubao createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutRes) {
        this.context = parent.getContext();
        // The same preferences file that markNewsRead writes, read in bind to restore the read
        // state.
        this.prefs = context.getSharedPreferences("news_history", Context.MODE_PRIVATE);

        View root = inflater.inflate(layoutRes, parent, false);
        return new ViewHolder4Fubao(root, layoutRes);
    }

    @Override
    protected void bind(@NonNull final ViewHolder4Fubao viewHolder, @NonNull FubaoItem data, boolean isEnabled) {

        final LapinItem lapinItem = data.getLapinItem();
        ImageLoader2.loadThumbnail(context, lapinItem.getPicture_square(), viewHolder.siv_thumb);

        final String productName = lapinItem.getProductName();
        // The pin label shows only for a nonzero product mark, and only when listType matches
        // neither of the two excluded list names.
        if (lapinItem.getProductMark() != 0 && !"足迹".equals(listType) && !"收藏".equals(listType)) {
            viewHolder.tv_mark_top.setVisibility(View.VISIBLE);
            final String tempStrMarkTop = " 置顶  ";
            String markedTitle = tempStrMarkTop + productName;
            // The prefix is five characters: a space, the two label characters and two spaces.
            // spanCount is 2 + 2 = 4, so the spans cover the leading space, the label and one
            // trailing space, leaving the last space unstyled before the product name.
            int spanCount = "置顶".length() + 2;
            SpannableString ss = new SpannableString(markedTitle);
            ss.setSpan(new RelativeSizeSpan(0.73f), 0, spanCount, 0);
            ss.setSpan(new ForegroundColorSpan(0), 0, spanCount, 0);
            ss.setSpan(new BackgroundColorSpan(0), 0, spanCount, 0);
            viewHolder.tv_item_title.setText(ss);
        } else {
            viewHolder.tv_mark_top.setVisibility(View.GONE);
            viewHolder.tv_item_title.setText(productName);
        }
        // A null or empty promotion gives an empty string, so a recycled row does not keep the old
        // text.
        viewHolder.tv_item_promoinfo.setText(!TextUtils.isEmpty(lapinItem.getPromotionInfo()) ? lapinItem.getPromotionInfo() : "");
        viewHolder.tv_item_promoinfo.setTextColor(ThemeManager.getInstance().getPrimaryColor());
        viewHolder.tv_item_day.setText(DateUtils.formatRelativeTime(lapinItem.getLastModifyTime()));
        // Without coupon info, the button falls back to a fixed label.
        viewHolder.btn_getCoupon.setText(TextUtils.isEmpty(lapinItem.getQuanInfo()) ? "领取" : lapinItem.getQuanInfo());
        viewHolder.btn_getCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The throttle drops rapid repeat taps, so reporting, navigation and the history
                // save run once per accepted click.
                if (ClickThrottle.canTriggerClick()) {
                    trackItemClick(true, lapinItem);

                    // The button passes true and the row passes false, the same value that
                    // trackItemClick reports as useCoupon.
                    JumpLinkHelper.openItemDetail((Activity) context, lapinItem, true);
                    CacheManager.create(LapinApplication.appContext).saveBrowserHistory(lapinItem);
                }
            }
        });

        // The background drawable is tinted with the current primary color on every bind, matching
        // the promotion text color.
        viewHolder.btn_getCoupon.getBackground().setColorFilter(ThemeManager.getInstance().getPrimaryColor(), PorterDuff.Mode.SRC_OVER);

        // The read highlight applies only when the context is MainActivity. Every other screen
        // always shows the title unselected.
        if (context instanceof MainActivity && prefs.getBoolean("newsla-" + lapinItem.getProductid(), false)) {
            viewHolder.tv_item_title.setSelected(true);
        } else {
            viewHolder.tv_item_title.setSelected(false);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.canTriggerClick()) {
                    trackItemClick(false, lapinItem);

                    JumpLinkHelper.openItemDetail((Activity) context, lapinItem, false);
                    // Only the row click marks the product as read. The coupon button does not.
                    markNewsRead(lapinItem.getProductid(), viewHolder);
                    CacheManager.create(LapinApplication.appContext).saveBrowserHistory(lapinItem);
                }
            }
        });

        // Returning true consumes the long press, so the click does not also open the detail page.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Built from the item's name, detail, share URL and square picture, plus the item
                // itself.
                ShareEntity shareEntity = new ShareEntity(lapinItem.getProductName(), lapinItem.getProDetail(),
                        lapinItem.getShareurl(), lapinItem.getPicture_square(), lapinItem);
                ShareHelperActivity.start(((Activity) context), shareEntity);
                return true;
            }
        });

        if (shouldAnimate) {
            ObjectAnimator.ofFloat(viewHolder.itemView, "alpha", 0, 1).setDuration(1000).start();
        } else {
            ViewCompat.setAlpha(viewHolder.itemView, 1);
        }
    }

    /**
     * Returns without reporting when either channel or listType is null or empty, which is the
     * case until setChannelAndType has been called.
     */
    private void trackItemClick(boolean useCoupon, LapinItem item) {
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(listType)) {
            return;
        }

        ClickEventReporter.reportProductListClick(context, listType, channel, useCoupon, item.getProductid(), item.isHighCommission());
    }

    /**
     * Reads the preferences again through the context rather than the cached field. It writes the
     * flag and selects the title only on the first read of a product.
     */
    public void markNewsRead(int productid, @NonNull ViewHolder4Fubao viewHolder) {
        SharedPreferences prefs = context.getSharedPreferences("news_history", Context.MODE_PRIVATE);
        boolean isRead = prefs.getBoolean("newsla-" + productid, false);
        if (!isRead) {
            if (viewHolder.tv_item_title != null) {
                viewHolder.tv_item_title.setSelected(true);
                SharedPreferences.Editor mEditor = prefs.edit();
                mEditor.putBoolean("newsla-" + productid, true);
                // commit writes synchronously, so the flag is stored before the next bind reads
                // it.
                mEditor.commit();
            }
        }
    }

    /**
     * One layout for every item, matching the single view type declared below.
     */
    @Override
    protected int getItemLayout(int position, @NonNull FubaoItem data) {
        return R.layout.list_item_fubao;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.list_item_fubao};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    /**
     * Static, so it holds no reference to the provider. layoutRes records the layout it was
     * inflated from.
     */
    public static class ViewHolder4Fubao extends RecyclerView.ViewHolder {
        @BindView(R.id.siv_thumb)
        ImageView siv_thumb;
        @BindView(R.id.tv_item_title)
        TextView tv_item_title;
        @BindView(R.id.tv_item_promoinfo)
        TextView tv_item_promoinfo;
        @BindView(R.id.tv_item_count)
        TextView tv_item_count;
        @BindView(R.id.tv_item_day)
        TextView tv_item_day;
        @BindView(R.id.btn_getCoupon)
        TextView btn_getCoupon;
        @BindView(R.id.tv_mark_top)
        TextView tv_mark_top;
        int layoutRes;

        public ViewHolder4Fubao(View itemView, int layoutRes) {
            super(itemView);
            // Fills the @BindView fields through the generated binding before layoutRes is stored.
            ButterKnife.bind(this, itemView);
            this.layoutRes = layoutRes;
        }
    }
}
