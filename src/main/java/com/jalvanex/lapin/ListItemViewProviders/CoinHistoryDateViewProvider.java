/*
 * Renders a date heading row in the coin history list. bind casts the item to CoinDateItem, and
 * bindDate writes the label that formatDate derives from the item's date string. Every item gets
 * the one layout, unless a subclass overrides resolveLayoutId.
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
import com.jalvanex.lapin.entity.provider.CoinDateItem;
import com.jalvanex.lapin.utils.DateUtils;

import java.util.Calendar;

public class CoinHistoryDateViewProvider extends ItemBinder {
    @Override
    protected int getSpanSize(int viewType) {
        return 0;
    }

    @Override
    protected int getItemLayout(int viewIndex, @NonNull Object data) {
        return resolveLayoutId(viewIndex, (CoinDateItem) data);
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.list_item_coin_date};
    }


    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutResId) {
        View view = inflater.inflate(layoutResId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data, boolean selected) {
        bindDate((ViewHolder) holder, (CoinDateItem) data, selected);
    }

    protected void bindDate(@NonNull ViewHolder holder, @NonNull CoinDateItem data, boolean selected) {
        String dateText = formatDate(data.getDate());
        holder.tv_date.setText(dateText);
    }

    protected int resolveLayoutId(int viewIndex, @NonNull CoinDateItem data) {
        return R.layout.list_item_coin_date;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_date)
        TextView tv_date;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    // "本月" for the current month, the month number within the current year, otherwise year and month
    public static String formatDate(String date) {
        String newDate = "";
        try {
            // splitDate's result is read as the year at index 0 and the month at index 1. An array
            // shorter than two entries throws inside the try, so it also leaves the result empty.
            int[] dateNum = DateUtils.splitDate(date);

            Calendar calendar = Calendar.getInstance();
            int thisYear = calendar.get(Calendar.YEAR);
            // Calendar counts months from 0, so one is added before comparing with the month taken
            // from the date.
            int thisMonth = calendar.get(Calendar.MONTH) + 1;
            // With current year Y and month M, {Y, M} gives 本月, and {Y, 3} where M is not 3 gives
            // "3". Any other year, such as {Y-1, 12}, gives the year, 年, 12 and 月 joined.
            newDate = dateNum[0] == thisYear ? (dateNum[1] == thisMonth ? "本月" : dateNum[1] + "") : dateNum[0] + "年" + dateNum[1] + "月";
        } catch (Exception e){
            // an unparsable date yields an empty string
        }
        return newDate;
    }
}
