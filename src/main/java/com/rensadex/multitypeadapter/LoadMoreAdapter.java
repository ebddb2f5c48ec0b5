/*
 * Pages items from a DataLoader into the list and keeps a footer item last to show load state.
 * loadData hands the loader a list and a page number. The callback appends results, sets a footer
 * status, republishes the list with a new footer item and clears the loading flag. Scrolling near
 * the end and the footer's listener both call loadNext. The flags loading, loadFailed and hasMore
 * decide whether a request may start.
 */
package com.rensadex.multitypeadapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页加载的适配器，列表末尾附加一个加载更多的尾部项
 */
public class LoadMoreAdapter extends MultiTypeAdapter {
    private static String TAG = "SuperAdapter";
    DataLoader loader;
    private LoadMoreFooter footer;
    private boolean autoLoad;
    /**
     * -1 means no target; any other value makes each scroll state change move the list to that
     * position.
     */
    private int targetPosition = -1;

    private boolean loadFailed = false;
    /**
     * Set false when a page comes back empty, which stops scroll-triggered loads until a later
     * non-empty page or reset sets it true again.
     */
    private boolean hasMore = true;

    private List<Object> items = new ArrayList<>();

    /**
     * Index of the next page to request; advanced only after a non-empty page arrives, and set
     * back to 0 by reset.
     */
    private int page = 0;
    /**
     * Cleared only inside the load callbacks, so every loadData call returns early until the
     * pending request calls back.
     */
    private boolean loading = false;

    public LoadMoreAdapter(DataLoader loader, LoadMoreFooter footer) {
        init(loader, footer);
    }

    private void init(DataLoader loader, LoadMoreFooter footer) {
        if (footer == null) {
            this.footer = new DefaultLoadMoreFooter();
        } else {
            this.footer = footer;
        }
        this.footer.setLoadMoreListener(new LoadMoreFooter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Clearing the failure flag lets scroll events trigger loads again once the user
                // retries from the footer.
                loadFailed = false;
                loadNext();
            }
        });
        // 设置默认的结尾加载器
        super.registerProvider(LoadMoreFooterItem.class, this.footer);
        // 设置默认的数据加载器
        this.loader = loader;
    }

    public void setTargetPosition(int position) {
        targetPosition = position;
    }

    @Override
    public void registerProvider(@NonNull Class<?> clazz, @NonNull ItemProvider itemViewProvider) {
        if (clazz == LoadMoreFooterItem.class) {
            Log.w(TAG, "The adapter has already register Footer view provider by default");
            return;
        }
        super.registerProvider(clazz, itemViewProvider);
    }

    /* 设置加载模式，默认手动加载 */
    public LoadMoreAdapter setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
        return this;
    }

    /**
     * 加载下一页
     */
    public void loadNext() {
        loadData(false);
    }

    public interface DataLoader {
        void load(List<Object> items, int page, LoadMoreAdapter adapter, LoadCallback callback);
    }

    public interface LoadCallback {
        void onSuccess(List<Object> items);

        void onError(String e);
    }

    public void loadData(final boolean isRefresh) {
        if (loading) {
            return;
        } else {
            loading = true;
        }
        if (loader != null) {
            // A refresh passes a fresh empty list and page 0 while the current items stay on
            // screen; a normal load passes the live accumulated list and the current page.
            loader.load(isRefresh ? new ArrayList<Object>() : items, isRefresh ? 0 : page, this, new LoadCallback() {
                @Override
                public void onSuccess(List<Object> items) {
                    if (isRefresh) {
                        reset();
                    }
                    // Here items is the page just returned, while LoadMoreAdapter.this.items is
                    // the accumulated list.
                    if (items.size() > 0) {
                        LoadMoreAdapter.this.items.addAll(items);
                        // More than 8 results sets status 0, otherwise 2; a page of 10 gives 0 and
                        // a page of 5 gives 2.
                        if (items.size() > 8) {// TODO: 懒加载的数量可以进行更改
                            footer.setStatus(0);
                        } else {
                            footer.setStatus(2);
                        }
                        refreshList();
                        page++;
                        hasMore = true;
                    } else {
                        // 数据已经全部加载完成
                        if (LoadMoreAdapter.this.items.size() > 0) {
                            footer.setStatus(2);
                        } else {
                            footer.setMessage("没有数据");
                        }
                        refreshList();
                        hasMore = false;
                    }
                    loading = false;
                }

                @Override
                public void onError(String e) {
                    if (isRefresh) {
                        reset();
                    }
                    // Page is left unchanged, so a retry from the footer requests the same page
                    // again.
                    loadFailed = true;
                    footer.setStatus(1);
                    refreshList();
                    loading = false;
                }

                // Reads the outer accumulated list and publishes a copy with one new footer item
                // appended, so the footer always sits last.
                public void refreshList() {
                    List<Object> tmpItems = new ArrayList<>();
                    tmpItems.addAll(items);
                    tmpItems.add(new LoadMoreFooterItem());
                    // 把添加完成的列表放回适配器
                    setItems(tmpItems);
                }
            });
        }
    }

    @Override
    public void reset() {
        items.clear();
        setItems(items);
        hasMore = true;
        page = 0;
    }

    public void refresh() {
        loadData(true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

                int lastVisiblePosition = -1;
                int itemCount = -1;

                // 计算按需加载的位置
                if (manager instanceof LinearLayoutManager) {
                    lastVisiblePosition = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                    itemCount = ((LinearLayoutManager) manager).getItemCount();
                } else if (manager instanceof GridLayoutManager) {
                    lastVisiblePosition = ((GridLayoutManager) manager).findLastVisibleItemPosition();
                    itemCount = ((GridLayoutManager) manager).getItemCount();
                }
                if (lastVisiblePosition > -1 && itemCount > -1 && !loadFailed && hasMore) {// 没有加载失败
                    // With 20 positions, footer included, a downward scroll loads once position 17
                    // or later is visible.
                    if (lastVisiblePosition >= itemCount - 3 && dy > 0) {
                        loadNext();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (targetPosition != -1) {
                    SystemPropertyReader.moveToPosition(recyclerView, targetPosition);
                }
            }
        });

        // With autoLoad on the first page loads as soon as the adapter is attached.
        if (autoLoad) {
            loadNext();
        }
    }
}
