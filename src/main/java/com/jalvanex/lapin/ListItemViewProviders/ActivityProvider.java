/*
 * Binds activity entries to cards in a multi-type list, showing each card only while its activity
 * is running. bind decides visibility from the start and end times. For a running item it fills
 * the banner, title, optional description and time, and wires a click that opens the activity's
 * link in WebBrowserActivity. getItemLayout and getViewTypes both name the same single layout,
 * which createViewHolder inflates.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.WebBrowserActivity;
import com.jalvanex.lapin.entity.LapinActivity;
import com.jalvanex.lapin.utils.DateUtils;
import com.jalvanex.lapin.utils.ImageLoader2;

public class ActivityProvider extends ItemBinder<LapinActivity.ActivityItem, ActivityProvider.ActivityViewHolder> {

    /**
     * Looks up the card's child views once per inflated row, so bind only has to set data on them.
     */
    public class ActivityViewHolder extends RecyclerView.ViewHolder {
        ImageView bannerView;
        TextView titleView;
        TextView descView;
        TextView timeView;
        CardView cardView;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            bannerView = (ImageView) itemView.findViewById(R.id.iv_banner);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            cardView = (CardView) itemView.findViewById(R.id.card_list_item);
        }

    }

    @Override
    protected ActivityViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View layout = inflater.inflate(layoutId, parent, false);
        ActivityViewHolder viewHolder = new ActivityViewHolder(layout);
        return viewHolder;
    }

    @Override
    protected void bind(@NonNull final ActivityViewHolder holder, @NonNull final LapinActivity.ActivityItem activityItem, boolean reuseView) {
        // items without a start or end time are always shown
        boolean inValidTime = false;
        // An empty start or end skips parsing, so the card is shown. Otherwise both strings go
        // through DateUtils.parseGmt8Millis and the current time must lie strictly between them:
        // with a start of 10:00 and an end of 12:00, the card shows at 11:00 but is hidden at
        // exactly 12:00.
        if (TextUtils.isEmpty(activityItem.getStartTime())
                || TextUtils.isEmpty(activityItem.getEndTime())) {
            inValidTime = true;
        } else {
            inValidTime = DateUtils.parseGmt8Millis(activityItem.getStartTime()) < System.currentTimeMillis()
                    && System.currentTimeMillis() < DateUtils.parseGmt8Millis(activityItem.getEndTime());
        }
        if (inValidTime) {
            // Visibility is set in both branches because holders are reused, and a card hidden for
            // an expired item must reappear when it is bound to a running one.
            holder.cardView.setVisibility(View.VISIBLE);
            ImageLoader2.loadPlainImage(holder.bannerView.getContext(),
                    activityItem.getBanner(),
                    holder.bannerView);
            holder.titleView.setText(activityItem.getTitle());
            // Description and time collapse with GONE when empty so they take no space, and each
            // branch resets visibility for the same reuse reason.
            if (!TextUtils.isEmpty(activityItem.getDesc())) {
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(activityItem.getDesc());
            } else {
                holder.descView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(activityItem.getTime())) {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(activityItem.getTime());
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's context is cast to Activity, so this click throws
                    // ClassCastException if the list is hosted in a context that is not an
                    // Activity.
                    WebBrowserActivity.start((Activity) holder.itemView.getContext(), new WebBrowserActivity.WebBrowserParams()
                            .setUrl(activityItem.getLink())
                            .setActivityItem(activityItem));
                }
            });
        } else {
            holder.cardView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getItemLayout(int viewType, @NonNull LapinActivity.ActivityItem data) {
        return R.layout.list_item_activity_item;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.list_item_activity_item};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }


}
