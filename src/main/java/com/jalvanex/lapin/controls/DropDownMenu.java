/*
 * Builds a vertical filter bar: a row of equal-width tabs, a thin line under it, then a content
 * area with a mask and a popup panel layered on it. The constructor reads the styled colours, text
 * size and arrow icons, then creates the bar and the content area. setDropDownMenu must run
 * afterwards to add the tabs, the caller's content, the mask and one popup per tab. Tapping a tab
 * shows its popup over the mask; tapping the same tab again, or the mask, closes it. Every other
 * method reads selectedIndex, which holds the open tab's child index in tabBar, or -1 when nothing
 * is open.
 */
package com.jalvanex.lapin.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.utils.StatusBarUtils;

import java.util.List;

public class DropDownMenu extends LinearLayout {

    private LinearLayout tabBar;
    private FrameLayout contentContainer;
    private FrameLayout popupContainer;
    private View maskView;

    /**
     * Always even when set, because tabs sit at even children of tabBar with dividers between
     * them.
     */
    private int selectedIndex = -1;

    private int dividerColor = 0xffcccccc;
    private int selectedTextColor = 0xff890c85;
    private int normalTextColor = 0xff111111;
    private int maskColor = 0x88888888;
    /**
     * The default 14 counts as pixels: it is read with getDimensionPixelSize and applied with
     * COMPLEX_UNIT_PX.
     */
    private int tabTextSize = 14;
    private int tabCount = 0;
    /**
     * Drawable ids shown to the right of the tab text for the open and closed states, read from
     * attributes 7 and 8.
     */
    private int selectedIconRes = 0;
    private int normalIconRes = 0;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        // Attribute 0 goes to a local that colours only the line under the tab bar. Attribute 1
        // sets the field used for the vertical dividers between tabs.
        int dividerColor = typedArray.getColor(0, this.dividerColor);
        this.dividerColor = typedArray.getColor(1, this.dividerColor);
        this.selectedTextColor = typedArray.getColor(2, this.selectedTextColor);
        this.normalTextColor = typedArray.getColor(3, this.normalTextColor);
        int tabBackgroundColor = typedArray.getColor(4, Color.WHITE);
        this.maskColor = typedArray.getColor(5, this.maskColor);
        this.tabTextSize = typedArray.getDimensionPixelSize(6, this.tabTextSize);
        this.selectedIconRes = typedArray.getResourceId(7, this.selectedIconRes);
        this.normalIconRes = typedArray.getResourceId(8, this.normalIconRes);

        // Every attribute has been read by this point; the array must not be used after it is
        // recycled.
        typedArray.recycle();

