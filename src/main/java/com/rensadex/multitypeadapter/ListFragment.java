/*
 * Shows a paged, pull-to-refresh RecyclerView list whose data, binders, tip view and footer come
 * from a ListDataSource. onCreateView gets that source from this fragment, its parent fragment or
 * its activity, whichever applies first. Settings travel as a serialized ListOptions in the
 * arguments and must be stored before onCreateView reads them. The first load waits until the
 * fragment is both resumed and user-visible. loadData then fetches the current page through
 * fetchPage on an AsyncTask or through fetchPageAsync, and handleLoadResult appends the page,
 * advances page and hasMore, sets the footer state and gives the adapter a copy of the items plus
 * one LoadMoreFooterItem. Scrolling near the end fetches the next page, and refresh and
 * swipe-to-refresh restart from page 0.
 */
package com.rensadex.multitypeadapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.utils.DeviceUtils;
import com.rey.material.widget.ProgressView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListFragment extends Fragment {
    private ViewGroup                    rootView;
    private RecyclerView                 recyclerView;
    private SwipeRefreshLayout           refreshLayout;
    private ProgressView                 loadingView;
    private RelativeLayout tipContainer;
    private MultiTypeAdapter             adapter;
    private ListDataSource dataSource;
    /**
     * Replaced in onCreateView by the ListOptions stored in the arguments when there is one, so
     * changes made through getOptions before then can be lost; theme colour, span count and the
     * flags are all read from this object.
     */
    private ListOptions    options = new ListOptions();

    RecyclerView.ItemDecoration itemDecoration;

    /**
     * Set by refresh and cleared when a result arrives; while it is set, onResume does not start
     * its own load of the empty list.
     */
    boolean pendingRefresh = false;
    /**
     * Holds loaded models only. The footer item is never stored here but is appended to the copy
     * given to the adapter, so positions below items.size() match adapter positions.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Zero-based page passed to the data source. It advances only after a non-empty page with
     * paging enabled and goes back to 0 on any refresh.
     */
    private int     page    = 0;
    /**
     * True from loadData until handleLoadResult runs; loadData and refresh return early while it
     * is set, so at most one fetch is in flight.
     */
    private boolean loading = false;

    /**
     * Set when a page after the first fails, which stops scroll-triggered loading; the next
     * loadData, such as the footer's retry, clears it.
     */
    private boolean loadFailed                    = false;
    private boolean hasMore                       = true;
    /**
     * Footer binder. handleLoadResult sets its state to 0 when more pages may follow, 1 after a
     * later page failed, 2 when data ended and the list is long, and 3 for short lists or when a
     * tip view is shown.
     */
    private BaseLoadMoreAdapter loadingState;
    /**
     * Loading on show needs both userVisible and resumed; setUserVisibleHint and onResume each
     * check the other, so whichever comes last triggers it.
     */
    private boolean             userVisible       = false;
    private boolean             resumed           = false;
    /**
     * Limit setHeaderVisible to one call per change of scroll direction; they are cleared when the
     * fragment is hidden or scrolled to top, so the next move reports again.
     */
    private boolean             reportedScrollDown = false;
    private boolean             reportedScrollUp   = false;

    /**
     * Serializable so putOptions can store it in the arguments Bundle; the setters return this for
     * chaining.
     */
    public static class ListOptions implements Serializable {
        /**
         * Given in dp. initViews converts it to pixels for the list's top padding and adds 45 dp
         * for the refresh indicator's resting offset.
         */
        int     paddingTop     = 0;
        /**
         * Passed to MultiTypeAdapter.setStyle, so it acts as a list style and any value other than
         * STYLE_BIG_IMAGE ends up as TYPE_NORMAL.
         */
        int     spanCount      = MultiTypeAdapter.TYPE_NORMAL;
        int     themeColor     = Color.parseColor("#e74737");
        /**
         * When true, fetchPage runs on this fragment's own AsyncTask; otherwise the data source's
         * fetchPageAsync is called with a callback.
         */
        boolean asyncLoad      = false;
        /**
         * When false, the first non-empty page ends the list: hasMore turns false and page is not
         * advanced.
         */
        boolean pagingEnabled  = true;
        boolean refreshDisabled = false;
        /**
         * When true, showing an already filled list again calls refresh(true).
         */
        boolean refreshOnShow  = false;
        boolean keepAlive      = false;

        public boolean isKeepAlive() {
            return keepAlive;
        }

        public ListOptions setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public ListOptions setRefreshOnShow(boolean refreshOnShow) {
            this.refreshOnShow = refreshOnShow;
            return this;
        }

        public ListOptions setRefreshDisabled(boolean refreshDisabled) {
            this.refreshDisabled = refreshDisabled;
            return this;
        }

        public ListOptions setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public ListOptions setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public ListOptions setAsyncLoad(boolean asyncLoad) {
            this.asyncLoad = asyncLoad;
            return this;
        }

        public ListOptions setPagingEnabled(boolean pagingEnabled) {
            this.pagingEnabled = pagingEnabled;
            return this;
        }

        public int getSpanCount() {
            return spanCount;
        }

        public ListOptions setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }
    }

    public ListOptions getOptions() {
        return options;
    }

    /**
     * Replaces the whole arguments Bundle with one that holds only default options, dropping any
     * earlier arguments.
     */
    public final void setDefaultOptions() {
        final Bundle saved = new Bundle();
        final ListOptions options = new ListOptions();
        putOptions(saved, options);
    }

    /**
     * Stores options under the key that onCreateView reads and makes args the fragment's
     * arguments, so this has to happen before the view is created for the options to apply.
     */
    public final void putOptions(@NonNull Bundle args, @NonNull ListOptions options) {
        args.putSerializable("listFragmentOptions", options);
        setArguments(args);
    }

    public final void setOptions(@NonNull ListOptions options) {
        final Bundle saved = new Bundle();
        putOptions(saved, options);
    }

    /**
     * Unlike setOptions, this keeps the caller's other entries in args, which later reach
     * createDataSource; the options stored are the defaults.
     */
    public final void initArguments(@NonNull Bundle args) {
        ListOptions options = new ListOptions();
        putOptions(args, options);
    }

    /**
     * Called at the end of onCreateView, after the views and adapter exist; an override that skips
     * super leaves the theme colour unapplied.
     */
    public void onCreateListView(LayoutInflater inflater,
                                 @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        setThemeColor(options.themeColor);
    }


    /**
     * commit is asynchronous, so the fragment is added later; marking it visible now means its
     * first onResume starts loading.
     */
    public final ListFragment attachToActivity(AppCompatActivity activity, int containerId) {
        FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
        t.add(containerId, this);
        t.commit();
        setUserVisibleHint(true);
        return this;
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;

        if (isVisibleToUser && resumed) {
            if (items.isEmpty()) {
                loadData(false);
            } else if (options.refreshOnShow) {
                refresh(true);
            }
        }

        if (isVisibleToUser && resumed) {
            onBecomeVisible();
        }

        if (!isVisibleToUser) {
            reportedScrollDown = false;
            reportedScrollUp = false;
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup)inflater.inflate(R.layout.list_fragment, container, false);

        // Options must be read before initViews, which uses paddingTop and refreshDisabled.
        if (getArguments() != null) {
            ListOptions options = (ListOptions)getArguments().getSerializable("listFragmentOptions");
            if (options != null) {
                this.options = options;
            }
        }

        Fragment parent = getParentFragment();
        FragmentActivity host = getActivity();

        // The first candidate in this order decides: a parent fragment that is not a
        // DataSourceProvider throws even if the activity is one. The arguments are passed so the
        // source can be set up per list.
        if (this instanceof DataSourceProvider) {
            dataSource = ((DataSourceProvider)this).createDataSource(getArguments());
        } else if (parent != null) {
            if (!(parent instanceof DataSourceProvider)) {
                throw new ListHostException(parent.getClass());
            }
            dataSource = ((DataSourceProvider)parent).createDataSource(getArguments());
        } else if (host != null) {
            if (!(host instanceof DataSourceProvider)) {
                throw new ListHostException(host.getClass());
            }
            dataSource = ((DataSourceProvider)host).createDataSource(getArguments());
        } else {
            throw new ListHostException();
        }

        // Needs dataSource, because it binds the adapter and creates the footer from it.
        initViews();

        onCreateListView(inflater, container, savedInstanceState);

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();

        resumed = true;

        // Starts the first load once the fragment is visible, unless a refresh has already started
        // one; onBecomeVisible is only called here while the list is still empty.
        if (items.isEmpty() && userVisible) {
            if (!pendingRefresh) {
                loadData(false);
            }
            onBecomeVisible();
        }

        if (dataSource != null) {
            // The data source hears of every resume and pause, whether or not the fragment is
            // visible to the user.
            dataSource.onVisibilityChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dataSource != null) {
            dataSource.onVisibilityChanged(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * showProgress only shows the centre spinner when the list is empty. A call made while a load
     * is running is dropped, and any tip view is cleared before fetching.
     */
    private void loadData(final boolean showProgress) {
        if (dataSource == null) {
            return;
        }

        if (loading) {
            if (items.isEmpty()) {
                return;
            }
            return;
        }

        // Reset so a retry after a failed later page can succeed and turn scroll loading back on.
        loadFailed = false;
        loading = true;
        if (items.isEmpty() && showProgress) {
            loadingView.start();
        }
        tipContainer.removeAllViews();
        if (options.asyncLoad) {
            // fetchPage runs in doInBackground off the main thread, and the result is applied in
            // onPostExecute on the main thread.
            new AsyncTask<Void, Void, LoadResult>() {

                @Override
                protected LoadResult doInBackground(Void... params) {
                    return load(params);
                }

                @Override
                protected void onPostExecute(LoadResult loadResult) {
                    deliver(loadResult);
                }

                protected LoadResult load(Void... params) {
                    LoadResult result;
                    try {
                        List<Object> list2 = dataSource.fetchPage(items, page, adapter);
                        result = new LoadResult(list2, null);
                    } catch (LoadException ex) {
                        ex.printStackTrace();
                        result = new LoadResult(null, ex);
                    }
                    return result;
                }

                protected void deliver(LoadResult loadResult) {
                    // Exceptions from applying the result are printed and dropped;
                    // handleLoadResult clears loading first, so a later failure does not block the
                    // next load.
                    try {
                        handleLoadResult(loadResult);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.execute();
        } else {
            // The callback must come back once on the main thread, because handleLoadResult
            // touches views and loading stays true until it does.
            dataSource.fetchPageAsync(items, page, adapter, new LoadCallback() {
                @Override
                public void onLoaded(List<Object> list2, LoadException error) {
                    LoadResult loadResult;
                    if (error != null) {
                        loadResult = new LoadResult(null, error);
                    } else {
                        loadResult = new LoadResult(list2, null);
                    }
                    try {
                        handleLoadResult(loadResult);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    // Hook for subclasses, called when the fragment becomes visible
    public void onBecomeVisible() {
    }

    // Page load finished, update state and items
    private void handleLoadResult(LoadResult result) {
        // Reset before anything that may throw, so loads can start again.
        loading = false;
        pendingRefresh = false;
        // Hides the swipe indicator 500 ms later rather than at once.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 500);
        loadingView.stop();

        List<Object> list2 = result.items;

        // A failed first load falls back to loadCached and a short toast; with no cache it shows
        // the source's tip view, or footer text if the source makes none. A failed later page
        // keeps the loaded items and marks the footer for retry.
        if (result.error != null) {
            if (items.isEmpty()) {
                List<Object> cachedModels = dataSource.loadCached(adapter);
                if (cachedModels != null && cachedModels.size() > 0) {
                    items.addAll(cachedModels);
                    Toast.makeText(getContext(), "数据请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    View tipView = createTipView(tipContainer, true, result.error.errorCode);
                    if (tipView != null) {
                        tipContainer.removeAllViews();
                        if (tipView.getParent() != tipContainer) {
                            tipContainer.addView(tipView);
                        }
                        loadingState.setState(3);
                    } else {
                        loadingState.setNoMoreText("加载出错，稍后再试%>_<%");
                    }
                }
            } else {
                loadFailed = true;
                loadingState.setState(1);
            }
        } else {
            // A null or empty page means the data has ended; when nothing is loaded at all, the
            // tip view is requested with error false and code 200.
            if (list2 == null || list2.isEmpty()) { //是否有更多
                hasMore = false;
                if (items.isEmpty()) { //没有数据
                    View tipView = createTipView(tipContainer, false, 200);
                    if (tipView != null) {
                        tipContainer.removeAllViews();
                        if (tipView.getParent() != tipContainer) {
                            tipContainer.addView(tipView);
                        }
                        loadingState.setState(3);
                    } else {
                        loadingState.setNoMoreText("没有数据%>_<%");
                    }
                } else {
                    loadingState.setState(2);
                }
            } else {
                // Footer state also depends on size: when neither the new page nor the earlier
                // items exceed 6 entries, state 3 is used. Example: a first page of 5 gives 5 > 6
                // false and 0 > 6 false, so state 3; a first page of 10 gives 0, or 2 with paging
                // off. At this point items still holds only earlier pages.
                if (!options.pagingEnabled) {
                    hasMore = false;

                    if (list2.size() > 6 || items.size() > 6) {
                        loadingState.setState(2);
                    } else {
                        loadingState.setState(3);
                    }
                } else {
                    page++;
                    hasMore = true;

                    if (list2.size() > 6 || items.size() > 6) {
                        loadingState.setState(0);
                    } else {
                        loadingState.setState(3);
                    }
                }
            }

            // Appended after the state checks above, which rely on items not yet including this
            // page.
            if (list2 != null && !list2.isEmpty()) {
                items.addAll(result.items);
            }

            // Called only after a successful load, with the full list minus the footer.
            dataSource.onItemsUpdated(items);
        }

        // The adapter gets a fresh list, so its removals and clears never touch items directly;
        // the footer goes last on every call, even after an error.
        List<Object> list = new ArrayList<>();
        list.addAll(items);
        list.add(new LoadMoreFooterItem());

        adapter.setItems(list);
    }

    /**
     * Any exception from the data source yields null, which callers treat as having no tip view,
     * so they show footer text instead.
     */
    public View createTipView(ViewGroup parent, boolean error, int errorCode) {
        try {
            return dataSource.createTipView(LayoutInflater.from(parent.getContext()), parent, error, errorCode);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Uses the child fragment manager, so parent becomes this fragment's parent and is asked for
     * the data source if this fragment does not provide one.
     */
    public final ListFragment attachToFragment(Fragment parent, int containerId) {
        FragmentTransaction t = parent.getChildFragmentManager().beginTransaction();
        t.add(containerId, this);
        t.commit();
        setUserVisibleHint(true);
        return this;
    }

    /**
     * Requires onCreateView to have run, because loadingView and refreshLayout are used without
     * null checks. The colour is also kept in options for the overscroll glow.
     */
    public final void setThemeColor(int themeColor) {
        options.setThemeColor(themeColor);
        loadingView.getBackground().setColorFilter(themeColor, PorterDuff.Mode.SRC_OVER);
        refreshLayout.setColorSchemeColors(themeColor);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // Reload data
    public final void reload() {
        refresh(false);
    }

    /**
     * Ignored while a load runs. items and page are reset at once, but the adapter keeps showing
     * the old list until the new result arrives. When canRefresh is false, no load starts and the
     * indicator is hidden after one second.
     */
    public final void refresh(boolean keepRefreshView) {
        if (loading) {
            return;
        }

        page = 0;
        items.clear();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        pendingRefresh = true;
        if (keepRefreshView) {
            refreshLayout.setRefreshing(true);
        } else {
            loadingView.stop();
        }
        if (dataSource.canRefresh()) {
            loadData(!keepRefreshView);
        } else {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    }

    /**
     * Before the view exists the decoration is only stored; otherwise the previous one is removed
     * first, so two never stack.
     */
    public void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        try {
            if (recyclerView != null && this.itemDecoration != null) {
                recyclerView.removeItemDecoration(this.itemDecoration);
            }
            this.itemDecoration = itemDecoration;
            if (recyclerView != null && this.itemDecoration != null) {
                recyclerView.addItemDecoration(this.itemDecoration);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    public final int getSpanCount() {
        return options.spanCount;
    }

    /**
     * The value reaches the adapter as a style through setStyle.
     */
    public final void setSpanCount(int spanCount) {
        options.setSpanCount(spanCount);
        if (adapter != null) {
            adapter.setStyle(spanCount);
        }
    }

    /**
     * Acts only when the list is scrolled more than 20 pixels down; for example, an offset of 15
     * leaves the list alone and returns false. Scrolling to the top also hides the chrome and
     * resets the direction reports.
     */
    public final boolean scrollToTopIfNeeded() {
        boolean scrolled = false;
        if (recyclerView != null && recyclerView.computeVerticalScrollOffset() > 20) {
            recyclerView.scrollToPosition(0);
            setHeaderVisible(false);
            reportedScrollDown = false;
            reportedScrollUp = false;
            scrolled = true;
        }
        return scrolled;
    }

    public void setHeaderVisible(boolean visible) {
        if (dataSource != null) {
            dataSource.setChromeVisible(visible);
        }
    }

    /**
     * Finds the views in the inflated layout, then wires the adapter, footer and listeners; the
     * 4-span grid is what MultiTypeAdapter's span-size lookup divides.
     */
    private void initViews() {
        recyclerView = (RecyclerView)rootView.findViewById(R.id.rcv_list);
        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.srl_refresh_tool);
        refreshLayout.setEnabled(!options.refreshDisabled);
        loadingView = (ProgressView)rootView.findViewById(R.id.pb_user_page_list);
        tipContainer = (RelativeLayout)rootView.findViewById(R.id.tip_view);

        refreshLayout.setProgressViewOffset(false, 0, DeviceUtils.dpToPx(getContext(), options.paddingTop
                + 45));
        recyclerView.setPadding(0, DeviceUtils.dpToPx(getContext(), options.paddingTop), 0, 0);

        final GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 4);

        // The layout manager is set before setAdapter, so the adapter's onAttachedToRecyclerView
        // finds the grid and installs its span lookup.
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MultiTypeAdapter();
        // The source registers its binders before the footer binder is added, so a footer binder
        // registered by the source would be replaced.
        dataSource.bindAdapter(adapter);

        // Created once per fragment instance and kept across view recreation; a source that
        // returns null gets LoadMoreAdapter2. Its retry loads the current page again.
        if (loadingState == null) {
            loadingState = dataSource.createLoadingState();
            if (loadingState == null) {
                loadingState = new LoadMoreAdapter2();
            }

            loadingState.setRetryListener(new BaseLoadMoreAdapter.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadData(false);
                }
            });
        }
        adapter.registerProvider(LoadMoreFooterItem.class, loadingState);
        adapter.setStyle(options.spanCount);
        // Keeps items in step with adapter removals; positions at or past items.size(), such as
        // the footer, change nothing here.
        adapter.setListener(new MultiTypeAdapter.AdapterListener() {
            @Override
            public void onItemRemoved(int position) {
                if (position < items.size()) {
                    items.remove(position);
                }
            }

            @Override
            public void onReloadRequested() {
                reload();
            }
        });

        recyclerView.setAdapter(adapter);

        // Swipe refresh restarts from page 0 without setting pendingRefresh. When a load is
        // running or the source refuses, it just hides the indicator after 500 ms.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!loading && dataSource.canRefresh()) {
                    page = 0;
                    items.clear();
                    loadData(false);
                } else {
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recolours the overscroll glow with the theme colour on every scroll-state
                // change.
                ScrollUtils.setOverScrollColor(ListFragment.this.recyclerView, options.themeColor);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page when scrolling down with the last visible position within 3
                // of the end. Example: 20 items plus the footer make 21; a last visible position
                // of 18 meets 18 >= 18 and loads. loadData itself ignores calls made during a
                // running load.
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int totalItem = layoutManager.getItemCount();
                if (!loadFailed && hasMore && lastItem >= totalItem - 3 && dy > 0) {
                    loadData(false);
                }

                // dy > 0 shows the chrome and dy < 0 hides it, each only once per change of
                // direction.
                if (dy > 0 && !reportedScrollDown) {
                    reportedScrollDown = true;
                    reportedScrollUp = false;
                    setHeaderVisible(true);
                } else if (dy < 0 && !reportedScrollUp) {
                    reportedScrollUp = true;
                    reportedScrollDown = false;
                    setHeaderVisible(false);
                }

                // Every scroll event reaches the data source, after the checks above.
                dataSource.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    // Data source
    //  define how to
    //  (1) fetch page data
    //  (2) create and bind adapter
    //  (3) create tip view
    //  (4) cached data
    //  (5) after scrolled callback
    public static abstract class ListDataSource {
        /**
         * Runs off the main thread, through asyncLoad or the default fetchPageAsync. Return null
         * or an empty list when there is no more data.
         */
        public List<Object> fetchPage(List<Object> exists, int page, MultiTypeAdapter adapter)
                throws LoadException {
            // The default returns null, which handleLoadResult reads as no more data.
            return null;
        }

        /**
         * Used when asyncLoad is off. The callback must be invoked once for each call, on the
         * main thread.
         */
        public void fetchPageAsync(final List<Object> exists, final int page, final MultiTypeAdapter adapter,
                                   final LoadCallback callback) {
            // A source that only implements fetchPage is run here on a worker thread, and its
            // result is delivered on the main thread.
            new AsyncTask<Void, Void, Object>() {
                @Override
                protected Object doInBackground(Void... params) {
                    try {
                        return fetchPage(exists, page, adapter);
                    } catch (LoadException ex) {
                        return ex;
                    }
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void onPostExecute(Object result) {
                    // A result that is not an exception is cast to the list, so null passes
                    // through as the end of the data.
                    if (result instanceof LoadException) {
                        callback.onLoaded(null, (LoadException)result);
                    } else {
                        callback.onLoaded((List<Object>)result, null);
                    }
                }
            }.execute();
        }

        /**
         * Called from initViews on each view creation with a new adapter, so the source can
         * register item binders.
         */
        public abstract void bindAdapter(MultiTypeAdapter adapter);

        public void onItemsUpdated(List<Object> items) {
        }

        /**
         * Returning null makes the fragment show footer text instead. errorCode is the
         * LoadException's code (-1 if none was given), or 200 for an empty list.
         */
        public View createTipView(LayoutInflater inflater, ViewGroup parent, boolean error,
                                  int errorCode) {
            return null;
        }

        /**
         * Returning null selects LoadMoreAdapter2.
         */
        public BaseLoadMoreAdapter createLoadingState() {
            return null;
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        /**
         * Called with true on downward scrolling, and with false on upward scrolling and on
         * scrolling to the top.
         */
        public void setChromeVisible(boolean visible) {
        }

        /**
         * Consulted only when the first page fails; null or empty leads to the tip view.
         */
        public List<Object> loadCached(MultiTypeAdapter adapter) {
            return null;
        }

        /**
         * Returning false blocks both refresh and swipe refresh.
         */
        public boolean canRefresh() {
            return true;
        }

        /**
         * Receives true on each onResume and false on each onPause.
         */
        public void onVisibilityChanged(boolean visible) {

        }
    }

    public static class LoadException extends Exception {

        /**
         * Stays -1 unless a code is given, and reaches createTipView as is.
         */
        int errorCode = -1;

        public LoadException() {
        }

        public LoadException(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    /**
     * A non-null error marks failure; otherwise items may be null or empty to mean no more data.
     */
    public class LoadResult {
        List<Object> items;
        LoadException error;

        public LoadResult(List<Object> modelList, LoadException exception) {
            this.items = modelList;
            this.error = exception;
        }
    }

    public interface LoadCallback {
        void onLoaded(List<Object> items, LoadException error);
    }

    /**
     * Null before onCreateView.
     */
    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * Back-press hook for subclasses; false leaves the press to the host.
     */
    public boolean handleBackPressed() {
        return false;
    }
}
