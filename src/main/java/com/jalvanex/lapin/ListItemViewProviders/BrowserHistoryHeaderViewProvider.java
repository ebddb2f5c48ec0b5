/*
 * Renders date header rows in the multi-type adapter, one header per DeadlineItem with a label
 * derived from its deadline. bind chooses the text, and the holder only binds the single TextView
 * that shows it. Every item uses the same header layout.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.utils.DateUtils;

public class BrowserHistoryHeaderViewProvider extends ItemBinder<DeadlineItem, BrowserHistoryHeaderViewProvider.ViewHolder> {


    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutRes) {

        View view = inflater.inflate(layoutRes, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, @NonNull DeadlineItem deadlineItem, boolean payloadsNotEmpty) {
        String date;
        // The checks run in order, so a deadline that falls today never reaches the yesterday
        // test. Any other day, past or future, falls through to DateUtils.formatMonthDay.
        if (DateUtils.isToday(deadlineItem.getDeadline())) {
            date = "今天";
        } else if (DateUtils.isYesterday(deadlineItem.getDeadline())) {
            date = "昨天";
        } else {
            date = DateUtils.formatMonthDay(deadlineItem.getDeadline());
        }
        // The label is set on every bind, so a recycled header never keeps the previous item's
        // date.
        holder.tv_date_browser_history.setText(date);
    }

    @Override
    protected int getItemLayout(int position, @NonNull DeadlineItem deadlineItem) {
        return R.layout.lapin_list_item_date_header;
    }

    @Override
    protected int[] getViewTypes() {
        // There is only one view type, matching the layout that getItemLayout returns for every
        // item.
        return new int[]{R.layout.lapin_list_item_date_header};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_date_browser_history)
        TextView tv_date_browser_history;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
