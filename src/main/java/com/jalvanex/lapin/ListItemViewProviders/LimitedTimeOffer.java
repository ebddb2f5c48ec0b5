/*
 * Holds the home limited-time offer: its product list, the countdown end time, and a flag that
 * setItems raises so that the next bind scrolls the list back to its first item.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import com.jalvanex.lapin.entity.LapinItem;

import java.util.List;

/**
 * 首页限时优惠的数据
 */

public class LimitedTimeOffer {
    /**
     * 是否需要在绑定时滚动到顶部
     * setItems 后赋值为 true，滚动到顶部后再赋值为 false
     */
    boolean needsScrollToTop;
    List<LapinItem> items;
    /**
     * Treated as epoch milliseconds; the view provider subtracts System.currentTimeMillis() from
     * it.
     */
    long endTime;

    public boolean isNeedsScrollToTop() {
        return needsScrollToTop;
    }

    public void setNeedsScrollToTop(boolean needsScrollToTop) {
        this.needsScrollToTop = needsScrollToTop;
    }

    public List<LapinItem> getItems() {
        return items;
    }

    public void setItems(List<LapinItem> items) {
        this.items = items;
        needsScrollToTop = true;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
