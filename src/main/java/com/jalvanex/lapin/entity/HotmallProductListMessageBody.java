/*
 * Holds one mall-list payload: a HotMall record and a page of LapinItem products. Both are plain
 * get/set properties with no checks, so either may be null.
 */
package com.jalvanex.lapin.entity;

import java.util.List;

public class HotmallProductListMessageBody {
    private HotMall BaseMallIfno;
    private List<LapinItem> PagedProducts;

    public HotMall getBaseMallIfno() {
        return BaseMallIfno;
    }

    public void setBaseMallIfno(HotMall baseMallIfno) {
        BaseMallIfno = baseMallIfno;
    }

    public List<LapinItem> getPagedProducts() {
        return PagedProducts;
    }

    public void setPagedProducts(List<LapinItem> pagedProducts) {
        PagedProducts = pagedProducts;
    }
}
