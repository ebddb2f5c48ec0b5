/*
 * Renders the list's main entry block: a card holding a nested grid of tag icons taken from a
 * TagNewFilter's valid tags, plus festival decorations read from the FestivalBgManager singleton.
 * The outer adapter calls getItemLayout and createViewHolder, then bind, which forwards the valid
 * tags to MainEntryViewHolder.bind. That method applies the festival icon background and picks the
 * grid's column count from the tag count. It then installs a fresh inner adapter whose items show
 * an icon and a name and, on a throttled click, dispatch the tag link through SchemeActivity and
 * report the click. The layout variant depends on the SDK level, and the three methods that name
 * it must pick the same one.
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
 * Main entry provider
 */
public class MainEntryViewProvider extends ItemBinder {

    @Override
    protected int getItemLayout(int position, @NonNull Object obj) {
        return getLayoutId(position, (TagNewFilter) obj);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object obj, boolean isCallLoadData) {
        bindViewHolder((MainEntryViewHolder) holder, (TagNewFilter) obj, isCallLoadData);
    }


    /**
     * Holds one main entry block. The outer list rebinds the same holder as it recycles it, so
     * hasIconBg and tags carry over from one bind to the next.
     */
    public static class MainEntryViewHolder extends RecyclerView.ViewHolder {

        Context context;
        RecyclerView entryList;
        CardView card;
        ImageView festivalPromo;
        ImageView festivalNew;

        /**
         * Replaced on every bind and read lazily by the inner adapter, so the adapter always sees
         * the list from the latest bind.
         */
        List<LapinCloudTagNew> tags;

        /**
         * 当前是否已经处于有背景图的状态
         */
        boolean hasIconBg = false;

