/*
 * Binds product and topic entries to RecyclerView rows through the multi-type adapter's ItemBinder
 * hooks, using one of two layouts: a grid card or a normal row. The adapter asks selectLayout for
 * a layout resource id, and that id is also the view type. createViewHolder inflates the layout
 * and stores the parent's Context and the read-history preferences in fields shared by later
 * binds. bindItem then fills every subview from a LapinItem. Builder-style setters configure the
 * source tag, page type, rank offset and rank badge before binding, and the click handlers read
 * those same fields to report clicks, check the activity window, open screens and record history.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.ShareHelperActivity;
import com.jalvanex.lapin.activity.TopicNewActivity;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ShareEntity;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.JumpLinkHelper;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.DateUtils;
import com.jalvanex.lapin.utils.FragmentUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.views.RoundCornerImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Each instance serves one list: its configuration fields apply to every row it binds, and its
 * context field is overwritten by each createViewHolder call.
 */
public class LapinItemViewProvider extends ItemBinder {


    /**
     * Set by createViewHolder from the parent view; binding and every click handler use it, and
     * the handlers cast it to Activity or FragmentActivity.
     */
    private Context context;
    /**
     * Holds the layout id most recently returned by selectLayout.
     */
    private int currentLayout;
    /**
     * Names the list the rows come from; it selects the compact style for some lists, the search
     * badge, and whether clicks are reported.
     */
    private String sourceTag;
    /**
     * When true, bindItem fades each bound row in from transparent; otherwise the row's alpha is
     * reset to fully opaque.
     */
    private boolean animateEntry = false;
    private boolean showSortNum = false;
    /**
     * Subtracted from the adapter position when computing the rank badge, so rows placed before
     * the ranked items do not shift the numbering.
     */
    private int rankOffset = 0;

    /**
     * Matched against "PreDefined25" as one more trigger for the compact row style.
     */
    private String predefinedTag;

    /**
     * 页面类型
     */
    private String pageType;

    /**
     * Read-history store ("news_history", private mode 0); the keys are "newsla-" plus the product
     * id, with true meaning the item was opened.
     */
    private SharedPreferences historyPrefs;


    /**
     * Casts every item to LapinItem, so this binder must only receive LapinItem entries.
     */
    @Override
    protected int getItemLayout(int position, @NonNull Object item) {

        return selectLayout(position, (LapinItem) item);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean payloadChanged) {

        // The third argument is the adapter's payloadChanged flag; bindItem's fade-in reads the
        // field this.animateEntry instead, so that parameter never reaches the animation.
        bindItem((ItemViewHolder) holder, (LapinItem) item, payloadChanged);

    }


    /**
     * Every setter returns this so calls can be chained when the binder is registered.
     */
    public LapinItemViewProvider setRankOffset(int rankOffset) {
        this.rankOffset = rankOffset;
        return this;
    }

    /**
     * Both values should be set before binding: the long-click switch branches on pageType, and
     * click reporting is skipped unless both are non-empty.
     */
    public LapinItemViewProvider setSourceAndPageType(@NonNull String sourceTag, @NonNull String pageType) {
        this.sourceTag = sourceTag;
        this.pageType = pageType;
        return this;
    }

    public LapinItemViewProvider setPredefinedTag(String predefinedTag) {
        this.predefinedTag = predefinedTag;
        return this;
    }

    public LapinItemViewProvider setShowSortNum(boolean showSortNum) {
        this.showSortNum = showSortNum;
        return this;
    }

    /**
     * Returns 2 columns for view type 1 and 4 for every other type.
     */
    @Override
    protected int getSpanSize(int type) {
        if (type == 1) {
            return 2;
        } else {
            return 4;
        }
    }

