/*
 * Extends a list fragment with an optional product filter bar added to its root view, chosen from
 * the fragment arguments in onCreateListView. The bar's listener comes from a host found by
 * checking this fragment, then its parent fragment, then its activity. The bar wraps that listener
 * so that filter changes also reload the list and list-style changes also update the span count.
 * Back presses, header visibility and theme-change events are passed on to whichever bar exists.
 * EventBus registration made when the view is built is undone in onDestroyView, and needsRefresh
 * lets an owner mark the list stale so refreshIfNeeded can reload it later.
 */
package com.jalvanex.lapin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rensadex.multitypeadapter.ListFragment;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.callback.Refreshable;
import com.jalvanex.lapin.controls.FilterBarSupportLayout;
import com.jalvanex.lapin.controls.ProductFilterPanel;
import com.jalvanex.lapin.controls.ProductFilterPanel2;
import com.jalvanex.lapin.event.ChangeThemeEvent;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.PageStateHelper;
import com.jalvanex.lapin.views.DividerItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterBarFragment extends ListFragment implements Refreshable {


    //维护所属baseFragment的刷新状态
    boolean needsRefresh = false;

    /**
     * Only records the flag; the reload waits until refreshIfNeeded is called.
     */
    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * Read once per view creation; it decides whether the divider is added, and theme events do
     * not update it.
     */
    private boolean nightMode;

    /**
     * At most one of the two bars is created per view and the other stays null, so each method
     * that touches a bar checks it for null first.
     */
    private ProductFilterPanel topFilterBar;
    /**
     * Listener supplied by the host; the anonymous listener handed to topFilterBar forwards to it.
     */
    private ProductFilterPanel.FilterListener topFilterListener;

    private ProductFilterPanel2 bottomFilterBar;
    private ProductFilterPanel2.FilterConditionListener bottomFilterListener;

    //分割线
    private DividerItemDecoration dividerDecoration;

    @Override
    public void onCreateListView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This can run again when the view is rebuilt, and EventBus throws if an already
        // registered subscriber registers a second time, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        nightMode = ThemeManager.getInstance().isNightMode();
        if (nightMode) {
            addDivider();
        }

        // Without arguments, or with useFilterBar false, no bar is added. useFilterBar true with
        // mallFilterBar false gives the top bar, and both true give the mall bar; mallFilterBar
        // alone has no effect.
        if (getArguments() != null) {
            boolean showTopBar = getArguments().getBoolean("useFilterBar", false);
            boolean showBottomBar = getArguments().getBoolean("mallFilterBar", false);
            if (showTopBar) {
                if (!showBottomBar) {
                    // Inflated against the root view only for its layout params, then added by
                    // hand as the root's last child.
                    RelativeLayout topFilterLayout = (RelativeLayout) inflater.inflate(R.layout.bar_labang_filter, getRootView(), false);
                    getRootView().addView(topFilterLayout);
                    Fragment parent = getParentFragment();
                    FragmentActivity activity = getActivity();
                    // The lookup stops at the first candidate present. If a parent fragment exists
                    // but does not implement FilterHost, the exception is thrown even when the
                    // activity does. With no parent and no activity, the no-argument exception is
                    // thrown.
                    if (this instanceof FilterHost) {
                        topFilterListener = ((FilterHost) (this)).createFilterListener(getArguments());
                    } else if (parent != null) {
                        if (parent instanceof FilterHost) {
                            topFilterListener = ((FilterHost) parent).createFilterListener(getArguments());
                        } else {
                            throw new MissingHostException(parent.getClass());
                        }
                    } else if (activity != null) {
                        if (activity instanceof FilterHost) {
                            topFilterListener = ((FilterHost) activity).createFilterListener(getArguments());
                        } else {
                            throw new MissingHostException(activity.getClass());
                        }
                    } else {
                        throw new MissingHostException();
                    }
                    // The wrapper calls setSpanCount before the host listener, so the list style
                    // is already set when the host reacts. A filter change forwards first and then
                    // reloads without pull-to-refresh.
                    topFilterBar = new ProductFilterPanel(topFilterLayout, getSpanCount(), new ProductFilterPanel.FilterListener() {
                        @Override
                        public void onListStyleChanged(int listStyle) {
                            FilterBarFragment.this.setSpanCount(listStyle);
                            topFilterListener.onListStyleChanged(listStyle);
                        }

                        @Override
                        public void onFilterChanged(ProductFilterPanel.FilterParams filter, boolean changed) {
                            topFilterListener.onFilterChanged(filter, changed);
                            FilterBarFragment.this.refresh(false);
                        }
                    });
                    // Uses the same lookup order as above, so any candidate reaching a cast here
                    // has already passed its instanceof check.
                    if (this instanceof FilterHost) {
                        topFilterBar.attachSupportLayout(((FilterHost) (this)).getFilterBar());
                    } else if (parent != null) {
                        topFilterBar.attachSupportLayout(((FilterHost) parent).getFilterBar());
                    } else if (activity != null) {
                        topFilterBar.attachSupportLayout(((FilterHost) activity).getFilterBar());
                    }
                } else {

                    // Mirrors the top-bar branch with MallFilterHost and the mall layout. This bar
                    // has no list-style callback, so it never changes the span count.
                    RelativeLayout bottomFilterLayout = (RelativeLayout) inflater.inflate(R.layout.bar_filter_mall, getRootView(), false);
                    getRootView().addView(bottomFilterLayout);
                    Fragment parent = getParentFragment();
                    FragmentActivity activity = getActivity();
                    if (this instanceof MallFilterHost) {
                        bottomFilterListener = ((MallFilterHost) (FilterBarFragment.this)).createMallFilterListener(getArguments());
                    } else if (parent != null) {
                        if (parent instanceof MallFilterHost) {
                            bottomFilterListener = ((MallFilterHost) parent).createMallFilterListener(getArguments());
                        } else {
                            throw new MissingHostException(parent.getClass());
                        }
                    } else if (activity != null) {
                        if (activity instanceof MallFilterHost) {
                            bottomFilterListener = ((MallFilterHost) activity).createMallFilterListener(getArguments());
                        } else {
                            throw new MissingHostException(activity.getClass());
                        }
                    } else {
                        throw new MissingHostException();
                    }
                    // Condition changes reach the host listener first, and then the list reloads
                    // with refresh(false).
                    bottomFilterBar = new ProductFilterPanel2(bottomFilterLayout, getSpanCount(), new ProductFilterPanel2.FilterConditionListener() {
                        @Override
                        public void onConditionChanged(ProductFilterPanel2.FilterCondition filter, boolean changed) {
                            bottomFilterListener.onConditionChanged(filter, changed);
                            FilterBarFragment.this.refresh(false);
                        }
                    });
                    if (this instanceof MallFilterHost) {
                        bottomFilterBar.attachLayout(((MallFilterHost) (this)).getFilterBar());
                    } else if (parent != null) {
                        bottomFilterBar.attachLayout(((MallFilterHost) parent).getFilterBar());
                    } else if (activity != null) {
                        bottomFilterBar.attachLayout(((MallFilterHost) activity).getFilterBar());
                    }
                }
            }
        }
        // Applied whether or not a bar was added.
        setThemeColor(ThemeManager.getInstance().getPrimaryColor());
    }


    /**
     * Installs a divider decoration on the list and keeps it in dividerDecoration; it is called
     * only from onCreateListView while night mode is on.
     */
    private void addDivider() {
        dividerDecoration = new DividerItemDecoration(getContext(),
                1,
                R.drawable.line_divider,
                15, 15);
        setItemDecoration(dividerDecoration);
    }


    /**
     * Null unless the mall-bar branch ran for the current view.
     */
    public ProductFilterPanel2 getBottomFilterBar() {
        return bottomFilterBar;
    }

    /**
     * The flag is cleared before the reload starts, so another call made during that reload does
     * nothing.
     */
    public void refreshIfNeeded() {
        if (needsRefresh) {
            needsRefresh = false;
            refresh(false);
        }
    }

    @Override
    public View createTipView(ViewGroup parentView, boolean error, int errorCode) {
        View stateView;
        // Only error views get a tap-to-reload handler. Other views come from the superclass
        // unchanged.
        if (error) {
            stateView = PageStateHelper.create(getContext()).inflateErrorView(parentView, errorCode);
            // A null error view is returned unchanged, without a click listener.
            if (stateView != null) {
                stateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh(false);
                    }
                });
            }
        } else {
            stateView = super.createTipView(parentView, error, errorCode);
        }
        return stateView;
    }

    @Override
    public void setHeaderVisible(boolean silently) {
        // When silently is true each existing bar is hidden, and when it is false each is shown,
        // both with the true flag passed through. The superclass then handles its own header with
        // the same value.
        if (topFilterBar != null) {
            if (silently) {
                topFilterBar.hide(true);
            } else {
                topFilterBar.show(true);
            }
        }
        if (bottomFilterBar != null) {
            if (silently) {
                bottomFilterBar.hide(true);
            } else {
                bottomFilterBar.show(true);
            }
        }
        super.setHeaderVisible(silently);
    }

    /**
     * Closes one open panel per back press: the top bar's filter panel before its sort panel, then
     * the mall bar's in the same order. Only when no panel is open does it fall through to
     * handleBackPressed, whose result it returns.
     */
    public boolean isBackHandled() {
        if (topFilterBar != null) {
            if (topFilterBar.isFilterPanelShown()) {
                topFilterBar.setFilterPanelVisible(false);
                return true;
            }
            if (topFilterBar.isSortPanelShown()) {
                topFilterBar.toggleSortPanel();
                return true;
            }
        }
        if (bottomFilterBar != null) {
            if (bottomFilterBar.isFilterPanelOpen()) {
                bottomFilterBar.setFilterVisible(false);
                return true;
            } else if (bottomFilterBar.isSortPanelOpen()) {
                bottomFilterBar.toggleSortPanel();
                return true;
            }
        }
        return handleBackPressed();
    }

    public void onRefresh() {
        // Passes true, unlike the filter, tip-view and refreshIfNeeded paths, which all reload
        // with false.
        refresh(true);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the guarded register in onCreateListView, so a rebuilt view registers again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    //更换主题
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnChangeThemeEvent(ChangeThemeEvent message) {
        // Delivered on the main thread. It recolors the list and asks each existing bar to reapply
        // the theme, but it neither adds nor removes the night-mode divider.
        setThemeColor(ThemeManager.getInstance().getPrimaryColor());
        if (topFilterBar != null) {
            topFilterBar.applyTheme();
        }
        if (bottomFilterBar != null) {
            bottomFilterBar.applyTheme();
        }
    }

    /**
     * Implemented by this fragment's subclass, its parent fragment or its activity to supply the
     * top bar's listener, built from this fragment's arguments, and the layout the bar attaches
     * to.
     */
    public interface FilterHost {
        /**
         * Create local FilterListener
         */
        ProductFilterPanel.FilterListener createFilterListener(Bundle bundle);

        /**
         * Layout the filter bar is attached to
         */
        FilterBarSupportLayout getFilterBar();
    }

    /**
     * Counterpart of FilterHost for the mall bar, looked up in the same order.
     */
    public interface MallFilterHost {
        /**
         * 获取FilterListener
         */
        ProductFilterPanel2.FilterConditionListener createMallFilterListener(Bundle bundle);

        /**
         * 筛选栏所依附的布局
         */
        FilterBarSupportLayout getFilterBar();
    }

    /**
     * Thrown from onCreateListView when no host is found. The class-taking form puts the simple
     * name into the message, so a host class named HomeActivity gives "The host fragment or
     * activity HomeActivity.class must implement ...".
     */
    public class MissingHostException extends RuntimeException {
        public MissingHostException(Class<?> clazz) {
            super("The host fragment or activity {className}.class must implement FilterQueryListener"
                    .replace("{className}", clazz.getSimpleName()));
        }

        public MissingHostException() {
            super("The host fragment or activity must not be Null.");
        }
    }
}
