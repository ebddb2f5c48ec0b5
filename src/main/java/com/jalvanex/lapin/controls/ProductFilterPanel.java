/*
 * Runs a product list's filter bar: sort buttons, a drop-down list of sort options, a filter panel
 * with category and mall chips plus a price range, a list-style toggle, and sliding the bar in and
 * out. The constructor starts loading categories and malls into local lists, builds the sort
 * options, then binds views and listeners inside the given root with initViews(false).
 * attachSupportLayout inflates a second copy of the filter panel into a floating layer, runs
 * initViews(true) against it, and switches the panel to popup mode. Choices gather in one
 * FilterParams object, which is handed to FilterListener.onFilterChanged by the OK button and by
 * sort changes. The flags sortPanelShown, filterPanelShown and animating keep the toggles
 * consistent.
 */
package com.jalvanex.lapin.controls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorUpdateListener;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.callback.CategoryCallback;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.controls.bottomnav.DrawableTintUtils;
import com.jalvanex.lapin.entity.HotMall;
import com.jalvanex.lapin.entity.ProductCat;
import com.jalvanex.lapin.helper.CategoryListManager;
import com.jalvanex.lapin.helper.HotMallRepository;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductFilterPanel {
    /**
     * Shared by both translation paths, the ObjectAnimator one and the ViewPropertyAnimatorCompat
     * one.
     */
    private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();
    /**
     * Used when animate is true; otherwise the duration is 0, so the bar jumps straight to its
     * target offset.
     */
    private static final int ANIM_DURATION_MS = 300;

    /**
     * Set by hide and show when the translation starts, not when it ends.
     */
    private boolean hidden = false; // 底部工具栏是否消失
    /**
     * Used only below KitKat, and rebuilt on each translation.
     */
    private ObjectAnimator animator; // 动画控件
    /**
     * Created on the first translation at KitKat and above, then reused.
     */
    private ViewPropertyAnimatorCompat compatAnimator;
    /**
     * True from the start of a translation until an end listener clears it. While it is true,
     * hide, show and toggleSortPanel do nothing.
     */
    private boolean animating = false; // 当前是否在动画中
    private boolean sortPanelShown = false; // 排序列表是否显示
    private boolean filterPanelShown = false; // 过滤列表是否显示
    /**
     * Id of the last sort button handled by sortClickListener. updateSortParams compares a new id
     * against it before it is overwritten, and a repeat click on price uses it to flip the
     * direction.
     */
    private int selectedSortId = R.id.btn_filter_all;
    /**
     * 0 or 1, flipped by the style button. setListStyle picks the icon from it.
     */
    private int listStyle = 0;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Inflated once, in the first attachSupportLayout call.
     */
    private ViewGroup popupView; // 浮动层上显示的过滤面板
    private FilterKeyListener keyListener;
    private View.OnClickListener panelClickListener;
    private View.OnClickListener sortClickListener;
    /**
     * Stays null until attachSupportLayout stores it.
     */
    private FilterBarSupportLayout supportLayout;
    /**
     * Becomes true in attachSupportLayout. After that, setFilterPanelVisible opens and closes
     * supportLayout instead of the inline panel.
     */
    private boolean inPopupMode = false;
    private FilterListener listener;
    /**
     * The list object is kept and only cleared and refilled, so the adapters, which read this
     * field on every bind, see new data after notifyDataSetChanged.
     */
    private List<ProductCat> categories = new ArrayList<>();
    private List<HotMall> malls = new ArrayList<>();
    /**
     * Holds two entries, default (selected at start) and newest, built in the constructor.
     */
    private List<SortOption> sortOptions;
    /**
     * A single instance that is changed in place, so every listener call receives the same
     * reference.
     */
    private FilterParams filterParams = new FilterParams();

    private View rootView; // ProductFilterPanel绑定的View或ViewGroup
    private LinearLayout sortPanel; // 排序列表面板
    private RecyclerView sortRecycler;
    private RelativeLayout filterPanel;
    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    private RecyclerView catRecycler;
    private RecyclerView mallRecycler;
    private LinearLayout okButton;
    private TextView resetButton;
    private NestedScrollView scrollView;
    private TextView allButton, discountButton, salesButton, priceText;
    private TextView filterButton;
    private ImageButton styleButton;
    private LinearLayout priceButton;
    private View placeHolderView;
    private View maskView;

    /**
     * Because initViews casts the context to Activity, the root view's context must be an
     * Activity. The loads start before any recycler exists; their callbacks null-check the
     * recyclers, so early results only fill the lists.
     */
    public ProductFilterPanel(@NonNull ViewGroup rootViewGroup, int style, FilterListener listener) {
        this.rootView = rootViewGroup;
        this.context = rootViewGroup.getContext();
        this.listener = listener;

        loadCategories();
        loadMalls();

        sortOptions = new ArrayList<>();
        // Starting with the default option selected matches FilterParams.sortType, which also
        // starts at SORT_DEFAULT.
        sortOptions.add(new SortOption().setType(SortOption.SORT_DEFAULT).setSelected(true));
        sortOptions.add(new SortOption().setType(SortOption.SORT_NEWEST));

        this.listStyle = style;
        initViews(false);
    }

    /**
     * Takes the style stored by MultiTypeAdapter.saveStyle, which the style button writes on each
     * toggle.
     */
    public ProductFilterPanel(@NonNull ViewGroup rootViewGroup, FilterListener listener) {
        this(rootViewGroup, MultiTypeAdapter.getSavedStyle(rootViewGroup.getContext()), listener);
    }

    private void loadCategories() {
        CategoryListManager.getInstance(context).requestCategories(new CategoryCallback<List<ProductCat>>() {
            @Override
            public void onCategories(List<ProductCat> categoryList) {
                // A null or empty result leaves the previous list untouched, but the adapter is
                // still refreshed. Failure does nothing here; setFilterPanelVisible asks again
                // when the list is empty at open time.
                if (categoryList != null && !categoryList.isEmpty()) {
                    categories.clear();
                    for (int i = 0; i < categoryList.size(); i++) {
                        // The cast is needed because clone() is declared to return Object.
                        categories.add((ProductCat) categoryList.get(i).clone());
                    }
                }
                if (catRecycler != null && catRecycler.getAdapter() != null) {
                    catRecycler.getAdapter().notifyDataSetChanged();
                }
            }

            public void onFailure() {

            }
        });
    }

    private void loadMalls() {
        // Same pattern as loadCategories. The cached result is ignored, and onResult does not look
        // at responseCode or retcode.
        HotMallRepository.getInstance(context).loadHotMalls(new ResultCallback2<List<HotMall>>() {
            @Override
            public void onCacheLoaded(List<HotMall> res) {

            }

            @Override
            public void onResult(int responseCode, int retcode, List<HotMall> res) {
                if (res != null && !res.isEmpty()) {
                    malls.clear();
                    for (int i = 0; i < res.size(); i++) {
                        malls.add((HotMall) res.get(i).clone());
                    }
                }
                // mallRecycler is created only in popup mode, so it is null until
                // attachSupportLayout has run.
                if (mallRecycler != null && mallRecycler.getAdapter() != null) {
                    mallRecycler.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Called once from the constructor with false and once from attachSupportLayout with true.
     * Both calls look up the bar buttons, sort list and mask in rootView, so the second call
     * rebinds them with new adapters and listeners. The reset, OK, price and chip views come from
     * popupView when inPopup is true, and overwrite the fields from the first call.
     */
    private void initViews(boolean inPopup) {
        // Replaced on each initViews call, so the views bound later hold the newer instance.
        keyListener = new FilterKeyListener();
        panelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_filter_style:
                        // 切换列表样式
                        int style = 0;
                        // Flips between 0 and 1. The new style is saved, reported once, and sent
                        // to the listener, and then both panels are closed.
                        if (listStyle == 0) {
                            setListStyle(1);
                            style = 1;
                        } else {
                            setListStyle(0);
                            style = 0;
                        }
                        // 保存最近一次使用的样式
                        MultiTypeAdapter.saveStyle(context, style);
                        // 按钮行为统计
                        if (!((Boolean) SharedPrefUtils.getSharedPref(context, "changedListStyle", false))) {
                            // The stored flag limits the click report to the first toggle while
                            // the flag is still false.
                            SharedPrefUtils.putSharedPref(context, "changedListStyle", true);
                            ClickEventReporter.reportClick(context, "changedListStyle");
                        }
                        if (listener != null) {
                            listener.onListStyleChanged(listStyle);
                        }
                        setFilterPanelVisible(false);
                        if (sortPanelShown) toggleSortPanel();
                        break;

                    case R.id.v_mask:
                    // Tapping the mask or the placeholder closes whichever panel is open.
                    case R.id.v_bottom_nav_bar_placeHolder:
                        setFilterPanelVisible(false);
                        if (sortPanelShown) toggleSortPanel();
                        break;

                    case R.id.btn_filter_filter:
                        // Requires supportLayout to have been set by an earlier
                        // attachSupportLayout call, because it is passed back in and used there.
                        // From then on the filter toggles in popup mode.
                        attachSupportLayout(supportLayout);
                        setFilterPanelVisible(!filterPanelShown);
                        if (sortPanelShown) toggleSortPanel();
                        break;
                }
            }
        };

        allButton = (TextView) rootView.findViewById(R.id.btn_filter_all);
        // Starts selected to match the initial selectedSortId.
        allButton.setSelected(true);
        discountButton = (TextView) rootView.findViewById(R.id.btn_filter_discount);
        salesButton = (TextView) rootView.findViewById(R.id.btn_filter_sales);
        priceButton = (LinearLayout) rootView.findViewById(R.id.btn_filter_price);
        priceText = (TextView) rootView.findViewById(R.id.tv_filer_price);
        filterButton = (TextView) rootView.findViewById(R.id.btn_filter_filter);
        styleButton = (ImageButton) rootView.findViewById(R.id.btn_filter_style);
        // Must come after styleButton is looked up, because setListStyle sets its icon.
        setListStyle(listStyle);

        sortPanel = (LinearLayout) rootView.findViewById(R.id.ll_sort_type_item_pannel);
        sortRecycler = (RecyclerView) rootView.findViewById(R.id.rcv_filter_type);
        LinearLayoutManager sortLayoutManager = new LinearLayoutManager(context);
        sortLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Auto-measure, together with nested scrolling turned off, lets the list size itself to
        // its items inside the panel instead of scrolling on its own.
        sortLayoutManager.setAutoMeasureEnabled(true);
        // 禁用嵌套滚动
        sortRecycler.setNestedScrollingEnabled(false);
        sortRecycler.setLayoutManager(sortLayoutManager);
        sortRecycler.setAdapter(new RecyclerView.Adapter() {
            @Override
            public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // A single inflater is shared by all three adapters and created lazily from the
                // first parent's context.
                if (inflater == null) {
                    inflater = LayoutInflater.from(parent.getContext());
                }
                View itemView = inflater.inflate(R.layout.list_item_filter_sort_type, parent, false);
                SortViewHolder sortViewHolder = new SortViewHolder(itemView);
                return sortViewHolder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
                final SortViewHolder holder = (SortViewHolder) holder1;
                holder.nameText.setText(sortOptions.get(position).getLabel());
                // Color and check icon both follow the option's selected flag. Selected rows use
                // the theme's primary color.
                holder.nameText.setTextColor(sortOptions.get(position).isSelected() ?
                        ThemeManager.getInstance().getPrimaryColor() : context.getResources().getColor(R.color.textMain)
                );
                if (sortOptions.get(position).isSelected()) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.checkIcon.setImageDrawable(
                            DrawableTintUtils.tint(context.getResources().getDrawable(R.drawable.filter_sort_type_item_select),
                                    ThemeManager.getInstance().getPrimaryColor(), true)

                    );
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing a different option selects only that one, copies its label onto
                        // the all button, refreshes the rows, recomputes the sort and closes the
                        // list. Tapping the option that is already selected only closes the list.
                        if (!sortOptions.get(position).isSelected()) {
                            for (int i = 0; i < sortOptions.size(); i++) {
                                sortOptions.get(i).setSelected(i == position);
                                allButton.setText(sortOptions.get(position).getLabel());
                            }
                            notifyDataSetChanged();
                            // Passes selectedSortId rather than a button id. When the list was
                            // opened from the all button, that id is btn_filter_all, so the sort
                            // type is read from the newly selected option; choosing newest gives
                            // sortType 8.
                            updateSortParams(selectedSortId);
                            toggleSortPanel();
                        } else {
                            toggleSortPanel();
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return sortOptions.size();
            }
        });

        if (!inPopup) {
            // The inline panel and the placeholder exist only in the root layout. The popup call
            // skips them, so the inline fields keep their first values.
            filterPanel = (RelativeLayout) rootView.findViewById(R.id.rl_filter_panel);
            filterPanel.setVisibility(View.GONE);

            placeHolderView = rootView.findViewById(R.id.v_bottom_nav_bar_placeHolder);
            placeHolderView.setOnClickListener(panelClickListener);
        }

        maskView = rootView.findViewById(R.id.v_mask);
        maskView.setOnClickListener(panelClickListener);

        // Decides which layout supplies the panel widgets: the floating layer in popup mode, the
        // bar's root otherwise.
        View filterPanelRootView = inPopup ? popupView : rootView;
        resetButton = (TextView) filterPanelRootView.findViewById(R.id.btn_filter_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only clears the chip selections and the price text. filterParams is not
                // touched, so nothing reaches the listener until OK is pressed.
                if (categories != null && categories.size() > 0) {
                    for (int i = 0; i < categories.size(); i++) {
                        categories.get(i).setSelected(false);
                    }
                    if (catRecycler.getAdapter() != null) catRecycler.getAdapter().notifyDataSetChanged();
                }

                if (malls != null && malls.size() > 0) {
                    for (int i = 0; i < malls.size(); i++) {
                        malls.get(i).setSelected(false);
                    }
                    if (mallRecycler != null && mallRecycler.getAdapter() != null) {
                        mallRecycler.getAdapter().notifyDataSetChanged();
                    }
                }
                // minPriceEdit and maxPriceEdit are assigned further down this method, before any
                // click can run this code.
                minPriceEdit.setText("");
                maxPriceEdit.setText("");
            }
        });
        okButton = (LinearLayout) filterPanelRootView.findViewById(R.id.btn_filter_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are joined with commas. Example: ids 3, 7 and 9, with 3 and 9 selected, give
                // "3,9". Selecting every item stores "", and so does selecting none.
                if (categories != null && !categories.isEmpty()) {
                    String catIds = "";
                    boolean isAll = true;
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).isSelected()) {
                            catIds += (TextUtils.isEmpty(catIds) ? "" : ",") + categories.get(i).getId();
                        } else {
                            isAll = false;
                        }
                    }
                    if (!catIds.equals(filterParams.catIds)) {
                        filterParams.catIds = isAll ? "" : catIds;
                        filterParams.changed = true;
                    }
                }

                // Same joining rule as for categories, applied to the mall chips.
                if (malls != null && !malls.isEmpty()) {
                    String mallIds = "";
                    boolean isAll = true;
                    for (int i = 0; i < malls.size(); i++) {
                        if (malls.get(i).isSelected()) {
                            mallIds += (TextUtils.isEmpty(mallIds) ? "" : ",") + malls.get(i).getId();
                        } else {
                            isAll = false;
                        }
                    }
                    if (!mallIds.equals(filterParams.mallIds)) {
                        filterParams.mallIds = isAll ? "" : mallIds;
                        filterParams.changed = true;
                    }
                }

                // Empty or unparsable text counts as 0, negative values become 0, and if a
                // positive max is below min the two are swapped. Example: min 400 and max 100
                // become min 100 and max 400. Min 400 with max 0 is left unswapped.
                float price1 = 0, price2 = 0;
                // 输入不是合法数字时按0处理
                if (minPriceEdit.getText() != null && !TextUtils.isEmpty(minPriceEdit.getText().toString())) {
                    try {
                        price1 = Float.parseFloat(minPriceEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        price1 = 0;
                    }
                }
                if (maxPriceEdit.getText() != null && !TextUtils.isEmpty(maxPriceEdit.getText().toString())) {
                    try {
                        price2 = Float.parseFloat(maxPriceEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        price2 = 0;
                    }
                }
                if (price1 < 0) price1 = 0;
                if (price2 < 0) price2 = 0;
                if (price2 > 0 && price2 < price1) {
                    float temp = price1;
                    price1 = price2;
                    price2 = temp;
                }
                // demo:假若minPrice=100, maxPrice=400，"最小价格"输入框显示100，"最大价格"输入框显示400
                if (price1 == 0 && price2 == 0) {
                    minPriceEdit.setText("");
                    maxPriceEdit.setText("");
                } else {
                    minPriceEdit.setText(price1 + "");
                    maxPriceEdit.setText(price2 + "");
                }
                // Exact float comparison; any difference marks the params as changed.
                if (price1 != filterParams.minPrice) {
                    filterParams.minPrice = price1;
                    filterParams.changed = true;
                }
                if (price2 != filterParams.maxPrice) {
                    filterParams.maxPrice = price2;
                    filterParams.changed = true;
                }

                // changed is reset only after the listener has been called, so with no listener it
                // stays true until a later OK press.
                if (listener != null && filterParams.changed){
                    listener.onFilterChanged(filterParams, true);
                    filterParams.changed = false;
                }

                setFilterPanelVisible(false);
                CommonUtils.hideSoftInput(okButton, context);
            }
        });

        minPriceEdit = (EditText) filterPanelRootView.findViewById(R.id.et_min_price);
        maxPriceEdit = (EditText) filterPanelRootView.findViewById(R.id.et_max_price);
        // Decimal number keyboard; no sign flag is set.
        minPriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        maxPriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        scrollView = (NestedScrollView) filterPanelRootView.findViewById(R.id.sv_filter_panel);

        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 键盘弹出
                if (hasFocus) {
                    // The delay gives the soft keyboard time to appear before the scroll view
                    // moves toward its bottom, so the price fields stay visible.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, scrollView.getHeight());
                        }
                    }, 300L);
                }
            }
        };

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers taps on a field that already has focus, where no focus change fires.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, scrollView.getHeight());
                    }
                }, 200);
            }
        };

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 提醒用户合法输入范围
                if (!TextUtils.isEmpty(s) && !CommonUtils.isDecimal(s.toString())) {
                    // Only warns. The text stays in the field, and the OK handler treats
                    // unparsable input as 0.
                    Toast.makeText(context, "请输入不小于零的数字~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        minPriceEdit.setOnFocusChangeListener(onFocusChangeListener);
        maxPriceEdit.setOnFocusChangeListener(onFocusChangeListener);
        minPriceEdit.setOnClickListener(onClickListener);
        maxPriceEdit.setOnClickListener(onClickListener);
        minPriceEdit.setOnKeyListener(keyListener);
        maxPriceEdit.setOnKeyListener(keyListener);
        minPriceEdit.addTextChangedListener(textWatcher);
        maxPriceEdit.addTextChangedListener(textWatcher);

        catRecycler = (RecyclerView) filterPanelRootView.findViewById(R.id.rcv_filter_catList);
        // Screen width is turned into dp and divided by 75 per column; the popup subtracts 70dp
        // first. Example: a 360dp screen gives 4 columns inline and 290 / 75 = 3 in the popup.
        final int dp = StatusBarUtils.px2dp(context,
                StatusBarUtils.getScreenWidth(((Activity) context).getWindowManager().getDefaultDisplay()));
        final int width = inPopup ? (dp - 70) : dp;
        final int itemWidth = 75;
        GridLayoutManager catGridLayoutManager = new GridLayoutManager(context, width / itemWidth);
        catGridLayoutManager.setAutoMeasureEnabled(true);
        catRecycler.setNestedScrollingEnabled(false);
        catRecycler.setLayoutManager(catGridLayoutManager);
        catRecycler.setAdapter(new RecyclerView.Adapter() {
            @Override
            public CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(parent.getContext());
                }

                View view = inflater.inflate(R.layout.search_filter_cat_list_item, parent, false);
                CatViewHolder catViewHolder = new CatViewHolder(view);
                return catViewHolder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
                // Rows are tied to list positions. Each bind sets a new click listener for that
                // position.
                final CatViewHolder holder = (CatViewHolder) h;
                if (categories != null) {
                    holder.nameText.setText(categories.get(position).getName());
                    applyItemStyle(holder);
                    holder.nameText.setSelected(categories.get(position).isSelected());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the state from the view, then writes the flipped value to both
                            // the view and the model entry.
                            boolean newStatus = !holder.nameText.isSelected();
                            holder.nameText.setSelected(newStatus);
                            categories.get(position).setSelected(newStatus);
                        }
                    });
                }
            }

            @Override
            public int getItemCount() {
                return categories != null ? categories.size() : 0;
            }
        });

        if (inPopup) {
            // The mall grid exists only in the popup layout and uses the same column count as the
            // category grid.
            mallRecycler = (RecyclerView) filterPanelRootView.findViewById(R.id.rcv_filter_mallList);
            GridLayoutManager mallGridLayoutManager = new GridLayoutManager(context, width / itemWidth);
            mallGridLayoutManager.setAutoMeasureEnabled(true);
            mallRecycler.setNestedScrollingEnabled(false);
            mallRecycler.setLayoutManager(mallGridLayoutManager);
            mallRecycler.setAdapter(new RecyclerView.Adapter() {
                @Override
                public CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    if (inflater == null) {
                        inflater = LayoutInflater.from(parent.getContext());
                    }
                    View view = inflater.inflate(R.layout.search_filter_cat_list_item, parent, false);
                    CatViewHolder mallViewHolder = new CatViewHolder(view);
                    return mallViewHolder;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
                    final CatViewHolder holder = (CatViewHolder) h;
                    // With an empty list nothing is bound, but getItemCount then also returns 0.
                    if (malls != null && !malls.isEmpty()) {
                        holder.nameText.setText(malls.get(position).getName());
                        applyItemStyle(holder);
                        holder.nameText.setSelected(malls.get(position).isSelected());
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean newStatus = !holder.nameText.isSelected();
                                holder.nameText.setSelected(newStatus);
                                malls.get(position).setSelected(newStatus);
                            }
                        });
                    }
                }

                @Override
                public int getItemCount() {
                    return malls != null ? malls.size() : 0;
                }
            });
        }

        sortClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects only the clicked button among the four. Then it handles the price
                // direction and the all-button toggle, updates the params, and finally records the
                // id.
                int id = v.getId();
                allButton.setSelected(id == R.id.btn_filter_all);
                // Accessibility text for the all button when another button has been picked.
                if (!allButton.isSelected()) allButton.setContentDescription("综合排序");
                discountButton.setSelected(id == R.id.btn_filter_discount);
                salesButton.setSelected(id == R.id.btn_filter_sales);
                priceText.setSelected(id == R.id.btn_filter_price);

                if (id == R.id.btn_filter_price) {
                    // A first click on price activates it, which means descending
                    // (SORT_PRICE_DESC). Each repeat click flips it, so the second click gives
                    // ascending.
                    if (selectedSortId == id) {
                        priceText.setActivated(!priceText.isActivated());
                        priceText.setContentDescription(priceText.isActivated() ? "价格倒序排序" : "价格升序排序");
                    } else {
                        priceText.setActivated(true);
                        priceText.setContentDescription("价格倒序排序");
                    }
                }

                if (id == R.id.btn_filter_all) {
                    // A repeat click on the all button only opens or closes the sort list and
                    // returns early, leaving the params and selectedSortId as they were.
                    if (selectedSortId == id) {
                        setFilterPanelVisible(false);
                        toggleSortPanel();
                        return;
                    } else {
                        // Coming back to the all button from another one clears activated, so its
                        // arrow shows the closed state.
                        allButton.setActivated(false);
                        if (allButton.isSelected()) {
                            allButton.setContentDescription(allButton.isActivated() ? "关闭排序选择面板" : "打开排序选择面板");
                        }
                    }
                } else {
                    // Any other sort button closes an open sort list.
                    if (sortPanelShown) toggleSortPanel();
                }

                // Must run before selectedSortId is updated, because it compares the old id with
                // the new one to decide whether to notify.
                updateSortParams(id);
                setFilterPanelVisible(false);
                selectedSortId = id;
            }
        };
        allButton.setOnClickListener(sortClickListener);
        discountButton.setOnClickListener(sortClickListener);
        salesButton.setOnClickListener(sortClickListener);
        priceButton.setOnClickListener(sortClickListener);
        filterButton.setOnClickListener(panelClickListener);
        styleButton.setOnClickListener(panelClickListener);

        // Called last because it styles resetButton, okButton and the price fields assigned above.
        applyTheme();
    }

    /**
     * Acts only when the requested state differs from filterPanelShown. Inline, it swaps
     * visibility with drop-down animations, the mask and the two triangle markers, and sets the
     * flag itself. In popup mode it only calls supportLayout, and the flag is updated later by the
     * PanelListener.
     */
    public void setFilterPanelVisible(boolean visible) {
        if (filterPanelShown && !visible) {
            // On close, the filter button stays highlighted only while a price bound or category
            // filter is active.
            filterButton.setSelected(filterParams.hasFilter());
            if (inPopupMode) {
                if (popupView != null) {
                    supportLayout.close(true);
                }
            } else {
                filterPanel.setVisibility(View.GONE);
                filterPanel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_menu_out));
                maskView.setVisibility(View.GONE);
                maskView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_mask_out));
                rootView.findViewById(R.id.v_triangle_1).setVisibility(View.GONE);
                rootView.findViewById(R.id.v_triangle_2).setVisibility(View.GONE);
                filterPanelShown = false;
            }
        } else if (!filterPanelShown && visible) {
            // 判断数据是否为空，如果为空则重新加载
            if (categories == null || categories.isEmpty()) {
                // Retries the category load when an earlier request left the list empty.
                loadCategories();
            }

            filterButton.setSelected(true);
            if (inPopupMode) {
                // 显示在浮动层
                supportLayout.open(true);
            } else {
                // 显示在共同父容器中
                filterPanel.setVisibility(View.VISIBLE);
                filterPanel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_menu_in));
                maskView.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_mask_in);
                maskView.setAnimation(animation);
                rootView.findViewById(R.id.v_triangle_1).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.v_triangle_2).setVisibility(View.VISIBLE);

                // Focusing the panel lets FilterKeyListener receive the back key while the panel
                // is open.
                filterPanel.setFocusableInTouchMode(true);
                filterPanel.requestFocus();
                filterPanel.setOnKeyListener(keyListener);
                filterPanelShown = true;
            }
        }
    }

    public void toggleSortPanel() {
        // Ignored while the bar is sliding. The all button's activated state follows the list's
        // open state and chooses its arrow drawable. The mask is shared with the inline filter
        // panel.
        if (!animating) {
            if (sortPanelShown) {
                sortPanelShown = false;
                allButton.setActivated(false);
                sortPanel.setVisibility(View.GONE);
                sortPanel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_menu_out));
                maskView.setVisibility(View.GONE);
            } else {
                sortPanelShown = true;
                allButton.setActivated(true);
                sortPanel.setVisibility(View.VISIBLE);
                sortPanel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_menu_in));
                maskView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setListStyle(int style) {
        this.listStyle = style;
        // 0 shows the big-style icon; any other value shows the small-style icon.
        if (style == 0) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_list_style_big);
            styleButton.setImageDrawable(drawable);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_list_style_small);
            styleButton.setImageDrawable(drawable);
        }
    }

    private void updateSortParams(int id) {
        // Maps a button id to a sort type. For the all button it takes the type of the selected
        // entry in sortOptions, falling back to SORT_DEFAULT when none is selected.
        boolean clickedSameButton = selectedSortId == id;
        // update filterParams
        switch (id) {
            case R.id.btn_filter_all:
                filterParams.sortType = SortOption.SORT_DEFAULT;
                for (int i = 0; i < sortOptions.size(); i++) {
                    if (sortOptions.get(i).isSelected()) filterParams.sortType = sortOptions.get(i).getType();
                }
                break;

            case R.id.btn_filter_discount:
                filterParams.sortType = SortOption.SORT_DISCOUNT;
                break;

            case R.id.btn_filter_sales:
                filterParams.sortType = SortOption.SORT_SALES;
                break;

            case R.id.btn_filter_price:
                filterParams.sortType = priceText.isActivated() ? SortOption.SORT_PRICE_DESC : SortOption.SORT_PRICE_ASC;
                break;
        }

        // Notifies with isFilter false when the button differs from the previous one. Price and
        // all also notify on repeat clicks, because their sort can change without a button change.
        // Repeat clicks on discount or sales are skipped.
        if (!clickedSameButton || id == R.id.btn_filter_price || id == R.id.btn_filter_all) {
            if (listener != null) listener.onFilterChanged(filterParams, false);
        }
    }

    private void applyItemStyle(CatViewHolder holder) {
        // TextView
        if (Build.VERSION.SDK_INT >= 16 && !ThemeManager.getInstance().isDefaultPrimary()) {
            // Runs only on API 16 and above, where setBackground exists, and only when the theme's
            // primary color is not the default; otherwise the layout's own styling stays. State
            // specs are listed unselected first, matched in order against the color array.
            int[][] states1 = new int[][] {
                    new int[] { -android.R.attr.state_selected },
                    new int[] { android.R.attr.state_selected } ,
            };
            int colorList1[] = new int[] {
                    context.getResources().getColor(R.color.textMain), ThemeManager.getInstance().getPrimaryColor()
            };
            ColorStateList colorStateList1 = new ColorStateList(states1, colorList1);
            holder.nameText.setTextColor(colorStateList1);
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{-android.R.attr.state_selected},
                    context.getResources().getDrawable(R.drawable.search_filter_cat_list_item_bg)
            );
            // The selected background is tinted with the primary color blended with white at
            // factor 0.8.
            drawable.addState(new int[]{android.R.attr.state_selected},
                    DrawableTintUtils.tint(context.getResources().getDrawable(R.drawable.search_filter_cat_list_item_bg_selected),
                            com.rey.material.util.ColorUtil.getMiddleColor(ThemeManager.getInstance().getPrimaryColor(), Color.parseColor("#ffffff"), 0.8f), true)
            );
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.nameText.setBackground(drawable);
        }
    }

    public void applyTheme() {
        // Public so it can be applied again. It styles the widgets from the most recent initViews
        // call, so after attachSupportLayout it reaches the popup's reset, OK and price views.
        resetButton.setBackgroundColor(
                com.rey.material.util.ColorUtil.getMiddleColor(ThemeManager.getInstance().getPrimaryColor(), Color.parseColor("#ffffff"), 0.8f)
        );
        resetButton.setTextColor(ThemeManager.getInstance().getPrimaryColor());
        okButton.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());

        // TextView
        int[][] states1 = new int[][] {
                new int[] { -android.R.attr.state_selected },
                new int[] { android.R.attr.state_selected } ,
        };
        // Unselected buttons use the main text color and the selected one uses the primary color.
        int colorList1[] = new int[] {
                context.getResources().getColor(R.color.textMain), ThemeManager.getInstance().getPrimaryColor()
        };
        ColorStateList colorStateList1 = new ColorStateList(states1, colorList1);
        allButton.setTextColor(colorStateList1);
        discountButton.setTextColor(colorStateList1);
        salesButton.setTextColor(colorStateList1);
        priceText.setTextColor(colorStateList1);
        // The filter label gets a fixed color, not a state list.
        filterButton.setTextColor(context.getResources().getColor(R.color.textMain));

        // CompoundDrawables
        StateListDrawable drawable1 = new StateListDrawable();
        // Only an unselected entry is given for the filter icon.
        drawable1.addState(new int[]{-android.R.attr.state_selected},
                context.getResources().getDrawable(R.drawable.bar_filter_uncheck)
        );
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        filterButton.setCompoundDrawables(null, null, drawable1, null);

        StateListDrawable drawable2 = new StateListDrawable();
        // Three arrow states: unselected uses the plain drop-down, selected but not activated uses
        // a tinted drop-down, and selected with the sort list open uses a tinted triangle.
        drawable2.addState(new int[]{-android.R.attr.state_selected},
                context.getResources().getDrawable(R.drawable.filter_sort_type_drop_down_)
        );
        drawable2.addState(new int[]{android.R.attr.state_selected, -android.R.attr.state_activated},
                DrawableTintUtils.tint(context.getResources().getDrawable(R.drawable.filter_sort_type_drop_down_red),
                        ThemeManager.getInstance().getPrimaryColor(), true)
        );
        drawable2.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_activated},
                DrawableTintUtils.tint(context.getResources().getDrawable(R.drawable.triangle_filter_bar_img),
                        ThemeManager.getInstance().getPrimaryColor(), true)
        );
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        allButton.setCompoundDrawables(null, null, drawable2, null);

        // scrollView is null-checked before use.
        if (scrollView != null) {
            ViewUtils.setEdgeGlowColor(scrollView, ThemeManager.getInstance().getPrimaryColor());
        }
        ThemeManager.tintCursor(minPriceEdit, ThemeManager.getInstance().getPrimaryColor());
        ThemeManager.tintCursor(maxPriceEdit, ThemeManager.getInstance().getPrimaryColor());
    }

    public boolean isHidden() {
        // Reflects the requested state; it flips as soon as hide or show starts.
        return hidden;
    }

    public boolean isSortPanelShown() {
        return sortPanelShown;
    }

    public boolean isFilterPanelShown() {
        return filterPanelShown;
    }

    public void attachSupportLayout(FilterBarSupportLayout layout) {
        // Switches to popup mode. The first call inflates the floating panel, gives it a 10dp
        // elevation on API 21 and above, and binds it through initViews(true). Every call hands
        // the panel to the layout and registers a PanelListener.
        inPopupMode = true;
        supportLayout = layout;
        if (popupView == null) {
            popupView = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(
                    R.layout.bar_labang_filter_pop, null, false
            );
            // Tapping the popup's root area closes it.
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFilterPanelVisible(false);
                }
            });
            if (Build.VERSION.SDK_INT >= 21) {
                popupView.setElevation(
                        StatusBarUtils.dp2px(context, 10.0f)
                );
            }
            initViews(true);
        }
        supportLayout.setPanel(popupView);
        supportLayout.addListener(new FilterBarSupportLayout.PanelListener() {
            @Override
            public void onPanelToggled(boolean isVisible) {
                // In popup mode filterPanelShown is set only here, so the open state depends on
                // the layout calling back. On close the scroll position and keyboard are reset.
                filterPanelShown = isVisible;
                if (!isVisible && scrollView != null) {
                    scrollView.scrollTo(0, 0);
                }
                if (!isVisible) CommonUtils.hideSoftInput(okButton, context);
                filterButton.setSelected(
                        isVisible || filterParams.hasFilter()
                );
            }
        });
    }

    public void setStyleSwitchVisible(boolean visible) {
        // Hides or shows the divider together with the style button.
        rootView.findViewById(R.id.v_divider_style).setVisibility(visible ? View.VISIBLE : View.GONE);
        styleButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hide(boolean animate) {
        // hide and show do nothing while a translation is running. They also do nothing when the
        // bar is already in the requested state.
        if (!hidden && !animating) {
            // Moves the bar up by its measured height. Before the first measure that height is 0,
            // so the bar does not move.
            hidden = true;
            animateTranslation(rootView, -rootView.getMeasuredHeight(), true, animate);
        }
    }

    private void animateTranslation(View updateTarget, int targetValue, boolean show, boolean animate) {
        // Below KitKat a new ObjectAnimator is built and started; otherwise the shared
        // ViewPropertyAnimatorCompat animates translationY. animating is set right after the start
        // call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            startTranslateAnimator(updateTarget, targetValue, animate);
            animator.start();
        } else {
            animateCompat(updateTarget, animate);
            compatAnimator.translationY(targetValue).start();
        }
        animating = true;
    }

    private void startTranslateAnimator(View updateTarget, int targetValue,  boolean animate) {
        // Cancels the previous animator, then builds a new one whose end listener clears
        // animating.
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(updateTarget, View.TRANSLATION_Y, targetValue);
        animator.setDuration(animate ? ANIM_DURATION_MS : 0L);
        animator.setInterpolator(INTERPOLATOR);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {

            }
        });
    }

    private void animateCompat(View updateTarget, boolean animate) {
        // The first call creates and configures the compat animator with its end listener. Later
        // calls update the duration and cancel any running animation before translationY is
        // started again.
        if (compatAnimator == null) {
            compatAnimator = ViewCompat.animate(updateTarget);
            compatAnimator.setDuration(animate ? ANIM_DURATION_MS : 0L);
            compatAnimator.setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {

                }

                @Override
                public void onAnimationEnd(View view) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(View view) {
                }
            });
            compatAnimator.setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(View arg0) {

                }
            });
            compatAnimator.setInterpolator(INTERPOLATOR);
        } else {
            compatAnimator.setDuration(animate ? ANIM_DURATION_MS : 0L);
            compatAnimator.cancel();
        }
    }

    public void show(boolean animate) {
        // Slides the bar back to translation 0, under the same guards as hide.
        if (hidden && !animating) {
            hidden = false;
            animateTranslation(rootView, 0, true, animate);
        }
    }

    public interface FilterListener {
        /**
         * Called with the new style value after each style toggle.
         */
        void onListStyleChanged(int listStyle);
        /**
         * isFilter is true from the OK button and false from sort changes.
         */
        void onFilterChanged(FilterParams params, boolean isFilter);
    }

    private class SortOption {
        /**
         * Sort type codes stored in FilterParams.sortType.
         */
        public static final int SORT_DEFAULT = 1; // 默认排序
        public static final int SORT_POPULARITY = 2; // 按人气排序
        public static final int SORT_SALES= 3; // 按销量排序
        public static final int SORT_PRICE_ASC = 4; // 按价格升序排序
        public static final int SORT_PRICE_DESC = 5; // 按价格倒序排序
        public static final int SORT_DISCOUNT = 6; // 按折扣排序
        public static final int SORT_DISCOUNT_ALT = 7; // 按折扣排序
        public static final int SORT_NEWEST = 8; // 按最新排序
        int sortType = SORT_DEFAULT;
        boolean selected;

        public String getLabel() {
            // Both price codes share one label, as do both discount codes. An unknown type yields
            // an empty string.
            String label = "";
            switch (sortType) {
                case SORT_DEFAULT:
                    label = "综合";
                    break;
                case SORT_POPULARITY:
                    label = "人气";
                    break;
                case SORT_SALES:
                    label = "销量";
                    break;
                case SORT_PRICE_ASC:
                    label = "价格";
                    break;
                case SORT_PRICE_DESC:
                    label = "价格";
                    break;
                case SORT_DISCOUNT:
                    label = "折扣";
                    break;
                case SORT_DISCOUNT_ALT:
                    label = "折扣";
                    break;
                case SORT_NEWEST:
                    label = "最新";
                    break;
            }
            return label;
        }

        public int getType() {
            return sortType;
        }

        public SortOption setType(int type) {
            sortType = type;
            return this;
        }

        public boolean isSelected() {
            return selected;
        }

        public SortOption setSelected(boolean selectedValue) {
            selected = selectedValue;
            return this;
        }
    }

    /**
     * Used for both the category grid and the mall grid.
     */
    public class CatViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public CatViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_search_filter_cat_name);
        }
    }

    private class FilterKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Only key-up events are handled. On a price field, back clears its focus and moves
            // focus to the inline panel, consuming the event. On the panel, back closes it while
            // it is shown. Anything else returns false so normal handling continues.
            switch (view.getId()) {
                case R.id.et_min_price:
                case R.id.et_max_price:
                    // 监听 "回退键"
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        view.clearFocus();
                        filterPanel.requestFocus();
                        return true;
                    }
                    break;

                case R.id.rl_filter_panel:
                    if (keyEvent.getAction() != KeyEvent.ACTION_UP) break;

                    // 监听 "回退键"
                    if (keyCode == KeyEvent.KEYCODE_BACK && isFilterPanelShown()) {
                        setFilterPanelVisible(false);
                        return true;
                    }
                    break;
            }
            return false;
        }
    }

    public class SortViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the label and check icon of one sort-list row.
         */
        TextView nameText;
        ImageView checkIcon;
        public SortViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_sort_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    public class FilterParams {
        /**
         * Values sent to the listener. A price of 0 means no bound, both in hasFilter and in
         * toQueryString.
         */
        int sortType = SortOption.SORT_DEFAULT;
        float minPrice = 0;
        float maxPrice = 0;
        String catIds = "";
        String mallIds = "";
        boolean changed = false;

        public boolean hasFilter() {
            // Only price bounds and category ids count here; mall ids do not.
            return minPrice != 0 || maxPrice != 0 || !TextUtils.isEmpty(catIds);
        }

        public String toQueryString() {
            // Example: sortType 4, catIds "3,9", min 100 and max 400 give
            // "sorttype=4&catid=3,9&lowprice=100.0&highprice=400.0". Both prices are added when
            // either one is nonzero, so min 0 with max 400 still includes lowprice=0.0.
            String queryString = "sorttype=" + sortType;
            if (!TextUtils.isEmpty(catIds)) {
                queryString += "&catid=" + catIds;
            }
            if (!TextUtils.isEmpty(mallIds)) {
                queryString += "&mallid=" + mallIds;
            }
            if (minPrice != 0 || maxPrice != 0) queryString += "&lowprice=" + minPrice + "&highprice=" + maxPrice;
            return queryString;
        }
    }
}
