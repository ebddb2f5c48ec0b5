/*
 * Holds a list of picture items together with a refresh flag. Replacing the list raises the flag,
 * and the flag stays raised until setNeedRefresh changes it.
 */
package com.jalvanex.lapin.entity;

import java.util.List;

public class Articles {
    List<BackgoundPictureItem> mArticlesItems;

    boolean needRefresh;

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public List<BackgoundPictureItem> getArticlesItems() {
        return mArticlesItems;
    }


    /**
     * Setting the list always marks it as needing refresh, even when it is set to the same list or
     * to null.
     */
    public void setArticlesItems(List<BackgoundPictureItem> articlesitems) {
        mArticlesItems = articlesitems;
        needRefresh = true;
    }
}
