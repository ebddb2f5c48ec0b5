/*
 * Renders one coin history entry as a row with its description, formatted time and signed coin
 * change. bind casts the holder and the item to CoinHistoryEntity, and bindEntry fills the three
 * views. The color and sign of the amount depend on whether the change is positive.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.graphics.Color;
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
import com.jalvanex.lapin.entity.mall.CoinHistoryEntity;
import com.jalvanex.lapin.utils.DateUtils;

public class CoinHistoryItemViewProvider extends ItemBinder {
    @Override
    protected int getSpanSize(int viewType) {
        return 0;
    }

    @Override
    protected int getItemLayout(int viewIndex, @NonNull Object data) {
        return resolveLayoutId(viewIndex, (CoinHistoryEntity) data);
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.list_item_coin_detail};
    }


    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutResId) {
        View view = inflater.inflate(layoutResId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data, boolean selected) {
        bindEntry((ViewHolder) holder, (CoinHistoryEntity) data, selected);
    }

    protected void bindEntry(@NonNull ViewHolder holder, @NonNull CoinHistoryEntity data, boolean selected) {
        holder.tv_title.setText(data.getDesc());
        holder.tv_time.setText(DateUtils.formatTime(data.getAddTime()));

        String coinString;

        // spent coins in red, earned coins with a plus sign in dark grey
        if (data.getCoinChange() <= 0) {
            coinString = data.getCoinChange() + "";
            holder.tv_coin.setTextColor(Color.parseColor("#e74737"));
        } else {
            // Only positive changes get an explicit plus, e.g. 15 becomes "+15".
            coinString = "+" + data.getCoinChange();
            holder.tv_coin.setTextColor(Color.parseColor("#333333"));
        }
        // The color was set in both branches, so a recycled row never keeps the color of the entry
        // it showed before.
        holder.tv_coin.setText(coinString);
    }

    protected int resolveLayoutId(int viewIndex, @NonNull CoinHistoryEntity data) {
        return R.layout.list_item_coin_detail;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.tv_time)
        TextView tv_time;

        @BindView(R.id.tv_coin)
        TextView tv_coin;

        public ViewHolder(View itemView) {
            super(itemView);
            // Finds the three views once per holder; bindEntry reuses them each time the row is
            // recycled.
            ButterKnife.bind(this, itemView);
        }
    }
}
