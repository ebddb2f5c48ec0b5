/*
 * Wraps a single focus item list that is created once and never replaced; setItems clears it and
 * copies the given entries into it.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import com.jalvanex.lapin.entity.LapinFocusItem;

import java.util.ArrayList;
import java.util.List;

public class FocusItemList {
    private List<LapinFocusItem> items = new ArrayList<>();

    public List<LapinFocusItem> getItems() {
        return items;
    }

    public void setItems(List<LapinFocusItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }
}
