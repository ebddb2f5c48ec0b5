/*
 * Shows a category browser: a tab strip and pager whose first page is a fixed all-items page and
 * whose other pages each list one category, plus a drop-down grid where categories can be tapped
 * to jump to them or dragged to reorder them. Categories are fetched once, through
 * CategoryListManager, when the fragment is both resumed and visible. CategoryPageLoader reads
 * that same list to pick each page's category, and the drag callback reorders it in place. After a
 * drag settles, the pages are rebuilt and a jump is marked pending. Closing the panel then moves
 * to the remembered category and saves the new order. The instance is retained, so loaded data
 * survives view recreation.
 */
package com.jalvanex.lapin.fragment;

import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.DataSourceProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.MaterialSearchActivity;
import com.jalvanex.lapin.activity.SearchActivity;
import com.jalvanex.lapin.adapter.ProductCatAdapter;
import com.jalvanex.lapin.callback.CategoryCallback;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.controls.MyCollapsingToolbarLayout;
import com.jalvanex.lapin.entity.ProductCat;
import com.jalvanex.lapin.event.FilterToggleEvent;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.CategoryListManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.FragmentUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.ViewUtils;
import com.jalvanex.lapin.views.LockableViewPaper;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class CatFragment extends BaseFragment implements DataSourceProvider {
    @BindView(R.id.tl_category)
    TabLayout tl_category;
    @BindView(R.id.vp_category)
    LockableViewPaper vp_category;
    @BindView(R.id.main_appbar)
    AppBarLayout main_appbar;
    @BindView(R.id.ctl_main)
    MyCollapsingToolbarLayout ctl_main;
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;
    @BindView(R.id.ib_toggle_cat)
    ImageButton ib_toggle_cat;
    @BindView(R.id.ll_filter_pannel)
    LinearLayout ll_filter_pannel;
    @BindView(R.id.rcv_filter_pannel)
    RecyclerView rcv_filter_pannel;
    @BindView(R.id.tv_filter_tip)
    TextView tv_filter_tip;
    @BindView(R.id.tv_hot_search_word)
    TextView tv_hot_search_word;
    /**
     * Rebuilt by every setupPager call; its page count and titles come straight from categories.
     */
    CategoryPagerAdapter pagerAdapter;
    /**
     * Grid adapter for the filter panel; it gets the same categories list, so the swaps made on
     * categories during a drag are what notifyItemMoved reports.
     */
    ProductCatAdapter filterAdapter;
    /**
     * Shared, mutable category order: page p shows categories.get(p - 1), the filter grid shows
     * the list, and drags reorder it in place. Null until the first load returns data.
     */
    List<ProductCat> categories;
    /**
     * Created lazily on the first drag move, on the thread that runs onMoved, and used only to
     * debounce refreshTask.
     */
    Handler refreshHandler;
    boolean filterExpanded = false;
    /**
     * Name of the category to land on when the panel closes; set from a tapped card, or from the
     * current page's title when the panel opens.
     */
    String selectedCatName;
    /**
     * True when a tap or a drag-driven rebuild needs the next panel close to jump to
     * selectedCatName and save the order.
     */
    boolean pendingScroll = false;
    MainActivity mainActivity;
    /**
     * Set when onCreate receives saved state; onResume consumes it to refresh the pages once.
     */
    boolean restoring = false;
    /**
     * Page shown when the pager is set up; restored from the "fragmentIndex" key.
     */
    int selectedIndex = 0;
    /**
     * Guards loadCategories so this retained instance makes only one category request.
     */
    boolean dataRequested = false;
    /**
     * resumed and visibleToUser together gate the category load, because onResume and
     * setUserVisibleHint can arrive in either order.
     */
    boolean resumed = false;
    boolean visibleToUser = false;
    /**
     * Runs 500 ms after the last drag move: it rebuilds every page for the new order and marks a
     * jump as pending for the next panel close.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            pagerAdapter.notifyDataSetChanged();
            pendingScroll = true;
        }
    };
    private View rootView;
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so fields such as categories and
        // dataRequested outlive the activity; mainActivity is taken again each time the view is
        // created.
        setRetainInstance(true);
        // Only the page index is read back; categories come from the retained fields or from a new
        // request.
        if (savedInstanceState != null) {
            restoring = true;
            selectedIndex = savedInstanceState.getInt("fragmentIndex", 0);
        }
        mainActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_new, container, false);
        // Binds the @BindView fields and click handlers; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        mainActivity = (MainActivity) getActivity();
        setupStatusBar();
        setupFilterPanel();
        // A recreated view of the retained instance already has categories, and loadCategories
        // will not request again, so the pager is built here.
        if (categories != null) {
            setupPager();
        }
        return rootView;
    }

    /**
     * Reapplies the theme's primary color to the app bar, both scrims, the status bar placeholder,
     * the filter tip and the pager's edge glow, so a theme change shows without recreating the
     * view.
     */
    @Override
    public void refreshUi() {
        super.refreshUi();
        main_appbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        ctl_main.setContentScrimColor(ThemeManager.getInstance().getPrimaryColor());
        ctl_main.setStatusBarScrimColor(ThemeManager.getInstance().getPrimaryColor());
        v_statusBar_placeholder.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        tv_filter_tip.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        ViewUtils.setEdgeGlowColor(vp_category, ThemeManager.getInstance().getPrimaryColor());
    }

    private void loadCategories() {
        // dataRequested is set before the call, so later resumes or visibility changes never start
        // a second request.
        if (!dataRequested) {
            dataRequested = true;
            CategoryListManager.getInstance(mainActivity).requestCategories(new CategoryCallback<List<ProductCat>>() {
                @Override
                public void onCategories(List<ProductCat> data) {
                    // Only a non-null list replaces categories; it then feeds the filter grid and
                    // builds the pager.
                    if (data != null) {
                        categories = data;

                        filterAdapter.setCats(categories);
                        setupPager();
                    }
                }
            });
        }
    }

    /**
     * Creates a fresh pager adapter over the child fragment manager and links the tab strip. It
     * then applies selectedIndex to both the pager and the tabs so they agree.
     */
    private void setupPager() {
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        vp_category.setAdapter(pagerAdapter);
        // With a limit of 50, up to 50 pages on each side of the current one stay alive instead of
        // being recreated while swiping.
        vp_category.setOffscreenPageLimit(50);
        tl_category.setupWithViewPager(vp_category);
        CommonUtils.styleTabLayout(mainActivity, vp_category, tl_category);
        vp_category.setCurrentItem(selectedIndex);
        tl_category.setScrollPosition(selectedIndex, 0, false);
        vp_category.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Fills the filter grid and sizes its columns to the screen: the column count is the usable
     * width divided by one card's width.
     */
    private void setupFilterPanel() {
        filterAdapter = new ProductCatAdapter(mainActivity, categories);
        // Cards can only be tapped while the panel is open, so the toggle call closes it. With
        // pendingScroll set, that close jumps to the tapped category's page.
        filterAdapter.setCatClickListener(new ProductCatAdapter.OnCatClickListener() {
            @Override
            public void onCatClick(ProductCat cat) {
                if (cat != null) {
                    selectedCatName = cat.getName();
                    pendingScroll = true;
                    onTogglebtnClicked();
                }
            }
        });
        rcv_filter_pannel.setAdapter(filterAdapter);
        rcv_filter_pannel.setHasFixedSize(false);
        // Usable width is the display width minus 40 dp of margins.
        int listWidth = StatusBarUtils.getDisplayWidth(mainActivity.getWindowManager().getDefaultDisplay()) - StatusBarUtils.dp2px(mainActivity, 40f);
        int cardWidth = StatusBarUtils.dp2px(mainActivity, 60f);
        // Integer division drops the remainder. For example, on a 1080 px display where dp2px
        // gives 120 px for 40 dp and 180 px for 60 dp, 960 / 180 yields 5 columns.
        int spanCount = listWidth / cardWidth;
        GridLayoutManager glm = new GridLayoutManager(mainActivity, spanCount);
        glm.setAutoMeasureEnabled(true);
        rcv_filter_pannel.setLayoutManager(glm);
        // Enables drag-to-reorder on the grid through CategoryDragCallback.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new CategoryDragCallback());
        mItemTouchHelper.attachToRecyclerView(rcv_filter_pannel);
    }

    private void setupStatusBar() {
        // On KitKat and above the placeholder takes the status bar's height, so the header starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lpView = (LinearLayout.LayoutParams)
                    v_statusBar_placeholder.getLayoutParams();
            lpView.height = StatusBarUtils.getStatusBarHeight(mainActivity);
            v_statusBar_placeholder.setLayoutParams(lpView);
        }
        // Shows the configured hot search word, if any; openSearchView checks this text to decide
        // whether to pass a keyword.
        if (CloudConfigManager.getInstance().getHotSearchKey() != null) {
            tv_hot_search_word.setText(CloudConfigManager.getInstance().getHotSearchKey().getKey());
        }
    }

    @OnClick(R.id.main_toolbar)
    public void openSearchView() {
        // A non-empty hint means a hot search key was configured. The hint shows getKey(), while
        // the search starts with getKeyValue().
        if (!TextUtils.isEmpty(tv_hot_search_word.getText())) {
            MaterialSearchActivity.start(mainActivity, new MaterialSearchActivity.SearchOptions("分类").setKeyword(CloudConfigManager.getInstance().getHotSearchKey().getKeyValue()));
        } else {
            MaterialSearchActivity.start(mainActivity, new MaterialSearchActivity.SearchOptions("分类"));
        }

    }

    @OnClick(R.id.ib_mic)
    public void OnMicSearchClick() {
        MaterialSearchActivity.start(mainActivity, new MaterialSearchActivity.SearchOptions("分类").setVoiceSearch(true));
    }

    @OnClick(R.id.ib_qr)
    public void OnQrSearchClick() {
        SearchActivity.start(mainActivity);
    }

    /**
     * Flips the filter panel open or closed with its slide animation and rotates the toggle arrow.
     * It also posts a FilterToggleEvent whose first value is false while the panel is open.
     */
    @OnClick(R.id.ib_toggle_cat)
    public void onTogglebtnClicked() {
        filterExpanded = !filterExpanded;
        ll_filter_pannel.setVisibility(filterExpanded ? View.VISIBLE : View.GONE);
        ll_filter_pannel.setAnimation(AnimationUtils.loadAnimation(mainActivity, filterExpanded ? R.anim.dropdown_menu_menu_in : R.anim.dropdown_menu_menu_out));
        tv_filter_tip.setVisibility(filterExpanded ? View.VISIBLE : View.GONE);
        float pivotX = ib_toggle_cat.getWidth() / 2f;
        float pivotY = ib_toggle_cat.getHeight() / 2f;
        // Opening rotates from 0 to 180 degrees and closing from -180 to 0, both about the
        // button's center; fillAfter keeps the final angle after the 200 ms run.
        RotateAnimation anim = new RotateAnimation(filterExpanded ? 0f : -180f, filterExpanded ? 180f : 0f, pivotX, pivotY);
        anim.setDuration(200);
        anim.setFillAfter(true);
        ib_toggle_cat.startAnimation(anim);

        EventBus.getDefault().post(new FilterToggleEvent(!filterExpanded, true));

        // On a close with a jump pending, finds the stored name in the current order. The +1 skips
        // the fixed first page, so a name at index 2 lands on page 3, and a name that is not found
        // leaves page 0.
        if (!filterExpanded && pendingScroll) {
            pendingScroll = false;
            int nextIdx = 0;
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getName().equals(selectedCatName)) {
                    nextIdx = i + 1;
                    break;
                }
            }
            vp_category.setCurrentItem(nextIdx);
            tl_category.setScrollPosition(nextIdx, 0, false);
            // The current order is saved only here, when the panel closes after a tap or a drag
            // rebuild.
            CategoryListManager.getInstance(mainActivity).saveCategories(categories);
        } else if (filterExpanded && vp_category.getAdapter() != null) {
            selectedCatName = vp_category.getAdapter().getPageTitle(vp_category.getCurrentItem()).toString();
        }
    }

    /**
     * Each page's list gets its data source here; the loader reads the "position" key from args,
     * the key that createFragment writes.
     */
    @Override
    public ListFragment.ListDataSource createDataSource(Bundle args) {
        return new CategoryPageLoader(this, args);
    }

    /**
     * Back-press steps: close the panel if it is open. Otherwise expand the app bar and call
     * scrollToTop, and when that returns false, go to page 0. Only a press that is already on page
     * 0 returns false, so the caller handles it.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = true;
        if (filterExpanded) {
            onTogglebtnClicked();
        } else {
            main_appbar.setExpanded(true, true);
            if (!FragmentUtils.scrollToTop(this)) {
                if (vp_category.getCurrentItem() != 0) {
                    vp_category.setCurrentItem(0);
                } else {
                    handled = false;
                }
            }
        }
        return handled;
    }

    @Override
    public void scrollToTopAndRefresh() {
        FragmentUtils.scrollToTop(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the fragment resumed and loads categories if it is already visible.
        resumed = true;
        if (visibleToUser) {
            loadCategories();
        }
        // After restoring state, the pages are refreshed once, 200 ms later, and the tabs are
        // scrolled back to selectedIndex.
        if (restoring) {
            // Refresh the pages once after the state has been restored
            if (vp_category != null && pagerAdapter != null) {
                vp_category.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pagerAdapter.notifyDataSetChanged();
                        if (tl_category != null) {
                            tl_category.setScrollPosition(selectedIndex, 0, false);
                        }
                    }
                }, 200);
            }
            // Cleared so the refresh runs only on the first resume after restoring.
            restoring = false;
        }
    }

    /**
     * Visibility can change before or after onResume; whichever call comes second, with both flags
     * true, triggers the load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser && resumed) {
            loadCategories();
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding first nulls the view fields and detaches the click listeners, before the view
        // is torn down.
        this.unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key.
        outState.putInt("fragmentIndex", selectedIndex);
    }

    // return the ViewPager fragments
    public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        public CategoryPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so
         * after a reorder each position gets a fragment for its new category.
         */
        @Override
        public int getItemPosition(Object object) {
            // ViewPager 刷新
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * The page's bundle carries only its position. The category is looked up by position
         * later, so it follows the current order.
         */
        public FilterBarFragment createFragment(int page) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", page);
            ListFragment.ListOptions config = new ListFragment.ListOptions()
                    .setPaddingTop(5)
                    .setThemeColor(ThemeManager.getInstance().getPrimaryColor());
            FilterBarFragment fragment = new FilterBarFragment();
            fragment.putOptions(bundle, config);
            return fragment;
        }


        /**
         * Always at least 1, since page 0 exists before categories load; with 3 categories there
         * are 4 pages.
         */
        @Override
        public int getCount() {
            return categories == null || categories.isEmpty() ? 1 : categories.size() + 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 has the fixed title; position p takes the name of categories.get(p - 1).
            return position == 0 ? "全部" : categories.get(position - 1).getName();
        }
    }

    /**
     * Drag callback for the filter grid: drags go in any direction and swipes are off. Each move
     * reorders categories in place, and a debounced task rebuilds the pages.
     */
    public class CategoryDragCallback extends ItemTouchHelper.Callback {

        public CategoryDragCallback() {
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            // Drags work in all four directions; a swipe flag of 0 means no swipe gesture is
            // recognized.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target) {
            int fromPos = source.getAdapterPosition();
            int toPos = target.getAdapterPosition();
            // Adjacent swaps shift the item one step at a time. Moving from 1 to 3 swaps (1,2),
            // then (2,3), so the item ends at 3 and the two items it passed each move up one.
            if (fromPos < toPos) {
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(categories, i, i + 1);
                }
            } else {
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(categories, i, i - 1);
                }
            }
            // Returning true tells ItemTouchHelper the move was applied, after the grid has been
            // told of it.
            filterAdapter.notifyItemMoved(fromPos, toPos);
            return true;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {

        }

        /**
         * Each move restarts a 500 ms wait, so the pages are rebuilt once after dragging stops
         * rather than on every step.
         */
        @Override
        public void onMoved(RecyclerView recyclerView, ViewHolder viewHolder, int fromPos, ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            if (refreshHandler == null) {
                refreshHandler = new Handler();
            }
            refreshHandler.removeCallbacks(refreshTask);
            refreshHandler.postDelayed(refreshTask, 500);
        }

        //拖动选中状态改变时调用
        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }
    }
}
