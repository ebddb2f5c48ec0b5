/*
 * Lays out tabs side by side, each an equal-width column with the icon over the title, built from
 * FestivalIconTarget items. items and tabs are parallel lists. Every setter ends in refresh, which
 * repaints all tabs from currentItem and the two colours. A tap or setCurrentItem moves the
 * highlight first and then tells the listener.
 */
package com.jalvanex.lapin.controls.bottomnav;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom navigation bar: one tab per item, the current one drawn in the accent colour.
 */
public class AHBottomNavigation extends LinearLayout {

    public interface OnTabSelectedListener {
        /**
         * @return true when the selection is handled
         */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    /**
     * Kept in step with tabs, because addItem appends to both; index i names the same tab in each
     * list.
     */
    private final List<FestivalIconTarget> items = new ArrayList<>();
    private final List<View> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    /**
     * Starts at 0, so the first item added is drawn active at once.
     */
    private int currentItem = 0;
    private int accentColor = Color.RED;
    private int inactiveColor = Color.GRAY;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public void addItem(FestivalIconTarget item) {
        items.add(item);
        // Index of this tab, fixed when it is created and used by its click handler.
        final int position = items.size() - 1;
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        // 4 dp of vertical padding, converted with the display density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        tab.setPadding(0, pad, 0, pad);
        ImageView icon = new ImageView(getContext());
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        tab.addView(icon, new LayoutParams(size, size));
        TextView title = new TextView(getContext());
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tab.addView(title);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position, true);
            }
        });
        // Width 0 with weight 1 splits the bar evenly; four items, for example, get a quarter
        // each.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabs.add(tab);
        refresh();
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        refresh();
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
        refresh();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int position, boolean notify) {
        // An out-of-range position is ignored with no redraw and no callback, including any call
        // made before items are added.
        if (position < 0 || position >= items.size()) {
            return;
        }
        // True when the chosen tab is already current, so the listener can tell a reselect from a
        // switch.
        boolean wasSelected = position == currentItem;
        currentItem = position;
        refresh();
        if (notify && listener != null) {
            // Called after refresh, so the new tab is already highlighted when the listener runs.
            listener.onTabSelected(position, wasSelected);
        }
    }

    /**
     * Repaints every tab, so an icon set on a FestivalIconTarget since the last refresh appears.
     */
    public void setFestivalImageReady(int position) {
        refresh();
    }

    public void setFestivalImageActiveReady(int position) {
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout tab = (LinearLayout) tabs.get(i);
            boolean active = i == currentItem;
            int color = active ? accentColor : inactiveColor;
            // Children are read by position: 0 is the icon and 1 is the title, in the order
            // addItem adds them.
            ImageView icon = (ImageView) tab.getChildAt(0);
            // The active tab asks for its active icon and the others for their normal one. Only
            // the title takes the colour; the icon drawable is set as it is.
            icon.setImageDrawable(items.get(i).getIcon(active));
            ((TextView) tab.getChildAt(1)).setTextColor(color);
            tab.setSelected(active);
        }
    }
}
