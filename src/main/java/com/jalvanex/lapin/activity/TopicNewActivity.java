/*
 * Shows one topic screen. `start` opens it with a topic id extra. `initData` first sets up the
 * toolbar and an app-bar scroll listener, then reads the id and requests the topic JSON. A
 * successful reply is parsed into a `TopicNewEntity`, which fills the title, banner and abstract
 * and builds one pager page per sub-topic, with a tab row when there are at least two. Each page's
 * list is filled through `createDataSource`, which reads the `subId` that `TopicPagerAdapter` put
 * in the page's extras and fetches that sub-topic's items page by page. The scroll offset flips
 * the shared `toolbarLight` flag between two toolbar styles, and the share icon follows that flag.
 */
package com.jalvanex.lapin.activity;

import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.DataSourceProvider;
import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.ListItemViewProviders.LapinItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.LapinApiItemMsg;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ShareEntity;
import com.jalvanex.lapin.entity.TopicNewEntity;
import com.jalvanex.lapin.fragment.FilterBarFragment;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.utils.PageStateHelper;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.views.ProgressViewMe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TopicNewActivity extends BaseActivity implements DataSourceProvider {

    /**
     * Key of the int extra that `start` writes and `loadTopicFromIntent` reads back, with -1 as
     * the default.
     */
    public static final String TOPIC_ID = "topicId";
    //========== 控件 ==========
    @BindView(R.id.appBar_topic)
    AppBarLayout appBar_topic;
    @BindView(R.id.iv_banner)
    ImageView iv_banner;
    @BindView(R.id.tv_abstract)
    TextView tv_abstract;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.tl_topic)
    TabLayout tl_topic;
    @BindView(R.id.toolbar_topic)
    Toolbar toolbar_topic;
    @BindView(R.id.tv_title_toolbar)
    TextView tv_title_toolbar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.pb_topic)
    ProgressViewMe pb_topic;

    //========== 变量 ==========
    private int topicId;
    /**
     * True while the toolbar uses its white style with dark icons. `expandToolbar` and
     * `collapseToolbar` test it so each style switch runs once per change, and
     * `onCreateOptionsMenu` reads it to pick the share icon.
     */
    private boolean toolbarLight;
    /**
     * Set only in `showTopic`: true when the topic has a non-empty inner picture shown in the
     * banner.
     */
    private boolean hasBanner;
    /**
     * True when two or more sub-topics show a tab row. The scroll listener then subtracts the tab
     * height from the collapsible range.
     */
    private boolean hasSubTopicTabs;
    /**
     * Null until `onCreateOptionsMenu` runs, so the toolbar switches check it before changing the
     * icon.
     */
    private MenuItem shareItem;

    //========== 页面状态 ==========
    private PageStateHelper loadingHelper;

    //========== 动画 ==========
    private StateListAnimator elevationAnimator;
    /**
     * Both animators stay null below Lollipop because `initToolbar` only loads them there; the
     * toolbar switches check for null before applying them.
     */
    private StateListAnimator noElevationAnimator;

    //========== 数据 ==========
    private TopicNewEntity topicEntity;
    /**
     * The current topic's sub-topics. `TopicPagerAdapter` reads this list directly for its page
     * count, titles and sub ids, and `updateSubTopics` replaces it.
     */
    private List<TopicNewEntity.SubSpecialTopicsBean> subTopics;

    /**
     * The context must be an Activity, because it is cast after `startActivity` to set the enter
     * transition; `finish` plays the reverse pair.
     */
    public static void start(Context context, int topicId) {
        Intent intent = new Intent(context, TopicNewActivity.class);
        intent.putExtra(TOPIC_ID, topicId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Sets the status bar style before the layout is built; `showTopic` and the toolbar
        // switches change it later.
        StatusBarUtils.setStatusBarStyle(this, 1);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_topic_new;
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        // Re-tints the progress drawable with the theme's primary color each time the theme is
        // refreshed.
        pb_topic.drawable.setColorFilter(
                ThemeManager.getInstance().getPrimaryColor(),
                PorterDuff.Mode.SRC_OVER);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Views and the scroll listener are set up before the request, because the request
        // callbacks and `showTopic` use the progress view, toolbar and tabs.
        initViews();

        loadTopicFromIntent();
    }

    private void initViews() {
        initToolbar();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar_topic);
        toolbar_topic.setNavigationIcon(R.drawable.top_bar_back);
        toolbar_topic.setNavigationContentDescription("返回上一个页面");
        toolbar_topic.setTitleTextAppearance(this, R.style.toolbar_title_text_dark);
        toolbar_topic.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Keeps the action bar title empty; the visible title is `tv_title_toolbar`, which
        // `showTopic` fills.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        //透明状态栏，让Toolbar顶出status bar
        toolbar_topic.setPadding(
                toolbar_topic.getPaddingLeft(),
                StatusBarUtils.getStatusBarHeight(this),
                toolbar_topic.getPaddingRight(),
                toolbar_topic.getPaddingBottom()
        );

        // 初始化动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Loaded once here and then swapped onto the app bar by `expandToolbar` and
            // `collapseToolbar`.
            elevationAnimator = AnimatorInflater.loadStateListAnimator(this, R.animator.appbar_elevation_with_duration);
            noElevationAnimator = AnimatorInflater.loadStateListAnimator(this, R.animator.appbar_no_elevation_with_duration);
        }

        //监听滚动回调
        appBar_topic.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Both values are recomputed on every callback, because the tab row can appear or
            // disappear after a reply.
            private int layoutHeight;
            private int collapsibleRange;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                layoutHeight = appBarLayout.getHeight();
                // The distance the bar can scroll before only the toolbar and any tab row remain.
                // For example, a 600 px bar with a 150 px toolbar and 100 px tabs gives 350.
                collapsibleRange = layoutHeight - toolbar_topic.getHeight() - (hasSubTopicTabs ? tl_topic.getHeight() : 0);

                // The toolbar is hidden only when the bar is fully expanded (offset 0), so the
                // banner area shows without it.
                toolbar_topic.setVisibility(Math.abs(verticalOffset) == 0 ? View.GONE : View.VISIBLE);

                // Fades the title block as the bar scrolls, using alpha = 1 − offset/range, but
                // only while more than 20 px remain. With a range of 350, an offset of 329 leaves
                // 21 px and gives alpha ≈ 0.06; past that point the last alpha stays.
                if (collapsibleRange - Math.abs(verticalOffset) > 20) {
                    rl_title.setAlpha(1 - (float) Math.abs(verticalOffset) / (float) collapsibleRange);
                }

                // Within 10 px of full collapse (for example an offset of 345 with a range of
                // 350), the white toolbar style is applied; anywhere else the transparent style is
                // used.
                if (collapsibleRange - Math.abs(verticalOffset) < 10) {
                    expandToolbar();
                } else {
                    collapseToolbar();
                }

            }

        });
    }

    /**
     * 从intent获取话题id并获取话题信息
     */
    private void loadTopicFromIntent() {
        // Missing or non-positive ids send no request, so the page stays empty with no spinner or
        // error view.
        topicId = getIntent().getIntExtra(TOPIC_ID, -1);
        if (topicId > 0) {
            requestTopic();
        }
    }

    private void requestTopic() {
        // Requests the first page of 20 items for this topic; `imagetype` comes from the span
        // count for a one-column style.
        String url = new Api(CloudConfigManager.getInstance().getApi().getSpecialTopicNew())
                .addParam("id", topicId)
                .addParam("imagetype", MultiTypeAdapter.spanCountFor(this, 1))
                .addParam("page", 1)
                .addParam("pageSize", 20)
                .addAppVer().addChannel().addPlatform()
                .toString();

        NetworkUtils2.fetchJsonWithCache(url, new NetworkUtils2.JsonCallback() {
            @Override
            public void onStart() {
                // The spinner runs only while no topic is shown yet, which includes a retry after
                // an error.
                if (topicEntity == null) {
                    pb_topic.startProgressAnimation();
                }
                // Hides the error view from an earlier attempt before a retry.
                if (loadingHelper != null) {
                    PageStateHelper.hideWithAnimation(loadingHelper, true);
                }
            }

            @Override
            public JsonDataCache getCache() {
                return null;
            }

            @Override
            public void onSuccess(int statusCode, String jsonString, long cachedAtMillis) {
                LapinApiItemMsg<TopicNewEntity> topicMsg = null;
                try {
                    // A syntax error is only logged and leaves `topicMsg` null, which leads to the
                    // retryable error branch below.
                    topicMsg = new Gson().fromJson(jsonString, new TypeToken<LapinApiItemMsg<TopicNewEntity>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // The spinner stops on every reply, before the reply is checked.
                pb_topic.stopProgressAnimation();

                if (topicMsg != null) {
                    if (topicMsg.isSuccess()) {
                        // Hides any earlier error view and then shows the content; `showTopic`
                        // copes with null content.
                        PageStateHelper.hideWithAnimation(loadingHelper, true);
                        showTopic(topicMsg.getContent());
                    } else {
                        // The server answered but reported a failure. Its message is shown in a
                        // toast, and the error view's button closes the screen instead of
                        // requesting again.
                        Toast.makeText(TopicNewActivity.this, topicMsg.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingHelper = PageStateHelper.create(TopicNewActivity.this)
                                .setContainer(findViewById(R.id.ll_loadFail))
                                .showError(4, 200)
                                .setOnRetryClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                    }
                } else {
                    // The reply could not be parsed into a message. This error view's button calls
                    // `requestTopic` again.
                    loadingHelper = PageStateHelper.create(TopicNewActivity.this)
                            .setContainer(findViewById(R.id.ll_loadFail))
                            .showError(3, 200)
                            .setOnRetryClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestTopic();
                                }
                            });
                }
            }

            @Override
            public void onFailure(int errorType, int errorCode) {
                pb_topic.stopProgressAnimation();
                // The network request failed. The callback's `errorType` and `errorCode` go
                // straight to the error view, whose button retries the request.
                loadingHelper = PageStateHelper.create(TopicNewActivity.this)
                        .setContainer(findViewById(R.id.ll_loadFail))
                        .showError(errorType, errorCode)
                        .setOnRetryClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestTopic();
                            }
                        });
            }
        });
    }

    private void showTopic(TopicNewEntity topicEntity) {
        // Stored for sharing, the banner click and the sub-topic pages. It may be null when the
        // reply had no content, so each step below checks it.
        this.topicEntity = topicEntity;

        if (this.topicEntity != null) tv_title_toolbar.setText(this.topicEntity.getName()); // toolbar标题

        // The banner shows only when the inner picture URL is non-empty; `hasBanner` then decides
        // how the title and status bar look.
        if (this.topicEntity != null && !TextUtils.isEmpty(this.topicEntity.getInnerPicture())) {
            ImageLoader2.loadImageSource(this, this.topicEntity.getInnerPicture(), iv_banner);
            hasBanner = true;
        } else {
            hasBanner = false;
        }

        // With a banner, the title starts hidden until `expandToolbar` fades it in; without one,
        // it is visible at once.
        tv_title_toolbar.setAlpha(hasBanner ? 0 : 1);
        iv_banner.setVisibility(hasBanner ? View.VISIBLE : View.GONE);

        StatusBarUtils.setStatusBarStyle(this, hasBanner ? 2 : 1);

        if (this.topicEntity != null) {
            tv_abstract.setText(this.topicEntity.getAbstract()); // 介绍
            // The abstract view is hidden when the text is empty.
            tv_abstract.setVisibility(TextUtils.isEmpty(this.topicEntity.getAbstract()) ? View.GONE : View.VISIBLE);
        }

        // Sub-topics are handled after the header, because `updateSubTopics` reads the same
        // `topicEntity`.
        updateSubTopics();
    }

    /**
     * 更新 Tabs 和 ViewPager
     */
    private void updateSubTopics() {
        // A reply without content leaves no sub-topics.
        this.subTopics = this.topicEntity == null ? null : this.topicEntity.getSubSpecialTopics();

        // The pager is built when there is at least one sub-topic.
        if (subTopics != null && !subTopics.isEmpty()) {
            setupViewPager();
        }

        // The tab row needs at least two sub-topics. With exactly one, that page shows without
        // tabs, and the scroll range does not subtract the tab height.
        if (subTopics != null && subTopics.size() > 1) {
            hasSubTopicTabs = true;

            tl_topic.setVisibility(View.VISIBLE);
            try {
                tl_topic.setBackgroundColor(Color.parseColor(topicEntity.getColor()));
            } catch (IllegalArgumentException e) {
                // a malformed color keeps the default background
            }
            // `setupWithViewPager` already fills the tabs from the adapter, so they are cleared
            // and rebuilt here: one tab per sub-topic, in list order, labelled with its subtitle.
            tl_topic.removeAllTabs();

            for (int i = 0; i < subTopics.size(); i++) {
                TabLayout.Tab tab = tl_topic.newTab();
                tab.setText(subTopics.get(i).getSubTitle());
                tl_topic.addTab(tab);
            }
            // Runs after the tabs exist, since it styles each one that is present.
            styleTabs();

        } else {
            hasSubTopicTabs = false;

            tl_topic.setVisibility(View.GONE);
        }
    }

    private void setupViewPager() {
        // The adapter and tab link are created only once; later calls only refresh the pages.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new TopicPagerAdapter(getSupportFragmentManager()));

            // Keeps up to 10 pages on each side of the current one alive instead of destroying
            // them when they scroll off.
            viewPager.setOffscreenPageLimit(10);

            // Links the tab selection and page swipes in both directions.
            tl_topic.setupWithViewPager(viewPager);
        }
        // Because `getItemPosition` returns `POSITION_NONE`, this refresh makes the pager recreate
        // every page from the current `subTopics`.
        viewPager.getAdapter().notifyDataSetChanged();

        CommonUtils.styleTabLayoutThemed(this, viewPager, tl_topic);
    }

    /**
     * 展开 Toolbar
     */
    private void expandToolbar() {
        // Runs only on the change into the white style; repeated scroll callbacks in the same zone
        // do nothing.
        if (!toolbarLight) {
            toolbarLight = true;

            // Fades the title in over 200 ms; `collapseToolbar` cancels this if the bar scrolls
            // back.
            tv_title_toolbar.animate().alpha(1).setDuration(200).start();

            if (elevationAnimator != null && Build.VERSION.SDK_INT >= 21) {
                appBar_topic.setStateListAnimator(elevationAnimator);
            }
            toolbar_topic.setBackgroundColor(Color.WHITE);

            // A dark back icon and gray share icon so they show on the white background.
            toolbar_topic.setNavigationIcon(R.drawable.top_bar_back_dark);
            // shareItem is set in onCreateOptionsMenu, which picks the icon by toolbarLight when
            // the menu comes later.
            if (shareItem != null) shareItem.setIcon(R.drawable.ic_detail_share_gray);

            StatusBarUtils.setStatusBarStyle(this, 1);
        }
    }

    /**
     * 折叠 Toolbar
     */
    private void collapseToolbar() {
        if (toolbarLight) {
            toolbarLight = false;

            // Cancels a running fade-in so the alpha of 0 set next is not overwritten.
            tv_title_toolbar.animate().cancel();
            tv_title_toolbar.setAlpha(0);

            if (noElevationAnimator != null && Build.VERSION.SDK_INT >= 21) {
                appBar_topic.setStateListAnimator(noElevationAnimator);
            }
            toolbar_topic.setBackgroundColor(Color.TRANSPARENT);

            // Restores the icons used over the banner.
            toolbar_topic.setNavigationIcon(R.drawable.top_bar_back);
            if (shareItem != null) shareItem.setIcon(R.drawable.ic_share_white);

            StatusBarUtils.setStatusBarStyle(this, 2);
        }
    }

    /**
     * 用反射方式 Style Tabs
     */
    private void styleTabs() {
        // Gives each tab a background that follows its selected state: the topic color when
        // unselected and the focus color when selected.
        for (int i = 0; i < tl_topic.getTabCount(); i++) {
            try {
                TabLayout.Tab tab = tl_topic.getTabAt(i);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, new ColorDrawable(Color.parseColor(topicEntity.getColor())));
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(Color.parseColor(topicEntity.getFocusColor())));
                // TabLayout.Tab exposes no view getter, so its "view" field is read by
                // reflection. Any failure, including a bad color, only skips that tab's styling.
                Field field = tab.getClass().getDeclaredField("view");
                field.setAccessible(true);
                final ViewGroup view = (ViewGroup) field.get(tab);
                // `setBackground` exists from API 16; older devices use `setBackgroundDrawable`.
                if (Build.VERSION.SDK_INT >= 16) {
                    view.setBackground(stateListDrawable);
                } else {
                    view.setBackgroundDrawable(stateListDrawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single, menu);
        // The item is kept so the toolbar switches can swap its icon later.
        shareItem = menu.findItem(R.id.action_btn);
        // The menu can be created after scrolling has already changed the style, so the icon
        // follows the current `toolbarLight`.
        shareItem.setIcon(toolbarLight ? R.drawable.ic_detail_share_gray : R.drawable.ic_share_white);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing needs a loaded topic with a share URL; otherwise the tap does nothing but is
        // still reported as handled. The description falls back to the topic name when the
        // abstract is empty.
        if (topicEntity != null
                && !TextUtils.isEmpty(topicEntity.getShareUrl())) {
            String shareDescription = TextUtils.isEmpty(topicEntity.getAbstract()) ? topicEntity.getName() : topicEntity.getAbstract();
            ShareHelperActivity.start(this, new ShareEntity(topicEntity.getName(), shareDescription, topicEntity.getShareUrl(), topicEntity.getInnerPicture(), false));
        }
        return true;
    }

    @OnClick(R.id.iv_banner)
    public void onBtnBanner() {
        // Ignores taps that come too soon after the last one, then opens the banner link through
        // `SchemeActivity` when the link is non-empty.
        if (ClickThrottle.canTriggerClick()) {
            final String link = topicEntity.getInnerPictureLink();
            if (!TextUtils.isEmpty(link)) {
                SchemeActivity.handleScheme(this, link, true);
            }
        }
    }

    // ========== 配置 ==========
    @Override
    public ListFragment.ListDataSource createDataSource(final Bundle extras) {
        // One data source per pager page. `subId` comes from the extras that
        // `TopicPagerAdapter.createPage` writes, with 0 when absent.
        return new ListFragment.ListDataSource() {

            final int subId = extras.getInt("subId", 0);

            @Override
            public List<Object> fetchPage(List<Object> oldItems, int nextPage, MultiTypeAdapter adapter) throws ListFragment.LoadException {
                // Returns the items of one page. A failed or empty reply gives an empty list, and
                // an HTTP error becomes a `LoadException` for the list to handle.
                List<Object> extraList = new ArrayList<>();
                try {
                    String url = new Api(CloudConfigManager.getInstance().getApi().getSubSpecialTopicNew())
                            .addParam("id", topicId)
                            .addParam("subId", subId)
                            .addParam("page", nextPage + 1)
                            .addParam("pageSize", 20)
                            .addParam("imagetype", MultiTypeAdapter.spanCountFor(TopicNewActivity.this, adapter.getStyle()))
                            .addAppVer().addChannel().addPlatform()
                            .toString();

                    // Blocks until the body is returned, since the result is parsed on the next
                    // line.
                    String response = NetworkUtils2.fetchUrl(TopicNewActivity.this, url);

                    LapinApiListMsg<LapinItem> apiItemMsg = new Gson().fromJson(response, new TypeToken<LapinApiListMsg<LapinItem>>() {
                    }.getType());

                    if (apiItemMsg != null && apiItemMsg.isSuccess()) {
                        List<LapinItem> items = apiItemMsg.getContent();
                        if (items != null) {
                            extraList.addAll(items);
                        }
                    }

                } catch (NetworkUtils2.HttpException e) {
                    throw new ListFragment.LoadException();
                }

                return extraList;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter adapter) {
                // Registers the view provider that draws each `LapinItem` row, with this page's
                // source labels.
                adapter.registerProvider(
                        LapinItem.class,
                        new LapinItemViewProvider().setSourceAndPageType("专题——商品", "专题")
                );
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup parent, boolean error, int errorCode) {
                View view = null;
                // When error is false, an empty result shows the fixed "no data" tip. Other states
                // are left to the default.
                if (!error) {
                    // 显示空视图
                    view = LayoutInflater.from(TopicNewActivity.this).inflate(R.layout.loading_empty, null, false);
                    TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
                    tv_tip.setText("暂无数据");
                } else {
                    view = super.createTipView(inflater, parent, error, errorCode);
                }
                return view;
            }
        };
    }

    @Override
    public void finish() {
        super.finish();
        // The reverse of the transition used in start.
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    /**
     * Makes one `FilterBarFragment` per entry of the activity's `subTopics`, which it reads live
     * instead of holding its own copy.
     */
    public class TopicPagerAdapter extends FragmentStatePagerAdapter {

        public TopicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return createPage(position);
        }

        public FilterBarFragment createPage(int position) {
            Bundle extras = new Bundle();
            // Passes the sub-topic's order value as `subId`, which the data source sends to the
            // server.
            extras.putInt("subId", subTopics.get(position).getSubTitleOrder());

            // A single-column, paged list with 5 px top padding, tinted with the theme's primary
            // color.
            ListFragment.ListOptions config = new ListFragment.ListOptions().setPaddingTop(5).setPagingEnabled(true).setSpanCount(1).setThemeColor(ThemeManager.getInstance().getPrimaryColor());
            FilterBarFragment fragment = new FilterBarFragment();
            fragment.putOptions(extras, config);

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as changed, so each refresh of the data builds new
            // fragments.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Returns 0 when there are no sub-topics yet, so the pager shows nothing before a
            // reply.
            return subTopics != null ? subTopics.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subTopics.get(position).getSubTitle();
        }
    }


}
