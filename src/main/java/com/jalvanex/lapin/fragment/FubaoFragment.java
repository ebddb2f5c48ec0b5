/*
 * Shows a paged grid of mall logos above a tab strip of category list pages, all colored from the
 * current theme. Loading waits until the fragment is both resumed and visible to the user:
 * onResume and setUserVisibleHint each record their half, and whichever runs second calls
 * loadCategories, which requests the mall list and the category list once. Each callback stores
 * its list in malls or categories and rebinds the slider or the category pager. Category pages get
 * their data through createDataSource, whose FubaoPageDataSource reads categories by index and
 * calls loadMalls again on its first page. refreshUi reapplies colors and rebinds both views.
 */
package com.jalvanex.lapin.fragment;

import com.rensadex.multitypeadapter.DataSourceProvider;
import com.rensadex.multitypeadapter.ListFragment;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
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
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.LapinItemListActivity;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.MaterialSearchActivity;
import com.jalvanex.lapin.activity.SearchActivity;
import com.jalvanex.lapin.callback.DataCallback;
import com.jalvanex.lapin.controls.MyCollapsingToolbarLayout;
import com.jalvanex.lapin.controls.bottomnav.DrawableTintUtils;
import com.jalvanex.lapin.entity.FubaoCatItem;
import com.jalvanex.lapin.entity.FubaoItem;
import com.jalvanex.lapin.entity.FubaoMallItem;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.FubaoCategoryManager;
import com.jalvanex.lapin.helper.FubaoMallRepository;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.FragmentUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.ViewUtils;
import com.jalvanex.lapin.views.GridSpaceDecoration;
import com.jalvanex.lapin.views.ListPaper;

import java.util.ArrayList;
import java.util.List;

public class FubaoFragment extends BaseFragment implements DataSourceProvider {
    /**
     * Mall entries for the slider, twelve per page. Each load that returns non-null data replaces
     * the whole list, and the slider adapter reads it when it binds.
     */
    List<FubaoMallItem> malls = new ArrayList<>();
    /**
     * Its size is the tab count, and each page's data source reads its entry by index, so it must
     * hold that index before a page fetches.
     */
    List<FubaoCatItem> categories = new ArrayList<>();
    @BindView(R.id.tl_category) TabLayout tl_category;
    @BindView(R.id.vp_list) ViewPager vp_list;
    @BindView(R.id.vp_slider) ListPaper vp_slider;
    @BindView(R.id.rg_indicator) RadioGroup indicatorView;
    @BindView(R.id.toolbar_placeholder) View toolbar_placeholder;
    @BindView(R.id.main_appbar) AppBarLayout main_appbar;
    @BindView(R.id.main_toolbar) Toolbar main_toolbar;
    @BindView(R.id.ctl_main) MyCollapsingToolbarLayout ctl_main;
    @BindView(R.id.v_statusBar_placeholder) View v_statusBar_placeholder;
    @BindView(R.id.rl_slide_container) RelativeLayout rl_slide_container;
    @BindView(R.id.heightFix) View heightFixView;
    @BindView(R.id.ib_searchBtn) ImageButton ib_searchBtn;
    @BindView(R.id.ib_qr) ImageButton ib_qr;
    @BindView(R.id.tv_hot_search_word) TextView tv_hot_search_word;
    @BindView(R.id.ib_mic) ImageButton ib_mic;
    LayoutInflater layoutInflater;
    MainActivity activity;
    View rootView;
    private Unbinder unbinder;
    private int statusBarHeight;
    /**
     * Height of one mall cell in pixels, used both for each cell and for the slider's total
     * height.
     */
    private int mallItemHeight;

