/*
 * Holds a search result: the list of LapinMallItem products, plus the categories and manufacturers
 * offered for narrowing it, both typed as ProductCat. There are only getters, and each can return
 * null.
 */
package com.jalvanex.lapin.entity.mall;

import com.jalvanex.lapin.entity.ProductCat;

import java.util.List;

public class SearchMallEntity {

    private List<ProductCat> AvailableCategories;
    private List<ProductCat> AvailableManufacturers;
    private List<LapinMallItem> Products;

    public List<ProductCat> getAvailableCategories() {
        return AvailableCategories;
    }

    public List<ProductCat> getAvailableManufacturers() {
        return AvailableManufacturers;
    }

    public List<LapinMallItem> getProducts() {
        return Products;
    }
}
