/*
 * Builds the home tab UI: a collapsing app bar with search, voice and menu buttons, and a
 * TabLayout bound to a ViewPager whose pages PageAdapter makes from selectedColumns. allColumns
 * and selectedColumns feed ColumnFilterView, whose listener writes edits back into
 * selectedColumns, saves them and rebuilds every page. EventBus events switch tabs by title or
 * reload the columns from LapinColumnHelper. Back presses and scroll-to-top go first to the filter
 * panel or the visible child page, then fall back to tab zero. The instance is retained, so views
 * are rebound on each inflate while the lists and handler survive.
 */
package com.jalvanex.lapin.fragment;

import com.rensadex.multitypeadapter.ListFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.MaterialSearchActivity;
import com.jalvanex.lapin.activity.QrCameraActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.activity.SettingsActivity;
import com.jalvanex.lapin.column.ColumnFilterView;
import com.jalvanex.lapin.column.HomeMenuPopup;
import com.jalvanex.lapin.column.LapinColumnHelper;
import com.jalvanex.lapin.controls.FilterBarSupportLayout;
import com.jalvanex.lapin.controls.MyCollapsingToolbarLayout;
import com.jalvanex.lapin.entity.LapinColumnEntity;
import com.jalvanex.lapin.entity.MenuEntity;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.holder.ToolbarVisibilityEvent;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.FragmentUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home tab (MainPagerAdapter position 0): pages through the user's lapin columns from
 * LapinColumnHelper. The home column ("PreDefined1") is a LapinHomeFragment, every other column a
 * ColumnItemFragment, whose filter panel slides in over this fragment's FilterBarSupportLayout.
 */
public class LapinNewFragment extends GlobalEventFragment {

    /**
     * Matched with equals in getItem, so only an exact token gets LapinHomeFragment.
     */
    private static final String HOME_TOKEN = "PreDefined1";

    /**
     * Bound in onCreateContentView; a retained instance outlives its views, so these are replaced
     * on every inflate.
     */
    FilterBarSupportLayout rl_main;
    AppBarLayout main_appbar;
    MyCollapsingToolbarLayout ctl_main;
    Toolbar main_toolbar;
    TextView tv_hot_search_word;
    ImageButton ib_mic;
    ImageButton ib_more;
    RelativeLayout rl_tab;
    TabLayout mTabLayout;
    ImageButton ib_toggle_cat;
    ViewPager mViewPager;
    ViewGroup sv_filter_pannel;
    TextView tv_filter_tip;
    View v_statusBar_placeholder;

    /**
     * Read live by PageAdapter and the page listener: loadColumns swaps in a new list, edits clear
     * and refill it in place, and each change must be followed by notifyDataSetChanged.
     */
    private List<LapinColumnEntity> selectedColumns;
    /**
     * Every column, passed to the filter panel as the choices.
     */
    private List<LapinColumnEntity> allColumns;

    private MainActivity mainActivity;
    private PageAdapter pageAdapter;

