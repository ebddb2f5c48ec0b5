/*
 * Center popup that shows up to three reward cards from popup settings and counts how often each
 * card's link is claimed. Each claim opens the item's link through SchemeActivity, stores the
 * settings token and the current time, and adds one to a per-day counter in shared preferences
 * keyed by buildClickKey. bindCard turns count minus that counter into the remaining-claims label
 * and the active or inactive mall icon. isAllClaimed and getNextLink scan the same first three
 * items against the same counters. Clicking a card claims that card, clicking the title or content
 * claims the first unfinished card, and the popup closes once every shown card is used up.
 */
package com.jalvanex.lapin.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.entity.NewPopupSettingsBean;
import com.jalvanex.lapin.entity.NewPopupSettingsItemBean;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.utils.ResUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.StringCodec;
import com.jalvanex.lapin.utils.DateUtils;
import com.jalvanex.lapin.utils.ClickEventReporter;

public class CenterPopup extends CenterPopupView {

    NewPopupSettingsBean settings;
    /**
     * Only the first MAX_CARDS items are shown, checked and claimed, matching the card slots
     * numbered 1 to 3 in the layout.
     */
    final static int MAX_CARDS=3;

    public CenterPopup(@NonNull Context context) {
        super(context);

    }

    /**
     * Every click handler and the key builder read these settings; the one-argument constructor
     * leaves them null.
     */
    public CenterPopup(@NonNull Context context, NewPopupSettingsBean setting) {
        super(context);
        this.settings = setting;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Closing also records the token and the close time, the same two values that each claim
        // writes.
        findViewById(R.id.btn_close).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                SharedPrefUtils.putSharedPref(getContext(),"homePopupToken",settings.getToken());
                SharedPrefUtils.putSharedPref(getContext(),"newHomePopupCloseTime",System.currentTimeMillis());
                CenterPopup.this.dismissOrHideSoftInput();
                CenterPopup.this.dismiss();
            }
        });
        final View hongbaoContainer = findViewById(R.id.rl_hongbao_container);

        if (hongbaoContainer != null) {
            final TextView titleView = hongbaoContainer.findViewById(R.id.tv_title);
            final TextView contentView = hongbaoContainer.findViewById(R.id.tv_content);
            final NewPopupSettingsItemBean[] render = settings.getItems();

            // 点击标题、标题下边框领取下一个红包
            titleView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    claimNextReward();
                }
            });
            // 点击标题、标题下边框领取下一个红包
            contentView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    claimNextReward();
                }
            });

            // Card i uses view ids suffixed i + 1. With five items only cards 1 to 3 are filled,
            // and with one item only card 1 is made visible here.
            for (int i = 0; i < MAX_CARDS && i < render.length; i++) {
                // Final copy of the 1-based slot, so the click listener can rebind this card's
                // label.
                final int cardIndex = i + 1;
                // A try block per card keeps one failing slot, such as a missing view id, from
                // stopping the rest.
                try {
                    final NewPopupSettingsItemBean item = render[i];
                    final RelativeLayout cardContainer = hongbaoContainer.findViewById(ResUtils.getId("rl_card_" + (i + 1)));
                    final TextView titleView2 = hongbaoContainer.findViewById(ResUtils.getId("tv_card_" + (i + 1)));
                    final TextView descView = hongbaoContainer.findViewById(ResUtils.getId("tv_card_desc_" + (i + 1)));
                    bindCard(descView, item, i + 1);
                    titleView2.setText(item.getTitle());
                    cardContainer.setVisibility(VISIBLE);
                    cardContainer.setOnClickListener(new SafeClickListener() {
                        @Override
                        protected void onSafeClick(View v) {
                            SchemeActivity.handleScheme((Activity) getContext(), item.getLink(), true);
                            SharedPrefUtils.putSharedPref(getContext(), "homePopupToken", settings.getToken());
                            SharedPrefUtils.putSharedPref(getContext(), "newHomePopupCloseTime", System.currentTimeMillis());
                            // Adds one to today's counter for this link; the counter may exceed
                            // Count, and bindCard shows that case as 0.
                            SharedPrefUtils.putSharedPref(getContext(), buildClickKey(item.getLink()), ((int) SharedPrefUtils.getSharedPref(getContext(), buildClickKey(item.getLink()), 0)) + 1);
                            // Only this card's label is rebuilt, from the counter just written.
                            bindCard(descView, item, cardIndex);
                            titleView.setText("已经成功领取红包");
                            ClickEventReporter.reportPromotionActivity(getContext(),"全屏弹窗红包");
                            // Closes as soon as each shown card has reached its count, checked
                            // against the stored counters.
                            if (isAllClaimed()) {
                                contentView.setText("");
                                CenterPopup.this.dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        PopupFlags.shouldShow = false;
    }

    /**
     * The key mixes the rule, today's date, the token and the link. Counts therefore restart each
     * day, and items sharing a link share one counter. The built string goes through
     * StringCodec.encode before use.
     */
    private String buildClickKey(String link) {
        return StringCodec.encode(settings.getRule() +"d" + DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd") + settings.getRule() + "popupClick" + settings.getToken() + link);
    }

    /**
     * Example: Count 3 with 1 stored claim shows "2" and the active icon h_mall_N. With 3 or more
     * claims it shows "0" and h_mall_N_unactive.
     */
    private void bindCard(TextView descView, NewPopupSettingsItemBean item, int idx) {
        try {
            final int count = item.getCount();
            final String link = item.getLink();
            final int claimed = ((int) SharedPrefUtils.getSharedPref(getContext(), buildClickKey(link), 0));
            final int remains = count - claimed;
            if (remains > 0) {
                descView.setText("" + remains);
            } else {
                descView.setText("0");
            }

            // 绑定商城
            int mall = item.getMall();
            // 商城编号超出范围时回退为0
            if (mall < 0 || mall > 3) {
                // For example, Mall 5 becomes 0, so the icon is h_mall_0 or h_mall_0_unactive.
                mall = 0;
            }
            // The icon is looked up on the whole popup, using the same 1-based slot number as the
            // label.
            final ImageView iv = findViewById(ResUtils.getId("iv_card_mall_" + idx));
            if (remains <= 0) {
                iv.setImageDrawable(getContext().getResources().getDrawable(ResUtils.getDrawableId("h_mall_" + mall + "_unactive")));

            } else {
                iv.setImageDrawable(getContext().getResources().getDrawable(ResUtils.getDrawableId("h_mall_" + mall)));
            }
        } catch (Exception e) {
            // Any failure, such as a missing drawable, is logged and leaves the card as it was.
            e.printStackTrace();
        }

    }

    /**
     * True when each of the first three items has a counter at or above its Count. An empty list,
     * or items with Count 0, count as fully claimed.
     */
    private Boolean isAllClaimed() {
        final NewPopupSettingsItemBean[] render = settings.getItems();
        boolean claimedAll = true;
        for (int i = 0; i < render.length && i < MAX_CARDS; i++) {
            final NewPopupSettingsItemBean item = render[i];
            final int claimed = ((int) SharedPrefUtils.getSharedPref(getContext(), buildClickKey(item.getLink()), 0));
            if (claimed < item.getCount()) {
                claimedAll = false;
                break;
            }
        }
        return claimedAll;
    }

    /**
     * Returns the link of the first item, in order, that is still under its Count, or null when
     * there is none. With counts 2 and 1 and counters 2 and 0, it returns the second link.
     */
    private String getNextLink() {
        final NewPopupSettingsItemBean[] render = settings.getItems();
        NewPopupSettingsItemBean nextItem = null;
        for (int i = 0; i < render.length && i < MAX_CARDS; i++) {
            final NewPopupSettingsItemBean item = render[i];
            final int claimed = ((int) SharedPrefUtils.getSharedPref(getContext(), buildClickKey(item.getLink()), 0));
            if (claimed < item.getCount()) {
                nextItem = item;
                break;
            }
        }
        if (nextItem != null) {
            return nextItem.getLink();
        }
        return null;
    }

    private void claimNextReward() {
        try {
            final String link = getNextLink();
            // Nothing happens when every card is used up or the next item's link is empty.
            if (!TextUtils.isEmpty(link)) {
                SchemeActivity.handleScheme((Activity) getContext(), link, true);
                SharedPrefUtils.putSharedPref(getContext(), "homePopupToken", settings.getToken());
                SharedPrefUtils.putSharedPref(getContext(), "newHomePopupCloseTime", System.currentTimeMillis());
                SharedPrefUtils.putSharedPref(getContext(), buildClickKey(link), ((int) SharedPrefUtils.getSharedPref(getContext(), buildClickKey(link), 0)) + 1);
                final NewPopupSettingsItemBean[] render = settings.getItems();
                // All slots are rebound, since this path does not track which card was claimed.
                for (int i = 0; i < render.length && i < MAX_CARDS; i++) {
                    NewPopupSettingsItemBean item = render[i];
                    // 重绘所有的红包数量
                    bindCard(findViewById(ResUtils.getId("tv_card_desc_" + (i + 1))), item, i + 1);
                }

                ClickEventReporter.reportPromotionActivity(getContext(),"全屏弹窗红包");

                // 判断是否需要关闭
                if (isAllClaimed()) {
                    dismiss();
                }
            }
        } catch (Exception e) {
            // Errors, including a context that is not an Activity, are logged and the popup stays
            // open.
            e.printStackTrace();
        }
    }

    @Override
    protected int getImplLayoutId() {
        // The layout must hold btn_close, rl_hongbao_container with tv_title and tv_content, and
        // the numbered rl_card_, tv_card_, tv_card_desc_ and iv_card_mall_ views for slots 1 to 3.
        return R.layout.dialog_activity_click_mul_times;
    }
}