        public MainEntryViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            entryList = (RecyclerView) itemView.findViewById(R.id.rcv_main_entry);
            // The CardView is looked up only on Lollipop and later, matching the layout chosen
            // there; on older SDKs card stays null.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                card = (CardView) itemView.findViewById(R.id.main_entry_cv);
            }
            festivalPromo = (ImageView) itemView.findViewById(R.id.lapin_iv_festival);
            festivalNew = (ImageView) itemView.findViewById(R.id.iv_festival_new);
        }

        public void bind(List<LapinCloudTagNew> tags) {
            FestivalBgImage festivalBgImage = FestivalBgManager.getInstance().getBgImage();
            // With no festival image the grid background is left as it is, even if an earlier bind
            // set one.
            if (festivalBgImage != null) {
                //处理首页Tab的背景图
                String iconBGUrl = festivalBgImage.getIconBgImage();
                if (!TextUtils.isEmpty(iconBGUrl)) {
                    ImageLoader2.loadViewBackground(context, iconBGUrl, entryList);
                    // Recorded so that a later bind with an empty background URL knows there is a
                    // loaded background to clear.
                    hasIconBg = true;
                } else {
                    if (hasIconBg) {    //当前是否已经处于有背景图的状态，只有有背景图才会去进行消除操作
                        entryList.setBackgroundDrawable(null);
                    }
                }
            }
            this.tags = tags;
            // Column count by tag count: 5, 9 or 10 tags give 5 columns (10 fills two rows of 5),
            // and 6 or more than 10 give 6. Every other count, including a null list, stays at 4;
            // for example 8 tags make two rows of 4 and 12 make two rows of 6.
            int spanCount = 4;
            if (this.tags != null) {
                if (this.tags.size() == 5 || this.tags.size() == 9 || this.tags.size() == 10) {
                    spanCount = 5;
                } else if (this.tags.size() == 6 || this.tags.size() > 10) {
                    spanCount = 6;
                }
            }
            // A new layout manager and adapter are created on every bind, so a rebind always
            // rebuilds the grid from the current tags.
            GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
            // Auto-measure lets the nested grid size itself to its content inside the outer list
            // row.
            layoutManager.setAutoMeasureEnabled(true);
            entryList.setLayoutManager(layoutManager);
            // Nested scrolling is off, so scroll gestures on the grid move the outer list instead.
            entryList.setNestedScrollingEnabled(false);
            entryList.setAdapter(new RecyclerView.Adapter<ShopViewHolder>() {
                @Override
                public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return createShopViewHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(ShopViewHolder holder, int position) {
                    bindShopItem(holder, position);
                }

                @Override
                public int getItemCount() {
                    // Null and empty lists both give 0 items, so bindShopItem is never reached
                    // without tags.
                    return MainEntryViewHolder.this.tags == null || MainEntryViewHolder.this.tags.isEmpty() ? 0 : MainEntryViewHolder.this.tags.size();
                }

                public ShopViewHolder createShopViewHolder(ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shops_list_item, parent, false);
                    return new ShopViewHolder(v);
                }

                public void bindShopItem(final ShopViewHolder holder, int position) {
                    // position is within range because getItemCount reports tags.size().
                    final LapinCloudTagNew tag = MainEntryViewHolder.this.tags.get(position);
                    ImageLoader2.loadImageSource(context, tag.getIco(), holder.icon);
                    holder.name.setText(tag.getName());
                    // The accessibility description is the tag name plus a fixed suffix.
                    holder.name.setContentDescription(tag.getName() + "入口");
                    FestivalBgImage festivalBgImage = FestivalBgManager.getInstance().getBgImage();
                    //设置有节日背景的字体颜色
                    if (festivalBgImage != null && !TextUtils.isEmpty(festivalBgImage.getIconTextColor())) {
                        // A parse result of 0 is skipped, so the text keeps the color it already
                        // has.
                        int color = CommonUtils.parseColorHex(festivalBgImage.getIconTextColor());
                        if (color != 0) {
                            holder.name.setTextColor(color);
                        }
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickThrottle.canTriggerClick()) {
                                // The scheme dispatch and the report both run only when
                                // ClickThrottle allows the click. The cast requires the block's
                                // view to be hosted in an Activity.
                                SchemeActivity.handleScheme((Activity) itemView.getContext(), tag.getLink(), true);
                                ClickEventReporter.reportMainEntryClick(holder.itemView.getContext(), tag.getName(), "列表按钮");
                            }
                        }
                    });
                }
            });
        }

        /**
         * Applies the same grid background step as bind, then handles the top and bottom festival
         * banners and the card margins. Each banner is shown only when its flag is set and its
         * image URL is non-empty, and is otherwise set to GONE. With no festival image at all,
         * neither banner's visibility is touched. The card margins are trimmed only when a
         * background or the top banner was shown.
         */
        private void applyFestivalBg() {
            boolean removeShadow = false;
            boolean isShowPromo = false;
            boolean isShowNew = false;
            FestivalBgImage festivalBgImage = FestivalBgManager.getInstance().getBgImage();
            if (festivalBgImage != null) {
                //处理首页Tab的背景图
                String iconBGUrl = festivalBgImage.getIconBgImage();
                if (!TextUtils.isEmpty(iconBGUrl)) {
                    ImageLoader2.loadViewBackground(context, iconBGUrl, entryList);
                    removeShadow = true;
                    hasIconBg = true;
                } else {
                    if (hasIconBg) {    //当前是否已经处于有背景图的状态，只有有背景图才会去进行消除操作
                        entryList.setBackgroundDrawable(null);
                    }
                }
                //处理首页的上方横幅图片
                if (festivalBgImage.isShowPromotion()) {
                    final String promotionUrl = festivalBgImage.getPromotionUrl();
                    String image = festivalBgImage.getPromotionImage();
                    if (!TextUtils.isEmpty(image)) {
                        ImageLoader2.loadImageSource(context, image, festivalPromo);
                        festivalPromo.setVisibility(View.VISIBLE);
                        festivalPromo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A link whose parsed product id is 0 or less goes through the
                                // scheme handler, a positive id opens the product detail, and an
                                // empty link opens nothing; the click is reported in all three
                                // cases.
                                if (ClickThrottle.canTriggerClick()) {
                                    //handle festival promo scheme
                                    if (!TextUtils.isEmpty(promotionUrl) && UrlUtils.parseProid(promotionUrl) <= 0) {
                                        SchemeActivity.handleScheme((Activity) context, promotionUrl, true);
                                    } else if (!TextUtils.isEmpty(promotionUrl)) {
                                        LapinDetailActivity.startByProductId(context, UrlUtils.parseProid(promotionUrl));
                                    }
                                    ClickEventReporter.reportPromotionActivity(context, "上方横幅图片");
                                }
                            }
                        });
                        isShowPromo = true;
                        removeShadow = true;
                    }
                }
                if (!isShowPromo) {
                    festivalPromo.setVisibility(View.GONE);
                }
                //处理首页的下方横幅图片
                if (festivalBgImage.isShowNewInvite()) {
                    final String newInviteUrl = festivalBgImage.getNewInviteUrl();
                    String image = festivalBgImage.getNewInviteImage();
                    if (!TextUtils.isEmpty(image)) {
                        ImageLoader2.loadImageSource(context, image, festivalNew);
                        festivalNew.setVisibility(View.VISIBLE);
                        festivalNew.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same routing as the top banner: a non-positive product id goes
                                // to the scheme handler, a positive id opens the detail page, and
                                // an empty link opens nothing.
                                if (ClickThrottle.canTriggerClick()) {
                                    //handle festival new invite scheme
                                    if (!TextUtils.isEmpty(newInviteUrl) && UrlUtils.parseProid(newInviteUrl) <= 0) {
                                        SchemeActivity.handleScheme((Activity) context, newInviteUrl, true);
                                    } else if (!TextUtils.isEmpty(newInviteUrl)) {
                                        LapinDetailActivity.startByProductId(context, UrlUtils.parseProid(newInviteUrl));
                                    }
                                    ClickEventReporter.reportPromotionActivity(context, "下方横幅图片");
                                }
                            }
                        });
                        isShowNew = true;
                    }
                }
                if (!isShowNew) {
                    festivalNew.setVisibility(View.GONE);
                }
                // card is only assigned on Lollipop and later, so repeating the SDK check here
                // keeps this branch away from a null card.
                if (removeShadow && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // The cast requires the card's parent to lay it out with
                    // GridLayoutManager.LayoutParams.
                    GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) card.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin);//去掉阴影
                    card.setLayoutParams(layoutParams);
                }
            }
        }
    }

    public static class ShopViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;

        public ShopViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_shops_Name);
            icon = (ImageView) itemView.findViewById(R.id.iv_shops_Icon);
        }
    }


    protected MainEntryViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Picks the layout by SDK level with the same rule as getLayoutId and getViewTypes;
        // viewType is not consulted.
        View view = inflater.inflate(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? R.layout.lapin_list_item_main_entry : R.layout.lapin_list_item_main_entry_ll, parent, false);
        return new MainEntryViewHolder(view);
    }

    protected void bindViewHolder(@NonNull MainEntryViewHolder holder, @NonNull TagNewFilter obj, boolean isCallLoadData) {
        // Only the filter's valid tags reach the grid; the filtering itself happens in
        // TagNewFilter.
        holder.bind(obj.getValidTags());
    }

    @Override
    protected int getSpanSize(int viewType) {
        return 0;
    }

    protected int getLayoutId(int viewType, @NonNull TagNewFilter data) {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? R.layout.lapin_list_item_main_entry : R.layout.lapin_list_item_main_entry_ll;
    }

    @Override
    protected int[] getViewTypes() {
        // A single view type, equal to the layout resource id selected for the running SDK.
        return new int[]{Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? R.layout.lapin_list_item_main_entry : R.layout.lapin_list_item_main_entry_ll};
    }
}
