/*
 * Shows a single string, which is the list item itself, in a header row's coin text view. bind
 * casts the holder and the item, then bindHeader sets the text unchanged. The layout comes from
 * resolveLayoutId, which returns the one header layout listed by getViewTypes.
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

public class CoinHistoryHeaderViewProvider extends ItemBinder {
    @Override
    protected int getSpanSize(int viewType) {
        return 0;
    }

    @Override
    protected int getItemLayout(int viewIndex, @NonNull Object data) {
        // Items routed here must be Strings; any other type fails this cast with
        // ClassCastException.
        return resolveLayoutId(viewIndex, (String) data);
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.list_item_coin_header};
    }


    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutResId) {
        View view = inflater.inflate(layoutResId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data, boolean selected) {
        bindHeader((ViewHolder) holder, (String) data, selected);
    }

    protected void bindHeader(@NonNull ViewHolder holder, @NonNull String data, boolean selected) {
        holder.tv_user_coin.setText(data);
    }

    protected int resolveLayoutId(int viewIndex, @NonNull String data) {
        return R.layout.list_item_coin_header;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_user_coin)
        TextView tv_user_coin;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills tv_user_coin from the inflated row, so bindHeader can set the text without
            // looking the view up.
            ButterKnife.bind(this, itemView);
        }
    }
}
