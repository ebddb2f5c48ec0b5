/*
 * Binds a LimitedTimeOffer into a header row that has an hour/minute/second countdown, a
 * horizontal product list and a "more" button. bind casts the data and delegates to the holder's
 * bind. The holder sets up the inner list once, feeds it the offer's items, honours the
 * scroll-to-top flag, and then starts or keeps a CountDownTimer. The timer, its end time and the
 * holder it was started for are fields of the provider, so one timer serves the binder, and
 * binding a different holder replaces it. When the countdown ends, the listener set through
 * setOnCountdownFinishListener is notified.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.column.LapinColumnHelper;
import com.jalvanex.lapin.entity.HomeUISetting;
import com.jalvanex.lapin.entity.LapinColumnEntity;
import com.jalvanex.lapin.fragment.LapinNewFragment;
import com.jalvanex.lapin.helper.HomeUISettingRepository;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页限时优惠列表项，带结束倒计时
 */

public class LimitedTimeOfferViewProvider extends ItemBinder {

    /**
     * Shared by every holder this provider binds, so only one countdown runs at a time.
     */
    private CountDownTimer countDownTimer;
    /**
     * Holds the end time from the last bind; onTick reads this field on every tick.
     */
    private long endTime;
    /**
     * The holder the running timer writes to. A bind from any other holder cancels and restarts
     * the timer, so the ticks go to the newly bound views.
     */
    private LimitedTimeOfferViewHolder timerHolder;

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    @Override
    protected int getItemLayout(int position, @NonNull Object data) {
        return resolveLayoutId(position, (LimitedTimeOffer) data);
    }

    @Override
    protected void bind(
            @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull Object data,
            boolean useDiffMode
    ) {
        bindOffer((LimitedTimeOfferViewHolder) viewHolder, (LimitedTimeOffer) data, useDiffMode);
    }


