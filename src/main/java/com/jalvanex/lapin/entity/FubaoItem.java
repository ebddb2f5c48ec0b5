/*
 * Holds one LapinItem by reference, assigned only in the constructor.
 */
package com.jalvanex.lapin.entity;

/**
 * A LapinItem shown in a fubao list (its own list row type).
 */
public class FubaoItem {

    private LapinItem lapinItem;

    public FubaoItem(LapinItem lapinItem) {
        this.lapinItem = lapinItem;
    }

    public LapinItem getLapinItem() {
        return lapinItem;
    }
}
