/*
 * Holds slide entries along with a flag that says whether they have been replaced since it was
 * last reset.
 */
package com.jalvanex.lapin.entity.provider;

import com.jalvanex.lapin.entity.LapinSlideEntity;

import java.util.ArrayList;
import java.util.List;

public class SliderItemNew {

    private List<LapinSlideEntity> lapinFocusItems = new ArrayList<>();

    public SliderItemNew() {
    }

    private boolean dataChanged = false;

    /**
     * Returns the owned list itself, so changes made through it show up here but do not set
     * dataChanged.
     */
    public List<LapinSlideEntity> getLapinFocusItems() {
        return lapinFocusItems;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * Replaces the contents by copying, marks the data as changed and returns this so calls can be
     * chained. The flag stays true until setDataChanged(false) is called.
     */
    public SliderItemNew setLapinFocusItems(List<LapinSlideEntity> lapinFocusItems) {
        this.lapinFocusItems.clear();
        this.lapinFocusItems.addAll(lapinFocusItems);
        dataChanged = true;
        return this;
    }
}
