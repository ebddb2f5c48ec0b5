/*
 * Holds the items for the ranked section plus a one-shot flag; setItems raises the flag, so the
 * next bind scrolls the list back to its start.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import com.jalvanex.lapin.entity.LapinItem;

import java.util.List;

public class LabangSection {
    List<LapinItem> items;
    boolean scrollToTop;

    public boolean isScrollToTop() {
        return scrollToTop;
    }

    public void setScrollToTop(boolean scrollToTop) {
        this.scrollToTop = scrollToTop;
    }

    public List<LapinItem> getItems() {
        return items;
    }

    public void setItems(List<LapinItem> items) {
        this.items = items;
        scrollToTop = true;
    }
}
