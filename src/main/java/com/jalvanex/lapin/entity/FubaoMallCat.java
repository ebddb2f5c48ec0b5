/*
 * Groups a category name with its list of FubaoMallItem entries. getMallList returns the stored
 * list itself, so changes made through it show up in this object.
 */
package com.jalvanex.lapin.entity;

import java.util.List;

public class FubaoMallCat {
    private String CateName;

    public String getCateName() {
        return CateName;
    }

    public void setCateName(String cateName) {
        CateName = cateName;
    }

    public List<FubaoMallItem> getMallList() {
        return MallList;
    }

    public void setMallList(List<FubaoMallItem> mallList) {
        MallList = mallList;
    }

    private List<FubaoMallItem> MallList;
}
