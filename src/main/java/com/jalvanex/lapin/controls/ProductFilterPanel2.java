/*
 * Builds and drives a product list's filter bar: sort buttons, a drop-down list of sort choices,
 * and a filter panel with category and mall grids and a min/max price range. The panel is either
 * shown inline inside the root container or, after attachLayout, inflated as a popup handed to a
 * FilterBarSupportLayout, and initViews runs once for each of these layouts. Taps on the sort
 * buttons, the sort list and the OK button all write into one shared FilterCondition, and copies
 * of it are sent to FilterConditionListener with a flag telling filter-panel changes from sort
 * changes. The sort drop-down and the inline filter panel share one mask view, and opening either
 * closes the other. hide and show slide the whole root vertically, and the animating flag blocks
 * new slides and sort-panel toggles until the running slide ends.
 */
package com.jalvanex.lapin.controls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.rey.material.util.ColorUtil;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.bottomnav.DrawableTintUtils;
import com.jalvanex.lapin.entity.ProductCat;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductFilterPanel2 {
    /**
     * Slide duration in milliseconds for hide/show on the ObjectAnimator path; the compat path
     * passes the same 300 as a literal.
     */
    private static final int animDuration = 300;
    private static final Interpolator interpolator = new LinearOutSlowInInterpolator();

    private ViewGroup root;
    private Context context;
    /**
     * hidden records the result of the last hide/show call, not the view's current position;
     * animating is set when a slide starts and cleared only by the animators' end callbacks.
     */
    private boolean hidden = false, animating = false;
    /**
     * Open state of the two drop-downs. In support-layout mode filterPanelOpen is written by the
     * PanelListener callback in attachLayout, not by setFilterVisible.
     */
    private boolean sortPanelOpen = false, filterPanelOpen = false;


    /*综合、价格 按钮*/
    private LinearLayout allSortButton, priceSortButton;
    private TextView allSortLabel, priceSortLabel, filterLabel;
    private RelativeLayout filterButton;
    /**
     * View id of the last sort button acted on (all or price). The sort click listener compares
     * against it to tell a repeat tap from a switch, and it only ever holds one of those two ids.
     */
    private int selectedSortId = R.id.btn_filter_all;

    private RecyclerView sortList;
    private RecyclerView catList, mallList;


    /*分类 and 厂商*/
    private LinearLayout catContainer, mallContainer;
    private FilterBarSupportLayout filterBarLayout;
    /**
     * Set by attachLayout. Once true, setFilterVisible opens and closes through filterBarLayout
     * instead of toggling filterPanel and the mask.
     */
    private boolean usingSupportLayout = false;
    /**
     * Both lists hold clone() results of the items passed to setCategories/setMalls, so the
     * selection flags toggled by the grids live on these items only. The adapters read the lists
     * directly, so they must stay non-null.
     */
    private List<ProductCat> categories = new ArrayList<>();
    private List<ProductCat> malls = new ArrayList<>();

    /*筛选范围 确认 重置 button*/
    private RelativeLayout filterPanel;
    private LinearLayout okButton, sortPanel;
    private TextView resetButton;
    private View maskView, bottomPlaceholder;

    /*最低-最高价格*/
    private EditText minPriceInput, maxPriceInput;

    /*筛选条件*/
    private FilterCondition condition = new FilterCondition();
    /**
     * Receives FilterCondition copies; may be null, and every dispatch site checks for that.
     */
    private FilterConditionListener listener;
    private List<SortOption> sortOptions;
    /**
     * Inflated lazily by whichever adapter creates its first view holder, then shared by all three
     * lists.
     */
    private LayoutInflater inflater;

    /*分类 and 筛选范围 filterPanel 的 Panel*/
    private ViewGroup mallPopupContainer;

    private RelativeLayout filterBarContainer;

    private NestedScrollView filterScroll;

    /**
     * Reused across slides on API 19+. It stays bound to the first view passed to
     * prepareCompatAnimator, which is always root here.
     */
    private ViewPropertyAnimatorCompat viewAnimator;

    /**
     * Rebuilt for every slide below API 19, with the previous one cancelled first.
     */
    private ObjectAnimator translateAnimator;
    private View.OnClickListener sortClickListener, panelClickListener;
    private BackKeyListener backKeyListener;

    /**
     * The style argument is not read. Sort options start as default (selected) then newest, and
     * the order fixes their positions in the sort list. The views are bound in inline mode
     * straight away.
     */
    public ProductFilterPanel2(@NonNull ViewGroup container,
                               int style,
                               FilterConditionListener listener) {
        this.root = container;
        this.context = root.getContext();
        this.listener = listener;

        this.sortOptions = new ArrayList<>();

        // Exactly one option is selected at a time. The sort list's click handler keeps this by
        // rewriting every flag, and dispatchSortChange reads the selected one.
        SortOption defaultOption = new SortOption().setSortId(SortOption.SORT_DEFAULT).setSelected(true);
        sortOptions.add(defaultOption);
        this.sortOptions.add(new SortOption().setSortId(SortOption.SORT_NEWEST));

        initViews(false);
    }

    /**
     * Takes the style from MultiTypeAdapter's saved style for the container's context and passes
     * it to the main constructor.
     */
    public ProductFilterPanel2(@NonNull ViewGroup container,
                               FilterConditionListener listener) {
        this(container, MultiTypeAdapter.getSavedStyle(container.getContext()), listener);

    }

    /**
     * A null argument keeps the current items but still refreshes the grid and the container
     * visibility. A non-null list replaces all items, including their selection flags.
     */
    public void setCategories(List<ProductCat> categories) {
        if (categories != null) {
            this.categories.clear();
            for (int i = 0; i < categories.size(); i++) {
                this.categories.add((ProductCat) categories.get(i).clone());
            }
        }
        // catList and catContainer may not be bound yet when this is called, hence the null
        // checks.
        if (this.catList != null && this.catList.getAdapter() != null) {
            this.catList.getAdapter().notifyDataSetChanged();
        }

        if (this.catContainer != null) {
            // The literals are the View visibility values GONE (8) and VISIBLE (0): the category
            // section is hidden whenever the list is empty.
            this.catContainer.setVisibility(this.categories.isEmpty() ? 8 : 0);
        }

    }

    /**
     * Same contract as setCategories. mallList and mallContainer are bound only by the popup
     * initViews pass, so before attachLayout only the stored list changes.
     */
    public void setMalls(List<ProductCat> malls) {
        if (malls != null) {
            this.malls.clear();

            for (int i = 0; i < malls.size(); i++) {
                this.malls.add((ProductCat) malls.get(i).clone());
            }

        }
        if (this.mallList != null && this.mallList.getAdapter() != null) {
            this.mallList.getAdapter().notifyDataSetChanged();
        }

        if (this.mallContainer != null) {
            this.mallContainer.setVisibility(this.malls.isEmpty() ? 8 : 0);
        }
    }

    /**
     * Binds all views and listeners. The false pass (constructor) looks up the filter views in
     * root and binds filterPanel and the bottom placeholder. The true pass (first attachLayout)
     * looks them up in mallPopupContainer and also binds the mall grid. Either pass rebinds the
     * sort views from root and replaces the listeners and adapters set by the earlier pass.
     */
    private void initViews(boolean bottomNavVisible) {
        backKeyListener = new BackKeyListener();
        // Shared by the filter button, the mask and the bottom placeholder. Whichever drop-down is
        // open gets closed, so the mask and the two panels never stay open together.
        panelClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    // The filter button routes through attachLayout(filterBarLayout) before
                    // toggling, and it closes the sort list if that is open.
                    case R.id.btn_filter_filter:
                        attachLayout(filterBarLayout);
                        setFilterVisible(!filterPanelOpen);
                        if (sortPanelOpen) {
                            toggleSortPanel();
                        }
                        return;
                    case R.id.v_bottom_nav_bar_placeHolder:
                    // Tapping the mask or the placeholder dismisses both drop-downs.
                    case R.id.v_mask:
                        setFilterVisible(false);
                        if (sortPanelOpen) {
                            toggleSortPanel();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        // Sort views always come from root, even in the popup pass, because only the filter panel
        // moves into the popup.
        this.allSortButton = (LinearLayout) this.root.findViewById(R.id.btn_filter_all);
        this.allSortLabel = (TextView) this.root.findViewById(R.id.tv_filter_all);
        this.allSortButton.setSelected(true);
        this.priceSortButton = (LinearLayout) this.root.findViewById(R.id.btn_filter_price);
        this.priceSortLabel = (TextView) this.root.findViewById(R.id.tv_filer_price);
        this.filterButton = (RelativeLayout) this.root.findViewById(R.id.btn_filter_filter);
        this.filterLabel = (TextView) this.root.findViewById(R.id.tv_filter_filter);
        this.sortPanel = (LinearLayout) this.root.findViewById(R.id.ll_sort_type_item_pannel);
        this.sortList = (RecyclerView) this.root.findViewById(R.id.rcv_filter_type);

        // A vertical list that measures to its content, with its own nested scrolling off so it
        // sizes inside the drop-down rather than scrolling on its own.
        LinearLayoutManager ll = new LinearLayoutManager(this.context);
        ll.setOrientation(1);
        ll.setAutoMeasureEnabled(true);
        this.sortList.setNestedScrollingEnabled(false);
        this.sortList.setLayoutManager(ll);
        // Sort choices adapter, backed by sortOptions. The selected row gets the theme color and a
        // tinted check icon; other rows get the main text color and no icon.
        this.sortList.setAdapter(new RecyclerView.Adapter() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (ProductFilterPanel2.this.inflater == null) {
                    ProductFilterPanel2.this.inflater = LayoutInflater.from(parent.getContext());
                }

                View view = inflater.inflate(R.layout.list_item_filter_sort_type, parent, false);
                return new SortOptionViewHolder(view);
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindHolder((SortOptionViewHolder) holder, position);
            }

            // Binds one sort row. The click handler captures the bind-time position, which is
            // valid because the list never changes size after construction.
            public void bindHolder(final SortOptionViewHolder holder, final int position) {
                holder.title.setText(sortOptions.get(position).getName());
                holder.title.setTextColor(sortOptions.get(position).isSelected()
                        ? ThemeManager.getInstance().getThemeColor()
                        : context.getResources().getColor(R.color.textMain));
                if (sortOptions.get(position).isSelected()) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageDrawable(DrawableTintUtils.tint(context.getResources()
                            .getDrawable(R.drawable.filter_sort_type_item_select), ThemeManager.getInstance().getThemeColor(), true));
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
                // Tapping an unselected row makes it the only selected option, puts its name on
                // the all button, sends the condition and closes the drop-down. Tapping the
                // selected row only closes it.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!sortOptions.get(position).isSelected()) {
                            for (int i = 0; i < sortOptions.size(); i++) {
                                sortOptions.get(i).setSelected(i == position);
                                allSortLabel.setText(sortOptions.get(position).getName());
                            }

                            notifyDataSetChanged();
                            // Passes selectedSortId rather than a row id. Since that field always
                            // holds the all or price button id, the dispatch is forced and
                            // sortType is re-read: with all active, it becomes the newly selected
                            // option's type.
                            dispatchSortChange(selectedSortId);
                            toggleSortPanel();
                        } else {
                            toggleSortPanel();
                        }

                    }
                });
            }

            public int getItemCount() {
                return sortOptions.size();
            }
        });

        // The inline panel and the placeholder exist only in the root layout, so they are bound
        // only in the non-popup pass and start hidden.
        if (!bottomNavVisible) {
            this.filterPanel = (RelativeLayout) this.root.findViewById(R.id.rl_filter_panel);
            this.filterPanel.setVisibility(View.GONE);
            this.bottomPlaceholder = this.root.findViewById(R.id.v_bottom_nav_bar_placeHolder);
            this.bottomPlaceholder.setOnClickListener(panelClickListener);
        }
        this.maskView = this.root.findViewById(R.id.v_mask);
        this.maskView.setOnClickListener(panelClickListener);

        // Chooses the root for the inline panel or the inflated popup after attachLayout. All
        // lookups up to the mall grid use it, so fields such as okButton and the price inputs then
        // point at the popup's views.
        ViewGroup container = bottomNavVisible ? this.mallPopupContainer : this.root;
        this.resetButton = (TextView) container.findViewById(R.id.btn_filter_reset);
        // Reset clears only the on-screen state: the selection flags and the price text. condition
        // and the listener are untouched until OK is pressed.
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (categories != null && categories.size() > 0) {
                    for (int i = 0; i < categories.size(); i++) {
                        categories.get(i).setSelected(false);
                    }

                    if (catList.getAdapter() != null) {
                        catList.getAdapter().notifyDataSetChanged();
                    }
                }

                if (malls != null && malls.size() > 0) {
                    for (int i = 0; i < malls.size(); i++) {
                        malls.get(i).setSelected(false);
                    }

                    if (mallList != null && mallList.getAdapter() != null) {
                        mallList.getAdapter().notifyDataSetChanged();
                    }
                }
                minPriceInput.setText("");
                maxPriceInput.setText("");
            }
        });
        // OK collects the selections into condition, normalizes the price range, notifies the
        // listener once if anything changed, then closes the panel and hides the keyboard.
        this.okButton = (LinearLayout) container.findViewById(R.id.btn_filter_ok);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any non-empty category list marks the condition changed, even if the selection
                // matches what was sent last time. So each OK press with categories present
                // reaches the listener.
                if (categories != null && !categories.isEmpty()) {
                    List<Integer> selectedCategories = new ArrayList<>();

                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).isSelected()) {
                            selectedCategories.add(categories.get(i).getId());
                        }
                    }
                    condition.categoryIds = selectedCategories;
                    condition.changed = true;
                }

                // Several malls can be toggled on, but only one id is kept: the loop overwrites
                // selectedMall, so the last selected item in list order wins. If none is selected
                // the id stays 0.
                if (malls != null && !malls.isEmpty()) {
                    int selectedMall = 0;

                    // Example: with malls [A(id 3, selected), B(id 7, selected)] the result is 7.
                    for (int i = 0; i < malls.size(); i++) {
                        if (malls.get(i).isSelected()) {
                            selectedMall = malls.get(i).getId();
                        }
                    }
                    condition.mallId = selectedMall;
                    condition.changed = true;
                }

                // Empty fields stay 0, which the code below treats as no bound.
                float min = 0.0F, max = 0.0F;

                try {
                    if (minPriceInput.getText() != null && !TextUtils.isEmpty(minPriceInput.getText().toString())) {
                        min = Float.parseFloat(minPriceInput.getText().toString());
                    }

                    if (maxPriceInput.getText() != null && !TextUtils.isEmpty(maxPriceInput.getText().toString())) {
                        max = Float.parseFloat(maxPriceInput.getText().toString());
                    }
                } catch (NumberFormatException e) {
                    // A parse failure stops here. Category and mall choices already written into
                    // condition with changed set will go out on the next successful OK, and the
                    // panel stays open.
                    Toast.makeText(context, "请输入不小于零的数字~", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Prices are clamped to zero and swapped if reversed, so the condition has
                // min <= max unless max is 0 (no upper bound). Example: inputs 50 and 20 become
                // min 20 and max 50. Zero in both fields means no price bound.
                min = min < 0.0F ? 0.0F : min;
                max = max < 0.0F ? 0.0F : max;
                float tmp;
                if (max > 0.0F && max < min) {
                    tmp = min;
                    min = max;
                    max = tmp;
                }

                // Both zero clears the fields. Otherwise they are rewritten in float form, e.g. an
                // input of 20 shows as 20.0.
                if (max == 0.0F && min == 0.0F) {
                    minPriceInput.setText("");
                    maxPriceInput.setText("");
                } else {
                    minPriceInput.setText(min + "");
                    maxPriceInput.setText(max + "");
                }

                // The price bounds only count as a change when they differ from the last applied
                // values.
                if (min != condition.minPrice) {
                    condition.minPrice = min;
                    condition.changed = true;
                }

                if (max != condition.maxPrice) {
                    condition.maxPrice = max;
                    condition.changed = true;
                }

                // The listener gets a new FilterCondition built from the same field values, with
                // the categoryIds list passed by reference. The flag true marks a filter-panel
                // change, and changed is reset only after the listener is notified.
                if (listener != null && condition.changed) {
                    listener.onConditionChanged(new FilterCondition(condition.sortType, condition.categoryIds, condition.mallId, condition
                            .minPrice, condition.maxPrice), true);
                    condition.changed = false;
                }
                // The panel closes even when nothing changed.
                setFilterVisible(false);
                CommonUtils.hideSoftInput(okButton, context);
            }
        });
        // Both price fields get the same numeric input type, focus/click scrolling, key listener
        // and validation watcher.
        this.minPriceInput = (EditText) container.findViewById(R.id.et_min_price);
        this.maxPriceInput = (EditText) container.findViewById(R.id.et_max_price);
        this.minPriceInput.setInputType(8194);
        this.maxPriceInput.setInputType(8194);
        this.filterScroll = (NestedScrollView) container.findViewById(R.id.sv_filter_panel);
        // When a price field gains focus, the scroll view is scrolled down by its own height after
        // 300 ms, which brings the price section at the bottom into view.
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    filterScroll.postDelayed(new Runnable() {
                        public void run() {
                            filterScroll.scrollTo(0, filterScroll.getHeight());
                        }
                    }, 300L);
                }
            }
        };
        // Does the same scroll on click with a 200 ms delay. A tap on a field that already has
        // focus raises no focus change, so the focus listener alone would not run.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                filterScroll.postDelayed(new Runnable() {
                    public void run() {
                        filterScroll.scrollTo(0, filterScroll.getHeight());
                    }
                }, 200L);
            }
        };
        // Validation only warns: it shows a toast as text changes and never edits or rejects the
        // input. The final check is the parse on OK.
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is allowed; any other text CommonUtils.isDecimal rejects triggers
                // the toast, once per edit.
                if (!TextUtils.isEmpty(s) && !CommonUtils.isDecimal(s.toString())) {
                    Toast.makeText(context, "请输入不小于零的数字~", Toast.LENGTH_SHORT).show();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        };
        this.minPriceInput.setOnFocusChangeListener(focusListener);
        this.maxPriceInput.setOnFocusChangeListener(focusListener);
        this.minPriceInput.setOnClickListener(clickListener);
        this.maxPriceInput.setOnClickListener(clickListener);
        this.minPriceInput.setOnKeyListener(backKeyListener);
        this.maxPriceInput.setOnKeyListener(backKeyListener);
        this.minPriceInput.addTextChangedListener(textWatcher);
        this.maxPriceInput.addTextChangedListener(textWatcher);
        // Columns are sized for items about 75 dp wide. The popup pass subtracts 70 dp from the
        // screen width first. Example: if px2dp gives 360, spanCount is 360/75 = 4 inline, and
        // (360-70)/75 = 3 in the popup.
        this.catContainer = (LinearLayout) container.findViewById(R.id.ll_cat_container);
        this.catList = (RecyclerView) container.findViewById(R.id.rcv_filter_catList);
        // The context is cast to Activity here and in attachLayout, so the container must belong
        // to an Activity.
        int screenWidth = StatusBarUtils.getScreenWidth(((Activity) this.context).getWindowManager()
                .getDefaultDisplay());
        int dpWidth = StatusBarUtils.px2dp(context, screenWidth);

        int catItemWidth = 75;
        if (bottomNavVisible) {
            dpWidth -= 70;
        }

        int spanCount = dpWidth / catItemWidth;
        GridLayoutManager manager = new GridLayoutManager(this.context, spanCount);
        manager.setAutoMeasureEnabled(true);
        this.catList.setNestedScrollingEnabled(false);
        this.catList.setLayoutManager(manager);
        // Category grid adapter: each cell shows a name whose selected state mirrors the item's
        // flag. Tapping flips both, and nothing is sent until OK is pressed.
        this.catList.setAdapter(new RecyclerView.Adapter() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (ProductFilterPanel2.this.inflater == null) {
                    ProductFilterPanel2.this.inflater = LayoutInflater.from(parent.getContext());
                }

                View view = inflater.inflate(R.layout.search_filter_cat_list_item, parent, false);
                return new CatViewHolder(view);
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindHolder((CatViewHolder) holder, position);
            }

            // The click handler reads the label's current selected state rather than the item's,
            // so the two stay in step only while this holder is bound to this position.
            public void bindHolder(final CatViewHolder holder, final int position) {
                if (ProductFilterPanel2.this.categories != null) {
                    holder.label.setText(ProductFilterPanel2.this.categories.get(position).getName());
                    styleCatItem(holder);
                    holder.label.setSelected(ProductFilterPanel2.this.categories.get(position)
                            .isSelected());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            boolean isSelected = !holder.label.isSelected();
                            holder.label.setSelected(isSelected);
                            categories.get(position).setSelected(isSelected);
                        }
                    });
                }
            }

            public int getItemCount() {
                return categories != null ? categories.size() : 0;
            }
        });

        // The mall grid exists only in the popup layout, so mallList and mallContainer stay null
        // after the inline pass and setMalls just stores the list then.
        if (bottomNavVisible) {
            this.mallContainer = (LinearLayout) container.findViewById(R.id.ll_manu_container);
            this.mallList = (RecyclerView) container.findViewById(R.id.rcv_filter_mallList);
            GridLayoutManager manager1 = new GridLayoutManager(this.context, spanCount);
            manager1.setAutoMeasureEnabled(true);
            this.mallList.setNestedScrollingEnabled(false);
            this.mallList.setLayoutManager(manager1);
            this.mallList.setAdapter(new RecyclerView.Adapter() {
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    if (ProductFilterPanel2.this.inflater == null) {
                        ProductFilterPanel2.this.inflater = LayoutInflater.from(parent.getContext());
                    }

                    View view = inflater.inflate(R.layout.search_filter_cat_list_item, parent, false);
                    return new CatViewHolder(view);
                }

                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    bindHolder((CatViewHolder) holder, position);
                }

                // Same toggle behaviour as the category cells, applied to malls.
                public void bindHolder(final CatViewHolder holder, final int position) {
                    if (malls != null && !malls.isEmpty()) {
                        holder.label.setText(malls.get(position).getName());
                        styleCatItem(holder);
                        holder.label.setSelected(malls.get(position).isSelected());
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                boolean isSelected = !holder.label.isSelected();
                                holder.label.setSelected(isSelected);
                                malls.get(position).setSelected(isSelected);
                            }
                        });
                    }
                }

                public int getItemCount() {
                    return malls != null ? malls.size() : 0;
                }
            });
        }

        // Handles the all and price buttons. Repeat taps on all toggle the sort drop-down. Taps on
        // price alternate between the two price orders, and the first tap on price starts with the
        // order tied to the activated state. Every path except the repeat tap on all dispatches
        // the sort and records the tapped id.
        this.sortClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                int lastSelected = v.getId();
                allSortButton.setSelected(lastSelected == R.id.btn_filter_all);
                // Content descriptions follow each button's state so accessibility services
                // announce the current sort and direction.
                if (!allSortButton.isSelected()) {
                    allSortButton.setContentDescription("综合排序");
                }

                // The price label's selected state marks price as the active sort, and its
                // activated state picks the direction that dispatchSortChange reads.
                priceSortLabel.setSelected(lastSelected == R.id.btn_filter_price);
                // Example: first tap on price sets activated (descending). A second tap finds
                // selectedSortId equal and flips it to ascending; a third flips it back.
                if (lastSelected == R.id.btn_filter_price) {
                    if (selectedSortId == lastSelected) {
                        priceSortLabel.setActivated(!priceSortLabel.isActivated());
                        if (priceSortLabel.isActivated()) {
                            priceSortLabel.setContentDescription("价格倒序排序");
                        } else {
                            priceSortLabel.setContentDescription("价格升序排序");
                        }
                    } else {
                        priceSortLabel.setActivated(true);
                        priceSortLabel.setContentDescription("价格倒序排序");
                    }

                }


                // A repeat tap on all does not dispatch. It closes the filter panel and toggles
                // the sort drop-down, and selectedSortId is left as it is.
                if (lastSelected == R.id.btn_filter_all) {
                    if (selectedSortId == lastSelected) {
                        setFilterVisible(false);
                        toggleSortPanel();
                        return;
                    }

                    allSortButton.setActivated(false);
                    if (allSortButton.isSelected()) {
                        allSortButton.setContentDescription(allSortButton.isActivated() ? "关闭排序选择面板" : "打开排序选择面板");
                    }
                } else if (sortPanelOpen) {
                    toggleSortPanel();
                }

                // Dispatch reads selectedSortId for its same-sort check, so it must run before
                // selectedSortId is updated.
                dispatchSortChange(lastSelected);
                setFilterVisible(false);
                selectedSortId = lastSelected;
            }
        };
        this.allSortButton.setOnClickListener(this.sortClickListener);
        this.priceSortButton.setOnClickListener(this.sortClickListener);
        this.filterButton.setOnClickListener(panelClickListener);


        // Runs after every view is bound, because applyTheme reads the reset/OK buttons, sort
        // labels and price inputs. The null calls below then refresh the grids and section
        // visibility for the lists already stored.
        applyTheme();
        setCategories(null);
        setMalls(null);
    }

    /**
     * Only an actual state change does anything: opening an open panel or closing a closed one is
     * ignored. On close, the filter button stays selected only while the condition has a filter.
     */
    public void setFilterVisible(boolean fx) {
        if (this.filterPanelOpen && !fx) {
            this.filterButton.setSelected(this.condition.hasFilter());
            // In support-layout mode closing goes through filterBarLayout. filterPanelOpen is left
            // for the PanelListener callback to clear.
            if (this.usingSupportLayout) {
                if (this.mallPopupContainer != null) {
                    this.filterBarLayout.close(true);
                }
            } else {
                this.filterPanel.setVisibility(View.GONE);
                this.filterPanel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_menu_out));
                this.maskView.setVisibility(View.GONE);
                this.maskView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_mask_out));

                // The two triangle views are shown and hidden together with the inline panel.
                root.findViewById(R.id.v_triangle_1).setVisibility(View.GONE);
                root.findViewById(R.id.v_triangle_2).setVisibility(View.GONE);

                this.filterPanelOpen = false;
            }
        } else if (!this.filterPanelOpen && fx) {
            if (this.categories != null && this.categories.isEmpty()) {
            }

            this.filterButton.setSelected(true);
            if (this.usingSupportLayout) {
                this.filterBarLayout.open(true);
            } else {
                this.filterPanel.setVisibility(View.VISIBLE);
                this.filterPanel.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.dropdown_menu_menu_in));
                this.maskView.setVisibility(View.VISIBLE);

                Animation maskIn = AnimationUtils.
                        loadAnimation(this.context, R.anim.dropdown_menu_mask_in);

                this.maskView.setAnimation(maskIn);

                root.findViewById(R.id.v_triangle_1).setVisibility(View.VISIBLE);
                root.findViewById(R.id.v_triangle_2).setVisibility(View.VISIBLE);

                // Taking focus lets the panel receive key events, so BackKeyListener can close it.
                this.filterPanel.setFocusableInTouchMode(true);
                this.filterPanel.requestFocus();
                this.filterPanel.setOnKeyListener(this.backKeyListener);
                this.filterPanelOpen = true;
            }
        }
    }

    /**
     * Opens or closes the sort drop-down and the shared mask. It does nothing while a hide/show
     * slide is running, so a tap during a slide is dropped.
     */
    public void toggleSortPanel() {
        if (!this.animating) {
            if (!this.sortPanelOpen) {
                this.sortPanelOpen = true;
                this.allSortButton.setActivated(true);

                // The open state is also written to allSortButton's activated flag, which the
                // drop-down arrow drawable built in applyTheme depends on.
                this.sortPanel.setVisibility(View.VISIBLE);
                this.sortPanel.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim
                        .dropdown_menu_menu_in));
                this.maskView.setVisibility(View.VISIBLE);
            } else {
                this.sortPanelOpen = false;
                this.allSortButton.setActivated(false);
                this.sortPanel.setVisibility(View.GONE);
                this.sortPanel.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim
                        .dropdown_menu_menu_out));
                this.maskView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Writes the sort type for the given button id into condition and notifies the listener with
     * fromFilter false, carrying the current filter fields along. Ids other than all and price
     * leave sortType unchanged.
     */
    private void dispatchSortChange(int targetSelectedSortId) {
        // Must be read before the caller updates selectedSortId.
        boolean isSameSort = this.selectedSortId == targetSelectedSortId;

        switch (targetSelectedSortId) {
            case R.id.btn_filter_all:
                this.condition.sortType = SortOption.SORT_DEFAULT;

                for (int i = 0; i < sortOptions.size(); i++) {
                    if (sortOptions.get(i).isSelected()) {
                        this.condition.sortType = sortOptions.get(i).getSortType();
                    }
                }

                break;
            case R.id.btn_filter_price:
                // Activated maps to SORT_PRICE_DESC (10), not activated to SORT_PRICE_ASC (11).
                this.condition.sortType = this.priceSortLabel
                        .isActivated() ? SortOption.SORT_PRICE_DESC : SortOption.SORT_PRICE_ASC;
        }

        // Both known button ids force a dispatch, so a repeat selection still reaches the
        // listener. The same-sort test matters only for other ids.
        boolean forceDispatch = targetSelectedSortId == R.id.btn_filter_price || targetSelectedSortId == R.id
                .btn_filter_all;
        if ((!isSameSort || forceDispatch) && this.listener != null) {
            this.listener.onConditionChanged(new FilterCondition(this.condition.sortType, this.condition.categoryIds, this.condition.mallId,
                            this.condition.minPrice,
                            this.condition.maxPrice),
                    false);
        }

    }

    /**
     * Styles a grid cell for day theme on API 16+: text and background switch between the main
     * text color and the theme color by selected state. In night mode or on older APIs the
     * layout's own styling is kept.
     */
    private void styleCatItem(CatViewHolder holder) {
        if (Build.VERSION.SDK_INT >= 16) {
            if (!ThemeManager.getInstance().isNightMode()) {
                // Each pair is a state attribute and its negation. ColorStateList and
                // StateListDrawable use the first entry that matches, so unselected maps to the
                // first color and selected to the second.
                int[][] states = new int[][]{{-16842913}, {16842913}};
                int[] colors = new int[]{this.context.getResources().getColor(R.color.textMain), ThemeManager.getInstance()
                        .getThemeColor()};
                ColorStateList csl = new ColorStateList(states, colors);
                holder.label.setTextColor(csl);
                // The selected background is tinted with ColorUtil.getMiddleColor of the theme
                // color and white at 0.8, the same mix applyTheme uses for the reset button.
                StateListDrawable d = new StateListDrawable();
                d.addState(new int[]{-16842913}, this.context.getResources().getDrawable(R.drawable
                        .search_filter_cat_list_item_bg));
                d.addState(new int[]{16842913}, DrawableTintUtils.tint(this.context.getResources()
                                .getDrawable(R.drawable.search_filter_cat_list_item_bg_selected),
                        ColorUtil.getMiddleColor(ThemeManager.getInstance().getThemeColor(), Color
                                .parseColor("#ffffff"), 0.8F), true));
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

                holder.label.setBackground(d);
            }
        }
    }

    /**
     * Applies ThemeManager's current theme color to the buttons, labels, drop-down arrow, scroll
     * glow and price inputs. It reads resetButton, okButton and the inputs, so it must run only
     * after initViews has bound them.
     */
    public void applyTheme() {
        this.resetButton.setBackgroundColor(ColorUtil.getMiddleColor(ThemeManager.getInstance().getThemeColor(), Color
                .parseColor("#ffffff"), 0.8F));
        this.resetButton.setTextColor(ThemeManager.getInstance().getThemeColor());
        this.okButton.setBackgroundColor(ThemeManager.getInstance().getThemeColor());

        // Same state-to-color pairing as in styleCatItem, shared by the all and price labels.
        int[][] states = new int[][]{{-16842913}, {16842913}};
        int[] colors = new int[]{this.context.getResources().getColor(R.color.textMain), ThemeManager.getInstance().getThemeColor()};
        ColorStateList csl = new ColorStateList(states, colors);
        this.allSortLabel.setTextColor(csl);
        this.priceSortLabel.setTextColor(csl);
        this.filterLabel.setTextColor(this.context.getResources().getColor(R.color.textMain));
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{-16842913}, this.context.getResources().getDrawable(R.drawable.bar_filter_uncheck));
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        this.filterLabel.setCompoundDrawables(null, null, d, null);

        // The arrow on the all label has one plain icon when unselected. When selected, a second
        // state attribute chooses between two tinted icons.
        StateListDrawable ds = new StateListDrawable();
        ds.addState(new int[]{-16842913}, this.context.getResources().getDrawable(R.drawable
                .filter_sort_type_drop_down_));
        ds.addState(new int[]{16842913, -16843518}, DrawableTintUtils.tint(this.context.getResources()
                .getDrawable(R.drawable.filter_sort_type_drop_down_red), ThemeManager.getInstance().getThemeColor(), true));
        ds.addState(new int[]{16842913, 16843518}, DrawableTintUtils.tint(this.context.getResources()
                .getDrawable(R.drawable.triangle_filter_bar_img), ThemeManager.getInstance().getThemeColor(), true));
        ds.setBounds(0, 0, ds.getMinimumWidth(), ds.getMinimumHeight());
        this.allSortLabel.setCompoundDrawables(null, null, ds, null);


        // filterScroll comes from a lookup that may find nothing in the searched layout, hence the
        // check.
        if (this.filterScroll != null) {
            ViewUtils.setEdgeGlowColor(this.filterScroll, ThemeManager.getInstance().getThemeColor());
        }

        ThemeManager.tintEditText(this.minPriceInput, ThemeManager.getInstance().getThemeColor());
        ThemeManager.tintEditText(this.maxPriceInput, ThemeManager.getInstance().getThemeColor());

    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isSortPanelOpen() {
        return this.sortPanelOpen;
    }

    public boolean isFilterPanelOpen() {
        return this.filterPanelOpen;
    }

    /**
     * Switches the filter panel into support-layout mode. The first call inflates the popup, gives
     * it a close-on-tap handler and elevation, and reruns initViews against it. Every call hands
     * the popup to the layout and registers a toggle listener that keeps filterPanelOpen and the
     * filter button in sync.
     */
    public void attachLayout(FilterBarSupportLayout layout) {
        this.usingSupportLayout = true;
        this.filterBarLayout = layout;
        // The popup is inflated only once, so initViews(true) runs at most once per instance.
        if (this.mallPopupContainer == null) {
            this.mallPopupContainer = (ViewGroup) ((Activity) this.context).getLayoutInflater().inflate(R.layout
                    .bar_filter_pop_mall, null, false);
            this.mallPopupContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setFilterVisible(false);
                }
            });
            // Elevation exists only from API 21; it is 10 dp converted with StatusBarUtils.dp2px.
            if (Build.VERSION.SDK_INT >= 21) {
                this.mallPopupContainer.setElevation(StatusBarUtils.dp2px(this.context, 10.0F));
            }

            this.initViews(true);
        }

        this.filterBarLayout.setPanel(this.mallPopupContainer);
        // Closing the panel resets the scroll to the top and hides the keyboard. The filter button
        // stays selected while the panel is open or a filter is set.
        this.filterBarLayout.addListener(new FilterBarSupportLayout.PanelListener() {
            public void onPanelToggled(boolean pannelOpen) {
                filterPanelOpen = pannelOpen;
                if (!pannelOpen && filterScroll != null) {
                    filterScroll.scrollTo(0, 0);
                }

                if (!pannelOpen) {
                    CommonUtils.hideSoftInput(okButton, context);
                }

                filterButton.setSelected(filterPanelOpen || condition.hasFilter());
            }
        });
    }

    /**
     * Slides the root up by its measured height. If the view has not been measured yet, that
     * height is 0 and the root does not move.
     */
    public void hide(boolean animated) {
        if (!this.hidden && !this.animating) {
            this.hidden = true;
            this.runSlide(this.root, -this.root.getMeasuredHeight(), true, animated);
        }
    }

    /**
     * Starts a vertical slide of v to the given translation and sets animating. The reverse
     * argument is not read.
     */
    private void runSlide(View v, int targetTrans, boolean reverse, boolean animated) {
        // Below API 19 a fresh ObjectAnimator is built for each slide; newer versions reuse one
        // ViewPropertyAnimatorCompat.
        if (Build.VERSION.SDK_INT < 19) {
            this.slideLegacy(v, targetTrans, animated);
            this.translateAnimator.start();
        } else {
            this.prepareCompatAnimator(v, animated);
            this.viewAnimator.translationY((float) targetTrans).start();
        }

        // Set after start(); each animator's end callback clears it.
        this.animating = true;
    }

    /**
     * Builds a one-value ObjectAnimator, which animates from the current translation to trans.
     * Duration 0 means an instant jump when not animated.
     */
    private void slideLegacy(View v, int trans, boolean animated) {
        if (this.translateAnimator != null) {
            this.translateAnimator.cancel();
        }

        // Any earlier animator was cancelled above, so only one slide runs at a time on this path.
        this.translateAnimator = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, new float[]{(float) trans});
        this.translateAnimator.setDuration(animated ? (long) animDuration : 0L);
        this.translateAnimator.setInterpolator(interpolator);
        this.translateAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        this.translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
    }

    /**
     * The first call creates the animator with an end listener that clears animating. Later calls
     * only update the duration and cancel the running animation.
     */
    private void prepareCompatAnimator(View v, boolean animated) {
        if (this.viewAnimator == null) {
            this.viewAnimator = ViewCompat.animate(v);
            this.viewAnimator.setDuration(animated ? 300L : 0L);
            this.viewAnimator.setListener(new ViewPropertyAnimatorListener() {
                public void onAnimationStart(View view) {
                }

                public void onAnimationEnd(View view) {
                    animating = false;
                }

                public void onAnimationCancel(View view) {
                }
            });
            this.viewAnimator.setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                public void onAnimationUpdate(View view) {
                }
            });
            this.viewAnimator.setInterpolator(interpolator);
        } else {
            this.viewAnimator.setDuration(animated ? 300L : 0L);
            this.viewAnimator.cancel();
        }
    }

    /**
     * Slides the root back to its resting position; ignored if not hidden or still animating.
     */
    public void show(boolean animated) {
        if (this.hidden && !this.animating) {
            this.hidden = false;
            this.runSlide(this.root, 0, true, animated);
        }
    }


    /**
     * The filter state shared by the sort and filter handlers: sort type, selected category ids,
     * one mall id, and a price range where 0 means unset.
     */
    public static class FilterCondition {
        public int sortType = 0;
        public List<Integer> categoryIds = new ArrayList<Integer>();
        public int mallId;
        public float minPrice = 0.0F;
        public float maxPrice = 0.0F;
        /**
         * Package-private flag set by the OK handler when something changed, and cleared after the
         * listener is notified.
         */
        boolean changed = false;

        public FilterCondition() {
        }

        /**
         * Stores the given list itself, not a copy.
         */
        public FilterCondition(int sortType, List<Integer> cats, int man, float minPrice, float maxPrice) {
            this.sortType = sortType;
            this.categoryIds = cats;
            this.mallId = man;
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
        }

        /**
         * True if any price bound or any category is set. The mall id and sort type are not
         * considered, so a mall-only selection leaves the filter button unselected.
         */
        public boolean hasFilter() {
            return !(this.minPrice == 0.0F && this.maxPrice == 0.0F && this.categoryIds.isEmpty());
        }
    }

    /**
     * A sort choice for the drop-down list; its sortType is the value sent in
     * FilterCondition.sortType.
     */
    public static class SortOption {
        public static final int SORT_DEFAULT = 0;
        public static final int SORT_PRICE_ASC = 11;
        public static final int SORT_PRICE_DESC = 10;
        public static final int SORT_NEWEST = 15;
        int sortType = 0;
        boolean selected;

        /**
         * Both price types get the same label, and a type not listed here gets an empty name.
         */
        public String getName() {
            String n = "";
            switch (this.sortType) {
                case 0:
                    n = "综合";
                    break;
                case 10:
                    n = "价格";
                    break;
                case 11:
                    n = "价格";
                    break;
                case 15:
                    n = "最新";
            }

            return n;
        }

        public int getSortType() {
            return this.sortType;
        }

        public SortOption setSortId(int sortId) {
            this.sortType = sortId;
            return this;
        }

        public boolean isSelected() {
            return this.selected;
        }

        public SortOption setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }
    }

    /**
     * View holder for a sort row: a name plus the check icon shown only on the selected option.
     */
    public class SortOptionViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public SortOptionViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.tv_sort_name);
            this.icon = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * View holder shared by the category and mall grids; only the label is bound.
     */
    public class CatViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public CatViewHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.tv_search_filter_cat_name);
        }
    }

    /**
     * Attached to the inline filter panel and both price fields. It acts only on key-up of key
     * code 4 and returns true only when it handles the event.
     */
    private class BackKeyListener implements View.OnKeyListener {
        private BackKeyListener() {
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // For the panel, it closes the panel only if it is open. For a price field, it takes
            // focus off the field and moves it to filterPanel, so the next such key reaches the
            // panel case.
            switch (v.getId()) {
                case R.id.rl_filter_panel:
                    if (event.getAction() == 1 && keyCode == 4 && ProductFilterPanel2.this.isFilterPanelOpen()) {
                        ProductFilterPanel2.this.setFilterVisible(false);
                        return true;
                    }
                    break;
                case R.id.et_min_price:
                case R.id.et_max_price:
                    // filterPanel is bound only in the inline pass, so the field case depends on
                    // the constructor's initViews having run, which it always does.
                    if (event.getAction() == 1 && keyCode == 4) {
                        v.clearFocus();
                        ProductFilterPanel2.this.filterPanel.requestFocus();
                        return true;
                    }
            }
            return false;
        }
    }


    /**
     * fromFilter is true for changes applied with the OK button and false for sort changes.
     */
    public interface FilterConditionListener {
        void onConditionChanged(FilterCondition filterCondition, boolean fromFilter);
    }
}
