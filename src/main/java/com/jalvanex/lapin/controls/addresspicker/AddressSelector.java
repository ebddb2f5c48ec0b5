/*
 * Builds its own children in code: a 44 dp tab strip, a 1 px divider and a weighted ListView
 * below. Its state is the tab list, the places now shown and currentTab. The owner must call
 * setTabAmount first and then feed each level with setCities. A pick names the current tab, clears
 * all deeper tabs and gives the owner a callback whose onSuccess moves on one level. Going back
 * through the tabs never reloads places here; it only tells the tab listener.
 */
package com.jalvanex.lapin.controls.addresspicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvanex.lapin.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Step-by-step place picker: a row of tabs (one per level, "请选择" on the level being chosen)
 * over the list of places of the current level. Picking a place names its tab and asks the
 * listener for the next level; tapping an earlier tab goes back to that level.
 */
public class AddressSelector extends LinearLayout {

    private static final String HINT = "请选择";
    private static final int SELECTED_COLOR = Color.parseColor("#FFD22222");
    private static final int NORMAL_COLOR = Color.parseColor("#FF333333");

    private final LinearLayout tabLayout;
    private final ListView listView;
    /**
     * One Tab per level, in order; each Tab's index equals its position in this list.
     */
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * Places of the level now shown, replaced as a whole by setCities.
     */
    private final List<CityItem> cities = new ArrayList<>();
    private final CityAdapter adapter = new CityAdapter();
    /**
     * The level being chosen. It only moves within the existing tabs, and it is 0 when there are
     * none.
     */
    private int currentTab;
    private OnAddressItemClickListener itemClickListener;
    private OnTabSelectedListener tabSelectedListener;

    public AddressSelector(Context context) {
        this(context, null);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#FFE0E0E0"));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCityClick(cities.get(position));
            }
        });
        // Height 0 with weight 1 gives the list all the space left under the tabs.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Rebuilds every tab with no name and goes back to level 0; the places list is left as it is.
     */
    public void setTabAmount(int amount) {
        tabs.clear();
        tabLayout.removeAllViews();
        for (int i = 0; i < amount; i++) {
            final Tab tab = new Tab(i);
            tabs.add(tab);
            tabLayout.addView(tab.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        currentTab = 0;
        updateTabs();
    }

    public void setCities(List<? extends CityItem> items) {
        cities.clear();
        if (items != null) {
            cities.addAll(items);
        }
        adapter.notifyDataSetChanged();
        // Scrolls back to the first place whenever a level is loaded.
        listView.setSelection(0);
    }

    public void setOnItemClickListener(OnAddressItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    private void onCityClick(CityItem item) {
        // Guards the case of no tabs, where level 0 has no tab to name.
        if (currentTab >= tabs.size()) {
            return;
        }
        // Captured so the callback moves on from the level that was picked, even if currentTab has
        // changed before it runs.
        final int level = currentTab;
        tabs.get(level).text = item.getCityName();
        // A new pick makes every deeper choice stale, so those tabs lose their names and are
        // hidden beyond the current one.
        for (int i = level + 1; i < tabs.size(); i++) {
            tabs.get(i).text = null;
        }
        updateTabs();
        // Redraws the list so the place just picked is highlighted.
        adapter.notifyDataSetChanged();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, item, level, new ResultCallback<String, String>() {
                @Override
                public void onSuccess(String s) {
                    // On the last level there is no next tab, so only the name changes. For
                    // example, with 4 tabs, a pick on level 3 ends here.
                    if (level + 1 < tabs.size()) {
                        currentTab = level + 1;
                        updateTabs();
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(String s) {
                }
            });
        }
    }

    private void selectTab(Tab tab) {
        // Tapping the current tab changes nothing and only tells the listener.
        if (tab.index == currentTab) {
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabReselected(this, tab);
            }
            return;
        }
        currentTab = tab.index;
        updateTabs();
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(this, tab);
        }
        // The places shown are not changed here; only the highlight is worked out again against
        // the new tab's name.
        adapter.notifyDataSetChanged();
    }

    /** Shows the named tabs and the current one; the current tab is highlighted. */
    private void updateTabs() {
        for (Tab tab : tabs) {
            // Shown are tabs up to the current one, plus named tabs beyond it. For example, going
            // back from level 2 to 0 with levels 0 to 2 named keeps all three visible. A new pick
            // on level 0 then hides levels 1 and 2.
            boolean visible = tab.index <= currentTab || tab.text != null;
            tab.view.setVisibility(visible ? VISIBLE : GONE);
            tab.view.setText(tab.text == null ? HINT : tab.text);
            tab.view.setTextColor(tab.index == currentTab ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel. For example, 7 dp at density 1.5 is 10.5, and adding 0.5
        // truncates to 11.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(AddressSelector selector, Tab tab);

        void onTabReselected(AddressSelector selector, Tab tab);
    }

    public class Tab {
        private final int index;
        private final TextView view;
        /**
         * Name of the place picked on this level, or null while nothing is picked, in which case
         * the hint shows.
         */
        private String text;

        Tab(int index) {
            this.index = index;
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setPadding(dp(12), 0, dp(12), 0);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(Tab.this);
                }
            });
        }

        public int getIndex() {
            return index;
        }
    }

    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are the TextViews made below, so the cast holds; only new rows get
            // styled.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(dp(16), 0, dp(16), 0);
                textView.setMinHeight(dp(44));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            String name = cities.get(position).getCityName();
            textView.setText(name);
            // A row is highlighted when its name equals the current tab's picked name, so after
            // going back the earlier choice stays marked.
            boolean selected = currentTab < tabs.size() && name != null && name.equals(tabs.get(currentTab).text);
            textView.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            return textView;
        }
    }
}