    //初始化
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained, so the loaded lists and request flags survive activity
        // recreation while the views are rebuilt.
        this.setRetainInstance(true);
        this.activity=(MainActivity) getActivity();
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fubao, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Reassigned here because a retained fragment does not get onCreate again after the
        // activity is recreated, but it does get this call, so the new activity replaces the old
        // reference.
        this.activity = (MainActivity) getActivity();
        layoutInflater = LayoutInflater.from(activity);
        // Screen width times 0.6691, split across four columns. For example, 1080 px gives 722.6 /
        // 4, truncated to 180 px.
        mallItemHeight = (int) (StatusBarUtils.getScreenWidth(activity) * 0.6691 / 4);
        initStatusBar();
        return rootView;
    }


    /**
     * Guards loadCategories so the first mall request and the category request start only once.
     * Nothing here resets it, so later mall reloads come only through loadMalls.
     */
    boolean isCategoriesRequested = false;

    /**
     * Only onComplete drives the UI. Non-null data replaces categories and rebinds the pager; null
     * data leaves the current tabs as they are.
     */
    private void loadCategories() {
        if (!isCategoriesRequested) {
            isCategoriesRequested = true;
            loadMalls();
            FubaoCategoryManager.getInstance(activity).loadCategories(new DataCallback<List<FubaoCatItem>>() {
                @Override
                public void onData(List<FubaoCatItem> fubaoCatItems) {

                }

                @Override
                public void onComplete(int dataFrom, int errorCode, List<FubaoCatItem> data) {
                    if (data != null) {
                        categories = data;
                        bindCategoryPages();
                    }
                }
            });
        }
    }

    /**
     * Blocks overlapping mall requests and tells scrollToTopAndRefresh whether a load is in
     * progress.
     */
    private boolean isMallLoading = false;
    /**
     * Set when a load completes with error code 1. From then on every loadMalls call does nothing,
     * because only a completed load can clear it.
     */
    private boolean mallFailed = false;

    /**
     * Package-private so FubaoPageDataSource can reload malls on a category's first page. Non-null
     * data replaces malls and rebinds the slider even when the same completion also reports an
     * error code. The loading flag is cleared only in onComplete.
     */
    final void loadMalls() {
        if (!isMallLoading && !mallFailed) {
            isMallLoading = true;
            FubaoMallRepository.getInstance(activity).loadItems(new DataCallback<List<FubaoMallItem>>() {
                @Override
                public void onData(List<FubaoMallItem> fubaoMallItems) {

                }

                @Override
                public void onComplete(int dataFrom, int errorCode, List<FubaoMallItem> data) {
                    if (data != null) {
                        malls = data;
                        bindMallSlider();
                    }
                    if (1 == errorCode) {
                        mallFailed = true;
                    } else {
                        mallFailed = false;
                    }
                    isMallLoading = false;
                }
            });
        }

    }

    /**
     * Creates the slider adapter and page listener on the first call only. Every call then
     * refreshes the pages and rebuilds the indicator dots to match the page count. It runs after
     * each mall load and from refreshUi.
     */
    private void bindMallSlider() {
        if (vp_slider.getAdapter() == null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vp_slider.getLayoutParams();
            // Three rows of cells plus 1 dp for the grid lines. With 180 px cells at density 3,
            // that is 540 + 3 = 543 px.
            lp.height = mallItemHeight * 3 + StatusBarUtils.dp2px(activity, 1);
            vp_slider.setLayoutParams(lp);
            // Keeps up to ten pages alive on each side of the current one, so swiping does not
            // re-inflate the grids.
            vp_slider.setOffscreenPageLimit(10);
            vp_slider.setAdapter(new PagerAdapter() {
                @Override
                public void notifyDataSetChanged() {
                    super.notifyDataSetChanged();
                }

                @Override
                public int getItemPosition(Object object) {
                    // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page,
                    // so each grid picks up the current malls list.
                    return POSITION_NONE;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public Object instantiateItem(final ViewGroup container, final int pageIndex) {
                    // Each page is a RecyclerView with a four-column grid. Its inner adapter
                    // captures pageIndex to offset into malls.
                    View page = layoutInflater.inflate(R.layout.vp_item_fubao_malls, container, false);
                    RecyclerView rv_list = (RecyclerView) page;
                    GridLayoutManager LayoutManager = new GridLayoutManager(container.getContext(), 4);
                    rv_list.addItemDecoration(new GridSpaceDecoration(activity, StatusBarUtils.dp2px(activity, 0.3f), Color.parseColor("#dddddd")));
                    rv_list.setLayoutManager(LayoutManager);
                    rv_list.setAdapter(new RecyclerView.Adapter() {
                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                            bindMallHolder((MallViewHolder) holder, position);
                        }

                        @Override
                        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            return createMallHolder(parent, viewType);
                        }

                        public MallViewHolder createMallHolder(ViewGroup parent, int viewType) {
                            View view = layoutInflater.inflate(R.layout.list_item_fubao_mall, parent, false);
                            ViewGroup.LayoutParams lp = view.getLayoutParams();
                            lp.height = mallItemHeight;
                            view.setLayoutParams(lp);
                            return new MallViewHolder(view);
                        }

                        public void bindMallHolder(MallViewHolder holder, int position) {
                            if (malls != null && position < malls.size()) {
                                // Reads entry pageIndex * 12 + position. For example, page 1, cell
                                // 3 reads entry 15.
                                final FubaoMallItem item = malls.get(pageIndex * 12 + position);
                                // The logo URL is the cloud config prefix from getPd followed by
                                // the item's logo path.
                                String url = CloudConfigManager.getInstance().getApi().getPd() + item.getApplogo();
                                ImageLoader2.loadMallImage(activity, url, holder.logoView);
                                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LapinItemListActivity.openMall(activity, item.getId(), item.getName());
                                        ClickEventReporter.reportFubaoMallEntryClick(activity, item.getName());
                                    }
                                });
                            }
                        }

                        // 每页最多12个商城(3行x4列)，最后一页显示剩余部分
                        @Override
                        public int getItemCount() {
                            // With 30 malls, pages 0 and 1 show 12 each and page 2 shows 30 - 24 =
                            // 6.
                            return malls != null ? (pageIndex == getCount() - 1 ? malls.size() - pageIndex * 12 : 12) : 0;
                        }
                    });
                    container.addView(page);
                    return page;
                }

                @Override
                public int getCount() {
                    // Rounds size / 12 up: 24 malls give 2 pages, 25 give 3, and an empty list
                    // gives 0.
                    return malls != null ? (malls.size() / 12 + (malls.size() % 12 != 0 ? 1 : 0)) : 0;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            });

            vp_slider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each indicator button's view id is its page index, so checking that id
                    // lights the matching dot.
                    indicatorView.check(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // Runs on every call, so an existing adapter redraws from the current malls.
        vp_slider.getAdapter().notifyDataSetChanged();

        // Dots are rebuilt from scratch on every call, with the first one checked.
        indicatorView.removeAllViews();
        if (vp_slider.getAdapter().getCount() > 0) {
            int count = vp_slider.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                RadioButton radioButton = (RadioButton) layoutInflater.inflate(R.layout.slide_indicator_rect, indicatorView, false);
                // The id equals the page index, which onPageSelected relies on.
                radioButton.setId(i);
                // The background is gray when unchecked and the theme color when checked, so
                // rebuilt dots follow the current theme.
                StateListDrawable bgDrawable = new StateListDrawable();
                bgDrawable.addState(new int[]{-android.R.attr.state_checked},
                        DrawableTintUtils.tint(activity.getResources().getDrawable(R.drawable.shape_slide_indicator_round_uncheck_bg), Color.parseColor("#cccccc"), true));
                bgDrawable.addState(new int[]{android.R.attr.state_checked},
                        DrawableTintUtils.tint(activity.getResources().getDrawable(R.drawable.shape_slide_indicator_round_checked_bg), ThemeManager.getInstance().getThemeColor(), true));
                bgDrawable.setBounds(0, 0, bgDrawable.getMinimumWidth(), bgDrawable.getMinimumHeight());
                // setBackground exists from API 16; older versions fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    radioButton.setBackground(bgDrawable);
                } else {
                    radioButton.setBackgroundDrawable(bgDrawable);
                }
                radioButton.setChecked(i == 0);
                indicatorView.addView(radioButton);
                // The params are read after addView, so they come from the RadioGroup as
                // LinearLayout params. Each dot is 6 dp square, and every dot except the first
                // gets a 4 dp left margin.
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
                lp2.height = StatusBarUtils.dp2px(activity, 6);
                lp2.width = StatusBarUtils.dp2px(activity, 6);
                if (i > 0) {
                    lp2.setMargins(StatusBarUtils.dp2px(activity, 4), 0, 0, 0);
                }
                radioButton.setLayoutParams(lp2);

            }
        }
    }

    /**
     * Creates the category pager and links the tabs to it on the first call only. Every call
     * refreshes the pages and restyles the tabs from the current categories.
     */
    private void bindCategoryPages() {
        if (vp_list.getAdapter() == null) {
            vp_list.setAdapter(new CategoryPagerAdapter(getChildFragmentManager()));
            // Keeps up to fifty category pages alive on each side, so switching tabs does not
            // recreate their lists.
            vp_list.setOffscreenPageLimit(50);
            tl_category.setupWithViewPager(vp_list);
        }
        vp_list.getAdapter().notifyDataSetChanged();
        CommonUtils.styleTabLayout(activity, vp_list, tl_category);
    }

    /**
     * Builds the data source for a list page from that page's arguments, which carry its index
     * under "position".
     */
    @Override
    public ListFragment.ListDataSource createDataSource(Bundle arguments) {
        return new FubaoPageDataSource(this, arguments);
    }

    /**
     * Wraps each LapinItem in a FubaoItem so the adapter uses the Fubao view provider. Null or
     * empty input returns an empty list, never null.
     */
    public static List<Object> convertToFubaoItems(List<LapinItem> list) {
        List<Object> result = new ArrayList<>();
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                result.add(new FubaoItem(list.get(i)));
            }
        }
        return result;
    }

    //沉浸式状态栏
    private void initStatusBar() {
        statusBarHeight = StatusBarUtils.getStatusBarHeight(activity);
        // From KitKat on, the placeholder is made visible and given the status bar height. Below
        // KitKat it keeps its layout state.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            // 状态栏高度
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            lp.height = StatusBarUtils.getStatusBarHeight(activity);
            v_statusBar_placeholder.setLayoutParams(lp);
        }

        main_appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            }
        });
    }

    /**
     * Reapplies the theme color to the app bar, toolbar, scrims, status bar placeholder and edge
     * glows. It then rebinds both pagers so the dots and tabs take the new color. The views must
     * already be bound.
     */
    @Override
    public void refreshUi() {
        super.refreshUi();

        main_appbar.setBackgroundColor(ThemeManager.getInstance().getThemeColor());
        main_toolbar.setBackgroundColor(ThemeManager.getInstance().getThemeColor());
        ctl_main.setContentScrimColor(ThemeManager.getInstance().getThemeColor());
        ctl_main.setStatusBarScrimColor(ThemeManager.getInstance().getThemeColor());
        v_statusBar_placeholder.setBackgroundColor(ThemeManager.getInstance().getThemeColor());
        ViewUtils.setEdgeGlowColor(vp_slider, ThemeManager.getInstance().getThemeColor());
        ViewUtils.setEdgeGlowColor(vp_list, ThemeManager.getInstance().getThemeColor());
        bindMallSlider();
        bindCategoryPages();

    }

    @OnClick(R.id.ib_searchBtn)
    public void openSearchView() {
        // When a hot search word is shown, the search opens prefilled with the hot search key from
        // cloud config, not with the displayed text.
        if (!TextUtils.isEmpty(tv_hot_search_word.getText())) {
            MaterialSearchActivity.start(activity, new MaterialSearchActivity.Builder("福包").setKeyword(CloudConfigManager.getInstance().getHotSearchKey().getKeyValue()));
        } else {
            MaterialSearchActivity.start(activity, new MaterialSearchActivity.Builder("福包"));
        }
    }

    @OnClick(R.id.ib_mic)
    public void OnMicSearchClick() {
        // Opens the same search as the search button, with voice input turned on.
        MaterialSearchActivity.start(activity, new MaterialSearchActivity.Builder("福包").setVoiceInput(true));
    }

    @OnClick(R.id.ib_qr)
    public void OnQrSearchClick() {
        SearchActivity.start(activity);
    }

    /**
     * isResumed and userVisible together gate the first load. Whichever of onResume or
     * setUserVisibleHint runs second calls loadCategories.
     */
    boolean isResumed = false;

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (userVisible) {
            loadCategories();
        }
    }

    boolean userVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser && isResumed) {
            loadCategories();
        }
    }


    @Override
    public void onDestroyView() {
        // Unbinds the views before teardown. The retained instance keeps its lists and flags for
        // the next view.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * While malls are loading, only a wait message is shown: one text if no categories are loaded
     * yet, another otherwise. When no load is running, it expands the header, asks FragmentUtils
     * to refresh this fragment and reloads malls.
     */
    @Override
    public void scrollToTopAndRefresh() {
        if (isMallLoading) {
            if (categories.isEmpty()) {
                Toast.makeText(activity, "刷新太快，请稍等~", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "正在加载数据，请稍等~", Toast.LENGTH_SHORT).show();
            }
        } else {
            expandAppBar();
            FragmentUtils.refreshFragment(this);
            loadMalls();
        }
    }

    /**
     * Returns false only when the app bar view is not bound.
     */
    private boolean expandAppBar() {
        boolean result = true;
        if (main_appbar != null) {
            main_appbar.setExpanded(true, true);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Expands the header, then tries to scroll the list up. If nothing scrolled and a later tab is
     * showing, it jumps to the first tab. It returns false, leaving back to the host, only when
     * the list is already at the top of the first tab.
     */
    @Override
    public boolean onBackPressed() {
        boolean result = true;
        main_appbar.setExpanded(true, true);
        if (!FragmentUtils.scrollToTop(this)) {
            if (vp_list.getCurrentItem() != 0) {
                vp_list.setCurrentItem(0);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Pages come from categories. POSITION_NONE makes notifyDataSetChanged re-create every page,
     * so a replaced category list rebuilds them all.
     */
    public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createPage(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Each page is a FilterBarFragment whose arguments hold its index under "position", which
         * FubaoPageDataSource reads. The list options set a top padding of 5 and the theme color
         * current when the page is created.
         */
        public FilterBarFragment createPage(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            ListFragment.ListOptions config = new ListFragment.ListOptions()
                    .setPaddingTop(5)
                    .setThemeColor(ThemeManager.getInstance().getThemeColor());
            FilterBarFragment multiTypeFragment = new FilterBarFragment();
            multiTypeFragment.putOptions(bundle, config);
            return multiTypeFragment;
        }

        long createTime = System.currentTimeMillis();

        @Override
        public int getCount() {
            return categories != null ? categories.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes categories directly, so the position must be below getCount.
            return categories.get(position).getName();
        }
    }

    /**
     * Holds one mall cell's logo view; the click listener is set on itemView in bindMallHolder.
     */
    public static class MallViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;

        public MallViewHolder(View view) {
            super(view);
            logoView = (ImageView) view.findViewById(R.id.iv_fubao_mall_item);
        }
    }
}
