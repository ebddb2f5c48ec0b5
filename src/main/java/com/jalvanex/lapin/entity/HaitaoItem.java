/*
 * Wraps one LapinItem by reference, assigned only in the constructor and returned by its single
 * getter.
 */
package com.jalvanex.lapin.entity;

/**
 * A LapinItem shown in a haitao list (its own list row type).
 */
public class HaitaoItem {

    private LapinItem lapinItem;

    public HaitaoItem(LapinItem lapinItem) {
        this.lapinItem = lapinItem;
    }

    public LapinItem getLapinItem() {
        return lapinItem;
    }
}
