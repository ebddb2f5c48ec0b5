/*
 * Supplies the load-more footer row for the multi-type adapter, always inflating
 * layout_empty_footer. It records the load state and the no-more text that callers push in through
 * setState and setNoMoreText. FooterViewHolder shows or hides the loading layout based on a state
 * value.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensadex.multitypeadapter.LoadMoreFooterItem;
import com.rensadex.multitypeadapter.BaseLoadMoreAdapter;
import com.jalvanex.lapin.R;

public class FooterProvider extends BaseLoadMoreAdapter {
    /**
     * Starts at -1 until setState or setNoMoreText is called. State 2 is the state that carries
     * the no-more text.
     */
    private int loadState = -1;
    private String footerText = "小主，扯到底了";

    @Override
    protected int getItemLayout(int layoutRes, @NonNull Object t) {
        return resolveLayoutId(layoutRes, (LoadMoreFooterItem) t);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object t, boolean isTop) {
        bindFooter((FooterViewHolder) viewHolder, (LoadMoreFooterItem) t, isTop);
    }


    @Override
    public void setRetryListener(LoadMoreListener listener) {
    }

    @Override
    public void setState(int state) {
        loadState = state;
        // Entering state 2 through setState restores the default no-more text, replacing any text
        // set earlier by setNoMoreText.
        if (loadState == 2) {
            footerText = "小主，扯到底了";
        }
    }

    @Override
    public void setNoMoreText(String text) {
        // Setting custom text also forces state 2, so the text and the state always change
        // together here.
        loadState = 2;
        footerText = text;
    }

    protected FooterViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type) {
        // The type argument is ignored and the footer layout is inflated directly.
        final View v = inflater.inflate(R.layout.layout_empty_footer, parent, false);
        return new FooterViewHolder(v);
    }

    protected void bindFooter(@NonNull FooterViewHolder viewHolder, @NonNull LoadMoreFooterItem t, boolean isTop) {
    }

    protected int resolveLayoutId(int position, @NonNull LoadMoreFooterItem t) {
        return R.layout.layout_empty_footer;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.layout_empty_footer};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * States -1 and 3 hide load_layout, and every other state shows it. The view is looked up
         * again on each call.
         */
        public void setLoadingVisible(int state) {
            if (state != -1 && state != 3) {
                itemView.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.load_layout).setVisibility(View.GONE);
            }
        }
    }
}