        //1.tabBar
        tabBar = new LinearLayout(context);
        LinearLayout.LayoutParams tabBarLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.dp2px(getContext(), 40f));
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setGravity(Gravity.CENTER_VERTICAL);
        tabBar.setBackgroundColor(tabBackgroundColor);
        tabBar.setLayoutParams(tabBarLp);
        // The explicit indexes 0, 1 and 2 stack the bar, then the line, then the content in this
        // vertical layout.
        addView(tabBar, 0);

        //2. divider
        View tabDrivider = new View(getContext());
        tabDrivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(0.35f)));
        tabDrivider.setBackgroundColor(dividerColor);
        addView(tabDrivider, 1);

        contentContainer = new FrameLayout(context);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(contentContainer, 2);

    }

    /**
     * Throws IllegalArgumentException when the sizes differ, for example 3 texts with 2 views.
     * Popup k belongs to tab k.
     */
    public void setDropDownMenu(@NonNull List<String> tabTexts, @NonNull List<View> popupViews, View contentView) {
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }

        tabCount = tabTexts.size();

        addTabs(tabTexts);

        // Counts insertions so the content sits lowest, then the mask, then the popup panel on
        // top, because later FrameLayout children draw over earlier ones. With no content view,
        // the mask takes slot 0.
        int index = 0;

        //add content
        if (contentView != null) {
            contentContainer.addView(contentView, index++);
        }

        //add mask view
        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(maskColor);
        // Tapping the dimmed area closes whichever tab is open.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMenu();
            }
        });
        contentContainer.addView(maskView, index++);
        // The mask stays hidden until a tab opens.
        maskView.setVisibility(GONE);

        //add popup menu
        popupContainer = new FrameLayout(getContext());
        popupContainer.setVisibility(GONE);
        contentContainer.addView(popupContainer, index++);

        for (int i = 0; i < popupViews.size(); i++) {
            // Each popup fills the width and wraps its height inside the shared panel;
            // onTabClicked decides which one is visible.
            popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popupContainer.addView(popupViews.get(i), i);
        }

    }

    /**
     * Adds a divider between tabs, so n texts give 2n-1 children and tab k sits at child 2k.
     * onTabClicked, setTabText and setTabClickable all depend on this layout.
     */
    private void addTabs(@NonNull List<String> tabTexts) {

        for (int i = 0; i < tabTexts.size(); i++) {
            final LinearLayout tab = new LinearLayout(getContext());
            // Zero width with weight 1 splits the bar's width equally among the tabs.
            LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            tab.setOrientation(HORIZONTAL);
            tab.setGravity(Gravity.CENTER);
            tab.setLayoutParams(tabLp);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTabClicked(tab);
                }
            });

            final TextView tv = new TextView(getContext());
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tv.setTextColor(normalTextColor);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(normalIconRes), null);
            // The trailing space keeps the text off the arrow icon; the setters below append it
            // too.
            tv.setText(tabTexts.get(i) + " ");
            tv.setPadding(dpToPx(5), dpToPx(12), dpToPx(5), dpToPx(12));
            tab.addView(tv);
            tabBar.addView(tab);

            // add divider
            if (i < tabTexts.size() - 1) {
                View view = new View(getContext());
                view.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(0.3f), StatusBarUtils.dp2px(getContext(), 15f)));
                view.setBackgroundColor(dividerColor);
                tabBar.addView(view);
            }
        }
    }

    /**
     * selectedIndex is already a child index, so it is used as is. Nothing happens while the menu
     * is closed.
     */
    public void setCurrentTabText(String text) {
        if (selectedIndex != -1)
            ((TextView) ((LinearLayout) tabBar.getChildAt(selectedIndex)).getChildAt(0)).setText(text + " ");
    }

    /**
     * tabIndex counts tabs, so it is doubled to skip dividers: tab 2 is child 4. Indexes outside 0
     * to tabCount-1 are ignored.
     */
    public void setTabText(int tabIndex, String text) {
        if (tabIndex >= 0 && tabIndex < tabCount) {
            ((TextView) ((LinearLayout) tabBar.getChildAt(tabIndex * 2)).getChildAt(0)).setText(text + " ");
        }
    }

    public void setTabClickable(boolean clickable) {
        // The step of 2 visits only tabs and leaves the dividers alone.
        for (int i = 0; i < tabBar.getChildCount(); i = i + 2) {
            tabBar.getChildAt(i).setClickable(clickable);
        }
    }

    /**
     * Restores the open tab's normal colour and icon, hides the panel and mask with their out
     * animations, and resets selectedIndex. It does nothing when no tab is open, including before
     * setDropDownMenu.
     */
    public void closeMenu() {
        if (selectedIndex != -1) {
            ((TextView) ((LinearLayout) tabBar.getChildAt(selectedIndex)).getChildAt(0)).setTextColor(normalTextColor);
            ((TextView) ((LinearLayout) tabBar.getChildAt(selectedIndex)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(normalIconRes), null);
            popupContainer.setVisibility(GONE);
            popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dropdown_menu_menu_out));
            maskView.setVisibility(GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dropdown_menu_mask_out));
            selectedIndex = -1;
        }
    }


    public boolean isMenuShowing() {
        return selectedIndex != -1;
    }

    /**
     * Visits every tab: the clicked one toggles, and every other tab gets its normal look and has
     * its popup hidden, so at most one popup is visible at a time.
     */
    private void onTabClicked(View view) {
        System.out.println(selectedIndex);
        for (int i = 0; i < tabBar.getChildCount(); i = i + 2) {
            if (view == tabBar.getChildAt(i)) {
                // Tapping the tab that is already open closes the menu.
                if (selectedIndex == i) {
                    closeMenu();
                } else {
                    // The panel and mask animate in only when opening from the closed state.
                    // Switching from one open tab to another just changes which popup child is
                    // shown.
                    if (selectedIndex == -1) {
                        popupContainer.setVisibility(VISIBLE);
                        popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dropdown_menu_menu_in));
                        maskView.setVisibility(VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dropdown_menu_mask_in));
                        // i / 2 turns a child index back into a tab number, for example child 4
                        // gives popup 2.
                        popupContainer.getChildAt(i / 2).setVisibility(VISIBLE);
                    } else {
                        popupContainer.getChildAt(i / 2).setVisibility(VISIBLE);
                    }

                    // A ListView with six or more items gets a fixed height of six rows of 38.8dp
                    // each, so longer lists scroll inside the panel.
                    if (popupContainer.getChildAt(i / 2) instanceof ListView) {
                        ListView listView = (ListView) popupContainer.getChildAt(i / 2);
                        if (listView.getAdapter() != null && listView.getAdapter().getCount() >= 6) {
                            listView.getAdapter().getView(0, null, listView);
                            listView.measure(0, 0);
                            listView.getMeasuredHeight();
                            ViewGroup.LayoutParams lp = listView.getLayoutParams();
                            lp.height = StatusBarUtils.dp2px(listView.getContext(), 38.8f) * 6;
                            listView.setLayoutParams(lp);
                        }
                    }

                    // Recorded after the height step; the close and rename methods read it.
                    selectedIndex = i;
                    ((TextView) ((LinearLayout) tabBar.getChildAt(i)).getChildAt(0)).setTextColor(selectedTextColor);
                    ((TextView) ((LinearLayout) tabBar.getChildAt(i)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(selectedIconRes), null);
                }
            } else {
                ((TextView) ((LinearLayout) tabBar.getChildAt(i)).getChildAt(0)).setTextColor(normalTextColor);
                ((TextView) ((LinearLayout) tabBar.getChildAt(i)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(normalIconRes), null);
                popupContainer.getChildAt(i / 2).setVisibility(GONE);
            }
        }

    }


    /**
     * Adds 0.5 before the int cast to round to the nearest pixel. For example, 5dp at density 1.5
     * gives 7.5 + 0.5 = 8 px, while 0.35dp at density 1 gives 0.85, which truncates to 0.
     */
    public int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5);
    }

}
