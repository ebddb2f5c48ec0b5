/*
 * Read-only holder of a show flag and the background picture items for the small banner.
 */
package com.jalvanex.lapin.entity;

import java.util.List;

public class SmallBanner {
    boolean ShowSmallBanner;
    List<BackgoundPictureItem> Items;

    public boolean isShowSmallBanner() {
        return ShowSmallBanner;
    }

    public List<BackgoundPictureItem> getItems() {
        return Items;
    }

}
