/*
 * Binds HaitaoItem rows, each wrapping a LapinItem, into a product list with click, long-press
 * share, read marking and optional rank badges. createViewHolder must run before bindItem, because
 * it stores the parent's context and the news_history preferences in provider fields. Binding,
 * markRead and trackClick all read those fields. A click opens the item detail, marks the product
 * read, saves it to browser history and reports a click event. The chained setters configure the
 * rank offset, rank display and statistics source.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.HaiTaoActivity;
import com.jalvanex.lapin.activity.ShareHelperActivity;
import com.jalvanex.lapin.controls.bottomnav.DrawableTintUtils;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.HaitaoItem;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ShareEntity;
import com.jalvanex.lapin.helper.JumpLinkHelper;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.DateUtils;
import com.jalvanex.lapin.utils.ImageLoader2;

@Deprecated
public class HaitaoProvider extends ItemBinder {
    /**
     * Shared by all holders and replaced each time a holder is created. It is cast to Activity
     * when opening screens, so the list must be hosted in an Activity.
     */
    private Context context;
    /**
     * layoutRes holds the last id chosen by resolveLayoutId. rankOffset is subtracted from row
     * positions when numbering ranks.
     */
    private int layoutRes, rankOffset = 0;
    private boolean showRank = false, animateIn = false;
    private SharedPreferences history;
    private String statAction, statCategory;

    /**
     * Returns this so the setters can be chained while configuring the provider.
     */
    public HaitaoProvider setRankOffset(int rankOffset) {
        this.rankOffset = rankOffset;
        return this;
    }

    /**
     * Both values must be non-empty for trackClick to report anything.
     */
    public HaitaoProvider setStatSource(@NonNull String statAction, @NonNull String statCategory) {
        this.statAction = statAction;
        this.statCategory = statCategory;
        return this;
    }

    public HaitaoProvider setShowRank(boolean showRank) {
        this.showRank = showRank;
        return this;
    }

    @Override
    protected int getItemLayout(int layoutRes, @NonNull Object t) {
        return resolveLayoutId(layoutRes, (HaitaoItem) t);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object t, boolean isTop) {
        bindItem((HaitaoViewHolder) viewHolder, (HaitaoItem) t, isTop);
    }


    protected HaitaoViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type) {
        context = parent.getContext();
        history = context.getSharedPreferences("news_history", Context.MODE_PRIVATE);
        final View view = inflater.inflate(type, parent, false);
        return new HaitaoViewHolder(view, type);
    }

    protected void bindItem(@NonNull final HaitaoViewHolder viewHolder, @NonNull HaitaoItem item, boolean isTop) {
        final LapinItem lapinItem = item.getLapinItem();
        ImageLoader2.loadThumbnail(context, lapinItem.getPicture_square(), viewHolder.image);
        // An empty name or promo text is replaced with an empty string, so a recycled row never
        // keeps older text.
        viewHolder.title.setText(!TextUtils.isEmpty(lapinItem.getProductName()) ? lapinItem.getProductName() : "");
        viewHolder.title.setContentDescription(lapinItem.getProductName());
        viewHolder.promoInfo.setText(!TextUtils.isEmpty(lapinItem.getPromotionInfo()) ? lapinItem.getPromotionInfo() : "");
        viewHolder.promoInfo.setTextColor(ThemeManager.getInstance().getPrimaryColor());
        viewHolder.storeName.setText(!TextUtils.isEmpty(lapinItem.getOriginStoreName()) ? lapinItem.getOriginStoreName() : "");

        // lastModifyTime must be at least 16 characters long, and its first 10 characters must use
        // the same form as DateUtils.formatDate output. Items changed today show characters 11 to
        // 15; older ones show characters 5 to 9.
        String date = lapinItem.getLastModifyTime();
        String today = DateUtils.formatDate(System.currentTimeMillis());
        if (today.equals(date.substring(0, 10))) { // 今天的
            viewHolder.time.setText(date.substring(11, 16));
        } else {
            viewHolder.time.setText(date.substring(5, 10));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.canTriggerClick()) {
                    // The steps run in this order: open the detail screen, mark the item read,
                    // save browser history, then report the click. The throttle drops rapid repeat
                    // taps.
                    JumpLinkHelper.openItemDetail((Activity) context, lapinItem, false);
                    markRead(lapinItem.getProductid(), viewHolder);
                    CacheManager.create(LapinApplication.appContext).saveBrowserHistory(lapinItem);
                    trackClick(false, lapinItem);
                }
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The share entity is built from the item name, detail text, share URL and square
                // picture, then passed to the share screen.
                ShareEntity entity = new ShareEntity(lapinItem.getProductName(),
                        lapinItem.getProDetail(), lapinItem.getShareurl(), lapinItem.getPicture_square(), lapinItem);
                ShareHelperActivity.start((Activity) context, entity);
                // Returning true consumes the long press so the normal click listener does not run.
                return true;
            }
        });

        // Read state is drawn as the title's selected state and is applied only inside
        // HaiTaoActivity. Everywhere else it is cleared, so recycled rows start unselected.
        if (context instanceof HaiTaoActivity && history.getBoolean("newsla-" + lapinItem.getProductid(), false)) {
            viewHolder.title.setSelected(true);
        } else {
            viewHolder.title.setSelected(false);
        }

        if (showRank) {
            viewHolder.sortNum.setVisibility(View.VISIBLE);
            String num;
            // The rank is the one-based layout position minus rankOffset. For example, layout
            // position 4 with rankOffset 2 shows 3, and any value above 999 shows "999+".
            if (viewHolder.getLayoutPosition() + 1 - rankOffset > 999) {
                num = "999+";
            } else {
                num = viewHolder.getLayoutPosition() + 1 - rankOffset + "";
            }
            viewHolder.sortNum.setText(num);
            viewHolder.sortNum.setContentDescription("第" + num + "个商品");
            // View.setBackground exists only from API 16, so older devices keep the badge's
            // default background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int labangRes;
                // The small flag is used for the compact single-item layout and the big one
                // otherwise. Either flag is tinted with the theme's primary color.
                if (viewHolder.layoutRes == R.layout.lapin_list_ltem_single_hav_btn_normal) {
                    labangRes = R.drawable.labang_flag_small;
                } else {
                    labangRes = R.drawable.labang_flag_big;
                }

                viewHolder.sortNum.setBackground(DrawableTintUtils.tint(context.getResources().getDrawable
                        (labangRes), ThemeManager.getInstance().getPrimaryColor(), true));
            }
        }

        // With animateIn on, the row fades from transparent to opaque over one second. Otherwise
        // alpha is reset to 1, so a recycled row never stays faded.
        if (animateIn) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewHolder.itemView, "alpha", 0.0f, 1.0f).setDuration(1000);
            animator.start();
        } else {
            ViewCompat.setAlpha(viewHolder.itemView, 1.0f);
        }

    }

    /**
     * Reports the click only when setStatSource has supplied both a category and an action.
     */
    private void trackClick(boolean fromFav, LapinItem lapinItem) {
        if (!TextUtils.isEmpty(statCategory) && !TextUtils.isEmpty(statAction)) {
            ClickEventReporter.reportProductListClick(context, statCategory,
                    statAction, fromFav, lapinItem.getProductid(), lapinItem.isHighCommission());
        }
    }

    /**
     * Only on a product's first open does this select the title and store the newsla-<id> flag as
     * true. commit() writes the flag synchronously on the calling thread.
     */
    public void markRead(int productId, @NonNull HaitaoViewHolder viewHolder) {
        final SharedPreferences sp = context.getSharedPreferences("news_history", Context
                .MODE_PRIVATE);
        if (!sp.getBoolean("newsla-" + productId, false) && viewHolder.title != null) {
            viewHolder.title.setSelected(true);
            final SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("newsla-" + productId, true);
            editor.commit();
        }
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.list_item_haitao, R.layout.list_item_haitao};
    }

    /**
     * Both branches return list_item_haitao, so every row uses that layout. The choice is also
     * kept in the layoutRes field.
     */
    protected int resolveLayoutId(int position, @NonNull HaitaoItem t) {
        if (position == 1) {
            layoutRes = R.layout.list_item_haitao;
        } else {
            layoutRes = R.layout.list_item_haitao;
        }

        return layoutRes;
    }

    /**
     * Position 1 takes 2 grid spans, and every other position takes 4.
     */
    @Override
    protected int getSpanSize(int position) {
        if (position == 1) {
            return 2;
        } else {
            return 4;
        }

    }

    /**
     * Caches the row's child views and remembers the layout id the row was inflated from. bindItem
     * compares that id when choosing the rank badge size.
     */
    public class HaitaoViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, promoInfo, sortNum, count, storeName, time;
        int layoutRes;

        public HaitaoViewHolder(View itemView, int layoutRes) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_item_img);
            title = (TextView) itemView.findViewById(R.id.tv_item_title);
            promoInfo = (TextView) itemView.findViewById(R.id.tv_item_promoinfo);
            sortNum = (TextView) itemView.findViewById(R.id.tv_sort_num);
            count = (TextView) itemView.findViewById(R.id.tv_item_count);
            storeName = (TextView) itemView.findViewById(R.id.tv_originStoreName);
            time = (TextView) itemView.findViewById(R.id.tv_item_time);

            this.layoutRes = layoutRes;
        }
    }
}
