/*
 * Binds a list row that lays out a grid of entry buttons, one per tag, inside a nested
 * RecyclerView, optionally decorated with a festival background. The inflated layout and the
 * holder's cached views depend on whether the device runs API level 21 or later, where a CardView
 * variant is used. Each bind calls setTags, which reads the shared festival image from
 * FestivalBgManager, picks a column count from the tag count, and installs a fresh grid layout
 * manager and adapter. Button taps are throttled, routed through SchemeActivity and reported to
 * ClickEventReporter.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.entity.FestivalBgImage;
import com.jalvanex.lapin.entity.LapinCloudTagNew;
import com.jalvanex.lapin.helper.FestivalBgManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.UrlUtils;

import java.util.List;

/**
 * 入口列表
 */
@Deprecated
public class MainEntryProvider extends ItemBinder {

    @Override
    protected int getItemLayout(int viewType, @NonNull Object item) {
        return getLayoutId(viewType, ((TagNewFilter) item));
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean update) {
        bindEntry(((MainEntryViewHolder) holder), ((TagNewFilter) item), update);
    }


    protected MainEntryViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View view;

        // The API 21 test here matches the ones in getLayoutId and getViewTypes, since all three
        // choose between the same two layouts. The holder also looks up the CardView only on 21
        // and later.
        if (Build.VERSION.SDK_INT >= 21) {
            view = inflater.inflate(R.layout.lapin_list_item_main_entry, parent, false);
        } else {
            view = inflater.inflate(R.layout.lapin_list_item_main_entry_ll, parent, false);
        }
        return new MainEntryViewHolder(view);
    }

    protected void bindEntry(@NonNull MainEntryViewHolder holder, @NonNull TagNewFilter entry, boolean update) {
        // The update flag is ignored; every bind rebuilds the grid from the entry's valid tags.
        holder.setTags(entry.getValidTags());
    }

    protected int getLayoutId(int viewType, @NonNull TagNewFilter entry) {
        if (Build.VERSION.SDK_INT >= 21) {
            return R.layout.lapin_list_item_main_entry;
        }
        return R.layout.lapin_list_item_main_entry_ll;
    }

    @Override
    protected int getSpanSize(int viewType) {
        return 0;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[] {
                Build.VERSION.SDK_INT >= 21 ? R.layout.lapin_list_item_main_entry : R.layout.lapin_list_item_main_entry_ll
        };
    }


    /**
     * 入口按钮
     */
    public static class ShopViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the views of one entry button in the nested grid, looked up from shops_list_item.
         */
        TextView nameView;//名字
        ImageView iconView;//图标

        public ShopViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_shops_Name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_shops_Icon);
        }
    }


    public static class MainEntryViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        /**
         * Null below API level 21, where the layout without the card is inflated.
         */
        CardView cardView;
        ImageView festivalView;//推广图片
        ImageView newView;
        Context context;
        /**
         * Read by the nested adapter at bind time through MainEntryViewHolder.this, so it is
         * assigned before the adapter is attached.
         */
        List<LapinCloudTagNew> tags;
        /**
         * Remembers that a festival background was loaded into recyclerView, so a later bind
         * without a background URL clears it from the recycled view.
         */
        boolean hasBgImage;

        public MainEntryViewHolder(View itemView) {
            super(itemView);
            // Used for image loading and, cast to Activity, for opening links, so the row must be
            // inflated with an Activity context.
            context = itemView.getContext();
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcv_main_entry);
            if (Build.VERSION.SDK_INT >= 21) {
                cardView = (CardView) itemView.findViewById(R.id.main_entry_cv);
            }
            festivalView = (ImageView) itemView.findViewById(R.id.lapin_iv_festival);
            newView = (ImageView) itemView.findViewById(R.id.iv_festival_new);
            hasBgImage = false;
        }

        public void setTags(List<LapinCloudTagNew> tags) {
            // 节日背景图
            FestivalBgImage bgImage = FestivalBgManager.getInstance().getBgImage();//获取节日背景图片信息
            // With no festival image the background is left as it was. With an image but no
            // background URL, a previously loaded background is removed.
            if (bgImage != null) {
                String bgImgUrl = bgImage.getIconBgImage();
                if (!TextUtils.isEmpty(bgImgUrl)) {
                    ImageLoader2.loadViewBackground(context, bgImgUrl, recyclerView);
                    hasBgImage = true;
                } else if (hasBgImage) {
                    recyclerView.setBackgroundDrawable(null);
                }
            }
            //tag列表
            this.tags = tags;
            // 列数
            int columnNumber = 4;
            // Column choice by tag count: 5, 9 or 10 give 5 columns; 6 or more than 10 give 6;
            // anything else, including null, 7 or 8, keeps 4. For example, 9 tags fill rows of 5
            // and 4, and 8 tags fill two rows of 4.
            if (this.tags != null) {
                if (this.tags.size() == 5 || this.tags.size() == 9 || this.tags.size() == 10) {
                    columnNumber = 5;
                } else if (this.tags.size() == 6 || this.tags.size() > 10) {
                    columnNumber = 6;
                }
            }
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnNumber);
            // Auto-measure lets the nested grid wrap to the height of its rows instead of needing
            // a fixed height.
            gridLayoutManager.setAutoMeasureEnabled(true);

            recyclerView.setLayoutManager(gridLayoutManager);
            // Nested scrolling is turned off so that drags scroll the outer list rather than this
            // grid.
            recyclerView.setNestedScrollingEnabled(false);
            // A new adapter and layout manager are installed on every bind, replacing whatever a
            // recycled holder had.
            recyclerView.setAdapter(new RecyclerView.Adapter() {

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    bindShop(((ShopViewHolder) holder), position);
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return createShopViewHolder(parent, viewType);
                }

                public ShopViewHolder createShopViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shops_list_item, parent, false);
                    return new ShopViewHolder(view);
                }

                public void bindShop(final ShopViewHolder holder, final int position) {
                    // Position indexes the holder's current tags list, whose size getItemCount
                    // reports.
                    final LapinCloudTagNew tag = MainEntryViewHolder.this.tags.get(position);
                    ImageLoader2.loadImageSource(context, tag.getIco(), holder.iconView);
                    holder.nameView.setText(tag.getName());
                    // The accessibility description is the tag name followed by a fixed suffix.
                    holder.nameView.setContentDescription(tag.getName() + "入口");
                    // 节日背景
                    FestivalBgImage bgImage = FestivalBgManager.getInstance().getBgImage();//获取节日背景图片信息
                    // The festival text color applies only when it is non-empty and parseColorHex
                    // returns nonzero. A zero result counts as no color, so fully transparent
                    // black cannot be chosen this way.
                    if (bgImage != null && !TextUtils.isEmpty(bgImage.getIconTextColor())) {
                        int textColor = CommonUtils.parseColorHex(bgImage.getIconTextColor());//获取 ICON 字体颜色
                        if (textColor != 0) {
                            holder.nameView.setTextColor(textColor);
                        }
                    }
                    // 事件处理
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Repeated taps that ClickThrottle rejects are dropped before any
                            // navigation or reporting.
                            if (!ClickThrottle.canTriggerClick()) {
                                return;
                            }
                            // The row's context is cast to Activity, so this row must sit in an
                            // Activity's view hierarchy.
                            SchemeActivity.handleScheme(((Activity) itemView.getContext()), tag.getLink(),true);
                            // 记录用户点击
                            ClickEventReporter.reportMainEntryClick(holder.itemView.getContext(), tag.getName(), "列表按钮");
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    // A null list and an empty list both give zero buttons.
                    return MainEntryViewHolder.this.tags != null && !MainEntryViewHolder.this.tags.isEmpty()
                            ? MainEntryViewHolder.this.tags.size() : 0;
                }
            });

        }

        /**
         * 更新节日背景及横幅图片
         */
        private void updateFestivalBanners() {
            // 更新节日背景
            FestivalBgImage bgImage = FestivalBgManager.getInstance().getBgImage();//获取节日背景图片信息
            // hasBackground becomes true for either a background image or a promotion image and
            // decides whether the card's top and side margins are removed below. The other two
            // flags decide whether each banner view is hidden.
            boolean hasBackground = false;
            boolean hasPromotionImage = false;
            boolean hasNewInviteImage = false;
            // With no festival image, neither banner nor the card margins are touched, so they
            // keep their previous state.
            if (bgImage != null) {
                String bgImgUrl = bgImage.getIconBgImage();
                if (!TextUtils.isEmpty(bgImgUrl)) {
                    ImageLoader2.loadViewBackground(context, bgImgUrl, recyclerView);
                    hasBgImage = true;
                    hasBackground = true;
                } else {
                    // 无背景图片则不显示背景
                    if (hasBgImage) {//之前加载过背景图则清除
                        recyclerView.setBackgroundDrawable(null);
                    }
                }

                // 检查是否显示推广图标
                if (bgImage.isShowPromotion()) {
                    final String promotionUrl = bgImage.getPromotionUrl();//跳转链接
                    final String promotionImageUrl = bgImage.getPromotionImage();//图片地址
                    if (!TextUtils.isEmpty(promotionImageUrl)) {
                        hasPromotionImage = true;
                        hasBackground = true;
                        ImageLoader2.loadImageSource(context, promotionImageUrl, festivalView);
                        festivalView.setVisibility(View.VISIBLE);
                        festivalView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ClickThrottle.canTriggerClick()) {
                                    return;
                                }
                                // An empty promotion URL opens nothing, but the tap is still
                                // reported.
                                if (!TextUtils.isEmpty(promotionUrl)) {
                                    int proid = UrlUtils.parseProid(promotionUrl);
                                    // A link that carries a product id opens that deal.
                                    if (proid <= 0) {
                                        SchemeActivity.handleScheme((Activity) context, promotionUrl, true);
                                    } else {
                                        LapinDetailActivity.startByProductId(context, proid);
                                    }
                                }
                                // 记录用户点击
                                ClickEventReporter.reportPromotionActivity(context, "上方横幅图片");
                            }
                        });
                    }
                }
                // Runs after the promotion check, so the banner is hidden both when promotion is
                // off and when it is on without an image.
                if (!hasPromotionImage) {
                    festivalView.setVisibility(View.GONE);
                }


                // 检查是否显示新邀请
                if (bgImage.isShowNewInvite()) {
                    final String newInviteUrl = bgImage.getNewInviteUrl();
                    final String newInviteImageUrl = bgImage.getNewInviteImage();
                    if (!TextUtils.isEmpty(newInviteImageUrl)) {
                        // Unlike the promotion banner, this banner does not set hasBackground, so
                        // on its own it leaves the card margins unchanged.
                        hasNewInviteImage = true;
                        ImageLoader2.loadImageSource(context, newInviteImageUrl, newView);
                        newView.setVisibility(View.VISIBLE);
                        newView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ClickThrottle.canTriggerClick()) {
                                    return;
                                }
                                // Routed like the promotion banner: a positive parsed product id
                                // opens the detail page, otherwise the URL goes to SchemeActivity.
                                // Reporting happens either way.
                                if (!TextUtils.isEmpty(newInviteUrl)) {
                                    int proid = UrlUtils.parseProid(newInviteUrl);
                                    if (proid <= 0) {
                                        SchemeActivity.handleScheme((Activity) context, newInviteUrl, true);
                                    } else {
                                        LapinDetailActivity.startByProductId(context, proid);
                                    }
                                }
                                // 记录用户点击
                                ClickEventReporter.reportPromotionActivity(context, "下方横幅图片");
                            }
                        });
                    }
                }
                if (!hasNewInviteImage) {
                    newView.setVisibility(View.GONE);
                }

                // The SDK test also keeps cardView, which is null before API 21, from being used
                // there.
                if (hasBackground && Build.VERSION.SDK_INT >= 21) {
                    // The cast requires the card's layout params to be
                    // GridLayoutManager.LayoutParams. Left, top and right margins become 0 and the
                    // bottom margin is kept, so margins of 8 on every side become 0, 0, 0 and 8.
                    GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) cardView.getLayoutParams();
                    lp.setMargins(0, 0, 0, lp.bottomMargin);
                    cardView.setLayoutParams(lp);
                }
            }
        }
    }


}
