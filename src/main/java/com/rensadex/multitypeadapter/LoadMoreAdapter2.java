/*
 * Footer binder with one layout that shows a loading, failed, no-more or hidden section. The
 * adapter holds a single state and text, and every holder it binds reads them through bindFooter
 * and showState. A ViewCreator set on the base class takes over the footer whatever the state is.
 * The retry button calls the listener and switches its own holder to loading.
 */
package com.rensadex.multitypeadapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvanex.lapin.R;

public class LoadMoreAdapter2 extends BaseLoadMoreAdapter {

    private LoadMoreListener retryListener;
    /**
     * -1 matches none of the state constants, so until setState runs, showState takes its default
     * branch and hides the footer.
     */
    private int state = -1;
    private String noMoreText = "小主，扯到底了";

    public LoadMoreAdapter2() {
    }

    public LoadMoreAdapter2(LoadMoreListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    protected int getItemLayout(int position, @NonNull Object o) {
        return getFooterLayout(position, (LoadMoreFooterItem) o);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object o, boolean isDelta) {
        bindFooter((LoadMoreViewHolder) holder, (LoadMoreFooterItem) o, isDelta);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutType) {
        return createFooter(inflater, parent, layoutType);
    }

    @Override
    protected int getSpanSize(int position) {
        // Every footer reports a span size of 0.
        return 0;
    }


    @Override
    public void setState(int state) {
        // Choosing noMoreState restores the default text and drops any text set earlier, so call
        // setNoMoreText after setState, not before.
        this.state = state;
        if (state == noMoreState) {
            noMoreText = "小主，扯到底了";
        }
    }

    @Override
    public void setNoMoreText(String text) {
        // This also sets the state, so no separate setState(noMoreState) is needed.
        this.state = noMoreState;
        this.noMoreText = text;
    }

    @Override
    public void setRetryListener(LoadMoreListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * layoutType is ignored because there is only one footer layout.
     */
    protected LoadMoreViewHolder createFooter(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutType) {
        View itemView = inflater.inflate(R.layout.load_more_footer, parent, false);
        return new LoadMoreViewHolder(itemView);
    }

    protected void bindFooter(@NonNull LoadMoreAdapter2.LoadMoreViewHolder holder, @NonNull LoadMoreFooterItem o, boolean isDelta) {
        // state is one field for the whole adapter, so every footer bound shows the same state. A
        // holder's views change only when this bind or a retry click calls showState.
        holder.showState(state);
    }

    protected int getFooterLayout(int position, @NonNull LoadMoreFooterItem o) {
        return R.layout.load_more_footer;
    }

    @Override
    protected int[] getViewTypes() {
        // This single type matches getFooterLayout, so MultiTypeAdapter2 sends this layout id to
        // this binder.
        return new int[]{R.layout.load_more_footer};
    }

    /**
     * As an inner class, the holder reads the adapter's retryListener, noMoreText and
     * createCustomView directly.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private LinearLayout loadingView;
        private LinearLayout failView;
        private LinearLayout customView;
        private TextView retryButton;
        private TextView noMoreLabel;
        private LinearLayout noMoreView;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            loadingView = (LinearLayout) rootView.findViewById(R.id.ll_load_more);
            failView = (LinearLayout) rootView.findViewById(R.id.ll_load_fail);
            customView = (LinearLayout) rootView.findViewById(R.id.ll_custom);
            retryButton = (TextView) rootView.findViewById(R.id.tv_retry);
            noMoreLabel = (TextView) rootView.findViewById(R.id.tv_nomore_tip);
            // The click switches only this holder's views to loading. The adapter's state field
            // stays as it was.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryListener != null) retryListener.onLoadMore();
                    showState(loadingState);
                }
            });
            noMoreView = (LinearLayout) rootView.findViewById(R.id.ll_nomore);
        }

        public void showState(int state) {
            // A fresh custom view is created on every call. When one exists it overrides every
            // state, including hidden. removeAllViews runs first so the container holds only the
            // newest view.
            final View view = createCustomView(LayoutInflater.from(customView.getContext()), customView);
            if (view != null) {
                if (rootView.getVisibility() != View.VISIBLE)
                    rootView.setVisibility(View.VISIBLE);
                if (failView.getVisibility() != View.GONE) failView.setVisibility(View.GONE);
                if (noMoreView.getVisibility() != View.GONE) noMoreView.setVisibility(View.GONE);
                if (loadingView.getVisibility() != View.GONE) loadingView.setVisibility(View.GONE);
                customView.removeAllViews();
                customView.addView(view);
                if (customView.getVisibility() != View.VISIBLE)
                    customView.setVisibility(View.VISIBLE);
            } else switch (state) {
                case loadingState: {
                    if (rootView.getVisibility() != View.VISIBLE)
                        rootView.setVisibility(View.VISIBLE);
                    if (failView.getVisibility() != View.GONE) failView.setVisibility(View.GONE);
                    if (noMoreView.getVisibility() != View.GONE) noMoreView.setVisibility(View.GONE);
                    if (customView.getVisibility() != View.GONE) customView.setVisibility(View.GONE);
                    if (loadingView.getVisibility() != View.VISIBLE)
                        loadingView.setVisibility(View.VISIBLE);
                    break;
                }
                case failedState: {
                    if (rootView.getVisibility() != View.VISIBLE)
                        rootView.setVisibility(View.VISIBLE);
                    if (loadingView.getVisibility() != View.GONE) loadingView.setVisibility(View.GONE);
                    if (noMoreView.getVisibility() != View.GONE) noMoreView.setVisibility(View.GONE);
                    if (customView.getVisibility() != View.GONE) customView.setVisibility(View.GONE);
                    if (failView.getVisibility() != View.VISIBLE)
                        failView.setVisibility(View.VISIBLE);
                    break;
                }
                case noMoreState: {
                    if (rootView.getVisibility() != View.VISIBLE)
                        rootView.setVisibility(View.VISIBLE);
                    if (loadingView.getVisibility() != View.GONE) loadingView.setVisibility(View.GONE);
                    if (failView.getVisibility() != View.GONE) failView.setVisibility(View.GONE);
                    if (customView.getVisibility() != View.GONE) customView.setVisibility(View.GONE);
                    // The label shows the current noMoreText with a leading space.
                    noMoreLabel.setText(" " + noMoreText);
                    if (noMoreView.getVisibility() != View.VISIBLE)
                        noMoreView.setVisibility(View.VISIBLE);
                    break;
                }
                // hiddenState and any other value, including the initial -1, hide the whole
                // footer.
                default: {
                    if (rootView.getVisibility() != View.GONE) rootView.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }
}
