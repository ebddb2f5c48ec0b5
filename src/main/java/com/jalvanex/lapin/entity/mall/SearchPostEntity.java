/*
 * Gathers search parameters. Each setter returns this so calls can chain, as in new
 * SearchPostEntity().setKeyword("shoes").setPage(1).setPageSize(20). The class has no getters, and
 * the price bounds are strings that are not checked or parsed here.
 */
package com.jalvanex.lapin.entity.mall;

import java.util.ArrayList;
import java.util.List;

public class SearchPostEntity {

    private String Keyword;

    /**
     * Int fields not set keep Java's default 0. ManufacturerId, OrderBy, Page and PageSize all
     * stay 0 if their setters are never called.
     */
    private int ManufacturerId;
    private String PriceFrom;
    private String PriceTo;
    private int OrderBy;
    private int Page;
    private int PageSize;

    private List<Integer> CategoryIds;

    private List<Integer> SpecOptionIds;

    public SearchPostEntity setKeyword(String keyword) {
        Keyword = keyword;
        return this;
    }

    public SearchPostEntity setManufacturerId(int manufacturerId) {
        ManufacturerId = manufacturerId;
        return this;
    }

    public SearchPostEntity setPriceFrom(String priceFrom) {
        PriceFrom = priceFrom;
        return this;
    }

    public SearchPostEntity setPriceTo(String priceTo) {
        PriceTo = priceTo;

        return this;
    }

    public SearchPostEntity setOrderBy(int orderBy) {
        OrderBy = orderBy;
        return this;
    }

    public SearchPostEntity setPage(int page) {
        Page = page;
        return this;
    }


    public SearchPostEntity setPageSize(int pageSize) {
        PageSize = pageSize;
        return this;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list change this entity too.
     */
    public SearchPostEntity setCategoryIds(List<Integer> categoryIds) {
        CategoryIds = categoryIds;
        return this;
    }

    /**
     * Takes no ids. It only ensures SpecOptionIds is a list, creating an empty one when it is null
     * and leaving an existing list untouched, so repeated calls are harmless.
     */
    public SearchPostEntity setSpecOptionIds() {
        if (SpecOptionIds == null) {
            SpecOptionIds = new ArrayList<>();
        }
        return this;
    }
}
