/*
 * Binds a header row that counts down to a deadline in hours, minutes and seconds. The binder
 * keeps one CountDownTimer, the deadline it runs for, and the holder it writes to, and every
 * holder the binder creates shares these fields. As a result, only the most recently bound holder
 * is updated. bindDeadline cancels and replaces the timer when the deadline or holder differs.
 * Each holder's attach listener stops the timer when that holder leaves the window and rebinds its
 * item when it returns.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;

public class TimeLimitedHeaderProvider extends ItemBinder {

    /**
     * Owned by the binder rather than a holder; at most one timer exists, and it is cancelled
     * before a replacement is created.
     */
    private CountDownTimer timer;
    private long deadline;
    private TimerViewHolder boundHolder;

    @Override
    protected int getItemLayout(int adapterPosition, @NonNull Object item) {
        return getItemLayout(adapterPosition, (CountdownItem) item);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean gridMode) {
        bindItem((TimeLimitedHeaderProvider.TimerViewHolder) holder, (CountdownItem) item, gridMode);
    }


    protected TimeLimitedHeaderProvider.TimerViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layout) {
        View root = inflater.inflate(layout, parent, false);
        return new TimeLimitedHeaderProvider.TimerViewHolder(root);
    }

    protected void bindItem(@NonNull final TimeLimitedHeaderProvider.TimerViewHolder holder, @NonNull final CountdownItem entity, boolean gridMode) {
        holder.bindDeadline(entity);
    }

    protected int getItemLayout(int adapterPosition, @NonNull CountdownItem item) {
        return R.layout.lapin_list_item_time_limited_page_header;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.lapin_list_item_time_limited_page_header};
    }

    @Override
    protected int getSpanSize(int totalSpanSize) {
        return 0;
    }

    public class TimerViewHolder extends RecyclerView.ViewHolder {

        Context context;
        TextView hourView, minuteView, secondView;
        CountdownItem boundItem;

        public TimerViewHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            hourView = (TextView) itemView.findViewById(R.id.tv_time_hour);
            minuteView = (TextView) itemView.findViewById(R.id.tv_time_min);
            secondView = (TextView) itemView.findViewById(R.id.tv_time_sec);
            // The countdown stops while its header is off the window (the list scrolled on or the
            // screen gone) and starts again when the header shows once more.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (boundItem != null) bindDeadline(boundItem);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Only the holder that owns the running timer cancels it, so a different
                    // header detaching does not stop the countdown shown elsewhere.
                    if (timer != null && boundHolder == TimerViewHolder.this) {
                        timer.cancel();
                        timer = null;
                    }
                }
            });
        }

        public void bindDeadline(CountdownItem entity) {
            boundItem = entity;
            // The timer is restarted only when the deadline or the bound holder changes; rebinding
            // the same deadline to the same holder keeps the running timer.
            if (deadline != entity.getDeadline() || boundHolder != this) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }

            boundHolder = this;
            // Stored before the timer is built because onTick reads this field rather than the
            // duration given to the constructor.
            deadline = entity.getDeadline();

            if (timer == null) {
                // Ticks every 1000 ms, with a duration equal to the time left at the moment of
                // creation.
                timer = new CountDownTimer(deadline - System.currentTimeMillis(), 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick recomputes the time left from the clock instead of using
                        // millisUntilFinished; e.g. 3,725,000 ms left gives 3725 s, 62 min and 1
                        // h, shown as 01:02:05.
                        long diff = deadline - System.currentTimeMillis();
                        diff = diff / 1000;
                        long minutes = diff / 60;
                        long hours = minutes / 60;
                        int seconds = (int) (diff % 60);
                        minutes = (int) (minutes % 60);
                        // Hours wrap at 24, so 26 hours left display as 02; days are not shown.
                        hours = (int) (hours % 24);
                        // Values below 10 get a leading zero so each field shows two digits.
                        hourView.setText((hours < 10 ? "0" + hours : "" + hours));
                        minuteView.setText((minutes < 10 ? "0" + minutes : "" + minutes));
                        secondView.setText((seconds < 10 ? "0" + seconds : "" + seconds));
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                timer.start();
            }

        }


    }
}
