/*
 * Binds the load-more row. Each bind attaches a click handler to the row's button, and the handler
 * forwards to the OnLoadMoreListener registered through setListener.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;

public class LoadMoreProvider extends ItemBinder<LoadMoreItem, LoadMoreProvider.LoadMoreViewHolder> {

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView loadMoreButton;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadMoreButton = (TextView) itemView.findViewById(R.id.btn_more);
        }
    }

    /**
     * Read when the button is clicked, not when it is bound, so a listener set or replaced after
     * binding still receives later clicks; a null listener makes clicks do nothing.
     */
    OnLoadMoreListener listener;

    /**
     * Returns this, so the provider can be configured in the same expression that creates it.
     */
    public LoadMoreProvider setListener(OnLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected LoadMoreViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View layout = inflater.inflate(layoutId, parent, false);
        LoadMoreViewHolder viewHolder = new LoadMoreViewHolder(layout);
        return viewHolder;
    }


    @Override
    protected void bind(@NonNull LoadMoreViewHolder holder, @NonNull LoadMoreItem data, boolean reuseView) {
        // The item carries no data, so binding only installs the click handler; rebinding a reused
        // holder replaces the previous one.
        holder.loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onLoadMore();
                }
            }
        });
    }

    @Override
    protected int getItemLayout(int viewType, @NonNull LoadMoreItem data) {
        return R.layout.lapin_list_item_header_with_loadmore;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.lapin_list_item_header_with_loadmore};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
