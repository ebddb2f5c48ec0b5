/*
 * Holds the two product lists of one section. The lists are stored as given, with no checks, so
 * null is kept as it is, and each setter replaces its list.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import com.jalvanex.lapin.entity.LapinItem;

import java.util.List;

public class ListPair {

    private List<LapinItem> firstList;

    private List<LapinItem> secondList;


    public ListPair(List<LapinItem> firstList, List<LapinItem> secondList) {
        this.firstList = firstList;
        this.secondList = secondList;
    }

    public List<LapinItem> getFirstList() {
        return firstList;
    }

    public void setFirstList(List<LapinItem> firstList) {
        this.firstList = firstList;
    }

    public List<LapinItem> getSecondList() {
        return secondList;
    }

    public void setSecondList(List<LapinItem> secondList) {
        this.secondList = secondList;
    }
}
