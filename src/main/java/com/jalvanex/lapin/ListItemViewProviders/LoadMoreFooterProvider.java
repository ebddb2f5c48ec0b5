/*
 * Renders a single footer row at the end of a list that shows one of three panels (loading, load
 * failed with a retry link, or no more items) or hides itself entirely. The provider keeps the
 * current state code and the no-more text, and each bind copies that state into the holder, which
 * toggles the panels. The holder is an inner class, so its retry click reaches the provider's
 * listener directly. Callers change the provider's state and then rebind the footer for the views
 * to follow.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensadex.multitypeadapter.LoadMoreFooterItem;
import com.jalvanex.lapin.ListItemViewProviders.LoadMoreProvider;
import com.jalvanex.lapin.ListItemViewProviders.LoadMoreProvider.OnLoadMoreListener;
import com.jalvanex.lapin.R;

/**
 * 展示底部 FOOTER 以及对各种状态(加载中、加载失败、加载结束)的处理
 */
public class LoadMoreFooterProvider extends LoadMoreProvider {

    /**
     * Called from the retry link. It may be null, in which case a retry tap only switches the
     * views to loading.
     */
    private OnLoadMoreListener listener;
    /**
     * State code applied on every bind: 0 is loading, 1 is failed, 2 is no more, and any other
     * value, including the initial -1, hides the footer.
     */
    private int footerState = -1;
    /**
     * Shown after a leading space in the no-more panel. It is read when the holder renders state
     * 2, not when it is set.
     */
    private String emptyText = "小主，扯到底了";

    @Override
    protected int getItemLayout(int viewType, @NonNull Object item) {
        return getLayoutId(viewType, ((LoadMoreFooterItem) item));
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean update) {
        bindFooter((LoadMoreFooterHolder) holder, ((LoadMoreFooterItem) item), update);
    }


    public LoadMoreFooterProvider(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * 设置状态
     *
     * @param state -1=无, 0=loading, 1=request error, 2=nomore, others 无
     */
    public void setState(int state) {
        footerState = state;
        // Choosing state 2 here restores the default text, so custom text from setEmptyText
        // survives only if setState(2) is not called after it.
        if (state == 2) {
            emptyText = "小主，扯到底了";
        }
    }

    /**
     * Shows the no-more panel with custom text in one call; the screen changes on the next bind.
     */
    public void setEmptyText(String emptyText) {
        this.footerState = 2;
        this.emptyText = emptyText;
    }

    @Override
    public void setListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    protected LoadMoreFooterHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // The same footer layout is inflated whatever viewType is passed, matching the single type
        // returned by getViewTypes.
        View view = inflater.inflate(R.layout.load_more_footer, parent, false);
        return new LoadMoreFooterHolder(view);
    }

    protected void bindFooter(@NonNull LoadMoreFooterHolder holder, @NonNull LoadMoreFooterItem entry, boolean update) {
        // Only the provider-wide state is applied and the item and update flag are ignored, so
        // every footer bound from this provider shows the same state.
        holder.setState(footerState);
    }

    protected int getLayoutId(int viewType, @NonNull LoadMoreFooterItem entry) {
        return R.layout.load_more_footer;
    }

    @Override
    protected int getSpanSize(int viewType) {
        return 0;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{
                R.layout.load_more_footer
        };
    }

    public class LoadMoreFooterHolder extends LoadMoreViewHolder {
        private View footerView;
        private LinearLayout loadingLayout;
        private LinearLayout failLayout;
        private LinearLayout noMoreLayout;

        private TextView retryView;
        private TextView noMoreTipView;

        public LoadMoreFooterHolder(View itemView) {
            super(itemView);
            this.footerView = itemView;
            loadingLayout = ((LinearLayout) footerView.findViewById(R.id.ll_load_more));
            failLayout = ((LinearLayout) footerView.findViewById(R.id.ll_load_fail));
            retryView = ((TextView) footerView.findViewById(R.id.tv_retry));
            noMoreTipView = ((TextView) footerView.findViewById(R.id.tv_nomore_tip));
            // Retry notifies the listener first, then calls the holder's own setState(0), which
            // switches only the views to loading. The provider's footerState keeps its value until
            // the provider's setState is called.
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 根据 Listener 通知加载更多
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                    // 状态切换回加载状态
                    setState(0);
                }
            });

            noMoreLayout = (LinearLayout) this.footerView.findViewById(R.id.ll_nomore);
        }

        public void setState(int state) {
            // Each visible case forces the whole footer visible and exactly one inner panel
            // visible. Every visibility change is guarded, so a view is only touched when its
            // visibility differs.
            switch (state) {
                case 0:
                    if (footerView.getVisibility() != View.VISIBLE) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    if (failLayout.getVisibility() != View.GONE) {
                        failLayout.setVisibility(View.GONE);
                    }
                    if (noMoreLayout.getVisibility() != View.GONE) {
                        noMoreLayout.setVisibility(View.GONE);
                    }
                    if (loadingLayout.getVisibility() != View.VISIBLE) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                    break;

                case 1:
                    if (footerView.getVisibility() != View.VISIBLE) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    if (loadingLayout.getVisibility() != View.GONE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (noMoreLayout.getVisibility() != View.GONE) {
                        noMoreLayout.setVisibility(View.GONE);
                    }
                    if (failLayout.getVisibility() != View.VISIBLE) {
                        failLayout.setVisibility(View.VISIBLE);
                    }
                    break;

                case 2:
                    if (footerView.getVisibility() != View.VISIBLE) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    if (loadingLayout.getVisibility() != View.GONE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (failLayout.getVisibility() != View.GONE) {
                        failLayout.setVisibility(View.GONE);
                    }
                    // The text is set on each bind of state 2, so a changed emptyText appears
                    // after the next bind.
                    noMoreTipView.setText(" " + emptyText);
                    if (noMoreLayout.getVisibility() != View.VISIBLE) {
                        noMoreLayout.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    // Only the outer view is hidden here; the inner panels keep their last
                    // visibility until state 0, 1 or 2 sets them again.
                    if (footerView.getVisibility() != View.GONE) {
                        footerView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }


}
