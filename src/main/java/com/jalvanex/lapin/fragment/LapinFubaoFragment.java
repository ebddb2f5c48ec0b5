/*
 * Hosts a tabbed ViewPager of content columns under a collapsing app bar with a search toolbar.
 * The user's chosen columns are copied from FubaoColumnHelper into selectedColumns, which
 * PageAdapter reads for its page count, titles and child fragments. Because of that, any change to
 * the list must be followed by notifyDataSetChanged. A filter panel, built on the first toggle,
 * edits the selection. Changes are saved to shared preferences, pushed back to FubaoColumnHelper,
 * and the matching tab is reselected. EventBus events select a column by title or reload all
 * columns, and main-thread handler posts defer tab restyling until after the pager has rebuilt.
 */
package com.jalvanex.lapin.fragment;

import com.rensadex.multitypeadapter.ListFragment;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.MaterialSearchActivity;
import com.jalvanex.lapin.activity.QrCameraActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.activity.SettingsActivity;
import com.jalvanex.lapin.column.ColumnFilterView;
import com.jalvanex.lapin.column.FubaoColumnHelper;
import com.jalvanex.lapin.column.HomeMenuPopup;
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

public class LapinFubaoFragment extends GlobalEventFragment {

    /**
     * Bound views are set by LapinFubaoFragment_ViewBinding in onCreateContentView and set to null
     * by unbind in onDestroyView, so they may only be used between those two calls.
     */
    @BindView(R.id.main_appbar)
    AppBarLayout main_appbar;
    @BindView(R.id.ctl_main)
    MyCollapsingToolbarLayout ctl_main;
    @BindView(R.id.main_toolbar)
    Toolbar main_toolbar;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    @BindView(R.id.ib_searchBtn)
    ImageButton ib_searchBtn;
    @BindView(R.id.tv_hot_search_word)
    TextView tv_hot_search_word;
    @BindView(R.id.ib_mic)
    ImageButton ib_mic;
    @BindView(R.id.ib_more)
    ImageButton ib_more;
    @BindView(R.id.rl_tab)
    RelativeLayout rl_tab;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.ib_toggle_cat)
    ImageButton ib_toggle_cat;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.sv_filter_pannel)
    ViewGroup sv_filter_pannel;
    @BindView(R.id.tv_filter_tip)
    TextView tv_filter_tip;
    @BindView(R.id.tv_custom_all)
    TextView tv_custom_all;
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;

    /**
     * Columns shown as tabs, in pager order. PageAdapter, onPageSelected and selectColumn all
     * index it by pager position, so its size and order must match what the adapter last reported.
     */
    private List<LapinColumnEntity> selectedColumns;
    /**
     * Every column the filter panel can offer; it is only read when the panel is shown.
     */
    private List<LapinColumnEntity> allColumns;

    private MainActivity mainActivity;
    private PageAdapter pageAdapter;

    private ColumnFilterView filterPanel;
    /**
     * Bound to the main looper, so posted work runs on the UI thread after the current message
     * finishes.
     */
    private Handler handler;
    private Unbinder unbinder;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, and with it the column lists and handler, survives configuration changes,
        // while the views are rebuilt through onCreateContentView.
        setRetainInstance(true);
        mainActivity = (MainActivity) getActivity();
        handler = new Handler(Looper.getMainLooper());
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lapin_fubao, container, false);
        // Because a retained instance runs onCreate only once, the activity is fetched again here
        // to pick up a recreated MainActivity.
        mainActivity = (MainActivity) getActivity();
        // Views are bound first because initViews uses them, and loadColumns runs before initViews
        // because the new PageAdapter reads selectedColumns straight away.
        unbinder = ButterKnife.bind(this, root);
        loadColumns();
        initViews();
        return root;
    }

    @Override
    public void refreshUi() {
        super.refreshUi();
        // Every themed surface takes the current primary color; the filter panel is refreshed only
        // if it has been created.
        main_appbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        ctl_main.setContentScrimColor(ThemeManager.getInstance().getPrimaryColor());
        ctl_main.setStatusBarScrimColor(ThemeManager.getInstance().getPrimaryColor());
        v_statusBar_placeholder.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        ib_toggle_cat.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        tv_filter_tip.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        ViewUtils.setEdgeGlowColor(mViewPager, ThemeManager.getInstance().getPrimaryColor());
        if (filterPanel != null) filterPanel.refreshAdapters();
    }

    private void loadColumns() {
        // Wrapping the results in new ArrayLists gives the fragment its own lists, so the later
        // clear and addAll edit these lists and not the ones the helper returned.
        selectedColumns = new ArrayList<>(FubaoColumnHelper.getInstance().getUserColumns(mainActivity));
        allColumns = new ArrayList<>(FubaoColumnHelper.getInstance().getAllColumns(mainActivity));
    }

    private void initViews() {
        // reserve room for the translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams pms = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            pms.height = StatusBarUtils.getStatusBarHeight(mainActivity);
            v_statusBar_placeholder.setLayoutParams(pms);
        }

        // Shows the saved keyword as the search hint; a missing or empty value falls back to the
        // fixed label.
        String searchKey = (String) SharedPrefUtils.getSharedPref(mainActivity ,"FubaoKey","");
        tv_hot_search_word.setText(TextUtils.isEmpty(searchKey) ? "搜索" : searchKey);

        // With a limit of 100 pages on each side, every page of a normal-sized column list stays
        // created once built, not only the neighbours of the current page.
        mViewPager.setOffscreenPageLimit(100);
        pageAdapter = new PageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pageAdapter);
        // Tabs are built from PageAdapter.getPageTitle, so styling on the next line must come
        // after this call.
        mTabLayout.setupWithViewPager(mViewPager);

        CommonUtils.styleTabLayout(mainActivity, mViewPager, mTabLayout);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reports the title of the newly selected column for every page change, whether it
                // comes from a swipe, a tab tap or setCurrentItem.
                LapinColumnEntity columnEntity = selectedColumns.get(position);
                ClickEventReporter.reportEvent(mainActivity, "fubaoCatClick", new String[][]{{"catName", columnEntity.getTitle()}});
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public boolean onBackPressed() {
        // Order of handling: an open filter panel is closed first, then the app bar is expanded,
        // then child fragments get the key, and finally the pager jumps back to the first tab.
        // Example: on tab 3 with the panel closed and no child handling the key, the first press
        // moves to tab 0 and returns true; a second press returns false and leaves the key to the
        // host.
        if (filterPanel != null && filterPanel.toggleMenu()) return true;
        main_appbar.setExpanded(true, true);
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
        main_appbar.setExpanded(true, true);
        FragmentUtils.scrollToTop(this);
    }

    @OnClick(R.id.ib_toggle_cat)
    public void onToggleCustomPannel() {
        // The panel is created lazily on the first toggle and reused afterwards; onDestroyView
        // drops it, so a new view gets a new panel.
        if (filterPanel == null) {
            filterPanel = new ColumnFilterView(sv_filter_pannel, rl_tab, new ColumnFilterView.OnFilterListener() {
                @Override
                public void onFilterChanged(final List<LapinColumnEntity> columns, String currentTag) {
                    // Every filter callback re-shows the toolbar, undoing the hide event posted
                    // when the panel opened.
                    ToolbarVisibilityEvent event = new ToolbarVisibilityEvent(true, true);
                    EventBus.getDefault().post(event);

                    // Captured before any list change, so it names the tab that was open while the
                    // panel was up; it becomes the target when the panel reports no tag.
                    final String tempCurrentTag = selectedColumns.get(mViewPager.getCurrentItem()).getTitle();
                    if(TextUtils.isEmpty(currentTag))
                        currentTag = tempCurrentTag;

                    List<LapinColumnEntity> oldColumns = selectedColumns;
                    // A null or empty result leaves the tabs untouched, although the toolbar event
                    // above has already been posted.
                    if (columns == null || columns.isEmpty()) return;

                    List<LapinColumnEntity> savedColumns = new ArrayList<>();
                    boolean changed = false;
                    // Equal sizes are compared token by token, so reordering counts as a change.
                    // Example: old A,B,C and new A,C,B differ at index 1. Any difference in size
                    // always counts as a change.
                    if (columns.size() == oldColumns.size()) {
                        for (int i = 0; i < columns.size(); i++) {
                            if (!columns.get(i).getToken().equals(oldColumns.get(i).getToken())) changed = true;
                            savedColumns.add(columns.get(i));
                        }
                    } else {
                        changed = true;
                        savedColumns.addAll(columns);
                    }

                    if (changed) {
                        final String tempTag = currentTag;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // clear and addAll keep the same list object, so the adapter,
                                // which reads the field, sees the new order. notifyDataSetChanged
                                // must follow before selectColumn so the index is found in the
                                // rebuilt pager.
                                if (selectedColumns == null) selectedColumns = new ArrayList<>();
                                selectedColumns.clear();
                                selectedColumns.addAll(columns);
                                pageAdapter.notifyDataSetChanged();
                                SharedPrefUtils.putSharedPref(mainActivity,"alreadyEditFubaoColumn",true);
                                // The new selection is stored as Gson JSON, and a flag records
                                // that the user has edited the columns.
                                SharedPrefUtils.putSharedPref(mainActivity,"user_sections_fubao", new Gson().toJson(savedColumns));
                                FubaoColumnHelper.getInstance().setUserColumns(selectedColumns);
                                selectColumn(tempTag);
                            }
                        });
                    } else {
                        // With unchanged columns, the pager moves only if the panel picked a tab
                        // other than the current one.
                        if(!tempCurrentTag.equals(currentTag))
                            selectColumn(currentTag);
                    }
                }
            });
        }
        boolean isExpanded = !filterPanel.isShowing();
        if (isExpanded) {
            filterPanel.show(selectedColumns, allColumns);
            ToolbarVisibilityEvent event = new ToolbarVisibilityEvent(false, true);
            EventBus.getDefault().post(event);
        } else filterPanel.dismiss();
    }

    /**
     * Picks the last index whose title equals currentTag; with no match, or a null tag, it falls
     * back to 0. Example: titles A,B,A with tag A gives 2.
     */
    public void selectColumn(String currentTag) {
        int tag = 0;
        for (int i = 0; i < selectedColumns.size(); i++) {
            if (selectedColumns.get(i).getTitle().equals(currentTag)) tag = i;
        }
        mViewPager.setCurrentItem(tag, false);
        final int tempTag = tag;
        // Restyling and tab scrolling are posted so they run after the pager and tab layout have
        // handled the page change.
        handler.post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.styleTabLayout(mainActivity, mViewPager, mTabLayout);
                mTabLayout.setScrollPosition(tempTag, 0, true);
            }
        });
    }

    /**
     * Posted by other code to switch tabs by column title; onSelectColumn handles it on the main
     * thread.
     */
    public static class ColumnSelectEvent {
        String title;

        public ColumnSelectEvent(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectColumn(ColumnSelectEvent event) {
        selectColumn(event.getTitle());
    }

    /**
     * Carries no data; receiving it reloads both column lists from FubaoColumnHelper and returns
     * to the first tab.
     */
    public static class ColumnResetEvent {
    }

    @OnClick(R.id.main_toolbar)
    public void openSearchView() {
        // The hint text only decides which branch runs; the prefilled keyword comes from a
        // different preference key than the hint shown in initViews.
        if(!TextUtils.isEmpty(tv_hot_search_word.getText()))
            MaterialSearchActivity.start(mainActivity, new MaterialSearchActivity.SearchParams("福利").setKeyword((String) SharedPrefUtils.getSharedPref(mainActivity ,"FubaoWordKey","")));
        else
            MaterialSearchActivity.start(mainActivity, new MaterialSearchActivity.SearchParams("福利"));
    }

    @OnClick(R.id.ib_mic)
    public void OnMicSearchClick() {
        // Opens the same search screen in the same category, with voice input started at once.
        MaterialSearchActivity.start(mainActivity, new MaterialSearchActivity.SearchParams("福利").setAutoStartVoice(true));
    }



    @OnClick(R.id.ib_more)
    public void OnQrSearchClick() {
        // The popup is half the screen wide. Its positions 0 to 2 follow the order of the addItem
        // calls: coin task page, QR scanner, feedback settings.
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
                    public void onItemSelected(int position){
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
                        // Runs after the switch for any position and reports the fixed label with
                        // the position number appended, for example a label ending in 1 for the
                        // scanner.
                        ClickEventReporter.reportEvent(mainActivity, "commonBtnClick", new String[][]{{"btnName", "辣品右上角更多" + position}});
                    }
                });
        homeMenuPopup.showAt(ib_more, 0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnReset(ColumnResetEvent event) {
        // loadColumns replaces selectedColumns with a new list, and the adapter picks it up
        // because it reads the field on each call; a failure while rebuilding is printed and not
        // rethrown.
        loadColumns();
        if (pageAdapter != null) {
            try {
                pageAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(0, false);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The fields are nulled here, so filterPanel and pending handler posts that reference
        // views from the old layout are dropped with them.
        handler.removeCallbacksAndMessages(null);
        filterPanel = null;
        // After unbind every bound view field is null; calling it a second time throws, so this
        // must run once per created view.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * A state-saving pager adapter whose pages are built from selectedColumns by position.
     */
    private class PageAdapter extends FragmentStatePagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            final LapinColumnEntity lapinColumnEntity = selectedColumns.get(position);
            Bundle args = new Bundle();
            // Only the first three positions are flagged to load at creation. The flag is set on
            // the shared entity in selectedColumns before it is serialized into the arguments.
            lapinColumnEntity.setNeedInitAtBeginning((position == 0 || position == 1 || position == 2));
            args.putSerializable("lapinColumnEntity", lapinColumnEntity);
            args.putInt("position", position);
            ListFragment.ListOptions config1 = new ListFragment.ListOptions()
                    .setPagingEnabled(true)
                    .setThemeColor(ThemeManager.getInstance().getPrimaryColor());
            Fragment fragment;
            // The column token chooses the page type. config1 and the bottomNav argument are used
            // only for the generic ColumnItemFragment branch.
            if ("PreDefined28".equals(lapinColumnEntity.getToken())) {
                fragment = new FubaoHomeFragment();
                fragment.setArguments(args);
            } else if ("fubao".equals(lapinColumnEntity.getToken())) {
                // the fubao column (a "fubao" token, as TagNewFilter names it) is the mall grid and category lists
                fragment = new FubaoFragment();
                fragment.setArguments(args);
            } else {
                fragment = new ColumnItemFragment();
                args.putString("bottomNav", "福利");
                ((ColumnItemFragment) fragment).putOptions(args, config1);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // A null list is replaced by an empty one, so the pager shows no pages instead of
            // failing.
            if (selectedColumns == null) selectedColumns = new ArrayList<>();
            return selectedColumns.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all
            // pages, which is how edited columns replace the pages at the same positions.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return selectedColumns.get(position).getTitle();
        }
    }

}
