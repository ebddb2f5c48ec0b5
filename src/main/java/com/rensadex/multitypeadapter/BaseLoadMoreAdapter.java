/*
 * Base for a footer binder whose items are LoadMoreFooterItem. It defines four integer states and
 * leaves to subclasses how the state, the retry listener and the no-more text are applied. An
 * optional ViewCreator can supply a custom footer view.
 */
package com.rensadex.multitypeadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLoadMoreAdapter<V extends RecyclerView.ViewHolder>
        extends ItemBinder<LoadMoreFooterItem, V> {

    public static final int loadingState = 0;
    public static final int failedState = 1;
    public static final int noMoreState = 2;
    public static final int hiddenState = 3;
    private ViewCreator viewCreator;

    public abstract void setState(int state);

    public abstract void setRetryListener(LoadMoreListener listener);

    public abstract void setNoMoreText(String text);

    public BaseLoadMoreAdapter setViewCreator(ViewCreator viewCreator) {
        this.viewCreator = viewCreator;
        return this;
    }

    /**
     * Returns null when no creator is set. LoadMoreAdapter2 shows any non-null result in place of
     * its state views.
     */
    public View createCustomView(LayoutInflater inflater, ViewGroup parent) {
        View view = null;
        if (viewCreator != null) view = viewCreator.create(inflater, parent);
        return view;
    }

    public interface ViewCreator {
        View create(LayoutInflater inflater, ViewGroup parent);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