    /**
     * Created on the first toggle and cleared on each inflate.
     */
    private ColumnFilterView filterPanel;
    /**
     * Main-looper handler that defers column swaps and tab styling until the current call returns.
     */
    private Handler handler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Also set here because a retained fragment skips onCreate when reattached, yet onAttach
        // still runs and hands over the new activity.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment and its fields across configuration changes; the views are still
        // rebuilt.
        setRetainInstance(true);
        mainActivity = (MainActivity) getActivity();
        handler = new Handler(Looper.getMainLooper());
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lapin_tabs, container, false);
        rl_main = (FilterBarSupportLayout) root.findViewById(R.id.rl_main);
        main_appbar = (AppBarLayout) root.findViewById(R.id.main_appbar);
        ctl_main = (MyCollapsingToolbarLayout) root.findViewById(R.id.ctl_main);
        main_toolbar = (Toolbar) root.findViewById(R.id.main_toolbar);
        tv_hot_search_word = (TextView) root.findViewById(R.id.tv_hot_search_word);
        ib_mic = (ImageButton) root.findViewById(R.id.ib_mic);
        ib_more = (ImageButton) root.findViewById(R.id.ib_more);
        rl_tab = (RelativeLayout) root.findViewById(R.id.rl_tab);
        mTabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        ib_toggle_cat = (ImageButton) root.findViewById(R.id.ib_toggle_cat);
        mViewPager = (ViewPager) root.findViewById(R.id.viewPager);
        sv_filter_pannel = (ViewGroup) root.findViewById(R.id.sv_filter_pannel);
        tv_filter_tip = (TextView) root.findViewById(R.id.tv_filter_tip);
        v_statusBar_placeholder = root.findViewById(R.id.v_statusBar_placeholder);

        main_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchView();
            }
        });
        ib_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialSearchActivity.start(mainActivity, new MaterialSearchActivity.SearchParams("首页").setAutoStartVoice(true));
            }
        });
        ib_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
        ib_toggle_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToggleCustomPannel();
            }
        });

        // the panel is bound to this layout's views, so a new layout needs a new panel
        filterPanel = null;
        // Must run before initViews, because setAdapter there reads selectedColumns for the page
        // count and titles.
        loadColumns();
        initViews();
        return root;
    }

    @Override
    public void refreshUi() {
        super.refreshUi();
        // Repaints every themed view with the current primary color; the panel is refreshed only
        // once it exists.
        int color = ThemeManager.getInstance().getPrimaryColor();
        main_appbar.setBackgroundColor(color);
        ctl_main.setContentScrimColor(color);
        ctl_main.setStatusBarScrimColor(color);
        v_statusBar_placeholder.setBackgroundColor(color);
        ib_toggle_cat.setBackgroundColor(color);
        tv_filter_tip.setBackgroundColor(color);
        ViewUtils.setEdgeGlowColor(mViewPager, color);
        if (filterPanel != null) filterPanel.refreshAdapters();
    }

    /**
     * The layout the column lists' filter panel slides in over.
     */
    public FilterBarSupportLayout getFilterBarLayout() {
        return rl_main;
    }

    private void loadColumns() {
        // Copies into fresh lists, so the in-place edits made later change only this fragment's
        // lists.
        selectedColumns = new ArrayList<>(LapinColumnHelper.getInstance().getUserColumns(mainActivity));
        allColumns = new ArrayList<>(LapinColumnHelper.getInstance().getAllColumns(mainActivity));
    }

    private void initViews() {
        // reserve room for the translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams pms = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            pms.height = StatusBarUtils.getStatusBarHeight(mainActivity);
            v_statusBar_placeholder.setLayoutParams(pms);
        }

        // Falls back to 搜索 when nothing is saved under productKey; openSearchView then looks at
        // this text.
        String searchKey = (String) SharedPrefUtils.getSharedPref(mainActivity, SharedPrefUtils.productKey, "");
        tv_hot_search_word.setText(TextUtils.isEmpty(searchKey) ? "搜索" : searchKey);

        // ViewPager builds and keeps pages up to this many on each side of the current one, so
        // with 101 or fewer columns every page exists at once; currentPage therefore cannot tell
        // the shown page by its existence and checks the visible hint.
        mViewPager.setOffscreenPageLimit(100);
        // A child manager, so the pages appear in getChildFragmentManager().getFragments() for
        // currentPage.
        pageAdapter = new PageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pageAdapter);
        // Tab titles come from getPageTitle and are rebuilt whenever the adapter is notified.
        mTabLayout.setupWithViewPager(mViewPager);

        // Run again after each column change, because the tabs are recreated then.
        CommonUtils.styleTabLayout(mainActivity, mViewPager, mTabLayout);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes selectedColumns, the list the adapter counts, so the two agree
                // as long as every change is followed by notifyDataSetChanged.
                LapinColumnEntity columnEntity = selectedColumns.get(position);
                ClickEventReporter.reportEvent(mainActivity, "lapinCatClick", new String[][]{{"catName", columnEntity.getTitle()}});
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The page the pager shows now: the child the adapter made the primary item.
     */
    private Fragment currentPage() {
        // FragmentStatePagerAdapter gives the visible hint only to the primary item, so the first
        // fragment with it is the shown page; null slots are skipped, and null is returned before
        // any page is primary.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null && fragment.getUserVisibleHint()) return fragment;
        }
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Order matters: an open filter panel takes the press first, then the app bar expands and
        // the visible page may consume it.
        if (filterPanel != null && filterPanel.toggleMenu()) return true;
        main_appbar.setExpanded(true, true);
        Fragment page = currentPage();
        if (page instanceof BaseFragment && ((BaseFragment) page).onBackPressed()) return true;
        // If isChildBackHandled reports true, the press counts as handled; otherwise a tab other
        // than zero goes back to zero. For example, back on tab 3 selects tab 0 and returns true,
        // while back on tab 0 returns false so the activity handles it.
        if (!FragmentUtils.isChildBackHandled(this)) {
            if (mViewPager.getCurrentItem() != 0) {
                mViewPager.setCurrentItem(0);
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void scrollToTopAndRefresh() {
        // Expands the bar, then lets a BaseFragment page scroll and refresh itself; any other page
        // goes to FragmentUtils.scrollToTop.
        main_appbar.setExpanded(true, true);
        Fragment page = currentPage();
        if (page instanceof BaseFragment) {
            ((BaseFragment) page).scrollToTopAndRefresh();
        } else {
            FragmentUtils.scrollToTop(this);
        }
    }

    private void onToggleCustomPannel() {
        // Created lazily with the views of the current layout; the listener below receives the
        // chosen columns and a currentTag that may be empty.
        if (filterPanel == null) {
            filterPanel = new ColumnFilterView(sv_filter_pannel, rl_tab, new ColumnFilterView.OnFilterListener() {
                @Override
                public void onFilterChanged(final List<LapinColumnEntity> columns, String currentTag) {
                    // Shows the bars again, undoing the hide posted when the panel opened.
                    EventBus.getDefault().post(new ToolbarVisibilityEvent(true, true));

                    // Title of the tab shown now, used when currentTag is empty; e.g. an empty
                    // currentTag on a tab titled X becomes X. Reading it needs a non-empty
                    // selectedColumns.
                    final String tempCurrentTag = selectedColumns.get(mViewPager.getCurrentItem()).getTitle();
                    if (TextUtils.isEmpty(currentTag))
                        currentTag = tempCurrentTag;

                    List<LapinColumnEntity> oldColumns = selectedColumns;
                    // A null or empty choice is ignored, so the pager never ends up with no
                    // columns.
                    if (columns == null || columns.isEmpty()) return;

                    boolean changed = false;
                    // Compares tokens position by position, so a reorder counts as a change: [A,
                    // B] to [B, A] is changed, while the same tokens in the same order only switch
                    // tabs.
                    if (columns.size() == oldColumns.size()) {
                        for (int i = 0; i < columns.size(); i++) {
                            if (!columns.get(i).getToken().equals(oldColumns.get(i).getToken())) changed = true;
                        }
                    } else {
                        changed = true;
                    }

                    if (changed) {
                        final String tempTag = currentTag;
                        // Deferred until the listener returns. Inside, the list is refilled in
                        // place so the adapter sees it, notifyDataSetChanged rebuilds every page,
                        // the edit is saved, and only then is the tab selected, once the new count
                        // is in place.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                selectedColumns.clear();
                                selectedColumns.addAll(columns);
                                pageAdapter.notifyDataSetChanged();
                                // Saves a has-edited flag, and the chosen columns as Gson JSON
                                // under user_sections.
                                SharedPrefUtils.putSharedPref(mainActivity, "alreadyEditLapinColumn", true);
                                SharedPrefUtils.putSharedPref(mainActivity, "user_sections", new Gson().toJson(columns));
                                // The helper gets its own copy, so later in-place edits here do
                                // not reach it.
                                LapinColumnHelper.getInstance().setUserColumns(new ArrayList<>(columns));
                                selectColumn(tempTag);
                            }
                        });
                    } else {
                        // The columns did not change, so the tab moves only if the chosen title
                        // differs from the one shown.
                        if (!tempCurrentTag.equals(currentTag))
                            selectColumn(currentTag);
                    }
                }
            });
        }
        // Toggles the panel: opening passes the current lists and hides the bars, and a second tap
        // dismisses it.
        if (!filterPanel.isShowing()) {
            filterPanel.show(selectedColumns, allColumns);
            EventBus.getDefault().post(new ToolbarVisibilityEvent(false, true));
        } else {
            filterPanel.dismiss();
        }
    }

    /**
     * Selects the last tab whose title equals currentTag; with no match, the first tab.
     */
    public void selectColumn(String currentTag) {
        // Example: titles [A, B, A] with currentTag A select index 2, while currentTag Z selects
        // 0.
        int tag = 0;
        for (int i = 0; i < selectedColumns.size(); i++) {
            if (selectedColumns.get(i).getTitle().equals(currentTag)) tag = i;
        }
        // Jumps without animation; the tab styling and strip scroll are posted so they run after
        // the pager and tabs update.
        mViewPager.setCurrentItem(tag, false);
        final int tempTag = tag;
        handler.post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.styleTabLayout(mainActivity, mViewPager, mTabLayout);
                mTabLayout.setScrollPosition(tempTag, 0, true);
            }
        });
    }

    /**
     * Asks the home tab to switch to the column with this title.
     */
    public static class ChangeTitleEvent {
        String title;

        public ChangeTitleEvent(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTitle(ChangeTitleEvent event) {
        // Ignored until the views exist, since selectColumn needs mViewPager.
        if (mViewPager != null) selectColumn(event.getTitle());
    }

    /**
     * Posted by LapinColumnHelper once new columns are saved.
     */
    public static class ColumnRefreshEvent {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnRefresh(ColumnRefreshEvent event) {
        // Reloads from the helper, rebuilds all pages and returns to tab zero. pageAdapter is null
        // before the first inflate, and any exception is printed and swallowed so a failed rebuild
        // does not crash the app.
        loadColumns();
        if (pageAdapter != null) {
            try {
                pageAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(0, false);
                CommonUtils.styleTabLayout(mainActivity, mViewPager, mTabLayout);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    private void openSearchView() {
        // With hint text shown, the search opens pre-filled with the word saved under
        // productWordKey, which is empty when none is saved.
        if (!TextUtils.isEmpty(tv_hot_search_word.getText()))
            MaterialSearchActivity.start(mainActivity, new MaterialSearchActivity.SearchParams("首页").setKeyword((String) SharedPrefUtils.getSharedPref(mainActivity, SharedPrefUtils.productWordKey, "")));
        else
            MaterialSearchActivity.start(mainActivity, new MaterialSearchActivity.SearchParams("首页"));
    }

    private void showMoreMenu() {
        // Popup at half the screen width; item positions follow addItem order: 0 coin tasks, 1
        // scan, 2 feedback.
        HomeMenuPopup homeMenuPopup = new HomeMenuPopup(mainActivity)
                .setWidth(CommonUtils.getScreenWidth(mainActivity) / 2)
                .setShowIcon(true)
                .setAnimate(false)
                .setOutsideTouch(true)
                .addItem(new MenuEntity(R.drawable.option_menu_coin, "金币任务"))
                .addItem(new MenuEntity(R.drawable.option_menu_qr, "扫一扫"))
                .addItem(new MenuEntity(R.drawable.option_menu_feedback, "反馈"))
                .setOnItemSelectedListener(new HomeMenuPopup.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        switch (position) {
                            case 0: {
                                SchemeActivity.handleScheme(mainActivity, "lapin://shop.example/?appinsidepage=cointask", true);
                                break;
                            }
                            case 1: {
                                QrCameraActivity.start(mainActivity);
                                break;
                            }
                            case 2: {
                                SettingsActivity.start(mainActivity, SettingsActivity.PAGE_FEEDBACK);
                                break;
                            }
                        }
                        // Reported for every position, with the index appended to the button name,
                        // e.g. 辣品右上角更多1 for scan.
                        ClickEventReporter.reportEvent(mainActivity, "commonBtnClick", new String[][]{{"btnName", "辣品右上角更多" + position}});
                    }
                });
        homeMenuPopup.showAt(ib_more, 0, 0);
    }

    /**
     * Reads selectedColumns on every call, so it always follows the list currently in the field.
     */
    private class PageAdapter extends FragmentStatePagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the column entity and its position in a fresh Bundle.
            final LapinColumnEntity lapinColumnEntity = selectedColumns.get(position);
            Bundle args = new Bundle();
            // Only positions 0, 1 and 2 are marked to load at start, so position 3 gets false. The
            // flag is set on the entity held in selectedColumns itself, before it goes into the
            // Bundle.
            lapinColumnEntity.setNeedInitAtBeginning((position == 0 || position == 1 || position == 2));
            args.putSerializable("lapinColumnEntity", lapinColumnEntity);
            args.putInt("position", position);
            Fragment fragment;
            // Chosen by token: HOME_TOKEN gives LapinHomeFragment, catselect gives CatFragment,
            // and any other token gives ColumnItemFragment.
            if (HOME_TOKEN.equals(lapinColumnEntity.getToken())) {
                fragment = new LapinHomeFragment();
                fragment.setArguments(args);
            } else if ("catselect".equals(lapinColumnEntity.getToken())) {
                // the category column (a "catselect" token, as TagNewFilter names it) is the category pages
                fragment = new CatFragment();
                fragment.setArguments(args);
            } else {
                // a column whose link asks for the filter bar gets it, over this fragment's layout
                boolean useFilterBar = SchemeActivity.parseListParams(lapinColumnEntity.getLink()).isFilterEnabled();
                ListFragment.ListOptions config = new ListFragment.ListOptions()
                        .setPagingEnabled(true)
                        .setThemeColor(ThemeManager.getInstance().getPrimaryColor());
                // Adds top padding of 44 only for columns whose link enables the filter bar.
                if (useFilterBar) config.setPaddingTop(44);
                fragment = new ColumnItemFragment();
                // The page also receives the bottom-nav name 首页 and whether it uses the filter
                // bar.
                args.putString("bottomNav", "首页");
                args.putBoolean("useFilterBar", useFilterBar);
                ((ColumnItemFragment) fragment).putOptions(args, config);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // A null list is replaced with an empty one, so the count is 0 instead of throwing.
            if (selectedColumns == null) selectedColumns = new ArrayList<>();
            return selectedColumns.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is treated as gone on each notify, so all pages are destroyed and
            // rebuilt; reordered or removed columns never leave a stale page at an old position.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come straight from selectedColumns, matching getItem for the same position.
            return selectedColumns.get(position).getTitle();
        }
    }
}