    protected LimitedTimeOfferViewHolder createViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent,
            int viewType
    ) {
        final View itemView = inflater.inflate(
                viewType,
                parent,
                false
        );
        return new LimitedTimeOfferViewHolder(itemView);
    }

    protected void bindOffer(
            @NonNull LimitedTimeOfferViewHolder holder,
            @NonNull LimitedTimeOffer offer,
            boolean useDiffMode
    ) {
        holder.bind(offer);
    }

    protected int resolveLayoutId(
            int position,
            @NonNull LimitedTimeOffer articles
    ) {
        return R.layout.lapin_list_item_limited_time_offer;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{
                R.layout.lapin_list_item_limited_time_offer
        };
    }

    public class LimitedTimeOfferViewHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView tvHour;
        TextView tvMinute;
        TextView tvSecond;
        RecyclerView rcvList;
        TextView btnMore;
        TextView tvHeaderTitle;
        ImageView ivHeaderIcon;
        /**
         * Created on the holder's first bind and reused afterwards; a non-null value means the
         * inner list is already set up.
         */
        BestListAdapter couponAdapter;

        public LimitedTimeOfferViewHolder(final View itemView) {
            super(itemView);
            context = itemView.getContext();
            tvHour = (TextView) itemView.findViewById(R.id.tv_time_hour);
            tvMinute = (TextView) itemView.findViewById(R.id.tv_time_min);
            tvSecond = (TextView) itemView.findViewById(R.id.tv_time_sec);

            btnMore = (TextView) itemView.findViewById(R.id.btn_more);
            rcvList = (RecyclerView) itemView.findViewById(R.id.rcv_list);
            tvHeaderTitle = (TextView) itemView.findViewById(R.id.tv_header_title);
            ivHeaderIcon = (ImageView) itemView.findViewById(R.id.iv_header_icon);
        }

        public void bind(LimitedTimeOffer data) {
            // Runs once per holder: horizontal layout, nested scrolling off, and an adapter
            // carrying the tracking labels for this home section.
            if (couponAdapter == null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rcvList.setLayoutManager(linearLayoutManager);
                rcvList.setNestedScrollingEnabled(false);
                couponAdapter = new BestListAdapter();
                couponAdapter.setTrackInfo("首页——限时优惠券", "首页");
                rcvList.setAdapter(couponAdapter);
            }
            // Recolours the overscroll edge glow with the theme's primary colour on every
            // scroll-state change, so the glow follows the current theme.
            rcvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    ViewUtils.setEdgeGlowColor(rcvList, ThemeManager.getInstance().getPrimaryColor());
                }
            });
            couponAdapter.setItems(data.getItems());
            // The flag is cleared after scrolling, so only the first bind after setItems resets
            // the position; later rebinds keep the user's scroll.
            if (data.isNeedsScrollToTop()) {
                rcvList.scrollToPosition(0);
                data.setNeedsScrollToTop(false);
            }
            // The timer is restarted when the end time or the bound holder changes; rebinding the
            // same holder with the same end time keeps the running one.
            if ((endTime != data.getEndTime() || timerHolder != this) && countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // Updated even when the running timer is kept, so onTick always reads the latest end
            // time.
            endTime = data.getEndTime();
            if (countDownTimer == null) {
                timerHolder = this;
                // The duration is the time left now. If the end time has already passed, the
                // duration is zero or negative, and Android's CountDownTimer calls onFinish as
                // soon as it starts.
                countDownTimer = new CountDownTimer(endTime - System.currentTimeMillis(), 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Recomputes the time left from endTime and the clock rather than from
                        // millisUntilFinished. Example: 3,725,000 ms left gives interval 3725 s,
                        // mins 62 and hours 1, which displays as 01:02:05. Hours wrap at 24, so 25
                        // hours left shows 01.
                        long interval = (endTime - System.currentTimeMillis()) / 1000;
                        long mins = interval / 60;
                        long hours = mins / 60;
                        int seconds = (int) (interval % 60);
                        int minutes = (int) (mins % 60);
                        int hour = (int) (hours % 24);
                        // Each field shows two digits; the content descriptions give screen
                        // readers the full time left.
                        tvHour.setText(hour < 10 ? ("0" + hour) : (hour + ""));
                        tvHour.setContentDescription("距结束还剩" + hour + "小时");
                        tvMinute.setText(minutes < 10 ? ("0" + minutes) : (minutes + ""));
                        tvMinute.setContentDescription(minutes + "分钟");
                        tvSecond.setText(seconds < 10 ? ("0" + seconds) : (seconds + ""));
                        tvSecond.setContentDescription(seconds + "秒");

                        // Once the display reaches 00:00:00 the listener is notified from here,
                        // and onFinish notifies it as well, so it can be called more than once per
                        // countdown.
                        if (hour == 0 && minutes == 0 && seconds == 0) {
                            if (listener != null) {
                                listener.onCountdownFinished();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (listener != null) {
                            listener.onCountdownFinished();
                        }
                    }
                };
                countDownTimer.start();
            }

            // The listener is replaced on every bind, and the click report is sent before the
            // column lookup starts.
            btnMore.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    ClickEventReporter.reportEvent(
                            context,
                            "commonBtnClick",
                            new String[][]{
                                    {"btnName", "限时优惠更多"}
                            }
                    );
                    // Prefers switching to the user column whose token equals the limit-time
                    // token. Any failure falls through to opening the link; with no cached setting
                    // there is no link and the tap does nothing.
                    HomeUISetting homeUISetting = HomeUISettingRepository.getInstance().getCachedSetting();
                    try {
                        for (LapinColumnEntity lapinColumnEntity : LapinColumnHelper.getInstance().getUserColumns(context)) {
                            if (homeUISetting.getLimitTimeToken().equals(lapinColumnEntity.getToken())) {
                                // The column switch is handed to whatever subscribes to
                                // ChangeTitleEvent on the default EventBus, carrying the column's
                                // title.
                                EventBus.getDefault().post(new LapinNewFragment.ChangeTitleEvent(lapinColumnEntity.getTitle()));
                                return;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // Runs when no column matched or the lookup threw; context is used here without
                    // the try.
                    if (homeUISetting == null) {
                        return;
                    }
                    // The cast requires the holder's context to be an Activity.
                    SchemeActivity.handleScheme((Activity) context, homeUISetting.getLimitTimeLink(), true);
                }
            });

        }
    }


    public interface CountdownFinishListener {
        void onCountdownFinished();
    }

    /**
     * A single listener held by the provider and shared by all of its holders; while it is null,
     * the end of the countdown is ignored.
     */
    CountdownFinishListener listener;

    /**
     * Returns this so registration can be chained onto the provider's creation.
     */
    public LimitedTimeOfferViewProvider setOnCountdownFinishListener(CountdownFinishListener listener) {
        this.listener = listener;
        return this;
    }


}
