/*
 * Holds a mall's item list in a list that the object itself owns.
 */
package com.jalvanex.lapin.entity.provider;

import com.jalvanex.lapin.entity.FubaoMallItem;

import java.util.ArrayList;
import java.util.List;

public class FubaoMall {

    private List<FubaoMallItem> items = new ArrayList<>();

    public FubaoMall() {
    }

    public List<FubaoMallItem> getMallItems() {
        return items;
    }

    /**
     * Copies the given items into the owned list after clearing it. A null argument throws from
     * addAll once the list is already empty.
     */
    public void setMallItems(List<FubaoMallItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }
}
