/*
 * Holds the headline product list with a loaded flag and an update timestamp; setItems also sets
 * loaded, even for a null or empty list.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import com.jalvanex.lapin.entity.LapinItem;

import java.util.List;

public class HeadlinesData {
    List<LapinItem> items;
    boolean loaded;
    long updateTime;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public List<LapinItem> getItems() {
        return items;
    }

    public void setItems(List<LapinItem> items) {
        this.items = items;
        this.loaded = true;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