    /**
     * The viewType passed in is a layout resource id from getViewTypes, so it is inflated directly
     * and also stored in the holder as layoutType.
     */
    protected ItemViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Opened once per holder creation and kept in a field so bindItem can check read state
        // without reopening the preferences for each row.
        historyPrefs = context.getSharedPreferences("news_history", 0);
        View view = inflater.inflate(viewType, parent, false);
        return new ItemViewHolder(view, viewType);
    }

    /**
     * Sets every subview on each call, because recycled holders keep visibility and text from
     * their previous item. Several blocks overwrite earlier ones, so the order of the steps
     * matters.
     */
    protected void bindItem(@NonNull final ItemViewHolder holder, @NonNull final LapinItem item, final boolean payloadChanged) {


        ImageLoader2.loadThumbnail(context, item.getPicture_square(), holder.imageView);
        String originStoreImage = item.getOriginStoreImage();
        String originStoreName = item.getOriginStoreName();
        // Store branding prefers an image, then a text badge, then nothing. Exactly one of the two
        // store views is left visible, or neither.
        if (!TextUtils.isEmpty(originStoreImage)) {
            ImageLoader2.loadImageSource(context, originStoreImage, holder.storeImageView);
            holder.storeImageView.setVisibility(View.VISIBLE);
            holder.storeNameView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(originStoreName)) {
            holder.storeImageView.setVisibility(View.GONE);
            holder.storeNameView.setVisibility(View.VISIBLE);
            holder.storeNameView.setText(originStoreName);
            // The badge background is cast to GradientDrawable and recoloured from the item's
            // colour string, which must be a format Color.parseColor accepts.
            if (!TextUtils.isEmpty(item.getOriginStoreColor())) {
                (((GradientDrawable) holder.storeNameView.getBackground()))
                        .setColor(Color.parseColor(item.getOriginStoreColor()));
            }
        } else {
            holder.storeImageView.setVisibility(View.GONE);
            holder.storeNameView.setVisibility(View.GONE);
        }
        // Matching lists switch the normal-row layout to a 100dp thumbnail with smaller corner
        // radii and hide both store views. This must run before the title is built, because the
        // title prefix is chosen from those views' visibility.
        if (!TextUtils.isEmpty(sourceTag)
                && (sourceTag.contains("福利")
                || sourceTag.contains("福包")
                || sourceTag.contains("文章")
                || !TextUtils.isEmpty(predefinedTag) && predefinedTag.equals("PreDefined25"))) {


            if (holder.layoutType == R.layout.lapin_list_ltem_single_hav_btn_normal_new) {
                holder.imageView.getLayoutParams().width = StatusBarUtils.dp2px(context, 100);
                holder.imageView.getLayoutParams().height = StatusBarUtils.dp2px(context, 100);
                holder.rootLayout.setPadding(StatusBarUtils.dp2px(context, 10),
                        StatusBarUtils.dp2px(context, 5),
                        0,
                        StatusBarUtils.dp2px(context, 5));
                holder.storeImageView.setVisibility(View.GONE);
                holder.storeNameView.setVisibility(View.GONE);

                holder.imageView.setShapeRadius(StatusBarUtils.dp2px(context, 2));
                holder.topImageView.setShapeRadius(StatusBarUtils.dp2px(context, 2));

            }


        }
        // substringLength is how many leading characters of the title get the hidden-prefix spans;
        // it stays 0 when no prefix needs hiding.
        String title = item.getProductName();
        int substringLength = 0;
        // When the store image shows, the title is padded with a full-width space and two spaces,
        // and substringLength stays 0, so the spans below cover an empty range.
        if (holder.storeImageView.getVisibility() == View.VISIBLE) {

            title = "\u3000  " + title;

        } else if (holder.storeNameView.getVisibility() == View.VISIBLE) {

            // For store name "ABC" the title becomes " ABC  " plus the product name, and
            // substringLength is 3 + 2 = 5, which covers " ABC " but not the last padding space.
            title = " " + originStoreName + "  " + title;
            substringLength += originStoreName.length() + 2;
        }

        // The prefix is drawn at 73% size in colour 0, which is fully transparent ARGB, on a
        // transparent background. It takes up width in the title while the separate store badge
        // supplies the visible name.
        SpannableString originTitle = new SpannableString(title);
        originTitle.setSpan(new RelativeSizeSpan(0.73f), 0, substringLength, 0);
        originTitle.setSpan(new ForegroundColorSpan(0), 0, substringLength, 0);
        originTitle.setSpan(new BackgroundColorSpan(0), 0, substringLength, 0);
        holder.titleView.setText(originTitle);
        holder.titleView.setContentDescription(item.getProductName());
        List<String> promotionList = item.getPromotionList();
        // A null or empty list hides the promotion view with INVISIBLE rather than GONE, so it
        // keeps its space in the row.
        if (promotionList != null && !promotionList.isEmpty()) {
            String promotion = "";
            // Joins the trimmed, non-blank entries with two spaces, and the final trim removes the
            // trailing pair. For example, ["A ", " ", "B"] gives "A  B".
            for (int i = 0; i < promotionList.size(); i++) {
                promotion = TextUtils.isEmpty(promotionList.get(i).trim()) ? promotion
                        : promotion + promotionList.get(i).trim() + "  ";
            }
            holder.promotionView.setText(promotion.trim());
            holder.promotionView.setTextColor(ThemeManager.getInstance().getPrimaryColor());
            holder.promotionView.setVisibility(View.VISIBLE);

            // Only the grid card positions the promotion label, with offsets given as percentages
            // of the thumbnail height.
            if (holder.layoutType == R.layout.lapin_list_ltem_single_have_btn_grid_new) {

                // This is the thumbnail's height in pixels at bind time, the base for both
                // percentage offsets.
                int imageHeight = holder.imageView.getHeight();
                int xMargin, yMargin;

                if (!TextUtils.isEmpty(item.getPromotionOffsetX())) {
                    // For example, an offset of "10" with an image height of 300 gives a margin of
                    // 10 / 100 × 300 = 30 px; without an offset, the margin defaults to 12dp.
                    // Float.valueOf throws on a non-numeric string.
                    xMargin = (int) (Float.valueOf(item.getPromotionOffsetX()) / 100 * imageHeight);
                } else {
                    xMargin = StatusBarUtils.dp2px(context, 12);
                }
                if (!TextUtils.isEmpty(item.getPromotionOffsetY())) {
                    yMargin = (int) (Float.valueOf(item.getPromotionOffsetY()) / 100 * imageHeight);
                } else {
                    yMargin = StatusBarUtils.dp2px(context, 20);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The x margin is applied on both the left and right sides, and the y margin below
                // the label.
                layoutParams.setMargins(xMargin, 0, xMargin, yMargin);
                holder.promotionView.setLayoutParams(layoutParams);
            }


        } else {
            holder.promotionView.setVisibility(View.INVISIBLE);
        }
        // Row tap: fast repeat taps are dropped, topic items open their topic screen, and other
        // items are reported and then opened only inside their activity window.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 屏蔽快速点击
                if (!ClickThrottle.canTriggerClick())
                    return;
                if (!item.isSpecialTopic()) {
                    trackClick(false, item);
                    // When the check fails, it has already shown a toast, and nothing is opened or
                    // recorded.
                    if (isWithinActivityTime(context, item)) {
                        // On the favourites page, items with a positive product id open the detail
                        // screen by id; every other item goes through JumpLinkHelper with the
                        // coupon flag false.
                        if ("收藏".equals(pageType) && item.getProductid() > 0) {
                            LapinDetailActivity.startByProductId(context, item.getProductid());
                        } else {
                            JumpLinkHelper.openItemDetail((Activity) context, item, false);
                        }
                        // Marks the title read and stores the item in the browsing-history cache.
                        // Only this row tap marks the title read; the coupon button does not.
                        markHistoryRead(item.getProductid(), holder);
                        //将点击的历史记录添加到缓存
                        CacheManager.create(LapinApplication.appContext).saveBrowserHistory(item);
                    }
                } else {
                    TopicNewActivity.start(context, item.getSpecialTopicId());
                }

            }
        });
        // The switch on pageType needs pageType to be non-null, which setSourceAndPageType is
        // declared to ensure.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Favourites and history lists replace the share action with a remove dialog. Both
                // dialogs and the share path return true, so the long click is reported as
                // consumed.
                switch (pageType) {
                    case "收藏":
                        AlertDialog alertDialog = CommonUtils.createDefaultAlertBuilder((Activity) context)
                                .setTitle(R.string.collect_msg_cancel)
                                .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removal from favourites goes through an EventBus event
                                        // rather than a direct call, so the event's subscriber
                                        // does the work.
                                        EventBus.getDefault().post(
                                                new LapinDetailActivity.CollectRequestEvent(context, item.getProductid(), 2, item.getProductType()));
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(R.string.dialog_btn_no, null)
                                .create();
                        alertDialog.show();
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeManager.getInstance().getPrimaryColor());
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.grey_light));
                        return true;
                    case "足迹":
                        AlertDialog alertDialog1 = CommonUtils.createDefaultAlertBuilder((Activity) context)
                                .setTitle(R.string.history_msg_cancel)
                                .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletes the entry from the history cache and pops the
                                        // fragment stack back to its root.
                                        CacheManager.create(context).removeBrowserHistory(item);
                                        FragmentUtils.popToRoot((FragmentActivity) context);
                                        dialog.dismiss();

                                    }
                                }).setNegativeButton(R.string.dialog_btn_no, null)
                                .create();
                        alertDialog1.show();
                        alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeManager.getInstance().getPrimaryColor());
                        alertDialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.grey_light));
                        return true;

                }
                // Any other page falls through to sharing, using the product name as both the
                // title and the text.
                ShareEntity entity = new ShareEntity(item.getProductName(), item.getProductName(), item.getShareurl(), item.getPicture_square(), item);
                ShareHelperActivity.start((Activity) context, entity);
                return true;
            }
        });

        // buttonType 0 hides the coupon button and both promotion labels. Type 1 shows only the
        // button, with the buy background. Type 2 shows all three. Any other value leaves the
        // three views as the previous binding set them.
        if (item.getButtonType() == 0) {
            holder.promoAfterView.setVisibility(View.GONE);
            holder.promoInfoView.setVisibility(View.GONE);
            holder.couponButton.setVisibility(View.GONE);
        } else if (item.getButtonType() == 1) {
            holder.promoAfterView.setVisibility(View.GONE);
            holder.promoInfoView.setVisibility(View.GONE);
            holder.couponButton.setVisibility(View.VISIBLE);
            holder.couponButton.setText(TextUtils.isEmpty(item.getQuanInfo()) ? "立即前往" : item.getQuanInfo());
            holder.couponButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_item_buy));
        } else if (item.getButtonType() == 2) {
            holder.promoAfterView.setVisibility(View.VISIBLE);
            holder.promoInfoView.setVisibility(View.VISIBLE);
            holder.couponButton.setVisibility(View.VISIBLE);
            holder.couponButton.setText(TextUtils.isEmpty(item.getQuanInfo()) ? "立即前往" : item.getQuanInfo());
            holder.couponButton.setBackgroundDrawable(context.getResources().getDrawable(
                    TextUtils.isEmpty(item.getQuanInfo()) ? R.drawable.ic_item_buy : R.drawable.ic_item_coupon));
        }

        // Coupon button: the same flow as a row tap, but it always uses JumpLinkHelper with the
        // coupon flag true and reports a coupon click. SafeClickListener handles its own click
        // filtering.
        holder.couponButton.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick(View v) {
                if (!item.isSpecialTopic()) {
                    trackClick(true, item);
                    if (isWithinActivityTime(context, item)) {
                        JumpLinkHelper.openItemDetail((Activity) context, item, true);
                        //将点击的历史记录添加到缓存
                        CacheManager.create(LapinApplication.appContext).saveBrowserHistory(item);
                    }
                } else {
                    TopicNewActivity.start(context, item.getSpecialTopicId());
                }

            }
        });

        // Read rows show the selected title state, but only when the list is hosted by
        // MainActivity; elsewhere the flag is always cleared.
        if (context instanceof MainActivity && historyPrefs.getBoolean("newsla-" + item.getProductid(), false)) {
            holder.titleView.setSelected(true);
        } else {
            holder.titleView.setSelected(false);
        }
        // With no original price, only the author info is shown, which is an empty string unless
        // buildAuthorInfo appends something.
        if (!TextUtils.isEmpty(item.getRealPriceStr())) {
            String str = "原价 " + item.getRealPriceStr() + buildAuthorInfo(holder, item);
            holder.originalPriceView.setText(str);
            holder.originalPriceView.setContentDescription(str);
        } else {
            holder.originalPriceView.setText(buildAuthorInfo(holder, item));
        }
        // Overrides the promotion-label visibility set by the buttonType block. The "after" label
        // appears only when the coupon price is positive.
        if (item.isProduct() && !TextUtils.isEmpty(item.getProPriceStr())) {
            String promoInfo = item.getProPriceStr();
            if (item.getQuanPrice() > 0)
                holder.promoAfterView.setVisibility(View.VISIBLE);
            else
                holder.promoAfterView.setVisibility(View.GONE);
            holder.promoInfoView.setText(promoInfo);
            holder.promoInfoView.setTextColor(ThemeManager.getInstance().getPrimaryColor());
            holder.promoAfterView.setTextColor(ThemeManager.getInstance().getPrimaryColor());
            holder.promoInfoView.setVisibility(View.VISIBLE);
        } else {
            holder.promoInfoView.setVisibility(View.GONE);
            holder.promoAfterView.setVisibility(View.GONE);
        }

        // The relative modification time is always set; its visibility here is overridden again by
        // the layout block below.
        if (item.isProduct()) {
            String str = DateUtils.formatRelativeTime(item.getLastModifyTime());
            holder.dayView.setText(str);
            holder.dayView.setVisibility(View.VISIBLE);
        } else {
            String str = DateUtils.formatRelativeTime(item.getLastModifyTime());
            holder.dayView.setText(str);
            holder.dayView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getCommentStr())) {
            String str = item.getCommentStr();
            holder.commentView.setText(str);
            holder.commentView.setVisibility(View.VISIBLE);
        } else {
            holder.commentView.setVisibility(View.GONE);
        }


        // Final visibility for both layouts: non-products show the date and hide price and sales
        // (INVISIBLE keeps their space), while products do the reverse. On the grid card, the
        // comment line also follows this rule, overriding its earlier setting.
        if (holder.layoutType == R.layout.lapin_list_ltem_single_hav_btn_normal_new) {
            if (!item.isProduct()) {
                holder.originalPriceView.setVisibility(View.INVISIBLE);
                holder.salesView.setVisibility(View.INVISIBLE);
                holder.dayView.setVisibility(View.VISIBLE);

            } else {
                holder.originalPriceView.setVisibility(View.VISIBLE);
                holder.salesView.setVisibility(View.VISIBLE);
                holder.dayView.setVisibility(View.INVISIBLE);

            }
        } else {
            if (!item.isProduct()) {
                holder.originalPriceView.setVisibility(View.INVISIBLE);
                holder.salesView.setVisibility(View.INVISIBLE);
                holder.dayView.setVisibility(View.VISIBLE);
                holder.commentView.setVisibility(View.VISIBLE);
            } else {
                holder.originalPriceView.setVisibility(View.VISIBLE);
                holder.salesView.setVisibility(View.VISIBLE);
                holder.dayView.setVisibility(View.INVISIBLE);
                holder.commentView.setVisibility(View.GONE);
            }
        }


        // When showSortNum is false, the badge's visibility is not touched here, so it keeps
        // whatever the layout or a previous bind gave it.
        if (showSortNum) {
            holder.sortNumView.setVisibility(View.VISIBLE);
            String content;
            // The rank is the layout position plus 1 minus rankOffset. For example, position 4
            // with offset 2 gives "3"; any value above 999 shows "999+".
            if (holder.getLayoutPosition() + 1 - rankOffset > 999) {
                content = "999+";
            } else {
                content = "" + (holder.getLayoutPosition() + 1 - rankOffset);
            }
            holder.sortNumView.setText(content);
            holder.sortNumView.setContentDescription("第" + content + "个商品");


            // The badge background is set only on API 16 and above, where View.setBackground
            // exists; below that the layout's own background stays.
            if (Build.VERSION.SDK_INT >= 16) {
                int drawableId;
                if(holder.layoutType == R.layout.lapin_list_ltem_single_hav_btn_normal_new){
                    drawableId = R.drawable.labang_flag_small;
                }else{
                    drawableId = R.drawable.labang_flag_big;
                }

                holder.sortNumView.setBackground(context.getResources().getDrawable(drawableId));
            }
        }
        // The editor's-choice badge is handled only in product search results; in other lists
        // gatherView is left as inflated.
        if ("搜索——商品".equals(sourceTag)) {
            if (item.getEditorChoice() == 0) {
                holder.gatherView.setVisibility(View.GONE);
            } else {
                holder.gatherView.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 16) {
                    int drawableId;
                    if(holder.layoutType == R.layout.lapin_list_ltem_single_hav_btn_normal_new){
                        drawableId =R.drawable.ic_gather_small;
                    }else{
                        drawableId =R.drawable.ic_gather_big;
                    }

                    holder.gatherView.setBackground(context.getResources().getDrawable(drawableId));
                }
            }
        }
        // The top marker is hidden for unmarked items and on the history page; INVISIBLE keeps its
        // space in the layout.
        if (item.getProductMark() == 0 || "足迹".equals(pageType)) {
            holder.topImageView.setVisibility(View.INVISIBLE);
        } else {
            holder.topImageView.setVisibility(View.VISIBLE);
        }

        holder.salesView.setText(item.getSalesVolumeStr());
        holder.salesView.setContentDescription(item.getSalesVolumeStr());

        // The fade runs from alpha 0 to 1 over 1000 ms. Resetting alpha in the other branch keeps
        // a recycled row from staying partly transparent.
        if (this.animateEntry) {
            ObjectAnimator
                    .ofFloat(holder.itemView, "alpha", 0.0F, 1.0F).setDuration(
                    1000L).start();
        } else {
            ViewCompat.setAlpha(holder.itemView, 1.0F);
        }
        // Topic entries show their product count, for example "共12件".
        if (item.isSpecialTopic()) {
            holder.topicCountView.setText("共" + item.getProductCount() + "件");
            holder.topicCountView.setTextColor(ThemeManager.getInstance().getPrimaryColor());
            holder.topicCountView.setVisibility(View.VISIBLE);
        } else {
            holder.topicCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Reports a click only when both sourceTag and pageType are non-empty; isCouponClick separates
     * coupon-button taps from row taps.
     */
    private void trackClick(boolean isCouponClick, LapinItem item) {
        if (!TextUtils.isEmpty(sourceTag) && !TextUtils.isEmpty(pageType))
            ClickEventReporter.reportProductListClick(context, pageType, sourceTag, isCouponClick, item.getProductid(), item.isHighCommission());
    }

    /**
     * Returns true only when the current time is neither before the start time nor after the end
     * time. Each failing check shows its own toast, so both toasts can appear for one tap.
     */
    private boolean isWithinActivityTime(Context context, LapinItem item) {
        boolean result = true;
        // Before the start, the result is set to false but the end check still runs.
        if (System.currentTimeMillis() < DateUtils.parseToMillis(item.getStartTime())) {
            Toast.makeText(context, "活动将于" + DateUtils.formatDate(item.getStartTime(), "yyyy-MM-dd HH:mm:ss") + "开始",
                    Toast.LENGTH_SHORT).show();
            result = false;
        }
        // After the end, execution reaches the final return false; otherwise the result from the
        // start check is returned.
        if (System.currentTimeMillis() > DateUtils.parseToMillis(item.getEndTime())) {
            Toast.makeText(context, "活动已经结束", Toast.LENGTH_SHORT).show();
        } else {
            return result;
        }
        return false;
    }

    /**
     * Writes the read flag only once per product. The shared preferences are reopened here rather
     * than read from historyPrefs.
     */
    public void markHistoryRead(int productid, @NonNull ItemViewHolder holder) {
        SharedPreferences localSharedPreferences = context.getSharedPreferences("news_history", 0);
        // The null check guards layouts without a title view; when the flag is already set,
        // neither the view nor the preferences are touched.
        if (!localSharedPreferences.getBoolean("newsla-" + productid, false) && null != holder.titleView) {
            holder.titleView.setSelected(true);
            SharedPreferences.Editor localEditor = localSharedPreferences.edit();
            localEditor.putBoolean("newsla-" + productid, true);
            // commit() writes synchronously, so the flag is on disk before the click handler goes
            // on to save history.
            localEditor.commit();
        }
    }

    /**
     * Returns an empty string unless an admin views the normal-row layout; then it returns a
     * leading space, the author, and the commission. The slash appears only when both are
     * non-empty: author "X" with commission "5%" gives " X/5%".
     */
    @NonNull
    private String buildAuthorInfo(@NonNull ItemViewHolder holder, @NonNull LapinItem item) {
        String result = "";
        if (CloudConfigManager.getInstance().isAdminUser() && holder.layoutType == R.layout.lapin_list_ltem_single_hav_btn_normal_new) {

            String splitChar = TextUtils.isEmpty(item.getAuthor())
                    || TextUtils.isEmpty(item.getCommission()) ? "" : "/";
            result = " " + item.getAuthor() + splitChar + item.getCommission();
        }
        return result;
    }

    /**
     * Looks up every subview once by id. A layout without a given id leaves that field null, and
     * bindItem uses the fields without null checks.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        RoundCornerImageView imageView;
        TextView titleView;
        TextView promotionView;
        TextView promoAfterView;
        TextView promoInfoView;
        TextView couponButton;
        TextView storeNameView;
        TextView sortNumView;
        TextView countView;
        TextView originalPriceView;
        TextView salesView;
        TextView commentView;
        ImageView storeImageView;
        RoundCornerImageView topImageView;
        TextView topicCountView;
        TextView dayView;
        TextView gatherView;
        /**
         * The layout resource id this holder was inflated from, compared against R.layout
         * constants to pick per-layout behaviour.
         */
        int layoutType;

        public ItemViewHolder(View view, int layoutId) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_list_item);
            imageView = (RoundCornerImageView) view.findViewById(R.id.iv_item_img);
            titleView = (TextView) view.findViewById(R.id.tv_item_title);
            promotionView = (TextView) view.findViewById(R.id.tv_item_promotion);
            promoAfterView = (TextView) view.findViewById(R.id.tv_item_promo_after);
            promoInfoView = (TextView) view.findViewById(R.id.tv_item_promoinfo);
            couponButton = (TextView) view.findViewById(R.id.btn_getCoupon);
            storeNameView = (TextView) view.findViewById(R.id.tv_item_store);
            storeImageView = (ImageView) view.findViewById(R.id.iv_item_store);
            sortNumView = (TextView) view.findViewById(R.id.tv_sort_num);
            countView = (TextView) view.findViewById(R.id.tv_item_count);
            originalPriceView = (TextView) view.findViewById(R.id.tv_item_o_price);
            salesView = (TextView) view.findViewById(R.id.tv_item_sale);
            commentView = (TextView) view.findViewById(R.id.tv_item_comment);
            gatherView = (TextView) view.findViewById(R.id.tv_gather);
            topImageView = (RoundCornerImageView) view.findViewById(R.id.iv_item_top);
            dayView = (TextView) view.findViewById(R.id.tv_item_day);
            topicCountView = (TextView) view.findViewById(R.id.tv_item_topic_count);
            layoutType = layoutId;


        }

    }

    /**
     * Position 1 gets the grid card and every other position gets the normal row. The choice is
     * also stored in currentLayout.
     */
    protected int selectLayout(int position, @NonNull LapinItem item) {


        if (position == 1) {
            currentLayout = R.layout.lapin_list_ltem_single_have_btn_grid_new;
        } else {
            currentLayout = R.layout.lapin_list_ltem_single_hav_btn_normal_new;

        }


        return currentLayout;
    }

    /**
     * Declares both layout ids as the view types this binder can create; selectLayout must only
     * return one of them.
     */
    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.lapin_list_ltem_single_have_btn_grid_new,
                R.layout.lapin_list_ltem_single_hav_btn_normal_new

        };
    }

}
